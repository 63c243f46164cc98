/*
 * Static entry points that fetch catalogue data and images over HTTP. Each data method writes its
 * parameter names, parameter values and full URL into one shared singleton Store, then calls that
 * store's getList, which builds the query string, sends it and parses the JSON reply. The setters
 * must run before getList, and the values remain on the store until the next call overwrites them.
 * getSortItem, getCommend, getNew and getHit all use sortItemStore and differ only in their
 * parameters. The image helpers download a stream and decode it, returning null on failure.
 */
package com.synodex.basic.reader.data.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.synodex.basic.reader.pojo.Book;
import com.synodex.basic.reader.pojo.Chapter;
import com.synodex.basic.reader.pojo.Content;
import com.synodex.basic.reader.pojo.Describe;
import com.synodex.basic.reader.pojo.Sort;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class Api {
	/**
	 * Each endpoint path below is appended to rootUrl to form the URL set on a store.
	 */
	protected static final String rootUrl = "http://203.0.113.74:8992/ibooks";
	protected static final String sortUrl = "/category.shtml";
	protected static final String sortItemUrl = "/novel.shtml";
	protected static final String decribeUrl = "/describe.shtml";
	protected static final String chapterUrl = "/chapter.shtml";
	protected static final String contentUrl = "/content.shtml";
	/**
	 * Sent as the "total" parameter with every paged request.
	 */
	private static final String total = "10";
	/**
	 * Created once at class load through getInstance and shared by every call of the matching
	 * method below.
	 */
	public static final SortStore sortStore = SortStore
			.getInstance();
	public static final SortItemStore sortItemStore = SortItemStore
			.getInstance();
	public static final DescribeStore describeStore = DescribeStore
			.getInstance();
	public static final ChapterStore chapterStore = ChapterStore
			.getInstance();
	public static final ContentStore contentStore = ContentStore
			.getInstance();
	/**
	 * Sends p=category; the names and values arrays are paired by index in Store.load.
	 */
	public final static List<Sort> getSort() throws Exception {
		String[] paramsName = { "p" };
		String[] paramsValue = { "category" };
		sortStore.setParamsName(paramsName);
		sortStore.setParamsValue(paramsValue);
		sortStore.setUrl(rootUrl+sortUrl);
		return sortStore.getList();
	}
	/**
	 * cid and page go into the query string, URL-encoded by Store.load.
	 */
	public final static List<Book> getSortItem(String cid,String page) throws Exception {
		String[] paramsName = { "cid","page","total" };
		String[] paramsValue = { cid,page,total };
		sortItemStore.setParamsName(paramsName);
		sortItemStore.setParamsValue(paramsValue);
		sortItemStore.setUrl(rootUrl+sortItemUrl);
		return sortItemStore.getList();
	}
	/**
	 * Uses the same store and endpoint as getSortItem, but type=recommend takes the place of cid.
	 */
	public final static List<Book> getCommend(String page) throws Exception {
		String[] paramsName = { "type","page","total" };
		String[] paramsValue = { "recommend",page,total };
		sortItemStore.setParamsName(paramsName);
		sortItemStore.setParamsValue(paramsValue);
		sortItemStore.setUrl(rootUrl+sortItemUrl);
		return sortItemStore.getList();
	}
	/**
	 * The same request shape as getCommend, with type=newest.
	 */
	public final static List<Book> getNew(String page) throws Exception {
		String[] paramsName = { "type","page","total" };
		String[] paramsValue = { "newest",page,total };
		sortItemStore.setParamsName(paramsName);
		sortItemStore.setParamsValue(paramsValue);
		sortItemStore.setUrl(rootUrl+sortItemUrl);
		return sortItemStore.getList();
	}
	/**
	 * The same request shape as getCommend, with type=hot.
	 */
	public final static List<Book> getHit(String page) throws Exception {
		String[] paramsName = { "type","page","total" };
		String[] paramsValue = { "hot",page,total};
		sortItemStore.setParamsName(paramsName);
		sortItemStore.setParamsValue(paramsValue);
		sortItemStore.setUrl(rootUrl+sortItemUrl);
		return sortItemStore.getList();
	}
	public final static List<Describe> getDescribe(String nid) throws Exception {
		String[] paramsName = { "nid" };
		String[] paramsValue = { nid };
		describeStore.setParamsName(paramsName);
		describeStore.setParamsValue(paramsValue);
		describeStore.setUrl(rootUrl+decribeUrl);
		return describeStore.getList();
	}
	/**
	 * Sends nid, page and total, paired by position in Store.load.
	 */
	public final static List<Chapter> getChapter(String nid,String page) throws Exception {
		String[] paramsName = { "nid" ,"page","total"};
		String[] paramsValue = { nid,page,total };
		chapterStore.setParamsName(paramsName);
		chapterStore.setParamsValue(paramsValue);
		chapterStore.setUrl(rootUrl+chapterUrl);
		return chapterStore.getList();
	}
	/**
	 * ContentStore.getList returns a single Content built from the first element of the reply.
	 */
	public final static Content getContent(String cid) throws Exception {
		String[] paramsName = { "cid" };
		String[] paramsValue = { cid };
		contentStore.setParamsName(paramsName);
		contentStore.setParamsValue(paramsValue);
		contentStore.setUrl(rootUrl+contentUrl);
		return contentStore.getList();
	}
	
	/**
	 * Prefixes path with a fixed image host before downloading; getBitMap2 expects a full URL
	 * instead.
	 */
	public final static Bitmap getBitMap(String path) {
		return getBitMaps("http://api.imagehost.example/haotingFM"+path,0);
	}
	public final static Bitmap getBitMap2(String path) {
		return getBitMaps(path,0);
	}
	// Tries once more when decoding yields no bitmap
	public static Bitmap getBitMaps(String path,int retry) {
		Bitmap bitmap = null;
		try {
			URL imgUrl = new URL(path);
			URLConnection conn = imgUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			if (bis == null) {
				Log.d("isnull", "isnull");
			}
			Bitmap decoded = BitmapFactory.decodeStream(bis);
			is.close();
			bis.close();
			// Trace: the first call has retry 0, and a null decode recurses with retry 1. That
			// call returns null if decoding fails again, so at most two downloads are made.
			if (retry == 1 && decoded == null)
				return null;
			else if (decoded == null)
				decoded = getBitMaps(path, ++retry);
			bitmap = decoded;
		} catch (Exception e) {
		}
		// Any exception, whether from a bad URL or from the network, is swallowed and leaves
		// bitmap null.
		return bitmap;
	}
	/**
	 * Reads the URL's content as a stream and builds a Drawable named "src" from it; URL and IO
	 * errors are printed and the method returns null.
	 */
	public final static Drawable getDrawable(String path){
		Drawable d= null;
		URL imgUrl;
		try {
			imgUrl = new URL(path);
			InputStream in = (InputStream)imgUrl.getContent();
			d = Drawable.createFromStream(	          
			in,  "src");
			in.close();
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return d;
	}
	
}
