package com.lorrotec.students.view;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of open screens, so that they can all be closed at once (logout, password
 * change).
 */
public class YKActivityManager {
	private static YKActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private YKActivityManager() {
	}

	public static synchronized YKActivityManager getInstance() {
		if (instance == null) {
			instance = new YKActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Finishes every screen added so far that is still open, and empties the stack. */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
