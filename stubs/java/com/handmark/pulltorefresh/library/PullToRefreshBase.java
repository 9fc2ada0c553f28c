/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), a UI library
 * that no registry serves: a small working replacement. A vertical layout around one scrolling
 * view (the refreshable view). Pulling down while that view is at its top, or, in Mode.BOTH,
 * pulling up while it is at its bottom, shows the header or footer indicator; letting go after
 * pulling far enough enters the refreshing state and calls the OnRefreshListener, and
 * onRefreshComplete() leaves that state again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the refreshable view may be pulled. */
	public enum Mode {
		/** Pulling down at the top only. */
		PULL_FROM_START,
		/** Pulling down at the top and pulling up at the bottom. */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {

		/** Called when a pull was let go far enough; refreshView.isHeaderShown() tells which end. */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Finger travel per pixel of pull. */
	private static final float FRICTION = 2f;
	/** Pull needed before letting go refreshes. */
	private static final int REFRESH_DISTANCE_DP = 60;

	final LoadingLayout headerLayout;
	final LoadingLayout footerLayout;
	private final T refreshableView;
	private final int touchSlop;
	private final int refreshDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean dragging;
	private boolean pullFromStart;
	private float initialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Makes the scrolling view; called from the constructor, after headerLayout and footerLayout
	 * exist, so the subclass can place them.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** True while the header indicator is shown, that is during a pull down or its refresh. */
	public final boolean isHeaderShown() {
		return headerLayout.getVisibility() == VISIBLE;
	}

	/** Sets labels on the header and footer indicators together. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				headerLayout.setLastUpdatedLabel(label);
				footerLayout.setLastUpdatedLabel(label);
			}
		};
	}

	/** Ends the refreshing state and hides the indicator. */
	public final void onRefreshComplete() {
		refreshing = false;
		headerLayout.reset();
		footerLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			onPullMove(event.getY());
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child takes the touch, e.g. when the list is hidden behind its
			// empty view; a pull still starts here.
			initialY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			onPullMove(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (pullDistance(event.getY()) >= refreshDistance) {
					startRefreshing();
				} else {
					indicator().reset();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				indicator().reset();
			}
			return true;
		}
		return false;
	}

	private void onPullMove(float y) {
		if (!dragging && !refreshing) {
			float dy = y - initialY;
			if (dy > touchSlop && isReadyForPullStart()) {
				dragging = true;
				pullFromStart = true;
			} else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
				dragging = true;
				pullFromStart = false;
			}
		}
		if (dragging) {
			indicator().pull(pullDistance(y) >= refreshDistance);
		}
	}

	private int pullDistance(float y) {
		float travel = pullFromStart ? y - initialY : initialY - y;
		return (int) (Math.max(0f, travel) / FRICTION);
	}

	private LoadingLayout indicator() {
		return pullFromStart ? headerLayout : footerLayout;
	}

	private void startRefreshing() {
		refreshing = true;
		indicator().refreshing();
		onRefreshListener.onRefresh(this);
	}
}
