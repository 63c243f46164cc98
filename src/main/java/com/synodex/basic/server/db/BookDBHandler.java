/*
 * Caches books in the booklist table of the private "novel" database and answers three lookups:
 * all books of a category, books whose name shares text with a keyword, and up to a given number
 * of a category's books with ids above a given one. Writes go only through insert(List), which
 * wraps one transaction around private per-book inserts that each skip an id already stored. Every
 * read builds new Book objects from cursor columns looked up by name. The handle opened by the
 * constructor serves all methods until destroy() closes it.
 */
package com.synodex.basic.server.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synodex.basic.server.parser.Book;

import java.util.ArrayList;
import java.util.List;

public class BookDBHandler {
    public static final String myTableName = "booklist";
    public static final String COLUMN_categoryid = "categoryid";
    public static final String COLUMN_id = "id";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_author = "author";
    public static final String COLUMN_coveraddr = "coveraddr";
    public static final String COLUMN_introduction = "introduction";
    public static final String COLUMN_issuestate = "issuestate";
    public static final String COLUMN_coverid = "coverid";

    /**
     * Eight columns, in the order the eight placeholders of the insert statement must follow; this
     * table has no dlstate column.
     */
    public static final String CREATE_TABLE_booklist = "CREATE TABLE IF NOT EXISTS " + myTableName
        + " (" + COLUMN_categoryid + " INTEGER not null, "
        + COLUMN_id + " INTEGER PRIMARY KEY not null, "
        + COLUMN_name + " text not null, "
        + COLUMN_author + " text not null, "
        + COLUMN_coveraddr + " text not null, "
        + COLUMN_introduction + " text not null, "
        + COLUMN_issuestate + " text not null, "
        + COLUMN_coverid + " INTEGER not null"
        + ");";

    protected SQLiteDatabase mSQLiteDatabase = null;

    public BookDBHandler(Context context) throws Exception {
        mSQLiteDatabase = context.openOrCreateDatabase("novel", Context.MODE_PRIVATE, null);
        mSQLiteDatabase.execSQL(CREATE_TABLE_booklist);

    }

    public void destroy() {
        if(mSQLiteDatabase != null)
        {
            mSQLiteDatabase.close();
        }

    }

    /**
     * Skips a book whose id is already stored, so re-inserting a list leaves existing rows
     * unchanged rather than failing on the primary key. Name, author and introduction must be
     * non-null and lose any double quotes.
     */
    private void insert( Book book, Context context)
    {    	
    	if(!isExist(book))
    	{
	        String sql = "insert into " + myTableName + " values(?, ?, ?, ?, ?, ?, ?, ?);";
	        Object[] args = new Object[] {
		        book.getCategoryId(),
		        book.getId(),
		        book.getName().replace("\"", ""),
		        book.getAuthor().replace("\"", ""),
		        String.valueOf(book.getCoverAddr()),
		        book.getIntroduction().replace("\"", ""),
		        String.valueOf(book.getIssuestate()),
		        book.getCoverid()
	        };

	        mSQLiteDatabase.execSQL(sql, args);
    	}
    }
    public void insert(List<Book> bookList, Context context)
    {
    	if(bookList!=null)
    	{
    	    // Begun before the loop and marked successful after it, so all new rows are committed
    	    // together at endTransaction(). The isExist() checks run on the same handle inside the
    	    // transaction and see rows added earlier in it, so an id repeated within the list is
    	    // inserted once.
    	    mSQLiteDatabase.beginTransaction();

    		int i;
    		int length = bookList.size();
    		for(i=0; i<length; i++)
    		{
    			insert(bookList.get(i), context);
    		}

	        mSQLiteDatabase.setTransactionSuccessful();
	        mSQLiteDatabase.endTransaction();
    	}
    } 
        
