/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. Play services count as present
 * unless a run or a test sets another status.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private static int status = ConnectionResult.SUCCESS;

	public static void setStatus(int connectionResult) {
		status = connectionResult;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return status;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode).create();
	}
}
