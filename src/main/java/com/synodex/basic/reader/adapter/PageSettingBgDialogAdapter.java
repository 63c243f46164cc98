/*
 * Grid adapter that shows one background image resource per entry of names, each drawn into a
 * freshly inflated item layout. Item borders are switched by position: the right layout is hidden
 * at 1 and 3, and the bottom layout at 2 and 3.
 */
package com.synodex.basic.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synodex.R;

/**
 * 设置背景色的布局
 */
@SuppressWarnings("deprecation")
public class PageSettingBgDialogAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private int[] names;

	public PageSettingBgDialogAdapter(Context context, int[] names) {
		this.mContext = context;
		this.names = names;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the array; the caller must notify the grid before it redraws.
	 */
	public void setList(int[] names) {
		this.names = names;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new view on every call and ignores convertView, so no view is recycled. The
	 * Holder is local and is not stored as a tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View view = mInflater.inflate(
				R.layout.dialog_page_setting_bg_grid_item, null);
		holder.mRightLayout = (LinearLayout) view
				.findViewById(R.id.linear_right);
		holder.mBootomLayout = (LinearLayout) view
				.findViewById(R.id.linear_bootom);
		holder.imageView = (ImageView) view.findViewById(R.id.imageView);
		holder.imageView.setBackgroundResource(this.names[position]);

		if (position == 1) {
			holder.mRightLayout.setVisibility(View.INVISIBLE);
		}
		
		if (position == 2 || position == 3) {
			holder.mBootomLayout.setVisibility(View.INVISIBLE);
		}
		
		if (position == 3) {
			holder.mRightLayout.setVisibility(View.INVISIBLE);
		}
		
		
		return view;

	}

	public class Holder {
		LinearLayout mRightLayout;
		LinearLayout mBootomLayout;
		ImageView imageView;
	}

}
