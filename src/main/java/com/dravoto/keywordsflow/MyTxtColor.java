/*
 * Colour tables, as ARGB ints and as hex text strings.
 */
package com.dravoto.keywordsflow;

public class MyTxtColor {

	public static int[] myTxtColor = {
		0xFF07AD7F,
		0xFF333333
	};
	
	public static String[] myTxtColorString = {
		"0xFF663366",
		"0xFF993399",
		"0xFFCC0033"
	};
}
