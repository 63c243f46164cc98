/*
 * Keeps a once-per-day marker in the private "Setting" preferences: setTodayIsDown stores today's
 * date under "date2getconfig", and getTodayIsDown reports whether the stored value still equals
 * today.
 */
package com.synodex.basic.server.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OneDayOneTime {

	public static String getCurrentDate(){
		// Uses the device's default time zone, so the marker expires at local midnight.
		SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd");
		return mformat.format(new Date());
	}
	
	public static boolean getTodayIsDown(Context mContext){
		SharedPreferences mPreferences = mContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// The empty default can never equal a formatted date, so nothing stored yet gives false.
		String date2Download = mPreferences.getString("date2getconfig", "");
		if (date2Download.equals(getCurrentDate())) {
			return true;
		}
		return false;
	}
	public static void setTodayIsDown(Context mContext){
		SharedPreferences mPreferences = mContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("date2getconfig", getCurrentDate());
		editor.commit();
	}
}
