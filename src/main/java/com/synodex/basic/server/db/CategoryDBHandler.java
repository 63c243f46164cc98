/*
 * Keeps book categories, each an id, a name and a cover address, in the categorylist table of the
 * private "novel" database, created by the constructor if it is missing. insert(List) adds each
 * category whose id is not yet stored, one statement per category with no transaction, and
 * getCategoryList reads them all back. The handle stays open until destroy() closes it.
 */
package com.synodex.basic.server.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synodex.basic.server.parser.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDBHandler {
    public static final String myTableName = "categorylist";
    public static final String COLUMN_id = "id";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_coveraddr = "coveraddr";

    /**
     * Column order matches the three placeholders of the insert statement, which names no columns.
     */
    public static final String CREATE_TABLE_categorylist = "CREATE TABLE IF NOT EXISTS " + myTableName
        + " (" + COLUMN_id + " INTEGER PRIMARY KEY not null, "
        + COLUMN_name + " text not null, "
        + COLUMN_coveraddr + " text not null"
        + ");";
    protected SQLiteDatabase mSQLiteDatabase = null;

    public CategoryDBHandler(Context context) throws Exception {
        mSQLiteDatabase = context.openOrCreateDatabase("novel", Context.MODE_PRIVATE, null);
        mSQLiteDatabase.execSQL(CREATE_TABLE_categorylist);
    }

    public void destroy() {
        if(mSQLiteDatabase != null)
        {
            mSQLiteDatabase.close();
        }
    }

    /**
     * Skips a category whose id is already stored, so the primary key is never violated by this
     * path.
     */
    private void insert( Category category, Context context)
    {    	
    	if(!isExist(category))
    	{
	        String sql = "insert into " + myTableName + " values(?, ?, ?);";
	        mSQLiteDatabase.execSQL(sql, new Object[] {
	        	category.getId(),
	        	String.valueOf(category.getName()),
	            String.valueOf(category.getCoverAddr())
	        });
    	}
    }
    /**
     * A null list does nothing; an id repeated within the list is inserted once, because each
     * insert checks the table first.
     */
    public void insert(List<Category> categoryList, Context context)
    {
    	if(categoryList!=null)
    	{
    		int i;
    		int length = categoryList.size();
    		for(i=0; i<length; i++)
    		{
    			insert(categoryList.get(i), context);
    		}
    	}
    } 
        
    /**
     * True when a row with the category's id exists; false otherwise or when the query throws.
     */
    private boolean isExist(Category category)
    {
    	boolean isExist = false;

        String sql = "select * from " + myTableName + " where " + COLUMN_id + " = " + category.getId();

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
     * Returns every stored category, an empty list for an empty table, or null when the query
     * throws.
     */
    public List<Category> getCategoryList(Context context)
    {
    	List<Category> categoryList = null;
    	categoryList = new ArrayList<Category>();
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
        		Category category = new Category();
        		
        		String coveraddr = cursor.getString(cursor.getColumnIndex(COLUMN_coveraddr));
        		String name = cursor.getString(cursor.getColumnIndex(COLUMN_name));
        		int id = cursor.getInt(cursor.getColumnIndex(COLUMN_id));
        		
	        	category.setCoverAddr(coveraddr);
	        	category.setName(name);
	        	category.setId(id);
	            categoryList.add(category);
	        }while (cursor.moveToNext());
        }
		cursor.close();
        return categoryList;
    }    
}
