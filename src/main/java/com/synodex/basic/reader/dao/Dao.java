/*
 * Base for the table DAOs. Each instance creates its own DBHelper, and the subclass constructor
 * then sets the table name that these shared delete methods act on. Deletions read ids into a
 * cursor and remove each row by id.
 */
package com.synodex.basic.reader.dao;

import android.content.Context;
import android.database.Cursor;

public abstract class Dao {

	protected final DBHelper db;

	/**
	 * 初始化数据库
	 * @param context
	 */
	public Dao(Context context) {
		db = new DBHelper(context);
	}

	/**
	 * 是否打开
	 * @param forDay
	 * @return
	 */
	public boolean toBoolean(int forDay) {
		// Only 1 gives true; every other value gives false.
		if (forDay == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 删除bytype所有内容
	 * @param bytype
	 */
	public void deleteAll(int bytype) {
		Cursor cusor = db.query(new String[] { "id" }, "type = ?",
				new String[] { bytype + "" }, null, null, null);
		deleteAll(cusor);
		cusor.close();
	}

	/**
	 * 删除id里的所有内容
	 */
	public void deleteAll() {
		Cursor cusor = db.query(new String[] { "id" }, null, null, null, null,
				null);
		deleteAll(cusor);
		cusor.close();
	}

	/**
	 * 删除当前游标
	 * @param cusor
	 */
	public void deleteAll(Cursor cusor) {
		// Leaves the cursor open; both deleteAll callers close it afterwards.
		if (cusor.getCount() > 0) {
			cusor.moveToFirst();

			while (!cusor.isAfterLast()) {
				delete(cusor.getInt(0));
				cusor.moveToNext();
			}
		}
	}

	/**
	 * 删除id
	 * @param id
	 */
	public void delete(int id) {
		db.delete(id);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		db.close();
	}
}
