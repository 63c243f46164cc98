/*
 * Opens reader.db and holds every table's schema. One helper instance serves one table at a time,
 * chosen by setTableName, and each query, insert, update and delete uses that name. onCreate runs
 * once, when the file is first opened: it builds the file_info, file_record, setting, content and
 * chapter tables and seeds setting with a single row. Reads return cursors the caller must close,
 * and query and queryAll return null instead of throwing.
 */
package com.synodex.basic.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.synodex.basic.reader.util.DisplayUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Empty until setTableName is called. Each DAO sets it in its constructor, right after
	 * creating its own helper.
	 */
	private String TABLE_NAME = "";// 表名
	private String FIELD_ID = "id";// 表字段的id
	private static final String DATABASE_NAME = "reader.db";/* 定义数据库文件的名称 */
	/**
	 * SQLiteOpenHelper compares this value with the stored version to decide whether onUpgrade
	 * runs.
	 */
	private static final int DATABASE_VERSION = 12;/* 定义数据库的版本 */

	private Context context;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * 第一次创建表时，并创建相应的表头字段
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		DisplayMetrics dm = new DisplayMetrics();
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 wm.getDefaultDisplay().getMetrics(dm);

		 // The default font size is 18 converted with the display's scaledDensity, so the stored
		 // fontSize differs from screen to screen.
		 int initialFonesize_Main = DisplayUtil.sp2px(18, dm.scaledDensity);
		 
		//sql语句，创建文件的表字段
		String file_info = "Create table file_info "
				+ "(id integer primary key autoincrement,name text, icon integer,size integer,date text,type text,path text,nid text,pid integer);";
		
		String file_record = "Create table file_record (id integer primary key autoincrement,path text,num integer,start_num integer,book_id integer,category_id integer,chapter_id integer,chapter_num integer);";
		
		String setting = "Create table setting (id integer primary key autoincrement,dayType integer,fontSize integer,textNum integer,light float,bg integer);";
		
		// Seeds one row: dayType 0, fontSize from above, textNum 500, light 3.3 and bg 0.
		String initSetting = String.format("insert into setting (dayType, fontSize, textNum,light,bg) values ('0', '%d','500','3.3','0');", initialFonesize_Main);
		
		String content = "Create table content "
				+ "(id integer primary key autoincrement,title text,words text,nid text,ctno text,path text, cid text,icon integer);";
		
		String chapter = "Create table chapter "
				+ "(id integer primary key autoincrement,title text,words text,nid text,ctno text,path text, cid text);";
		
		// Runs in this order so the setting table exists before initSetting inserts into it.
		db.execSQL(file_info);
		db.execSQL(file_record);
		db.execSQL(setting);
		db.execSQL(initSetting);
		db.execSQL(content);
		db.execSQL(chapter);
		
	}

	/**
	 * 更新表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询
	 * @param columns 查询的字段
	 * @param selection 选择语句
	 * @param selectionArgs 值
	 * @param groupBy 组语句
	 * @param having 
	 * @param orderBy 排序语句
	 * @return
	 */
	public Cursor query(String columns[], String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {

		// Stays null if opening or querying fails, so callers must check it before use.
		Cursor cursor = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(this.TABLE_NAME, columns, selection,
					selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}
	
	/**
	 * 查询表的所有数据
	 */
	public Cursor queryAll() {

		Cursor cursor = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(this.TABLE_NAME, null, null,
					null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * 插入一组数据
	 * @param cvList
	 */
	public void insert(List<ContentValues> cvList) {
		for (ContentValues cv : cvList) {
			insert(cv);
		}
	}

	/**
	 * 插入数据
	 */
	public long insert(ContentValues cv) {
		long row;

		SQLiteDatabase db = getWritableDatabase();
	
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		row = db.insert(TABLE_NAME, null, cv);
		
		return row;
	}

	/**
	 * 删除一组数据
	 * @param ids
	 */
	public void delete(int[] ids) {
		for (int id : ids) {
			delete(id);
		}
	}

	/**
	 * 删除数据
	 * @param id
	 */
	public void delete(long id) {

		SQLiteDatabase db = getWritableDatabase();

		String where = FIELD_ID + "=?";// 删除的条件，这里用id
		String[] whereValue = { Long.toString(id) };

		db.delete(TABLE_NAME, where, whereValue);
	}
	
	/**
	 * 按参数删除数据
	 * @param id
	 * @param type
	 */
	public void delete(long id, int type) {

		SQLiteDatabase db = getWritableDatabase();

		// Matches both id and a type column, so it only fits tables that have a type column.
		String where = FIELD_ID + " = ? and type = ?";// 删除的条件，这里用id和type
		String[] whereValue = { Long.toString(id)	, type+""};

		db.delete(TABLE_NAME, where, whereValue);
	}
	
	/**
	 * 按参数删除数据
	 * @param title
	 * @param type
	 */
	public void delete(String title, int type) {

		SQLiteDatabase db = getWritableDatabase();

		// Deletes every row with this title and type, not just one.
		String where = " title = ? and type = ?";// 删除的条件，这里用title和type
		String[] whereValue = { title	, type+""};

		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 修改数据 见update(long, ContentValues)
	 * @param map
	 */
	public void update(Map<Integer, ContentValues> map) {
		Set<Integer> set = map.keySet();

		Iterator<Integer> it = set.iterator();
		while (it.hasNext()) {
			// Each key is a row id and its value holds the columns to set; each entry is applied
			// as a separate update.
			int id = it.next();
			update(id, map.get(id));
		}
	}

	/**
	 * 更新
	 * @param id
	 * @param cv
	 */
	public void update(long id, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();

		String where = FIELD_ID + "=?";// 修改条件
		String[] whereValue = { String.valueOf(id) };

		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Opening and then closing the database forces onCreate to run if the file does not exist
		// yet.
		SQLiteDatabase db = getReadableDatabase();
		db.close();
	}

	/**
	 * 设置表名
	 * @param tableName
	 */
	public void setTableName(String tableName) {
		TABLE_NAME = tableName;
	}

}
