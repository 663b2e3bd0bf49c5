/*
 * Stand-in for the Facebook SDK 3 AppEventsLogger: analytics, which do nothing here.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void activateApp(Context context, String applicationId) {
	}
}
