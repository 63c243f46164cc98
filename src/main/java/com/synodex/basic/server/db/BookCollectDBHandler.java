/*
 * Keeps a local collection of books in the bookcollectlist table of the private "novel" SQLite
 * database, which the constructor opens and creates the table in if it is missing. Callers add
 * books singly or from a list, change a stored book's dlstate, delete a book, and read back one
 * book or all of them, with every lookup keyed on the id column. Adding and deleting send a
 * broadcast with action "MESSAGERECEIVER_BOOKID" so listeners learn which book changed. One
 * SQLiteDatabase handle serves all methods until destroy() closes it.
 */
package com.synodex.basic.server.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synodex.basic.server.parser.Book;

import java.util.ArrayList;
import java.util.List;

public class BookCollectDBHandler {
    public static final String myTableName = "bookcollectlist";
    public static final String COLUMN_categoryid = "categoryid";
    public static final String COLUMN_id = "id";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_author = "author";
    public static final String COLUMN_coveraddr = "coveraddr";
    public static final String COLUMN_introduction = "introduction";
    public static final String COLUMN_issuestate = "issuestate";
    public static final String COLUMN_coverid = "coverid";
    public static final String COLUMN_dlstate = "dlstate";

    /**
     * Column order here is the order insert() relies on, because its statement names no columns.
     * id is INTEGER PRIMARY KEY, so a second row with the same id would fail; insert() avoids that
     * by checking isExist() first.
     */
    public static final String CREATE_TABLE_bookcollectlist = "CREATE TABLE IF NOT EXISTS " + myTableName
        + " (" + COLUMN_categoryid + " INTEGER not null, "
        + COLUMN_id + " INTEGER PRIMARY KEY not null, "
        + COLUMN_name + " text not null, "
        + COLUMN_author + " text not null, "
        + COLUMN_coveraddr + " text not null, "
        + COLUMN_introduction + " text not null, "
        + COLUMN_issuestate + " text not null, "
        + COLUMN_coverid + " INTEGER not null, "
        + COLUMN_dlstate + " INTEGER not null"
        + ");";

    protected SQLiteDatabase mSQLiteDatabase = null;

    public BookCollectDBHandler(Context context) throws Exception {
        // Opening can throw, and the constructor passes that on; the other handlers open this same
        // database file, each creating only its own table.
        mSQLiteDatabase = context.openOrCreateDatabase("novel", Context.MODE_PRIVATE, null);
        mSQLiteDatabase.execSQL(CREATE_TABLE_bookcollectlist);

    }

    public void destroy() {
        if(mSQLiteDatabase != null)
        {
            mSQLiteDatabase.close();
        }

    }

    /**
     * Adds the book only when no row has its id, so repeated calls do nothing, and the broadcast
     * with the id under "bookid" goes out only when a row was written.
     */
    public void insert( Book book, Context context)
    {    	
    	if(!isExist(book))
    	{
	        String sql = "insert into " + myTableName + " values(?, ?, ?, ?, ?, ?, ?, ?, ?);";
	        // Values must follow the table's column order. Double quotes are stripped from name,
	        // author and introduction, so He said "hi" is stored as He said hi. Those three must
	        // be non-null, since replace is called on them.
	        Object[] args = new Object[] {
		        book.getCategoryId(),
		        book.getId(),
		        book.getName().replace("\"", ""),
		        book.getAuthor().replace("\"", ""),
		        String.valueOf(book.getCoverAddr()),
		        book.getIntroduction().replace("\"", ""),
		        String.valueOf(book.getIssuestate()),
		        book.getCoverid(),
		        book.getdlstate()
	        };
	
	        mSQLiteDatabase.execSQL(sql, args);
	        Intent intent = new Intent("MESSAGERECEIVER_BOOKID");
	        intent.putExtra("bookid", book.getId());
	        context.sendBroadcast(intent);
    	}
    }
    /**
     * Changes only dlstate of an existing row; other fields of the book are ignored. For dlstate 2
     * and id 15 the statement is "update bookcollectlist set dlstate = 2 where id = 15". No
     * broadcast is sent.
     */
    public void set( Book book, Context context)
    {    	
    	if(isExist(book))
    	{
	        String sql = "update " + myTableName +
	        		" set " + COLUMN_dlstate + " = " + book.getdlstate() +
	        		" where " + COLUMN_id + " = " + book.getId();
	        mSQLiteDatabase.execSQL(sql);
    	}
    }
    /**
     * Inserts each book in order, so ids already stored or repeated in the list are skipped and
     * one broadcast goes out per new row. A null list does nothing, and with no transaction each
     * row is committed on its own.
     */
    public void insert(List<Book> bookList, Context context)
    {
    	if(bookList!=null)
    	{
    		int i;
    		int length = bookList.size();
    		for(i=0; i<length; i++)
    		{
    			insert(bookList.get(i), context);
    		}
    	}
    } 
        
