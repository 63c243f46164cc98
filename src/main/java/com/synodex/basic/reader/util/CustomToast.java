package com.synodex.basic.reader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds instead of Toast's two fixed lengths.
 */
public class CustomToast {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public CustomToast(Context context) {
		this.context = context;
	}

	/**
	 * Shows text and cancels the toast after duration milliseconds (at most Toast.LENGTH_LONG's
	 * time, since the system removes it then anyway).
	 */
	public void show(String text, int duration) {
		final Toast toast = Toast.makeText(context, text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
