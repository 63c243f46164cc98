/*
 * Parses a comment-list XML string into a single Comment object, which getCommentList returns once
 * the constructor has run. The bookid, score and count elements set fields on that Comment
 * directly, while each commentinfo element builds a OneComment from its time, ip and comment
 * children, decoded through Base64.decode with "utf-8", and adds it to the Comment's list at its
 * end tag.
 */
package com.synodex.basic.server.parser;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Xml2ParseComment {
	private Comment comments = new Comment();

	public Xml2ParseComment(String XmlData,int bookid) throws XmlPullParserException, IOException {
		// This id is only a starting value: a bookid element in the XML replaces it.
		comments.setBookid(bookid);
		XmlPullParser mParser = Xml.newPullParser();
		ByteArrayInputStream unZipedText = new ByteArrayInputStream(XmlData.getBytes());
		mParser.setInput(unZipedText, null);
		Parser(mParser);
	}

	public Comment getCommentList() {
		return comments;
	}

	private void Parser(XmlPullParser mParser) throws IOException, XmlPullParserException {
		
		int type = mParser.getEventType();
		OneComment mOneComment = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_DOCUMENT:
	
					break;
				case XmlPullParser.START_TAG:
					if (mParser.getName().equals("commentlist")) {
						
					} else if (mParser.getName().equals("bookid")) {
						type = mParser.next();
						comments.setBookid(Integer.valueOf(mParser.getText()));
					} else if (mParser.getName().equals("score")) {
						type = mParser.next();
						// The score is read with Integer.valueOf, so it must be a whole number;
						// text such as a decimal throws NumberFormatException.
						comments.setAveragescore(Integer.valueOf(mParser.getText()));
					} else if (mParser.getName().equals("count")) {
						type = mParser.next();
						comments.setCount(Integer.valueOf(mParser.getText()));
					} else if (mParser.getName().equals("commentinfo")) {
						mOneComment = new OneComment();
					} else if (mParser.getName().equals("time")) {
						type = mParser.next();
						mOneComment.setTime(Base64.decode(mParser.getText() + "", "utf-8"));
					} else if (mParser.getName().equals("ip")) {
						type = mParser.next();
						mOneComment.setIp(Base64.decode(mParser.getText() + "", "utf-8"));
					} else if (mParser.getName().equals("comment")) {
						type = mParser.next();
						mOneComment.setInfo(Base64.decode(mParser.getText() + "", "utf-8"));
					} 
					break;
				case XmlPullParser.END_TAG:
					if (mParser.getName().equals("commentlist")) {
						
					} else if (mParser.getName().equals("bookid")) {
						
					} else if (mParser.getName().equals("score")) {
						
					} else if (mParser.getName().equals("commentinfo")) {
						// Appends through getList, which returns the Comment's own list, so
						// entries accumulate in document order.
						comments.getList().add(mOneComment);
					} else if (mParser.getName().equals("time")) {
						
					} else if (mParser.getName().equals("ip")) {
					} else if (mParser.getName().equals("comment")) {
					} else if (mParser.getName().equals("count")) {
					} 
					break;
				default:
					break;
			}
			type = mParser.next();
		}
	}

}
