/*
 * Collects the comments for one book: its id, an average score, a count and a list of OneComment
 * entries that Xml2ParseComment fills.
 */
package com.synodex.basic.server.parser;

import java.util.ArrayList;
import java.util.List;

public class Comment {
	private int bookid = 0;

	private int averagescore = 1;

	private int count = 0;
	

	private List<OneComment> list = new ArrayList<OneComment>();


	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getAveragescore() {
		return averagescore;
	}

	public int getBookid() {
		return bookid;
	}

	/**
	 * Returns the live list, not a copy; the comment parser appends to it through this getter.
	 */
	public List<OneComment> getList() {
		return list;
	}

	public void setAveragescore(int averagescore) {
		this.averagescore = averagescore;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public void setList(List<OneComment> list) {
		this.list = list;
	}

	

	
}
