/*
 * Robolectric tests of three handlers of the novel database, each built on the test application,
 * filled with parser Book or Chapter objects, read back and closed with destroy.
 * BookCollectDBHandler is checked to store a book once and broadcast on insert and delete.
 * BookDBHandler is checked to list by category in id order, page through it and search names in
 * two-character pieces. ChapterDBHandler is checked to keep one table per book and to leave the
 * table untouched when a batch insert fails.
 */
package com.synodex.basic.server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;

import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Chapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the "novel" database keeps of fetched lists, collected books and chapter lists. */
@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every test book shares this author, introduction and the text null as cover, so only id,
	 * category and name vary.
	 */
	private static Book book(int id, int categoryId, String name) {
		Book book = new Book();
		book.setId(id);
		book.setCategoryId(categoryId);
		book.setName(name);
		book.setAuthor("作者");
		book.setIntroduction("简介");
		book.setCoverAddr("null");
		return book;
	}

	/**
	 * Keeps list order, so the assertions below check the order of the ids as well as which ids
	 * come back.
	 */
	private List<Integer> ids(List<Book> books) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Book b : books) {
			ids.add(b.getId());
		}
		return ids;
	}

	@Test
	public void collectInsertAndDeleteBroadcastTheBook() throws Exception {
		BookCollectDBHandler db = new BookCollectDBHandler(app);
		db.insert(book(7, 2, "星海\"长歌\""), app);
		// A second insert with the same id sends no broadcast and adds no row; the first name is
		// the one kept.
		db.insert(book(7, 2, "别的名字"), app);

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("MESSAGERECEIVER_BOOKID", sent.get(0).getAction());
		assertEquals(7, sent.get(0).getIntExtra("bookid", 0));
		assertEquals(1, db.getBookList(app).size());
		// The stored name has the double quotes removed.
		assertEquals("星海长歌", db.getBook(app, 7).getName());

		// A book with the same id and an empty name is enough to delete, and the delete sends a
		// second broadcast.
		db.delete(app, book(7, 2, ""));
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
		assertNull(db.getBook(app, 7));
		db.destroy();
	}

	@Test
	public void bookListPagesByIdAndSearchesTwoCharacterPieces() throws Exception {
		BookDBHandler db = new BookDBHandler(app);
		// Category 3 gets ids 1 to 4 and category 4 only id 5, so listing category 3 must leave
		// out 5.
		db.insert(Arrays.asList(book(1, 3, "星河剑帝"), book(2, 3, "雾城旧事"), book(3, 3, "剑来"),
				book(4, 3, "长夜"), book(5, 4, "城南")), app);

		// Rows of category 3 come back in ascending id order.
		assertEquals(Arrays.asList(1, 2, 3, 4), ids(db.getBookList(app, 3)));
		// With the arguments 2 and 2 the call returns the third and fourth ids of the category, 3
		// and 4.
		assertEquals(Arrays.asList(3, 4), ids(db.getBookList(app, 3, 2, 2)));
		// "剑帝城" -> 剑帝 or 帝城: only 星河剑帝 holds a piece
		assertEquals(Arrays.asList(1), ids(db.getBookList(app, "剑帝城")));
		// two characters or fewer are matched whole
		assertEquals(Arrays.asList(2, 5), ids(db.getBookList(app, "城")));
		db.destroy();
	}

	@Test
	public void chaptersLiveInOneTablePerBook() throws Exception {
		ChapterDBHandler db = new ChapterDBHandler(app);
		List<Chapter> list = new ArrayList<Chapter>();
		for (int id = 101; id <= 103; id++) {
			Chapter c = new Chapter();
			c.setId(id);
			c.setBookId(42);
			c.setCategoryId(3);
			c.setName("第" + id + "章");
			list.add(c);
		}
		// Before any insert the book has no table, and the result is null, not an empty list.
		assertNull(db.getChapterList(app, 3, 42));

		db.insert(list, app);

		// The table name is chapterlist_ followed by the book id.
		assertTrue(db.IsTableExist("chapterlist_42"));
		List<Chapter> stored = db.getChapterList(app, 3, 42);
		assertEquals(3, stored.size());
		assertEquals("第102章", stored.get(1).getName());
		assertNull(db.getChapterList(app, 3, 43));
		assertTrue(db.isExist(list.get(2)));

		// After the delete the book's chapters read back as null again.
		db.delete(42);
		assertNull(db.getChapterList(app, 3, 42));

		// a list holding a stored id fails as a whole and leaves no transaction open for the next
		db.insert(list.subList(0, 1), app);
		try {
			// Chapter 101 is already stored, so the whole three-chapter insert must throw the
			// constraint error.
			db.insert(list, app);
			fail();
		} catch (SQLiteConstraintException expected) {
		}
		// With book 43 the chapters go into a new table, and this insert succeeding shows the
		// failed one left no transaction open.
		for (Chapter c : list)
			c.setBookId(43);
		db.insert(list, app);
		db.destroy();
		// A new handler reads the data back through a fresh connection: book 42 still holds only
		// chapter 101, so the failed batch added nothing.
		db = new ChapterDBHandler(app);
		assertEquals(1, db.getChapterList(app, 3, 42).size());
		assertEquals(3, db.getChapterList(app, 3, 43).size());
		db.destroy();
	}
}
