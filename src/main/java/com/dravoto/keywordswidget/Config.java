/*
 * Shared widget constants: action codes for the two buttons, Bundle keys for the pressed view and
 * its text, the stock browser's package and activity names, and a length limit.
 */
package com.dravoto.keywordswidget;

public class Config {
	// /////////////////////////给外界调用并且设置不能修改的常量///////////////////////////
	// /////////////////////////搜索和更新//////////////////////////
	public static final int searchbox = 100;
	/**
	 * These are passed to getPressPendingIntent as the codes for the search and refresh buttons.
	 */
	public static final int update = 101;
	// /////////////////////////Widget逻辑//////////////////////////

	public static final String ResourceId = "ResourceId";
	public static final String TextViewContent = "TextViewContent";

	// /////////////////////////系统//////////////////////////
	// 系统浏览器的名字
	public static final String SystemBrowserClassName = "com.android.browser.BrowserActivity";
	// 系统浏览器的包
	public static final String SystemBrowserPkgName = "com.android.browser";

	// //////////////////////////SDK逻辑///////////////////////////
	/**
	 * 每条最长的长度
	 */
	public static final int LIMITEDLEN = 400;
}
