/*
 * Starts a chapter download for the book named in the start intent's extras: it shows a progress
 * notification at 0%, then gives a DlRunnable bound to that notification, plus a Handler, to a
 * Thread2Dl worker that fetches chapters and posts progress back. Each start command launches its
 * own worker and notification, keyed by book id.
 */
package com.synodex.basic.server.dl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.synodex.R;

public class DlService extends Service{

	private NotificationManager manager;
	private Context context;
	
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate(){
		context = getApplicationContext();
		// The manager and application context are kept for later start commands, so onStartCommand
		// relies on onCreate having run first.
		manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
   	 	super.onCreate();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes no intent. Without extras there is no book to download, so
		// nothing is started.
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null){ 		
			return super.onStartCommand(intent, flags, startId);
		}

	    int categoryid = bundle.getInt("categoryid");
	    int bookid = bundle.getInt("bookid");
	    String bookname = bundle.getString("bookname");
	    String issuestate = bundle.getString("issuestate");	 
	    
	    Intent xintent = new Intent();
	    // Tapping the notification fires an empty intent, and FLAG_AUTO_CANCEL also dismisses the
	    // notification.
	    PendingIntent pIntent = PendingIntent.getActivity(this,0,xintent, 0);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = "开始为您下载" + bookname;
        notification.contentView = new RemoteViews(getPackageName(),R.layout.downloadnotification);
        notification.contentView.setTextViewText(R.id.dlprogress_text, bookname + " 已下载完成" + 0 + "%");
        notification.contentIntent = pIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(bookid, notification);
        
        DlRunnable dlRunnable = new DlRunnable(notification, manager, context, bookname, bookid);
        // Created on the thread running onStartCommand, the main thread, so progress updates
        // posted by the worker run there.
        Handler handler = new Handler();
        Thread2Dl thread2Dl = new Thread2Dl(context, dlRunnable, handler, categoryid, bookid, issuestate);
        thread2Dl.start();
		return super.onStartCommand(intent, flags, startId);
	}
}
