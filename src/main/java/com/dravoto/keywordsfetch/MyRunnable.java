/*
 * Holds one pending UI action for a Handler to run: either giving the suggestion ListView a new
 * adapter built from listStr, or refilling the shared keywords flow and animating it in after a
 * short vibration. Callers choose the action with one of the two setters before the runnable
 * executes. Each setter clears both flags first, so only the most recently chosen action is
 * pending.
 */
package com.dravoto.keywordsfetch;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoto.Config;
import com.dravoto.KeyWordManagement;
import com.dravoto.ToolSearch;
import com.dravoto.keywordsflow.KeywordsFlow;

import java.util.ArrayList;

/**
 * 显示层次
 * 1.更新List的
 * 2.进行搜索的
 */
public class MyRunnable implements Runnable {
	private EditText editTextView = null;
	private ListView suggestListView = null;
	private boolean ifupdateListView = false;
	public Context context;
	private Handler myHandler = null;
	private boolean ifupdateSea = false;
	private ArrayList<String> listStr = null;
	private Vibrator vibrator = null;

	/**
	 * 显示不同的view和显示以及回调
	 * @param context
	 * @param handler
	 * @param editTextView
	 * @param suggestListView
	 */
	public MyRunnable(Context context, Handler handler, EditText editTextView,
					  ListView suggestListView) {
		// The Vibrator is fetched once here and reused by every search-refresh run.
		vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);

		this.context = context;
		this.myHandler = handler;
		this.editTextView = editTextView;
		this.suggestListView = suggestListView;
		initiate();
	}

	/**
	 * 初始化全部无效
	 */
	private void initiate() {
		ifupdateListView = false;
		ifupdateSea = false;
	}

	/**
	 * 默认无效,调用需要设置因为initiate();
	 */
	public void run() {
		// The list flag is checked first, and each branch clears its own flag before acting, so a
		// second run without a new setter call does nothing.
		if (ifupdateListView) {
			ifupdateListView = false;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_expandable_list_item_1, listStr);
			// listStr is whatever setListView last stored, so it must be set before the list flag
			// is raised and this runs.
			suggestListView.setAdapter(adapter);
		}
		else if (ifupdateSea) {
			ifupdateSea = false;
			// Old keywords are cleared before the fresh ones are added; vibrate(200) buzzes for
			// 200 milliseconds.
			Config.keywordsFlow.rubKeywords();
			vibrator.vibrate(200);
			ToolSearch.addKeywords2list(Config.keywordsFlow, KeyWordManagement.getKeywords(context, false));//进行显示
			Config.keywordsFlow.show(KeywordsFlow.ANIMATION_IN);
		}
	}

	public void setifupdateListView(boolean isupdate) {
		initiate();
		this.ifupdateListView = isupdate;
	}
	
	public void setifupdateSea(boolean isupdate){
		initiate();
		this.ifupdateSea = isupdate;
	}
	

	public void setListView(ArrayList<String> listStr_){
		this.listStr = listStr_;
	}

}
