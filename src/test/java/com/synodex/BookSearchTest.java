/*
 * Drives the search screen through Robolectric against the stub server started in setUp. It covers
 * three cases: a typed keyword sent with Enter, a keyword tapped in the keyword flow, and the
 * search button pressed with no keyword. Each test reads the list and tips views looked up once in
 * setUp. Where a background fetch is involved, the test polls through TestSupport.waitFor, which
 * idles the paused main looper until the fetched rows or the tips appear.
 */
package com.synodex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoto.keywordsflow.KeywordsFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchTest {
	private BookSearchActivity activity;
	private ListView list;
	private TextView tips;

	@Before
	public void setUp() {
		TestSupport.startServers();
		// setup() runs create, start and resume, so the views looked up next already exist.
		activity = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.searchbooklist);
		tips = (TextView) activity.findViewById(R.id.whatwewilldoforyou);
	}

	@Test
	public void typedKeywordWithEnterListsBooksAndRowOpensDetail() throws Exception {
		EditText edit = (EditText) activity.findViewById(R.id.keywordinput_edit);
		edit.setText("云中客");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter starts the fetch off the main thread, so the count is polled until rows arrive and
		// only then checked exactly.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);

		assertEquals(3, list.getAdapter().getCount());
		// Once results are shown, both the keyword flow and the tips view are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.raldara_act_keywordinput_keywords_flow).getVisibility());
		assertEquals(View.GONE, tips.getVisibility());
		// populateItems lays out the rows so getChildAt(0) is a real view for the click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookBriefActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("星河剑帝", next.getStringExtra("bookname"));
	}

	@Test
	public void tappedKeywordWithoutResultShowsTips() throws Exception {
		KeywordsFlow flow = (KeywordsFlow) activity.findViewById(R.id.raldara_act_keywordinput_keywords_flow);
		// The search starts at once: the list is visible before any wait, and the empty result
		// later brings up the tips.
		flow.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		TestSupport.waitFor(() -> tips.getVisibility() == View.VISIBLE);

		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.morebooks).getVisibility());
	}

	@Test
	public void emptyKeywordToastsAndFetchesNothing() {
		activity.findViewById(R.id.keywordinput_btn_search).performClick();

		assertEquals("您没有输入关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
		// The activity's running flag shows that no fetch thread was started.
		assertEquals(false, activity.thread2getnewbookisrunning);
	}
}
