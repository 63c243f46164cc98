// Stand-in for the vendor's analytics SDK (MobclickAgent), which isn't available here; it sends
// nothing. In debug mode it logs the screens it is told about, so the pairing can be followed.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onResume(Context context) {
		if (debugMode)
			Log.d(TAG, "onResume " + context.getClass().getName() + " (not sent)");
	}

	public static void onPause(Context context) {
		if (debugMode)
			Log.d(TAG, "onPause " + context.getClass().getName() + " (not sent)");
	}
}
