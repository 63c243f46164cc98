/*
 * Turns a caught exception into a record with a millisecond-timestamp id, the reporting class
 * name, the exception type, its message, a formatted stack trace and the current date. It then
 * passes the record, written as one comma-separated line, to RunningInfo for the debug log, and
 * may open a viewer on that log. Records whose message matches one of several timeout or
 * connectivity texts are dropped.
 */
package com.info.runninginfo;

import android.content.Context;

import com.info.runninginfo.entity.ExceptionEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionManager {
	/**
	 * Delegates using the class's fully qualified name.
	 */
	public void saveException(Context context, Class<?> cls, Exception e) {

		saveException(context, cls.getName(), e);
	}

	public void saveException(Context context, String className, Exception e) {

		// A null exception is ignored entirely.
		if(e != null){
			String stack = "\r\n\r\n" ;
			for(int i = 0; i < e.getStackTrace().length; i++){				
				stack +=("at " + e.getStackTrace()[i].toString() + "\r\n");
			}
			ExceptionEntity ee = new ExceptionEntity();
			ee.setEid(System.currentTimeMillis());
			ee.setClassName(className);
			// Appending "" turns a null message into the text "null", so the equality and contains
			// checks below cannot throw.
			ee.setMessage(e.getMessage() + "");
			ee.setType(e.getClass().getName());
			// network-related messages are ignored
			if(("The operation timed out".equals(ee.getMessage())) ||
					("Network unreachable".equals(ee.getMessage())) ||
					("No route to host".equals(ee.getMessage())) ||
					("The connection was reset".equals(ee.getMessage())) ||
					(ee.getMessage().contains("time out"))){
			}else{
				ee.setStack(stack);
				ee.setDate(getCurrentDate());
				String exceptionInfo = ExceptionManager.getExceptionInfo(ee);
				// The record reaches the log file only when Config.needDebugInfo is set; otherwise
				// this call does nothing.
				RunningInfo.outputRunningInfo(context, "已发生异常，详细信息如下\r\n", exceptionInfo);
				if(Config.needDisplay){
					RunningInfo.displayFile(context, "信息提示，请选择软件查看\r\n" + e.getMessage());
				}			
			}		
		}
	}
	
	public static String exception_xml(Context context){
		String dataDir = context.getApplicationInfo().dataDir;
		// Only builds a path under the app's data directory that is unique per millisecond; no
		// file is created here.
		return dataDir + "/" + "exception_m_" + System.currentTimeMillis() + ".xml";
	}
	
	public static String getExceptionInfo(ExceptionEntity exceptionEntity){
		if (exceptionEntity == null) return "";
		
		return exceptionEntity.getEid()        // id
				+", \"" + exceptionEntity.getClassName() + "\""
				+", \"" + exceptionEntity.getType() + "\""
				+", \"" + exceptionEntity.getMessage() + "\""
				+", \"" + exceptionEntity.getStack() + "\""
				+", \"" + exceptionEntity.getDate() +"\"";
	}
	
	
	public static String getCurrentDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String date = sdf.format(new Date());
		return date;
	}
}
