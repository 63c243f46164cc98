/*
 * Keeps an append-only debug log in Info.txt at the root of external storage and offers ways to
 * view or share it. Appending reads the whole existing file into a string, adds the new text and
 * rewrites the file, so every write costs the full file size. Logging is gated by
 * Config.needDebugInfo, and I/O failures are logged to Logcat and swallowed, not thrown.
 * displayFile and sendEmail hand that same file to other apps, and forTest wires both actions to
 * buttons it looks up by resource name.
 */
package com.info.runninginfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class RunningInfo {
	/**
	 * Each entry is a date line, the tag line, the message line and a blank line; the same tag and
	 * message also go to Logcat.
	 */
	public static void outputRunningInfo(Context context, String tag, String msg) { 
        if (Config.needDebugInfo) { 
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss"); 
            String date = sDateFormat.format(new Date()); 
            outputRunningInfo2SD(context, (date + "\r\n" + tag + "\r\n" + msg + "\r\n")); 
            Log.i(tag, msg); 
        } 
    } 
	
	public static void outputRunningInfo2SD(Context context, String msg){	
		write2SD(context, msg + "\r\n");
	}	
	
	
	/**
	 * Reads the whole file in 2048-byte chunks, decoding each chunk with the platform default
	 * charset. It returns "" if the file cannot be opened, and whatever was read so far if a read
	 * fails.
	 */
	public static String readOriginalText(Context context, File testFile){

		String originalText = "";  // original text in String format

		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(testFile);
		} catch (FileNotFoundException e) {
			Log.i("SD", "write2SD, FileInputStream failed.");
			return originalText;
		}

		byte[] buffer = new byte[2048];
		int quantityOfReading = 0;

		while(true){ // loop for reading buffer
			try {
				// read returns -1 at end of stream, which ends the loop.
				if((quantityOfReading = inputStream.read(buffer)) == -1) break;
			} catch (IOException e) {
				Log.i("SD", "write2SD, inputStream.read(buffer) failed.");
				break;
			}
			String bufferedResult = new String(buffer, 0, quantityOfReading);
			originalText = originalText.concat(bufferedResult);
		}

		try {
			inputStream.close();
		} catch (IOException e) {
			Log.i("SD", "write2SD, fileInputStream.close() failed.");
		}

		return originalText;

	}
   
    public static String runningInfo_xml(Context context){

		String dataDir = context.getApplicationInfo().dataDir;

		// Only builds a path; nothing is written here.
		return dataDir + "/" + "running" + "_" + System.currentTimeMillis() + ".xml";

	}   
    
    /**
     * Replaces the file's contents with myStr encoded in the default charset.
     */
    private static void write2File(Context context, File testInformation, String myStr){

		try {
			FileOutputStream outputStream = new FileOutputStream(testInformation);
			outputStream.write(myStr.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
			Log.i("SD", "write2SD, FileOutputStream failed");
		} catch (IOException e) {
			Log.i("SD", "write2SD, outputStream.write failed.");
		}

	}
	
	private static void write2SD(Context context, String newStr){
		
		// When external storage is not mounted the entry is silently dropped.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			File sdFile = Environment.getExternalStorageDirectory();
			File testInformation = new File(sdFile.getAbsolutePath() + File.separator + "Info.txt");
			String originalText = "";
			// A newly created file is empty, so there is nothing to read back.
			if(!testInformation.exists()){
				try {
					testInformation.createNewFile();
				} catch (IOException e) {
					Log.i("SD", "Write2SD, create new file failed." + e.getMessage());
					return;
				}
			}else{
				if(testInformation.exists()) originalText = readOriginalText(context, testInformation);
				
			}
			// newStr is encoded and decoded again, so the text appended is the new entry itself.
			String myStr = originalText + EncodingUtils.getString(newStr.getBytes(), "UTF-8"); 
			// Rewrites the whole file with the old text followed by the new entry.
			write2File(context, testInformation, myStr);
		}
				
	}
	
	/**
	 * Deleting the file lets the next write2SD start a fresh, empty log.
	 */
	public static void resetInfoFile(Context context){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){			
			File sdFile = Environment.getExternalStorageDirectory();
			File testInformation = new File(sdFile.getAbsolutePath() + File.separator + "Info.txt");
			
			// file exist
			if(testInformation.exists()) {
				testInformation.delete();
			}
		}
	}
	
	
	
	public static void displayFile(Context context, String headerTitle){
	        Intent intent = new Intent();  
	        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        intent.setAction(android.content.Intent.ACTION_VIEW);  
	        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Info.txt");  
	        intent.setDataAndType(Uri.fromFile(file), "text/*");  
	        try{
	        	Intent myIntent = Intent.createChooser(intent, headerTitle);
	        	myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	context.startActivity(myIntent);  

	        } catch(Exception e) {
	        	// A failed launch, such as having no app that handles text, is recorded through
	        	// ExceptionManager instead of propagating.
	        	ExceptionManager exceptionManager = new ExceptionManager();
	        	exceptionManager.saveException(context, RunningInfo.class, e);	
	        }		
	} 
	
	public static void sendEmail(final Context context){
		
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Info.txt");  

  		Intent intent = new Intent(Intent.ACTION_SEND);
  		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
  		intent.putExtra(Intent.EXTRA_SUBJECT, "It is a test information from ADSDK." );
  		intent.putExtra(Intent.EXTRA_TEXT, "ADSDK test information");
  		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
  		// The file name is always Info.txt, so the text/plain branch is the one taken here.
  		if (file.getName().endsWith(".gz")) {
  		    intent.setType("application/x-gzip"); 
  		} else if (file.getName().endsWith(".txt")) {
  		    intent.setType("text/plain"); 
  		} else {
  		    intent.setType("application/octet-stream"); 
  		}

  		try {
  			context.startActivity(intent);
  		}catch(Exception e){
  			ExceptionManager exceptionManager = new ExceptionManager();
  			exceptionManager.saveException(context, RunningInfo.class, e);
  		}
		
	}
	
	public static int getIdResIDByName(Context context, String idName){
		// Returns 0 when no id of that name exists in the app's package.
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}
    
    public static void forTest(final Activity activity){
    	// The activity's layout must contain views with the ids displayButton and sendEmail;
    	// otherwise findViewById returns null and setting the listener throws.
    	Button button_display = (Button)activity.findViewById(RunningInfo.getIdResIDByName(activity, "displayButton"));
    	View.OnClickListener display = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				RunningInfo.displayFile(activity, "选择列表中的一个软件查看数据");

			}

    	};
    	button_display.setOnClickListener(display);
    	
    	Button button_sendEmail = (Button)activity.findViewById(RunningInfo.getIdResIDByName(activity, "sendEmail"));
    	View.OnClickListener sendEmail = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				RunningInfo.sendEmail(activity);

			}

    	};
    	button_sendEmail.setOnClickListener(sendEmail);
    }
    
    /*
	 * Check if need to print debugging info and choose if print or not over here.
	 */
	public static void printLog(String tag, String logInfo){
		if(Config.needDebugInfo){
			Log.i(tag, logInfo);
		}
	}
}
