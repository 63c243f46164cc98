/*
 * Makes GlobalHandler the process-wide default uncaught-exception handler, only when
 * Config.needGlobalCatch is true.
 */
package com.info.runninginfo.exception;

import android.content.Context;

import com.info.runninginfo.Config;

public class SetGlobalHandler {
	public static void setGlobalHandler(Context ctx) {
		if (Config.needGlobalCatch) {
			Thread.setDefaultUncaughtExceptionHandler(new GlobalHandler(ctx));
		}
	}
}
