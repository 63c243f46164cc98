// Stand-in for the vendor's app-update SDK (UmengUpdateAgent), which isn't available here: there is
// no update service to ask, so no update is ever offered.
package com.umeng.update;

import android.app.Activity;
import android.util.Log;

public class UmengUpdateAgent {

	/** Would ask the update service and offer a newer version; here it only logs that none is offered. */
	public static void update(Activity activity) {
		Log.d("UmengUpdateAgent", "no update service here; no update offered");
	}
}
