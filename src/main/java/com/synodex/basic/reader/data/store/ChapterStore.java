/*
 * Turns the JSON reply of a chapter request into model objects. Api configures the lazily created
 * shared instance with a URL and parameters before calling getList. getList then calls load to
 * perform the request and maps the "response" array element by element. getListNew parses the same
 * kind of reply into Sort items instead.
 */
package com.synodex.basic.reader.data.store;

import com.synodex.basic.reader.pojo.Chapter;
import com.synodex.basic.reader.pojo.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterStore extends Store {

	public static ChapterStore getInstance() {
		if (instance == null) {
			instance = new ChapterStore();
		}
		return instance;
	}

	private static ChapterStore instance = null;

	/**
	 * Each field is read with getString, so a missing key throws JSONException and no list is
	 * returned. If "response" is absent, optJSONArray gives null and the length call throws.
	 */
	public List<Chapter> getList() throws Exception {
		List<Chapter> list = new ArrayList<Chapter>();
		JSONObject response = new JSONObject(super.load());
		JSONArray response_array = response.optJSONArray("response");
		JSONObject o;
		for (int i = 0, j = response_array.length(); i < j; i++) {
			o = response_array.optJSONObject(i);
			Chapter c = new Chapter();
			c.setCid(o.getString("cid"));
			c.setTitle(o.getString("title"));
			c.setCtno(o.getString("ctno"));
			c.setNid(o.getString("nid"));
			c.setWords(o.getString("words"));
			list.add(c);
		}
		return list;
	}

	/**
	 * Uses the opt readers, so a missing id, name or pic becomes 0 or an empty string instead of
	 * throwing.
	 */
	public List<Sort> getListNew() throws Exception {
		List<Sort> list = new ArrayList<Sort>();
		JSONObject response = new JSONObject(super.load());
		JSONArray response_array = response.optJSONArray("response");
		JSONObject o;
		for (int i = 0, j = response_array.length(); i < j; i++) {
			o = response_array.optJSONObject(i);
			Sort sort = new Sort();
			sort.setId(o.optLong("id"));
			sort.setName(o.optString("name"));
			sort.setPic(o.optString("pic"));
			list.add(sort);
		}
		return list;
	}
}
