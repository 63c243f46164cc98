package com.synodex.basic.reader.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a chapter file out in pages of width x height at the font size and draws the current page.
 * Every position (startNum, setPlan, getBufEnd, getLastPosition, getTotalNum) is a char offset
 * into the chapter text, counting how far the text has been read: a page is named by any offset
 * after its start up to its end, so the getBufEnd of a page, saved and given back to setPlan,
 * opens that same page, and 0 opens the first page.
 */
public class BookPageFactory {

	private int mWidth;
	private int mHeight;
	private int mFontSize;
	private int startNum;
	private int marginWidth;
	private int marginHeight;

	private Paint mPaint;
	private Paint mInfoPaint;
	private Bitmap mBookBg = null;
	private String chapterName = "";

	private String mText = "";
	/** Each line as {first char, end of its drawn text, first char of the next line}. */
	private List<int[]> lines = new ArrayList<int[]>();
	/** Index in lines of each page's first line. */
	private List<Integer> pages = new ArrayList<Integer>();
	private int linesPerPage = 1;
	private int curPage = 0;

	private boolean isfirstPage = false;
	private boolean islastPage = false;

	public BookPageFactory(int width, int height, int fontSize, int startNum, Context context) {
		mWidth = width;
		mHeight = height;
		this.startNum = startNum;
		float density = context.getResources().getDisplayMetrics().density;
		marginWidth = (int) (15 * density);
		marginHeight = (int) (20 * density);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setColor(Color.BLACK);
		mInfoPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		mFontSize = fontSize;
		mPaint.setTextSize(fontSize);
		layout();
	}

	/** Reads the chapter file (platform charset) and opens it at the startNum it was made with. */
	public void openbook(String path) throws IOException {
		StringBuilder sb = new StringBuilder();
		Reader reader = new InputStreamReader(new FileInputStream(new File(path)));
		try {
			char[] buf = new char[8192];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} finally {
			reader.close();
		}
		mText = sb.toString();
		isfirstPage = false;
		islastPage = false;
		layout();
		setPlan(startNum);
	}

	/** Breaks the text into lines that fit the width and groups them into pages. */
	private void layout() {
		lines.clear();
		pages.clear();
		float textWidth = mWidth - marginWidth * 2;
		int total = mText.length();
		int pos = 0;
		while (pos < total) {
			int nl = mText.indexOf('\n', pos);
			int paraEnd = nl < 0 ? total : nl;
			int next = nl < 0 ? total : nl + 1;
			int textEnd = paraEnd;
			if (textEnd > pos && mText.charAt(textEnd - 1) == '\r') {
				textEnd--;
			}
			if (textEnd == pos) {
				lines.add(new int[] { pos, pos, next });
			}
			int start = pos;
			while (start < textEnd) {
				int n = mPaint.breakText(mText, start, textEnd, true, textWidth, null);
				int end = start + Math.max(1, n);
				lines.add(new int[] { start, end, end == textEnd ? next : end });
				start = end;
			}
			pos = next;
		}
		int lineHeight = mFontSize + mFontSize / 3;
		int textHeight = mHeight - marginHeight * 2 - (int) (mInfoPaint.getTextSize() * 2);
		linesPerPage = Math.max(1, textHeight / Math.max(1, lineHeight));
		for (int i = 0; i < lines.size(); i += linesPerPage) {
			pages.add(i);
		}
		if (pages.isEmpty()) {
			pages.add(0);
		}
		curPage = Math.min(curPage, pages.size() - 1);
	}

	private int pageStart(int page) {
		int first = pages.get(page);
		return first < lines.size() ? lines.get(first)[0] : 0;
	}

	private int pageEnd(int page) {
		int last = Math.min(pages.get(page) + linesPerPage, lines.size()) - 1;
		return last >= 0 ? lines.get(last)[2] : 0;
	}

	/** Draws the background, the chapter name, the current page's lines and how far it reaches. */
	public void onDraw(Canvas c) {
		if (mBookBg != null) {
			c.drawBitmap(mBookBg, 0, 0, null);
		} else {
			c.drawColor(Color.WHITE);
		}
		float infoSize = mInfoPaint.getTextSize();
		c.drawText(chapterName, marginWidth, marginHeight + infoSize, mInfoPaint);
		int y = marginHeight + (int) (infoSize * 2);
		int first = pages.get(curPage);
		int last = Math.min(first + linesPerPage, lines.size());
		for (int i = first; i < last; i++) {
			int[] line = lines.get(i);
			y += mFontSize + mFontSize / 3;
			c.drawText(mText, line[0], line[1], marginWidth, y, mPaint);
		}
		int total = getTotalNum();
		String percent = total == 0 ? "" : String.format("%.1f%%", getBufEnd() * 100f / total);
		c.drawText(percent, mWidth - marginWidth - mInfoPaint.measureText(percent),
				mHeight - marginHeight, mInfoPaint);
	}

	/** Goes back a page; on the first page it stays and isfirstPage() turns true. */
	public void prePage() throws IOException {
		islastPage = false;
		if (curPage <= 0) {
			isfirstPage = true;
			return;
		}
		isfirstPage = false;
		curPage--;
	}

	/** Goes on a page; on the last page it stays and islastPage() turns true. */
	public void nextPage() throws IOException {
		isfirstPage = false;
		if (curPage >= pages.size() - 1) {
			islastPage = true;
			return;
		}
		islastPage = false;
		curPage++;
	}

	/** True when the last prePage found no page before the current one. */
	public boolean isfirstPage() {
		return isfirstPage;
	}

	/** True when the last nextPage found no page after the current one. */
	public boolean islastPage() {
		return islastPage;
	}

	/** Opens the page that reaches position: 0 the first page, past the end the last one. */
	public void setPlan(int position) {
		curPage = pages.size() - 1;
		for (int i = 0; i < pages.size(); i++) {
			if (pageEnd(i) >= position) {
				curPage = i;
				break;
			}
		}
	}

	/** The position of the chapter's last page, for setPlan. */
	public int getLastPosition() {
		return pageEnd(pages.size() - 1);
	}

	/** The position just after the current page. */
	public int getBufEnd() {
		return pageEnd(curPage);
	}

	/** The chapter's length in the unit of all positions. */
	public int getTotalNum() {
		return mText.length();
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName == null ? "" : chapterName;
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		mInfoPaint.setColor(color);
	}

	/** Lays the chapter out again at the new size, keeping the page that holds the current start. */
	public void setFontSize(int fontSize) {
		int keep = pageStart(curPage) + 1;
		mFontSize = fontSize;
		mPaint.setTextSize(fontSize);
		layout();
		setPlan(getTotalNum() == 0 ? 0 : keep);
	}

	public void setBgBitmap(Bitmap bg) {
		mBookBg = bg;
	}
}
