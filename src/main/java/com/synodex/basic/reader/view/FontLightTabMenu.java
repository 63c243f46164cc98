/*
 * A full-width popup with two seek bars, one for font size and one for light, each seeded from a
 * constructor value. Every progress change is broadcast through the context as a "tab_menu"
 * intent. Its "type" extra tells receivers which bar moved and its "position" extra carries the
 * new progress. The popup only sends values; a receiver elsewhere applies them.
 */
package com.synodex.basic.reader.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.synodex.R;

public class FontLightTabMenu extends PopupWindow {
	
	public static final String RECEIVER = "com.worlds.reader.view.LightTabMenu";
	
	private View view;
	private LayoutInflater mInflater;
	private Context mContext;
	private SeekBar seekBar, seekBar2;
	
	private int mFontSize;
	private int mLight;
	
	public FontLightTabMenu(Context context, View.OnClickListener titleClick,
			int colorBgTabMenu, int aniTabMenu, int fontSize, int light) {
		super(context);
		
		mContext = context;
		
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.tab_menu_font_light, null);
		
		seekBar = (SeekBar) view.findViewById(R.id.seek);
		seekBar2 = (SeekBar) view.findViewById(R.id.seek2);

		// Progress is set before the listeners are attached below, so seeding the initial values
		// sends no broadcast.
		seekBar.setProgress(fontSize);
		seekBar2.setProgress(light);
		
		setContentView(view);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(colorBgTabMenu));
		setAnimationStyle(aniTabMenu);
		// Focusable lets the popup take key input such as back while it is shown.
		setFocusable(true);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Both bars share one action, so receivers tell them apart only by the "type"
				// extra.
				Intent intent = new Intent("tab_menu");
				intent.putExtra("position", seekBar.getProgress());
				intent.putExtra("type", "font");
				mContext.sendBroadcast(intent);
				
			}
		});
		
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				Intent intent = new Intent("tab_menu");
				intent.putExtra("type", "light");
				intent.putExtra("position", progress);
				mContext.sendBroadcast(intent);
			}
		});
		
	}
	
	/**
	 * Calling this after construction moves the bar. If the value differs, it fires the font
	 * listener, so a broadcast goes out as if the user had dragged it.
	 */
	public void setFontSize(int fontSize) {
		this.mFontSize = fontSize;
		seekBar.setProgress(mFontSize);
	}
	
	public void setLight(int light) {
		this.mLight = light;
		seekBar2.setProgress(mLight);
	}
	
}
