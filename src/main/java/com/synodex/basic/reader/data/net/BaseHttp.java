package com.synodex.basic.reader.data.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One POST request to a URL that already carries its parameters in the query string.
 */
public class BaseHttp {
	private String url;

	public BaseHttp(String url) {
		this.url = url;
	}

	/**
	 * Sends the POST and returns the body as UTF-8 text. A failed request, or a status other
	 * than 200, throws.
	 */
	public String doPost() throws Exception {
		HttpPost httpPost = new HttpPost(url);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (statusCode != 200) {
				throw new Exception("POST " + url + " failed, code=" + statusCode);
			}
			return body;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
