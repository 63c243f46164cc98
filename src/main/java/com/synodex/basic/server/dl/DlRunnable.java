/*
 * Holds one book's download notification and redraws its progress text and bar from the stored
 * percentage each time it runs; a worker sets the percentage and posts this object to a Handler,
 * so the redraw happens on that Handler's thread.
 */
package com.synodex.basic.server.dl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.synodex.R;

public class DlRunnable implements Runnable{
	
	private Notification notification;
	private NotificationManager notifyManager;
	private Context context;
	private String bookname;
	private int bookid;
	private int percentage;
	
	public int getPercentage(){
		return this.percentage;
	}
	
	public void setPercentage(int percentage){
		this.percentage = percentage;
	}
	
	public DlRunnable(Notification notification, 
			NotificationManager notifyManager, Context context, String bookname, int bookid){
		this.notification = notification;
		this.notifyManager = notifyManager;
		this.context = context;
		this.bookname = bookname;
		this.bookid = bookid;
	}
	
	public void run(){
		notification.contentView.setTextViewText(R.id.dlprogress_text, bookname + " 已下载完成" + this.percentage + "%");
		// The bar's maximum is 100, so the percentage is used directly as the bar position.
		notification.contentView.setProgressBar(R.id.dlprogress_bar, 100, this.percentage, false);
		notifyManager.notify(this.bookid, notification);				
	}
}
