/*
 * Exercises the book screens under Robolectric against the servers TestSupport starts. It covers
 * the rankings page with its covers and links, the paged rank list, collecting a row's book, the
 * category grid, the category list and its offline reload, and paging of the newest books. Each
 * screen loads in the background, so every test polls with TestSupport.waitFor until the views or
 * row counts match the stub data. scrollToEnd stands in for a finger reaching the last row, which
 * is what asks for the next page.
 */
package com.synodex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.parser.Book;
import com.synodex.helper.BookListAdapter;
import com.synodex.helper.BookShelfAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Rankings, rank list, categories, category list and newest books against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BookListsTest {
	/**
	 * The toast a list shows when asked for a page past the last one.
	 */
	private static final String END_TOAST = "已显示全部内容，请等待更新";

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void rankingsFillFromServerWithFirstCoverAndOpenDetailAndRankList() throws Exception {
		final BookRankActivity activity = Robolectric.buildActivity(BookRankActivity.class).setup().get();
		// All three ranking areas turn visible only after their data has arrived, so the checks
		// below read filled views.
		TestSupport.waitFor(() -> activity.findViewById(R.id.area_total).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.area_boy).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.area_girl).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, activity.findViewById(R.id.morebooks).getVisibility());
		assertEquals("星河剑帝", text(activity, R.id.total_item1_title));
		assertEquals("云中客", text(activity, R.id.total_item1_author));
		assertEquals("灵剑问心", text(activity, R.id.total_item6_title));
		assertEquals("天元战神", text(activity, R.id.boy_item3_title));
		assertEquals("春风十里不如你", text(activity, R.id.girl_item1_title));
		// book 1 has a cover on the server: the picture downloaded into the cache replaces the built-in one
		final ImageView cover = (ImageView) activity.findViewById(R.id.total_item1_cover);
		// The cover counts as downloaded only once it is a bitmap that Robolectric records as
		// decoded from another bitmap, not the built-in drawable.
		TestSupport.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromBitmap() != null);
		// The source path of the decoded bitmap leads to the cached file, whose pixel at (3,3)
		// must carry the colour of the stub server's cover for book 1.
		Bitmap decoded = shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromBitmap();
		BufferedImage file = ImageIO.read(new File(shadowOf(decoded).getCreatedFromPath()));
		assertEquals(java.awt.Color.HSBtoRGB(0.137f, 0.55f, 0.8f), file.getRGB(3, 3));

		// A ranking row opens the detail screen with the book id and the ranking's name as
		// categoryname; the month button opens the rank list with flag monthrank.
		activity.findViewById(R.id.girl_item1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookBriefActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(26, detail.getIntExtra("bookid", 0));
		assertEquals("girlrank", detail.getStringExtra("categoryname"));
		activity.findViewById(R.id.monthrank).performClick();
		Intent rank = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookRankListActivity.class.getName(), rank.getComponent().getClassName());
		assertEquals("monthrank", rank.getStringExtra("flag"));
	}

	@Test
	public void rankListLoadsNextPageAtEndAndToastsAfterLast() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookRankListActivity.class)
				.putExtra("flag", "totalrank");
		BookRankListActivity activity = Robolectric.buildActivity(BookRankListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.booklist_listview);
		assertEquals("总排行", text(activity, R.id.categoryname));
		// Pages hold ten rows: 10, then 20, then 28 when the last page holds eight. A fourth
		// scroll finds no more rows and only toasts, so the list stays at 28 rows.
		TestSupport.waitFor(() -> list.getCount() == 10);
		assertEquals("星河剑帝", title(list, 0));

		scrollToEnd(list);
		TestSupport.waitFor(() -> list.getCount() == 20);
		assertEquals("天元战神", title(list, 10));
		scrollToEnd(list);
		TestSupport.waitFor(() -> list.getCount() == 28);
		scrollToEnd(list);
		TestSupport.waitFor(() -> END_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(28, list.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.morebooks).getVisibility());
	}

	@Test
	public void rowAddButtonCollectsTheBook() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookRankListActivity.class)
				.putExtra("flag", "boyrank");
		BookRankListActivity activity = Robolectric.buildActivity(BookRankListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.booklist_listview);
		TestSupport.waitFor(() -> list.getCount() == 10);
		// Lays out the rows so that getChildAt returns real row views.
		shadowOf(list).populateItems();

		ImageView add = (ImageView) list.getChildAt(1).findViewById(R.id.add);
		assertEquals(R.drawable.add2bookshelf, shadowOf(add.getDrawable()).getCreatedFromResId());
		// The first tap stores row 1's book (id 2) and swaps the icon to dl_ok; the second tap
		// only toasts that the book is already collected.
		add.performClick();

		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.dl_ok, shadowOf(add.getDrawable()).getCreatedFromResId());
		BookCollectDBHandler db = new BookCollectDBHandler(activity);
		assertEquals(2, db.getBookList(activity).get(0).getId());
		// Closes the handler that was opened only for this check.
		db.destroy();
		add.performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryTapOpensItsListWithNameAndId() {
		BookCategoryActivity activity = Robolectric.buildActivity(BookCategoryActivity.class).setup().get();
		String[] names = activity.getResources().getStringArray(R.array.categorynamelist);
		int[] ids = activity.getResources().getIntArray(R.array.categoryidlist);
		assertEquals(28, names.length);
		// Each label category1 to category28 must show the name at its index and open
		// BookListActivity with that name and the matching id from categoryidlist.
		for (int i = 0; i < 28; i++) {
			TextView label = (TextView) activity.findViewById(activity.getResources()
					.getIdentifier("category" + (i + 1), "id", activity.getPackageName()));
			label.performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(BookListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(names[i], next.getStringExtra("categoryname"));
			assertEquals(names[i], label.getText().toString());
			assertEquals(ids[i], next.getIntExtra("categoryid", 0));
		}
		assertEquals("古言", names[25]);
		assertEquals(26, ids[25]);
	}

	@Test
	public void categoryListPagesAndServesFirstPageAgainFromDatabase() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
				.putExtra("categoryname", "玄幻").putExtra("categoryid", 1);
		BookListActivity first = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		final ListView list = (ListView) first.findViewById(R.id.booklist_listview);
		assertEquals("玄幻", text(first, R.id.categoryname));
		// Category lists come 20 rows per page: 20 rows first, then 22 after the short second
		// page.
		TestSupport.waitFor(() -> list.getCount() == 20);
		scrollToEnd(list);
		TestSupport.waitFor(() -> list.getCount() == 22);
		// Row 21 is book 22 of category 1, and the detail intent carries both ids.
		list.performItemClick(null, 21, 0);
		Intent detail = shadowOf(first).getNextStartedActivity();
		assertEquals(22, detail.getIntExtra("bookid", 0));
		assertEquals(1, detail.getIntExtra("categoryid", 0));

		// offline now: the list opened again comes from the books stored by the first visit
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen is offline, so the second activity can only show what
		// the first visit stored: the same 22 rows in the same order.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookListActivity again = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		final ListView cached = (ListView) again.findViewById(R.id.booklist_listview);
		TestSupport.waitFor(() -> cached.getCount() > 0);
		assertEquals("星河剑帝", title(cached, 0));
		assertEquals(22, cached.getCount());
	}

	@Test
	public void newestBooksNextPageStartsAfterHighestIdSeen() throws Exception {
		BookRecommendationActivity activity = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.booklist_listview);
		// Newest books come ten per page, and this screen hides the header.
		TestSupport.waitFor(() -> list.getCount() == 10);
		assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
		((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.add)).performClick();

		// lastindex holds 10, the highest id seen on the first page. The second page starts after
		// it, so row 10 is 焚天古帝 with id 11.
		scrollToEnd(list);
		TestSupport.waitFor(() -> list.getCount() == 20);
		assertEquals(10, activity.lastindex);
		// the row collected on the first page stays marked when it is drawn again
		ImageView add = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.add);
		// Row 2 was collected on the first page; drawn afresh, it must still show the collected
		// icon.
		assertEquals(R.drawable.dl_ok, shadowOf(add.getDrawable()).getCreatedFromResId());
		assertEquals("焚天古帝", title(list, 10));
		list.performItemClick(null, 10, 0);
		assertEquals(11, shadowOf(activity).getNextStartedActivity().getIntExtra("bookid", 0));
	}

	/**
	 * Each of two adapters draws row 0 for a book whose cover is on the server, then reuses that
	 * same view for row 1, whose book has only the built-in cover. The late download for row 0
	 * must not replace row 1's picture.
	 */
	@Test
	public void recycledRowKeepsItsBooksCoverWhenAnEarlierFetchArrives() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ListView parent = new ListView(context);
		// Opens the http cache folder so that createFilePath names the file each cover download
		// ends up in.
		DiskLruCache cache = DiskLruCache.openCache(context, DiskLruCache.getDiskCacheDir(context, "http"), 10485760L);
		List<File> fetched = new ArrayList<File>();
		List<ImageView> covers = new ArrayList<ImageView>();
		for (int id = 1; id <= 2; id++) {
			// the book of row 0 has its cover on the server, the book of row 1 only the built-in one
			List<Book> books = Arrays.asList(book(id, "http://novels.example/cover/" + id + ".png"), book(3, "null"));
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			// Id 1 runs BookListAdapter and id 2 runs BookShelfAdapter, each with its own cover
			// URL, so two separate downloads take place.
			SimpleAdapter adapter = id == 1
					? new BookListAdapter(context, data, R.layout.booklist_item, new String[0], new int[0], books)
					: new BookShelfAdapter(context, data, R.layout.booklist_item, new String[0], new int[0], books);
			View row = adapter.getView(0, null, parent);
			adapter.getView(1, row, parent); // scrolled on before the cover arrived
			fetched.add(new File(cache.createFilePath(books.get(0).getCoverAddr())));
			covers.add((ImageView) row.findViewById(R.id.booklist_item_cover));
		}
		TestSupport.waitFor(() -> fetched.get(0).exists() && fetched.get(1).exists());
		// Once the files exist, the decoded covers can still be posted to the main thread. The
		// pause and the idled main looper let those posts run before the check.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Every reused row must still show x5, the built-in cover, and not row 0's download.
		for (ImageView cover : covers)
			assertEquals(R.drawable.x5, shadowOf(cover.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Builds a book with coverid 5. A coverAddr of "null" is the text the parsers give an empty
	 * element, meaning the book has no cover on the server.
	 */
	private static Book book(int id, String coverAddr) {
		Book book = new Book();
		book.setId(id);
		book.setName("书" + id);
		book.setCoverid(5);
		book.setCoverAddr(coverAddr);
		return book;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Rows are maps, with the title stored under the key ItemTile.
	 */
	@SuppressWarnings("unchecked")
	private static String title(ListView list, int row) {
		return (String) ((Map<String, Object>) list.getItemAtPosition(row)).get("ItemTile");
	}

	/** Scrolls the list to its last row, as a finger would, and lets it lay out. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row and letting 100 ms of main-looper time pass lets the list lay out
		// and reach its end, which requests the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
