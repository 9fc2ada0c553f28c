/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), a UI library
 * that no registry serves: a small working replacement. The indicator shown while a list is pulled
 * or refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shows label under the indicator's state text, e.g. the time of the last refresh. */
	void setLastUpdatedLabel(CharSequence label);
}
