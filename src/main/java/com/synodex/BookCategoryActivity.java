/*
 * Shows a grid of book categories and opens the book list for the one tapped. onCreate loads the
 * category names and ids from two resource arrays, then attaches one shared click listener to the
 * 28 category views. The listener finds the tapped view's text in the name array and passes that
 * name, plus the id at the same index, to BookListActivity. onResume and onPause report the screen
 * to the Umeng analytics agent.
 */
package com.synodex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class BookCategoryActivity extends Activity {

	/**
	 * Category labels from resources; an entry's index is the key into categoryidarray, so both
	 * arrays must list categories in the same order.
	 */
	private String[] categorynamearray;
	/**
	 * Ids parallel to categorynamearray: categoryidarray[i] belongs to categorynamearray[i], so it
	 * needs at least as many entries or a match near the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] categoryidarray;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		categorynamearray = getResources().getStringArray(
				R.array.categorynamelist);
		categoryidarray = getResources().getIntArray(R.array.categoryidlist);

		// One listener serves every category view and tells them apart only by displayed text, so
		// each view's text must equal a name in the array exactly.
		View.OnClickListener onclicklister = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast holds because only the TextViews below get this listener.
				TextView tv = (TextView) v;
				String categoryname = tv.getText().toString();
				// Linear search over the names: if the tapped label is the third entry, i is 2 and
				// categoryidarray[2] is sent. A label matching no entry starts nothing, and break
				// stops at the first match if a name repeats.
				for (int i = 0, len = categorynamearray.length; i < len; i++) {
					if (categoryname.equals(categorynamearray[i])) {
						Intent intent = new Intent(BookCategoryActivity.this,
								BookListActivity.class);
						intent.putExtra("categoryname", categoryname);
						intent.putExtra("categoryid", categoryidarray[i]);
						startActivity(intent);
						break;
					}
				}

			}
		};
		// Views category1 through category28 must all exist in the category layout, since a null
		// from findViewById would make setOnClickListener throw.
		TextView category1 = (TextView) findViewById(R.id.category1);
		category1.setOnClickListener(onclicklister);

		TextView category2 = (TextView) findViewById(R.id.category2);
		category2.setOnClickListener(onclicklister);

		TextView category3 = (TextView) findViewById(R.id.category3);
		category3.setOnClickListener(onclicklister);

		TextView category4 = (TextView) findViewById(R.id.category4);
		category4.setOnClickListener(onclicklister);

		TextView category5 = (TextView) findViewById(R.id.category5);
		category5.setOnClickListener(onclicklister);

		TextView category6 = (TextView) findViewById(R.id.category6);
		category6.setOnClickListener(onclicklister);

		TextView category7 = (TextView) findViewById(R.id.category7);
		category7.setOnClickListener(onclicklister);

		TextView category8 = (TextView) findViewById(R.id.category8);
		category8.setOnClickListener(onclicklister);

		TextView category9 = (TextView) findViewById(R.id.category9);
		category9.setOnClickListener(onclicklister);

		TextView category10 = (TextView) findViewById(R.id.category10);
		category10.setOnClickListener(onclicklister);

		TextView category11 = (TextView) findViewById(R.id.category11);
		category11.setOnClickListener(onclicklister);

		TextView category12 = (TextView) findViewById(R.id.category12);
		category12.setOnClickListener(onclicklister);

		TextView category13 = (TextView) findViewById(R.id.category13);
		category13.setOnClickListener(onclicklister);

		TextView category14 = (TextView) findViewById(R.id.category14);
		category14.setOnClickListener(onclicklister);

		TextView category15 = (TextView) findViewById(R.id.category15);
		category15.setOnClickListener(onclicklister);

		TextView category16 = (TextView) findViewById(R.id.category16);
		category16.setOnClickListener(onclicklister);

		TextView category17 = (TextView) findViewById(R.id.category17);
		category17.setOnClickListener(onclicklister);

		TextView category18 = (TextView) findViewById(R.id.category18);
		category18.setOnClickListener(onclicklister);

		TextView category19 = (TextView) findViewById(R.id.category19);
		category19.setOnClickListener(onclicklister);

		TextView category20 = (TextView) findViewById(R.id.category20);
		category20.setOnClickListener(onclicklister);

		TextView category21 = (TextView) findViewById(R.id.category21);
		category21.setOnClickListener(onclicklister);

		TextView category22 = (TextView) findViewById(R.id.category22);
		category22.setOnClickListener(onclicklister);

		TextView category23 = (TextView) findViewById(R.id.category23);
		category23.setOnClickListener(onclicklister);

		TextView category24 = (TextView) findViewById(R.id.category24);
		category24.setOnClickListener(onclicklister);

		TextView category25 = (TextView) findViewById(R.id.category25);
		category25.setOnClickListener(onclicklister);

		TextView category26 = (TextView) findViewById(R.id.category26);
		category26.setOnClickListener(onclicklister);

		TextView category27 = (TextView) findViewById(R.id.category27);
		category27.setOnClickListener(onclicklister);

		TextView category28 = (TextView) findViewById(R.id.category28);
		category28.setOnClickListener(onclicklister);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
		// time this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
