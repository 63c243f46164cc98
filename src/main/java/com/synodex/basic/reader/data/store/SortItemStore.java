/*
 * Maps the "response" array of a book-list reply to Book objects. Api reuses this one instance for
 * category, recommended, newest and hot lists, changing only the parameters before each call to
 * getList.
 */
package com.synodex.basic.reader.data.store;

import com.synodex.basic.reader.pojo.Book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortItemStore extends Store {
	public static SortItemStore getInstance() {
		if (instance == null) {
			instance = new SortItemStore();
		}
		return instance;
	}
	private static SortItemStore instance = null;
	public List<Book> getList() throws Exception {
		List<Book> list = new ArrayList<Book>();
		JSONObject response = new JSONObject(super.load());
		JSONArray response_array = response.optJSONArray("response");
		JSONObject o;
		for (int i = 0, j = response_array.length(); i < j; i++) {
			o = response_array.optJSONObject(i);
			Book b = new Book();
			// id must parse as an int, and title, author and category must be present, or getInt
			// or getString throws and no list is returned.
			b.setId(o.getInt("id"));
			b.setTitle(o.getString("title"));
			b.setAuthor(o.getString("author"));
			b.setCategory(o.getString("category"));
			list.add(b);
		}
		return list;
	}
}
