/*
 * Binds the user's shelf books to rows with title, author, status, a download control and a cover
 * image, and hides the add button. A book whose download state is 0 gets the not-downloaded icon,
 * and a tap starts DlService with the book's category, id, name and issue state. Any other state
 * shows the done icon with no tap action. Each cover starts as the fallback drawable. A disk-cache
 * hit is decoded and scaled at once. On a miss, MyThread fetches and scales the image, and
 * Myrunnable applies it on the binding thread if the view's tag still matches.
 */
package com.synodex.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synodex.R;
import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.dl.DlService;
import com.synodex.basic.server.parser.Book;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter extends SimpleAdapter {

	private List<? extends Map<String, ?>> data;
	private Context mContext;
	private LayoutInflater inflater;
	private List<Book> booklist;
	private int resource;
	/**
	 * Target cover size from the x1 drawable, held as double so that width / bmpWidth divides in
	 * floating point: 120 / 240 gives 0.5, not 0.
	 */
	private double width;
	private double height;

	public BookShelfAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, List<Book> booklist) {
		super(context, data, resource, from, to);
		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.resource = resource;
		this.booklist = booklist;
		width = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.x1).getWidth();
		height = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.x1).getHeight();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position:表示第几行：从0开始
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		LinearLayout add2bookshelf = (LinearLayout) convertView
				.findViewById(R.id.add2bookshelf);
		add2bookshelf.setVisibility(View.VISIBLE);

		ImageView btn = (ImageView) convertView.findViewById(R.id.add);
		// The add button takes no space on shelf rows.
		btn.setVisibility(View.GONE);

		ImageView btndl = (ImageView) convertView.findViewById(R.id.dl);
		// Only a download state of 0 takes the not-downloaded path; every other value counts as
		// downloaded.
		if (booklist.get(position).getdlstate() == 0) {
			btndl.setImageResource(R.drawable.dl_notok);
			btndl.setVisibility(View.VISIBLE);
			View.OnClickListener dlonclick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extras are read from booklist at tap time, using the position captured
					// when the row was bound.
					Intent intent = new Intent(mContext, DlService.class);
					intent.putExtra("categoryid", booklist.get(position)
							.getCategoryId());
					intent.putExtra("bookid", booklist.get(position).getId());
					intent.putExtra("bookname", booklist.get(position).getName());
					intent.putExtra("issuestate", booklist.get(position)
							.getIssuestate());
					mContext.startService(intent);
				}
			};
			btndl.setOnClickListener(dlonclick);
		} else {
			btndl.setImageResource(R.drawable.dl_ok);
			btndl.setVisibility(View.VISIBLE);
			// A recycled row may still carry another book's download listener.
			btndl.setOnClickListener(null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(booklist.get(position).getName());

		TextView author = (TextView) convertView.findViewById(R.id.author);
		author.setText("作者：" + booklist.get(position).getAuthor());

		TextView introduction = (TextView) convertView.findViewById(R.id.other);
		introduction.setText("状态：" + booklist.get(position).getIssuestate());

		ImageView coverImageView;

		coverImageView = (ImageView) convertView
				.findViewById(R.id.booklist_item_cover);
		// The fallback cover shows until a real image is applied, and stays if none can be loaded.
		coverImageView.setImageResource(booklist.get(position).getCoverid(true));
		// A recycled view drops the cover fetch started for the book it showed before.
		coverImageView.setTag(null);

		// A cover address that is null or the literal text "null" means there is no remote image
		// to load.
		if (booklist.get(position).getCoverAddr() == null
				|| booklist.get(position).getCoverAddr().equals("null"))
			return convertView;

		// 加载图片
		// 执行下面代码的时候，要么找到了缓存，要么找不到，这里只是找到就setimg
		// 找不到就开一个子线程
		File cacheDir = DiskLruCache.getDiskCacheDir(mContext, "http");
		// The cache is opened on every bind under the "http" directory with a 10,485,760-byte
		// limit.
		DiskLruCache cache = DiskLruCache.openCache_get(mContext, cacheDir,
				10 * 1024 * 1024);
		File cacheFile = new File(cache.createFilePath(booklist.get(position)
				.getCoverAddr()));
		// A cache hit is decoded and scaled on the calling thread; a miss hands the work to a
		// background thread.
		if (cache.containsKey(booklist.get(position).getCoverAddr())) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError the bitmap stays null and the fallback cover remains.
				System.gc();
			}
			if (bitmap != null) {
				int bmpWidth = bitmap.getWidth();
				int bmpHeight = bitmap.getHeight();

				// 缩放图片的尺寸
				float scaleWidth = (float) (width / bmpWidth);
				float scaleHeight = (float) (height / bmpHeight);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// 产生缩放后的Bitmap对象
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
						bmpHeight, matrix, true);
				coverImageView.setImageBitmap(resizeBmp);
			}
		} else {
			Myrunnable myrunnable = new Myrunnable(coverImageView);
			// The tag marks the view as waiting for this fetch; a rebind clears it, so a stale
			// result is ignored.
			coverImageView.setTag(myrunnable);
			Handler handler = new Handler();
			// MyThread是子线程
			MyThread onlinethread = new MyThread(mContext, myrunnable, handler,
					booklist.get(position).getCoverAddr());
			onlinethread.start();
		}

		return convertView;
	}

	/**
	 * Unlike its counterpart in the list adapter, this thread reads the enclosing adapter's width
	 * and height fields instead of holding its own copies.
	 */
	public class MyThread extends Thread {
		private Context context;
		private Myrunnable myrunnable;
		private Handler handler;
		private String coverAddress;

		public MyThread(Context context, Myrunnable myrunnable, Handler handler,
				String address) {
			this.context = context;
			this.myrunnable = myrunnable;
			this.handler = handler;
			this.coverAddress = address;
		}

		@Override
		public void run() {
			File file = CacheFetch.getFile(context, coverAddress, coverAddress,
					false);
			// When no file is fetched, nothing is posted and the fallback cover stays.
			if (file == null)
				return;
			else {
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				if (bitmap != null) {
					int bmpWidth = bitmap.getWidth();
					int bmpHeight = bitmap.getHeight();

					// 缩放图片的尺寸
					float scaleWidth = (float) (width / bmpWidth);
					float scaleHeight = (float) (height / bmpHeight);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// 产生缩放后的Bitmap对象
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bmpWidth, bmpHeight, matrix, true);

					myrunnable.setBitmap(resizeBmp);
					// The handler runs Myrunnable on the thread that bound the row, which is where
					// the view may be changed.
					handler.post(myrunnable);
				}
				super.run();
			}
		}
	}

	/**
	 * Applies the bitmap on the handler's thread. setBitmap must be called before posting. The
	 * bitmap is set only while the view still waits for this fetch.
	 */
	public class Myrunnable implements Runnable {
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
			if (coverImageView.getTag() == this)
				coverImageView.setImageBitmap(bitmap);
		}

	}
}
