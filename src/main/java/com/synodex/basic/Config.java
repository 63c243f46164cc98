/*
 * Holds app-wide constants: the server host, the preference file name, the network-type codes that
 * Tool.currentNet returns, and request URL templates built on domain. Each template carries
 * printf-style placeholders that must be filled in order. For example, bookListAddress with
 * classid 5, after 0 and length 20 ends in classid=5&after=0&length=20.
 */
package com.synodex.basic;

/**
 * All members are static final and the class holds no state, so it is only read. NoNetwork and
 * TYPE_3G must stay distinct from 0 and 1, the other values currentNet returns for mobile and
 * Wi-Fi.
 */
public class Config {

		//默认的主机地址
		public final static String domain="http://reader.example";

		// 默认的记录SharedPreferences的名字
		public final static String Setting = "Setting";

		//定义没有网络的常量 
		public final static int NoNetwork=-1;
		//普通移动网络
		public final static int TYPE_3G=120;
		
		//数据库文件的名称
		public static final String myDBname="novel";
		
		/******************************需要拼装的地址***********************/
	 	// 定义获取分类列表的url地址
	 	public static  final String url2CategoryList= domain+"/bookType";

	 	// 定义获取每个分类的小说列表的url地址
	 	public final static String bookListAddress=domain+"/bookSummary?requestType=getClassBook&classid=%d&after=%d&length=%d";
	 	
	 	// 定义获取每个书籍的章节内容的url地址
	  	public final static String chapterContentAddress=domain+"/bookContent?type=content&bookid=%d&contentid=%d";
	  	
		// 定义获取每个小说对应章节列表的url地址
		public final static String chapterListAddress=domain+"/bookContent?type=chapter&bookid=%d";
		//获取小说评论的url
		public final static String  commentGetAddress=domain+"/bookComment?requestType=getComments&bookid=%d&after=%d&length=%d";
		//向服务器上报评论的url
		public final static String commentReportAddress=domain+"/bookComment?requestType=reportComments&bookid=%d&comment=%s&score=%d";
		//收藏到我的书架的url
		public final static String favoriteAddress=domain+"/bookCollection?type=collect&bookid=%s";
		
		//获取周榜单本数据
		public final static String weekHotAddress=domain+"/bookSummary?requestType=weekHot&after=%d&length=%d";
		//月榜单的数据
		public final static String monthHotAddress=domain+"/bookSummary?requestType=monthHot&after=%d&length=%d";
		//总排行榜的数据
		public final static String HotAddress=domain+"/bookSummary?requestType=getHot&after=%d&length=%d";
		//男
		public final static String boyHotAddress=domain+"/bookSummary?requestType=boyHot&after=%d&length=%d";
		//女
		public final static String girlHotAddress=domain+"/bookSummary?requestType=girlHot&after=%d&length=%d";
		//推荐
		public final static String promptAddress=domain+"/bookSummary?requestType=recommend&after=%d&length=%d";
		//查找
		public final static String searchAddress=domain+"/bookSummary?requestType=searchBook&searchWord=%s";

}
