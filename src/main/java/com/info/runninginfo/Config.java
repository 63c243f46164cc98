package com.info.runninginfo;

/**
 * Global switches, read at each use; needDebugInfo gates all log and file output.
 */
public class Config {
	public static boolean needGlobalCatch = true; // default is true
	public static boolean needDebugInfo = false; // default is false
	public static boolean needDisplay = false; // default is false
}
