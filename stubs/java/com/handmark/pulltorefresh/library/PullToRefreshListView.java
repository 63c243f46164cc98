// Stand-in for the pull-to-refresh library's PullToRefreshListView: a ListView that can be pulled
// past either end to refresh. Own code, written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		// Row 0 is an empty header row that can't be clicked, so the adapter's first item is
		// at position 1; the app's click listeners subtract 1.
		View headerRow = new View(context);
		headerRow.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		list.addHeaderView(headerRow, null, false);
		return list;
	}

	@Override
	protected boolean isAtEdge(int direction) {
		// canScrollList looks at the laid-out rows; with none laid out the list is at both ends.
		return !getRefreshableView().canScrollList(direction);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
