/*
 * Exercises the book detail, catalogue and comment screens under Robolectric against the stub
 * server, each launched with the extras that book packs. Results of background fetches are awaited
 * with TestSupport.waitFor. Side effects are checked through the collection and chapter databases,
 * recorded broadcasts, started activities and services, and the stub server's collection counter
 * read over HTTP. The comment-paging test swaps the AsyncTask executor to hold tasks until a pull
 * has been sent, then runs them by hand.
 */
package com.synodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synodex.basic.reader.PageActivity;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.db.ChapterDBHandler;
import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Chapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The book detail, catalogue and comments screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BriefCatalogCommentTest {

	/**
	 * The test application, used as context for the database handlers and to read the broadcasts
	 * and service starts it recorded.
	 */
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the launch intent all three screens read; bookid selects the stub data, and coverAddr
	 * is the cover URL the detail screen fetches, as the cache file name in the first test shows.
	 */
	private static Intent book(Class<?> screen, int bookid, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("bookid", bookid);
		intent.putExtra("bookname", name);
		intent.putExtra("categoryid", 1);
		intent.putExtra("categoryname", "玄幻");
		intent.putExtra("author", "云中客");
		intent.putExtra("introduction", "少年林舟在剑冢中醒来。");
		intent.putExtra("issuestate", "连载");
		intent.putExtra("coverAddr", "http://novels.example/cover/" + bookid + ".png");
		return intent;
	}

	/**
	 * Sends down, move and up at x 10, moving y from 300 by dy; the tests pass 1000, far enough to
	 * trigger the pull-to-refresh views.
	 */
	private static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	/** The stub server's collection counter of book 1; each call adds one. */
	private static int collectCount() throws Exception {
		InputStream in = new URL("http://book.example/bookCollection?type=collect&bookid=1").openStream();
		// The first token of the response body is parsed as the counter value.
		return Integer.parseInt(new Scanner(in, "UTF-8").next());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up book 1 by id alone, releasing the handler with destroy before returning the result.
	 */
	private boolean collected() throws Exception {
		Book b = new Book();
		b.setId(1);
		BookCollectDBHandler db = new BookCollectDBHandler(app);
		boolean exists = db.isExist(b);
		db.destroy();
		return exists;
	}

	/**
	 * Counts every MESSAGERECEIVER_BOOKID broadcast for book 1 sent so far, so the total grows
	 * through a test: 1 after the first toggle, 2 after the second.
	 */
	private int collectBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("MESSAGERECEIVER_BOOKID".equals(i.getAction()) && i.getIntExtra("bookid", 0) == 1)
				n++;
		}
		return n;
	}

	/** The file the shown cover was decoded from, before it was scaled. */
	private static String coverFile(ImageView cover) {
		// The shown bitmap is a scaled copy; its shadow records the bitmap it was scaled from, and
		// that one's shadow records the decoded file path, giving null until a scaled,
		// file-decoded cover is shown.
		Bitmap scaled = shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromBitmap();
		return scaled == null ? null : shadowOf(scaled).getCreatedFromPath();
	}

	@Test
	public void detailShowsBookCommentsCoverAndTogglesCollection() throws Exception {
		final BookBriefActivity a = Robolectric.buildActivity(BookBriefActivity.class,
				book(BookBriefActivity.class, 1, "星河剑帝")).setup().get();
		assertEquals("星河剑帝", text(a.getWindow().getDecorView(), R.id.novelname));
		assertEquals("云中客", text(a.getWindow().getDecorView(), R.id.brief_author));
		assertEquals("连载", text(a.getWindow().getDecorView(), R.id.status));
		final ImageView cover = (ImageView) a.findViewById(R.id.cover);
		final LinearLayout comments = (LinearLayout) a.findViewById(R.id.partialcomments);
		// the server's cover, decoded from the cache file, replaces the built-in one
		TestSupport.waitFor(() -> comments.getChildCount() == 3 && cover.getDrawable() != null
				&& coverFile(cover) != null);
		// The cache file name is the cover URL with its slashes percent-encoded, so this suffix
		// ties the file to book 1's cover.
		assertTrue(coverFile(cover).endsWith("novels.example%2Fcover%2F1.png"));
		// The downloaded cover is scaled to the width of the built-in big_cover1 drawable.
		assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.big_cover1).getWidth(),
				((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		// The title carries the server's total of 12 comments, while the detail view holds just
		// three.
		assertEquals("小说评论(共12条)", text(a.getWindow().getDecorView(), R.id.novel_brief_comment_title));
		assertEquals("第三章的结尾好燃。", text(comments.getChildAt(0), R.id.content));
		assertEquals("10.0.0.20", text(comments.getChildAt(2), R.id.ip));

		TextView favorite = (TextView) a.findViewById(R.id.add2bookshelf);
		// Held in a one-element array so the lambda below can update it between polls.
		final int[] last = { collectCount() };
		favorite.performClick();
		assertEquals("取消收藏", favorite.getText().toString());
		assertTrue(collected());
		// The click writes the database and sends one broadcast at once, with no wait needed.
		assertEquals(1, collectBroadcasts());
		// the report adds one to the server's counter between two of our own calls
		TestSupport.waitFor(() -> {
			int now = collectCount();
			// Two consecutive reads differ by one from the reads alone, so a gap above one means
			// another increment, the collect report, landed between them.
			boolean reported = now > last[0] + 1;
			last[0] = now;
			return reported;
		});
		// The second click removes the book and sends a further broadcast, two in all.
		favorite.performClick();
		assertEquals("收藏", favorite.getText().toString());
		assertFalse(collected());
		assertEquals(2, collectBroadcasts());

		a.findViewById(R.id.bookcatolog).performClick();
		// The catalogue link starts the catalogue screen for the same bookid.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BookCatologActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("bookid", 0));
	}

	@Test
	public void detailDownloadCollectsBookAndStartsService() throws Exception {
		Intent intent = book(BookBriefActivity.class, 3, "九霄龙吟");
		// With coverAddr the string "null", the screen shows the built-in cover chosen by coverid:
		// 4 gives big_cover4.
		intent.putExtra("coverAddr", "null");
		intent.putExtra("coverid", 4);
		BookBriefActivity a = Robolectric.buildActivity(BookBriefActivity.class, intent).setup().get();
		assertEquals(R.drawable.big_cover4, shadowOf(((ImageView) a.findViewById(R.id.cover)).getDrawable())
				.getCreatedFromResId());
		// The download button starts the download service with this book's id and name, collects
		// the book and toasts its name.
		a.findViewById(R.id.dl).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(3, start.getIntExtra("bookid", 0));
		assertEquals("九霄龙吟", start.getStringExtra("bookname"));
		assertTrue(ShadowToast.showedToast("已收藏 九霄龙吟"));
		// collected by the download, so the button now uncollects
		TextView favorite = (TextView) a.findViewById(R.id.add2bookshelf);
		assertEquals("取消收藏", favorite.getText().toString());
		// Uncollecting after a download-made collection removes book 3 from the database.
		favorite.performClick();
		BookCollectDBHandler db = new BookCollectDBHandler(app);
		Book b = new Book();
		b.setId(3);
		assertFalse(db.isExist(b));
		db.destroy();
	}

	@Test
	public void catalogueListsServerChaptersAndOpensReaderAtTappedOne() throws Exception {
		final BookCatologActivity a = Robolectric.buildActivity(BookCatologActivity.class,
				book(BookCatologActivity.class, 1, "星河剑帝")).setup().get();
		// The pull-to-refresh wrapper holds the real ListView, whose adapter appears once the
		// chapter fetch ends.
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.novel_catalog_listview))
				.getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// row 0 is the pull header
		assertEquals(4, list.getCount());
		assertEquals("3", text(a.getWindow().getDecorView(), R.id.chapter_count_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.chaptercontent).getVisibility());
		// Child 2 is the second chapter: its number column counts from 1, but the chapterNum sent
		// below counts from 0, so row 2 gives chapterNum 1.
		View row = list.getChildAt(2);
		assertEquals("第二章 断剑有灵", text(row, R.id.chapterlist_item_text));
		assertEquals("2", text(row, R.id.number));

		list.performItemClick(row, 2, list.getItemIdAtPosition(2));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("chapterid", 0));
		assertEquals(1, next.getIntExtra("chapterNum", -1));
		assertEquals(1, next.getIntExtra("bookid", 0));
		// Opening the reader also finishes the catalogue.
		assertTrue(a.isFinishing());
	}

	@Test
	public void catalogueUpdateAndPullFetchNewChapters() throws Exception {
		// One chapter of book 1 is stored before the screen opens, so the catalogue first shows
		// the local count 1 and the update has two new chapters to report.
		Chapter first = new Chapter();
		first.setId(101);
		first.setBookId(1);
		first.setCategoryId(1);
		first.setName("第一章 剑冢少年");
		ChapterDBHandler db = new ChapterDBHandler(app);
		db.insert(Arrays.asList(first), app);
		db.destroy();

		final BookCatologActivity a = Robolectric.buildActivity(BookCatologActivity.class,
				book(BookCatologActivity.class, 1, "星河剑帝")).setup().get();
		final TextView count = (TextView) a.findViewById(R.id.chapter_count_text);
		TestSupport.waitFor(() -> "1".equals(count.getText().toString()));

		// The update fetches the server's three chapters against the one stored, so the count
		// becomes 3 and the toast reports 2.
		a.findViewById(R.id.update_novel).performClick();
		TestSupport.waitFor(() -> "3".equals(count.getText().toString()));
		assertTrue(ShadowToast.showedToast("更新了2章"));

		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.novel_catalog_listview);
		// A pull after the update finds nothing new: the completion toast comes with a report of 0
		// chapters.
		pull(ptr, 1000);
		TestSupport.waitFor(() -> ShadowToast.showedToast("更新已完成"));
		assertTrue(ShadowToast.showedToast("更新了0章"));
	}

	@Test
	public void commentsPageAndPullLoadsTheRest() throws Exception {
		List<Runnable> loading = new ArrayList<Runnable>();
		// Tasks handed to the executor are only collected, so the first page is still loading when
		// the pull arrives.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		final BookCommentActivity a = Robolectric.buildActivity(BookCommentActivity.class,
				book(BookCommentActivity.class, 1, "星河剑帝")).setup().get();
		final LinearLayout comments = (LinearLayout) a.findViewById(R.id.comments);
		View scroll = a.findViewById(R.id.comments_scrollview);
		// a pull while the first page is still loading asks for no second copy of it
		pull(scroll, 1000);
		// Later tasks run inline; the held ones are then run by hand.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable task : loading)
			task.run();
		// The first page holds 10 of the 12 comments.
		TestSupport.waitFor(() -> comments.getChildCount() == 10);
		assertEquals("本书共12条评论", text(a.getWindow().getDecorView(), R.id.commentNumber));

		// Each pull loads the next page: 10 plus the remaining 2 make 12, and a further pull only
		// toasts that all are loaded, adding no rows.
		pull(scroll, 1000);
		TestSupport.waitFor(() -> comments.getChildCount() == 12);
		assertEquals("开篇就很吸引人，期待后续。", text(comments.getChildAt(11), R.id.content));

		pull(scroll, 1000);
		TestSupport.waitFor(() -> ShadowToast.showedToast("评论已加载完"));
		assertEquals(12, comments.getChildCount());
	}

	@Test
	public void commentSubmitNeedsScoreAndTextThenReadsBack() throws Exception {
		BookCommentActivity a = Robolectric.buildActivity(BookCommentActivity.class,
				book(BookCommentActivity.class, 2, "万古神皇录")).setup().get();
		final LinearLayout before = (LinearLayout) a.findViewById(R.id.comments);
		TestSupport.waitFor(() -> before.getChildCount() > 0);
		View submit = a.findViewById(R.id.submit);
		EditText edit = (EditText) a.findViewById(R.id.feedback_edit_text);

		edit.setText("好看");
		submit.performClick();
		// The score is checked before the text: text without a score gives the score toast.
		assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());

		((Spinner) a.findViewById(R.id.spinnerscore)).setSelection(4);
		// With a score chosen, empty text gives the text toast instead.
		edit.setText("");
		submit.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// a quote, & and # are sent escaped, not cut off or stopping the request
		edit.setText("山村 \"少年\"&加油#1");
		submit.performClick();
		TestSupport.waitFor(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh screen for the same book reads the comment back from the server; the newest
		// comes first and matches the sent text character for character.
		BookCommentActivity b = Robolectric.buildActivity(BookCommentActivity.class,
				book(BookCommentActivity.class, 2, "万古神皇录")).setup().get();
		final LinearLayout after = (LinearLayout) b.findViewById(R.id.comments);
		TestSupport.waitFor(() -> after.getChildCount() > 0);
		assertEquals("山村 \"少年\"&加油#1", text(after.getChildAt(0), R.id.content));

		// offline nothing is sent, and the toast says so
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit.performClick();
		TestSupport.waitFor(() -> "评论发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
