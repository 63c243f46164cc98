/*
 * Reacts to widget presses delivered as service start intents. The extras carry the pressed view's
 * resource id under Config.ResourceId: the refresh image refills the layout and fetches hot words
 * again, the search icon opens KeywordsActivity, and a text item opens its text in the browser.
 * The refresh path, or an id matching none of the three, rebuilds the click bindings and pushes
 * new views to every widget of this provider.
 */
package com.dravoto.keywordswidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.dravoto.KeywordsActivity;
import com.dravoto.keywordsfetch.MyRunnable;
import com.dravoto.keywordsfetch.Suggestion;

/**
 * 用来处理用户点击事件
 * 
 */
public class UpdateService extends Service {
	private AppWidgetManager appWidgetManager;
	private MyRunnable myRunable;
	private Handler myHandler;
	private Context context;

	public void onCreate() {
		context = getApplicationContext();
		appWidgetManager = AppWidgetManager.getInstance(context);
		myHandler = new Handler();
		EditText editTextView = new EditText(getApplicationContext());
		ListView suggestListView = new ListView(getApplicationContext());
		// The runnable is built once per service instance and reused by every refresh press.
		myRunable = new MyRunnable(this, myHandler,
				editTextView, suggestListView);
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			handle(intent);
		}
		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service until a new intent arrives.
		return START_NOT_STICKY;
	}

	private void handle(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A fresh RemoteViews replaces the widget's whole state when pushed, so the click
			// intents are set again below before updateAppWidget.
			RemoteViews views = new RemoteViews(context.getPackageName(),
					ToolWidget.getLayoutResIDByName(context,
							"raldara_search_widget"));
			// 查看是那个组件和进行对应动作
			int reId = bundle.getInt(Config.ResourceId);
			if (reId == ToolWidget.getIdResIDByName(context,
					"raldara_widget_img2")) {

				ToolWidget.setRemoteView(context, views);

				Suggestion.getSuggest(null, myRunable, myHandler, true);//刷新热门词
			} else if (reId == ToolWidget.getIdResIDByName(context,
					"raldara_appwidget_ic_search1")) {//打开活动
				Intent startIntent = new Intent(context, KeywordsActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context.
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startIntent);
				// Like an item click, this leaves the widget views as they are: the new views
				// hold no keywords.
				return;
			} else if (reId == ToolWidget.getIdResIDByName(context,
					"raldara_textarea")) {//项点击
				String temp = bundle.getString(Config.TextViewContent);
				ToolWidget.openBrowser(context, temp);
				return;
			}

			views.setOnClickPendingIntent(ToolWidget.getIdResIDByName(context,
					"raldara_appwidget_ic_search1"), ToolWidget
					.getPressPendingIntent(context, ToolWidget
							.getIdResIDByName(context,
									"raldara_appwidget_ic_search1"),
							Config.searchbox));
			views.setOnClickPendingIntent(ToolWidget.getIdResIDByName(context,
					"raldara_widget_img2"), ToolWidget.getPressPendingIntent(
					context,
					ToolWidget.getIdResIDByName(context,
							"raldara_widget_img2"),
					Config.update));

			// Updating by ComponentName covers every instance of this widget at once, unlike the
			// per-id update in the provider.
			ComponentName thisWidget = new ComponentName(this,
					ExampleAppWidgetProvider.class);
			appWidgetManager.updateAppWidget(thisWidget, views);
		}
	}

	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable; it is driven by start intents.
		return null;
	}
}
