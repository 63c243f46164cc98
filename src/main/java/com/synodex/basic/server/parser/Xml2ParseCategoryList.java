/*
 * Parses a category-list XML string into Category objects inside the constructor, after which
 * getCategoryList returns them in document order. A Category is created at each category start
 * tag, filled from its coveraddr, name and id children, and appended at the category end tag.
 */
package com.synodex.basic.server.parser;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Xml2ParseCategoryList {
	
	private List<Category> categoryList = new ArrayList<Category>();

	public Xml2ParseCategoryList(String XmlData) throws XmlPullParserException, IOException {
		XmlPullParser mParser = Xml.newPullParser();
		ByteArrayInputStream unZipedText = new ByteArrayInputStream(XmlData.getBytes());
		mParser.setInput(unZipedText, null);
		Parser(mParser);
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	
	private void Parser(XmlPullParser mParser) throws IOException, XmlPullParserException {
		
		int type = mParser.getEventType();
		Category mCategoryItem = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_DOCUMENT:
	
					break;
				case XmlPullParser.START_TAG:
					if (mParser.getName().equals("categorylist")) {
						
					} else if (mParser.getName().equals("category")) {
						mCategoryItem = new Category();
					} else if (mParser.getName().equals("coveraddr")) {
						type = mParser.next();
						// Unlike the book and chapter lists, category text is stored as read, with
						// no Base64 decoding.
						mCategoryItem.setCoverAddr(mParser.getText());
					} else if (mParser.getName().equals("name")) {
						type = mParser.next();
						mCategoryItem.setName(mParser.getText());
					} else if (mParser.getName().equals("id")) {
						type = mParser.next();
						// A non-integer id makes Integer.valueOf throw NumberFormatException out
						// of the constructor.
						mCategoryItem.setId(Integer.valueOf(mParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (mParser.getName().equals("categorylist")) {
						
					} else if (mParser.getName().equals("category")) {
						// The object built since the last category start tag is added here; fields
						// whose elements were absent stay unset.
						categoryList.add(mCategoryItem);
					} else if (mParser.getName().equals("coveraddr")) {
						
					} else if (mParser.getName().equals("name")) {
						
					} else if (mParser.getName().equals("id")) {
						
					} 
					break;
				default:
					break;
			}
			type = mParser.next();
		}
	}
	
}
