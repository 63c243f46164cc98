package com.synodex.basic.server.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Finds the charset of the text at a URL, so the chapter text can be decoded with it.
 */
public class DetectEncoding {
	/**
	 * At most this many bytes are looked at.
	 */
	private static final int SAMPLE_SIZE = 64 * 1024;

	/**
	 * Returns what the bytes show when they are a gzip body ("ISO-8859-1", one char per byte,
	 * which GZip.uncmprss turns back into bytes), else the charset the server declares in
	 * Content-Type, else what the bytes show: a byte order mark or valid UTF-8 gives "UTF-8",
	 * anything else "GBK". Returns null when the URL cannot be read, which leaves the choice to
	 * the HTTP client.
	 */
	public String detectEncoding(URL url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			byte[] sample = readSample(in);

			if (sample.length >= 2 && (sample[0] & 0xff) == 0x1f && (sample[1] & 0xff) == 0x8b) {
				return "ISO-8859-1";
			}
			String declared = getDeclaredCharset(conn.getContentType());
			if (declared != null) {
				return declared;
			}
			return guess(sample);
		} catch (IOException e) {
			CacheUtils.Debug("detectEncoding - " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				CacheUtils.Debug("detectEncoding - " + e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The charset parameter of a Content-Type like "text/plain; charset=gbk", when this system
	 * knows it.
	 */
	private String getDeclaredCharset(String contentType) {
		if (contentType == null) {
			return null;
		}
		String[] params = contentType.split(";");
		for (int i = 1; i < params.length; i++) {
			String param = params[i].trim();
			if (param.toLowerCase().startsWith("charset=")) {
				String charset = param.substring(8).trim().replace("\"", "");
				try {
					if (Charset.isSupported(charset)) {
						return charset;
					}
				} catch (IllegalArgumentException e) {
					return null;
				}
			}
		}
		return null;
	}

	private String guess(byte[] sample) {
		if (sample.length >= 3 && (sample[0] & 0xff) == 0xef && (sample[1] & 0xff) == 0xbb
				&& (sample[2] & 0xff) == 0xbf) {
			return "UTF-8";
		}
		if (sample.length >= 2 && (((sample[0] & 0xff) == 0xfe && (sample[1] & 0xff) == 0xff)
				|| ((sample[0] & 0xff) == 0xff && (sample[1] & 0xff) == 0xfe))) {
			return "UTF-16";
		}
		int length = sample.length;
		// A sample cut inside a multi-byte character must not count against UTF-8.
		if (length == SAMPLE_SIZE) {
			int back = 0;
			while (back < 3 && back < length && (sample[length - 1 - back] & 0xc0) == 0x80) {
				back++;
			}
			if (back < length && (sample[length - 1 - back] & 0xc0) == 0xc0) {
				length = length - 1 - back;
			}
		}
		try {
			Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(sample, 0, length));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	private byte[] readSample(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while (out.size() < SAMPLE_SIZE
				&& (count = in.read(buffer, 0, Math.min(buffer.length, SAMPLE_SIZE - out.size()))) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