    /**
     * True when at least one row has the book's id; a query that throws gives false.
     */
    public boolean isExist(Book book)
    {
    	boolean isExist = false;

        String sql = "select * from " + myTableName +
        		" where " + COLUMN_id + " = " + book.getId();

        Cursor cursor = null;
        try
        {
        	cursor = mSQLiteDatabase.rawQuery(sql, null);
        }catch (Exception e )
        {
        	if (cursor != null) cursor.close();
        	return isExist;
        }
        if(cursor.moveToFirst())
        {
        	isExist = true;
        	cursor.close();
        }
        else
        {
        	cursor.close();
        }
        
        return isExist;
    }

    /**
     * Deletes by id and broadcasts whether or not a row matched.
     */
    public void delete(Context context, Book book)
    {    	
        String sql = "delete from " + myTableName +
        		" where " + COLUMN_id + " = " + book.getId();

        mSQLiteDatabase.execSQL(sql);
        
        Intent intent = new Intent("MESSAGERECEIVER_BOOKID");
        intent.putExtra("bookid", book.getId());
        context.sendBroadcast(intent);
    } 
    
    /**
     * Returns an empty list for an empty table but null when the query throws, so callers must
     * handle both.
     */
    public List<Book> getBookList(Context context)
    {
    	List<Book> bookList = null;
    	bookList = new ArrayList<Book>();
        String sql = "select * from " + myTableName;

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
        		Book book = new Book();
        		
        		// Columns are found by name, so this mapping does not depend on the column order
        		// insert() uses.
        		String coveraddr = cursor.getString(cursor.getColumnIndex(COLUMN_coveraddr));
        		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
        		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
        		String author = cursor.getString(cursor.getColumnIndex(COLUMN_author));
        		String introduction = cursor.getString(cursor.getColumnIndex(COLUMN_introduction));
        		int categoryid = cursor.getInt(cursor.getColumnIndex(COLUMN_categoryid));
        		int coverid = cursor.getInt(cursor.getColumnIndex(COLUMN_coverid));
        		int dlstate = cursor.getInt(cursor.getColumnIndex(COLUMN_dlstate));
        		String issuestate = cursor.getString(cursor.getColumnIndex(COLUMN_issuestate));
        		
	        	book.setCoverAddr(coveraddr);
	        	book.setName(name);
	        	book.setId(id);
	        	book.setAuthor(author);
	        	book.setIntroduction(introduction);
	        	book.setIssuestate(issuestate);
	        	book.setCategoryId(categoryid);
	        	book.setCoverid(coverid);
	        	book.setdlstate(dlstate);
	            bookList.add(book);
	        }while (cursor.moveToNext());
        }
		cursor.close();
        return bookList;
    }
    
    /**
     * Returns the row with this id, or null when none matches or the query throws; id is the
     * primary key, so at most one row comes back.
     */
    public Book getBook(Context context, int bookid)
    {
    	Book book = null;
        String sql = "select * from " + myTableName + 
        		" where " + COLUMN_id + " = " + bookid;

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
        	book = new Book();
    		
    		String coveraddr = cursor.getString(cursor.getColumnIndex(COLUMN_coveraddr));
    		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
    		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
    		String author = cursor.getString(cursor.getColumnIndex(COLUMN_author));
    		String introduction = cursor.getString(cursor.getColumnIndex(COLUMN_introduction));
    		int categoryid = cursor.getInt(cursor.getColumnIndex(COLUMN_categoryid));
    		int coverid = cursor.getInt(cursor.getColumnIndex(COLUMN_coverid));
    		int dlstate = cursor.getInt(cursor.getColumnIndex(COLUMN_dlstate));
    		String issuestate = cursor.getString(cursor.getColumnIndex(COLUMN_issuestate));
    		
        	book.setCoverAddr(coveraddr);
        	book.setName(name);
        	book.setId(id);
        	book.setAuthor(author);
        	book.setIntroduction(introduction);
        	book.setIssuestate(issuestate);
        	book.setCategoryId(categoryid);
        	book.setCoverid(coverid);
        	book.setdlstate(dlstate);
        }
		cursor.close();
        return book;
    }
}
