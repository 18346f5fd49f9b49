/*
 * Handles Google Cloud Messaging callbacks: keeps the registration id in step with a locally saved
 * token and the server, stores and shows incoming messages, and posts a status-bar notification.
 * On registration, a token that differs from the "userDeviceToken" preference is saved, copied
 * with the end-user key into the shared deviceTokenParams, then sent through RequestOperations; a
 * failed send clears the saved token. Received and deleted-message events both go through
 * displayMessage and generateNotification, which also flags the message screen for refresh.
 */
package com.prinera.medline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.prinera.config.Singleton;
import com.prinera.entity.DeviceTokenParams;
import com.prinera.entity.NotificationMessage;
import com.prinera.medline.core.MedlineSplashActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Shared by SetUserDeviceToken, which fills it, and RegisterDeviceToken, which sends it.
	 */
	private DeviceTokenParams deviceTokenParams = new DeviceTokenParams();
	private DatabaseHelper database;

	@Override
	protected void onRegistered(Context context, String registrationId) {

		String localUserDeviceToken = Util.GetPreferenceString(context,
				"userDeviceToken");
		String onlineUserDeviceToken = registrationId;
		// If the same token is already saved, nothing is sent.
		if (!onlineUserDeviceToken.equals(localUserDeviceToken)) {
			UpdateUserDeviceToken(onlineUserDeviceToken, context);

		}

	}

	private void UpdateUserDeviceToken(String onlineUserDeviceToken,
			Context context) {

		// Saved first because SetUserDeviceToken reads the token back from preferences rather than
		// taking it as an argument.
		Util.SetPreferenceString(context, "userDeviceToken",
				onlineUserDeviceToken);

		try {
			// A failure here is only logged; sending is still attempted.
			SetUserDeviceToken(deviceTokenParams, getApplicationContext());
		} catch (Exception e) {
			Log.e("SetUserDeviceToken Error ", "SetUserDeviceToken Faild ! ");
		}

		try {
			RegisterDeviceToken(deviceTokenParams, getApplicationContext());

		} catch (Exception e) {
			Log.e("RegisterDeviceToken Error ",
					"RegisterDeviceToken Faild ! ");
			// Drop the saved token so the next registration sends it to the server again.
			Util.SetPreferenceString(context, "userDeviceToken", "");
		}

	}

	public void SetUserDeviceToken(DeviceTokenParams deviceTokenParams,
			Context context) {

		String endUserKey = Util.GetPreferenceString(context, context
				.getResources().getString(R.string.end_user_key));

		deviceTokenParams.setEuk(endUserKey);

		String localUserDeviceToken = Util.GetPreferenceString(context,
				"userDeviceToken");

		deviceTokenParams.setDeviceToken(localUserDeviceToken);

	}

	/**
	 * A null reply is turned into IllegalStateException so the caller's catch clears the saved
	 * token.
	 */
	public void RegisterDeviceToken(DeviceTokenParams deviceTokenParams,
			Context context) {

		if (new RequestOperations(context).RegisterDeviceToken("Wup",
				"SetUserDeviceToken", deviceTokenParams) == null)
			throw new IllegalStateException("SetUserDeviceToken failed");

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Util.displayMessage(context, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		database = new DatabaseHelper(getApplicationContext());
		// The intent's extras must be non-null, or this line throws.
		String message = intent.getExtras().getString("message");

		NotificationMessage newMessage = new NotificationMessage();
		newMessage.setMessage(message);

		// The message is stored before it is shown, and the helper is closed after every
		// message.
		database.addNewMessage(newMessage);

		database.close();
		Util.displayMessage(context, message);

		generateNotification(context, message);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		// total is formatted into the gcm_deleted string.
		String message = getString(R.string.gcm_deleted, total);
		Util.displayMessage(context, message);

		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Util.displayMessage(context, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		Util.displayMessage(context, "Received recoverable error: " + errorId);
		// The base class's result decides whether registration is retried.
		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context,
				MedlineSplashActivity.class);

		// CLEAR_TOP with SINGLE_TOP reuses a splash activity already in the task and clears
		// activities above it instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// The notification is removed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Vibrate with the default pattern
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Custom sound from the app's raw resources
		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/2131099651");

		// Fixed id 0, so each new notification replaces the previous one.
		notificationManager.notify(0, notification);
		// Set for both new and deleted messages so the message screen reloads.
		Singleton.getInstance().setMessageActivityRefreshRequired(true);

	}

}
