package com.synodex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.synodex.basic.server.net.NovelInfo;
import com.synodex.basic.server.parser.Comment;
import com.synodex.helper.Thread2ReportComments;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookCommentActivity extends Activity implements OnTouchListener,
		OnGestureListener {
	private TextView profile_header_title;
	private Button submitButton;
	private Spinner spinnerscore;
	private Context context;
	private EditText editText;
	protected InputMethodManager imm;
	private GestureDetector mGestureDetector;// implement gesture detector
	private int bookid; // the current bookid
	private int verticalMinDistance = 200;
	private int minVelocity = 150;
	private PullToRefreshScrollView comments_scrollview;// a scrollview that
														// users can pull to to
														// refresh
	private LinearLayout commentslinearLayout;// the content of the scrollview
	private AsyncTask<Void, Void, String[]> pageTask;// the latest page request
	/**
	 * Count of comments appended so far. It is the offset of the next page request and changes
	 * only when a page arrives.
	 */
	private int commentslength = 0;// length of views in the commentslinearLayout

	protected CharSequence firstlabel = "加载更多评论";
	protected CharSequence thirdlabel = "正在加载更多评论";
	protected CharSequence secondlabel = "松开立即加载、往回拉则取消";
	private ImageView goback;

	private TextView commentCountTextview;

	/**
	 * Position 0 is the prompt and positions 1 to 5 equal the star count. The submit handler
	 * relies on this order.
	 */
	private static final String[] SCORE = { "请选择评分", "1星 不好看", "2星 没感觉",
			"3星 一般般", "4星 还不错", "5星 很好看" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);

		context = getApplicationContext();
		// The launching intent must carry extras. Missing extras throw, and a missing "bookid" key
		// gives 0.
		bookid = getIntent().getExtras().getInt("bookid");// get the book info

		// gesture detection
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.commentslayout);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);

		// draw the head title
		profile_header_title = (TextView) findViewById(R.id.profile_header_title);
		profile_header_title.setText("读者评论");

		submitButton = (Button) findViewById(R.id.submit);
		editText = (EditText) findViewById(R.id.feedback_edit_text);
		commentslinearLayout = (LinearLayout) findViewById(R.id.comments);
		commentCountTextview = (TextView) findViewById(R.id.commentNumber);

		initiateSpinner();

		submitButton.setOnClickListener(getsubmitonclickListener());

		imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		editText = (EditText) findViewById(R.id.feedback_edit_text);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		goback = (ImageView) findViewById(R.id.profile_header_back);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}

		});
		// initial the scrollview
		initiatescrollview();

	}

	/**
	 * initial the scrollview and feed the commentslinearlayout with the default
	 * number of comments
	 */
	private void initiatescrollview() {
		comments_scrollview = (PullToRefreshScrollView) findViewById(R.id.comments_scrollview);
		// BOTH means pulling from either end runs the same listener. Each run appends the next
		// page instead of reloading the list.
		comments_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

		comments_scrollview.setAnimation(null);

		comments_scrollview.getLoadingLayoutProxy().setPullLabel(firstlabel);
		comments_scrollview.getLoadingLayoutProxy().setRefreshingLabel(
				thirdlabel);
		comments_scrollview.getLoadingLayoutProxy().setReleaseLabel(secondlabel);
		comments_scrollview.getLoadingLayoutProxy().setTextColor(Color.BLACK);

		// Set a listener to be invoked when the list should be refreshed.
		comments_scrollview.setOnRefreshListener(getonsrollviewListener());

		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		comments_scrollview.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Loads the first page while commentslength is still 0.
		pageTask = new GetDataTask().execute();
	}

	/**
	 * The listener to be invoked when the users are pulling the
	 * scrollview.
	 */
	private OnRefreshListener<ScrollView> getonsrollviewListener() {
		OnRefreshListener<ScrollView> onrefreshlistener = new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull while a page is still loading starts nothing: that page's
				// onPostExecute ends the pull.
				if (pageTask.getStatus() == AsyncTask.Status.FINISHED)
					pageTask = new GetDataTask().execute();
			}

		};
		return onrefreshlistener;
	}

	/**
	 * in case the button is clicked submit button
	 */
	private OnClickListener getsubmitonclickListener() {
		OnClickListener submitonclickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ArrayAdapter item ids equal positions, so choosing "3星 一般般" gives 3. Id 0 is the
				// prompt and blocks submission.
				int score = (int) spinnerscore.getSelectedItemId();
				if (score == 0)// need score
					Toast.makeText(context, "请选择评分", Toast.LENGTH_SHORT).show();
				else {
					String comments = editText.getText().toString();
					// Empty text is rejected, but text made only of whitespace passes.
					if (comments != null && !comments.equals(""))// need comment
					{
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0);
						// Each ASCII space becomes an underscore before the URL is built, so "good
						// book" is sent as "good_book"; the rest is percent-escaped, as a quote or a
						// line break in a URL would stop the request. The Handler is created on the
						// UI thread, where click callbacks run.
						new Thread2ReportComments(context, NovelInfo
								.getUrl2ReportComment(bookid,
										Uri.encode(comments.replace(" ", "_")), score),
								new Handler()).start();
					} else
						Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT)
								.show();
				}
			}

		};
		return submitonclickListener;

	}

	/**
	 * initialize the spinner
	 */
	private void initiateSpinner() {
		spinnerscore = (Spinner) findViewById(R.id.spinnerscore);
		int length = SCORE.length;
		ArrayList<String> allSelection = new ArrayList<String>();

		for (int i = 0; i < length; i++) {
			allSelection.add(SCORE[i]);
		}
		// ArrayAdapter 承载了列表
		ArrayAdapter<String> scoreAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, allSelection);
		scoreAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为Spinner的一个下拉表对象指定了一个数据适配器
		spinnerscore.setAdapter(scoreAdapter);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * override some callbacks for gesture detectors
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/*
	 * a horizontal fling closes the activity
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean result = true;
		float rate = Math.abs(e1.getX() - e2.getX())
				/ Math.abs(e1.getY() - e2.getY());

		// The same 2.5 ratio applies: dx 250 and dy 80 give about 3.1 and count as a swipe. Either
		// direction finishes the activity, and only the transition animation differs.
		if (e1.getX() - e2.getX() > 0 && (rate - 2.5 > 0)) {

			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}

		else if (e1.getX() - e2.getX() < 0 && (rate - 2.5 > 0)) {

			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

		else
			// go back to the activity
			result = false;

		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * To listen the motion event of the comments layout to do
	 * mGestureDetector.onTouchEvent(event)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// There is no SDK check here, so every event reaches the detector first. A handled fling
		// finishes the activity and the event goes no further.
		if (!mGestureDetector.onTouchEvent(ev))
			return super.dispatchTouchEvent(ev);
		else
			return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so that it plays the slide animation. Returning true stops the
		// default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// click the back button to go back
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Kept paired with the MobclickAgent call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private Comment tempComment;

		@Override
		protected String[] doInBackground(Void... params) {
			// Requests 10 comments starting at commentslength; after two full pages the offset is
			// 20. The counter moves only in onPostExecute, so no task starts before the earlier
			// one has finished.
			tempComment = NovelInfo.getComments(context, NovelInfo
					.getUrl2Comment(bookid, commentslength, 10), bookid,
					commentslength, 10);
			// The data comes back through tempComment, which onPostExecute reads on the UI thread.
			// The returned array is always null.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// A null result, a null list and an empty list all count as no new comments.
			if (!(tempComment == null || tempComment.getList() == null || tempComment
					.getList().size() == 0)) {
				int size = tempComment.getList().size();

				commentslength += size;
				// The total comes from the server's count, not from commentslength.
				String commentCount = String.format("本书共%d条评论",
						tempComment.getCount());
				commentCountTextview.setText(commentCount);

				for (int i = 0; i < size; i++) {
					LayoutInflater layoutflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflating without a parent drops the XML root's layout params, so width and
					// height are supplied on addView instead.
					LinearLayout onecommentlinearlayout = (LinearLayout) layoutflater
							.inflate(R.layout.comment_one, null);
					TextView ip = (TextView) onecommentlinearlayout
							.findViewById(R.id.ip);
					TextView time = (TextView) onecommentlinearlayout
							.findViewById(R.id.time);
					TextView content = (TextView) onecommentlinearlayout
							.findViewById(R.id.content);
					// List entries must be OneComment; any other type throws ClassCastException.
					ip.setText(tempComment.getList().get(i).getIp());
					time.setText(tempComment.getList().get(i).getTime());
					content.setText(tempComment.getList().get(i).getInfo());

					LayoutParams linearLayoutPar = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					commentslinearLayout.addView(onecommentlinearlayout,
							linearLayoutPar);
				}
			} else {
				// A commentslength of 0 means nothing was ever loaded, so the book has no
				// comments. Otherwise every comment has already been loaded.
				if (commentslength == 0)
					Toast.makeText(context, "本书还没有用户评论",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, "评论已加载完", Toast.LENGTH_SHORT).show();
			}
			// Called on every outcome so the pull indicator always stops.
			comments_scrollview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
