/*
 * Stores chapter rows in the chapter table through its own DBHelper, which the constructor points
 * at that table. Reads turn a cursor into Chapter objects. Writes go through save, which looks up
 * the chapter's path first and inserts only when no row has it, so path acts as the key and
 * existing rows are never changed.
 */
package com.synodex.basic.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synodex.basic.reader.pojo.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节数据库
 */
public class ChapterDao extends Dao {

	private static final String TABLE_NAME = "chapter";

	public ChapterDao(Context context) {
		super(context);
		// Must run before any query, since DBHelper uses the table name set here for every call.
		db.setTableName(TABLE_NAME);
	}

	/**
	 * 获取含有某个path的列表
	 * @param path
	 * @return
	 */
	public List<Chapter> getList(String path) {
		Cursor cusor = db.query(new String[] { "id",
				"title", "words","nid","ctno","cid","path"}, "path = ?",
				new String[] { path }, null, null, null);
		return getList(cusor);
	}

	/**
	 * 获取所有的章节
	 * @return
	 */
	public List<Chapter> getList() {
		Cursor cusor = db.query(new String[] { "id",
				"title", "words","nid","ctno","cid","path"}, null, null, null, null, null);
		return getList(cusor);
	}

	/**
	 * 在表里获取列表
	 */
	private List<Chapter> getList(Cursor cusor) {
		List<Chapter> list = new ArrayList<Chapter>();
		// On an empty cursor the position is already after the last row, so the loop adds nothing
		// and an empty list is returned.
		cusor.moveToFirst();

		while (!cusor.isAfterLast()) {
			Chapter chapter = new Chapter();
			// Indexes 1 to 6 follow the column array passed to query.
			chapter.setTitle(cusor.getString(1));
			chapter.setWords(cusor.getString(2));
			chapter.setNid(cusor.getString(3));
			chapter.setCtno(cusor.getString(4));
			chapter.setCid(cusor.getString(5));
			chapter.setPath(cusor.getString(6));
			list.add(chapter);
			cusor.moveToNext();
		}
		cusor.close();

		return list;
	}

	/**
	 * 保存列表
	 * @param list
	 */
	public void save(List<Chapter> list) {
		for (Chapter chapter : list) {
			save(chapter);
		}
	}

	public void save(Chapter chapter) {

		List<Chapter> list = getList(chapter.getPath());

		ContentValues cv = new ContentValues();

		if (list.size() == 0) {
			cv.put("title", chapter.getTitle());
			cv.put("words", chapter.getWords());
			cv.put("nid", chapter.getNid());
			cv.put("ctno", chapter.getCtno());
			cv.put("cid", chapter.getCid());
			cv.put("path", chapter.getPath());
			db.insert(cv);
		}
	}

	/**
	 * 删除
	 * @param id
	 */
	public void delete(long id) {
		db.delete(id);
	}


	/**
	 * 拼接api与id
	 */
	public String getApi(String api, long id) {
		// Builds keys such as "chapters_42" from api "chapters" and id 42.
		return api + "_" + id;
	}

}
