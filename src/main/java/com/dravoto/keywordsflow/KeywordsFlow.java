package com.dravoto.keywordsflow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Shows the keywords added with addKeyword2list as TextViews scattered over the view, one per row
 * in a random order and at a random place across, each zooming in over the duration. A tap on a
 * keyword reaches the listener given to setOnItemClickListener with that TextView.
 */
public class KeywordsFlow extends FrameLayout {

	/** show(ANIMATION_IN) grows the keywords from nothing; any other type shrinks them in. */
	public static final int ANIMATION_IN = 1;

	private long duration = 800L;
	private List<String> keywords = new ArrayList<String>();
	private OnClickListener itemClickListener;
	private Random random = new Random();

	private OnClickListener keywordClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read at tap time, so a listener set after show still receives the taps.
			if (itemClickListener != null) {
				itemClickListener.onClick(v);
			}
		}
	};

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void addKeyword2list(String keyword) {
		if (keyword != null && keyword.trim().length() > 0) {
			keywords.add(keyword.trim());
		}
	}

	/** Removes the keywords and their views. */
	public void rubKeywords() {
		keywords.clear();
		removeAllViews();
	}

	/**
	 * Replaces the shown keywords with the held ones. Places are kept as fractions of the view and
	 * turned into pixels in onLayout, so this works before the view has a size.
	 */
	public void show(int animationType) {
		removeAllViews();
		int size = keywords.size();
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			rows.add(i);
		}
		Collections.shuffle(rows, random);
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(getContext());
			textView.setText(keywords.get(i));
			textView.setSingleLine(true);
			textView.setTextColor(MyTxtColor.myTxtColor[random
					.nextInt(MyTxtColor.myTxtColor.length)]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			textView.setPadding(8, 4, 8, 4);
			textView.setOnClickListener(keywordClick);
			// row, number of rows, place across (0 = left edge, 1 = right edge)
			textView.setTag(new float[] { rows.get(i), size, random.nextFloat() });
			addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			textView.startAnimation(createAnimation(animationType));
		}
	}

	private Animation createAnimation(int animationType) {
		float from = animationType == ANIMATION_IN ? 0f : 2f;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new ScaleAnimation(from, 1f, from, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(duration);
		return set;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getTag() instanceof float[])) {
				continue;
			}
			float[] place = (float[]) child.getTag();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int rowHeight = (int) (height / place[1]);
			int x = (int) (Math.max(0, width - w) * place[2]);
			int y = (int) (place[0] * rowHeight) + Math.max(0, rowHeight - h) / 2;
			child.layout(x, y, x + w, y + h);
		}
	}
}
