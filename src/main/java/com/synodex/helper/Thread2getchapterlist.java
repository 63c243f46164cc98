/*
 * Background thread that fetches a book's chapter list over the network through NovelInfo, passing
 * along the given mode and handler. It stores the result in the given Runnable2chapterlist through
 * set and then broadcasts "CatologUpdate" with the book id as a string. The broadcast goes out
 * whatever the fetch returned.
 */
package com.synodex.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Chapter;

import java.util.List;

public class Thread2getchapterlist extends Thread{
	private List<Chapter> chapterlist;
	private Context context;
	private int categoryid;
	private int bookid;
	private Runnable2chapterlist runnable2chapterlist;
	private Handler handler;
	private String howdo;
	public Thread2getchapterlist(Context context,
			int bookid,int categoryid,Runnable2chapterlist runnable2chapterlist,
			Handler handler,String howdo){
		this.context=context;
		this.categoryid=categoryid;
		this.bookid=bookid;
		this.runnable2chapterlist=runnable2chapterlist;
		this.handler=handler;
		this.howdo=howdo;
	}
	@Override
	public void run() {
		chapterlist = NovelInfo.getChapterList(context, 
				NovelInfo.getUrl2Chapterlist(bookid), 
				categoryid, bookid, howdo,handler);
		runnable2chapterlist.set(chapterlist);
		Intent intent = new Intent("CatologUpdate");
		intent.putExtra("BookID", bookid+"");
		context.sendBroadcast(intent);
		super.run();
	}
	
}
