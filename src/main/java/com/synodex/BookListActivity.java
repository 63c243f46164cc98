/*
 * Shows one category's books as a list that grows by pages of 20 as the user scrolls to its end,
 * and opens a book's brief screen when a row is tapped. onCreate starts the first fetch and
 * onScroll starts later ones. Each fetch runs on a MyThread that stores the page in localbooklist
 * and posts the shared Myrunnable to the UI-thread handler, which appends it through load.
 * thread2getnewbookisrunning stays true from thread start until Myrunnable runs, so onScroll never
 * starts a second fetch while one is pending. After the first null or empty page, hasmore stays
 * false.
 */
package com.synodex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synodex.basic.reader.util.CustomToast;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Book;
import com.synodex.helper.BookListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookListActivity extends Activity implements
AbsListView.OnScrollListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	private Context context;
	
	private ListView list;
	private ImageView goback;
	private BookListAdapter listItemAdapter;
	/**
	 * Row maps for the adapter, kept in step with booklist so row i shows booklist entry i; both
	 * grow only in load.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Every book loaded so far; its size is the offset for the next page, and item clicks index it
	 * by row position.
	 */
	private List<Book> booklist;	
	private String categoryname;
	private int categoryid;
	private Handler handler;
	private Myrunnable myrunnable;
	/**
	 * Last bottom position (first visible plus visible count); onScroll acts only when this value
	 * changes.
	 */
	private int lastbottom;
	/**
	 * Set before a fetch thread starts and cleared in Myrunnable.run on the UI thread; while true,
	 * onScroll starts no new fetch.
	 */
	private boolean thread2getnewbookisrunning = false;
    /**
     * Page handed from the fetch thread to load: written on the worker thread and read on the UI
     * thread after the post.
     */
    public List<Book> localbooklist;
    private LinearLayout morebooks;
    private LinearLayout list_linear;
    /**
     * Cleared once a fetch returns null or no books; later fetch threads then skip the network and
     * only show the end notice.
     */
    private boolean hasmore = true;
 	 
    private GestureDetector mGestureDetector;
    private int verticalMinDistance = 200;
    private int minVelocity         = 150;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist);
		
		// Fed both by touches on the root layout and by dispatchTouchEvent; onFling is its only
		// callback that acts.
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.booklistlinear);
		viewSnsLayout.setOnTouchListener(this);
		// Long-clickable lets the layout consume the down event so it keeps receiving the rest of
		// the gesture.
		viewSnsLayout.setLongClickable(true);
		
		context = this.getApplicationContext();
		categoryname = this.getIntent().getExtras().getString("categoryname");
		categoryid = this.getIntent().getExtras().getInt("categoryid");
		
		morebooks = (LinearLayout)findViewById(R.id.morebooks);
		morebooks.setVisibility(View.GONE);
		

		list_linear = (LinearLayout)findViewById(R.id.booklist_listview_l);
		
		TextView categorynametextview = (TextView) findViewById(R.id.categoryname);
		categorynametextview.setText(categoryname);
		list = (ListView) findViewById(R.id.booklist_listview);
		list.setOnScrollListener(this);
		
		booklist = new ArrayList<Book>();
		localbooklist = new ArrayList<Book>();
		listItem = new ArrayList<HashMap<String, Object>>();
		// The key array maps ItemTile, ItemAuthor and ItemIntroduction from each row map onto the
		// title, author and other views; booklist is passed as well.
		listItemAdapter = new BookListAdapter(
				this, 
				listItem,
				R.layout.booklist_item,
				new String[] { "ItemTile","ItemAuthor","ItemIntroduction" },
				new int[] { R.id.title, R.id.author, R.id.other },

                booklist
		);

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            	setTitle("点击第" + arg2 + "个项目");
            	// arg2 is the tapped row position, used directly as the booklist index; this holds
            	// because load appends to listItem and booklist together.
            	int index = arg2;
            	String bookname = booklist.get(index).getName();
            	int bookid = booklist.get(index).getId();
            	int coverid = booklist.get(index).getCoverid();
            	String coverAddr = booklist.get(index).getCoverAddr();
            	int dlstate = booklist.get(index).getdlstate();
            	String author = booklist.get(index).getAuthor();
            	String introduction = booklist.get(index).getIntroduction();
            	String issuestate = booklist.get(index).getIssuestate();
        		
                Intent intent = new Intent(getApplicationContext(),BookBriefActivity.class);
                intent.putExtra("categoryname", categoryname);
                intent.putExtra("categoryid", categoryid);
                intent.putExtra("bookname", bookname);
                intent.putExtra("bookid", bookid);  
                intent.putExtra("author", author);
                intent.putExtra("introduction", introduction);
                intent.putExtra("issuestate", issuestate);
                intent.putExtra("coverid", coverid);
                intent.putExtra("coverAddr", coverAddr);
                intent.putExtra("dlstate", dlstate);
                startActivity(intent);
            }
        });
		
		myrunnable = new Myrunnable();		
		// Created on the UI thread here, so runnables posted from fetch threads run on the UI
		// thread, where views may be changed.
		handler = new Handler();

        // Until the first page arrives the loading view replaces the list; load swaps them back.
        morebooks.setVisibility(View.VISIBLE);
        list_linear.setVisibility(View.GONE);

		// Set before start so a scroll event arriving in the meantime cannot launch a second
		// fetch.
		thread2getnewbookisrunning = true;
		MyThread mythread = new MyThread();
		mythread.start();

        messageReceiver = new MessageReceiver();
        IntentFilter mFilter = new IntentFilter("MESSAGERECEIVER_BOOKID");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(messageReceiver, mFilter);
        
        goback = (ImageView) findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            	overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            }
		});
	}
	
	// Fetches the next page of 20 books in the background and hands the result to the UI thread
	private class MyThread extends Thread {
		@Override
		public void run() {
			
			if(hasmore)
			{
				// Requests 20 books starting at offset booklist.size(); after two full pages that
				// offset is 40. The result replaces localbooklist for load to read.
				localbooklist = NovelInfo.getBookList(
						context,
						NovelInfo.getUrl2Booklist(categoryid, booklist.size(),
						 20), 
						categoryid, 
						booklist.size(), 
						20);
				
				if (localbooklist != null && localbooklist.size() != 0) {
					myrunnable.setisload(true);
				} else {
					hasmore = false;
					myrunnable.setisvisible(true);
				}
				
				// This post is also what clears thread2getnewbookisrunning, so every branch must
				// reach a post.
				handler.post(myrunnable);
			}
			else
			{
				// No more books: only the end notice is shown, but the post is still needed to
				// clear the running flag.
				myrunnable.setisvisible(true);
				handler.post(myrunnable);
			}
			super.run();
		}
	}
	
	/**
	 * Runs on the UI thread through Myrunnable. Appends localbooklist to booklist and one row map
	 * per book to listItem in the same order, prefixing author and introduction with label text,
	 * then refreshes the adapter and shows the list.
	 */
	public void load()
	{
		booklist.addAll(localbooklist);
		
		HashMap<String, Object> map;
		int length = localbooklist.size();
		
		for (int i = 0; i < length; i++) {
			map = new HashMap<String, Object>();
			map.put("ItemTile", localbooklist.get(i).getName());
			map.put("ItemAuthor", "作者:" + localbooklist.get(i).getAuthor());
			map.put("ItemIntroduction", "介绍:" + localbooklist.get(i).getIntroduction());
			listItem.add(map);
		}

		listItemAdapter.notifyDataSetChanged();
		
		morebooks.setVisibility(View.GONE);
		list_linear.setVisibility(View.VISIBLE);
	}

	/**
	 * One instance serves every fetch: the worker sets isload or isvisible before posting, and run
	 * clears both so the next fetch starts clean.
	 */
	private class Myrunnable implements Runnable {
		
		public boolean isload = false;
		public boolean isvisible = false;
		
		private void reset()
		{
			isload = false;
			isvisible = false;
		}
		
		@Override
		public void run() {
			if (isload) {
				load();
			}
			if (isvisible) {
				CustomToast toast = new CustomToast(context);
				toast.show("已显示全部内容，请等待更新", 300);
				// End of data: the notice tells the user everything is shown, and the loading view
				// is hidden.
				morebooks.setVisibility(View.GONE);
			}
			// Clearing the flags and then the running flag lets the next scroll to the end start
			// another fetch.
			reset();
			thread2getnewbookisrunning = false;
		}
		
		public void setisload(boolean b)
		{
			this.isload = b;
		}
		
		public void setisvisible(boolean b)
		{
			this.isvisible = b;
		}
	}
	
    public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
	    	
	    	try
	    	{

				// Reloads the collected books from the database into the adapter on each
				// MESSAGERECEIVER_BOOKID broadcast; any exception is swallowed, leaving the
				// adapter's previous list.
				BookCollectDBHandler dbHandler = new BookCollectDBHandler(context);
	        	listItemAdapter.setCollectbooklist(dbHandler.getBookList(context));
	        	dbHandler.destroy();
	
	    	}
	    	catch(Exception e)
	    	{
	
	    	}

		}
	}
    
    private MessageReceiver messageReceiver;
    
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

        // Example: first visible 12, 8 visible, 20 total gives bottom 20, equal to the total, so
        // the loading view shows and a fetch starts if none is running; later calls with the same
        // bottom of 20 do nothing.
        if (lastbottom != firstVisibleItem+visibleItemCount)
        {
        	lastbottom = firstVisibleItem+visibleItemCount;
        	// Reached the end of the list: load the next page unless a load is already running
        	if (firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount!=0) {
        		morebooks.setVisibility(View.VISIBLE);
        		if (!thread2getnewbookisrunning) {
        			thread2getnewbookisrunning = true;
                    MyThread thread = new MyThread();
                    thread.start();
        		}	
        	}
        	else
        	{
        		// Any bottom short of the total hides the loading view.
        		morebooks.setVisibility(View.GONE);
        	}
        }	
    }

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// A mostly horizontal swipe in either direction closes the screen
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		boolean result = false;
		
		// rate is horizontal travel over vertical travel. Example: 300 px sideways and 100 px down
		// gives 3.0, above 2.5, so the screen closes. Zero vertical travel gives infinity and also
		// closes; no movement at all gives NaN, which fails both tests.
		float rate = Math.abs(e1.getX()-e2.getX())/Math.abs(e1.getY()-e2.getY());
		// Start x greater than end x: the finger moved left.
		if (e1.getX() - e2.getX() > 0 && rate-2.5 > 0){
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			result = true;
		}
		else if(e1.getX() - e2.getX() < 0 && rate-2.5 > 0){
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			result = true;
        }

		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Each event reaches the detector first; when it reports the event handled (a qualifying
		// fling), the event is not passed on to the views.
		return (mGestureDetector.onTouchEvent(ev))?true:super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result;
		
		switch (keyCode) {
		// Back closes the screen with the same slide as the back button and consumes the key.
		case KeyEvent.KEYCODE_BACK:
			{
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				result = true;
			}
			break;
		default:
			{
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent; paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
