package com.synodex.basic.server.parser;

import java.io.UnsupportedEncodingException;

/**
 * The text fields of the novel service's XML arrive Base64-encoded.
 */
public class Base64 {

	/**
	 * Decodes text and reads the bytes in charset. The parsers turn an empty element into the
	 * text "null", and the screens test for that text, so "null" comes back unchanged. Text that
	 * is not Base64, or a charset this device lacks, also gives text back unchanged.
	 */
	public static String decode(String text, String charset) {
		if (text == null || text.equals("null")) {
			return text;
		}
		// Line breaks and spaces that wrap a long field are not part of the data.
		String data = text.replaceAll("\\s", "");
		try {
			byte[] bytes = java.util.Base64.getDecoder().decode(data);
			return new String(bytes, charset);
		} catch (IllegalArgumentException e) {
			return text;
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
