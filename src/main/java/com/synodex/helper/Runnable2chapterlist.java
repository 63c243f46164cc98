/*
 * Loads a book's chapters from the local chapter database and takes the last-read chapter from the
 * saved reading records. It then fills a pull-to-refresh catalog list with numbered rows, or shows
 * a toast and stops if no chapters came back. Pulling to refresh runs GetDataTask, which calls
 * update to fetch the list over the network and store it through set; the static isupdaterunning
 * flag makes an overlapping refresh wait instead of fetching twice. Tapping a row opens
 * PageActivity at that chapter and finishes the catalog. run changes views and shows toasts
 * directly, so it needs the main thread.
 */
package com.synodex.helper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synodex.BookCatologActivity;
import com.synodex.R;
import com.synodex.basic.reader.PageActivity;
import com.synodex.basic.reader.dao.FileRecordDao;
import com.synodex.basic.reader.dao.SettingDao;
import com.synodex.basic.reader.dialog.LoadingDialog;
import com.synodex.basic.reader.pojo.FileRecord;
import com.synodex.basic.server.db.ChapterDBHandler;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Chapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Runnable2chapterlist implements Runnable {
	
	private TextView textViewcount;
	private LinearLayout contentlinearlayout;
	private LoadingDialog loadingDialog;
	/**
	 * Set by run from the database, or replaced through set by update or Thread2getchapterlist;
	 * row clicks index into it.
	 */
	private List<Chapter> chapterlist;
	private int chapterNum = 0;//章节数码标
	private String categoryname;
	private int categoryid;
	private String bookname;
	private int bookid;
	private String author;
	private String introduction;
	private String issuestate;
	
	
	private BookCatologActivity bookCatologActivity ;
	private BookCatologAdapter listItemAdapter;
	
	private PullToRefreshListView list;
	private FileRecordDao fileRecordDao;// 保存阅读记录
	private SettingDao settingDao;// 文件存储路径

	/**
	 * Replaced in run by the DAO result; only its first record is read.
	 */
	private List<FileRecord> fileRecordlist=new ArrayList<FileRecord>();

	
	

	/**
	 * Only stores the views and book fields; nothing is loaded until run.
	 */
	public Runnable2chapterlist(BookCatologActivity bookCatologActivity,
			TextView textViewcount, LinearLayout contentlinearlayout,
			LoadingDialog loadingDialog, PullToRefreshListView list,
			String categoryname,
			int categoryid, String bookname, int bookid, String author,
			String introduction, String issuestate) {
		this.bookCatologActivity = bookCatologActivity;
		this.textViewcount = textViewcount;
		this.contentlinearlayout = contentlinearlayout;
		this.loadingDialog = loadingDialog;
		this.list = list;
		this.categoryname=categoryname;
		this.categoryid=categoryid;
		this.bookname=bookname;
		this.bookid=bookid;
		this.author=author;
		this.introduction=introduction;
		this.issuestate=issuestate;
	}


	public int getChapterNum() {
		return chapterNum;
	}

	@Override
	public void run() {

		// Any exception here leaves chapterlist as it was (null on a first run), so the empty
		// check below handles it.
		try {
			// 从本地数据库读取章节列表信息
			ChapterDBHandler chapterDBHandler=new ChapterDBHandler(bookCatologActivity);
				chapterlist =chapterDBHandler.getChapterList
						(bookCatologActivity, categoryid, bookid);
			chapterDBHandler.destroy();
		}  catch (Exception e) {
		}

		// The dialog is dismissed on this path too, but the content layout is not made visible.
		if (chapterlist == null || chapterlist.size() == 0) {//对象为空或列表为空-出错了
			Toast.makeText(bookCatologActivity, "没有获取到章节内容，"
					+ "可能是因为网络不通", Toast.LENGTH_LONG).show();
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			return;
		}

		fileRecordDao = new FileRecordDao(bookCatologActivity);// 保存阅读记录
		settingDao = new SettingDao(bookCatologActivity);// 文件存储路径

		// The first record's chapter number becomes the current chapter; with no record chapterNum
		// stays 0.
		fileRecordlist = fileRecordDao.getList(bookid);
		if (fileRecordlist.size() > 0) {
			chapterNum = fileRecordlist.get(0).getChapterNum();
		}
		fileRecordDao.close();
		settingDao.close();
		
		contentlinearlayout.setVisibility(View.VISIBLE);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		

		int count = chapterlist.size();
		textViewcount.setText(chapterlist.size() + "");
		String countText = "";
		{
			// countText holds the chapter count as text, and its length is the padding width. For
			// example, 152 chapters gives width 3.
			countText = String.valueOf(count);
		}

		// Each row maps ItemNum to the 1-based number and ItemTile to the chapter name, for
		// example index 0 gives "1"; the adapter binds these keys to R.id.number and
		// R.id.chapterlist_item_text.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < count; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String s = i2s(i, countText.length());
			s = String.format("第%d %s", (i + 1), chapterlist.get(i)
					.getName());
			map.put("ItemNum", (i + 1) + "");
			map.put("ItemTile", chapterlist.get(i).getName());
			listItem.add(map);
		}

		listItemAdapter = new BookCatologAdapter(bookCatologActivity, listItem,
				R.layout.catalog_item, new String[] { "ItemNum", "ItemTile" },
				new int[] { R.id.number, R.id.chapterlist_item_text },chapterlist,chapterNum);
		

		// Stamps the last-updated label with the current date and time; the list stays in its
		// refreshing state until GetDataTask.onPostExecute calls onRefreshComplete.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(bookCatologActivity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});

		list.setAdapter(listItemAdapter);
		// Selects the position two before chapterNum, for example chapterNum 10 selects position
		// 8, so the top row sits a little ahead of the current chapter.
		list.getRefreshableView().setSelection(chapterNum-2);

	
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* 这里首地址也算一行 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 1 maps to chapter index 0.
				int index = arg2 - 1;
				Intent intent = new Intent();
				intent.setClass(bookCatologActivity, PageActivity.class);
				intent.putExtra("categoryname", categoryname);
				intent.putExtra("categoryid", categoryid);
				intent.putExtra("bookname", bookname);
				intent.putExtra("bookid", bookid);
				intent.putExtra("author", author);
				intent.putExtra("introduction", introduction);
				intent.putExtra("issuestate", issuestate);
				intent.putExtra("chapterid", chapterlist.get(index).getId());
				intent.putExtra("chapterNum", index);
				// When a different chapter is tapped, the new index is stored, and after 1000 ms
				// the adapter gets that position, is reattached and the list is scrolled again;
				// the Handler is created on the thread that delivers the click.
				if(chapterNum!=index){
					chapterNum=index;
					
					new Handler().postDelayed(new Runnable(){
						public void run() {
						listItemAdapter.setCurrentPosition(chapterNum);
						list.setAdapter(listItemAdapter);
						list.getRefreshableView().setSelection(chapterNum-2);
						}}, 1000);  
		  				
				}
                // Brings an existing PageActivity to the front instead of stacking a new one,
                // before the catalog activity finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				bookCatologActivity.startActivity(intent);
				bookCatologActivity.finish();

			}
		});
		
	}

	/**
	 * Replaces only the list reference; rows and adapter built by run are not rebuilt.
	 */
	public void  set(List<Chapter> chapterlist){
		this.chapterlist=chapterlist;
	}
	
	// 把i转换为字符串，位数由catelen给定
	// 把数字尾部对齐
	private static String i2s(int i, int catelen) {
		String s = String.valueOf(i);
		// Pads with leading zeros to catelen, for example i2s(7, 3) gives "007"; a longer number
		// is returned unchanged, so i2s(1234, 3) gives "1234".
		if (s.length() < catelen) {
			char[] cc = new char[catelen];

			for (int i1 = 0; i1 < catelen - s.length(); ++i1)
				cc[i1] = '0';

			for (int i1 = catelen - s.length(); i1 < catelen; ++i1)
				cc[i1] = s.charAt(i1 - (catelen - s.length()));
			s = new String(cc);
		}
		return s;
	}
	
	/**
	 * Shared by all instances: update sets it while fetching, and GetDataTask polls it.
	 */
	public static boolean isupdaterunning=false;
	
	/**
	 * A blocking network call, run from GetDataTask.doInBackground off the main thread, with
	 * "update" as the mode and the activity's handler.
	 */
	public void update(){
		isupdaterunning=true;
		// 请求网络获取章节列表信息
		chapterlist = NovelInfo.getChapterList(bookCatologActivity, 
				NovelInfo.getUrl2Chapterlist(bookid), 
				categoryid, bookid, "update",bookCatologActivity.handler);
		
		this.set(chapterlist);
		isupdaterunning=false;
	}
	
	/**
	 * dotips records whether this task performed the fetch itself.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean dotips=false;
			@Override
		protected String[] doInBackground(Void... params) {
				// Another update is in progress, so this task polls every 2 seconds until it ends
				// and then returns without fetching or notifying.
				if(isupdaterunning){
					// 等待正在进行的更新结束
					while(isupdaterunning){
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					}
					return null;
				}
				else{
					update();
					dotips=true;
					return null;
				}
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Only the task that ran update shows the toast and broadcasts "CatologUpdate" with
			// the book id as a string, the same broadcast Thread2getchapterlist sends.
			if(dotips){
				Toast.makeText(bookCatologActivity, "更新已完成", 
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent("CatologUpdate");
				intent.putExtra("BookID", bookid+"");
				bookCatologActivity.sendBroadcast(intent);
			}

			// Runs in both branches, so the refresh indicator always stops.
			list.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
