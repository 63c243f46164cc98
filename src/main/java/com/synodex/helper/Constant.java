/*
 * Holds four public string constants for other code to reference by name.
 */
package com.synodex.helper;

public class Constant {
	public static final String CatologUpdate = "CatologUpdate";
	public static final String BOOKID = "BookID";
	public static final String UPDATE = "update";
	public static final String CACHEFIRST = "cache first";
}
