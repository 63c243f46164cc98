/*
 * Parses a book-list XML string into Book objects for one category, doing all the work in the
 * constructor so getBookList returns the finished list. Each book start tag creates a Book, its
 * child elements fill it, with name, author, introduction and cover address decoded through
 * Base64.decode, and the book end tag appends it with a cover index from Helper. Tags not named
 * are passed over.
 */
package com.synodex.basic.server.parser;

import android.util.Xml;

import com.synodex.helper.Helper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Xml2ParseBookList {
	private List<Book> BookList = new ArrayList<Book>();
	private int categoryId;

	public Xml2ParseBookList(String XmlData,int categoryId) throws XmlPullParserException, IOException {
		this.categoryId = categoryId;
		XmlPullParser mParser = Xml.newPullParser();
		// getBytes uses the platform default charset; passing a null encoding to setInput lets the
		// parser work out the document encoding itself.
		ByteArrayInputStream unZipedText = new ByteArrayInputStream(XmlData.getBytes());
		mParser.setInput(unZipedText, null);
		Parser(mParser);
	}

	public List<Book> getBookList() {
		return BookList;
	}

	public void setBookList(List<Book> BookList) {
		this.BookList = BookList;
	}

	
	private void Parser(XmlPullParser mParser) throws IOException, XmlPullParserException {
		
		int type = mParser.getEventType();
		Book mBookItem = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_DOCUMENT:
	
					break;
				case XmlPullParser.START_TAG:
					if (mParser.getName().equals("booklist")) {
						
					} else if (mParser.getName().equals("book")) {
						mBookItem = new Book();
						mBookItem.setCategoryId(categoryId);
					} else if (mParser.getName().equals("coveraddr")) {
						// Each leaf tag is read by stepping to the following event and taking its
						// text; the loop's own next() then moves past it, overwriting this type
						// value.
						type = mParser.next();
						// Concatenating with "" turns a null text into the string "null" before
						// decoding.
						mBookItem.setCoverAddr(Base64.decode(mParser.getText() + "", "utf-8"));
					} else if (mParser.getName().equals("name")) {
						type = mParser.next();
						mBookItem.setName(Base64.decode(mParser.getText() + "", "utf-8"));
					} else if (mParser.getName().equals("author")) {
						type = mParser.next();
						mBookItem.setAuthor(Base64.decode(mParser.getText() + "", "utf-8"));
					} else if (mParser.getName().equals("introduction")) {
						type = mParser.next();
						mBookItem.setIntroduction(Base64.decode(mParser.getText() + "", "utf-8"));
					} else if (mParser.getName().equals("id")) {
						type = mParser.next();
						// Integer.valueOf throws NumberFormatException if the id text is not a
						// plain integer, which ends parsing from the constructor.
						mBookItem.setId(Integer.valueOf(mParser.getText()));
					} else if (mParser.getName().equals("issuestate")) {
						type = mParser.next();
						// A missing text or the literal "null" falls back to a fixed label instead
						// of being decoded.
						if(mParser.getText() == null || mParser.getText().equals("null")){
							mBookItem.setIssuestate("全本");
						}else{
							mBookItem.setIssuestate(Base64.decode(mParser.getText() + "", "utf-8"));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (mParser.getName().equals("booklist")) {
						
					} else if (mParser.getName().equals("book")) {
						// The cover number comes from Helper rather than the XML; no coverid tag
						// is read.
						mBookItem.setCoverid(Helper.getRandomCover_index());
						BookList.add(mBookItem);
					} else if (mParser.getName().equals("coveraddr")) {
						
					} else if (mParser.getName().equals("name")) {
						
					} else if (mParser.getName().equals("author")) {
						
					} else if (mParser.getName().equals("introduction")) {
						
					} else if (mParser.getName().equals("id")) {
						
					} else if (mParser.getName().equals("issuestate")) {
					} 
					break;
				default:
					break;
			}
			type = mParser.next();
		}
	}

}
