/*
 * Parses a book description reply into Describe objects, one per element of the "response" array,
 * after Store.load has sent the request configured on the lazily created shared instance.
 */
package com.synodex.basic.reader.data.store;

import com.synodex.basic.reader.pojo.Describe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DescribeStore extends Store {
	public static DescribeStore getInstance() {
		if (instance == null) {
			instance = new DescribeStore();
		}
		return instance;
	}
	private static DescribeStore instance = null;
	public List<Describe> getList() throws Exception {
		List<Describe> list = new ArrayList<Describe>();
		JSONObject response = new JSONObject(super.load());
		JSONArray response_array = response.optJSONArray("response");
		JSONObject o;
		for (int i = 0, j = response_array.length(); i < j; i++) {
			o = response_array.optJSONObject(i);
			Describe b = new Describe();
			b.setId(o.getInt("id"));
			b.setAuthor(o.getString("author"));
			// The "summary" key fills the describe field and "isfinished" is read as an int;
			// getInt and getString throw when a key is missing.
			b.setDescribe(o.getString("summary"));
			b.setIsFinish(o.getInt("isfinished"));
			list.add(b);
		}
		return list;
	}
}
