/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), a UI library
 * that no registry serves: a small working replacement. The indicator at the top (header) or the
 * bottom (footer) of a pull-to-refresh view: hidden when idle, and while pulled or refreshing a
 * line saying what releasing does or is doing, with the last-updated label under it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean header;
	private final TextView stateView;
	private final TextView lastUpdatedView;

	LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		stateView = new TextView(context);
		lastUpdatedView = new TextView(context);
		lastUpdatedView.setVisibility(GONE);
		addView(stateView);
		addView(lastUpdatedView);
		setVisibility(GONE);
	}

	/** Shown while the finger pulls; releaseToRefresh tells whether letting go now refreshes. */
	void pull(boolean releaseToRefresh) {
		if (header) {
			stateView.setText(releaseToRefresh ? "松开刷新" : "下拉刷新");
		} else {
			stateView.setText(releaseToRefresh ? "松开加载更多" : "上拉加载更多");
		}
		setVisibility(VISIBLE);
	}

	void refreshing() {
		stateView.setText(header ? "正在刷新..." : "正在加载...");
		setVisibility(VISIBLE);
	}

	void reset() {
		setVisibility(GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedView.setText(label);
		lastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}
}
