// Stand-in for the Facebook Android SDK: app event logging. Nothing is logged or sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
