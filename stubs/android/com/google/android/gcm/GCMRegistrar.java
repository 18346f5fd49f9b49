/*
 * Stand-in for the Google Cloud Messaging client library (com.google.android.gcm), which cannot
 * be had here: registration ids are made on the device itself and handed to the app's
 * GCMIntentService through GCMBroadcastReceiver, as GCM would. Only the members the app calls.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device of this stand-in supports it. */
	public static void checkDevice(Context context) {
	}

	/** The manifest is the app's own; nothing to check here. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" before registration has completed. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes a registration id for the senders and delivers it as a REGISTRATION intent; the
	 * service stores it and calls onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		StringBuilder senders = new StringBuilder();
		for (String id : senderIds) {
			senders.append(senders.length() == 0 ? "" : ",").append(id);
		}
		String registrationId = "APA91" + Integer.toHexString(senders.toString().hashCode()) + UUID.randomUUID().toString().replace("-", "");
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, registrationId);
		context.sendBroadcast(intent);
	}

	/** True once the service has handed the current registration id to onRegistered. */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/** Nothing is held between calls. */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String registrationId, boolean onServer) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).putBoolean(PROPERTY_ON_SERVER, onServer).commit();
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
