/*
 * Drives the reader under Robolectric with native graphics, so pages are drawn into bitmaps and
 * compared pixel by pixel. open builds the activity through the static controller and waits for
 * the loading dialog to close; tap sends taps to the page view, where the tests page forward at
 * the right, back at the left and open the menu grid in the middle, which menuItem picks from.
 * Tests check page turns across chapters, toasts at a book's ends, the menu items, and that
 * reading position and settings survive destroying and reopening the activity.
 */
package com.synodex.basic.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.synodex.BookCatologActivity;
import com.synodex.BookCommentActivity;
import com.synodex.R;
import com.synodex.TestSupport;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.db.ChapterDBHandler;
import com.synodex.basic.server.parser.Chapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader against the stub server (book 1: three long chapters, book 2: three one-page chapters). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageActivityTest {

	/**
	 * Static so the helpers reach the last opened activity's controller; each open replaces it,
	 * and tests use it to pause, stop, destroy or deliver a new intent.
	 */
	private static ActivityController<PageActivity> controller;

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	/** The extras the detail (chapterNum -1) and the catalogue (the chapter's index) send. */
	private static Intent intent(int bookid, int chapterNum) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
		intent.putExtra("categoryname", "玄幻");
		intent.putExtra("categoryid", 1);
		intent.putExtra("bookname", "书");
		intent.putExtra("bookid", bookid);
		intent.putExtra("author", "作者");
		intent.putExtra("introduction", "简介");
		intent.putExtra("issuestate", "连载");
		intent.putExtra("chapterid", -1);
		// With chapterNum -1 the reader reopens at the saved position, which the reopen checks in
		// the tests rely on.
		intent.putExtra("chapterNum", chapterNum);
		return intent;
	}

	private static PageActivity open(int bookid, int chapterNum) throws Exception {
		controller = Robolectric.buildActivity(PageActivity.class, intent(bookid, chapterNum)).setup();
		// Waiting for the latest dialog to close lets the chapter finish loading before the test
		// reads the page.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return controller.get();
	}

	/** What the page view shows. */
	private static Bitmap shot(PageActivity activity) {
		View page = ((ViewGroup) activity.findViewById(R.id.read)).getChildAt(0);
		// The bitmap matches the page view's size, so two shots of the same page compare equal
		// with sameAs.
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void tap(PageActivity activity, float x, float y) {
		View page = ((ViewGroup) activity.findViewById(R.id.read)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// Idling applies the redraw the tap posts before the caller takes a shot.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void forward(PageActivity activity) {
		tap(activity, 290, 420);
	}

	private static void back(PageActivity activity) {
		tap(activity, 30, 420);
	}

	/** Opens the menu with a tap in the middle and picks an item; returns the popup shown last. */
	private static PopupWindow menuItem(PageActivity activity, int position) {
		tap(activity, 160, 235);
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menuGridChange);
		// The item view comes from the adapter so the click passes a real view; the tests use 0
		// catalogue, 1 font and brightness, 2 background, 3 night, 4 progress, 5 comments, 6 exit
		// and 7 an item with no content.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void readsAcrossChaptersAndReopensWhereLeft() throws Exception {
		// Chapter index 1 opens on the second chapter's first page.
		final PageActivity reader = open(1, 1);
		final Bitmap chapter2 = shot(reader);
		back(reader); // before the first page: the previous chapter at its last page
		TestSupport.waitFor(() -> !shot(reader).sameAs(chapter2));
		Bitmap chapter1End = shot(reader);
		// A second back turns to the page before chapter 1's last page.
		back(reader);
		assertFalse(shot(reader).sameAs(chapter1End));
		// Pausing and resuming keeps the position, so one forward is back on chapter 1's last
		// page.
		controller.pause().resume();
		forward(reader);
		assertTrue(shot(reader).sameAs(chapter1End));
		forward(reader); // past the last page: the next chapter's first page
		TestSupport.waitFor(() -> shot(reader).sameAs(chapter2));
		forward(reader);
		Bitmap left = shot(reader);
		// The page one past chapter 2's first is the saved position that reopening with -1 must
		// show.
		controller.pause().stop().destroy();

		assertTrue(shot(open(1, -1)).sameAs(left));
	}

	@Test
	public void newIntentForAnotherBookOpensThatBooksChapter() throws Exception {
		final Bitmap book2 = shot(open(2, 0));
		controller.pause().stop().destroy();
		final PageActivity reader = open(1, 0);
		// A new intent for book 2 sent to the open reader switches it to book 2's first chapter,
		// matching the earlier shot.
		controller.newIntent(intent(2, 0));
		TestSupport.waitFor(() -> shot(reader).sameAs(book2));
	}

	@Test
	public void toastsBeforeTheFirstPageAndAfterTheLastChapter() throws Exception {
		// Book 2's chapters are one page each: back on the first page toasts, two forwards reach
		// chapters 2 and 3, and a third forward toasts the end.
		final PageActivity reader = open(2, -1);
		back(reader);
		assertEquals("第一页了！", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			final Bitmap before = shot(reader);
			forward(reader);
			TestSupport.waitFor(() -> !shot(reader).sameAs(before));
		}
		forward(reader);
		TestSupport.waitFor(() -> "已是最后一章的最后一页".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void progressAndNightRedrawThePage() throws Exception {
		PageActivity reader = open(1, 0);
		Bitmap first = shot(reader);
		forward(reader);
		Bitmap second = shot(reader);
		SeekBar plan = (SeekBar) menuItem(reader, 4).getContentView().findViewById(R.id.seek);
		// One page into a long chapter, the progress lies between 0 and 50.
		assertTrue(plan.getProgress() > 0 && plan.getProgress() < 50);
		plan.setProgress(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Jumping to 50 shows a page unlike either earlier one.
		Bitmap middle = shot(reader);
		assertFalse(middle.sameAs(first) || middle.sameAs(second));
		plan.setProgress(25);
		shadowOf(Looper.getMainLooper()).idle();
		// the page opened holds the offset 25 percent in, so the bar opened again shows at least 25
		assertTrue(((SeekBar) menuItem(reader, 4).getContentView().findViewById(R.id.seek)).getProgress() >= 25);

		assertEquals(0xFFF5ECD7, middle.getPixel(2, 2)); // page_bg
		menuItem(reader, 3);
		// The night item switches to the black background, and reopening keeps it.
		assertEquals(0xFF161616, shot(reader).getPixel(2, 2)); // page_bg_black
		controller.pause().stop().destroy();
		assertEquals(0xFF161616, shot(open(1, 0)).getPixel(2, 2));
	}

	@Test
	public void menuKeyOpensTheMenuWhoseItemsDoWhatTheySay() throws Exception {
		PageActivity reader = open(2, 0);
		reader.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		reader.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertNotNull(popup.getContentView().findViewById(R.id.menuGridChange));
		popup.dismiss();

		menuItem(reader, 0);
		Intent catalogue = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookCatologActivity.class.getName(), catalogue.getComponent().getClassName());
		assertEquals(2, catalogue.getIntExtra("bookid", 0));
		menuItem(reader, 5);
		Intent comments = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(2, comments.getIntExtra("bookid", 0));
		menuItem(reader, 7);
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
		menuItem(reader, 6);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void fontSizeBrightnessAndBackgroundAreKeptOnReopen() throws Exception {
		PageActivity reader = open(1, 0);
		Bitmap before = shot(reader);
		PopupWindow fontLight = menuItem(reader, 1);
		SeekBar font = (SeekBar) fontLight.getContentView().findViewById(R.id.seek);
		// The font grows by 10 steps, and a brightness bar of 10 gives a window brightness of 0.5.
		font.setProgress(font.getProgress() + 10);
		((SeekBar) fontLight.getContentView().findViewById(R.id.seek2)).setProgress(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		menuItem(reader, 2);
		GridView backgrounds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// Picking background 1 in the dialog repaints the page with page_bg2.
		backgrounds.performItemClick(backgrounds.getAdapter().getView(1, null, backgrounds), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap changed = shot(reader);
		assertFalse(changed.sameAs(before));
		assertEquals(0xFFCCE8CF, changed.getPixel(2, 2)); // page_bg2
		controller.pause().stop().destroy();

		PageActivity again = open(1, 0);
		// Reopened, the page matches the changed shot exactly, so font size and background were
		// both kept.
		assertTrue(shot(again).sameAs(changed));
		assertEquals(0.5f, again.getWindow().getAttributes().screenBrightness, 0.001f);
		// the brightness bar shows where it was left
		assertEquals(10, ((SeekBar) menuItem(again, 1).getContentView().findViewById(R.id.seek2)).getProgress());
	}

	@Test
	public void chapterThatFailsToLoadLeavesTheChapterNumberAsItWas() throws Exception {
		// book 77's chapter list is stored, the server has no text for it: only 7701 and 7703 are cached
		Context app = RuntimeEnvironment.getApplication();
		List<Chapter> chapters = new ArrayList<Chapter>();
		for (int id = 7701; id <= 7704; id++) {
			Chapter chapter = new Chapter();
			chapter.setId(id);
			chapter.setBookId(77);
			chapter.setCategoryId(1);
			chapter.setName("第" + id + "章");
			chapters.add(chapter);
		}
		ChapterDBHandler db = new ChapterDBHandler(app);
		db.insert(chapters, app);
		db.destroy();
		DiskLruCache cache = DiskLruCache.openCache(app, DiskLruCache.getDiskCacheDir(app, "http"), 10485760L);
		for (int id : new int[] { 7701, 7703 }) {
			Files.write(new File(cache.createFilePath("77_" + id)).toPath(), ("正文" + id).getBytes("UTF-8"));
		}
		// Index 2 opens chapter 7703, which is cached.
		PageActivity reader = open(77, 2);
		Bitmap third = shot(reader);
		// Back needs 7702, found neither in the cache nor on the server, so the reader toasts that
		// there is no chapter.
		back(reader);
		TestSupport.waitFor(() -> "暂时没有章节".equals(ShadowToast.getTextOfLatestToast()));
		// With the network cleared, going forward to uncached 7704 fails with the network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		forward(reader);
		TestSupport.waitFor(() -> "经过努力的加载还是失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().stop().destroy();

		// Both failures left the chapter index at 2, so reopening at the saved place shows 7703
		// again.
		assertTrue(shot(open(77, -1)).sameAs(third));
	}
}
