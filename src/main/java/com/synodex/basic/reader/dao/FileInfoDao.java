/*
 * Maps the file_info table to FileInfo objects, reading rows by path, by pid or all at once. save
 * treats path as the key: it writes every field, inserts a new row when the path is unknown and
 * otherwise updates the first row that has it. Either way it returns that row's id.
 */
package com.synodex.basic.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synodex.basic.reader.pojo.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件路径数据库
 */
public class FileInfoDao extends Dao {

	private static final String TABLE_NAME = "file_info";

	public FileInfoDao(Context context) {
		super(context);
		db.setTableName(TABLE_NAME);
	}

	/**
	 * 获取含有某个path的列表
	 * @param path
	 * @return
	 */
	public List<FileInfo> getList(String path) {
		Cursor cusor = db.query(new String[] { "id", "name", "icon", "size","type", "path", "nid","pid" }, "path = ?",
				new String[] { path }, null, null, null);
		return getList(cusor);
	}
	/**
	 * pid is turned into text for the match, so a null pid is sent as the string "null".
	 */
	public List<FileInfo> getList(Integer pid) {

		Cursor cusor = db.query(new String[] { "id", "name", "icon", "size","type", "path", "nid","pid" }, "pid = ?",
				new String[] { pid+"" }, null, null, null);
		return getList(cusor);
	}

	/**
	 * 获取所有路径
	 * @return
	 */
	public List<FileInfo> getList() {

		Cursor cusor = db.query(new String[] { "id", "name", "icon", "size","type", "path", "nid","pid" }, null, null, null,
				null, null);
		return getList(cusor);
	}

	/**
	 * 在表里获取列表
	 */
	private List<FileInfo> getList(Cursor cusor) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		// A null cursor from a failed query gives an empty list.
		if (cusor != null) {
			cusor.moveToFirst();
	
			while (!cusor.isAfterLast()) {
				FileInfo pathInfo = new FileInfo();
	
				// Indexes follow the column array, from 0 for id to 7 for pid; the date column is
				// not selected.
				pathInfo.setId(cusor.getLong(0));
				pathInfo.setName(cusor.getString(1));
				pathInfo.setIcon(cusor.getInt(2));
				pathInfo.setSize(cusor.getLong(3));
				pathInfo.setType(cusor.getString(4));
				pathInfo.setPath(cusor.getString(5));
				pathInfo.setNid(cusor.getString(6));
				pathInfo.setPid(cusor.getInt(7));
				list.add(pathInfo);
				cusor.moveToNext();
			}
	
			cusor.close();
		}
		return list;
	}

	/**
	 * 保存列表
	 * @param list
	 */
	public void save(List<FileInfo> list) {
		for (FileInfo pathInfo : list) {
			save(pathInfo);
		}
	}

	/**
	 * 保存FileInfo
	 * @param pathInfo
	 */
	public Integer save(FileInfo pathInfo) {
		List<FileInfo> list = getList(pathInfo.getPath());

		ContentValues cv = new ContentValues();
		cv.put("name", pathInfo.getName());
		cv.put("icon", pathInfo.getIcon());
		cv.put("size", pathInfo.getSize());
		cv.put("type", pathInfo.getType());
		cv.put("path", pathInfo.getPath());
		cv.put("nid", pathInfo.getNid());
		cv.put("pid", pathInfo.getPid());
		// Holds either the insert result, which is -1 if the insert failed, or the matched row's
		// id. It is narrowed to int on return, so ids above Integer.MAX_VALUE would wrap.
		long returnInteger;
		if (list.size() == 0) {
			returnInteger = db.insert(cv);
		} else {
			// Returns and updates the matched row, whatever id pathInfo carries.
			returnInteger = list.get(0).getId();
			db.update(list.get(0).getId(), cv);
		}
		return (int) returnInteger;
	}

	/**
	 * 删除记录
	 * @param id
	 */
	public void delete(long id) {
		db.delete(id);
	}


	/**
	 * 拼接api与id
	 */
	public String getApi(String api, long id) {
		// Joins with an underscore: api "file" and id 3 give "file_3".
		return api + "_" + id;
	}

}
