/*
 * Shows the user's saved novels either as a shelf of cover images in rows of three or as a text
 * list, and a pull gesture refreshes the chapter lists of every saved book. Both views reload the
 * books from BookCollectDBHandler and replace whatever sits in the holder layout. The mode button
 * and any MESSAGERECEIVER broadcast rebuild whichever view is current. Tapping a book opens
 * BookBriefActivity with that book's fields as extras. Remote covers come from a disk cache, or
 * from a MyThread that posts the scaled bitmap back through Myrunnable, and a static flag keeps
 * refreshes from running update twice at once.
 */
package com.synodex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Book;
import com.synodex.helper.BookShelfAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookShelfActivity extends Activity {
	

	public static final String BOOKID="bookid";
	private Context context=null;
	private LinearLayout bookshelf_holder=null;
	private PullToRefreshListView listView=null;
	private List<Book> booklist=null;
	/**
	 * True while the shelf view is shown and false for the list view; the mode button and
	 * MessageReceiver read it to decide which view to build next.
	 */
	private boolean issimulate=true;
	private LinearLayout bookshelf_simulate_linearLayout=null;
	private LinearLayout modeswitch=null;
	private ImageView mode_switch_image=null;
	/**
	 * Static so every GetDataTask sees the same value; update sets it for its whole run, and a
	 * refresh that finds it set only waits for it to clear instead of updating again.
	 */
	public static boolean isupdaterunning=false;
	private Handler handler=null;
	private PullToRefreshScrollView bookshelf_simulate_scrollview = null;
	/**
	 * Size of the built-in big_cover1 drawable, measured in onCreate; every cached or downloaded
	 * cover is stretched to exactly this size so it lines up with the built-in covers.
	 */
	private double width=0;
	private double height=0;
	private MessageReceiver messageReceiver=null;
	public static final String MESSAGERECEIVER="MESSAGERECEIVER_BOOKID";
	/**
	 * Pull-to-refresh header texts for the pull, refreshing and release states, applied the same
	 * way to both views.
	 */
	protected CharSequence firstlabel="更新书架中的所有小说";
	protected CharSequence thirdlabel="正在更新";
	protected CharSequence secondlabel="松开立即更新、往回拉则取消";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf);
		context=getApplicationContext();
		handler=new Handler();
		messageReceiver=new MessageReceiver();
		IntentFilter intentFilter=new IntentFilter(MESSAGERECEIVER);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity does.
		registerReceiver(messageReceiver, intentFilter);
		bookshelf_holder=(LinearLayout)findViewById(R.id.holder);
		mode_switch_image=(ImageView)findViewById(R.id.mode_switch_image);
		// These sizes must be known before the first showsimulateview, because setimageview
		// divides them by each cover's own size to get its scale factors.
		width=BitmapFactory.decodeResource(context.getResources(), R.drawable.big_cover1).getWidth();
		height=BitmapFactory.decodeResource(context.getResources(), R.drawable.big_cover1).getHeight();
		if(issimulate)
			showsimulateview();
		else
			showlistview();
			

		modeswitch=(LinearLayout)findViewById(R.id.mode_switch);
		modeswitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(issimulate==true)
					showlistview();
				else
					showsimulateview();
			}
		});
	
	}
	protected void showsimulateview(){
		// If the database read throws, the exception is dropped and booklist keeps its previous
		// value, null on the first call, which then counts as an empty shelf.
		try{
			BookCollectDBHandler bookCollectDBHandler=new BookCollectDBHandler(context);
			booklist=bookCollectDBHandler.getBookList(context);
			bookCollectDBHandler.destroy();
			}
		catch(Exception e){
		}
		
		
		mode_switch_image.setImageResource(R.drawable.mode_list);//设置按钮图案
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//布局解析器		
		bookshelf_simulate_scrollview=(PullToRefreshScrollView) layoutInflater.inflate(R.layout.bookshelf_simulate, null);
		bookshelf_simulate_linearLayout=(LinearLayout)bookshelf_simulate_scrollview.findViewById(R.id.bookshelf_simulate_linearlayout);
		
		issimulate=true;
		// Clearing the holder first means switching modes or handling a broadcast never stacks two
		// views on top of each other.
		bookshelf_holder.removeAllViews();
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		bookshelf_holder.addView(bookshelf_simulate_scrollview,layoutParams);
		
		// 设置拉动监听器
		bookshelf_simulate_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		bookshelf_simulate_scrollview.setAnimation(null);
		bookshelf_simulate_scrollview.getLoadingLayoutProxy().setPullLabel(firstlabel);
		bookshelf_simulate_scrollview.getLoadingLayoutProxy().setRefreshingLabel(thirdlabel);
		bookshelf_simulate_scrollview.getLoadingLayoutProxy().setReleaseLabel(secondlabel);
		bookshelf_simulate_scrollview.getLoadingLayoutProxy().setTextColor(Color.BLACK);
		
		int length=0;
		if(booklist!=null)
			length=booklist.size();		
		if(length!=0){
			// The row count is length / 3 rounded up: 7 books give 7 / 3 = 2 plus one row for the
			// remainder of 1, so 3 rows with one cover in the last.
			int lines=length/3;//模拟书架的行数
			if((length%3)>0)
				lines++;
			for(int i=0;i<lines;i++){
				// The first row uses its own layout; every later row uses the second-row layout.
				if(i==0){
					LinearLayout bookshelf_simulate_item_first=(LinearLayout)layoutInflater.inflate(R.layout.bookshelf_simulate_item_first,null);
					bookshelf_simulate_linearLayout.addView(bookshelf_simulate_item_first);//没有这一句无法加进去
					/*显示书架的第一行*/
					handlerow(bookshelf_simulate_item_first,length,i);
				}
				else{
					/*将要展示的应该是 layout R.layout.bookshelf_simulate_item_second*/
					if(i != lines){
						LinearLayout bookshelf_simulate_item_second=(LinearLayout)layoutInflater.inflate(R.layout.bookshelf_simulate_item_second,null);
						bookshelf_simulate_linearLayout.addView(bookshelf_simulate_item_second);//没有这一句无法加进去
						handlerow(bookshelf_simulate_item_second,length,i);
					}	
					
				}
			}
			/*将要展示的应该是 layout R.layout.bookshelf_simulate_item_second_nothing*/
			LinearLayout bookshelf_simulate_item_second_nothing=(LinearLayout)layoutInflater.inflate(R.layout.bookshelf_simulate_item_second_nothing,null);
			// An extra empty shelf row is always appended below the filled rows.
			bookshelf_simulate_linearLayout.addView(bookshelf_simulate_item_second_nothing);//没有这一句无法加进去
			// The listener is attached only when there are books, so pulling an empty shelf starts
			// no update.
			bookshelf_simulate_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

					// The current date and time become the last-updated label; GetDataTask(false)
					// tells the task to end the refresh on this scroll view rather than on the
					// list.
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// 上次刷新时间
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(label);
					// 开始刷新任务
					new GetDataTask(false).execute();



				}
			});

			
		}
		else{
			/*将要展示的应该是 layout R.layout.bookshelf_simulate_item_first_nothing*/
			LinearLayout bookshelf_simulate_item_first_nothing=(LinearLayout)layoutInflater.inflate(R.layout.bookshelf_simulate_item_first_nothing,null);
			// With no books, only the empty first-row layout is shown.
			bookshelf_simulate_linearLayout.addView(bookshelf_simulate_item_first_nothing);//没有这一句无法加进去
		}
		
	
	}
	/**
	 * Fills the three cover slots of row i with books 3i to 3i+2, choosing the slot by h % 3, and
	 * clears the image of any slot whose position is at or past length. Example with 7 books: row
	 * 2 covers h = 6, 7, 8, so book 6 goes into firstcover and the second and third slots are
	 * emptied.
	 */
	private void handlerow(LinearLayout bookshelf_simulate_item, int length,
			int i) {
		for(int h=3*i;h<3*(i+1);h++){
			if(h<length){
				if ((h%3)==0) 
				{
					ImageView firstcover=(ImageView)bookshelf_simulate_item.findViewById(R.id.firstcover);
					setimageview(firstcover,h);
					firstcover.setBackgroundResource(R.drawable.bookcoverbg);
					// Copied to a final local so each listener keeps its own book index.
					final int localindex=h;
					firstcover.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							start(localindex);
						}
					});
				}		
				else if ((h%3)==1) {
					ImageView secondcover=(ImageView)bookshelf_simulate_item.findViewById(R.id.secondcover);
					setimageview(secondcover,h);
					secondcover.setBackgroundResource(R.drawable.bookcoverbg);
					final int localindex=h;
					secondcover.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							start(localindex);
						}
					});
				}
				else if ((h%3)==2) {
					ImageView thirdcover=(ImageView)bookshelf_simulate_item.findViewById(R.id.thirdcover);
					setimageview(thirdcover,h);
					thirdcover.setBackgroundResource(R.drawable.bookcoverbg);
					final int localindex=h;
					thirdcover.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							start(localindex);
						}
					});
				}
			}
			else{
				if ((h%3)==0) 
				{
					ImageView firstcover=(ImageView)bookshelf_simulate_item.findViewById(R.id.firstcover);
					firstcover.setImageBitmap(null);
				}		
				else if ((h%3)==1) {
					ImageView secondcover=(ImageView)bookshelf_simulate_item.findViewById(R.id.secondcover);
					secondcover.setImageBitmap(null);
				}
				else if ((h%3)==2) {
					ImageView thirdcover=(ImageView)bookshelf_simulate_item.findViewById(R.id.thirdcover);
					thirdcover.setImageBitmap(null);
				}
			}
		}
	}
	/**
	 * Reads book i from the current booklist and opens BookBriefActivity with its fields; i must
	 * be a valid index, which the shelf listeners and the list click listener both derive from
	 * booklist.
	 */
	protected void start(int i) {
		String bookname=booklist.get(i).getName();
		int bookid=booklist.get(i).getId();
		int coverid=booklist.get(i).getCoverid();
		String coverAddr=booklist.get(i).getCoverAddr();
		int dlstate=booklist.get(i).getdlstate();
		String author=booklist.get(i).getAuthor();
		String introduction=booklist.get(i).getIntroduction();
		String issuestate=booklist.get(i).getIssuestate();
		Intent intent =new Intent(getApplicationContext(), BookBriefActivity.class);
		// No category name is passed from the shelf, only the book's category id.
		intent.putExtra("categoryname", "");
		intent.putExtra("categoryid", booklist.get(i).getCategoryId());			
		intent.putExtra("bookname", bookname);	
		intent.putExtra("bookid", bookid);	
		intent.putExtra("author", author);	
		intent.putExtra("introduction", introduction);
		intent.putExtra("issuestate", issuestate);
		intent.putExtra("coverid", coverid);
		intent.putExtra("coverAddr", coverAddr);
		intent.putExtra("dlstate", dlstate);
		startActivity(intent);
		// Only the incoming activity slides in; 0 gives the outgoing one no animation.
		overridePendingTransition(R.anim.slide_in_right, 0);
	}

	
	/*将布局中的图片换成相应的小说封面*/
	private void setimageview(ImageView coverImageView, int index)
	
	{
		
		// The built-in cover is shown first; the caller sets the slot's background afterwards. A
		// null cover address or the literal "null" means there is no remote cover, so it stays.
		coverImageView.setImageResource(booklist.get(index).getCoverid(true));
		if(booklist.get(index).getCoverAddr()==null||booklist.get(index).getCoverAddr().equals("null"))
		return ;
		else{
			// The cover address is the cache key; containsKey decides between decoding the cached
			// file here and downloading it on a background thread.
			File cacheDir=DiskLruCache.getDiskCacheDir(context, "http");//本应用的网络cache
			DiskLruCache diskLruCache_get=DiskLruCache.openCache_get(context, cacheDir, 10485760L);
			File file=new File(diskLruCache_get.createFilePath(booklist.get(index).getCoverAddr()));
			//现在看看这个coverid是不是有cache
			if(diskLruCache_get.containsKey(booklist.get(index).getCoverAddr())){//有cache
				Bitmap bitmap=null;
				try {
					 // An OutOfMemoryError is caught and leaves bitmap null, so the built-in cover
					 // set above stays visible.
					 bitmap=BitmapFactory.decodeFile(file.getPath());
				} catch (OutOfMemoryError outOfMemoryError) {
					System.gc();
				}
			 if(bitmap!=null){
			        int width = bitmap.getWidth();
			        int height = bitmap.getHeight();
			        // 计算缩放比例
			        float scaleWidth = (float) (this.width / width);
			        float scaleHeight = (float)(this.height / height);
			        // 取得想要缩放的matrix参数
			        Matrix matrix = new Matrix();
			        matrix.postScale(scaleWidth, scaleHeight);
			        // 得到新的图片
			        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					coverImageView.setImageBitmap(newbm);	
			 		}	
			}
			else {
				// 下载封面图片
				Myrunnable myrunnable = new Myrunnable(coverImageView);
				// Created on the main thread, so MyThread's post runs Myrunnable there, where the
				// ImageView may be changed.
				Handler handler = new Handler();

				MyThread thread = new MyThread(context, myrunnable, handler,
						booklist.get(index).getCoverAddr());
				thread.start();
			}
		}
		
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * Rebuilds the list view from the database the same way showsimulateview rebuilds the shelf; a
	 * failed read is dropped and leaves booklist as it was.
	 */
	private void showlistview(){
		try{
		BookCollectDBHandler bookCollectDBHandler=new BookCollectDBHandler(context);
		booklist=bookCollectDBHandler.getBookList(context);
		bookCollectDBHandler.destroy();
		}catch(Exception e){
		}
		
		mode_switch_image.setImageResource(R.drawable.mode_simulate);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookshelf_holder.removeAllViews();
		listView = (PullToRefreshListView) layoutInflater.inflate(R.layout.bookshelf_list, null);
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		bookshelf_holder.addView(listView,layoutParams);
		issimulate=false;
		// 设置拉动监听器
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAnimation(null);
		listView.getLoadingLayoutProxy().setPullLabel(firstlabel);
		listView.getLoadingLayoutProxy().setRefreshingLabel(thirdlabel);
		listView.getLoadingLayoutProxy().setReleaseLabel(secondlabel);
		listView.getLoadingLayoutProxy().setTextColor(Color.BLACK);
		try{
			int length=0;
			if(booklist!=null)
				length=booklist.size();
			// One map per book in booklist order, so a row's position lines up with the booklist
			// index that start uses.
			ArrayList<HashMap<String, Object>> listItem =new  ArrayList<HashMap<String, Object>>();
			for(int i=0;i<length;i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTile", booklist.get(i).getName());
				map.put("ItemAuthor","作者:"+ booklist.get(i).getAuthor());
				map.put("ItemIntroduction","介绍:"+ booklist.get(i).getIntroduction());			
				listItem.add(map);
			}
			BookShelfAdapter listItemAdapter= new 
					BookShelfAdapter(this,listItem,
							R.layout.booklist_item,//ListItem的XML实现
							//动态数组与ListItem对应的子项       
							new String[] {"ItemTile", "ItemAuthor", "ItemIntroduction"}, 
							//ListItem的XML文件里面的三个TextView ID
							new int[] {R.id.title,R.id.author,R.id.other},
							booklist);
			// 拉动刷新监听
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

					String label = DateUtils.formatDateTime(
							getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// 上次刷新时间
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(label);

					// 开始刷新任务
					new GetDataTask(true).execute();
				}
			});

			//正式填充listview列表
			listView.setAdapter(listItemAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {           
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The clicked position is shifted down by one before indexing booklist, so
					// position 1 opens book 0.
					start(arg2-1);
				}
			});
		}
		catch(Exception e){
			
		}		
		
	}
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
	/**
	 * Runs on GetDataTask's background thread: for each book it fetches the chapter list with the
	 * "update" mode and broadcasts "CatologUpdate" with the book id as a string. The first
	 * exception ends the loop, so books after it are not refreshed in that run, and the flag is
	 * cleared after the loop.
	 */
	public void update(){
		isupdaterunning=true;//是否有后台集中更新功能正在运行
		int id=0;
		int categoryid=0;
		List<Book> myBooklist=booklist;
		int length=myBooklist.size();
		for(int i=0;i<length;i++){
			try{
				id=myBooklist.get(i).getId();
				String bookurl=NovelInfo.getUrl2Chapterlist(id);
				categoryid=myBooklist.get(i).getCategoryId();	
				myBooklist.get(i).getIssuestate();
				NovelInfo.getChapterList(context, bookurl, categoryid, id, "update", null);	
				// Each book gets its own broadcast right after its chapter list is fetched, so
				// receivers can react per book without waiting for the whole loop.
				Intent intent=new Intent("CatologUpdate");
				intent.putExtra("BookID", ""+id);
				context.sendBroadcast(intent);
			}
			catch(Exception e){
				break;
			}
		}
		
	
	isupdaterunning=false;
	}
	// 异步刷新展示列表
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// 判断是否在listView显示
		private boolean isListView = false;
		/**
		 * Set only when this task ran update itself, so a task that just waited for another update
		 * shows no toast.
		 */
		private boolean dotips=false;
		// 调用，并设置listView显示
		public GetDataTask(boolean isListView) {
			this.isListView = isListView;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// 已有更新在运行时只等待其结束
			if(isupdaterunning)
			{
				// Polls the static flag every 2 seconds; an interruption is ignored and polling
				// goes on.
				while(isupdaterunning){
					try {
						Thread.sleep(2*1000);
					} catch (InterruptedException e) {
					}					
				}
					
				return null;
			}
			else{
				update();

				dotips=true;
				
			}
		
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {	
			// Runs on the main thread, so it can show the toast and stop the pull animation on the
			// view that started this task.
			if(dotips)
			Toast.makeText(context,"收藏中的小说已完成更新",Toast.LENGTH_LONG).show();
			
			if (isListView) {
				listView.onRefreshComplete();
			} else {
				bookshelf_simulate_scrollview.onRefreshComplete();
			}
			// 调用父类onPostExecute方法
			super.onPostExecute(result);
		}

	}
	/**
	 * Any broadcast with the MESSAGERECEIVER action rebuilds the current view from the database;
	 * the intent's contents are not read.
	 */
	public class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if(issimulate==false)
				showlistview();
			else
				showsimulateview();		
			
		}
		
	}
	/*此类以多线程形式加载图片，然后再通过Myrunnable显示出来*/
	public class MyThread extends Thread {
		private Context context;
		private Myrunnable myrunnable;
		private Handler handler;
		private  String coverAddress;
		public MyThread(Context context, Myrunnable myrunnable,Handler handler,
				String coverAddress) {
			super();
			this.context = context;
			this.myrunnable = myrunnable;
			this.handler = handler;
			this.coverAddress = coverAddress;
		}

		@Override
		public void run() {
			// The cover address is passed as both arguments to CacheFetch; a null file leaves the
			// built-in cover in place, otherwise the bitmap is decoded and scaled just as in
			// setimageview.
			File file = CacheFetch.getFile(context, coverAddress, coverAddress,
					false);
			if (file != null) {
				Bitmap bitmap=null;
				try {
					 bitmap=BitmapFactory.decodeFile(file.getPath());
				} catch (OutOfMemoryError outOfMemoryError) {
					System.gc();
				}
				if(bitmap!=null){
					//进行定义bmp图像大小的操作
			        int width = bitmap.getWidth();
			        int height = bitmap.getHeight();
			        // 计算缩放比例
			        float scaleWidth = (float) (BookShelfActivity.this.width / width);
			        float scaleHeight = (float)(BookShelfActivity.this.height / height);
			        // 取得想要缩放的matrix参数
			        Matrix matrix = new Matrix();
			        matrix.postScale(scaleWidth, scaleHeight);
			        // 得到新的图片
			        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					// The bitmap is stored before posting so Myrunnable has it when the handler
					// runs it on the main thread.
					myrunnable.setBitmap(newbm);	
					handler.post(myrunnable);		
			 		}	
				
				super.run();
			}
		}
	}
	/**
	 * 图片展示类，实现Runnable接口，需要通过线程来进行更新
	 */
	public class Myrunnable implements Runnable {
		/**
		 * The target view is fixed at construction, while the bitmap is set later by MyThread;
		 * running before setBitmap would set a null image and clear the view.
		 */
		private ImageView coverImageView = null;
		private Bitmap bitmap = null;
		
		public Myrunnable(ImageView coverImageView) {
			this.coverImageView = coverImageView;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// 更新ImageView
			coverImageView.setImageBitmap(bitmap);
		}
	}
	
}
