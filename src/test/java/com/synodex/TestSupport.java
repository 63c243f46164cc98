package com.synodex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Starts the stub servers and waits for the app's network threads, whose results come back through the paused main looper. */
public class TestSupport {

	public static void startServers() {
		stubserver.StubServer.ensureStarted();
	}

	/** Idles the main looper until the condition holds; fails after 30 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(50);
		}
	}
}
