/*
 * Helpers for keyword search: resource ids looked up by name, where getIdentifier yields 0 for an
 * unknown name, and handling of suggestion responses. handleSuggestion runs the prepared GET,
 * parses the XML body and keeps tag values without "http". It then either stores them in the
 * keyword pool through KeyWordManagement or hands them to MyRunnable, posting it so it runs on the
 * handler's thread. addKeywords2list feeds the flow view.
 */
package com.dravoto;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravoto.keywordsfetch.MyRunnable;
import com.dravoto.keywordsfetch.XmlParser;
import com.dravoto.keywordsfetch.XmlTag;
import com.dravoto.keywordsflow.KeywordsFlow;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class ToolSearch {

	public static int getLayoutResIDByName(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
	}

	public static int getDrawableResIDByName(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
	}

	public static int getIdResIDByName(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
	}

	public static void handleSuggestion(String keyword, HttpResponse response, DefaultHttpClient httpClient, HttpGet getMethod, Handler myHandler, MyRunnable myRunable, boolean ifOnlineUpdateKeywordPool) throws ClientProtocolException, IOException,
			XmlPullParserException {

		// The passed response is replaced by this result. The body is read before the status
		// check, and any status other than 200 ends the call with no effect.
		response = httpClient.execute(getMethod);
		int i = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		String data = EntityUtils.toString(entity);

		if (i == HttpStatus.SC_OK) {
			XmlParser aXmlParser = new XmlParser(data);
			int size = aXmlParser.getTags().size();

			ArrayList<String> listStr = new ArrayList<String>();

			for (int num = 0; num < size; num++) {
				XmlTag aXmlTag = aXmlParser.getTags().elementAt(num);
				String tagValue = aXmlTag.getTagValue();
				if (!tagValue.contains("http")) {
					listStr.add(tagValue);
				}
			}
			if (listStr.size() == 0) {
				return;
			}
			// A null keyword means a pool refresh: entries are saved, and a view update is posted
			// only when ifOnlineUpdateKeywordPool is false.
			if (keyword == null) {
				add2keywordPool(myRunable.context, listStr);
				if (!ifOnlineUpdateKeywordPool) {
					updateSea(myHandler, myRunable);
				}
			} else {
				addArrayList2UI(listStr, myHandler, myRunable);
			}
		}
	}

	/**
	 * Skips null entries and entries equal to a lone newline. Each other entry goes through
	 * addKeyWord, which commits once per entry and ignores duplicates.
	 */
	private static void add2keywordPool(Context context, ArrayList<String> listStr) {
		int len = listStr.size();
		for (int i = 0; i < len; i++) {
			if (listStr.get(i) == null || listStr.get(i).equals("\n")) {
				Log.i("Special word", listStr.get(i));
				continue;
			}
			KeyWordManagement.addKeyWord(context, listStr.get(i));
		}
	}

	public static void addArrayList2UI(ArrayList<String> listStr, Handler myHandler, MyRunnable myRunable) {

		// The flag and the list are set before posting, so the runnable sees them when the handler
		// runs it.
		myRunable.setifupdateListView(true);
		myRunable.setListView(listStr);
		myHandler.post(myRunable);
	}

	public static void updateSea(Handler myHandler, MyRunnable myRunable) {

		myRunable.setifupdateSea(true);
		myHandler.post(myRunable);
	}

	public static void addKeywords2list(KeywordsFlow keywordsFlow, String[] arr) {

		int len = arr.length;
		int size = 0;

		// At most the first Config.LIMITEDNUM entries are added.
		if (len <= Config.LIMITEDNUM) {
			size = len;
		} else {
			size = Config.LIMITEDNUM;
		}
		for (int i = 0; i < size; i++) {
			String tmp = arr[i];
			keywordsFlow.addKeyword2list(tmp);
		}

	}

}
