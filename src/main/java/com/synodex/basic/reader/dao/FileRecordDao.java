/*
 * Reads and writes rows of the file_record table through the inherited db helper, mapping each
 * cursor row onto a FileRecord. The constructor points db at the table. Three public getList
 * overloads select rows by book id, by path, or all rows, and they share one private cursor mapper
 * that depends on the fixed column order of their projections. save chooses between insert and
 * update by looking up the book id, so it sees rows stored by earlier calls. delete(String) finds
 * rows by path and removes only the first match.
 */
package com.synodex.basic.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synodex.basic.reader.pojo.FileRecord;

import java.util.ArrayList;
import java.util.List;

public class FileRecordDao extends Dao {
	private static final String TABLE_NAME="file_record";

	public FileRecordDao(Context context) {
		super(context);
		db.setTableName(TABLE_NAME);
	}
	public List<FileRecord> getList(int bookId){
		// The projection order here must match the column indexes read in getList(Cursor); bookId
		// is passed as a string selection argument.
		Cursor c=db.query(new String[]{"id","path","num","start_num","book_id","category_id","chapter_id","chapter_num"}, "book_id = ?", new String[]{bookId+""}, null, null, null);
        return getList(c);
	}
	public List<FileRecord> getList(String path){
		Cursor c=db.query(new String[]{"id","path","num","start_num","book_id","category_id","chapter_id","chapter_num"}, "path = ?", new String[]{path}, null, null, null);
        return getList(c);
	}
	public List<FileRecord> getList(){
		Cursor c=db.query(new String[]{"id","path","num","start_num","book_id","category_id","chapter_id","chapter_num"}, null, null, null, null, null);
        return getList(c);
	}
	/**
	 * Reads columns by position 0 to 7, so every projection must list id, path, num, start_num,
	 * book_id, category_id, chapter_id and chapter_num in that order. An empty cursor yields an
	 * empty list because isAfterLast is true straight after moveToFirst. The cursor is closed
	 * here, so callers must not use it again.
	 */
	private List<FileRecord> getList(Cursor c){
		List<FileRecord> list=new ArrayList<FileRecord>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
        	FileRecord f=new FileRecord();
        	f.setId(c.getLong(0));
        	f.setPath(c.getString(1));
        	f.setNum(c.getInt(2));
        	f.setStartNum(c.getInt(3));
        	f.setBookId(c.getInt(4));
        	f.setCategoryId(c.getInt(5));
        	f.setChapterId(c.getInt(6));
        	f.setChapterNum(c.getInt(7));
        	list.add(f);
            c.moveToNext();
        }
        c.close();
        return list;
	}
	/**
	 * Each record runs its own lookup query before it is inserted or updated.
	 */
	public void save(List<FileRecord> list){
        for (FileRecord f : list) {
        	save(f);
        }
	}
	/**
	 * Chooses insert or update by whether any row already has this book id. The update then
	 * targets the row that was matched, whatever id f carries.
	 */
	public void save(FileRecord f){
		List<FileRecord> list=getList(f.getBookId());
        ContentValues cv=new ContentValues();
        if(list.size()==0){
        	cv.put("num", f.getNum());
        	cv.put("path", f.getPath());
    		cv.put("start_num", f.getStartNum());
    		cv.put("book_id", f.getBookId());
    		cv.put("category_id", f.getCategoryId());
    		cv.put("chapter_id", f.getChapterId());
    		cv.put("chapter_num", f.getChapterNum());
            db.insert(cv);
        }else{
        	cv.put("id", list.get(0).getId());
        	cv.put("num", f.getNum());
        	cv.put("path", f.getPath());
    		cv.put("start_num", f.getStartNum());
    		cv.put("book_id", f.getBookId());
    		cv.put("category_id", f.getCategoryId());
    		cv.put("chapter_id", f.getChapterId());
    		cv.put("chapter_num", f.getChapterNum());
            db.update(list.get(0).getId(), cv);
        }
	}
	/**
	 * Only the first row with this path is removed and any others with the same path stay; nothing
	 * happens when no row matches.
	 */
	public void delete(String path){
		List<FileRecord> list=getList(path);
		if(list.size()!=0){
			delete(list.get(0).getId());
		}
	}
	public void delete(long id){
        db.delete(id);
	}
	/**
	 * Joins api and id with an underscore, e.g. ("book", 7) gives "book_7".
	 */
	public String getApi(String api, long id) {
		return api+"_"+id;
	}
}
