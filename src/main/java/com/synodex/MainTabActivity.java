/*
 * Hosts four child activities as tabs in an AnimationTabHost and keeps a custom bottom bar of
 * LinearLayout and RadioButton pairs in step with the selected tab. initialBookShelf adds the tabs
 * and fixes their indices 0 to 3. After that, every tab change made here (bar buttons, horizontal
 * flings, the initial selection) calls setCurrentTab and then go2this with the matching name,
 * which repaints the bar. Flings are detected by one GestureDetector, fed from the bar's touch
 * listener and, on Ice Cream Sandwich and later, from dispatchTouchEvent before child views see
 * the event. Back must be pressed twice to finish, and resume and pause are reported to the Umeng
 * analytics agent.
 */
package com.synodex;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.synodex.helper.AnimationTabHost;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends TabActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private static final String BOOKSTAND = "bookstand";
	private static final String BOOKCITY = "bookcity";
	private static final String BOOKFRIEND = "bookfriend";
	private static final String MORE = "more";

	private LinearLayout linearButton_bookstand;
	private LinearLayout linearButton_bookcity;
	private LinearLayout linearButton_bookfriend;
	private LinearLayout linearButton_more;

	private RadioButton radioButton_bookstand;
	private RadioButton radioButton_bookcity;
	private RadioButton radioButton_bookfriend;
	private RadioButton radioButton_more;

	private GestureDetector mGestureDetector;

	AnimationTabHost tabHost;

	/**
	 * Tab positions stay -1 until initialBookShelf sets them in the order the tabs are added.
	 */
	private int first_tab_index = -1;
	private int second_tab_index = -1;
	private int third_tab_index = -1;
	private int fourth_tab_index = -1;

	private int verticalMinDistance = 200;
	private int minVelocity = 150;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initiateActivity();

		MobclickAgent.setDebugMode(true);
	}

	/**
	 * Back-press state shared with dispatchKeyEvent: 0 means the next Back shows the hint, 1 means
	 * the next Back finishes; a delayed task puts it back to 0.
	 */
	public int count = 0;

	private void initiateActivity() {
		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		setContentView(R.layout.tab_bottom);
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		mGestureDetector = new GestureDetector(this);
		LinearLayout mGestureView = (LinearLayout) findViewById(R.id.tabbottom);
		mGestureView.setOnTouchListener(this);
		// A long-clickable view consumes ACTION_DOWN in its own onTouchEvent when the listener
		// returns false, so it keeps receiving the rest of the gesture the detector needs.
		mGestureView.setLongClickable(true);
		// The tabs and index fields must exist before any click listener or the initial selection
		// below calls setCurrentTab.
		initialBookShelf();
		linearButton_bookstand = (LinearLayout) findViewById(R.id.linear_button_bookstand);

		radioButton_bookstand = (RadioButton) findViewById(R.id.radio_button_bookstand);
		// Each button switches the host first, then go2this repaints the bar; every tab change in
		// this class uses the same pair of calls so the bar never disagrees with the host.
		View.OnClickListener radioOnclick1 = new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(first_tab_index);
				go2this(BOOKSTAND);
			}
		};
		radioButton_bookstand.setOnClickListener(radioOnclick1);

		linearButton_bookcity = (LinearLayout) findViewById(R.id.linear_button_bookcity);

		radioButton_bookcity = (RadioButton) findViewById(R.id.radio_button_bookcity);
		View.OnClickListener radioOnclick2 = new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(second_tab_index);
				go2this(BOOKCITY);
			}
		};
		radioButton_bookcity.setOnClickListener(radioOnclick2);

		linearButton_bookfriend = (LinearLayout) findViewById(R.id.linear_button_community);

		radioButton_bookfriend = (RadioButton) findViewById(R.id.radio_button_community);
		View.OnClickListener radioOnclick3 = new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(third_tab_index);
				go2this(BOOKFRIEND);
			}
		};
		radioButton_bookfriend.setOnClickListener(radioOnclick3);

		linearButton_more = (LinearLayout) findViewById(R.id.linear_button_more);

		radioButton_more = (RadioButton) findViewById(R.id.radio_button_more);
		View.OnClickListener radioOnclick4 = new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(fourth_tab_index);
				go2this(MORE);
			}
		};
		radioButton_more.setOnClickListener(radioOnclick4);
		// Start on the first tab with its button already highlighted.
		tabHost.setCurrentTab(first_tab_index);
		go2this(BOOKSTAND);
		tabHost.setOpenAnimation(true);
	}

	/**
	 * Highlights the named tab's button with the accent background and white text, and clears the
	 * background, dims the text and unchecks the other three; a name matching no constant leaves
	 * the bar unchanged.
	 */
	protected void go2this(String mTabName) {
		if (mTabName.equals(BOOKSTAND)) {
			linearButton_bookstand.setBackgroundColor(0xFFEF7600);
			linearButton_bookcity.setBackgroundDrawable(null);
			linearButton_bookfriend.setBackgroundDrawable(null);
			linearButton_more.setBackgroundDrawable(null);
			radioButton_bookstand.setTextColor(Color.WHITE);
			radioButton_bookcity.setTextColor(0xff999999);
			radioButton_bookfriend.setTextColor(0xff999999);
			radioButton_more.setTextColor(0xff999999);
			radioButton_bookstand.setChecked(true);
			radioButton_bookcity.setChecked(false);
			radioButton_bookfriend.setChecked(false);
			radioButton_more.setChecked(false);
		} else if (mTabName.equals(BOOKCITY)) {
			linearButton_bookstand.setBackgroundDrawable(null);
			linearButton_bookcity.setBackgroundColor(0xFFEF7600);
			linearButton_bookfriend.setBackgroundDrawable(null);
			linearButton_more.setBackgroundDrawable(null);
			radioButton_bookstand.setTextColor(0xff999999);
			radioButton_bookcity.setTextColor(Color.WHITE);
			radioButton_bookfriend.setTextColor(0xff999999);
			radioButton_more.setTextColor(0xff999999);
			radioButton_bookstand.setChecked(false);
			radioButton_bookcity.setChecked(true);
			radioButton_bookfriend.setChecked(false);
			radioButton_more.setChecked(false);
		} else if (mTabName.equals(BOOKFRIEND)) {
			linearButton_bookstand.setBackgroundDrawable(null);
			linearButton_bookcity.setBackgroundDrawable(null);
			linearButton_bookfriend.setBackgroundColor(0xFFEF7600);
			linearButton_more.setBackgroundDrawable(null);
			radioButton_bookstand.setTextColor(0xff999999);
			radioButton_bookcity.setTextColor(0xff999999);
			radioButton_bookfriend.setTextColor(Color.WHITE);
			radioButton_more.setTextColor(0xff999999);
			radioButton_bookstand.setChecked(false);
			radioButton_bookcity.setChecked(false);
			radioButton_bookfriend.setChecked(true);
			radioButton_more.setChecked(false);
		} else if (mTabName.equals(MORE)) {
			linearButton_bookstand.setBackgroundDrawable(null);
			linearButton_bookcity.setBackgroundDrawable(null);
			linearButton_bookfriend.setBackgroundDrawable(null);
			linearButton_more.setBackgroundColor(0xFFEF7600);
			radioButton_bookstand.setTextColor(0xff999999);
			radioButton_bookcity.setTextColor(0xff999999);
			radioButton_bookfriend.setTextColor(0xff999999);
			radioButton_more.setTextColor(Color.WHITE);
			radioButton_bookstand.setChecked(false);
			radioButton_bookcity.setChecked(false);
			radioButton_bookfriend.setChecked(false);
			radioButton_more.setChecked(true);
		}
	}

	protected void initialBookShelf() {

		// Each tab's tag and indicator text is its activity name; the indicator is never shown
		// because the custom bar replaces it.
		Intent mIntent = new Intent(this, BookShelfActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("BookShelfActivity")
				.setIndicator("BookShelfActivity", null).setContent(mIntent);
		tabHost.addTab(tabSpec);
		first_tab_index = 0;

		mIntent = new Intent(this, BookCityTabActivity.class);
		tabSpec = tabHost.newTabSpec("BookStoreTabActivity")
				.setIndicator("BookStoreTabActivity", null).setContent(mIntent);
		tabHost.addTab(tabSpec);
		second_tab_index = 1;

		mIntent = new Intent(this, BookFriendActivity.class);
		tabSpec = tabHost.newTabSpec("BookFriendActivity")
				.setIndicator("BookFriendActivity", null).setContent(mIntent);
		tabHost.addTab(tabSpec);
		third_tab_index = 2;

		mIntent = new Intent(this, MoreActivity.class);
		tabSpec = tabHost.newTabSpec("MoreActivity")
				.setIndicator("MoreActivity", null).setContent(mIntent);
		tabHost.addTab(tabSpec);
		fourth_tab_index = 3;
	}

	/**
	 * Returning false keeps the detector from claiming ACTION_DOWN, so dispatchTouchEvent still
	 * passes the down event to child views.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Ratio of horizontal to vertical travel: 300 px across and 100 px down gives 3.0, which
		// passes the 2.5 test; 200 across and 100 down gives 2.0 and is ignored; no vertical
		// travel gives Infinity and passes.
		float rate = Math.abs(e1.getX() - e2.getX())
				/ Math.abs(e1.getY() - e2.getY());
		// A positive difference means the finger ended left of where it started, which moves to
		// the next tab.
		if (e1.getX() - e2.getX() > 0) {
			if (rate - 2.5 > 0) {
				if (tabHost.getCurrentTab() == first_tab_index) {
					tabHost.setCurrentTab(second_tab_index);
					go2this(BOOKCITY);
					return true;
				} else if (tabHost.getCurrentTab() == second_tab_index) {
					// Leaving the second tab forward is allowed only when
					// BookCityTabActivity.currenttab is at least 3; otherwise false lets the fling
					// go on to the child views.
					if (BookCityTabActivity.currenttab < 3) {
						return false;
					}					
					else{
						tabHost.setCurrentTab(third_tab_index);
						go2this(BOOKFRIEND);
						return true;
					}
					
				} else if (tabHost.getCurrentTab() == third_tab_index) {
					tabHost.setCurrentTab(fourth_tab_index);
					go2this(MORE);
					return true;
				}
			}
		} else if (e1.getX() - e2.getX() < 0) {

			if (rate - 2.5 > 0) {
				if (tabHost.getCurrentTab() == fourth_tab_index) {
					tabHost.setCurrentTab(third_tab_index);
					go2this(BOOKFRIEND);
					return true;
				} else if (tabHost.getCurrentTab() == third_tab_index) {
					tabHost.setCurrentTab(second_tab_index);
					go2this(BOOKCITY);
					return true;
				} else if (tabHost.getCurrentTab() == second_tab_index) {
					// Going back to the first tab needs BookCityTabActivity.currenttab below 1;
					// otherwise the fling is left for the child views.
					if (BookCityTabActivity.currenttab >= 1) {
						return false;
					}
					else{
						tabHost.setCurrentTab(first_tab_index);
						go2this(BOOKSTAND);
						return true;
					}
				} else if (tabHost.getCurrentTab() == first_tab_index) {
					// A rightward fling on the first tab is consumed without changing tabs.
					return true;
				}
			}

		}
		// Reached for steep or purely vertical flings, zero horizontal travel, or a leftward fling
		// on the last tab.
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Below Ice Cream Sandwich no gestures are detected here; events go to the activity's own
		// onTouchEvent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return mGestureDetector.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The detector returns true when onFling switched tabs; that event is then swallowed
			// and never reaches the child views.
			if (!mGestureDetector.onTouchEvent(event)) {
				return super.dispatchTouchEvent(event);
			} else {
				return true;
			}
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	protected void onDestroy() {
		System.exit(0);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can bracket each visible session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// Back must be pressed twice within five seconds to exit.
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down events are always consumed here, so the superclass never handles them.
		boolean res = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (count == 0) {
				count++;
				Toast.makeText(getApplicationContext(), "再按一次退出飞阅小说",
						Toast.LENGTH_SHORT).show();
				// The Handler posts to the main thread; 5000 ms after the first press count
				// returns to 0, so a later Back shows the hint again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						count = 0;
					}
				}, 5000);
			} else {
				finish();
			}
		} else {
			// Other keys and the Back key-up event go through normal dispatch.
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}
}
