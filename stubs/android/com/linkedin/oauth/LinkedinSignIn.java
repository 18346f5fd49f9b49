// Stand-in for the LinkedIn OAuth2 sign-in service (authorization, access token and the
// member-id lookup that LinkedinOuth2Helper uses). Authorizing signs in the LinkedIn account of
// this device at once: a member id made once and kept in the app's preferences, so every sign-in
// hands back the same id. Each authorization grants a new access token; a revoked or unknown
// token has no member.
package com.linkedin.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class LinkedinSignIn {

	private static final String PREFERENCES = "linkedin_stand_in";
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private LinkedinSignIn() {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static String randomText(int length) {
		Random random = new Random();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
		}
		return text.toString();
	}

	/**
	 * Signs the device's account in and returns a new access token for it.
	 */
	public static synchronized String authorize(Context context) {
		SharedPreferences preferences = preferences(context);
		String memberId = preferences.getString("member_id", "");
		if (memberId.equals("")) {
			memberId = randomText(10);
		}
		String accessToken = "AQ" + randomText(30);
		preferences.edit().putString("member_id", memberId).putString("token_" + accessToken, memberId).commit();
		return accessToken;
	}

	/**
	 * The id of the member the token was granted to, or null for a revoked or unknown token.
	 */
	public static synchronized String getMemberId(Context context, String accessToken) {
		return preferences(context).getString("token_" + accessToken, null);
	}

	public static synchronized void revoke(Context context, String accessToken) {
		preferences(context).edit().remove("token_" + accessToken).commit();
	}
}
