/*
 * Stand-in for the Google Cloud Messaging client library: the service base class. A
 * REGISTRATION intent stores the registration id and calls onRegistered (onError when it
 * carries an error); a RECEIVE intent calls onMessage, or onDeletedMessages for a
 * "deleted_messages" notice.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returns true to let the registration be retried. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction())) {
			String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
			if (error != null) {
				onError(context, error);
				return;
			}
			String registrationId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
			GCMRegistrar.setRegistrationId(context, registrationId, false);
			onRegistered(context, registrationId);
			GCMRegistrar.setRegistrationId(context, registrationId, true);
		} else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())) {
			if (GCMConstants.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMConstants.EXTRA_SPECIAL_MESSAGE))) {
				String total = intent.getStringExtra(GCMConstants.EXTRA_TOTAL_DELETED);
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
