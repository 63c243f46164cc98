/*
 * Searches books by a typed or tapped keyword and lists the results, opening a detail screen for a
 * tapped row. The search button and the Enter key clear earlier results and start MyThread, which
 * queries the server off the UI thread. MyThread then posts Myrunnable through handler to apply
 * the results and switch the tips, loading and list views. thread2getnewbookisrunning is set
 * before those two paths start a thread and is cleared at the end of Myrunnable.run. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, refreshes the adapter's
 * collected-book list from the database.
 */
package com.synodex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synodex.basic.reader.util.CustomToast;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.parser.Book;
import com.synodex.helper.BookListAdapter;
import com.dravoto.keywordsflow.KeywordsFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookSearchActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout morebooks;
	protected ListView listview;
	private EditText editText;
	private ImageView searchaction;
	private List<Book> booklist;
	public List<Book> localbooklist;
	protected BookListAdapter listItemAdapter;
	private Handler handler;
	private Myrunnable myrunnable;
	public boolean thread2getnewbookisrunning = false;
	private KeywordsFlow keywordsFlow;
	protected InputMethodManager imm;
	protected ArrayList<HashMap<String, Object>> listItem;
	protected String keywords;
	private MessageReceiver messageReceiver;
	private TextView whatwedo;

	/**
	 * Appends localbooklist to booklist and one row map per book to listItem in the same order, so
	 * a row position indexes booklist in the click handler; Myrunnable calls it on the UI thread.
	 */
	public void load() {
		listview.setVisibility(View.VISIBLE);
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
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booksearch);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.raldara_act_keywordinput_keywords_flow);
		context = this.getApplicationContext();
		editText = (EditText) findViewById(R.id.keywordinput_edit);
		searchaction = (ImageView) findViewById(R.id.keywordinput_btn_search);
		searchaction.setOnClickListener(getsearchactiononclick());

		morebooks = (LinearLayout) findViewById(R.id.morebooks);
		whatwedo = (TextView) findViewById(R.id.whatwewilldoforyou);
		listview = (ListView) findViewById(R.id.searchbooklist);
		booklist = new ArrayList<Book>();
		localbooklist = new ArrayList<Book>();

		listItem = new ArrayList<HashMap<String, Object>>();
		listItemAdapter = new BookListAdapter(context, listItem,
				R.layout.booklist_item, new String[] { "ItemTile",
						"ItemAuthor", "ItemIntroduction" }, new int[] {
						R.id.title, R.id.author, R.id.other }, booklist);
		listview.setAdapter(listItemAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setTitle("点击第" + arg2 + "个项目");
				int i = arg2;
				Intent intent = new Intent(
						BookSearchActivity.this.getApplicationContext(),
						BookBriefActivity.class);
				intent.putExtra("categoryname", "");
				// The category id is read from the tapped book, while the category name is sent
				// empty.
				intent.putExtra("categoryid", booklist.get(i).getCategoryId());
				intent.putExtra("bookname", booklist.get(i).getName());
				intent.putExtra("bookid", booklist.get(i).getId());
				intent.putExtra("author", booklist.get(i).getAuthor());
				intent.putExtra("introduction", booklist.get(i)
						.getIntroduction());
				intent.putExtra("issuestate", booklist.get(i).getIssuestate());
				intent.putExtra("coverid", booklist.get(i).getCoverid());
				intent.putExtra("coverAddr", booklist.get(i).getCoverAddr());
				startActivity(intent);
			}
		});
		morebooks.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		myrunnable = new Myrunnable();
		handler = new Handler();
		imm = (InputMethodManager) BookSearchActivity.this
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		editText.setOnKeyListener(onKey);
		messageReceiver = new MessageReceiver();
		// The receiver stays registered for the activity's whole lifetime and is removed in
		// onDestroy.
		IntentFilter mf = new IntentFilter("MESSAGERECEIVER_BOOKID");
        registerReceiver(messageReceiver, mf);
        com.dravoto.KeywordsActivity.launchsearch(this);
        // Taps on words in the keyword flow reach this activity's onClick, which searches with the
        // tapped text.
        com.dravoto.Config.keywordsFlow.setOnItemClickListener(this);
        keywordsFlow.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
	}

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BookCollectDBHandler dbHandler = new BookCollectDBHandler(context);
                listItemAdapter.setCollectbooklist(dbHandler.getBookList(context));
                dbHandler.destroy();
                listItemAdapter.notifyDataSetChanged();
            }catch (Exception e){}
        }
    }

	private View.OnKeyListener onKey = new View.OnKeyListener() {
		// Handles only the Enter key and consumes it, while other keys return false so the
		// EditText processes them. The key action is not checked, so both the down and the up
		// event of one press arrive here. While the fetch runs, the second event only hides the
		// keyboard.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				whatwedo.setVisibility(View.GONE);
				if(thread2getnewbookisrunning){
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					return true;
				}
				else{
					thread2getnewbookisrunning = true;
				}
				keywords = editText.getText().toString();
				if (keywords != null&&!keywords.equals("")) {
					keywordsFlow.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					morebooks.setVisibility(View.VISIBLE);
					// Earlier results are cleared before the new search, so load fills an empty
					// list.
					booklist.clear();
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					MyThread mythread = new MyThread();
					mythread.start();
					
				} else {
					// An empty keyword starts no thread, so the flag set above is cleared again.
					new CustomToast(context).show("您没有输入关键词", 300);
					thread2getnewbookisrunning = false;
					return true;
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			keywords = ((TextView) v).getText().toString();
			keywordsFlow.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			morebooks.setVisibility(View.VISIBLE);
			MyThread mythread = new MyThread();
			mythread.start();
		}
	}

	/**
	 * Builds the search button listener, which takes the same steps as the Enter key handler.
	 */
	private View.OnClickListener getsearchactiononclick() {
		View.OnClickListener searchactiononclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whatwedo.setVisibility(View.GONE);
				if(thread2getnewbookisrunning){
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					return;
				}
				else{
					thread2getnewbookisrunning = true;
				}
				keywords = editText.getText().toString();
				if (keywords != null&&!keywords.equals("")) {
					keywordsFlow.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					morebooks.setVisibility(View.VISIBLE);
					booklist.clear();
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					MyThread mythread = new MyThread();
					mythread.start();
					
				} else {
					new CustomToast(context).show("您没有输入关键词", 300);
					thread2getnewbookisrunning = false;
					return;
				}
			}
		};
		return searchactiononclick;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
	
	private class MyThread extends Thread {
		@Override
		public void run() {
			// Spaces in the keywords become underscores before the URL is built, so "old man sea"
			// is sent as "old_man_sea".
			localbooklist = com.synodex.basic.server.net.NovelInfo
					.getsearchBookList(
							context,
							com.synodex.basic.server.net.NovelInfo
									.getUrl2searchBooklist(keywords.replace(" ","_")));
			// Null or empty results set only the tips flag, so Myrunnable skips load and shows
			// whatwedo.
			if (localbooklist == null || localbooklist.size() == 0) {
				myrunnable.setistips(true);
			} else {
				myrunnable.setisload(true);
				myrunnable.setistips(false);
			}
			handler.post(myrunnable);
			super.run();
		}
	}

	/**
	 * Carries the outcome of one fetch from MyThread to the UI thread; reset clears both flags
	 * after each run so the instance can be reused.
	 */
	private class Myrunnable implements Runnable {
		public boolean isload = false;
		private boolean showtips = false;

		private void reset() {
			isload = false;
			showtips = false;
		}

		public void run() {
			if (isload) {
				load();
			}
			if (showtips) {
				whatwedo.setVisibility(View.VISIBLE);
			} else {
				whatwedo.setVisibility(View.GONE);
			}
			// The loading view is hidden whether or not results arrived.
			morebooks.setVisibility(View.GONE);
			reset();
			// Cleared only after the results are applied, so a search from the button or the Enter
			// key cannot overlap this one.
			thread2getnewbookisrunning = false;
		}

		public void setisload(boolean isload) {
			this.isload = isload;
		}

		public void setistips(boolean showtips) {
			this.showtips = showtips;
		}
	}
	@Override
	protected void onPause() {
		// Hides the tips and the keyboard when the screen is left, then reports the pause to the
		// analytics library.
		whatwedo.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
