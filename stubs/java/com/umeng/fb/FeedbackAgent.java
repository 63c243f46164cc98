// Stand-in for the vendor's feedback SDK (FeedbackAgent), which isn't available here: there is no
// feedback service, so a sync fetches no replies and none ever arrive.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Would fetch the developers' replies and notify the user; here none arrive. */
	public void sync() {
		Log.d("FeedbackAgent", "no feedback service here; no replies for "
				+ context.getPackageName());
	}
}
