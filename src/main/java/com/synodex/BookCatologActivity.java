/*
 * Shows the chapter catalog of one book chosen on an earlier screen and keeps it current. onCreate
 * reads the book's details from the Intent extras, registers a receiver for catalog updates, and
 * builds a Runnable2chapterlist that holds the catalog views and book data. Chapter lists are
 * fetched by Thread2getchapterlist, which gets that runnable and the main-thread handler: onResume
 * starts one in cache-first mode on first show, and the refresh icon starts one in update mode.
 * Later resumes and matching broadcasts post the runnable again instead of fetching. Horizontal
 * flings anywhere on the screen close it.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synodex.basic.reader.dao.FileRecordDao;
import com.synodex.basic.reader.dao.SettingDao;
import com.synodex.basic.reader.dialog.LoadingDialog;
import com.synodex.basic.reader.pojo.FileRecord;
import com.synodex.basic.server.db.ChapterDBHandler;
import com.synodex.basic.server.parser.Chapter;
import com.synodex.helper.Runnable2chapterlist;
import com.synodex.helper.Thread2getchapterlist;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BookCatologActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private PullToRefreshListView list;
	private String categoryname, bookname, author, introduction, issuestate;
	private int categoryid;
	private int bookid;

	/**
	 * Created in onCreate on the main thread, so runnables posted to it, by this class or the
	 * fetch threads, run on the UI thread.
	 */
	public Handler handler;

	private LoadingDialog loadingDialog;

	private TextView textViewcount;

	private LinearLayout contentlinearlayout; // 整个章节页面

	private Context context;

	private List<Chapter> chapterlist;

	private Runnable2chapterlist runnable2chapterlist;

	/**
	 * Pull, refreshing and release labels handed to the list's loading layout in onCreate.
	 */
	protected CharSequence firstlabel = "更新", thirdlabel = "正在更新",
			secondlabel = "松开立即更新、往回拉则取消";

	private CatologUpateMessageReceiver catologupdatemessageReceiver;

	private ImageView profile_header_back;

	private int chapterNum = 0;

	private List<FileRecord> fileRecordlist = new ArrayList<FileRecord>();

	private FileRecordDao fileRecordDao;

	private SettingDao settingDao;

	/**
	 * Reacts to the "CatologUpdate" broadcast by reposting runnable2chapterlist, but only when the
	 * BookID extra, a string, equals this screen's bookid as text, e.g. "42" for 42.
	 */
	public class CatologUpateMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String localbookid = intent.getStringExtra("BookID");
			if (localbookid.equals(bookid + "")) {
				handler.post(runnable2chapterlist);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog);

		catologupdatemessageReceiver = new CatologUpateMessageReceiver();
		IntentFilter intentFilter = new IntentFilter("CatologUpdate");
		// Registered here and unregistered in onDestroy, so it stays active while the activity is
		// in the background.
		registerReceiver(catologupdatemessageReceiver, intentFilter);

		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.novel_catalog_view);
		// Long-clickable so the layout keeps receiving the touch stream the gesture detector
		// needs.
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);

		context = getApplicationContext();

		loadingDialog = new LoadingDialog(BookCatologActivity.this,
				R.style.loadingDialog);
		loadingDialog.textInfo = "获取最新目录中";
		// The launching Intent must carry these extras; getExtras() returns null when it has none,
		// and every read here would then throw.
		categoryname = getIntent().getExtras().getString("categoryname");
		categoryid = getIntent().getExtras().getInt("categoryid");
		bookname = getIntent().getExtras().getString("bookname");
		bookid = getIntent().getExtras().getInt("bookid");
		author = getIntent().getExtras().getString("author");
		introduction = getIntent().getExtras().getString("introduction");
		issuestate = getIntent().getExtras().getString("issuestate");

		TextView textView = (TextView) findViewById(R.id.novel_name_text);
		textView.setText(bookname);

		ImageView update = (ImageView) findViewById(R.id.update_novel);
		update.setVisibility(View.VISIBLE);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				loadingDialog.show();

				Thread2getchapterlist thread2getchapterlist = new Thread2getchapterlist(
						context, bookid, categoryid, runnable2chapterlist,
						handler, "update");
				thread2getchapterlist.start();

			}
		});

		textViewcount = (TextView) findViewById(R.id.chapter_count_text);
		contentlinearlayout = (LinearLayout) findViewById(R.id.chaptercontent);
		contentlinearlayout.setVisibility(View.GONE);

		// Each book has its own chapter table, named from the base name plus the suffix format
		// applied to bookid.
		String tabelName = ChapterDBHandler.myTableName
				+ String.format(ChapterDBHandler.suffix, bookid);
		// The loading dialog is shown when no chapter table exists yet or the check itself fails,
		// since the first fetch then has no cached data to display.
		try {
			ChapterDBHandler chapterDBHandler = new ChapterDBHandler(context);
			if (!chapterDBHandler.IsTableExist(tabelName)) {
				loadingDialog.show();
			}
			chapterDBHandler.destroy();
		} catch (Exception e) {
			loadingDialog.show();
		}

		list = (PullToRefreshListView) findViewById(R.id.novel_catalog_listview);
		// BOTH enables pulling from either end of the list.
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setAnimation(null);

		list.getLoadingLayoutProxy().setPullLabel(firstlabel);
		list.getLoadingLayoutProxy().setRefreshingLabel(thirdlabel);
		list.getLoadingLayoutProxy().setReleaseLabel(secondlabel);

		handler = new Handler();
		// The runnable is built only after handler and the list views exist; it receives the views
		// and book data it fills when posted.
		runnable2chapterlist = new Runnable2chapterlist(BookCatologActivity.this, textViewcount,
				contentlinearlayout, loadingDialog, list, categoryname,
				categoryid, bookname, bookid, author, introduction, issuestate);

		profile_header_back = (ImageView) findViewById(R.id.profile_header_back);
		profile_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		});

	}

	@Override
	protected void onDestroy() {
		thread2getchapterlist = null;
		unregisterReceiver(catologupdatemessageReceiver);
		super.onDestroy();

	}

	private int verticalMinDistance = 200;

	private int minVelocity = 150;

	private GestureDetector mGestureDetector;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Absolute distances between the start and end points of the fling.
		float xpiancha = Math.abs(e1.getX() - e2.getX());
		float ypiancha = Math.abs(e1.getY() - e2.getY());

		// Worked example: a fling 300 px across and 100 px down gives 3.0 - 2.5 > 0 and closes the
		// page; a purely horizontal fling divides by zero to Infinity and also passes, while a
		// zero-length one gives NaN and fails.
		boolean tag = false;
		// Only mostly horizontal swipes close the page
		if (xpiancha / ypiancha - 2.5 > 0) {
			// A positive start-minus-end X means a right-to-left swipe, which gets the slide-left
			// animation; the opposite direction gets the slide-right animation also used by the
			// back icon.
			if (e1.getX() - e2.getX() > 0) {
				tag = true;
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			} else if (e1.getX() - e2.getX() < 0) {
				tag = true;
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		}
		return tag;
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
	public boolean onTouch(View arg0, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
			// Every touch goes to the gesture detector before the views; only when it consumes the
			// event, as on a closing fling, is normal dispatch skipped.
			return mGestureDetector.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		// thread2getchapterlist is null only before the first resume and after onDestroy, so the
		// cache-first fetch runs once per instance.
		if (thread2getchapterlist == null) {
			thread2getchapterlist = new Thread2getchapterlist(context, bookid,
					categoryid, runnable2chapterlist, handler,
					"cache first");

			thread2getchapterlist.start();

		} else {

			fileRecordDao = new FileRecordDao(this);
			settingDao = new SettingDao(this);

			// The first record's chapter count is used; with no records chapterNum keeps its last
			// value, initially 0.
			fileRecordlist = fileRecordDao.getList(bookid);
			if (fileRecordlist.size() > 0) {
				chapterNum = fileRecordlist.get(0).getChapterNum();
			}
			fileRecordDao.close();
			settingDao.close();
			
			// Redraws only on a change, e.g. the record says 12 chapters and the runnable shows
			// 10.
			if (chapterNum != runnable2chapterlist.getChapterNum()) {
				handler.post(runnable2chapterlist);
			}
		}

		super.onResume();
		MobclickAgent.onResume(this);

	}

	/**
	 * Holds the cache-first fetch thread; the update button's threads are not kept here.
	 */
	private Thread2getchapterlist thread2getchapterlist = null;

}
