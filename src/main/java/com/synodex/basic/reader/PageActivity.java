/*
 * Shows a book one chapter at a time as page-turn bitmaps. initiate reads the book and chapter
 * from the intent and restores the saved position from FileRecordDao. load then fetches the
 * chapter list and the chapter file on a background thread, and mHandler opens that file in
 * BookPageFactory and draws it. Touches on PageWidget turn pages, and crossing a chapter edge
 * steps chapterNum and calls load again. Menu items and receivers change font, brightness,
 * background, day/night mode and progress in the shared Setting, which onPause and onDestroy save
 * together with the reading position.
 */
package com.synodex.basic.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synodex.BookCatologActivity;
import com.synodex.BookCommentActivity;
import com.synodex.R;
import com.synodex.basic.reader.dao.FileRecordDao;
import com.synodex.basic.reader.dao.SettingDao;
import com.synodex.basic.reader.dialog.LoadingDialog;
import com.synodex.basic.reader.dialog.PageSettingAboutDialog;
import com.synodex.basic.reader.dialog.PageSettingBgDialog;
import com.synodex.basic.reader.pojo.FileRecord;
import com.synodex.basic.reader.pojo.Setting;
import com.synodex.basic.reader.test.BookPageFactory;
import com.synodex.basic.reader.test.PageWidget;
import com.synodex.basic.reader.util.IsNetworkUtil;
import com.synodex.basic.reader.util.LightUtil;
import com.synodex.basic.reader.util.LogUtil;
import com.synodex.basic.reader.util.PhotoUtil;
import com.synodex.basic.reader.view.FontLightTabMenu;
import com.synodex.basic.reader.view.PlanTabMenu;
import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Chapter;
import com.jaldarix.demo.Menu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongCall")
public class PageActivity extends Activity {

	/**
	 * Outer instance kept so the anonymous listeners and inner receivers can call finish on the
	 * activity.
	 */
	private PageActivity pageActivity = this;
	private String tag = PageActivity.class.getName();

	/**
	 * Created once, in the first initiate, and reused for later intents; onDestroy closes it.
	 */
	private FileRecordDao fileRecordDao;
	
	private SettingDao settingDao;

	/**
	 * Replaced in initiate by the first row from SettingDao. Font, light, background and day-type
	 * changes are written here, and onPause and onDestroy save it.
	 */
	private Setting setting = new Setting();

	private Context context;

	/**
	 * Path of the current chapter's cached file, set by the loader thread before it reports
	 * success. When no record exists yet, this is stored as the record's path.
	 */
	private String filePath = "";

	/**
	 * Saved records for bookid; only the first entry is used, both as the resume point and as the
	 * record updated on save.
	 */
	private List<FileRecord> list = new ArrayList<FileRecord>();

	/**
	 * When the intent's chapterNum is -1 both come from the saved record. startNum is the offset
	 * given to BookPageFactory, and mHandler jumps to it when it is positive.
	 */
	private int totalNum = 0;
	private int startNum = 0;

	// 進度亮度改變
	private FontLightTabMenu fontLightTabMenu;
	private PageSettingBgDialog pageSettingBgDialog;
	private PageSettingAboutDialog pageSettingAboutDialog;
	private TabMenuReceiver tabMenuReceiver;
	private PageSettingBgReceiver pageSettingBgreceiver;
	private PlanTabMenu planTabMenu;

	/**
	 * Brightness from the light slider, position / 20, never left at 0.
	 */
	private float lightFloat = 2f;

	/**
	 * Direction of the last chapter change: true opens a chapter at its start, false at its last
	 * position. mHandler also uses it to undo the step when a load fails.
	 */
	private boolean isNext = true;

	private DisplayMetrics displayMetrics;
	/**
	 * Defaults only; initiate replaces them with the display's pixel size.
	 */
	private int width = 480;
	private int height = 800;

	/**
	 * Screen size against a 480 by 800 base; for 720 by 1280 these are 1.5 and 1.6. When either
	 * exceeds 1, backgrounds are enlarged by PhotoUtil.big.
	 */
	private float nWidth = 1f;
	private float nHeight = 1f;

	/**
	 * Full-screen ARGB_8888 page buffers, recycled and recreated for each intent. The shown page
	 * is drawn into mCurPageBitmap and the page being turned to into mNextPageBitmap.
	 */
	public static Bitmap mCurPageBitmap, mNextPageBitmap;
	private Canvas mCurPageCanvas, mNextPageCanvas;
	private BookPageFactory pagefactory;
	public PageWidget mPageWidget;

	private Menu menu;
	/**
	 * Background drawables indexed by Setting's bg value or the dialog's position, 0 to 3, each
	 * paired with text color position0 to position3.
	 */
	private int[] pages = { R.drawable.page_bg, R.drawable.page_bg2,
			R.drawable.page_bg3, R.drawable.page_bg4 };
	private LinearLayout readLinearLayout;
	private LinearLayout.LayoutParams params2;

