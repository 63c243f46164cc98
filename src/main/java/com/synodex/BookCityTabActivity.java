/*
 * Hosts four tabs in an AnimationTabHost, each backed by its own activity launched from an Intent,
 * under a row of text buttons where the selected tab's button gets an underline background. A tab
 * can change in three ways: a button click, a horizontal fling seen by a GestureDetector, or the
 * initial selection in onCreate. Each way calls setCurrentTab, then go2this with the matching key,
 * then copies the host's current index into the static currenttab. initialBookstore must run
 * first, because it adds the tabs and fills the four index fields that all three ways read. On API
 * 14 and above, every touch on the activity passes through the gesture detector before normal
 * dispatch.
 */
package com.synodex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.synodex.helper.AnimationTabHost;

public class BookCityTabActivity extends TabActivity implements
		OnTouchListener, OnGestureListener {
	/**
	 * Static, so it is shared by every instance and readable from other classes; it stays -1 until
	 * initialBookstore reads the host's index.
	 */
	public static int currenttab = -1;// the current tab index;
	private LinearLayout newest_bookstore_linearlayout;
	private TextView newest_bookstore;
	private LinearLayout category_bookstore_linearlayout;
	private TextView category_bookstore;
	private LinearLayout search_bookstore_linearlayout;
	private TextView search_bookstore;
	private LinearLayout free_bookstore_linearlayout;
	private TextView free_bookstore;

	private Context context;
	/**
	 * These four stay -1 until initialBookstore sets them to 0 through 3, in the order the tabs
	 * are added; click and fling handlers read them only afterwards.
	 */
	private int firstTabIndex = -1;
	private int secondTabIndex = -1;
	private int thirdTabIndex = -1;
	private int fourthTabIndex = -1;

	/**
	 * Keys for go2this, compared with equals; a string outside these four leaves every button
	 * background as it was.
	 */
	private static final String NEWEST = "newest";
	private static final String CATEGORY = "category";
	private static final String SEARCH = "search";
	private static final String FREE = "free";
	private GestureDetector mGestureDetector;// implement gesture detector
	private int verticalMinDistance = 200;
	private int minVelocity = 150;

	AnimationTabHost tabHost;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		// initial the tab
		setContentView(R.layout.tab_top);
		// The cast requires the layout to declare an AnimationTabHost under android.R.id.tabhost;
		// any other TabHost type throws ClassCastException here.
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);

		// gesture detection
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.tab_top);
		// Long-clickable lets the layout claim ACTION_DOWN, so it keeps receiving the move and up
		// events of the gesture that the detector needs to see a fling.
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);

		// Must come after tabHost and context are set, and before the go2this call below.
		initialBookstore();
		/** the buttons view */
		newest_bookstore_linearlayout = (LinearLayout) findViewById(R.id.newest_bookstore_linearlayout);
		newest_bookstore = (TextView) findViewById(R.id.newest_bookstore);
		OnClickListener newest_bookstoreOnclick = new OnClickListener() {

			public void onClick(View v) {
				// Same three-step sequence as every other switch: select the tab, move the
				// underline, then record the index the host reports.
				tabHost.setCurrentTab(firstTabIndex);
				go2this(NEWEST);
				currenttab = tabHost.getCurrentTab();
			}
		};
		newest_bookstore.setOnClickListener(newest_bookstoreOnclick);

		category_bookstore_linearlayout = (LinearLayout) findViewById(R.id.category_bookstore_linearlayout);
		category_bookstore = (TextView) findViewById(R.id.category_bookstore);
		OnClickListener category_bookstoreOnclick = new OnClickListener() {

			public void onClick(View v) {
				tabHost.setCurrentTab(secondTabIndex);
				go2this(CATEGORY);
				currenttab = tabHost.getCurrentTab();
			}
		};
		category_bookstore.setOnClickListener(category_bookstoreOnclick);

		search_bookstore_linearlayout = (LinearLayout) findViewById(R.id.search_bookstore_linearlayout);
		search_bookstore = (TextView) findViewById(R.id.search_bookstore);
		OnClickListener search_bookstoreOnclick = new OnClickListener() {

			public void onClick(View v) {
				tabHost.setCurrentTab(thirdTabIndex);
				go2this(SEARCH);
				currenttab = tabHost.getCurrentTab();
			}
		};
		search_bookstore.setOnClickListener(search_bookstoreOnclick);

		free_bookstore_linearlayout = (LinearLayout) findViewById(R.id.free_bookstore_linearlayout);
		free_bookstore = (TextView) findViewById(R.id.free_bookstore);
		OnClickListener free_bookstoreOnclick = new OnClickListener() {

			public void onClick(View v) {
				tabHost.setCurrentTab(fourthTabIndex);
				go2this(FREE);
				currenttab = tabHost.getCurrentTab();
			}
		};
		free_bookstore.setOnClickListener(free_bookstoreOnclick);

		// No setCurrentTab is needed here, because TabHost selects the first tab added (index 0);
		// only the underline has to be set to match it.
		go2this(NEWEST);
		tabHost.setOpenAnimation(true);
	}

	/**
	 * underline the button of the selected tab
	 */
	protected void go2this(String str) {
		// Exactly one layout gets the underline resource and the other three are cleared with a
		// null drawable, so at most one button looks selected.
		if (str.equals(NEWEST)) {
			newest_bookstore_linearlayout
					.setBackgroundResource(R.drawable.bookcity_tab_item_underline);
			category_bookstore_linearlayout.setBackgroundDrawable(null);
			search_bookstore_linearlayout.setBackgroundDrawable(null);
			free_bookstore_linearlayout.setBackgroundDrawable(null);
		} else if (str.equals(CATEGORY)) {
			newest_bookstore_linearlayout.setBackgroundDrawable(null);
			category_bookstore_linearlayout
					.setBackgroundResource(R.drawable.bookcity_tab_item_underline);
			search_bookstore_linearlayout.setBackgroundDrawable(null);
			free_bookstore_linearlayout.setBackgroundDrawable(null);
		} else if (str.equals(SEARCH)) {
			newest_bookstore_linearlayout.setBackgroundDrawable(null);
			category_bookstore_linearlayout.setBackgroundDrawable(null);
			search_bookstore_linearlayout
					.setBackgroundResource(R.drawable.bookcity_tab_item_underline);
			free_bookstore_linearlayout.setBackgroundDrawable(null);
		} else if (str.equals(FREE)) {
			newest_bookstore_linearlayout.setBackgroundDrawable(null);
			category_bookstore_linearlayout.setBackgroundDrawable(null);
			search_bookstore_linearlayout.setBackgroundDrawable(null);
			free_bookstore_linearlayout
					.setBackgroundResource(R.drawable.bookcity_tab_item_underline);
		}
	}

	/**
	 * create the four tabs
	 */
	protected void initialBookstore() {
		// tab1
		Intent tab1 = new Intent(context, BookRankActivity.class);
		TabSpec tab1Spec = tabHost
				.newTabSpec("newest_bookstore")
				.setIndicator("newest_bookstore",
						getResources().getDrawable(R.drawable.tab_bg))
				.setContent(tab1);
		tabHost.addTab(tab1Spec);
		// Indices follow add order: the first addTab call yields index 0, the fourth yields 3.
		firstTabIndex = 0;

		// tab2
		Intent tab2 = new Intent(context, BookCategoryActivity.class);
		TabSpec tab2Spec = tabHost
				.newTabSpec("category_bookstore")
				.setIndicator("category_bookstore",
						getResources().getDrawable(R.drawable.tab_bg))
				.setContent(tab2);
		tabHost.addTab(tab2Spec);
		secondTabIndex = 1;

		// tab3
		Intent tab3 = new Intent(context, BookSearchActivity.class);
		TabSpec tab3Spec = tabHost
				.newTabSpec("search_bookstore")
				.setIndicator("search_bookstore",
						getResources().getDrawable(R.drawable.tab_bg))
				.setContent(tab3);
		tabHost.addTab(tab3Spec);
		thirdTabIndex = 2;

		// tab4
		Intent tab4 = new Intent(context, FreeActivity.class);
		TabSpec tab4Spec = tabHost
				.newTabSpec("free_bookstore")
				.setIndicator("free_bookstore",
						getResources().getDrawable(R.drawable.tab_bg))
				.setContent(tab4);
		tabHost.addTab(tab4Spec);
		fourthTabIndex = 3;

		// After the first addTab the host has already selected index 0, so this sets currenttab to
		// 0.
		currenttab = tabHost.getCurrentTab();
	}

	/**
	 * override some callbacks for gesture detector
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false makes the detector report ACTION_DOWN as unhandled, so
		// dispatchTouchEvent still passes the down to child views and the buttons stay tappable.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = true;
		// Horizontal over vertical travel. For example, dx 300 and dy 100 give 3.0, which passes
		// the 2.5 test; dx 200 and dy 100 give 2.0, which is ignored. With no travel at all, 0/0
		// is NaN and both direction tests fail.
		float rate = Math.abs(e1.getX() - e2.getX())
				/ Math.abs(e1.getY() - e2.getY());

		// The finger moved left (start X is greater than end X), so the next tab opens; on the
		// fourth tab no branch matches and result stays true.
		if (e1.getX() - e2.getX() > 0 && (rate - 2.5 > 0)) {
			if (tabHost.getCurrentTab() == firstTabIndex) {
				tabHost.setCurrentTab(secondTabIndex);
				go2this(CATEGORY);
				currenttab = tabHost.getCurrentTab();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}

			else if (tabHost.getCurrentTab() == secondTabIndex) {
				tabHost.setCurrentTab(thirdTabIndex);
				go2this(SEARCH);
				currenttab = tabHost.getCurrentTab();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}

			else if (tabHost.getCurrentTab() == thirdTabIndex) {
				tabHost.setCurrentTab(fourthTabIndex);
				go2this(FREE);
				currenttab = tabHost.getCurrentTab();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		} else if (e1.getX() - e2.getX() < 0 && (rate - 2.5 > 0)) {

			if (tabHost.getCurrentTab() == fourthTabIndex) {
				tabHost.setCurrentTab(thirdTabIndex);
				go2this(SEARCH);
				currenttab = tabHost.getCurrentTab();
			}

			else if (tabHost.getCurrentTab() == thirdTabIndex) {
				tabHost.setCurrentTab(secondTabIndex);
				go2this(CATEGORY);
				currenttab = tabHost.getCurrentTab();
			}

			else if (tabHost.getCurrentTab() == secondTabIndex) {
				tabHost.setCurrentTab(firstTabIndex);
				go2this(NEWEST);
				currenttab = tabHost.getCurrentTab();

			} else
				result = false;// go back
		} else
			result = false;// go back

		// dispatchTouchEvent uses this value to decide whether the event is consumed before child
		// views see it.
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

	/**
	 * To listen the motion event of the tab layout to do
	 * mGestureDetector.onTouchEvent(event)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Below API 14 neither this method nor dispatchTouchEvent feeds the detector, so swiping
		// between tabs only works on API 14 and above.
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return mGestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A recognized fling returns true without calling super, so child views never get that
			// event; anything else follows normal dispatch.
			if (!mGestureDetector.onTouchEvent(ev))
				return super.dispatchTouchEvent(ev);
			else
				return true;
		} else
			return super.dispatchTouchEvent(ev);
	}

}
