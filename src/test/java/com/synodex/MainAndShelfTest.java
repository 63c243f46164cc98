/*
 * Covers the main tab screen, the book-city tabs and the bookshelf under Robolectric against the
 * stub server. Tab tests drive clicks, synthetic swipes and the back key, then read the TabHost,
 * radio buttons and button backgrounds. Shelf tests first store books through
 * BookCollectDBHandler, then build the shelf and check its cover grid, the list mode behind
 * mode_switch, pull refresh of chapter lists, and what the download service leaves in the
 * database, disk cache, notification and row icon. findList reaches the ListView inside the
 * pull-to-refresh view held by the holder layout.
 */
package com.synodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.db.ChapterDBHandler;
import com.synodex.basic.server.dl.DlService;
import com.synodex.basic.server.parser.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainAndShelfTest {

	/**
	 * The application context, shared by the database handlers, the disk cache and the
	 * notification manager.
	 */
	private Context context;

	@Before
	public void setUp() {
		TestSupport.startServers();
		context = RuntimeEnvironment.getApplication();
	}

	/** A horizontal swipe from x1 to x2 across the activity, as the finger would give it. */
	private static void swipe(Activity activity, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		// Two moves go through the midpoint and the end, with y drifting by 5 so the gesture stays
		// horizontal; for example 60 to 300 gives moves at 180 and 300.
		float[] xs = { x1, (x1 + x2) / 2, x2 };
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
		for (int i = 1; i < 3; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], 205, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, 205, 0));
	}

	@Test
	public void bottomButtonsAndFlingSwitchTabsAndBackTwiceExits() {
		Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// The first tab after setup hosts the bookshelf activity.
		assertEquals(BookShelfActivity.class.getName(),
				shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());

		main.findViewById(R.id.radio_button_more).performClick();
		assertEquals(3, tabHost.getCurrentTab());
		// The selected bottom button's container gets a colour background and the others lose
		// theirs.
		assertEquals(0xFFEF7600, ((ColorDrawable) main.findViewById(R.id.linear_button_more).getBackground()).getColor());
		assertNull(main.findViewById(R.id.linear_button_bookstand).getBackground());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button_more)).isChecked());

		swipe(main, 60, 300); // finger moving right: one tab back
		assertEquals(2, tabHost.getCurrentTab());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button_community)).isChecked());
		assertEquals(BookFriendActivity.class.getName(),
				shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only toasts; after idling six seconds the next back counts as a first
		// press again, so only the third, right after it, finishes the activity.
		main.dispatchKeyEvent(back);
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // too late: starts over
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void bookCityTopTabsSwitchByClickAndFling() {
		Activity city = Robolectric.buildActivity(BookCityTabActivity.class).setup().get();
		TabHost tabHost = (TabHost) city.findViewById(android.R.id.tabhost);
		// Clicking the category button selects tab 1 and moves the highlight background to its
		// container.
		city.findViewById(R.id.category_bookstore).performClick();
		assertEquals(1, tabHost.getCurrentTab());
		assertTrue(city.findViewById(R.id.category_bookstore_linearlayout).getBackground() != null);
		assertNull(city.findViewById(R.id.newest_bookstore_linearlayout).getBackground());

		swipe(city, 300, 40); // finger moving left: next tab
		// currenttab is read as a static field of the activity, and the fling updates it as well
		// as the TabHost.
		assertEquals(2, BookCityTabActivity.currenttab);
		assertEquals(BookSearchActivity.class.getName(),
				shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		assertTrue(city.findViewById(R.id.search_bookstore_linearlayout).getBackground() != null);
		assertNull(city.findViewById(R.id.category_bookstore_linearlayout).getBackground());
	}

	/**
	 * Stores a collected book; with coverAddr the string "null" the shelf shows the built-in cover
	 * for coverid, so coverid 5 gives x5 below.
	 */
	private void collect(int id, String name, int coverid, String coverAddr) throws Exception {
		Book book = new Book();
		book.setId(id);
		book.setName(name);
		book.setAuthor("作者" + id);
		book.setIntroduction("简介" + id);
		book.setIssuestate("连载");
		book.setCoverid(coverid);
		book.setCoverAddr(coverAddr);
		BookCollectDBHandler db = new BookCollectDBHandler(context);
		db.insert(book, context);
		db.destroy();
	}

	private static ImageView slot(Activity shelf, int id) {
		ViewGroup rows = (ViewGroup) shelf.findViewById(R.id.bookshelf_simulate_linearlayout);
		// Cover slots are looked up in the first shelf row.
		return (ImageView) rows.getChildAt(0).findViewById(id);
	}

	@Test
	public void shelfShowsCollectedBooksWithCoversAndOpensDetail() throws Exception {
		collect(1, "甲书", 3, "http://novels.example/cover/1.png");
		collect(3, "乙书", 5, "null");
		Activity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		// one row of books and the empty board after it
		assertEquals(2, ((ViewGroup) shelf.findViewById(R.id.bookshelf_simulate_linearlayout)).getChildCount());
		assertEquals(R.drawable.x5, shadowOf(slot(shelf, R.id.secondcover).getDrawable()).getCreatedFromResId());
		// The third slot has no book, so its drawable holds no bitmap.
		assertNull(((BitmapDrawable) slot(shelf, R.id.thirdcover).getDrawable()).getBitmap());
		// the first book's cover arrives from the server, scaled to the shelf's cover size
		TestSupport.waitFor(() -> slot(shelf, R.id.firstcover).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) slot(shelf, R.id.firstcover).getDrawable()).getBitmap().getWidth() == 75);

		slot(shelf, R.id.secondcover).performClick();
		Intent detail = shadowOf(shelf).getNextStartedActivity();
		assertEquals(BookBriefActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("bookid", 0));
		assertEquals("乙书", detail.getStringExtra("bookname"));

		// mode_switch swaps the grid for a list, and idling lays out its rows; child 0 is the pull
		// header, so child 1 is the first book.
		shelf.findViewById(R.id.mode_switch).performClick();
		ListView list = findList(shelf);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("甲书", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(1, shadowOf(shelf).getNextStartedActivity().getIntExtra("bookid", 0));
	}

	@Test
	public void pullOnShelfRefreshesEveryBooksChapterList() throws Exception {
		collect(1, "甲书", 1, "null");
		collect(2, "乙书", 2, "null");
		Activity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		// The pull view is the first child of holder; the two moves carry the finger from y 10 to
		// 300 before release.
		View pull = ((ViewGroup) shelf.findViewById(R.id.holder)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 80, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
		// The refresh fetches the chapter lists of both collected books, so each ends with three
		// stored chapters.
		TestSupport.waitFor(() -> "收藏中的小说已完成更新".equals(ShadowToast.getTextOfLatestToast()));
		ChapterDBHandler db = new ChapterDBHandler(context);
		assertEquals(3, db.getChapterList(context, 1, 1).size());
		assertEquals(3, db.getChapterList(context, 1, 2).size());
		db.destroy();
	}

	@Test
	public void downloadFromShelfRowMarksBookDownloaded() throws Exception {
		collect(2, "乙书", 2, "null");
		Activity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		shelf.findViewById(R.id.mode_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView dl = (ImageView) findList(shelf).getChildAt(1).findViewById(R.id.dl);
		// A book not yet downloaded shows dl_notok; the click only records a service start, which
		// the test then runs itself.
		assertEquals(R.drawable.dl_notok, shadowOf(dl.getDrawable()).getCreatedFromResId());
		dl.performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// startCommand(0, 1) delivers the recorded intent with start id 1.
		DlService service = Robolectric.buildService(DlService.class, start).create().startCommand(0, 1).get();
		// a sticky restart brings no intent and starts nothing
		service.onStartCommand(null, 0, 2);

		// marked downloaded in the database, the shelf redraws on the broadcast: the row shows dl_ok
		TestSupport.waitFor(() -> {
			View row = findList(shelf).getChildAt(1);
			return row != null && R.drawable.dl_ok == shadowOf(((ImageView) row.findViewById(R.id.dl)).getDrawable())
					.getCreatedFromResId();
		});
		// Each chapter text is cached under a bookid_chapterid key.
		for (String chapter : new String[] { "2_201", "2_202", "2_203" })
			assertTrue(DiskLruCache.openCache_get(context, DiskLruCache.getDiskCacheDir(context, "http"), 10485760L)
					.containsKey(chapter));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted with id 2 is inflated from its content view to read the final
		// progress text.
		View shown = shadowOf(manager).getNotification(2).contentView.apply(context, null);
		assertEquals("乙书 已下载完成100%", ((TextView) shown.findViewById(R.id.dlprogress_text)).getText().toString());
	}

	@Test
	public void scrolledListRowOfDownloadedBookStartsNoDownload() throws Exception {
		for (int id = 1; id <= 14; id++) {
			Book book = new Book();
			book.setId(id);
			book.setName("书" + id);
			book.setAuthor("作者");
			book.setIntroduction("简介");
			book.setCoverid(1);
			book.setCoverAddr("null");
			// Books 8 to 14 are stored as downloaded, books 1 to 7 as not.
			book.setdlstate(id > 7 ? 1 : 0);
			BookCollectDBHandler db = new BookCollectDBHandler(context);
			db.insert(book, context);
			db.destroy();
		}
		Activity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		shelf.findViewById(R.id.mode_switch).performClick();
		ListView list = findList(shelf);
		for (int i = 0; i < 40; i++) { // scrolling hands the first rows' views on to the last books
			list.scrollListBy(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The loop ends with position 14, the last book counting the header, in view.
		assertTrue(list.getLastVisiblePosition() == 14);
		// Every visible row is a downloaded book, so each shows dl_ok and its click must start no
		// service, though its view was recycled from a row of a book not yet downloaded.
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView dl = (ImageView) list.getChildAt(i).findViewById(R.id.dl);
			assertEquals(R.drawable.dl_ok, shadowOf(dl.getDrawable()).getCreatedFromResId());
			dl.performClick();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	private static ListView findList(Activity shelf) {
		View pull = ((ViewGroup) shelf.findViewById(R.id.holder)).getChildAt(0);
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) pull).getRefreshableView();
	}
}
