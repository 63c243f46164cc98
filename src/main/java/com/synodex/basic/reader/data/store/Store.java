/*
 * Base class for the remote stores. Subclasses hold a URL and parallel name and value arrays, and
 * load turns these into a query string, sends it through BaseHttp.doPost and returns the reply
 * body. save, update and delete read a JSON reply in which a "code" of 1 means success. Both
 * arrays must be set before the first load, since paramsName is dereferenced there.
 */
package com.synodex.basic.reader.data.store;

import com.synodex.basic.reader.data.net.BaseHttp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 数据抽象仓库
 */
public abstract class Store {
	public static final int TIME_OUT_CODE = 20;

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * This default holds only until setUrl is called, and every Api method calls setUrl first.
	 */
	protected String url = "http://192.168.0.42:8088/ibooks";

	private List<NameValuePair> params;
	private BaseHttp http;

	private String[] paramsName;
	private String[] paramsValue;

	/**
	 * Pairs paramsName[i] with paramsValue[i], so values must be at least as long as names.
	 * Example: {"nid","page"} with {"5","1"} gives url + "?nid=5&page=1". Values are URL-encoded
	 * as UTF-8. With no names the trailing delete removes the "?".
	 */
	protected String load() throws Exception {
		params = new ArrayList<NameValuePair>();
		StringBuffer sb = new StringBuffer();
		sb.append("?");
		for (int i = 0, j = paramsName.length; i < j; i++) {
			sb.append(paramsName[i]).append("=").append(URLEncoder.encode(paramsValue[i], "UTF-8"))
					.append("&");
		}
		sb.deleteCharAt(sb.length() - 1);
		String requestUrl = url + sb.toString();
		// A fresh BaseHttp is created for each request with the full URL, and the text returned by
		// doPost is passed back unparsed.
		http = new BaseHttp(requestUrl);
		return http.doPost();
	}

	private void setParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Returns "response" as a long when code is 1 and 0 otherwise; e.g. {"code":1,"response":42}
	 * gives 42.
	 */
	public long save() throws Exception {
		JSONObject o = new JSONObject(load());
		if (o.optLong("code") == 1) {
			return o.optLong("response");
		} else {
			return 0;
		}
	}

	/**
	 * True only when code equals 1; a missing code reads as 0 and gives false.
	 */
	public boolean update() throws Exception {
		JSONObject o = new JSONObject(load());
		if (o.optLong("code") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the same request as update and reads the reply the same way.
	 */
	public boolean delete() throws Exception {
		return update();
	}

	/**
	 * The arrays are stored by reference, not copied.
	 */
	public void setParamsName(String[] paramsName) {
		this.paramsName = paramsName;
	}

	public void setParamsValue(String[] paramsValue) {
		this.paramsValue = paramsValue;
	}
}
