package com.jaldarix.demo;

import android.graphics.drawable.LevelListDrawable;

/**
 * One set of menu items: item i is named names[i] and shows level i of the level-list drawable.
 */
public class MenuItemData {

	LevelListDrawable levelListDrawable;
	String[] names;
	int count;

	public MenuItemData(LevelListDrawable levelListDrawable, String[] names, int count) {
		this.levelListDrawable = levelListDrawable;
		this.names = names;
		this.count = count;
	}
}
