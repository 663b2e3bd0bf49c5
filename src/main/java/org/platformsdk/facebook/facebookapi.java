/*
 * Keeps one static UiLifecycleHelper and forwards each activity lifecycle call to it.
 * createShareHelper must run first, because every other method calls the helper and would throw
 * while it is null.
 */
package org.platformsdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;

/**
 * The game activity's Facebook lifecycle: each call is handed on to the SDK's UiLifecycleHelper.
 */
public class facebookapi {
	private static UiLifecycleHelper uiHelper = null;

	public static void createShareHelper(Activity activity) {
		// Passed no status callback, so session changes are not reported back here.
		uiHelper = new UiLifecycleHelper(activity, null);
	}

	public static void shareOnCreate(Bundle savedInstanceState) {
		uiHelper.onCreate(savedInstanceState);
	}

	public static void shareOnResume() {
		uiHelper.onResume();
	}

	public static void shareOnPause() {
		uiHelper.onPause();
	}

	public static void shareOnSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public static void shareOnActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
}
