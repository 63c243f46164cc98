/*
 * Grid adapter for the page setting dialog that paints each names entry as the background of a
 * newly inflated item. Position decides which border layouts disappear: the right one at 2 and 5,
 * and the bottom one at 3, 4 and 5, so position 5 loses both.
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
 * 页面设置对话框的网格适配器
 */
@SuppressWarnings("deprecation")
public class PageSettingDialogAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private int[] names;

	public PageSettingDialogAdapter(Context context, int[] names) {
		this.mContext = context;
		this.names = names;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the array only. getCount follows it at once, but the grid redraws only when
	 * notified.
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
	 * Every call inflates a new view and does not reuse convertView. position must lie within
	 * names.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View view = mInflater.inflate(
				R.layout.dialog_page_setting_grid_item, null);
		holder.mRightLayout = (LinearLayout) view
				.findViewById(R.id.linear_right);
		holder.mBootomLayout = (LinearLayout) view
				.findViewById(R.id.linear_bootom);
		holder.imageView = (ImageView) view.findViewById(R.id.imageView);
		holder.imageView.setBackgroundResource(this.names[position]);

		if (position == 2) {
			holder.mRightLayout.setVisibility(View.INVISIBLE);
		}
		
		if (position == 3 || position == 4 ||position == 5) {
			holder.mBootomLayout.setVisibility(View.INVISIBLE);
		}
		
		if (position == 5) {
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
