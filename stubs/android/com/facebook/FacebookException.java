// Stand-in for the Facebook Android SDK: the error a sign-in hands to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
