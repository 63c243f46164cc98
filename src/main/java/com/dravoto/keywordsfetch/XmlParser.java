/*
 * Flattens an XML string into name/value pairs, one per element whose closing tag follows text.
 * All parsing happens in the constructor, so getTags returns the finished list.
 */
package com.dravoto.keywordsfetch;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
	private Vector<XmlTag> tags;
public XmlParser(String XmlData) throws XmlPullParserException, IOException{
    tags=new Vector<XmlTag>();
    XmlPullParser Parser=Xml.newPullParser();
    // getBytes uses the platform default charset, and the null encoding passed to setInput lets
    // the parser detect it from the bytes.
    ByteArrayInputStream in=new ByteArrayInputStream(XmlData.getBytes());
    Parser.setInput(in, null);
    Parser(Parser);
}
public Vector<XmlTag> getTags(){
	return tags;
}

private void Parser(XmlPullParser Parser) throws IOException, XmlPullParserException
{
    int event=Parser.getEventType();
    String Value=null;
    XmlTag tag=null;
    while(event!=XmlPullParser.END_DOCUMENT){
        switch(event){
        case XmlPullParser.START_TAG:
            break;
        case XmlPullParser.END_TAG:
          	// Only text seen since the previous end tag counts: for <a><b>x</b></a> this records
          	// b=x, then Value is null at </a>, so a gets no entry.
          	if(Value!=null){
            	tag=new XmlTag();
            	tag.setTagName(Parser.getName());
            	tag.setTagValue(Value);
            	tags.add(tag);
        	}
          	Value=null;
            break;
        case XmlPullParser.TEXT:
        	Value=Parser.getText();
            break;
        }
        event=Parser.next();
    }
}

}
