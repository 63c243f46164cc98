/*
 * Binds a chapter list to rows, numbering each row from one and showing the chapter name, with the
 * row at currentPosition drawn in a different text color from the others. The row count comes from
 * the SimpleAdapter data, but the names come from the separate chapter list by position, so the
 * two lists must line up in length.
 */
package com.synodex.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.synodex.R;
import com.synodex.basic.server.parser.Chapter;

import java.util.List;
import java.util.Map;

/**
 * 目录适配器
 */
public class BookCatologAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private List<Chapter> chapterlist;
	private int resource;
    private int currentPosition;

    /**
     * Nothing is redrawn here; visible rows change color only when they are bound again.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public BookCatologAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, List<Chapter> chapterlist,int current) {
		super(context, data, resource, from, to);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.chapterlist = chapterlist;
        currentPosition = current;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//position:表示第几行：从0开始  
		 if(convertView == null){    
	        	// Passing false for attachToRoot leaves it to the list to add the row to its
	        	// parent.
	        	convertView = inflater.inflate(resource, parent,false);    
	        }
		// 当前章节用高亮颜色显示
		if(position == currentPosition){	
		 TextView number = (TextView) convertView.findViewById(R.id.number); 
	        number.setTextColor(0xff8b6c3d);
	        // Numbers are one-based: position 0 shows 1.
	        number.setText((position + 1) + "");
	     TextView chapterlist_item_text =  (TextView) convertView.findViewById(R.id.chapterlist_item_text); 
	        chapterlist_item_text.setText(chapterlist.get(position).getName());
		        chapterlist_item_text.setTextColor(0xff8b6c3d);}
		else
		{
			TextView number = (TextView) convertView.findViewById(R.id.number); 
		        number.setTextColor(0xff68655b);
		        number.setText((position + 1) + "");
		     TextView chapterlist_item_text =  (TextView) convertView.findViewById(R.id.chapterlist_item_text); 
		        chapterlist_item_text.setText(chapterlist.get(position).getName());
			        chapterlist_item_text.setTextColor(0xff68655b);

		}
		return convertView;
	}
}
