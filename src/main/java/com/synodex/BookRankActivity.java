/*
 * Shows a ranking screen with three panels of six books each, for the overall, boy and girl lists,
 * loaded on background threads. onCreate hides the panels behind a loading view and starts three
 * MyThread fetches. Each fetch stores its list in a shared field and posts that panel's Myrunnable
 * to a main-thread Handler, which fills the texts and, through setImage, the first book's cover.
 * setImage takes the cover from a disk cache or shows a default and starts MyThread2image, which
 * fetches and scales the image and posts Myrunnable2image to set it. Tapping a rank header or a
 * book opens another screen, passing the flag or the book's fields as extras.
 */
package com.synodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Book;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.List;

public class BookRankActivity extends Activity{
	
	/**
	 * Flag strings for each ranking. totalrank, boyrank and girlrank also pick which list,
	 * runnable and panel a fetch or click uses, so the string comparisons elsewhere depend on
	 * these exact values. weekrank and monthrank are only passed on by the header clicks.
	 */
	public static final String weekrank = "weekrank";
	public static final String monthrank = "monthrank";
	public static final String totalrank = "totalrank";
	public static final String boyrank = "boyrank";
	public static final String girlrank = "girlrank";
	
	private Context context ;
	private LinearLayout area_total ;
	private LinearLayout area_boy ;
	private LinearLayout area_girl ;
	private TextView total_item1_title ;
	private TextView total_item1_author ;
	private TextView total_item1_introduce ;
	private TextView total_item2_title ;
	private TextView total_item2_introduce ;
	private TextView total_item3_title ;
	private TextView total_item3_introduce ;
	private TextView total_item4_title ;
	private TextView total_item4_introduce ;
	private TextView total_item5_title ;
	private TextView total_item5_introduce ;
	private TextView total_item6_title ;
	private TextView total_item6_introduce ;
	private LinearLayout boy_item1 ;
	private LinearLayout boy_item2 ;
	private LinearLayout boy_item3 ;
	private LinearLayout boy_item4 ;
	private LinearLayout boy_item5 ;
	private LinearLayout boy_item6 ;
	private LinearLayout girl_item1 ;
	private LinearLayout girl_item2 ;
	private LinearLayout girl_item3 ;
	private LinearLayout girl_item4 ;
	private LinearLayout girl_item5 ;
	private LinearLayout girl_item6 ;
	private LinearLayout total_item1 ;
	private LinearLayout total_item2 ;
	private LinearLayout total_item3 ;
	private LinearLayout total_item4 ;
	private LinearLayout total_item5 ;
	private LinearLayout total_item6 ;
	private TextView boy_item1_title ;
	private TextView boy_item1_author ;
	private TextView boy_item1_introduce ;
	private TextView boy_item2_title ;
	private TextView boy_item2_introduce ;
	private TextView boy_item3_title ;
	private TextView boy_item3_introduce ;
	private TextView boy_item4_title ;
	private TextView boy_item4_introduce ;
	private TextView boy_item5_title ;
	private TextView boy_item5_introduce ;
	private TextView boy_item6_title ;
	private TextView boy_item6_introduce ;
	private TextView girl_item1_title ;
	private TextView girl_item1_author ;
	private TextView girl_item1_introduce ;
	private TextView girl_item2_title ;
	private TextView girl_item2_introduce ;
	private TextView girl_item3_title ;
	private TextView girl_item3_introduce ;
	private TextView girl_item4_title ;
	private TextView girl_item4_introduce ;
	private TextView girl_item5_title ;
	private TextView girl_item5_introduce ;
	private TextView girl_item6_title ;
	private TextView girl_item6_introduce ;
	
