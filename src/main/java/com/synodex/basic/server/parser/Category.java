/*
 * Holds one category's id, name and cover address in plain fields behind getters and setters. The
 * coveraddr field is read and written through getCoverAddr and setCoverAddr.
 */
package com.synodex.basic.server.parser;

/**
 * One book category of the category list.
 */
public class Category {
	/**
	 * 分类ID
	 */
	private int id;

	/**
	 * 分类名
	 */
	private String name;

	/**
	 * 封面URL
	 */
	private String coveraddr;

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

	public String getCoverAddr() {
		return coveraddr;
	}

	public void setCoverAddr(String coverAddr) {
		this.coveraddr = coverAddr;
	}

}
