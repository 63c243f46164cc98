/*
 * Exercises NovelInfo against the server by walking book lists page by page. The constructor loads
 * the category list once into caList, and both test methods read from it, so that fetch must
 * succeed first. Paging uses the id of the last book returned as the after value of the next
 * request.
 */
package com.synodex.basic;

import android.content.Context;

import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Category;
import com.info.runninginfo.RunningInfo;

import java.util.List;

public class Test {

	private Context context;
	private List<Category> caList; 

	public Test(Context context)
	{
		this.context= context;
		caList= NovelInfo.getCategoryList(context,Config.url2CategoryList );
	}

	public void TestBook()
	{
		// Needs at least two categories, because it takes the second to last one.
		int categoryid= caList.get(caList.size()-2).getId(); 
		int after= 0 ;
		int length= 20;
		String url= NovelInfo.getUrl2Booklist(categoryid,after,length );
		List<Book> booklist= NovelInfo.getBookList(context,url, categoryid, after, length);

		// The last book's id becomes the cursor: a last id of 812 makes the next URL ask for
		// after=812.
		after= booklist.get(booklist.size()-1).getId();	
		url= NovelInfo.getUrl2Booklist(categoryid,after,length );
		booklist= NovelInfo.getBookList(context,url, categoryid, after, length);
	}

	public void TestChapterList()
	{
		int categorysize= caList.size();

		for(int categoryindex= 0; categoryindex< categorysize; categoryindex++)
		{

			handleThisCategory(categoryindex);
		}

		RunningInfo.outputRunningInfo(context, "Over", "Over");
	}
	

	private void handleThisCategory(int categoryindex)
	{
		int categoryid= caList.get(categoryindex).getId(); 
		int after= 0 ;
		int length= 2000;

		// Stops only when a page comes back null or empty. Each page of up to 2000 books moves
		// after to its last book id.
		while(true)
		{
			String url= NovelInfo.getUrl2Booklist(categoryid,after,length );
			List<Book> booklist= NovelInfo.getBookList(context,url, categoryid, after, length);

			if(booklist== null || booklist.size()== 0)
			{
				return;
			}
			else
			{
				after= booklist.get(booklist.size()-1).getId();
			}		
		}
	}

}