	/**
	 * Lists written by MyThread on a background thread and read by Myrunnable and the item clicks;
	 * each stays null until its fetch returns a non-empty list.
	 */
	private	List<Book> booklist_totalrank ;
	private	List<Book> booklist_boyrank ;
	private	List<Book> booklist_girlrank ;
	/**
	 * One runnable per panel, so that a second fetch calling setFlag cannot change the flag of a
	 * runnable that is still waiting in the queue.
	 */
	private Myrunnable myrunnable_total ;
	private Myrunnable myrunnable_boy ;
	private Myrunnable myrunnable_girl ;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the fetch threads run on
	 * the UI thread, where views may be touched.
	 */
	private Handler handler ;
	
	/**
	 * Loading view shown until the first panel with enough books arrives.
	 */
	private LinearLayout loading ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookrank);
		
		context = getApplicationContext();
		// initiate must run before setonclick, which attaches listeners to the item views it looks
		// up.
		initiate();
		setonclick();
		// The runnables and handler must exist before the threads start, because a fast fetch uses
		// them in run.
		myrunnable_total = new Myrunnable();
		myrunnable_boy = new Myrunnable();
		myrunnable_girl = new Myrunnable();
		handler = new Handler();
		// Each request takes the arguments (0, 6); a panel is filled only if the result holds at
		// least six books, one per item slot.
		new MyThread(NovelInfo.getUrl2hotBooklist(0, 6) , totalrank).start();
		new MyThread(NovelInfo.getUrl2boyhotBooklist(0, 6) , boyrank).start();
		new MyThread(NovelInfo.getUrl2girlhotBooklist(0, 6) , girlrank).start();
		
		UmengUpdateAgent.update(getParent());
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}
	
	/**
	 * Looks up every view of the three panels into fields. Only item 1 of each panel has an author
	 * view; items 2 to 6 have just a title and an introduction.
	 */
	private void initiate() {
		area_total  = (LinearLayout) findViewById(R.id.area_total);
		total_item1_title = (TextView) findViewById(R.id.total_item1_title);
		total_item1_author = (TextView) findViewById(R.id.total_item1_author);
		total_item1_introduce = (TextView) findViewById(R.id.total_item1_introduce);
		total_item2_title = (TextView) findViewById(R.id.total_item2_title);
		total_item2_introduce = (TextView) findViewById(R.id.total_item2_introduce);
		total_item3_title = (TextView) findViewById(R.id.total_item3_title);
		total_item3_introduce = (TextView) findViewById(R.id.total_item3_introduce);
		total_item4_title = (TextView) findViewById(R.id.total_item4_title);
		total_item4_introduce = (TextView) findViewById(R.id.total_item4_introduce);
		total_item5_title = (TextView) findViewById(R.id.total_item5_title);
		total_item5_introduce = (TextView) findViewById(R.id.total_item5_introduce);
		total_item6_title = (TextView) findViewById(R.id.total_item6_title);
		total_item6_introduce = (TextView) findViewById(R.id.total_item6_introduce);
		total_item1 = (LinearLayout) findViewById(R.id.total_item1);
		total_item2 = (LinearLayout) findViewById(R.id.total_item2);
		total_item3 = (LinearLayout) findViewById(R.id.total_item3);
		total_item4 = (LinearLayout) findViewById(R.id.total_item4);
		total_item5 = (LinearLayout) findViewById(R.id.total_item5);
		total_item6 = (LinearLayout) findViewById(R.id.total_item6);
		
		area_boy = (LinearLayout) findViewById(R.id.area_boy);
		boy_item1_title = (TextView) findViewById(R.id.boy_item1_title);
		boy_item1_author = (TextView) findViewById(R.id.boy_item1_author);
		boy_item1_introduce = (TextView) findViewById(R.id.boy_item1_introduce);
		boy_item2_title = (TextView) findViewById(R.id.boy_item2_title);
		boy_item2_introduce = (TextView) findViewById(R.id.boy_item2_introduce);
		boy_item3_title = (TextView) findViewById(R.id.boy_item3_title);
		boy_item3_introduce = (TextView) findViewById(R.id.boy_item3_introduce);
		boy_item4_title = (TextView) findViewById(R.id.boy_item4_title);
		boy_item4_introduce = (TextView) findViewById(R.id.boy_item4_introduce);
		boy_item5_title = (TextView) findViewById(R.id.boy_item5_title);
		boy_item5_introduce = (TextView) findViewById(R.id.boy_item5_introduce);
		boy_item6_title = (TextView) findViewById(R.id.boy_item6_title);
		boy_item6_introduce = (TextView) findViewById(R.id.boy_item6_introduce);
		boy_item1 = (LinearLayout) findViewById(R.id.boy_item1);
		boy_item2 = (LinearLayout) findViewById(R.id.boy_item2);
		boy_item3 = (LinearLayout) findViewById(R.id.boy_item3);
		boy_item4 = (LinearLayout) findViewById(R.id.boy_item4);
		boy_item5 = (LinearLayout) findViewById(R.id.boy_item5);
		boy_item6 = (LinearLayout) findViewById(R.id.boy_item6);
		
		area_girl = (LinearLayout) findViewById(R.id.area_girl);
		girl_item1_title = (TextView) findViewById(R.id.girl_item1_title);
		girl_item1_author = (TextView) findViewById(R.id.girl_item1_author);
		girl_item1_introduce = (TextView) findViewById(R.id.girl_item1_introduce);
		girl_item2_title = (TextView) findViewById(R.id.girl_item2_title);
		girl_item2_introduce = (TextView) findViewById(R.id.girl_item2_introduce);
		girl_item3_title = (TextView) findViewById(R.id.girl_item3_title);
		girl_item3_introduce = (TextView) findViewById(R.id.girl_item3_introduce);
		girl_item4_title = (TextView) findViewById(R.id.girl_item4_title);
		girl_item4_introduce = (TextView) findViewById(R.id.girl_item4_introduce);
		girl_item5_title = (TextView) findViewById(R.id.girl_item5_title);
		girl_item5_introduce = (TextView) findViewById(R.id.girl_item5_introduce);
		girl_item6_title = (TextView) findViewById(R.id.girl_item6_title);
		girl_item6_introduce = (TextView) findViewById(R.id.girl_item6_introduce);
		girl_item1 = (LinearLayout) findViewById(R.id.girl_item1);
		girl_item2 = (LinearLayout) findViewById(R.id.girl_item2);
		girl_item3 = (LinearLayout) findViewById(R.id.girl_item3);
		girl_item4 = (LinearLayout) findViewById(R.id.girl_item4);
		girl_item5 = (LinearLayout) findViewById(R.id.girl_item5);
		girl_item6 = (LinearLayout) findViewById(R.id.girl_item6);
		
		loading = (LinearLayout)findViewById(R.id.morebooks);
		// All panels start hidden, so no item can be tapped before its list field has been set by
		// a fetch.
		area_total.setVisibility(View.GONE);
		area_boy.setVisibility(View.GONE);
		area_girl.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
	}
	
	
	
	/**
	 * Wires the five rank headers to getrankonclick and the eighteen item rows to getitemonclick,
	 * pairing each row with its panel flag and a zero-based position.
	 */
	private void setonclick() {
		TextView weekrank =  (TextView) findViewById(R.id.weekrank);
		weekrank.setOnClickListener(getrankonclick(BookRankActivity.weekrank));
		
		TextView monthrank = (TextView) findViewById(R.id.monthrank);
		monthrank.setOnClickListener(getrankonclick(BookRankActivity.monthrank));
		
		TextView totalrank = (TextView) findViewById(R.id.totalrank);
		totalrank.setOnClickListener(getrankonclick(BookRankActivity.totalrank));
		
		TextView boyrank = (TextView) findViewById(R.id.boyrank);
		boyrank.setOnClickListener(getrankonclick(BookRankActivity.boyrank));
		
		TextView girlrank = (TextView) findViewById(R.id.girlrank);
		girlrank.setOnClickListener(getrankonclick(BookRankActivity.girlrank));
		
		total_item1.setOnClickListener(getitemonclick(BookRankActivity.totalrank,0));
		total_item2.setOnClickListener(getitemonclick(BookRankActivity.totalrank,1));
		total_item3.setOnClickListener(getitemonclick(BookRankActivity.totalrank,2));
		total_item4.setOnClickListener(getitemonclick(BookRankActivity.totalrank,3));
		total_item5.setOnClickListener(getitemonclick(BookRankActivity.totalrank,4));
		total_item6.setOnClickListener(getitemonclick(BookRankActivity.totalrank,5));
		
		boy_item1.setOnClickListener(getitemonclick(BookRankActivity.boyrank,0));
		boy_item2.setOnClickListener(getitemonclick(BookRankActivity.boyrank,1));
		boy_item3.setOnClickListener(getitemonclick(BookRankActivity.boyrank,2));
		boy_item4.setOnClickListener(getitemonclick(BookRankActivity.boyrank,3));
		boy_item5.setOnClickListener(getitemonclick(BookRankActivity.boyrank,4));
		boy_item6.setOnClickListener(getitemonclick(BookRankActivity.boyrank,5));
		girl_item1.setOnClickListener(getitemonclick(BookRankActivity.girlrank,0));
		girl_item2.setOnClickListener(getitemonclick(BookRankActivity.girlrank,1));
		girl_item3.setOnClickListener(getitemonclick(BookRankActivity.girlrank,2));
		girl_item4.setOnClickListener(getitemonclick(BookRankActivity.girlrank,3));
		girl_item5.setOnClickListener(getitemonclick(BookRankActivity.girlrank,4));
		girl_item6.setOnClickListener(getitemonclick(BookRankActivity.girlrank,5));
		
		

	}
	
	/**
	 * Builds a listener for one row. The flag picks the list at click time, not at creation, so
	 * the list stored later by MyThread is the one read; an unknown flag makes the click do
	 * nothing.
	 */
	private View.OnClickListener getitemonclick(final String flag, final int index) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				List<Book> booklist ;
				if (flag.equals(totalrank)) {
				  booklist = booklist_totalrank ;
				}else if (flag.equals(boyrank)) {
				  booklist = booklist_boyrank ;
				}else if (flag.equals(girlrank)) {
					booklist = booklist_girlrank ;
				}else{
					return ;
				}
				// index is zero-based: total_item1 passes 0, so it reads the first book of
				// booklist_totalrank.
				String bookname = booklist.get(index).getName() ;
				int bookid = booklist.get(index).getId() ;
				int coverid = booklist.get(index).getCoverid() ;
				String coverAddr = booklist.get(index).getCoverAddr() ;
				int dlstate = booklist.get(index).getdlstate() ;
				String author = booklist.get(index).getAuthor() ;
				String introduction = booklist.get(index).getIntroduction();
				String issuestate = booklist.get(index).getIssuestate() ;
				Intent intent = new Intent(getApplicationContext(),BookBriefActivity.class) ;
				// The panel flag is passed as the category name, with the book's fields copied
				// into extras so the detail screen gets them without a new fetch.
				intent.putExtra("categoryname", flag) ;
				intent.putExtra("bookname", bookname) ;
				intent.putExtra("bookid", bookid) ;
				intent.putExtra("author", author) ;
				intent.putExtra("introduction", introduction) ;
				intent.putExtra("issuestate", issuestate) ;
				intent.putExtra("coverid", coverid) ;
				intent.putExtra("coverAddr", coverAddr) ;
				intent.putExtra("dlstate", dlstate) ;
				startActivity(intent);
			}
		};
		return onClickListener;

	}
	
	/**
	 * Opens the full ranking list; the flag extra is one of the five constants, telling that
	 * screen which ranking to show.
	 */
	private View.OnClickListener getrankonclick(final String flag) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext() , BookRankListActivity.class) ;
				intent.putExtra("flag", flag) ;
				startActivity(intent);
			}
		};
		return onClickListener;

	}
	
	
	/**
	 * Fetches one ranking list off the main thread and hands it to the UI through the shared
	 * handler.
	 */
	private class MyThread extends Thread {
		private List<Book> booklist; 
		private String url ;
		private String flag ;

		public MyThread(String url , String flag) {
			this.url = url ;
			this.flag = flag ;
		}

		@Override
		public void run() {
			// Runs on this worker thread; the result may be null or empty.
			booklist = NovelInfo.getNewestBookList(context, url);
			// On a null or empty list nothing is posted, so that panel stays hidden and the
			// loading view stays up unless another panel arrives.
			if(booklist != null &&  booklist.size() != 0){
				if (flag.equals(totalrank)) {
					booklist_totalrank = booklist ;
					// The list field is stored before the post, so the runnable finds it set when
					// it runs.
					myrunnable_total.setFlag(flag);
					handler.post(myrunnable_total); 
				}else if(flag.equals(boyrank)){
					booklist_boyrank = booklist ;
					myrunnable_boy.setFlag(flag);
					handler.post(myrunnable_boy); 
				}else if(flag.equals(girlrank)){
					booklist_girlrank = booklist ;
					myrunnable_girl.setFlag(flag);
					handler.post(myrunnable_girl); 
				}
			}
			// Thread.run has no Runnable target here, so this call does nothing.
			super.run();
		}
	};
	
	
	/**
	 * Fills one panel on the UI thread, choosing the panel from the flag set by MyThread.
	 */
	private class Myrunnable implements Runnable{
		String flag ;
		public void setFlag(String flag){
			this.flag = flag ;
		}
		@Override
		public void run() {
			// A list with fewer than six books is skipped entirely, leaving its panel hidden; with
			// six or more, only the first six are shown and the loading view is hidden by
			// whichever panel arrives first.
			if(flag.equals(totalrank) && booklist_totalrank.size() >= 6){
				loading.setVisibility(View.GONE);
				area_total.setVisibility(View.VISIBLE);
				// Only the first item of a panel shows a cover and author.
				setImage(booklist_totalrank,R.id.total_item1_cover);
				total_item1_title.setText(booklist_totalrank.get(0).getName());
				total_item1_author.setText(booklist_totalrank.get(0).getAuthor());
				total_item1_introduce.setText(booklist_totalrank.get(0).getIntroduction());
				total_item2_title.setText(booklist_totalrank.get(1).getName());
				total_item2_introduce.setText(booklist_totalrank.get(1).getIntroduction());
				total_item3_title.setText(booklist_totalrank.get(2).getName());
				total_item3_introduce.setText(booklist_totalrank.get(2).getIntroduction());
				total_item4_title.setText(booklist_totalrank.get(3).getName());
				total_item4_introduce.setText(booklist_totalrank.get(3).getIntroduction());
				total_item5_title.setText(booklist_totalrank.get(4).getName());
				total_item5_introduce.setText(booklist_totalrank.get(4).getIntroduction());
				total_item6_title.setText(booklist_totalrank.get(5).getName());
				total_item6_introduce.setText(booklist_totalrank.get(5).getIntroduction());
			}else if(flag.equals(boyrank) && booklist_boyrank.size() >= 6){
				loading.setVisibility(View.GONE);
				area_boy.setVisibility(View.VISIBLE);
				setImage(booklist_boyrank,R.id.boy_item1_cover);
				boy_item1_title.setText(booklist_boyrank.get(0).getName());
				boy_item1_author.setText(booklist_boyrank.get(0).getAuthor());
				boy_item1_introduce.setText(booklist_boyrank.get(0).getIntroduction());
				boy_item2_title.setText(booklist_boyrank.get(1).getName());
				boy_item2_introduce.setText(booklist_boyrank.get(1).getIntroduction());
				boy_item3_title.setText(booklist_boyrank.get(2).getName());
				boy_item3_introduce.setText(booklist_boyrank.get(2).getIntroduction());
				boy_item4_title.setText(booklist_boyrank.get(3).getName());
				boy_item4_introduce.setText(booklist_boyrank.get(3).getIntroduction());
				boy_item5_title.setText(booklist_boyrank.get(4).getName());
				boy_item5_introduce.setText(booklist_boyrank.get(4).getIntroduction());
				boy_item6_title.setText(booklist_boyrank.get(5).getName());
				boy_item6_introduce.setText(booklist_boyrank.get(5).getIntroduction());
			}else if(flag.equals(girlrank) && booklist_girlrank.size() >= 6){
				loading.setVisibility(View.GONE);
				area_girl.setVisibility(View.VISIBLE);
				setImage(booklist_girlrank,R.id.girl_item1_cover);
				girl_item1_title.setText(booklist_girlrank.get(0).getName());
				girl_item1_author.setText(booklist_girlrank.get(0).getAuthor());
				girl_item1_introduce.setText(booklist_girlrank.get(0).getIntroduction());
				girl_item2_title.setText(booklist_girlrank.get(1).getName());
				girl_item2_introduce.setText(booklist_girlrank.get(1).getIntroduction());
				girl_item3_title.setText(booklist_girlrank.get(2).getName());
				girl_item3_introduce.setText(booklist_girlrank.get(2).getIntroduction());
				girl_item4_title.setText(booklist_girlrank.get(3).getName());
				girl_item4_introduce.setText(booklist_girlrank.get(3).getIntroduction());
				girl_item5_title.setText(booklist_girlrank.get(4).getName());
				girl_item5_introduce.setText(booklist_girlrank.get(4).getIntroduction());
				girl_item6_title.setText(booklist_girlrank.get(5).getName());
				girl_item6_introduce.setText(booklist_girlrank.get(5).getIntroduction());
			}
		}
		
		
	};
	
	// Shows the first book's cover: from the disk cache if present, otherwise the default cover while it is downloaded
	public void setImage(List<Book> booklist , int which){
		int coverImage_width ;
		int coverImage_height ;
		// The default cover's pixel size is the target size: every cached cover is stretched to it
		// so the views keep one size. For example, a 120×160 default and a 240×320 cached image
		// give a scale of 0.5 on both axes.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_cover1);
		coverImage_width = bitmap.getWidth();
		coverImage_height = bitmap.getHeight();
		
		// Only the first book's cover is shown; the which argument names that panel's cover
		// ImageView.
		Book book = booklist.get(0) ;
		ImageView coveriImageView = (ImageView) findViewById(which);
		// A missing address, the literal text "null" and an empty string all count as having no
		// cover, so the book's built-in cover resource is shown.
		if (book.getCoverAddr() == null ||book.getCoverAddr().equals("null") || book.getCoverAddr().equals("")) {
			coveriImageView
					.setImageResource(book.getCoverid(false));
		} else {
			// Opens the disk cache in the "http" folder with a 10 × 1024 × 1024 = 10,485,760 byte
			// limit; if it cannot be opened the default cover is shown.
			File cacheDir = DiskLruCache.getDiskCacheDir(context, "http");
			File file = null;
			DiskLruCache diskLruCache = DiskLruCache.openCache(
					context, cacheDir, (1024 * 1024 * 10));
			if (diskLruCache != null) {
				String key = book.getCoverAddr();
				// The cover address serves as the cache key, and the cached file's path is derived
				// from it.
				String filePath = diskLruCache.createFilePath(key);

				file = new File(filePath);
				if (diskLruCache.containsKey(key)) {
					Bitmap bm = null;
					// A decode that runs out of memory is caught, leaving bm null and the
					// ImageView unchanged.
					try {
						bm = BitmapFactory.decodeFile(file.getPath());
					} catch (OutOfMemoryError e) {
						System.gc();
					}
					if (bm != null) {
						int width = bm.getWidth();
						int height = bm.getHeight();
						// Dividing as doubles keeps the fraction: 120 / 240 gives 0.5 here, where
						// integer division would give 0 and an empty bitmap.
						float scaleWidth = (float) ((double) coverImage_width / width);
						float scaleHeight = (float) ((double) coverImage_height / height);
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// Scales the whole decoded image with filtering so that it matches the
						// default cover's size.
						Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, width,
								height, matrix, true);
						coveriImageView.setImageBitmap(resizeBmp);
					}
				} else {
					// The default cover is shown at once and is replaced later if the background
					// download produces an image.
					coveriImageView
							.setImageResource(book.getCoverid(false));
					fillImage(coveriImageView,
							book.getCoverAddr());
				}
			} else {
				coveriImageView
						.setImageResource(book.getCoverid(false));
			}
		}
	}
	
	/**
	 * Starts a background download of one cover. It is called from Myrunnable on the UI thread, so
	 * the new Handler posts back to that thread.
	 */
	private void fillImage(final ImageView coverImageView ,
			final String coverAddress) {
		int width ;
		int height ;
		// Decodes the default cover again only to read its size, which is passed to the thread as
		// the target width and height.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_cover1);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		Myrunnable2image myrunnable = new Myrunnable2image(coverImageView);
		Handler handler = new Handler();
		MyThread2image myThread = new MyThread2image(getApplicationContext(),
				myrunnable, handler, coverAddress,width
				,height);
		myThread.start();
	}
	
	/**
	 * Gets the cover file off the main thread, scales it to the given size and posts the result to
	 * the ImageView's runnable.
	 */
	private class MyThread2image extends Thread {

		private Context context;
		private Myrunnable2image myrunnable;
		private Handler handler;
		private String coverAddress;
		private int width ;
		private int height ;

		public MyThread2image(Context context,
				Myrunnable2image myrunnable, Handler handler, String coverAddress,int width,int height) {
			this.context = context;
			this.myrunnable = myrunnable;
			this.handler = handler;
			this.coverAddress = coverAddress;
			this.width = width ;
			this.height = height ;
		}

		@Override
		public void run() {
			// If no file comes back, nothing is posted and the default cover stays.
			File file = CacheFetch.getFile(context, coverAddress,
					coverAddress, false);
			if (file != null) {
				Bitmap bm = null;
				try {
					// As in setImage, running out of memory leaves bm null, so no image is posted.
					bm = BitmapFactory.decodeFile(file.getPath());
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				if (bm != null) {
					int width1 = bm.getWidth();
					int height1 = bm.getHeight();
					// Same scaling as in setImage: the target size divided by the file's size,
					// computed in double so that shrinking does not truncate to 0.
					float  scaleWidth =(float)( (double)width / width1);
					float scaleHeight = (float)((double) height / height1);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, width1,
							height1, matrix, true);
					// The bitmap is set before posting, so the runnable never sets a null image
					// from this path.
					myrunnable.setBitmap(resizeBmp);
					handler.post(myrunnable);
				}
				super.run();
			}

		}

	}

	/**
	 * Sets a prepared bitmap on one ImageView; it is posted through a Handler so that the view is
	 * touched only on the UI thread.
	 */
	private class Myrunnable2image implements Runnable {
		private ImageView coverImageView = null;
		private Bitmap bitmap = null;

		public Myrunnable2image(ImageView coverImageView) {
			this.coverImageView = coverImageView;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			coverImageView.setImageBitmap(bitmap);
		}

	}
	/**
	 * Pairs with the onResume call so the analytics library can time the screen's session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
