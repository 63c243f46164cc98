/*
 * Returns a local file for a URL, serving it from a disk cache when the file name is already a key
 * and downloading it otherwise. On a miss, handlePicture streams raw bytes straight into the cache
 * path. The text path instead detects the charset, fetches the page, decompresses it, turns
 * line-break markers into newlines and writes the result with saveFile. Network and file errors
 * come back as null rather than as exceptions, so callers must check the result.
 */
package com.synodex.basic.server.cache;

import android.content.Context;

import com.synodex.basic.server.net.NovelInfo;
import com.info.runninginfo.ExceptionManager;
import com.info.runninginfo.RunningInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CacheFetch {
	
	/**
	 * 首次调用进行读取
	 * 
	 * @param context
	 * @param url
	 * @param fileName
	 */
	public static File getFile(final Context context, final String url,
			final String fileName, boolean text) {
		
		final File cacheDir = DiskLruCache.getDiskCacheDir(context,
				"http");
		// The cache is capped at 10485760 bytes, which is 10 MiB, in a directory named "http".
		DiskLruCache diskLruCache = DiskLruCache.openCache(context, cacheDir,
				10485760L);
		File cacheFile = null;
		if (diskLruCache == null) {
			return null;
		} else {
			// The path is built before the lookup, so the same File serves both a cache hit and a
			// fresh download.
			cacheFile = new File(diskLruCache.createFilePath(fileName));
			if (diskLruCache.containsKey(fileName)) {
				CacheUtils.Debug(cacheFile.toString()
						+ "downloadBitmap - found in http cache - "
						+ fileName);
				return cacheFile;
			} else {
				
				CacheUtils.Debug("downloadBitmap - downloading - " + url);
				CacheUtils.disableConnectionReuseIfNecessary();
				HttpGet httpGet;
				
				// 下载图片
				if(!text) {
					cacheFile = handlePicture(url,cacheFile);
				} else {
					URL u = null;
					DetectEncoding de = new DetectEncoding();
					
					String charset = null;
					try {
						u = new URL(url);
						// A malformed URL fails here and returns null before any request is made.
						charset = de.detectEncoding(u);
					} catch (MalformedURLException e2) {
						return null;
					}
					
					httpGet = new HttpGet(url);
					
					RunningInfo.outputRunningInfo(context, "获取小说信息时使用的url", url);
					
					try {
						
						HttpParams httpParameters = new BasicHttpParams();
						
						// Allows 30 s to connect and 30 s between reads; a timeout throws into the
						// catch below and yields null.
						HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
						HttpConnectionParams.setSoTimeout(httpParameters, 30000);
						
						HttpResponse response = new DefaultHttpClient(httpParameters).execute(httpGet);
						
						int statusCode = response.getStatusLine().getStatusCode();
						// The body is read and decompressed before the status is checked, so a
						// non-200 response is still read and logged before being dropped.
						String retSrc = EntityUtils.toString(response.getEntity(), charset);
						
						retSrc = GZip.uncmprss(context, retSrc);
						
						RunningInfo.outputRunningInfo(context, "小说信息",retSrc);
						
						if(statusCode == 200) {
							// Both markers become "\r\n\n"; for example, "a<br/>b" is saved as a,
							// CR, LF, LF, b.
							retSrc = retSrc.replace("<br/>", "\r\n\n");
							retSrc = retSrc.replace("(br/)", "\r\n\n");
							cacheFile = saveFile(cacheFile,retSrc);
						} else {
							cacheFile = null;
						}
					} catch (Exception e) {
						RunningInfo.outputRunningInfo(context, "小说信息","null");
						// Errors are recorded against NovelInfo rather than this class.
						new ExceptionManager().saveException(context, NovelInfo.class, e);
						cacheFile = null;
					}
				}
			}
		}
		return cacheFile;
	}
	
	/**
	 * 保存文本
	 * @param file
	 * @param resstr
	 * @return
	 */
	private static File saveFile(File file,String resstr) {
		
		// A file that already exists is returned untouched, so text already on disk is never
		// overwritten.
		if (!file.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// The bytes use the platform default charset, not the charset detected for the
					// download.
					fos.write(resstr.getBytes());
				} finally {
					fos.close();
				}
			} catch (FileNotFoundException e) {
				// Either failure makes the method return null instead of the file.
				file = null;
			} catch (IOException e) {
				file = null;
			}
		}
		
		return file;
	}
	
	/**
	 * 获取图片
	 * @param url
	 * @return
	 */
	private static File handlePicture(final String url,File cacheFile) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		
		try {
			final URL url2 = new URL(url);
			urlConnection = (HttpURLConnection) url2.openConnection();
			// Uses an 8192-byte buffer on both the input and output side of the copy.
			final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
			out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8192);
			CacheUtils.CopyStream(in,out);
			
			// Returning from inside try still runs the finally block, which disconnects and closes
			// the output first.
			return cacheFile;
		} catch (final MalformedURLException e) {
		} catch (final IOException e) {
			// A picture cut off midway must not stay behind as a cache hit.
			cacheFile.delete();
		} finally {
			// Runs on success and failure alike, so the connection is released and the output
			// flushed and closed in every case.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				
			} catch (final IOException e) {
				CacheUtils.Debug("Error in downloadBitmap - " + e);
			}
		}
		// Reached only after a caught exception, so both a bad URL and an I/O error give null.
		return null;
	}
	
}
