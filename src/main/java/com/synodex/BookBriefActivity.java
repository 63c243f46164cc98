/*
 * Shows one book's details from values passed in the launching intent. It fills the text views,
 * loads the cover, wires the favorite, read, catalog and download buttons, and fetches up to three
 * comments on a background task. A cached cover is decoded and scaled right away; otherwise a
 * default drawable is shown while a worker thread fetches the image and posts it back to the main
 * thread through a Handler. After each successful database change the favorite button swaps
 * between add and remove listeners, keeping label and action paired. Horizontal flings, the back
 * key and the header arrow all finish the activity with slide animations.
 */
package com.synodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synodex.basic.reader.PageActivity;
import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.dl.DlService;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Comment;
import com.synodex.helper.Thread2SendFavoriteReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Acts as its own gesture listener and touch listener, so the one GestureDetector created in
 * onCreate routes flings to onFling below.
 */
public class BookBriefActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Mirrors the intent values also kept in the plain fields; the collection database handlers
	 * and the download intent read from this object.
	 */
	private Book book = new Book();
	private Context context;
	private GestureDetector mGestureDetector;
	private int verticalMinDistance = 200;
	private int minVelocity = 150;
	private String categoryname;
	private int categoryid;
	private int bookid;
	private String bookname;
	private String author;
	private String introduction;
	private LinearLayout partialcomments;
	private Button morecomment;
	private String coverAddr;
	private TextView novel_brief_comment_title;
	/**
	 * Size of the big_cover1 drawable, used as the target frame that cached cover bitmaps are
	 * stretched to.
	 */
	private double width;
	private double height;
	private int coverid;
	private String issuestate;
	/**
	 * Zero means the book is not downloaded yet, which enables the download action; any other
	 * value shows the finished icon instead.
	 */
	private int dlstate;
	private Button textViewfavorite;
	private ImageView profile_header_back;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookbrief);

		partialcomments = (LinearLayout) this
				.findViewById(com.synodex.R.id.partialcomments);
		novel_brief_comment_title = (TextView) this
				.findViewById(com.synodex.R.id.novel_brief_comment_title);
		morecomment = (Button) this.findViewById(com.synodex.R.id.morerecomment);
		morecomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookCommentActivity.class);
				intent.putExtra("bookid", bookid);
				startActivity(intent);
			}

		});

		mGestureDetector = new GestureDetector(this);

		LinearLayout viewSnsLayout = (LinearLayout) this
				.findViewById(com.synodex.R.id.cover_view);

		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);

		// The application context is shared by the click listeners, the comment task and the
		// database handlers; it must be set before the decodes below use it.
		context = this.getApplicationContext();
		// Decodes the drawable only to read its pixel size; width and height are decoded
		// separately.
		width = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.big_cover1).getWidth(); // 获取资源图片的宽
		height = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.big_cover1).getHeight();

		// getExtras() must not be null here. Absent int extras read as 0 and absent string extras
		// as null.
		categoryname = this.getIntent().getExtras().getString("categoryname");
		categoryid = this.getIntent().getExtras().getInt("categoryid");
		book.setCategoryId(categoryid);
		bookname = this.getIntent().getExtras().getString("bookname");
		book.setName(bookname);
		bookid = this.getIntent().getExtras().getInt("bookid");
		book.setId(bookid);
		coverAddr = this.getIntent().getExtras().getString("coverAddr");
		book.setCoverAddr(coverAddr);
		author = this.getIntent().getExtras().getString("author");
		book.setAuthor(author);
		introduction = this.getIntent().getExtras().getString("introduction");
		book.setIntroduction(introduction);
		issuestate = this.getIntent().getExtras().getString("issuestate");
		book.setIssuestate(issuestate);
		coverid = this.getIntent().getExtras().getInt("coverid");
		book.setCoverid(coverid);
		dlstate = this.getIntent().getExtras().getInt("dlstate");
		book.setdlstate(dlstate);

		// Comment loading runs alongside the rest of setup; its result is applied on the main
		// thread after onCreate has returned.
		new GetDataTask().execute();

		TextView textView = (TextView) this
				.findViewById(com.synodex.R.id.novelname);
		textView.setText(bookname);

		TextView textViewauthor = (TextView) this
				.findViewById(com.synodex.R.id.brief_author);
		textViewauthor.setText(author);

		TextView textViewdes = (TextView) this
				.findViewById(com.synodex.R.id.novel_desc);
		textViewdes.setText(introduction);

		TextView textViewstatus = (TextView) this
				.findViewById(com.synodex.R.id.status);
		textViewstatus.setText(issuestate);

		Button textViewcatolog = (Button) this
				.findViewById(com.synodex.R.id.bookcatolog);
		textViewcatolog.setOnClickListener(getBookcatologOnclick()); // 目录

		textViewfavorite = (Button) this
				.findViewById(com.synodex.R.id.add2bookshelf);

		// Picks the button label and listener from whether the book is already collected. If the
		// database throws, the button keeps its layout label and gets no listener.
		try {
			BookCollectDBHandler bCollectDBHandler = new BookCollectDBHandler(
					context);
			if (bCollectDBHandler.isExist(book)) {
				textViewfavorite.setText("取消收藏");
				textViewfavorite.setOnClickListener(getBookdeleteOnclick()); // 收藏
			} else {
				textViewfavorite.setText("收藏");
				textViewfavorite.setOnClickListener(getBookaddOnclick()); // 收藏
			}
			bCollectDBHandler.destroy();
		} catch (Exception e1) {
		}

		Button startread = (Button) this.findViewById(com.synodex.R.id.readbtn); // 开始阅读
		startread.setOnClickListener(getBookreadOnclick());

		// 书籍封面
		ImageView coveriImageView = (ImageView) this
				.findViewById(com.synodex.R.id.cover);
		// A literal "null" string is treated the same as a missing address, so the default cover
		// drawable is used.
		if (book.getCoverAddr() == null || book.getCoverAddr().equals("null")
				|| book.getCoverAddr().equals("")) {
			coveriImageView.setImageResource(book.getCoverid(false));
		} else {
			// Opens a disk cache under an "http" subdirectory with a limit of 1024*1024*10 =
			// 10,485,760 bytes; a null result falls through to the default cover.
			File cacheDir = DiskLruCache.getDiskCacheDir(context, "http");
			DiskLruCache cache = DiskLruCache.openCache(context, cacheDir,
					1024 * 1024 * 10);
			if (cache != null) {
				File cacheFile = new File(cache.createFilePath(book
						.getCoverAddr()));
				// 当文件存在时，才显示缓存图片
				if (cache.containsKey(book.getCoverAddr())) {
					// If decoding runs out of memory, bitmap stays null and the ImageView keeps
					// whatever image the layout gave it.
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
					} catch (OutOfMemoryError error) {
						System.gc();
					}

					if (bitmap != null) {
						int bmpWidth = bitmap.getWidth();
						int bmpHeight = bitmap.getHeight();

						// Each axis is scaled on its own, so aspect ratio is not kept: a 150x250
						// cached image against a 300x400 drawable gets factors 2.0 and 1.6 and
						// becomes 300x400.
						float scaleWidth = (float) (width / bmpWidth);
						float scaleHeight = (float) (height / bmpHeight);
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);

						Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
								bmpWidth, bmpHeight, matrix, true);
						coveriImageView.setImageBitmap(resizeBmp);
					}
				} else {
					// The default cover shows at once, and fillImage replaces it later if the
					// fetch succeeds.
					coveriImageView.setImageResource(book.getCoverid(false));
					fillImage(coveriImageView, book.getCoverAddr());
				}

			} else {
				coveriImageView.setImageResource(book.getCoverid(false)); // 封面图片
			}
		}

		ImageView btndl = (ImageView) this.findViewById(com.synodex.R.id.dl); // 下载

		if (book.getdlstate() == 0) {

			// The button is made visible in both branches; only this branch attaches a click
			// action.
			btndl.setVisibility(View.VISIBLE);

			View.OnClickListener dlonclick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Downloading also adds the book to the collection if it is absent, and the
					// favorite button turns to uncollect. Database errors are swallowed, and the
					// service still starts.
					try {
						BookCollectDBHandler bookCollectDBHandler = new BookCollectDBHandler(
								context);
						if (!bookCollectDBHandler.isExist(book)) {
							bookCollectDBHandler.insert(book, context);
							Toast.makeText(context,
									String.format("已收藏 %s", bookname),
									Toast.LENGTH_SHORT).show();
							textViewfavorite.setText("取消收藏");
							textViewfavorite.setOnClickListener(getBookdeleteOnclick());
							new Thread2SendFavoriteReport(
									context,
									String.format(
											"http://book.example/bookCollection?type=collect&bookid=%s",
											book.getId())).start();
						}
						bookCollectDBHandler.destroy();
					} catch (Exception e) {
					}

					// The service gets the category, id, name and issue state. It is started even
					// when the collection step above failed.
					Intent intent = new Intent(context, DlService.class);
					intent.putExtra("categoryid", book.getCategoryId());
					intent.putExtra("bookid", book.getId());
					intent.putExtra("bookname", book.getName());
					intent.putExtra("issuestate", book.getIssuestate());

					context.startService(intent);
				}

			};

			btndl.setOnClickListener(dlonclick);
		} else {
			// Already downloaded: the button shows the done icon and has no click listener.
			btndl.setImageResource(R.drawable.dl_ok);
			btndl.setVisibility(View.VISIBLE);
		}

		profile_header_back = (ImageView) this
				.findViewById(com.synodex.R.id.profile_header_back);

		// The header arrow finishes with the same slide-right animation as the back key and a
		// right fling.
		profile_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookBriefActivity.this.finish();
				BookBriefActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);

			}
		});

	}

	/**
	 * Called from onCreate, so the Handler is bound to the main thread, and the runnable posted
	 * through it can touch the ImageView. Dimensions are re-read as ints for the worker thread.
	 */
	private void fillImage(ImageView coverImageView, String coverAddress) {

		int width = BitmapFactory.decodeResource(getResources(),
				R.drawable.big_cover1).getWidth(); // 获取资源图片的宽
		int height = BitmapFactory.decodeResource(getResources(),
				R.drawable.big_cover1).getHeight();

		Myrunnable2image myrunnable = new Myrunnable2image(coverImageView);
		Handler handler = new Handler();
		MyThread2image myThread = new MyThread2image(getApplicationContext(),
				myrunnable, handler, coverAddress, width, height);

		myThread.start();

	}

	/**
	 * Removes the book from the collection, then points the button at the add listener. If delete
	 * throws, no toast is shown and the label and listener stay unchanged.
	 */
	private View.OnClickListener getBookdeleteOnclick() {
		View.OnClickListener bookdeleteOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					BookCollectDBHandler bookCollectDBHandler = new BookCollectDBHandler(
							context);
					bookCollectDBHandler.delete(context, book);
					bookCollectDBHandler.destroy();
					Toast.makeText(context, String.format("已取消收藏 %s", bookname),
							Toast.LENGTH_SHORT).show();
					textViewfavorite.setText("收藏");
					textViewfavorite
							.setOnClickListener(getBookaddOnclick()); // 收藏
				} catch (Exception e) {
				}

			}
		};

		return bookdeleteOnclick;
	}

	/**
	 * Sends the same values as the catalog intent, plus chapterid and chapterNum both set to -1.
	 */
	private View.OnClickListener getBookreadOnclick() {
		View.OnClickListener bookreadOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PageActivity.class);
				intent.putExtra("categoryname", categoryname);
				intent.putExtra("categoryid", categoryid);
				intent.putExtra("bookname", bookname);
				intent.putExtra("bookid", bookid);
				intent.putExtra("author", author);
				intent.putExtra("introduction", introduction);
				intent.putExtra("issuestate", issuestate);
				intent.putExtra("chapterid", -1);
				intent.putExtra("chapterNum", -1);

				startActivity(intent);
			}
		};

		return bookreadOnclick;
	}

	/**
	 * Inserts the book, updates the button, then starts the report thread. An exception from
	 * insert skips the toast, the button swap and the report.
	 */
	private View.OnClickListener getBookaddOnclick() {
		View.OnClickListener bookaddOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					BookCollectDBHandler bookCollectDBHandler = new BookCollectDBHandler(
							context);
					bookCollectDBHandler.insert(book, context);
					bookCollectDBHandler.destroy();
					Toast.makeText(context, String.format("已收藏 %s", bookname),
							Toast.LENGTH_SHORT).show();
					textViewfavorite.setText("取消收藏");
					textViewfavorite
							.setOnClickListener(getBookdeleteOnclick()); // 收藏
					new Thread2SendFavoriteReport(
							context,
							String.format(
									"http://book.example/bookCollection?type=collect&bookid=%s",
									book.getId())).start();
				} catch (Exception e) {
				}

			}
		};

		return bookaddOnclick;
	}

	/**
	 * Uses the application context to start the catalog screen with the book's identifying values.
	 */
	private View.OnClickListener getBookcatologOnclick() {
		View.OnClickListener bookcatologOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BookCatologActivity.class);
				intent.putExtra("categoryname", categoryname);
				intent.putExtra("categoryid", categoryid);
				intent.putExtra("bookname", bookname);
				intent.putExtra("bookid", bookid);
				intent.putExtra("author", author);
				intent.putExtra("introduction", introduction);
				intent.putExtra("issuestate", issuestate);

				startActivity(intent);
			}
		};

		return bookcatologOnclick;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * doInBackground keeps the fetched comments in tempComment and returns null. onPostExecute
	 * reads the field after the background step has finished, so the result never travels through
	 * the return value.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private Comment tempComment;

		@Override
		protected String[] doInBackground(Void... params) {

			// The same bookid, 0 and 3 arguments go both to building the URL and to the fetch.
			String url1 = NovelInfo.getUrl2Comment(bookid, 0, 3);

			tempComment = NovelInfo
					.getComments(context, url1, bookid, 0, 3);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// 在主线程中更新UI
			// novel_brief_comment_title 更新
			if (tempComment != null && tempComment.getList() != null
					&& tempComment.getList().size() != 0) {
				// The title shows getCount(), while rows come from the list, capped at three. For
				// example, a list of 2 with a count of 15 gives a title of 15 and two rows.
				int length = tempComment.getList().size();
				String text = String.format("小说评论(共%d条)", tempComment.getCount());
				novel_brief_comment_title.setText(text);

				for (int i = 0; i < 3 && i < length; i++) {
					// The row is inflated with no parent, so its layout params are supplied when
					// it is added below.
					LinearLayout onecommentlinearlayout = (LinearLayout) ((LayoutInflater) getSystemService(BookBriefActivity.this.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.comment_one, null);
					// 3个控件
					TextView ip = (TextView) onecommentlinearlayout
							.findViewById(R.id.ip);
					TextView time = (TextView) onecommentlinearlayout
							.findViewById(R.id.time);
					TextView content = (TextView) onecommentlinearlayout
							.findViewById(R.id.content);
					ip.setText(tempComment.getList().get(i).getIp());
					time.setText(tempComment.getList().get(i).getTime());
					content.setText(tempComment.getList().get(i).getInfo());

					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					partialcomments.addView(onecommentlinearlayout,
							layoutParams);
				}
			} else {
				// A null result, a null list or an empty list all show a zero count and change the
				// button label.
				morecomment.setText("        我要评论        ");
				novel_brief_comment_title.setText("小说评论(共0条)");
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the cover file off the main thread, scales it to the drawable frame the same way as
	 * the cached path in onCreate, and hands the result to the main thread.
	 */
	private class MyThread2image extends Thread {

		private Context context;
		private Myrunnable2image myrunnable;
		private Handler handler;
		private String coverAddress;
		private int width;
		private int height;

		public MyThread2image(Context context, Myrunnable2image myrunnable,
				Handler handler, String coverAddress, int width, int height) {

			this.context = context;
			this.myrunnable = myrunnable;
			this.handler = handler;
			this.coverAddress = coverAddress;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			File file;
			// A null file ends the thread without posting, so the default cover stays.
			file = CacheFetch.getFile(context, coverAddress, coverAddress,
					false);
			if (file != null) {
				Bitmap bitmap = null;

				try {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				} catch (OutOfMemoryError error) {
					System.gc();
				}
				if (bitmap != null) {
					int bmpWidth = bitmap.getWidth();
					int bmpHeight = bitmap.getHeight();

					float scaleWidth = (float) ((double) width / bmpWidth);
					float scaleHeight = (float) ((double) height / bmpHeight);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);

					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bmpWidth, bmpHeight, matrix, true);

					// The bitmap is stored before posting, so the runnable sets the scaled image
					// when it runs on the main thread.
					myrunnable.setBitmap(resizeBmp); // 设置 Bitmap
					handler.post(myrunnable);

				}
				super.run();
			}
		}

	}

	/**
	 * Carries one bitmap from the worker thread to the ImageView; run() must only be called
	 * through the main-thread Handler.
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

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here reports the touch as not handled by the detector.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts as horizontal when horizontal travel exceeds 2.5 times vertical travel.
		// For example, x 400→100 and y 300→340 gives 300/40 = 7.5, so it is a left swipe. With no
		// vertical travel the float division gives infinity, which still counts; with no travel at
		// all it gives NaN, and both tests fail.
		boolean flag = false;
		final float xDistance = Math.abs(e1.getX() - e2.getX());
		final float yDistance = Math.abs(e1.getY() - e2.getY());

		if (e1.getX() - e2.getX() > 0 && xDistance / yDistance - 2.5 > 0) // 向左滑
		{
			// Either horizontal direction closes the screen; only the animation direction differs.
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

			flag = true;
		} else if (e1.getX() - e2.getX() < 0 && xDistance / yDistance - 2.5 > 0) { // 向右滑
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);

			flag = true;
		}
		return flag;

	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 让Activity中拥有Touch事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events from the cover layout are fed to the detector; dispatchTouchEvent also feeds
		// every activity event to it.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back closes the screen with the slide-right animation and consumes the key; other keys
		// use default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes an event, for example a fling that finished the activity,
		// child views do not receive it.
		return mGestureDetector.onTouchEvent(ev) ? true : super
				.dispatchTouchEvent(ev);
	}
	
	  /**
	   * Reports the pause and resume events to the analytics agent alongside the normal lifecycle
	   * calls.
	   */
	  protected void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		  }

		  protected void onResume() {
		    super.onResume();
		    MobclickAgent.onResume(this);
		  }

}
