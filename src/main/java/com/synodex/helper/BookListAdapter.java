/*
 * Binds book rows for a list where each book can be added to the local collection, and loads each
 * cover either at once from a disk cache or through a background thread. The constructor takes a
 * snapshot of the collected books from the database. getView checks each row against that snapshot
 * to pick the add icon or the done icon, and a tap inserts the book and refreshes the snapshot.
 * Covers not yet cached are fetched by MyThread, scaled, and handed to Myrunnable, which the
 * Handler runs on the thread that bound the row. The view's tag ties each view to its latest
 * fetch.
 */
package com.synodex.helper;

import android.content.Context;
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
import android.widget.Toast;

import com.synodex.R;
import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.db.BookCollectDBHandler;
import com.synodex.basic.server.parser.Book;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BookListAdapter extends SimpleAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Book> booklist;
    /**
     * Snapshot of the collected books; it stays null when the database read fails, and
     * alreadycollect treats null as nothing collected.
     */
    private List<Book> collectbooklist;
	private int resource;
	/**
	 * Target cover size, taken from the x1 drawable's pixel size; every loaded cover is scaled to
	 * exactly these dimensions.
	 */
	private int width;
	private int height;
	public BookListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, List<Book> booklist) {
		super(context, data, resource, from, to);
		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.booklist = booklist;
		width = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.x1).getWidth();
        height = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.x1).getHeight();
        BookCollectDBHandler bookCollectDBHandler = null;
        // Any exception is swallowed and collectbooklist stays null, so every row shows the add
        // icon until a tap or setCollectbooklist fills the snapshot.
        try{
        	bookCollectDBHandler = new BookCollectDBHandler(context);
            collectbooklist = bookCollectDBHandler.getBookList(context);
            bookCollectDBHandler.destroy();
        }catch(Exception e){
        }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		LinearLayout add2bookshelf = (LinearLayout) convertView
				.findViewById(R.id.add2bookshelf);
		add2bookshelf.setVisibility(View.VISIBLE);
		// A linear scan by id over the snapshot, repeated for every row that is bound.
		boolean iscollect = alreadycollect(booklist.get(position).getId());
		final ImageView btn = (ImageView) convertView.findViewById(R.id.add);
		if (iscollect) {
			btn.setImageResource(R.drawable.dl_ok);
		} else {
			btn.setImageResource(R.drawable.add2bookshelf);
		}
		btn.setVisibility(View.VISIBLE);
		// The listener captures this call's position and is replaced each time the row is rebound.
		// It switches the icon to dl_ok once the database holds the book. Exceptions are swallowed,
		// so a failed tap shows no toast and leaves the add icon.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try{
                    BookCollectDBHandler bookCollectDBHandler = new BookCollectDBHandler(mContext);
                    // The check goes to the database handler, not the snapshot, so a repeated tap
                    // shows the already-collected toast instead of inserting the book twice.
                    if (!bookCollectDBHandler.isExist(booklist.get(position))) {
                        bookCollectDBHandler.insert(booklist.get(position), mContext);
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        // Starts a separate thread that reports the book id; this happens only
                        // after a new insert.
                        new Thread2SendFavoriteReport(mContext, String.format("http://book.example/bookCollection?type=collect&bookid=%s", booklist.get(position).getId())).start();
                    }else{
                        Toast.makeText(mContext, "已收藏", Toast.LENGTH_SHORT).show();
                    }
                    btn.setImageResource(R.drawable.dl_ok);
                    // Refreshing the snapshot lets other rows that show this book pick the done
                    // icon the next time they are bound.
                    collectbooklist = bookCollectDBHandler.getBookList(mContext);
                    bookCollectDBHandler.destroy();
                }catch(Exception e){
                }
			}
		});

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(booklist.get(position).getName());

		TextView author = (TextView) convertView.findViewById(R.id.author);
		author.setText("作者：" + booklist.get(position).getAuthor());

		TextView introduction = (TextView) convertView.findViewById(R.id.other);
		introduction.setText("状态：" + booklist.get(position).getIssuestate());

		ImageView coverImageView;

		coverImageView = (ImageView) convertView
				.findViewById(R.id.booklist_item_cover);
		// The fallback cover goes in first, so the row shows something while the real image is
		// absent, fails to decode or is still loading.
		coverImageView.setImageResource(booklist.get(position).getCoverid(true));
		// A recycled view drops the cover fetch started for the book it showed before.
		coverImageView.setTag(null);

		// A cover address that is null or the literal text "null" means there is no remote image,
		// and the row keeps the fallback.
		if (booklist.get(position).getCoverAddr() == null
				|| booklist.get(position).getCoverAddr().equals("null"))
			return convertView;

		// 加载图片
		// 执行下面代码的时候，要么找到了缓存，要么找不到，这里只是找到就setimg
		// 找不到就开一个子线程
		File cacheDir = DiskLruCache.getDiskCacheDir(mContext, "http");
		// The cache is opened on every bind with a limit of 10 * 1024 * 1024 = 10,485,760 bytes; a
		// null cache skips the image and keeps the fallback.
		DiskLruCache cache = DiskLruCache.openCache_get(mContext, cacheDir,
				10 * 1024 * 1024);
		File cacheFile;
		if (cache != null) {
			cacheFile = new File(cache.createFilePath(booklist.get(position)
					.getCoverAddr()));
			if (cache.containsKey(booklist.get(position).getCoverAddr())) {
				Bitmap bitmap = null;
				try {
					// On OutOfMemoryError the bitmap stays null, so the fallback cover remains.
					bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				if (bitmap != null) {
					int bmpWidth = bitmap.getWidth();
					int bmpHeight = bitmap.getHeight();

					// 缩放图片的尺寸
					float scaleWidth = (float) ((double) width / bmpWidth);
					float scaleHeight = (float) ((double) height / bmpHeight);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// 产生缩放后的Bitmap对象
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bmpWidth, bmpHeight, matrix, true);

					coverImageView.setImageBitmap(resizeBmp);
				}

			} else {
				// Tagging the view with this runnable marks it as waiting for this fetch; a later
				// rebind resets the tag, so a late result for the old book is dropped.
				Myrunnable myrunnable = new Myrunnable(coverImageView);
				coverImageView.setTag(myrunnable);
				// A Handler built with no arguments uses the current thread's Looper, so posted
				// runnables run on the thread that called getView.
				Handler handler = new Handler();
				// MyThread是子线程
				MyThread onlinethread = new MyThread(mContext, myrunnable,
						handler, booklist.get(position).getCoverAddr(), width,
						height);
				onlinethread.start();
			}
		}

		return convertView;
	}
    
    /**
     * Replaces the snapshot without refreshing the list; only rows bound afterward reflect the
     * change.
     */
    public void setCollectbooklist(List<Book> collectbooklist) {
        this.collectbooklist = collectbooklist;
    }
    
    /**
     * Returns false for a null or empty snapshot, and otherwise true at the first matching id.
     */
    private boolean alreadycollect(int bookid) {
		if (collectbooklist == null || collectbooklist.size() == 0)
			return false;
		else {
			int size = collectbooklist.size();
			for (int i = 0; i < size; i++) {
				if (bookid == collectbooklist.get(i).getId())
					return true;
			}
			return false;
		}
	}

	/**
	 * Runs off the binding thread: it fetches the cover file through CacheFetch, decodes and
	 * scales it, then posts the result. It keeps its own copies of the target width and height.
	 */
	private class MyThread extends Thread {
		private Context context;
		private Myrunnable myrunnable;
		private Handler handler;
		private String coverAddress;
		private int width;
		private int height;

		public MyThread(Context context, Myrunnable myrunnable, Handler handler,
				String address, int width, int height) {
			this.context = context;
			this.myrunnable = myrunnable;
			this.handler = handler;
			this.coverAddress = address;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			File file = CacheFetch.getFile(context, coverAddress, coverAddress,
					false);
			// A null file leaves the fallback cover in place and posts nothing.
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
					float scaleWidth = (float) ((double) width / bmpWidth);
					float scaleHeight = (float) ((double) height / bmpHeight);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// 产生缩放后的Bitmap对象
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bmpWidth, bmpHeight, matrix, true);

					myrunnable.setBitmap(resizeBmp);
					// Posting moves the view update onto the handler's thread, because views must
					// be changed on the thread that owns them.
					handler.post(myrunnable);
				}
				super.run();
			}
		}
	}

	/**
	 * Carries the scaled bitmap to the handler's thread. setBitmap must be called before the
	 * runnable is posted. The bitmap is set only while the view still waits for this fetch.
	 */
	private class Myrunnable implements Runnable {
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
