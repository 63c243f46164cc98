package com.synodex.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.synodex.R;

/**
 * A TabHost that, once setOpenAnimation(true) is called, slides the tab contents when the current
 * tab changes: a higher tab comes in from the right and pushes the old one out to the left, a
 * lower tab the other way round.
 */
public class AnimationTabHost extends TabHost {

	private boolean openAnimation = false;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		int oldTab = getCurrentTab();
		// Only a change from one shown tab to another slides; the first tab shown does not.
		View oldView = openAnimation && oldTab >= 0 ? getCurrentView() : null;
		super.setCurrentTab(index);
		int newTab = getCurrentTab();
		if (!openAnimation || oldTab < 0 || newTab == oldTab) {
			return;
		}
		boolean forward = newTab > oldTab;
		if (oldView != null) {
			oldView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					forward ? R.anim.slide_out_left : R.anim.slide_out_right));
		}
		View newView = getCurrentView();
		if (newView != null) {
			newView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					forward ? R.anim.slide_in_right : R.anim.slide_in_left));
		}
	}
}
