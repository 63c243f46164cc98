/*
 * Sets up each placed instance of the search widget. For every id it builds the widget layout,
 * fills it through ToolWidget.setRemoteView, binds the search icon and refresh image to press
 * intents, and pushes the views. After the loop it starts one hot-words fetch with a null keyword,
 * using a Handler, EditText and ListView created here.
 */
package com.dravoto.keywordswidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.dravoto.keywordsfetch.MyRunnable;
import com.dravoto.keywordsfetch.Suggestion;

/**
 * 用于注册对应的点击按钮PendingIntent
 * 
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider {
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews views = new RemoteViews(context.getPackageName(),
					ToolWidget.getLayoutResIDByName(context,
							"raldara_search_widget"));
			ToolWidget.setRemoteView(context, views);

			// UpdateService.handle later reads Config.ResourceId from the intent extras and
			// compares it with these same looked-up ids to tell which view was pressed.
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

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		// new Handler() binds to the calling thread's looper, which for an AppWidgetProvider
		// callback is the main thread.
		Handler myHandler = new Handler();
		EditText editTextView = new EditText(context);
		ListView suggestListView = new ListView(context);
		MyRunnable myRunable = new MyRunnable(context, myHandler,
				editTextView, suggestListView);
		// isOnlyUpdate is true here, matching the refresh path in UpdateService.
		Suggestion.getSuggest(null, myRunable, myHandler, true);//第一次更新，显示热门词
	}
}
