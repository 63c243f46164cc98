/*
 * Parses the category list reply into Sort objects. Api.getSort sets p=category and the URL on
 * this shared instance, then calls getList, which runs Store.load and reads the "response" array.
 * getListNew reads differently shaped entries that carry name and pic.
 */
package com.synodex.basic.reader.data.store;

import com.synodex.basic.reader.pojo.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortStore extends Store {

	public static SortStore getInstance() {
		if (instance == null) {
			instance = new SortStore();
		}
		return instance;
	}

	private static SortStore instance = null;

	/**
	 * Missing keys fall back through optLong and optString; for example, an entry without "cname"
	 * gives a Sort with an empty name.
	 */
	public List<Sort> getList() throws Exception {
		List<Sort> list = new ArrayList<Sort>();
		JSONObject response = new JSONObject(super.load());
		JSONArray response_array = response.optJSONArray("response");
		JSONObject o;
		for (int i = 0, j = response_array.length(); i < j; i++) {
			o = response_array.optJSONObject(i);
			Sort sort = new Sort();
			sort.setId(o.optLong("id"));
			sort.setName(o.optString("cname"));
			list.add(sort);
		}
		return list;
	}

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
