/*
 * Constants shared by the keyword code: preference file and key names, the pool cap and display
 * count, a prompt, and the KeywordsFlow that KeywordsActivity.launchsearch stores for reuse.
 */
package com.dravoto;

import com.dravoto.keywordsflow.KeywordsFlow;

public class Config {
	public final static String Hide = "HideFlowView";
	public final static String INDEX = "INDEX";
	public static final String KEYWORD = "KEYWORD";
	public static final String KEYWORDS = "KEYWORDS";
	// 关键字存储上限
	public final static int KEYWORDSLIMITED = 100;
	public final static String POSITION = "POSITION";
	public final static String POSITIONS = "POSITIONS";
	// 显示关键字数目
	public final static int LIMITEDNUM = 10;
	public final static String PROMPT = "摇一摇，看看发生了什么";
	public static KeywordsFlow keywordsFlow = null;
}
