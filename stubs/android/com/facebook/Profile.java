// Stand-in for the Facebook Android SDK: the profile of the signed-in user (only its id).
package com.facebook;

public class Profile {

	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static Profile getCurrentProfile() {
		return SignInSession.getCurrentProfile();
	}
}
