/*
 * Activity that only displays the error_content layout, with no other behavior.
 */
package com.synodex;

import android.app.Activity;
import android.os.Bundle;

public class BookFriendActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_content);
	}
}
