/*
 * A full-width popup holding a single seek bar whose every progress change is broadcast through
 * the context. Unlike the other tab menus, it uses its own RECEIVER constant as the action and
 * sends only a "position" extra, with no "type". The bar starts at the layout's default progress
 * because the constructor takes no starting value.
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

public class TabMenu extends PopupWindow {

	public static final String RECEIVER = "com.worlds.reader.view.TabMenu";

	private View view;
	private LayoutInflater mInflater;
	private SeekBar seekBar;
	private Context mContext;

	public TabMenu(Context context, View.OnClickListener titleClick,
			int colorBgTabMenu, int aniTabMenu) {
		super(context);
		
		mContext = context;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.tab_menu, null);

		seekBar = (SeekBar) view.findViewById(R.id.seek);

		setContentView(view);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(colorBgTabMenu));
		setAnimationStyle(aniTabMenu);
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
				
				// Receivers must register for this RECEIVER action; one listening for "tab_menu"
				// will not see these intents.
				Intent intent=new Intent(RECEIVER);
				intent.putExtra("position",progress);
				mContext.sendBroadcast(intent);
			}
		});
	}
}
