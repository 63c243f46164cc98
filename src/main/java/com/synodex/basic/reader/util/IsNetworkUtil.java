package com.synodex.basic.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsNetworkUtil {

	/**
	 * Returns the type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or
	 * -1 when no network is connected.
	 */
	public static int networkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
