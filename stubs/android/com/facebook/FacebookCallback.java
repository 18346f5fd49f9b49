// Stand-in for the Facebook Android SDK: the listener a LoginButton reports its sign-in to.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
