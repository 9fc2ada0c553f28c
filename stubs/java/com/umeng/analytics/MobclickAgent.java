/*
 * Stand-in for the Umeng analytics service (com.umeng.analytics.MobclickAgent): a plain stand-in
 * that records nothing. The app only reports page and session events to it and never reads
 * anything back, so every call is accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setCatchUncaughtExceptions(boolean catchExceptions) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
