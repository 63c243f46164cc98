package com.synodex.basic.reader.util;

public class DisplayUtil {

	/**
	 * Converts a size in sp to pixels for the given scaledDensity, rounded to the nearest pixel.
	 */
	public static int sp2px(int sp, float scaledDensity) {
		return (int) (sp * scaledDensity + 0.5f);
	}
}
