package com.synodex.basic.server.cache;

import android.content.Context;

import com.info.runninginfo.ExceptionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Bodies of the novel service may come gzip-compressed. The HTTP client reads such a body as
 * ISO-8859-1, one char per byte, so the text starts with the gzip magic chars 0x1f 0x8b.
 */
public class GZip {

	/**
	 * Returns the uncompressed text (UTF-8) of a compressed body, and any other body as it is. A
	 * compressed body that cannot be read is recorded and returned as it is.
	 */
	public static String uncmprss(Context context, String text) {
		if (text == null || text.length() < 2 || text.charAt(0) != '\u001f'
				|| text.charAt(1) != '\u008b') {
			return text;
		}
		GZIPInputStream in = null;
		try {
			in = new GZIPInputStream(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			CacheUtils.CopyStream(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			new ExceptionManager().saveException(context, GZip.class, e);
			return text;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				CacheUtils.Debug("uncmprss - " + e);
			}
		}
	}
}
