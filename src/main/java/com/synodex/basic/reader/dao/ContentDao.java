/*
 * Keeps content rows in the content table keyed by path, and reads them back as Content objects by
 * path, by nid or all at once. save looks up the path first and then chooses: a new path is
 * inserted with the content's own id, and a known one is updated in place. Every read closes its
 * cursor.
 */
package com.synodex.basic.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synodex.basic.reader.pojo.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容数据库
 */
public class ContentDao extends Dao {

	private static final String TABLE_NAME = "content";

	public ContentDao(Context context) {
		super(context);
		db.setTableName(TABLE_NAME);
	}

	/**
	 * 获取含有某个path的列表
	 * @param path
	 * @return
	 */
	public List<Content> getList(String path) {
		Cursor cusor = db.query(new String[] { "id",
				"cid", "title","nid","path","icon"}, "path = ?",
				new String[] { path }, null, null, null);
		return getList(cusor);
	}
	
	/**
	 * 
	 * 获取含有某个nid的列表
	 * @param nid
	 * @return
	 */
	public List<Content> getListByNid(String nid) {
		Cursor cusor = db.query(new String[] { "id",
				"cid", "title","nid","path","icon"}, "nid = ?",
				new String[] { nid }, null, null, null);
		return getList(cusor);
	}

	/**
	 * 获取所有的列表
	 * @return
	 */
	public List<Content> getList() {
		Cursor cusor = db.query(new String[] { "id",
				"cid", "title","nid","path","icon"}, null, null, null, null, null);
		return getList(cusor);
	}

	/**
	 * 在表里获取列表
	 */
	private List<Content> getList(Cursor cusor) {
		List<Content> list = new ArrayList<Content>();
		// DBHelper.query returns null when the query throws, so a failed read gives an empty list.
		if(cusor!=null){
			cusor.moveToFirst();
			while (!cusor.isAfterLast()) {
				Content content = new Content();
				
				content.setId(cusor.getString(0));
				content.setCid(cusor.getString(1));
				content.setTitle(cusor.getString(2));
				content.setNid(cusor.getString(3));
				content.setPath(cusor.getString(4));
				content.setIcon(cusor.getInt(5));
				list.add(content);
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
	public void save(List<Content> list) {
		for (Content content : list) {
			save(content);
		}
	}

	/**
	 * 保存
	 * @param content
	 */
	public void save(Content content) {
		List<Content> list = getList(content.getPath());
		ContentValues cv = new ContentValues();
		if (list.size() == 0) {
			cv.put("id", content.getId());
			cv.put("cid", content.getCid());
			cv.put("nid", content.getNid());
			cv.put("path", content.getPath());
			cv.put("title", content.getTitle());
			cv.put("icon", content.getIcon());
			db.insert(cv);
		} else {
			cv.put("cid", content.getCid());
			cv.put("nid", content.getNid());
			cv.put("path", content.getPath());
			cv.put("title", content.getTitle());
			cv.put("icon", content.getIcon());
			// Updates the row whose id equals content.getId(), not the id of the row matched by
			// path. That id must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			db.update(Integer.valueOf(content.getId()),cv);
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
		// Joins with an underscore: api "content" and id 7 give "content_7".
		return api + "_" + id;
	}

}