	/**
	 * Becomes true once the widget has handled a touch; the progress receiver then redraws into
	 * the next-page buffer.
	 */
	private boolean ispage = false;

	/**
	 * Holds a freshly decoded background only until it is handed to pagefactory. Every path sets
	 * it back to null right after, so the recycle checks see only a bitmap not yet handed over.
	 */
	public static Bitmap mBgBitmap;

	/**
	 * Action that TabMenuReceiver is registered for.
	 */
	public static final String RECEIVER = "tab_menu";

	/**
	 * Chapters of the current book, filled on the loader thread and indexed by chapterNum on the
	 * main thread; null before the first fetch.
	 */
	private List<Chapter> chapterlist = null;
	// Set when chapterlist is stale; the next load fetches it again.
	private boolean reloadchapterlist = false;
	/**
	 * Server id of chapterlist entry chapterNum, set by the loader thread and saved with the
	 * reading position.
	 */
	private int bookid;
	private int chapterid;
	@SuppressWarnings("unused")
	private String categoryname;
	@SuppressWarnings("unused")
	private int categoryid;
	@SuppressWarnings("unused")
	private String bookname;
	@SuppressWarnings("unused")
	private String author;
	@SuppressWarnings("unused")
	private String introduction;
	@SuppressWarnings("unused")
	private String issuestate;
	/**
	 * Index into chapterlist. The intent's -1 means resume from the saved record, or start at 0
	 * when there is none.
	 */
	private int chapterNum = 0;
	private Context mContext;
	private CatologUpdateMessageReceiver messageReceiver;
	/**
	 * Sent as BookID when no chapter list could be had; CatologUpdateMessageReceiver finishes the
	 * activity when it receives this text.
	 */
	public static final String NetError = "网络不畅通";

