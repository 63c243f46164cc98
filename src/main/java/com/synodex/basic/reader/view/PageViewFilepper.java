/*
 * A ViewFlipper subclass whose four overrides only delegate to the superclass, so it behaves
 * exactly like ViewFlipper while giving page views their own container type.
 */
package com.synodex.basic.reader.view;

import android.content.Context;
import android.widget.ViewFlipper;

public class PageViewFilepper extends ViewFlipper {
	
	public PageViewFilepper(Context context) {
		super(context);
	}
	
	@Override
	public boolean isFlipping() {
		return super.isFlipping();
	}
	
	@Override
	public void setFlipInterval(int milliseconds) {
		super.setFlipInterval(milliseconds);
	}
	
	@Override
	public void startFlipping() {
		super.startFlipping();
	}
	
	@Override
	public void stopFlipping() {
		super.stopFlipping();
	}
	
}
