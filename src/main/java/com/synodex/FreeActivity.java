/*
 * Shows the error_content layout and nothing else; it keeps no state of its own.
 */
package com.synodex;

import android.app.Activity;
import android.os.Bundle;

public class FreeActivity extends Activity {
	
	
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.error_content);
	   }
}
