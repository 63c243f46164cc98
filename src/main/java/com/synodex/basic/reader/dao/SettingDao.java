/*
 * Maps rows of the setting table to Setting objects through the inherited db helper, which the
 * constructor points at that table. Lookups by id and over all rows share a private cursor mapper
 * that reads columns by position, taking light as a float. save first queries by the setting's own
 * id: with no match it inserts the values without an id, and with a match it updates that id.
 */
package com.synodex.basic.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synodex.basic.reader.pojo.Setting;

import java.util.ArrayList;
import java.util.List;

public class SettingDao extends Dao {
	private static final String TABLE_NAME="setting";

	public SettingDao(Context context) {
		super(context);
		db.setTableName(TABLE_NAME);
	}
	public List<Setting> getList(long id){
		Cursor c=db.query(new String[]{"id","dayType","fontSize","textNum","light","bg"}, "id = ?", new String[]{id+""}, null, null, null);
        return getList(c);
	}
	public List<Setting> getList(){
		Cursor c=db.query(new String[]{"id","dayType","fontSize","textNum","light","bg"}, null, null, null, null, null);
        return getList(c);
	}
	/**
	 * Column indexes 0 to 5 follow the projection order id, dayType, fontSize, textNum, light, bg;
	 * the cursor is closed before the list is returned.
	 */
	private List<Setting> getList(Cursor c){
		List<Setting> list=new ArrayList<Setting>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
        	Setting s=new Setting();
        	s.setId(c.getLong(0));
        	s.setDayType(c.getInt(1));
        	s.setFontSize(c.getInt(2));
        	s.setTextNum(c.getInt(3));
        	s.setLight(c.getFloat(4));
        	s.setBg(c.getInt(5));
        	list.add(s);
            c.moveToNext();
        }
        c.close();
        return list;
	}
	public void save(List<Setting> list){
        for (Setting f : list) {
        	save(f);
        }
	}
	public void save(Setting f){
		// The match key is the record's own id, so a Setting whose id is not yet in the table is
		// inserted, and the stored row takes no id from it.
		List<Setting> list=getList(f.getId());
        ContentValues cv=new ContentValues();
        if(list.size()==0){
        	cv.put("dayType", f.getDayType());
        	cv.put("fontSize", f.getFontSize());
        	cv.put("textNum", f.getTextNum());
        	cv.put("light", f.getLight());
        	cv.put("bg", f.getBg());
            db.insert(cv);
        }else{
        	cv.put("id", f.getId());
        	cv.put("dayType", f.getDayType());
        	cv.put("fontSize", f.getFontSize());
        	cv.put("textNum", f.getTextNum());
        	cv.put("light", f.getLight());
        	cv.put("bg", f.getBg());
            db.update(f.getId(), cv);
        }
	}
	public void delete(long id){
        db.delete(id);
	}
	/**
	 * Returns api + "_" + id, e.g. ("setting", 1) gives "setting_1".
	 */
	public String getApi(String api, long id) {
		return api+"_"+id;
	}
}
