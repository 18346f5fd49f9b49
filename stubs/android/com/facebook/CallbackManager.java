// Stand-in for the Facebook Android SDK: routes a sign-in result to the FacebookCallback
// registered through a LoginButton.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	private FacebookCallback<Object> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	@SuppressWarnings("unchecked")
	public void setCallback(FacebookCallback<?> callback) {
		this.callback = (FacebookCallback<Object>) callback;
	}

	/**
	 * Hands a finished sign-in to the registered callback.
	 */
	public void deliver(Object result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	/**
	 * The stand-in signs in without an activity of its own, so no result ever arrives here.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
