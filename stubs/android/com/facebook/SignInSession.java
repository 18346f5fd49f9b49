// Stand-in for the Facebook Android SDK: the sign-in service itself. Signing in gives the
// Facebook account of this device: a numeric user id made once and kept in the app's
// preferences, so every sign-in hands back the same id. The session (token, profile, trackers)
// lives as long as the application it was started in.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Random;

public final class SignInSession {

	private static final String PREFERENCES = "facebook_stand_in";
	private static Context application;
	private static AccessToken currentAccessToken;
	private static Profile currentProfile;
	private static ArrayList<AccessTokenTracker> tokenTrackers = new ArrayList<AccessTokenTracker>();
	private static ArrayList<ProfileTracker> profileTrackers = new ArrayList<ProfileTracker>();

	private SignInSession() {
	}

	/**
	 * Starts a fresh session when the app (its application context) is a new one.
	 */
	public static synchronized void bind(Context context) {
		Context app = context.getApplicationContext();
		if (app != application) {
			application = app;
			currentAccessToken = null;
			currentProfile = null;
			tokenTrackers = new ArrayList<AccessTokenTracker>();
			profileTrackers = new ArrayList<ProfileTracker>();
		}
	}

	static synchronized void track(AccessTokenTracker tracker) {
		tokenTrackers.add(tracker);
	}

	static synchronized void track(ProfileTracker tracker) {
		profileTrackers.add(tracker);
	}

	static synchronized void untrack(Object tracker) {
		tokenTrackers.remove(tracker);
		profileTrackers.remove(tracker);
	}

	static synchronized Profile getCurrentProfile() {
		return currentProfile;
	}

	public static synchronized boolean isSignedIn() {
		return currentAccessToken != null;
	}

	/**
	 * Signs the device's account in and tells the token trackers; returns the new token. The
	 * profile follows with loadProfile, as the service sends it after the sign-in.
	 */
	public static AccessToken signIn(Context context) {
		bind(context);
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String userId = preferences.getString("user_id", "");
		if (userId.equals("")) {
			Random random = new Random();
			userId = "1" + String.format("%014d", (long) (random.nextDouble() * 1e14));
			preferences.edit().putString("user_id", userId).commit();
		}
		AccessToken token = new AccessToken("EAA" + Long.toHexString(new Random().nextLong()), userId);
		change(token, currentProfile);
		return token;
	}

	/**
	 * Sets the signed-in user's profile and tells the profile trackers.
	 */
	public static void loadProfile() {
		AccessToken token;
		synchronized (SignInSession.class) {
			token = currentAccessToken;
		}
		if (token != null) {
			change(token, new Profile(token.getUserId()));
		}
	}

	public static void signOut() {
		change(null, null);
	}

	private static void change(AccessToken token, Profile profile) {
		AccessToken oldToken;
		Profile oldProfile;
		ArrayList<AccessTokenTracker> tokenListeners;
		ArrayList<ProfileTracker> profileListeners;
		synchronized (SignInSession.class) {
			oldToken = currentAccessToken;
			oldProfile = currentProfile;
			currentAccessToken = token;
			currentProfile = profile;
			tokenListeners = new ArrayList<AccessTokenTracker>(tokenTrackers);
			profileListeners = new ArrayList<ProfileTracker>(profileTrackers);
		}
		if (oldToken != token) {
			for (AccessTokenTracker tracker : tokenListeners) {
				tracker.changed(oldToken, token);
			}
		}
		if (oldProfile != profile) {
			for (ProfileTracker tracker : profileListeners) {
				tracker.changed(oldProfile, profile);
			}
		}
	}
}
