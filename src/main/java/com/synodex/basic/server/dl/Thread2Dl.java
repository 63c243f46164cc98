/*
 * Downloads every chapter of one book on a background thread: it loads the chapter list, fetches
 * each chapter's content into the cache, and posts throttled progress to the shared DlRunnable
 * through the Handler. Only when every chapter yields a file does it mark the book as downloaded
 * in the collection database and broadcast the book id.
 */
package com.synodex.basic.server.dl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Chapter;

import java.io.File;
import java.util.List;

public class Thread2Dl extends Thread {

	private int categoryid;
	private int bookid;
	private int chapterid;
	private String issuestate;
	/**
	 * Starts at 0 so the first chapter that yields a file always triggers a progress update.
	 */
	private long lasttime = 0;
	private List<Chapter> chapterlist;
	private DlRunnable dlRunnable;
	private Handler handler;
	private Context context;
	
	public Thread2Dl(Context context, DlRunnable dlRunnable, Handler handler, int categoryid, int bookid, String issuestate){
		this.dlRunnable = dlRunnable;
		this.handler = handler;
		this.context = context;
		this.categoryid = categoryid;
		this.bookid = bookid;
		this.issuestate = issuestate;
	}
	
	 public void run(){
	    	
    	String url2chapterlist = NovelInfo.getUrl2Chapterlist(bookid);
    	chapterlist = NovelInfo.getChapterList(context, url2chapterlist, categoryid, bookid, "cache first", handler);
    	
    	// With no list, no progress is posted and the book's state is left unchanged.
    	if (chapterlist == null || chapterlist.size() == 0){
    		return;
    	}

    	int chapterlistcount = chapterlist.size();
    	int count = 0;
    	for (int i = 0; i < chapterlistcount; i++){
    		chapterid = chapterlist.get(i).getId();
			String url2chapter = NovelInfo.getUrl2ChapterContent(bookid, chapterid);
			// The key has the form bookid_chapterid, e.g. book 12 chapter 340 gives 12_340.
			String key = String.valueOf(bookid) + "_" + String.valueOf(chapterid);
			File file = CacheFetch.getFile(context, url2chapter, key, true);
			if (file != null){
				count = count + 1;
	    	   	// Updates are posted at most every 2000 ms, but the last chapter always posts;
	    	   	// with 20 chapters and 7 done, 100 * 7 / 20 gives 35, and integer division makes 1
	    	   	// of 3 show 33.
	    	   	if (((System.currentTimeMillis() - lasttime) >= 2000) || count == chapterlistcount){
	    	   		dlRunnable.setPercentage(100 * count / chapterlistcount);
	    	   		handler.post(dlRunnable);
	    	   		lasttime = System.currentTimeMillis();
	    	   	}
			}
    	}
    	
    	// A chapter whose file came back null is not counted, so any failed chapter skips both the
    	// state change and the broadcast.
    	if (count == chapterlistcount){
    		try{
	    		BookCollectDBHandler bookCollectDBHandler = new BookCollectDBHandler(context);
	    		Book book = bookCollectDBHandler.getBook(context, bookid);
	    		book.setdlstate(1);
	    		bookCollectDBHandler.set(book, context);
	    		bookCollectDBHandler.destroy();
    		}
    		catch (Exception e){	    		
    		}
    		// Sent even if the database update above threw.
    		Intent bcintent = new Intent("MESSAGERECEIVER_BOOKID");
			bcintent.putExtra("bookid", bookid);
			context.sendBroadcast(bcintent);
    	}	  
    	
 		super.run();
    }
}