	/**
	 * Converts pixels to density-independent pixels, rounding to nearest. At density 2.0, 300 px
	 * gives (int)(150 + 0.5) = 150 and 301 px gives (int)(150.5 + 0.5) = 151.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Registers all three receivers before initiate, so broadcasts sent by the first load are
	 * caught. The menu is built first because the touch listener set up in initiate uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		setContentView(R.layout.page);
		// This handler is passed to NovelInfo.getChapterList; load results go to mHandler instead.
		handler = new Handler();
		messageReceiver = new CatologUpdateMessageReceiver();
		IntentFilter intentFilter4 = new IntentFilter("CatologUpdate");
		registerReceiver(messageReceiver, intentFilter4);
		pageSettingBgreceiver = new PageSettingBgReceiver();
		registerReceiver(pageSettingBgreceiver, new IntentFilter(
				"com.worlds.reader.dialog.PageSettingBgDialog"));
		tabMenuReceiver = new TabMenuReceiver();
		IntentFilter intentFilter3 = new IntentFilter(RECEIVER);
		registerReceiver(tabMenuReceiver, intentFilter3);
		getmenu();

		initiate(getIntent());
	}

	/**
	 * Reuses the activity for another book: frees the old background and page bitmaps, then
	 * initiate resets the state and builds a new widget and new buffers.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
		}
		mCurPageBitmap.recycle();
		mNextPageBitmap.recycle();
		initiate(intent);
		super.onNewIntent(intent);
	}

	private LoadingDialog loadingDialog;

	private void initiate(Intent intent) {
		// Resets per-book state so nothing from a previously shown book carries over.
		totalNum = 0;
		startNum = 0;
		lightFloat = 2f;
		isNext = true;
		width = 480;
		height = 800;
		nWidth = 1f;
		nHeight = 1f;
		ispage = false;
		chapterNum = 0;
		// The list of the book shown before belongs to another book.
		reloadchapterlist = true;
		// Stays true until a chapter file is found; while it is true, a failed load finishes the
		// activity instead of stepping chapterNum back.
		initialstate = true;
		context = getApplicationContext();
		// The intent must carry extras with the book fields and chapterNum, since each one is read
		// from getExtras.
		categoryname = intent.getExtras().getString("categoryname");
		categoryid = intent.getExtras().getInt("categoryid");
		bookname = intent.getExtras().getString("bookname");
		bookid = intent.getExtras().getInt("bookid");
		author = intent.getExtras().getString("author");

		introduction = intent.getExtras().getString("introduction");
		issuestate = intent.getExtras().getString("issuestate");
		chapterid = intent.getExtras().getInt("chapterid");
		chapterNum = intent.getExtras().getInt("chapterNum");
		mContext = this;
		if (fileRecordDao == null) {
			fileRecordDao = new FileRecordDao(this);
		}
		if (settingDao == null) {
			settingDao = new SettingDao(this);
		}
		list = fileRecordDao.getList(bookid);
		// chapterNum -1 asks to resume: the first saved record supplies the chapter index, start
		// offset and total length. With no record, reading starts at chapter 0.
		if (chapterNum == -1) {
			if (list.size() > 0) {
				totalNum = list.get(0).getNum();
				startNum = list.get(0).getStartNum();
				chapterNum = list.get(0).getChapterNum();
			} else {
				chapterNum = 0;
			}
		}
		// load runs before pagefactory is built below. Its result arrives through mHandler on this
		// main thread, so it is handled only after initiate returns and pagefactory exists.
		load();
		// Only the first setting row is read, so SettingDao must hold at least one.
		setting = settingDao.getList().get(0);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		nWidth = (float) (width * 1.0 / 480);
		nHeight = (float) (height * 1.0 / 800);
		mPageWidget = new PageWidget(this, width, height);
		// The container is emptied first so a new intent does not stack a second PageWidget.
		readLinearLayout = (LinearLayout) findViewById(R.id.read);
		readLinearLayout.removeAllViews();
		params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				height);
		readLinearLayout.setLayoutParams(params2);
		readLinearLayout.addView(mPageWidget);
		mCurPageBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		// startNum is passed here as the initial offset, so a restored record positions the
		// factory before the chapter loads.
		pagefactory = new BookPageFactory(width, height,
				setting.getFontSize(), startNum, getApplicationContext());
		// setBgBitmap also sets the text color on pagefactory, so it must run after the factory is
		// created.
		setBgBitmap();
		pagefactory.setBgBitmap(mBgBitmap);
		mBgBitmap = null;
		// filePath still holds whatever the last load set. An IOException is ignored here because
		// mHandler opens the chapter again when load reports success.
		try {
			pagefactory.openbook(filePath);
			pagefactory.onDraw(mCurPageCanvas);
		} catch (IOException e1) {
		}
		// The same bitmap twice, since no turn is in progress and both sides show the current
		// page.
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		mPageWidget.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				boolean ret = false;
				if (v == mPageWidget && mPageWidget.flag == false) {
					// On ACTION_DOWN the turn direction is chosen and both buffers are prepared;
					// move and up events go straight to doTouchEvent below.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						// a tap in the middle of the screen toggles the menu
						if (e.getX() > ((width * 2) / 5)
								&& e.getX() < ((width * 3) / 5)
								&& e.getY() > ((height * 2) / 5)
								&& e.getY() < ((height * 3) / 5)) {
							menu.showMenuWindow();

							return ret;
						} else if (menu.mMenuView.isShown()) {
							menu.showMenuWindow();

							return ret;
						}
						mPageWidget.abortAnimation();
						mPageWidget.calcCornerXY(e.getX(), e.getY());
						// The current page is redrawn before the factory moves, so mCurPageCanvas
						// holds the page being left.
						pagefactory.onDraw(mCurPageCanvas);
						if (mPageWidget.DragToRight()) {
							try {
								pagefactory.prePage();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// Reaching the chapter's first page steps back one chapter. At chapter
							// 0 a toast is shown and nothing loads; otherwise isNext false makes
							// mHandler open the previous chapter at its last position.
							if (pagefactory.isfirstPage()) {
								pagefactory.setPlan(0);
								chapterNum = chapterNum - 1;
								if (chapterNum < 0) {
									chapterNum = 0;
									Toast.makeText(mContext, "第一页了！", Toast.LENGTH_SHORT).show();
									return ret;
								}
								isNext = false;
								startNum = 0;
								load();
							}
							pagefactory.onDraw(mNextPageCanvas);
						} else {
							try {
								pagefactory.nextPage();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// At the chapter's end the next chapter is loaded and the touch
							// returns without animating, because mHandler draws the new chapter.
							// If chapterNum passes the list end, load clamps it back and
							// broadcasts a last-chapter message.
							if (pagefactory.islastPage()) {
								chapterNum = chapterNum + 1;
								isNext = true;
								startNum = 0;
								load();
								return ret;
							} else {
								pagefactory.onDraw(mNextPageCanvas);
							}
						}
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}
					// Every event that reaches here, including the down event just prepared, goes
					// to the widget's own handler.
					ret = mPageWidget.doTouchEvent(e);
					ispage = true;
					return ret;
				}
				return false;
			}
		});
		// Applies the saved brightness each time a book is opened.
		LightUtil.setLight(setting.getLight(), this);
	}

	/**
	 * Builds the custom Menu from resource ids and a click listener keyed on 1-based position.
	 * Items 1 to 7 act only while menu.mIsMore is true; item 8 always shows a toast.
	 */
	private void getmenu() {
		int menu_item_name_array_id_firstlevel = R.array.menu_item_name_array_readermenufirstlevel;
		int menu_item_name_array_id_secondlevel = R.array.menu_item_name_array2;
		int menu_image_list_id_firstlevel = R.drawable.menu_image_list1;
		int menu_image_list_id_secondlevel = R.drawable.menu_image_list1;
		int viewparent_id = R.id.pagescreen;
		int menu_layoutid = R.layout.menu;
		int gridviewid = R.id.menuGridChange;
		int menu_itemId = R.layout.menu_item;
		int imageViewId = R.id.imageview;
		int textViewId = R.id.textview;

		OnItemClickListener onItemClick = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if ((position + 1) == 8) {
					Toast.makeText(context, "暂无内容", Toast.LENGTH_SHORT).show();
				} else if ((position + 1) == 1 && menu.mIsMore) {// 目录
					Intent intent = new Intent(getApplicationContext(),
							BookCatologActivity.class);
					intent.putExtra("categoryname", categoryname);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("bookname", bookname);
					intent.putExtra("bookid", bookid);
					intent.putExtra("author", author);
					intent.putExtra("introduction", introduction);
					intent.putExtra("issuestate", issuestate);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else if ((position + 1) == 2 && menu.mIsMore) {// 字体亮度
					menu.hideMenu();
					// The sliders start at fontSize - 10 and light * 20, the inverse of
					// TabMenuReceiver's position + 10 and position / 20. Font 18 gives 8 and light
					// 0.5 gives 10.
					fontLightTabMenu = new FontLightTabMenu(mContext,
							new TitleClickEvent(), 0, R.style.PopupAnimation,
							setting.getFontSize() - 10,
							(int) (setting.getLight() * 20));
					if (fontLightTabMenu != null) {
						if (fontLightTabMenu.isShowing()) {
							fontLightTabMenu.dismiss();
						} else {
							fontLightTabMenu.showAtLocation(mPageWidget,
									Gravity.BOTTOM, 0, 0);// 需要指定Gravity，默认情况是center.
						}
					}
				} else if ((position + 1) == 3 && menu.mIsMore) {// 设置
					menu.hideMenu();
					pageSettingBgDialog = new PageSettingBgDialog(mContext,
							R.style.PageSettingDialog);
					pageSettingBgDialog.show();
				} else if ((position + 1) == 4 && menu.mIsMore) {// 昼夜转换

					menu.hideMenu();
					// dayType 1 is night. Leaving night decodes the chosen day background with its
					// text color; leaving day decodes the black background with the night color.
					if (setting.getDayType() == 1) {
						if (nWidth > 1 || nHeight > 1) {
							mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
									mContext.getResources(),
									pages[setting.getBg()]), nWidth, nHeight);

						} else {
							mBgBitmap = BitmapFactory.decodeResource(
									mContext.getResources(),
									pages[setting.getBg()]);
						}
						setting.setDayType(0);
						if (setting.getBg() == 0) {
							pagefactory.setTextColor(getResources().getColor(
									R.color.position0));
						} else if (setting.getBg() == 1) {
							pagefactory.setTextColor(getResources().getColor(
									R.color.position1));
						} else if (setting.getBg() == 2) {
							pagefactory.setTextColor(getResources().getColor(
									R.color.position2));
						} else if (setting.getBg() == 3) {
							pagefactory.setTextColor(getResources().getColor(
									R.color.position3));
						}
					} else {
						if (nWidth > 1 || nHeight > 1) {
							mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.page_bg_black), nWidth, nHeight);

						} else {
							mBgBitmap = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.page_bg_black);
						}
						setting.setDayType(1);
						pagefactory.setTextColor(getResources().getColor(
								R.color.nightcolor));
					}

					pagefactory.setBgBitmap(mBgBitmap);

					mBgBitmap = null;
					// The new look is drawn into the next-page buffer and shown on both sides
					// until the next turn.
					pagefactory.onDraw(mNextPageCanvas);
					mPageWidget.setBitmaps(mNextPageBitmap, mNextPageBitmap);
					mPageWidget.postInvalidate();

				} else if ((position + 1) == 5 && menu.mIsMore) {// 进度

					menu.hideMenu();

					int num = 0;
					// Progress is bufEnd over the chapter length: bufEnd 4938 of 12345 gives
					// 0.4000 * 100 = 40. startNum keeps that offset.
					startNum = pagefactory.getBufEnd();
					if (startNum > 0) {
						num = (int) ((startNum * 1.0f / pagefactory.getTotalNum()) * 100);
					}
					planTabMenu = new PlanTabMenu(mContext,
							new TitleClickEvent(), 0, R.style.PopupAnimation,
							num);
					if (planTabMenu != null) {
						if (planTabMenu.isShowing()) {
							planTabMenu.dismiss();
						} else {
							planTabMenu.showAtLocation(mPageWidget,
									Gravity.BOTTOM, 0, 0);// 需要指定Gravity，默认情况是center.
						}
					}
				} else if ((position + 1) == 6 && menu.mIsMore) {// 查看评论
					menu.hideMenu();
					Intent intent = new Intent(context,
							BookCommentActivity.class);
					// The comments screen needs only the book id.
					intent.putExtra("bookid", bookid);
					startActivity(intent);
				} else if ((position + 1) == 7 && menu.mIsMore) {// 退出
					pageActivity.finish();
				} else if ((position + 1) == 1 && !menu.mIsMore) {

				} else if ((position + 1) == 2 && !menu.mIsMore) {

				} else if ((position + 1) == 3 && !menu.mIsMore) {

				} else if ((position + 1) == 4 && !menu.mIsMore) {

				} else if ((position + 1) == 5 && !menu.mIsMore) {

				} else if ((position + 1) == 6 && !menu.mIsMore) {

				} else if ((position + 1) == 7 && !menu.mIsMore) {

				}

			}
		};
		menu = new Menu(this, menu_item_name_array_id_firstlevel,
				menu_image_list_id_firstlevel,

				menu_item_name_array_id_secondlevel,
				menu_image_list_id_secondlevel,

				menu_layoutid, gridviewid, menu_itemId, imageViewId,
				textViewId, viewparent_id, onItemClick);

	}

	/**
	 * Adds one item so the system menu can open at all. onMenuOpened then shows the custom menu
	 * and returns false, which keeps the system menu from appearing.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	// 监听menu打开的
	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		this.menu.showMenuWindow();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// Set in onDestroy, so a chapter that arrives later is not drawn onto the recycled bitmaps.
	private boolean destroyed = false;

	/**
	 * destroyed is set first so a load result still queued for mHandler is dropped. The buffers
	 * are then freed, the setting and reading position saved, the DAOs closed and all three
	 * receivers unregistered.
	 */
	@Override
	protected void onDestroy() {
		destroyed = true;
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
		}
		mCurPageBitmap.recycle();
		mNextPageBitmap.recycle();
		// Stores chapter length, bufEnd and chapterNum, so a later open with chapterNum -1 resumes
		// at this chapter and offset. The first saved record is reused when it exists; otherwise a
		// new one also carries filePath.
		FileRecord fileRecord = new FileRecord();
		if (list.size() > 0) {
			fileRecord = list.get(0);
			fileRecord.setNum(pagefactory.getTotalNum());
			fileRecord.setStartNum(pagefactory.getBufEnd());
			fileRecord.setBookId(bookid);
			fileRecord.setCategoryId(categoryid);
			fileRecord.setChapterId(chapterid);
			fileRecord.setChapterNum(chapterNum);
		} else {
			fileRecord.setPath(filePath);
			fileRecord.setNum(pagefactory.getTotalNum());
			fileRecord.setStartNum(pagefactory.getBufEnd());
			fileRecord.setBookId(bookid);
			fileRecord.setCategoryId(categoryid);
			fileRecord.setChapterId(chapterid);
			fileRecord.setChapterNum(chapterNum);
		}
		settingDao.save(setting);
		fileRecordDao.save(fileRecord);
		fileRecordDao.close();
		settingDao.close();
		unregisterReceiver(tabMenuReceiver);
		unregisterReceiver(pageSettingBgreceiver);
		unregisterReceiver(messageReceiver);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Saves the setting and reading position on every pause, using the same record choice as
	 * onDestroy, but leaves the DAOs open.
	 */
	@Override
	protected void onPause() {
		FileRecord fileRecord = new FileRecord();
		if (list.size() > 0) {
			fileRecord = list.get(0);
			fileRecord.setNum(pagefactory.getTotalNum());
			fileRecord.setStartNum(pagefactory.getBufEnd());
			fileRecord.setBookId(bookid);
			fileRecord.setCategoryId(categoryid);
			fileRecord.setChapterId(chapterid);
			fileRecord.setChapterNum(chapterNum);
		} else {
			fileRecord.setPath(filePath);
			fileRecord.setNum(pagefactory.getTotalNum());
			fileRecord.setStartNum(pagefactory.getBufEnd());
			fileRecord.setBookId(bookid);
			fileRecord.setCategoryId(categoryid);
			fileRecord.setChapterId(chapterid);
			fileRecord.setChapterNum(chapterNum);
		}
		settingDao.save(setting);
		fileRecordDao.save(fileRecord);
		// The first save inserts the record; reading it back gives later saves its id to update.
		list = fileRecordDao.getList(bookid);

		super.onPause();

		// Reports the pause to the analytics agent after the framework call, pairing with
		// onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		if (menu.mPopupWindow.isShowing()) {
			menu.mPopupWindow.dismiss();
		}
		super.onStop();
	}

	protected Handler handler;
	/**
	 * Receives the loader thread's result on the main thread. 1 means the chapter file was found;
	 * 0 means it is missing while a network is available; -1 means there is no network. Every
	 * message cancels the loading dialog.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (destroyed)
				return;
			switch (msg.what) {
			case 1:// 成功
				try {

					Log.d(PageActivity.class.getName(), "path:" + filePath);
					pagefactory.openbook(filePath);
					// A chapter opens at its start when paging forward and at getLastPosition when
					// paging back. A positive startNum overrides both; paging resets it to 0, so
					// only a restored or progress offset remains.
					if (isNext) {
						pagefactory.setPlan(0);
					} else {// 上一页
						pagefactory.setPlan(pagefactory.getLastPosition());
					}
					if (startNum > 0) {
						pagefactory.setPlan(startNum);
					}
					// The title comes from chapterlist at chapterNum, the index the loader thread
					// just resolved.
					pagefactory.setChapterName(chapterlist.get(chapterNum)
							.getName());
					pagefactory.onDraw(mCurPageCanvas);
				} catch (IOException e1) {
					e1.printStackTrace();
					Toast.makeText(mContext, R.string.toast_no_num,
							Toast.LENGTH_SHORT).show();
				}
				// Both sides show the newly opened page.
				mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
				mPageWidget.postInvalidate();
				break;
			case 0:// 没有数据
				// The chapter is missing although a network is available. After the first load,
				// the chapter step made when paging forward or back is undone, here and in -1.
				Toast.makeText(mContext, "暂时没有章节", Toast.LENGTH_SHORT).show();
				if (initialstate) {
					pageActivity.finish();
				} else {
					chapterNum = isNext ? chapterNum - 1 : chapterNum + 1;
				}
				break;
			case -1:// 失败
				Toast.makeText(mContext, "经过努力的加载还是失败，请检查网络", Toast.LENGTH_SHORT).show();
				if (initialstate)
					pageActivity.finish();
				else
					chapterNum = isNext ? chapterNum - 1 : chapterNum + 1;
				break;
			}
			if (loadingDialog != null)
				loadingDialog.cancel();
		}

	};

	/**
	 * Each call makes a new dialog; mHandler cancels whichever one is current when a result
	 * arrives.
	 */
	private void showLoadDialog() {
		loadingDialog = new LoadingDialog(mContext, R.style.loadingDialog);
		loadingDialog.show();
	}

	/**
	 * Shows the loading dialog when the chapter list is absent or the chapter is not in the disk
	 * cache. A new thread then gets the list and the chapter file and reports to mHandler.
	 */
	private void load() {
		// fileExist is reached only with a non-empty list, which it indexes.
		if(chapterlist == null || chapterlist.size() == 0){
			showLoadDialog();
		}else if (!fileExist()) {
			showLoadDialog();
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				// The chapter list is fetched once. It is fetched again only after a new book is
				// opened or a CatologUpdate broadcast carrying this book's id marks it stale.
				if (chapterlist == null || reloadchapterlist) {
					reloadchapterlist = false;
					String url = NovelInfo.getUrl2Chapterlist(bookid);
					chapterlist = NovelInfo.getChapterList(context, url,
							categoryid, bookid, "cache first", handler);
				}

				// With no list, NetError is broadcast as BookID, which finishes the activity. No
				// message reaches mHandler, so the dialog is dismissed in onDestroy.
				if (chapterlist == null || chapterlist.size() == 0) {
					Intent intent = new Intent("CatologUpdate");
					intent.putExtra("BookID", NetError);
					sendBroadcast(intent);
					return;
				} else {
					// Past the last chapter the index is clamped, so 30 in a list of 30 becomes
					// 29, and a toast is broadcast. Nothing is redrawn, so the current page stays.
					if(chapterNum >= chapterlist.size()){
						chapterNum = chapterlist.size()-1;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Intent intent = new Intent("CatologUpdate");
						intent.putExtra("BookID", "已是最后一章的最后一页");
						sendBroadcast(intent);
						return;
					}
					if (chapterNum == -1) {
						chapterid = chapterlist.get(0).getId();
						chapterNum = 0;
					} else {
						chapterid = chapterlist.get(chapterNum).getId();
					}
					// The cache key is bookid_chapterid, for example 12_345; fileExist and
					// accelerate build the same key.
					String fileName = bookid + "_" + chapterid;
					String urlString = String
							.format("http://book.reader.example/bookContent?type=content&bookid=%d&contentid=%d",
									bookid, chapterid);
					LogUtil.d(tag, urlString);
					// A null file means the chapter could not be had. The network state then
					// decides between message -1 and 0.
					File file = CacheFetch.getFile(context, urlString,
							fileName, true);
					if (file != null) {
						filePath = file.getPath();
						message.what = 1;
						initialstate = false;
					} else {
						if(IsNetworkUtil.networkType(mContext)==-1){
							message.what = -1;
						}else{
							message.what = 0;
						}
						
					}
					// The result is posted before prefetching, so the chapter appears while
					// neighbouring chapters download on this same thread.
					mHandler.sendMessage(message);
					if (file != null) {
						accelerate();// 加速
					}
				}
			}
		}).start();
		
	}

	protected boolean initialstate = true;

	/**
	 * Checks the disk cache for the current chapter's key without fetching. An index past the list
	 * counts as present, which skips the dialog and leaves the clamping to load.
	 */
	private boolean fileExist() {
		if (chapterNum >= chapterlist.size())
			return true;
		int localchapterid;

		int localchapterNum = chapterNum;
		if (chapterNum == -1) {
			localchapterid = chapterlist.get(0).getId();
		} else {
			localchapterid = chapterlist.get(localchapterNum).getId();
		}
		String fileName = bookid + "_" + localchapterid;

		boolean flag = true;

		File cacheDir = DiskLruCache.getDiskCacheDir(context, "http");
		DiskLruCache mDiskLruCache = null;
		// Opens the cache under the http directory with a limit of 10485760 bytes, which is 10 ×
		// 1024 × 1024. A cache that cannot be opened counts as a miss.
		mDiskLruCache = DiskLruCache.openCache(context, cacheDir,
				10485760L);
		if (mDiskLruCache == null) {
			flag = false;
		} else {
			flag = mDiskLruCache.containsKey(fileName);
		}
		return flag;
	}

	/**
	 * Prefetches the chapters on either side of chapterNum and skips any side out of range. In a
	 * 30-chapter list, chapter 0 fetches only 1 and chapter 29 fetches only 28; the results are
	 * not used here.
	 */
	protected void accelerate() {

		int chapterid_accelerate;
		String fileName_accelerate;
		String urlString_accelerate;
		if (chapterNum < chapterlist.size() - 1) {
			chapterid_accelerate = chapterlist.get(chapterNum + 1).getId();
			fileName_accelerate = bookid + "_" + chapterid_accelerate;
			urlString_accelerate = String
					.format("http://book.reader.example/bookContent?type=content&bookid=%d&contentid=%d",
							bookid, chapterid_accelerate);
			CacheFetch.getFile(context, urlString_accelerate, fileName_accelerate, true);
		}
		if (chapterNum > 0) {
			chapterid_accelerate = chapterlist.get(chapterNum - 1).getId();
			fileName_accelerate = bookid + "_" + chapterid_accelerate;
			urlString_accelerate = String
					.format("http://book.reader.example/bookContent?type=content&bookid=%d&contentid=%d",
							bookid, chapterid_accelerate);
			CacheFetch.getFile(context, urlString_accelerate, fileName_accelerate, true);
		}
	}

	/**
	 * Decodes the background for the saved day type and background index into mBgBitmap, enlarged
	 * on screens above the base size, and sets the matching text color. The caller hands mBgBitmap
	 * to pagefactory.
	 */
	private void setBgBitmap() {
		if (setting.getDayType() == 1) {
			if (nWidth > 1 || nHeight > 1) {
				mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.page_bg_black),
						nWidth, nHeight);

			} else {
				mBgBitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.page_bg_black);
			}
			pagefactory.setTextColor(getResources().getColor(
					R.color.nightcolor));
		} else {
			if (nWidth > 1 || nHeight > 1) {
				mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
						mContext.getResources(), pages[setting.getBg()]),
						nWidth, nHeight);

			} else {
				mBgBitmap = BitmapFactory.decodeResource(
						mContext.getResources(), pages[setting.getBg()]);
			}
			if (setting.getBg() == 0) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position0));
			} else if (setting.getBg() == 1) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position1));
			} else if (setting.getBg() == 2) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position2));
			} else if (setting.getBg() == 3) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position3));
			}

		}
	}

	/**
	 * Registered for CatologUpdate, so it also receives the messages that load broadcasts itself.
	 */
	public class CatologUpdateMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("BookID");

			// Every CatologUpdate broadcast must carry BookID. This book's id means the chapter
			// list is stale, NetError finishes the activity, and any other text is shown as a
			// toast. The list itself stays, as a loader thread may be reading it.
			if (message.equals(bookid + "")) {// 章节更新，标记章节列表以便重新获取
				reloadchapterlist = true;
			} else {
				if (message.equals(NetError)) {// 如果网络不好，就finish()结束
					pageActivity.finish();
				}
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Applies the background picked in the settings dialog: position 0 to 3 selects the image and
	 * text color. The page is redrawn on both sides, and the setting switches to day mode with
	 * that background.
	 */
	public class PageSettingBgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Integer position = intent.getIntExtra("position", 0);
			if (nWidth > 1 || nHeight > 1) {
				mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
						mContext.getResources(), pages[position]), nWidth,
						nHeight);

			} else {
				mBgBitmap = BitmapFactory.decodeResource(
						mContext.getResources(), pages[position]);
			}
			if (position == 0) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position0));
			} else if (position == 1) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position1));
			} else if (position == 2) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position2));
			} else if (position == 3) {
				pagefactory.setTextColor(getResources().getColor(
						R.color.position3));
			}
			pagefactory.setBgBitmap(mBgBitmap);

			mBgBitmap = null;
			pagefactory.onDraw(mNextPageCanvas);
			mPageWidget.setBitmaps(mNextPageBitmap, mNextPageBitmap);
			mPageWidget.postInvalidate();
			setting.setBg(position);
			setting.setDayType(0);
		}
	}

	// 更新進度，亮度
	public class TabMenuReceiver extends BroadcastReceiver {

		/**
		 * The intent must carry type. font sets size position + 10, so 8 gives 18; light sets
		 * position / 20, with 0 raised to 0.1, and 10 gives 0.5. plan jumps to that percent of the
		 * chapter.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			int position = intent.getIntExtra("position", 1);
			if (type.equalsIgnoreCase("font")) {// 字體
				pagefactory.setFontSize(position + 10);
				pagefactory.onDraw(mNextPageCanvas);
				mPageWidget.setBitmaps(mNextPageBitmap, mNextPageBitmap);
				mPageWidget.postInvalidate();
				setting.setFontSize(position + 10);
			} else if (type.equalsIgnoreCase("light")) {// 亮度
				lightFloat = position / 20f;
				if (lightFloat == 0F) {
					lightFloat = 0.1F;
				}
				// Automatic brightness is stopped first so the manual level set next takes effect.
				LightUtil.stopAutoBrightness((Activity) mContext);
				LightUtil.setLight(lightFloat, (Activity) mContext);
				setting.setLight(lightFloat);
			} else if (type.equalsIgnoreCase("plan")) {// 进度
				Log.i("dd",
						(pagefactory.getTotalNum() / 100 * position) + "");
				// Multiplying first keeps the remainder: 12345 at 40 percent gives 4938, and 100
				// gives the chapter's end.
				pagefactory.setPlan(pagefactory.getTotalNum() * position / 100);
				// Before the first handled touch only the current buffer has been drawn, so it
				// takes the redraw; after that, the next-page buffer does.
				if (ispage)
					pagefactory.onDraw(mNextPageCanvas);
				else
					pagefactory.onDraw(mCurPageCanvas);
				mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				mPageWidget.postInvalidate();
			}

		}

	}
	
	/**
	 * Acts on position: 0 opens the font and light sliders, 1 the background dialog, 2 toggles day
	 * and night, 3 opens the progress slider and 4 the about dialog.
	 */
	public class PageSettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Integer position = intent.getIntExtra("position", 0);
			switch (position) {
			case 0:
				fontLightTabMenu = new FontLightTabMenu(mContext,
						new TitleClickEvent(), 0, R.style.PopupAnimation,
						setting.getFontSize() - 10,
						(int) (setting.getLight() * 10));
				if (fontLightTabMenu != null) {
					if (fontLightTabMenu.isShowing()) {
						fontLightTabMenu.dismiss();
					} else {
						fontLightTabMenu.showAtLocation(mPageWidget,
								Gravity.BOTTOM, 0, 0);// 需要指定Gravity，默认情况是center.
					}
				}
				break;
			case 1:
				pageSettingBgDialog = new PageSettingBgDialog(mContext,
						R.style.PageSettingDialog);
				pageSettingBgDialog.show();
				break;
			case 2:
				if (setting.getDayType() == 1) {
					mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
							mContext.getResources(),
							pages[setting.getBg()]), nWidth, nHeight);
					setting.setDayType(0);

					if (setting.getBg() == 0) {
						pagefactory.setTextColor(getResources().getColor(
								R.color.position0));
					} else if (setting.getBg() == 1) {
						pagefactory.setTextColor(getResources().getColor(
								R.color.position1));
					} else if (setting.getBg() == 2) {
						pagefactory.setTextColor(getResources().getColor(
								R.color.position2));
					} else if (setting.getBg() == 3) {
						pagefactory.setTextColor(getResources().getColor(
								R.color.position3));
					}
				} else {
					mBgBitmap = PhotoUtil.big(BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.page_bg_black), nWidth, nHeight);
					setting.setDayType(1);
					pagefactory.setTextColor(getResources().getColor(
							R.color.nightcolor));
				}

				pagefactory.setBgBitmap(mBgBitmap);

				mBgBitmap = null;
				pagefactory.onDraw(mNextPageCanvas);
				mPageWidget.setBitmaps(mNextPageBitmap, mNextPageBitmap);
				mPageWidget.postInvalidate();
				break;
			case 3:
				int num = 0;
				startNum = pagefactory.getBufEnd();
				if (startNum > 0) {
					num = (int) ((startNum * 1.0f / totalNum) * 100);
				}
				planTabMenu = new PlanTabMenu(mContext,
						new TitleClickEvent(), 0, R.style.PopupAnimation, num);
				if (planTabMenu != null) {
					if (planTabMenu.isShowing()) {
						planTabMenu.dismiss();
					} else {
						planTabMenu.showAtLocation(mPageWidget,
								Gravity.BOTTOM, 0, 0);// 需要指定Gravity，默认情况是center.
					}
				}
				break;
			case 4:
				pageSettingAboutDialog = new PageSettingAboutDialog(mContext,
						R.style.PageSettingDialog);
				pageSettingAboutDialog.show();
				break;
			}
		}
	}

	/**
	 * Passed to FontLightTabMenu and PlanTabMenu as their click listener; its onClick does
	 * nothing.
	 */
	class TitleClickEvent implements OnClickListener {

		@Override
		public void onClick(View arg0) {

		}
	}

	/**
	 * Reports the resume to the analytics agent after the framework call, pairing with onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
