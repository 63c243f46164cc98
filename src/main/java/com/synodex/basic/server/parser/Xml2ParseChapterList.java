/*
 * Parses a chapter-list XML string into Chapter objects for one book, all inside the constructor.
 * Each chapter start tag creates a Chapter stamped with the category and book ids given to the
 * constructor; its id and name children fill it in, and the chapter end tag appends it to
 * ChapterList in document order.
 */
package com.synodex.basic.server.parser;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Xml2ParseChapterList {
	private List<Chapter> ChapterList = new ArrayList<Chapter>();
	private int categoryId;
	private int bookId;
	
	public Xml2ParseChapterList(String XmlData, int categoryId,int bookId) throws XmlPullParserException, IOException {
		this.categoryId = categoryId;
		this.bookId = bookId;
		XmlPullParser mParser = Xml.newPullParser();
		ByteArrayInputStream unZipedText = new ByteArrayInputStream(XmlData.getBytes());
		mParser.setInput(unZipedText, null);
		Parser(mParser);
	}

	public List<Chapter> getChapterList() {
		return ChapterList;
	}

	public void setChapterList(List<Chapter> ChapterList) {
		this.ChapterList = ChapterList;
	}

	private void Parser(XmlPullParser mParser) throws IOException, XmlPullParserException {
		
		int type = mParser.getEventType();
		Chapter mChapterItem = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_DOCUMENT:
	
					break;
				case XmlPullParser.START_TAG:
					if (mParser.getName().equals("chapterList")) {
						
					} else if (mParser.getName().equals("chapter")) {
						mChapterItem = new Chapter();
						mChapterItem.setCategoryId(categoryId);
						mChapterItem.setBookId(bookId);
					} else if (mParser.getName().equals("id")) {
						type = mParser.next();
						// As in the other parsers, next() moves onto the text event before
						// getText(); a non-integer id throws NumberFormatException.
						mChapterItem.setId(Integer.valueOf(mParser.getText()));
					} else if (mParser.getName().equals("name")) {
						type = mParser.next();
						mParser.getText();
						String chapterName;
						// With no name text, the chapter is named by its position: it is not in
						// the list yet, so with two chapters already added it becomes 第3章.
						if(mParser.getText() == null){
							chapterName = "第"+(ChapterList.size()+1)+"章";
						}else{
						// Otherwise the text is decoded through Base64.decode with "utf-8".
						chapterName = Base64.decode(mParser.getText() + "", "utf-8");
						}
						mChapterItem.setName(chapterName);
					} 
					break;
				case XmlPullParser.END_TAG:
					if (mParser.getName().equals("chapterList")) {
						
					} else if (mParser.getName().equals("chapter")) {
						ChapterList.add(mChapterItem);
					} else if (mParser.getName().equals("id")) {
						
					} else if (mParser.getName().equals("name")) {
					} 
					break;
				default:
					break;
			}
			type = mParser.next();
		}
	}

}
