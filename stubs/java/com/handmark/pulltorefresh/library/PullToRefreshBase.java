// Stand-in for the pull-to-refresh library's PullToRefreshBase, which can't be had here as the app
// calls it. Own code, written from the app's calls: a vertical container holding a header text, the
// refreshable view and a footer text. Dragging the view on past its top (or, in Mode.BOTH, its
// bottom) shows the header (footer) with the pull label, past the release distance the release
// label; letting go there shows the refreshing label and calls onRefresh, until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** Only a pull down past the top refreshes (the default). */
		PULL_FROM_START,
		/** A pull past the top or past the bottom refreshes. */
		BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header grows by half the finger's way. */
	private static final float FRICTION = 2f;
	private static final int RELEASE_DISTANCE_DIP = 60;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	/** header or footer while a pull or a refresh is on, else null */
	private TextView shown = null;
	private int state = IDLE;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener = null;
	private CharSequence pullLabel, releaseLabel, refreshingLabel, lastUpdatedLabel;
	private final int touchSlop;
	private final int releaseDistance;
	private float downY;

	private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			showLabel();
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
			showLabel();
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			showLabel();
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			showLabel();
		}

		public void setTextColor(int color) {
			header.setTextColor(color);
			footer.setTextColor(color);
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (RELEASE_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);
		header = newIndicator(context, Gravity.BOTTOM);
		refreshableView = createRefreshableView(context);
		footer = newIndicator(context, Gravity.TOP);
		// super.addView: these are the container's own parts, not children for the refreshable view
		super.addView(header, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView newIndicator(Context context, int gravity) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER_HORIZONTAL | gravity);
		indicator.setVisibility(View.GONE);
		return indicator;
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view can't scroll on towards direction (-1 up, 1 down). */
	protected boolean isAtEdge(int direction) {
		return !refreshableView.canScrollVertically(direction);
	}

	/** Children declared inside this view in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(refreshableView instanceof ViewGroup))
			throw new UnsupportedOperationException("no children in " + getClass().getSimpleName());
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Hides the header or footer of a refresh that onRefresh started. */
	public final void onRefreshComplete() {
		if (state == REFRESHING)
			reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// takes the gesture from the refreshable view once it turns into a pull
		return handleTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// gets the gesture when no child took the DOWN, or after onInterceptTouchEvent took it
		handleTouch(event);
		return true;
	}

	/** Returns whether the event belongs to a pull. */
	private boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING)
				return false;
			float dy = event.getY() - downY;
			if (state == IDLE) {
				if (dy > touchSlop && isAtEdge(-1))
					shown = header;
				else if (dy < -touchSlop && mode == Mode.BOTH && isAtEdge(1))
					shown = footer;
				else
					return false;
			}
			int distance = (int) (Math.max(0f, shown == header ? dy : -dy) / FRICTION);
			setState(distance >= releaseDistance ? RELEASE_TO_REFRESH : PULLING, distance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state != PULLING && state != RELEASE_TO_REFRESH)
				return false;
			if (state == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP
					&& onRefreshListener != null) {
				setState(REFRESHING, releaseDistance);
				onRefreshListener.onRefresh(this);
			} else {
				reset();
			}
			return true;
		}
		return false;
	}

	private void setState(int newState, int height) {
		state = newState;
		ViewGroup.LayoutParams params = shown.getLayoutParams();
		params.height = height;
		shown.setLayoutParams(params);
		shown.setVisibility(View.VISIBLE);
		showLabel();
	}

	private void showLabel() {
		if (shown == null)
			return;
		CharSequence label = state == PULLING ? pullLabel : state == RELEASE_TO_REFRESH ? releaseLabel
				: refreshingLabel;
		CharSequence text = label == null ? "" : label;
		if (lastUpdatedLabel != null)
			text = TextUtils.concat(text, "\n", lastUpdatedLabel);
		shown.setText(text);
	}

	private void reset() {
		state = IDLE;
		if (shown != null)
			shown.setVisibility(View.GONE);
		shown = null;
	}
}
