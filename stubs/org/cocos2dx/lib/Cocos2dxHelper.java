/*
 * Stand-in for the Cocos2d-x engine's helper: the device's external storage and the app's files
 * folder.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

public class Cocos2dxHelper {
	private static Context context = null;

	public static void init(Activity activity) {
		context = activity.getApplicationContext();
	}

	public static String getExternStorgePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getCocos2dxWritablePath() {
		return context.getFilesDir().getAbsolutePath();
	}
}
