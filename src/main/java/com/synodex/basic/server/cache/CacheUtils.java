package com.synodex.basic.server.cache;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheUtils {
	private static final String TAG = "CacheFetch";

	public static void Debug(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Before Froyo (SDK 8) HttpURLConnection could hand out a broken pooled connection, so
	 * keep-alive is turned off there. Newer systems keep connection reuse.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Copies everything from in to out. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		out.flush();
	}
}
