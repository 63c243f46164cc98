package com.dravoto.keywordsfetch;

/**
 * One element of a parsed XML answer: its tag name and its text.
 */
public class XmlTag {
	private String tagName;
	private String tagValue;

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}
}
