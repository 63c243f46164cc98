/*
 * A page widget that wraps one full-size TextView and estimates how many characters fit on a page.
 * Lines come from the view height divided by the line height, and columns from the width divided
 * by the width of one sample glyph. The counts land in static fields shared by every PageView.
 * Before layout the width and height are zero, so the counts come out zero.
 */
package com.synodex.basic.reader.view;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PageView extends RelativeLayout {
	
	private TextView textView;
	private RelativeLayout.LayoutParams params;
	private String mstr = "";
	/**
	 * Text size in sp, shared across instances, so a new view starts at the last size set.
	 */
	public static float font = 15;
	
	public static int num = 0;
	public static int lineHeight = 0;
	
	public static int lines = 0;
	public static int rows = 0;
	
	public PageView(Context context) {
		super(context);
		
		textView = new TextView(context);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		textView.setTextSize(font);
		Log.i("aaaaaa", textView.getTextScaleX() + "");
		Log.i("cccccc", textView.getTextSize() + "");
		addView(textView, params);
		
	}
	
	public void append(String str) {
		textView.append(str);
	}
	
	public void setString(String str) {
		mstr = str;
		textView.setText(mstr);
		
		float f = textView.getPaint().measureText("Ʒ");
		
		Log.i("lines", textView.getHeight()/textView.getLineHeight() + "");
		Log.i("rows", textView.getWidth()/f + "");
		
		// Multiplies by the static rows left by the latest setFont or getfontNum call, not by the
		// glyph width measured above. For example, 600 px height / 30 px line height = 20 lines,
		// times 24 rows gives num 480.
		num = (textView.getHeight()/textView.getLineHeight())*rows;
		
		Log.i("num", num + "");
	}
	
	
	public int[] setFont(float f) {
		font = f;
		
		textView.setTextSize(font);
		
		float f1 = textView.getPaint().measureText("Ʒ");
		
		lines = textView.getHeight() / textView.getLineHeight();
		// The cast truncates, so 480 px over a 20 px glyph gives 24, and 490 px also gives 24.
		rows  = (int) (textView.getWidth() / f1);
		
		Log.i("lines", lines + "");
		Log.i("rows", rows + "");
		
		num = lines*rows;
		
		Log.i("num", num + "");
		Log.i("font", font + "");
		
		int a[] = { lines, rows };
		
		return a;
	}
	
	public int[] getfontNum() {
		
		float f1 = textView.getPaint().measureText("Ʒ");
		
		lines = textView.getHeight() / textView.getLineHeight();
		rows  = (int) (textView.getWidth() / f1);
		
		Log.i("lines", lines + "");
		Log.i("rows", rows + "");
		
		num = lines*rows;
		
		Log.i("num", num + "");
		Log.i("font", font + "");
		
		int a[] = { lines, rows };
		
		return a;
	}
	
	public void setTextColor(int c) {
		textView.setTextColor(c);
	}
	
}
