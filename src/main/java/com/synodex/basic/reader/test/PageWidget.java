package com.synodex.basic.reader.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current page bitmap and turns to the next one on a drag. A touch on the right half
 * slides the current page off to the left over the next one, a touch on the left half (a drag to
 * the right, going back) slides the next bitmap in from the left. The turn ends when the finger
 * is lifted, and the next bitmap is then the one shown, also after a later setBitmaps, until the
 * next touch starts a turn (PageActivity draws a jump made after a turn onto the next bitmap).
 */
public class PageWidget extends View {

	private int mWidth;
	private int mHeight;
	private float mCornerX = 1;
	private float mDownX;
	private float mTouchX;
	private boolean mDragging = false;
	private boolean mShowNext = false;
	private Bitmap mCurPageBitmap = null;
	private Bitmap mNextPageBitmap = null;

	/**
	 * True while a turn is being finished, when touches are to be ignored. A turn here is finished
	 * within the ACTION_UP that ends the drag, so the flag is never left set between touches.
	 */
	public boolean flag = false;

	public PageWidget(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
	}

	/** Takes the edge nearest to the touch (left or right half) as the one the page turns from. */
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
		mDownX = x;
		mTouchX = x;
	}

	/** True when the turn starts from the left edge, i.e. the page is dragged right (back). */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	/** Ends a turn still under way at once, so the next bitmap is the one shown. */
	public void abortAnimation() {
		if (mDragging) {
			finishTurn();
		}
	}

	private void finishTurn() {
		mDragging = false;
		mShowNext = true;
		flag = false;
		invalidate();
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = true;
			mShowNext = false;
			mTouchX = event.getX();
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			mTouchX = event.getX();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				finishTurn();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec),
				resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		if (!mDragging || mNextPageBitmap == null || mNextPageBitmap == mCurPageBitmap) {
			canvas.drawBitmap(mShowNext && mNextPageBitmap != null ? mNextPageBitmap : mCurPageBitmap,
					0, 0, null);
			return;
		}
		float dx = mTouchX - mDownX;
		if (DragToRight()) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			canvas.drawBitmap(mNextPageBitmap, Math.min(0, Math.max(0, dx) - mWidth), 0, null);
		} else {
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			canvas.drawBitmap(mCurPageBitmap, Math.min(0, dx), 0, null);
		}
	}
}
