/*
 * Builds the suggestion request and starts a background thread that fetches and handles it. A null
 * keyword selects the fixed hot-words address; any other keyword is URL-encoded and appended after
 * key=.
 */
package com.dravoto.keywordsfetch;

import android.os.Handler;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 获取suggestion
 */
public class Suggestion {
	public final static String url = "http://suggestion.easou.com/app.htm?key=";
	public final static String url_first = "http://ad2.easou.com:8080/j10ad/hot2.jsp?cid=YOUR_CID&size=50";

	public static void getSuggest(String keyword, MyRunnable myRunable,
								  Handler myHandler, boolean isOnlyUpdate) {
		String myURL = null;
		if (keyword==null) {//表示展示的时最早的热词
			myURL=url_first;
		}
		else {
			// The one-argument encode uses the platform default charset and turns spaces into '+',
			// so "a b" is sent as key=a+b.
			myURL = url + URLEncoder.encode(keyword);
		}
		HttpGet httpGet = new HttpGet(myURL);
		try {
			
			//超时设置
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 5000 ms, so a stalled server ends each phase
			// after about five seconds.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			Thread2GetSuggestion t2gs = new Thread2GetSuggestion(keyword,
					defaultHttpClient, httpGet, myRunable, myHandler,
					isOnlyUpdate);
			// getSuggest returns at once; the result reaches the UI later through the handler and
			// runnable handed to the thread.
			t2gs.start();
		} catch (Exception e) {
		}
	}

}
