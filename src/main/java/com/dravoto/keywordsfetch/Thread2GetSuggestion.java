/*
 * Worker thread that runs one suggestion request away from the caller's thread by passing the
 * prepared client, request, keyword, handler and runnable to ToolSearch.handleSuggestion. Parse,
 * I/O and XML pull-parser exceptions from that call are caught, ending the thread quietly.
 */
package com.dravoto.keywordsfetch;

import android.os.Handler;

import com.dravoto.ToolSearch;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public class Thread2GetSuggestion extends Thread {
	private DefaultHttpClient defaultHttpClient;
	private HttpGet httpGet;
	/**
	 * 请求服务器的时但是需要更新时需要
	 */
	private MyRunnable myRunable;
	/**
	 * 显示需要
	 */
	private Handler myHandler;
	/**
	 * No shown code assigns response, so it reaches handleSuggestion as whatever it holds at
	 * construction.
	 */
	private HttpResponse response;
	private String keyword;

	/**
	 * 是否只进行更新
	 */
	private boolean isOnlyUpdate;

	/**
	 * isOnlyUpdate receives the flag of the same name from Suggestion.getSuggest.
	 */
	public Thread2GetSuggestion(String keyword,
			DefaultHttpClient defaultHttpClient, HttpGet httpGet,
			MyRunnable myRunable, Handler myHandler, boolean isOnlyUpdate) {
		this.defaultHttpClient = defaultHttpClient;
		this.httpGet = httpGet;
		this.myRunable = myRunable;
		this.myHandler = myHandler;
		this.keyword = keyword;
		this.isOnlyUpdate = isOnlyUpdate;

	}	

	/**
	 * Runs on the thread started by Suggestion.getSuggest, so the blocking HTTP work inside
	 * handleSuggestion stays off the caller's thread.
	 */
	public void run() {
		try {
			ToolSearch.handleSuggestion(keyword,response, defaultHttpClient, httpGet,
					myHandler, myRunable, isOnlyUpdate);
		} catch (ParseException e) {
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
	}

}
