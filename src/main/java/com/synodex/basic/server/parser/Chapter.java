package com.synodex.basic.server.parser;

/**
 * One chapter of a book as the chapter list and the per-book chapter tables hold it.
 */
public class Chapter {
	/**
	 * 章节ID
	 */
	private int id;

	/**
	 * 章节名
	 */
	private String name;

	/**
	 * 所属书ID
	 */
	private int bookId;

	/**
	 * 所属分类ID
	 */
	private int categoryId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

}
