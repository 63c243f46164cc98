/*
 * A full-width popup with one seek bar for reading progress, seeded from the plan argument. Each
 * progress change is broadcast through the context as a "tab_menu" intent. Its "type" is "plan"
 * and the new progress travels under "position". That is the same action the font and light popup
 * uses, so one receiver can serve both. Progress is set before the listener is attached, so the
 * starting value is not broadcast.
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

public class PlanTabMenu extends PopupWindow {

	public static final String RECEIVER = "com.worlds.reader.view.PlanTabMenu";

	private View view;
	private LayoutInflater mInflater;
	private Context mContext;
	private SeekBar seekBar;

	public PlanTabMenu(Context context, View.OnClickListener titleClick,
			int colorBgTabMenu, int aniTabMenu, int plan) {

		super(context);

		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.tab_menu_plan, null);

		seekBar = (SeekBar) view.findViewById(R.id.seek);

		seekBar.setProgress(plan);

		setContentView(view);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(colorBgTabMenu));
		setAnimationStyle(aniTabMenu);
		setFocusable(true);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser)
					{

						// This fires on every step of a drag, not only on release, so a receiver
						// may get many intents for one gesture.
						Intent intent = new Intent("tab_menu");
						intent.putExtra("position", progress);
						intent.putExtra("type", "plan");
						mContext.sendBroadcast(intent);
					}
				});

	}

}
