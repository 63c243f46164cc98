/*
 * Static helpers that read the device's network type and store the first-run time in the private
 * Setting preferences. currentNet reduces the active connection to one code. The getter and setter
 * share the FirstRunningTime key, so the value written by setFirstRunningTime is the one
 * getFirstRunningTime returns.
 */
package com.synodex.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Tool 
{


	/**
	 * 当前网络类型
	 * @param context
	 * @return
	 */
	public static int currentNet(Context context)
	{
		// Stays -1 when there is no active network or it is unavailable.
		int returnValue = Config.NoNetwork;
		@SuppressWarnings("static-access")
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) 
		{
			returnValue = info.getType(); 
			// Wi-Fi maps to 1. Other connections fall through to the subtype check, where the
			// listed subtypes, EDGE included, give 120 and every other subtype gives 0.
			if(returnValue == ConnectivityManager.TYPE_WIFI)//WIFI
			{
				returnValue= 1;
			}
			else 
			{
				int type=info.getSubtype();//返回适合连接到每个类型的网络类型子类型常量
				//根据子类型判断是否为3G网络
				switch(type)
				{
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EDGE:  
				{
					returnValue= Config.TYPE_3G;
					break;
				}
				default:
				{
					returnValue= 0;
					break;
				}
				}
			}
		}
		return returnValue;
	}

	/**
	 * 获取第一次运行的时间
	 * @param context
	 * @return
	 */
	public static long getFirstRunningTime(Context context)
	{
		// 文件是私有的，只能被应用本身访问
		SharedPreferences sp = context.getSharedPreferences(Config.Setting, Context.MODE_PRIVATE);

		// Returns 0 when nothing has been stored yet.
		long returnValue= sp.getLong("FirstRunningTime", 0);
		return returnValue;
	}

	/**
	 * 设置第一次运行的时间
	 * @param context
	 * @param value
	 */
	public static void setFirstRunningTime(Context context,long value)
	{
		SharedPreferences sp = context.getSharedPreferences(Config.Setting, Context.MODE_PRIVATE);

		Editor editor = sp.edit();
		//存入数据
		editor.putLong("FirstRunningTime", value);
		// commit writes synchronously before returning.
		editor.commit();
	}



}
