/*
 * Shows the error_content layout as the fourth tab's content.
 */
package com.synodex;

import android.app.Activity;
import android.os.Bundle;

public class MoreActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_content);
	}
}
