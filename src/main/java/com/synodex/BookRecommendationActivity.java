/*
 * Shows a paged list of the newest books and opens a detail screen for a tapped entry. onCreate
 * and onScroll start MyThread, which fetches a page of ten into localbooklist off the UI thread.
 * It then posts Myrunnable through handler, so load and the view changes run on the UI thread.
 * thread2getnewbookisrunning is set before every start and cleared only at the end of
 * Myrunnable.run, so a new fetch cannot begin until the previous result is applied.
 */
package com.synodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synodex.basic.server.parser.Book;
import com.synodex.helper.BookListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookRecommendationActivity extends Activity implements
		AbsListView.OnScrollListener {

	/**
	 * Every book shown so far, in list order; the click handler indexes it by row position, which
	 * matches because load appends to it and to listItem in the same order.
	 */
	private List<Book> booklist;
	/**
	 * Holds only the most recent page from the server; each fetch replaces it, and max reads it
	 * again before the next request.
	 */
	public List<Book> localbooklist;
	public BookListAdapter listItemAdapter;
	private ArrayList<HashMap<String, Object>> listItem;
	private Handler handler;
	private Context context;
	private LinearLayout morebooks;
	private RelativeLayout header;
	private ListView list;
	private String categoryname = "";
	public boolean thread2getnewbookisrunning = false;
	private Myrunnable myrunnable;
	/**
	 * Bottom row index from the previous onScroll call; starting at -1 makes the first call always
	 * run the check.
	 */
	private int lastbottom = -1;
	/**
	 * Highest book id from the previous page, passed as the paging position of the next request;
	 * it is 0 for the first page.
	 */
	public int lastindex = 0;
	private boolean hasmore = true;
	private LinearLayout list_linear;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist);
		context = this.getApplicationContext();
		morebooks = (LinearLayout) findViewById(R.id.morebooks);
		header = (RelativeLayout) findViewById(R.id.header);
		list_linear = (LinearLayout) findViewById(R.id.booklist_listview_l);
		list = (ListView) findViewById(R.id.booklist_listview);
		list.setOnScrollListener(this);
		morebooks.setVisibility(View.VISIBLE);
		header.setVisibility(View.GONE);
		list_linear.setVisibility(View.GONE);
		myrunnable = new Myrunnable();
		handler = new Handler();
		booklist = new ArrayList<Book>();
		localbooklist = new ArrayList<Book>();

		listItem = new ArrayList<HashMap<String, Object>>();
		listItemAdapter = new BookListAdapter(context, listItem,
				R.layout.booklist_item, new String[] { "ItemTile",
						"ItemAuthor", "ItemIntroduction" }, new int[] {
						R.id.title, R.id.author, R.id.other }, booklist);
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setTitle("点击第" + arg2 + "个项目");
				int i = arg2;
				String bookname = booklist.get(i).getName();
				int bookid = booklist.get(i).getId();
				int coverid = booklist.get(i).getCoverid();
				String coverAddr = booklist.get(i).getCoverAddr();
				int state = booklist.get(i).getdlstate();
				String author = booklist.get(i).getAuthor();
				String introduction = booklist.get(i).getIntroduction();
				String issuestate = booklist.get(i).getIssuestate();
				Intent intent = new Intent(
						BookRecommendationActivity.this.getApplicationContext(),
						BookBriefActivity.class);
				intent.putExtra("categoryname", categoryname);
				intent.putExtra("categoryid", 1);
				intent.putExtra("bookname", bookname);
				intent.putExtra("bookid", bookid);
				intent.putExtra("author", author);
				intent.putExtra("introduction", introduction);
				intent.putExtra("issuestate", issuestate);
				intent.putExtra("coverid", coverid);
				intent.putExtra("coverAddr", coverAddr);
				intent.putExtra("dlstate", state);
				startActivity(intent);
			}
		});
		// Set before the first fetch so an onScroll call arriving meanwhile does not start a
		// second thread.
		thread2getnewbookisrunning = true;
		MyThread mythread = new MyThread();
		mythread.start();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			// Skipped on the first run, while localbooklist is still empty, so lastindex stays 0.
			if (localbooklist != null && localbooklist.size() != 0) {
				max();
			}
			if (hasmore) {
				localbooklist = com.synodex.basic.server.net.NovelInfo
						.getNewestBookList(
								context,
								com.synodex.basic.server.net.NovelInfo
										.getUrl2newestBooklist(lastindex, 10));
				// A null or empty page ends paging: hasmore becomes false, and later threads only
				// post the end-of-list message.
				if (localbooklist == null || localbooklist.size() == 0) {
					hasmore = false;
					myrunnable.setisvisible(true);
				} else {
					myrunnable.setisload(true);
				}
				handler.post(myrunnable);
			} else {
				myrunnable.setisvisible(true);
				handler.post(myrunnable);
			}
			super.run();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Raises lastindex to the largest id in localbooklist and never lowers it; for ids 5, 12 and 9
	 * with lastindex 0 it ends at 12, so the next request uses getUrl2newestBooklist(12, 10).
	 */
	public void max() {
		int size = localbooklist.size();
		for (int i = 0; i < size; i++) {
			if (localbooklist.get(i).getId() > lastindex)
				lastindex = localbooklist.get(i).getId();
		}
	}

	/**
	 * Appends the latest page to booklist and one matching row map to listItem, then notifies the
	 * adapter and swaps the loading view for the list; it touches views, so it must run on the UI
	 * thread.
	 */
	public void load() {
		booklist.addAll(booklist.size(), localbooklist);
		HashMap<String, Object> map;
		int size = localbooklist.size();
		for (int i = 0; i < size; i++) {
			map = new HashMap<String, Object>();
			map.put("ItemTile", localbooklist.get(i).getName());
			map.put("ItemAuthor", "作者:" + localbooklist.get(i).getAuthor());
			map.put("ItemIntroduction", "介绍:"
					+ localbooklist.get(i).getIntroduction());
			listItem.add(map);
		}
		listItemAdapter.notifyDataSetChanged();
		morebooks.setVisibility(View.GONE);
		list_linear.setVisibility(View.VISIBLE);
	}

	/**
	 * MyThread sets the flags before posting, and reset clears them after each run, so this one
	 * instance is reused for every fetch.
	 */
	private class Myrunnable implements Runnable {
		public boolean isload = false;
		public boolean isvisible = false;

		private void reset() {
			isload = false;
			isvisible = false;
		}

		public void run() {
			if (isload) {
				load();
			}
			if (isvisible) {
				Toast.makeText(context, "已显示全部内容，请等待更新", Toast.LENGTH_SHORT)
						.show();
				morebooks.setVisibility(View.GONE);
			}
			reset();
			thread2getnewbookisrunning = false;
		}

		public void setisload(boolean isload) {
			this.isload = isload;
		}

		public void setisvisible(boolean isvisible) {
			this.isvisible = isvisible;
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page once the bottom of the list is reached
		if (lastbottom != firstVisibleItem + visibleItemCount) {
			lastbottom = firstVisibleItem + visibleItemCount;
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount != 0) {
				morebooks.setVisibility(View.VISIBLE);
				if (!thread2getnewbookisrunning) {
					thread2getnewbookisrunning = true;
					MyThread mythread = new MyThread();
					mythread.start();
				}
			} else {
				morebooks.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
}
