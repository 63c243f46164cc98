package com.jaldarix.demo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills the menu grid from a MenuItemData: each cell is inflated from itemLayoutId and shows the
 * item's name in textViewId and its level of the drawable in imageViewId.
 */
public class GridViewAdapter extends BaseAdapter {

	private Activity activity;
	private MenuItemData data;
	private int itemLayoutId;
	private int imageViewId;
	private int textViewId;

	public GridViewAdapter(Activity activity, MenuItemData data, int itemLayoutId,
			int imageViewId, int textViewId) {
		this.activity = activity;
		this.data = data;
		this.itemLayoutId = itemLayoutId;
		this.imageViewId = imageViewId;
		this.textViewId = textViewId;
	}

	/** Shows another item set in the grid. */
	public void refreshData(MenuItemData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.count;
	}

	@Override
	public Object getItem(int position) {
		return data.names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(itemLayoutId, parent, false);
		}
		// Each cell gets its own copy of the drawable, since a level set on a shared drawable
		// would change every cell.
		Drawable drawable = data.levelListDrawable.getConstantState()
				.newDrawable(activity.getResources()).mutate();
		ImageView imageView = (ImageView) view.findViewById(imageViewId);
		imageView.setImageDrawable(drawable);
		imageView.setImageLevel(position);
		((TextView) view.findViewById(textViewId)).setText(data.names[position]);
		return view;
	}
}
