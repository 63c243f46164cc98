/*
 * Stores chapter lists in one table per book, named chapterlist_ followed by the book id, in the
 * private "novel" database. The constructor creates no table: insert(List) and isExist create a
 * book's table on demand, getChapterList returns null while it is missing, and delete(int) drops
 * it. IsTableExist, which looks the name up in sqlite_master, decides each of these branches. The
 * handle serves all methods until destroy() closes it.
 */
package com.synodex.basic.server.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synodex.basic.server.parser.Chapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterDBHandler {
	/**
	 * myTableName and suffix are not final, but CREATE_TABLE_chapterlist is built from their
	 * values once, when the class loads.
	 */
	public static String myTableName = "chapterlist";
	/**
	 * Formatted with a book id: book 42 gives "_42", so its table is chapterlist_42.
	 */
	public static String suffix = "_%d";
    public static final String COLUMN_categoryid = "categoryid";
    public static final String COLUMN_bookid = "bookid";
    public static final String COLUMN_id = "id";
    public static final String COLUMN_name = "name";

    /**
     * Still holds the %d from suffix; it is passed through String.format with the book id before
     * being executed.
     */
    public static final String CREATE_TABLE_chapterlist = "CREATE TABLE IF NOT EXISTS " + myTableName + suffix
        + " (" + COLUMN_categoryid + " INTEGER not null, "
        + COLUMN_bookid + " INTEGER not null, "
        + COLUMN_id + " INTEGER PRIMARY KEY not null, "
        + COLUMN_name + " text not null"
        + ");";

    protected SQLiteDatabase mSQLiteDatabase = null;

    public ChapterDBHandler(Context context) throws Exception {
        mSQLiteDatabase = context.openOrCreateDatabase("novel", Context.MODE_PRIVATE, null);
    }

    public void destroy() {
        if(mSQLiteDatabase != null)
        {
            mSQLiteDatabase.close();
        }
    }

    /**
     * Writes into the table of the chapter's own book id without checking that the table exists or
     * that the id is new; a repeated id violates the primary key and execSQL throws. insert(List)
     * or isExist must have created the table first.
     */
    public void insert( Chapter chapter, Context context)
    {
        String tabelName = myTableName + String.format(suffix, chapter.getBookId());
        
        String sql = "insert into " + tabelName + " values(?, ?, ?, ?);";
        mSQLiteDatabase.execSQL(sql, new Object[] {
	        chapter.getCategoryId(),
	        chapter.getBookId(),
	        chapter.getId(),
	        chapter.getName().replace("\"", "")
        });
    }
    /**
     * Creates the table from the first chapter's book id while each insert uses its chapter's own
     * id, so every chapter in the list should belong to that book. A null or empty list does
     * nothing.
     */
    public void insert(List<Chapter> chapterList, Context context)
    {
    	if(chapterList!=null && chapterList.size()!=0)
    	{

            String tabelName = myTableName + String.format(suffix, chapterList.get(0).getBookId());
	        if(!IsTableExist(tabelName))
	        {
	            mSQLiteDatabase.execSQL(String.format(CREATE_TABLE_chapterlist, chapterList.get(0).getBookId()));
	        }
	        
    		int i;
    		int length = chapterList.size();
    	    // The whole list is committed as one transaction; a chapter that fails rolls it back.
    	    mSQLiteDatabase.beginTransaction();
    	    try {
    		for(i=0; i<length; i++)
    		{
    			insert(chapterList.get(i), context);
    		}
	        mSQLiteDatabase.setTransactionSuccessful();
    	    } finally {
	        mSQLiteDatabase.endTransaction();
    	    }
    	}
    }
    
    /**
     * Drops the book's whole chapter table, removing all its chapters at once; nothing happens if
     * the table does not exist.
     */
    public void delete(int bookid)
    {
    	String tabelName = myTableName + String.format(suffix, bookid);
    	if(IsTableExist(tabelName))
        {
	        String sql = "drop table " + tabelName;
	        mSQLiteDatabase.execSQL(sql);
        }
    }
    
    /**
     * True if the chapter's id is in its book's table. When the table is missing it is created
     * here and false is returned, so this check also has a side effect. A query that throws gives
     * false.
     */
    public boolean isExist(Chapter chapter)
    {
    	boolean isExist = true;
    	String tabelName = myTableName + String.format(suffix, chapter.getBookId());
    	
    	if(IsTableExist(tabelName))
        {
	        String sql = "select * from " + tabelName + " where " + COLUMN_id + " = " + chapter.getId();
	        Cursor cursor = null;
	        try
	        {
	             cursor = mSQLiteDatabase.rawQuery(sql, null);
	        }catch (Exception e )
	        {
	        	if (cursor != null) cursor.close();
	        	return false;
	        }
	        if(cursor.moveToFirst())
	        {
	        	cursor.close();
	        }
	        else
	        {
	        	cursor.close();
	        	isExist = false;
	        }
	        
        }
    	else
    	{
            mSQLiteDatabase.execSQL(String.format(CREATE_TABLE_chapterlist, chapter.getBookId()));
	        isExist = false;
    	}
    	
    	return isExist;
    }

    /**
     * Returns null when the book has no table or the query throws, otherwise its chapters,
     * possibly none. categoryid and bookid on each Chapter come from the arguments, not from
     * stored columns.
     */
    public List<Chapter> getChapterList(Context context, int categoryid, int bookid)
    {
    	List<Chapter> chapterList = null;
    	String tabelName = myTableName + String.format(suffix, bookid);
    	if(!IsTableExist(tabelName))
        {
        	return chapterList;
        }
    	chapterList = new ArrayList<Chapter>();
        String sql = "select * from " + tabelName;

        Cursor cursor = null;
        try
        {
        	cursor = mSQLiteDatabase.rawQuery(sql, null);
        }catch (Exception e )
        {
        	if (cursor != null) cursor.close();
        	return null;
        }
        
        if(cursor.moveToFirst())
        {
        	do
        	{
        		Chapter chapter = new Chapter();
        		
        		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
        		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
        		
        		chapter.setName(name);
        		chapter.setId(id);
        		chapter.setCategoryId(categoryid);
        		chapter.setBookId(bookid);
        		
	            chapterList.add(chapter);
	        }while (cursor.moveToNext());
        }
		cursor.close();
        return chapterList;
    }
    /**
     * True when sqlite_master lists a table with the trimmed name; a null name or any exception
     * gives false.
     */
    public boolean IsTableExist(String tableName)
    {
    	boolean isExist = false;
        if (tableName == null){
            return false;
        }
        Cursor cursor = null;
        try
        {
          String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
          cursor = mSQLiteDatabase.rawQuery(sql, new String[] { tableName.trim() });
          if (cursor.moveToNext())
          {
            int count = cursor.getInt(0);
            if (count > 0) {
            	isExist = true;
            } else {
            	isExist = false;
            }
          }
        } catch (Exception e) {
        	isExist = false;
        }
        if (cursor != null) cursor.close();
    	return isExist;
    }
    
}
