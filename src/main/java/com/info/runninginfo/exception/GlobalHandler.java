/*
 * Uncaught-exception handler that saves a report through ExceptionManager. It wraps the thrown
 * stack trace in a generic Exception, so the original type and message are not kept.
 */
package com.info.runninginfo.exception;

import android.content.Context;

import com.info.runninginfo.ExceptionManager;

public class GlobalHandler implements Thread.UncaughtExceptionHandler {
	private Context context = null;

	public GlobalHandler(Context ctx) {
		this.context = ctx;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Exception excp = new Exception("uncaughtException: unknown Exception!");
		excp.setStackTrace(ex.getStackTrace());
		new ExceptionManager().saveException(context, getClass(), excp);
	}

}