    /**
     * False when no row has the id or when the query throws.
     */
    private boolean isExist(Book book)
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
     * Returns all books whose categoryid equals the argument, an empty list if there are none, or
     * null if the query throws.
     */
    public List<Book> getBookList(Context context, int categoryid)
    {
    	List<Book> bookList = null;
    	bookList = new ArrayList<Book>();
        String sql = "select * from " + myTableName + " where " + COLUMN_categoryid + " = " + categoryid;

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
        		
        		String coveraddr = cursor.getString(cursor.getColumnIndex(COLUMN_coveraddr));
        		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
        		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
        		String author = cursor.getString(cursor.getColumnIndex(COLUMN_author));
        		String introduction = cursor.getString(cursor.getColumnIndex(COLUMN_introduction));
        		int categoryid_f = cursor.getInt(cursor.getColumnIndex(COLUMN_categoryid));
        		int coverid = cursor.getInt(cursor.getColumnIndex(COLUMN_coverid));
        		String issuestate = cursor.getString(cursor.getColumnIndex(COLUMN_issuestate));
        		
	        	book.setCoverAddr(coveraddr);
	        	book.setName(name);
	        	book.setId(id);
	        	book.setAuthor(author);
	        	book.setIntroduction(introduction);
	        	book.setIssuestate(issuestate);
	        	book.setCategoryId(categoryid_f);
	        	book.setCoverid(coverid);
	        	
	            bookList.add(book);
	        }while (cursor.moveToNext());
        }
		cursor.close();
        return bookList;
    }
    
    /**
     * Strips double quotes from the search text first. A keyword of up to two characters becomes a
     * single test, name like %keyword%; a longer one is split into overlapping two-character
     * pieces joined by or, so a name matches if it contains any piece. An empty keyword gives the
     * pattern %%, which matches every row. Returns null if the query throws.
     */
    public List<Book> getBookList(Context context, String bookname)
    {
    	String sql = "select * from " + myTableName + " where";
    	// search terms are passed as bound arguments, never spliced into the SQL text
    	List<String> args = new ArrayList<String>();
    	String keyword = bookname.replace("\"", "");
    	if(keyword.length()<=2)
    	{
    		sql += " name like ?";
    		args.add("%" + keyword + "%");
    	}
    	else
    	{
	    	// For "abcd" the loop runs i = 0 to 2 and builds "where name like ? or name like ? or
	    	// name like ?" with arguments %ab%, %bc% and %cd%; a keyword of length n gives n-1
	    	// pieces.
	    	for(int i=0; i<keyword.length()-1; i++)
	    	{
	    		String text2 = keyword.substring(i, i+2);
	    		if(i==0)
	    		{
	        		sql += " name like ?";
	    		}
	    		else
	    		{
	    			sql += " or name like ?";
	    		}
	    		args.add("%" + text2 + "%");
	    	}
    	}
    	
    	List<Book> bookList = null;
    	bookList = new ArrayList<Book>();
        Cursor cursor = null;
        try
        {
        	cursor = mSQLiteDatabase.rawQuery(sql, args.toArray(new String[args.size()]));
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
        		
        		String coveraddr = cursor.getString(cursor.getColumnIndex(COLUMN_coveraddr));
        		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
        		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
        		String author = cursor.getString(cursor.getColumnIndex(COLUMN_author));
        		String introduction = cursor.getString(cursor.getColumnIndex(COLUMN_introduction));
        		int categoryid_f = cursor.getInt(cursor.getColumnIndex(COLUMN_categoryid));
        		int coverid = cursor.getInt(cursor.getColumnIndex(COLUMN_coverid));
        		String issuestate = cursor.getString(cursor.getColumnIndex(COLUMN_issuestate));
        		
	        	book.setCoverAddr(coveraddr);
	        	book.setName(name);
	        	book.setId(id);
	        	book.setAuthor(author);
	        	book.setIntroduction(introduction);
	        	book.setIssuestate(issuestate);
	        	book.setCategoryId(categoryid_f);
	        	book.setCoverid(coverid);
	        	
	            bookList.add(book);
	        }while (cursor.moveToNext());
        }
		cursor.close();
        return bookList;
    }
    
    /**
     * Returns at most length books of the category whose id is greater than after; for after 10
     * and length 5, up to five rows with ids above 10. Returns null if the query throws.
     */
    public List<Book> getBookList(Context context, int categoryid, int after, int length)
    {
    	List<Book> bookList = null;
    	bookList = new ArrayList<Book>();
        String sql = "select * from " + myTableName +
        	" where " + COLUMN_categoryid + " = " + categoryid +
        	" and " + COLUMN_id + " > " + after;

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
        	// count is compared after each book is added, so for length 5 the loop stops after the
        	// fifth book, while a length of 0 or less never matches and every qualifying row is
        	// returned.
        	int count = 0;
        	do
        	{
        		Book book = new Book();
        		
        		String coveraddr = cursor.getString(cursor.getColumnIndex(COLUMN_coveraddr));
        		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
        		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
        		String author = cursor.getString(cursor.getColumnIndex(COLUMN_author));
        		String introduction = cursor.getString(cursor.getColumnIndex(COLUMN_introduction));
        		int categoryid_f = cursor.getInt(cursor.getColumnIndex(COLUMN_categoryid));
        		int coverid = cursor.getInt(cursor.getColumnIndex(COLUMN_coverid));
        		String issuestate = cursor.getString(cursor.getColumnIndex(COLUMN_issuestate));
        		
	        	book.setCoverAddr(coveraddr);
	        	book.setName(name);
	        	book.setId(id);
	        	book.setAuthor(author);
	        	book.setIntroduction(introduction);
	        	book.setIssuestate(issuestate);
	        	book.setCategoryId(categoryid_f);
	        	book.setCoverid(coverid);
	        	
	            bookList.add(book);
	            count++;
	            if(count==length)
	            {
	            	break;
	            }
	        }while (cursor.moveToNext());
        }
		cursor.close();
        return bookList;
    }
    
}
