/*
 * Holds one book's metadata as plain fields, filled by the book-list parser, plus a method that
 * turns the stored cover number into a small or large cover through Helper.
 */
package com.synodex.basic.server.parser;

import com.synodex.helper.Helper;

import java.util.List;

public class Book {
	/**
	 * 分类ID
	 */
	private int categoryId = 1;
	
	/**
	 * 书ID
	 */
	private int id;
	
	/**
	 * 书名
	 */
	private String name;
	
	/**
	 * 作者 
	 */
	private String author;
	
	/**
	 * 简介
	 */
	private String introduction;
	
	/**
	 * 封面URL
	 */
	private String coveraddr;
	
	/**
	 * 封面编号
	 */
	private int coverid;
	
	/**
	 * 章节列表
	 */
	private List<Chapter> chapterList;

	/**
	 * 出版状态
	 */
	private String issuestate = "";

	/**
	 * 下载状态，0为默认
	 */
	private int dlstate = 0;
	
	/**
	 * Passes the stored coverid to Helper's small or large lookup; isSmall must be non-null, since
	 * unboxing a null Boolean throws NullPointerException.
	 */
	public int getCoverid(Boolean isSmall) {
		if(isSmall){
			return Helper.getRandomCover_small(coverid);
		}else{
			return Helper.getRandomCover_big(coverid);
		}
	}

	/**
	 * Returns the raw stored number, unlike getCoverid(Boolean), which maps it through Helper.
	 */
	public int getCoverid() {
		return coverid;
	}

	public void setCoverid(int coverid) {
		this.coverid = coverid;
	}

	/**
	 * Is 1 until setCategoryId is called; the book-list parser overwrites it with the category the
	 * list was parsed for.
	 */
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getAuthor() {
		return author;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public String getCoverAddr() {
		return coveraddr;
	}

	public int getId() {
		return id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getName() {
		return name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public void setCoverAddr(String coverAddr) {
		this.coveraddr = coverAddr;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getdlstate() {
		return dlstate;
	}

	public void setdlstate(int dlstate) {
		this.dlstate = dlstate;
	}

	/**
	 * Starts as an empty string; the book-list parser sets a fixed label here when the feed gives
	 * no value.
	 */
	public String getIssuestate() {
		return issuestate;
	}

	public void setIssuestate(String issuestate) {
		this.issuestate = issuestate;
	}
	

}
