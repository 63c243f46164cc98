package com.synodex.basic.server.cache;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of cached files, one file per key, named "cache_" plus the URL-encoded key. The files
 * are written by the callers straight to createFilePath(key); the cache only names them, finds
 * them, and keeps the folder under its size limit.
 */
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long maxCacheByteSize;

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

	/**
	 * The folder uniqueName under the app's cache folder, e.g. .../cache/http.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * Opens the cache for writing: the folder is created when missing, and the oldest files are
	 * removed until the rest fit in maxByteSize. Returns null when the folder cannot be created or
	 * written.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			DiskLruCache cache = new DiskLruCache(cacheDir, maxByteSize);
			cache.trimToSize();
			return cache;
		}
		return null;
	}

	/**
	 * Opens the cache for reading only: nothing is created or removed. A missing folder holds no
	 * file, so every key is a miss. Returns null when the path is not a readable folder.
	 */
	public static DiskLruCache openCache_get(Context context, File cacheDir, long maxByteSize) {
		if (cacheDir.exists() && !(cacheDir.isDirectory() && cacheDir.canRead())) {
			return null;
		}
		return new DiskLruCache(cacheDir, maxByteSize);
	}

	/**
	 * The file a key is stored in: folder + "/cache_" + URL-encoded key.
	 */
	public String createFilePath(String key) {
		try {
			return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			CacheUtils.Debug("createFilePath - " + e);
		}
		return null;
	}

	/**
	 * True once the key's file exists.
	 */
	public boolean containsKey(String key) {
		String path = createFilePath(key);
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * Deletes the least recently written cache files while the folder holds more than the limit.
	 */
	private void trimToSize() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File file : files) {
			if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
				size += file.length();
			}
		}
		if (size <= maxCacheByteSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long d = f1.lastModified() - f2.lastModified();
				return d > 0 ? 1 : (d < 0 ? -1 : 0);
			}
		});
		for (File file : files) {
			if (size <= maxCacheByteSize) {
				break;
			}
			if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
				long length = file.length();
				if (file.delete()) {
					size -= length;
					CacheUtils.Debug("trimToSize - removed " + file.getName());
				}
			}
		}
	}
}
