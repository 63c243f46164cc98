/*
 * Fetches one chapter's text: load sends the configured request, and only the first element of the
 * "response" array becomes the returned Content.
 */
package com.synodex.basic.reader.data.store;

import com.synodex.basic.reader.pojo.Content;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentStore extends Store {
	public static ContentStore getInstance() {
		if (instance == null) {
			instance = new ContentStore();
		}
		return instance;
	}
	private static ContentStore instance = null;
	public Content getList() throws Exception {
		JSONObject response = new JSONObject(super.load());
		JSONArray response_array = response.optJSONArray("response");
		// An empty array makes optJSONObject return null, so the getString calls below then fail;
		// missing cid, title or content keys throw JSONException.
		JSONObject o=response_array.optJSONObject(0);
		Content c = new Content();
		c.setCid(o.getString("cid"));
		c.setTitle(o.getString("title"));
		c.setContent(o.getString("content"));
		return c;
	}
}
