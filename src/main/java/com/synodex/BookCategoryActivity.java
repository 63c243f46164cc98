package com.synodex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Category menu with 28 fixed labels. A tapped label is looked up by its text in the name array,
 * and the id at the same index is passed on, so both arrays must stay in the same order.
 */
public class BookCategoryActivity extends Activity {

	private String[] categorynamearray;
	private int[] categoryidarray;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		categorynamearray = getResources().getStringArray(
				R.array.categorynamelist);
		// Must have at least as many entries as the name array. A name at index i is sent with
		// categoryidarray[i].
		categoryidarray = getResources().getIntArray(R.array.categoryidlist);

		View.OnClickListener onclicklister = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast holds only because this listener is attached to the TextViews below and
				// nothing else.
				TextView tv = (TextView) v;
				String categoryname = tv.getText().toString();
				for (int i = 0, len = categorynamearray.length; i < len; i++) {
					// Matching uses the exact shown text. A label that equals no array entry opens
					// nothing. With duplicate names, the first index wins because of the break.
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
		// All 28 views share one listener. Adding a category needs a view here and a matching
		// entry in both arrays.
		TextView linearLayout1 = (TextView) findViewById(R.id.category1);
		linearLayout1.setOnClickListener(onclicklister);

		TextView linearLayout2 = (TextView) findViewById(R.id.category2);
		linearLayout2.setOnClickListener(onclicklister);

		TextView linearLayout3 = (TextView) findViewById(R.id.category3);
		linearLayout3.setOnClickListener(onclicklister);

		TextView linearLayout4 = (TextView) findViewById(R.id.category4);
		linearLayout4.setOnClickListener(onclicklister);

		TextView linearLayout5 = (TextView) findViewById(R.id.category5);
		linearLayout5.setOnClickListener(onclicklister);

		TextView linearLayout6 = (TextView) findViewById(R.id.category6);
		linearLayout6.setOnClickListener(onclicklister);

		TextView linearLayout7 = (TextView) findViewById(R.id.category7);
		linearLayout7.setOnClickListener(onclicklister);

		TextView linearLayout8 = (TextView) findViewById(R.id.category8);
		linearLayout8.setOnClickListener(onclicklister);

		TextView linearLayout9 = (TextView) findViewById(R.id.category9);
		linearLayout9.setOnClickListener(onclicklister);

		TextView linearLayout10 = (TextView) findViewById(R.id.category10);
		linearLayout10.setOnClickListener(onclicklister);

		TextView linearLayout11 = (TextView) findViewById(R.id.category11);
		linearLayout11.setOnClickListener(onclicklister);

		TextView linearLayout12 = (TextView) findViewById(R.id.category12);
		linearLayout12.setOnClickListener(onclicklister);

		TextView linearLayout13 = (TextView) findViewById(R.id.category13);
		linearLayout13.setOnClickListener(onclicklister);

		TextView linearLayout14 = (TextView) findViewById(R.id.category14);
		linearLayout14.setOnClickListener(onclicklister);

		TextView linearLayout15 = (TextView) findViewById(R.id.category15);
		linearLayout15.setOnClickListener(onclicklister);

		TextView linearLayout16 = (TextView) findViewById(R.id.category16);
		linearLayout16.setOnClickListener(onclicklister);

		TextView linearLayout17 = (TextView) findViewById(R.id.category17);
		linearLayout17.setOnClickListener(onclicklister);

		TextView linearLayout18 = (TextView) findViewById(R.id.category18);
		linearLayout18.setOnClickListener(onclicklister);

		TextView linearLayout19 = (TextView) findViewById(R.id.category19);
		linearLayout19.setOnClickListener(onclicklister);

		TextView linearLayout20 = (TextView) findViewById(R.id.category20);
		linearLayout20.setOnClickListener(onclicklister);

		TextView linearLayout21 = (TextView) findViewById(R.id.category21);
		linearLayout21.setOnClickListener(onclicklister);

		TextView linearLayout22 = (TextView) findViewById(R.id.category22);
		linearLayout22.setOnClickListener(onclicklister);

		TextView linearLayout23 = (TextView) findViewById(R.id.category23);
		linearLayout23.setOnClickListener(onclicklister);

		TextView linearLayout24 = (TextView) findViewById(R.id.category24);
		linearLayout24.setOnClickListener(onclicklister);

		TextView linearLayout25 = (TextView) findViewById(R.id.category25);
		linearLayout25.setOnClickListener(onclicklister);

		TextView linearLayout26 = (TextView) findViewById(R.id.category26);
		linearLayout26.setOnClickListener(onclicklister);

		TextView linearLayout27 = (TextView) findViewById(R.id.category27);
		linearLayout27.setOnClickListener(onclicklister);

		TextView linearLayout28 = (TextView) findViewById(R.id.category28);
		linearLayout28.setOnClickListener(onclicklister);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session is paired with onPause below. Each resume must be matched by a pause.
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
