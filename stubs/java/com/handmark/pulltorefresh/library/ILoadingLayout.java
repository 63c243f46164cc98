// Stand-in for the pull-to-refresh library's ILoadingLayout: the texts and colour of the
// header/footer that a pull shows. Own code, written from the app's calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown while the pull is still short of the release distance. */
	public void setPullLabel(CharSequence pullLabel);

	/** Shown once letting go would start a refresh. */
	public void setReleaseLabel(CharSequence releaseLabel);

	/** Shown from the release until onRefreshComplete. */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown as a second line under the label; null removes it. */
	public void setLastUpdatedLabel(CharSequence label);

	public void setTextColor(int color);
}
