/*
 * Robolectric tests that run the reader's DAOs on the test application: each test opens a DAO,
 * saves objects, reads them back through getList and closes the DAO at its end. FileRecordDao is
 * checked to keep one row per book id, ChapterDao and FileInfoDao one row per path, and SettingDao
 * to start with a single default row that later saves overwrite. Each later save in a test relies
 * on the rows an earlier save in the same test left behind.
 */
package com.synodex.basic.reader.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.synodex.basic.reader.pojo.Chapter;
import com.synodex.basic.reader.pojo.FileInfo;
import com.synodex.basic.reader.pojo.FileRecord;
import com.synodex.basic.reader.pojo.Setting;
import com.synodex.basic.reader.util.CompareUtil;
import com.synodex.basic.reader.util.DisplayUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's saved position (file_record), its settings row, chapters and files in reader.db. */
@RunWith(RobolectricTestRunner.class)
public class ReaderDaoTest {

	/**
	 * Every DAO in this class is built on this Robolectric application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void positionIsSavedOncePerBookAndUpdated() {
		FileRecordDao dao = new FileRecordDao(context);
		FileRecord record = new FileRecord();
		record.setPath("/cache/http/cache_9_901");
		record.setNum(5000);
		record.setStartNum(1200);
		record.setBookId(9);
		record.setCategoryId(2);
		record.setChapterId(901);
		record.setChapterNum(0);
		dao.save(record);

		// as PageActivity does on pause: take the stored row, move on, save again
		FileRecord stored = dao.getList(9).get(0);
		// The object read back carries whatever id getList filled in, so saving it again must
		// update that row; the size check of one below confirms no second row appeared.
		stored.setStartNum(2400);
		stored.setChapterId(902);
		stored.setChapterNum(1);
		dao.save(stored);

		List<FileRecord> list = dao.getList(9);
		assertEquals(1, list.size());
		assertEquals(2400, list.get(0).getStartNum());
		// num was set only before the first save, so 5000 surviving shows the second save kept the
		// fields the stored object carried over.
		assertEquals(5000, list.get(0).getNum());
		assertEquals(902, list.get(0).getChapterId());
		assertEquals(1, list.get(0).getChapterNum());
		// Book 10 was never saved, so getList selects rows by book id rather than returning every
		// record.
		assertEquals(0, dao.getList(10).size());

		// a new record for the same book, carrying no id, replaces the stored one
		FileRecord fresh = new FileRecord();
		fresh.setBookId(9);
		fresh.setStartNum(3600);
		// Only bookId and startNum are set here, so the single-row check below shows the book id
		// alone picks the row to replace.
		dao.save(fresh);
		list = dao.getList(9);
		assertEquals(1, list.size());
		assertEquals(3600, list.get(0).getStartNum());
		dao.close();
	}

	@Test
	public void chaptersAndFilesAreStoredOncePerPath() {
		ChapterDao chapters = new ChapterDao(context);
		Chapter chapter = new Chapter();
		chapter.setTitle("第一章");
		chapter.setCid("101");
		chapter.setPath("/cache/http/cache_9_101");
		// The same chapter appears twice in one list, yet only one row comes back for its path.
		chapters.save(Arrays.asList(chapter, chapter));
		List<Chapter> stored = chapters.getList("/cache/http/cache_9_101");
		assertEquals(1, stored.size());
		assertEquals("第一章", stored.get(0).getTitle());
		assertEquals("101", stored.get(0).getCid());
		chapters.close();

		// a file saved again under its path, by an object with no id, updates the stored row
		FileInfoDao files = new FileInfoDao(context);
		// "A" lowercases to the same path as "a", so three saves make two rows, and the third save
		// rewrites the name stored under /books/a.
		for (String name : new String[] { "a", "b", "A" }) {
			FileInfo file = new FileInfo();
			file.setName(name);
			file.setType("file");
			file.setPath("/books/" + name.toLowerCase());
			files.save(file);
		}
		assertEquals(2, files.getList().size());
		assertEquals("A", files.getList("/books/a").get(0).getName());
		FileInfo other = new FileInfo();
		other.setName("a");
		other.setPath("/books/other");
		// The name matches an existing one but the path is new, so this save adds a third row.
		files.save(other);
		// names equal but for case are each listed once
		assertEquals(3, CompareUtil.compareName(files.getList()).size());
		files.close();
	}

	@Test
	public void settingHasOneDefaultRowThatSavesBack() {
		// On a database with no settings row, getList is expected to hand back exactly one row
		// filled with defaults.
		SettingDao dao = new SettingDao(context);
		List<Setting> list = dao.getList();
		assertEquals(1, list.size());
		Setting setting = list.get(0);
		assertEquals(0, setting.getDayType());
		// The default font size is 18 sp turned into pixels with the device's scaled density, so
		// the expected number depends on the display metrics.
		assertEquals(DisplayUtil.sp2px(18, context.getResources().getDisplayMetrics().scaledDensity),
				setting.getFontSize());
		assertEquals(500, setting.getTextNum());
		assertEquals(3.3f, setting.getLight(), 0.001f);

		setting.setDayType(1);
		setting.setBg(2);
		// Saving the changed row must overwrite it: re-reading still gives one row carrying
		// dayType 1 and bg 2.
		dao.save(setting);

		list = dao.getList();
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getDayType());
		assertEquals(2, list.get(0).getBg());
		dao.close();
	}
}
