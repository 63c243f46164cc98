package com.synodex.basic.reader.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class LightUtil {

	/**
	 * Sets the brightness of the activity's window (0 to 1) without changing the system setting.
	 */
	public static void setLight(float light, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = light;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Switches the system brightness mode to manual. Without the right to write system settings
	 * the mode stays as it is; the window brightness set by setLight applies either way.
	 */
	public static void stopAutoBrightness(Activity activity) {
		try {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (SecurityException e) {
			LogUtil.d(LightUtil.class.getName(), "no right to change brightness mode");
		}
	}
}
