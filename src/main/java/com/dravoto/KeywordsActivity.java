/*
 * Screen that shows rotating keywords in a KeywordsFlow and opens the browser for a chosen one.
 * onCreate sets the layout by resource name. launchsearch then finds the flow view, publishes it
 * in Config.keywordsFlow, fills and animates it, and starts a suggestion fetch. Clicks on a
 * keyword or on the search button pass their text to ToolWidget.openBrowser.
 */
package com.dravoto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoto.keywordsfetch.MyRunnable;
import com.dravoto.keywordsfetch.Suggestion;
import com.dravoto.keywordsflow.KeywordsFlow;
import com.dravoto.keywordswidget.ToolWidget;

public class KeywordsActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ToolWidget.getLayoutResIDByName(getApplicationContext(), "raldara_act_keywordinput"));

		// Must follow setContentView, since the flow view is looked up in the inflated layout, and
		// must precede the listener line, which reads the Config.keywordsFlow set here.
		launchsearch(KeywordsActivity.this);
		Config.keywordsFlow.setOnItemClickListener(this);
		setOnclick();
	}

	public static void launchsearch(Activity activity) {
		// Created on the calling thread, so runnables posted to it later run on that thread's
		// looper.
		Handler myHandler = new Handler();

		EditText editTextView = new EditText(activity);
		ListView suggestListView = new ListView(activity);
		MyRunnable myRunable = new MyRunnable(activity, myHandler, editTextView, suggestListView);

		Config.keywordsFlow = (KeywordsFlow) activity.findViewById(ToolWidget.getIdResIDByName(activity, "raldara_act_keywordinput_keywords_flow"));
		Config.keywordsFlow.setDuration(800l);

		// The next stored keywords (advancing the saved INDEX), or the built-in line while the
		// pool is empty.
		String[] total = KeyWordManagement.getKeywords(activity, false);

		// getKeywords never returns null, so from here the else branch is not reached.
		if (total != null) {
			ToolSearch.addKeywords2list(Config.keywordsFlow, total);
			Config.keywordsFlow.show(KeywordsFlow.ANIMATION_IN);
			Suggestion.getSuggest(null, myRunable, myHandler, true);// 不展现
		} else {
			Suggestion.getSuggest(null, myRunable, myHandler, false);
		}

	}

	private void setOnclick() {
		final ImageView searchButton = (ImageView) this.findViewById(ToolWidget.getIdResIDByName(getApplicationContext(), "raldara_act_keywordinput_btn_search"));
		final EditText contentTextView = (EditText) this.findViewById(ToolWidget.getIdResIDByName(getApplicationContext(), "raldara_act_keywordinput_edit"));

		View.OnClickListener searchButtonOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time, so whatever is typed at that moment is searched.
				String content = contentTextView.getText().toString();
				ToolWidget.openBrowser(getApplicationContext(), content);
			}

		};
		searchButton.setOnClickListener(searchButtonOnClick);
	}

	@Override
	public void onClick(View v) {
		// The flow reports clicked keyword views here; only TextViews are handled, and their text
		// is the keyword.
		if (v instanceof TextView) {
			String keyword = ((TextView) v).getText().toString();
			ToolWidget.openBrowser(getApplicationContext(), keyword);
		}
	}

}
