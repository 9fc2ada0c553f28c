/*
 * Shows a splash screen and then hands off to one of three screens, finishing itself each time.
 * When Utils.getLoginNumber() equals LOGIN_NUMBER, it opens GuideActivity at once and sets no
 * layout. Otherwise it shows the launch layout and posts one delayed task on the shared handler.
 * That task opens AdviseActivity after SPLASH_DISPLAY_SHORT (800 ms) when Utils.isNeedShow() is
 * true, or MainActivity after SPLASH_DISPLAY_LENGHT (3000 ms). onDestroy empties that handler.
 */
package com.lorrotec.students.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.lorrotec.client.R;
import com.lorrotec.students.tools.Utils;
import com.umeng.analytics.MobclickAgent;

public class LauncheActivity extends Activity {
	/** 欢迎界面要等待的时间 **/
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	/**
	 * Delay before AdviseActivity opens, used instead of the 3000 ms one when Utils.isNeedShow()
	 * is true.
	 */
	private final int SPLASH_DISPLAY_SHORT = 800;
	private final int LOGIN_NUMBER = 1;
	/** Posts the splash's delayed start of the next screen; emptied when the splash is destroyed. */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is set, so this must come
		// before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 判断是否显示引导页
		int login_number = Utils.getLoginNumber();
		// A login number of 1 sends the user to the guide pages instead of the splash.
		if (login_number == LOGIN_NUMBER) {
			Intent mainIntent = new Intent(LauncheActivity.this,
					GuideActivity.class);
			LauncheActivity.this.startActivity(mainIntent);
			LauncheActivity.this.finish();
		} else {
			setContentView(R.layout.activity_launch);
			if (Utils.isNeedShow()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent mainIntent = new Intent(LauncheActivity.this,
								AdviseActivity.class);
						LauncheActivity.this.startActivity(mainIntent);
						LauncheActivity.this.finish();
					}
				}, SPLASH_DISPLAY_SHORT);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent mainIntent = new Intent(LauncheActivity.this,
								MainActivity.class);
						LauncheActivity.this.startActivity(mainIntent);
						LauncheActivity.this.finish();
					}
				}, SPLASH_DISPLAY_LENGHT);
			}

		}

	}
	

	@Override
	protected void onResume() {
		// Page timing is opened here and closed in onPause, so each visible stretch of the splash
		// is recorded under this page name.
		MobclickAgent.onPageStart("LauncheActivity"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("LauncheActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A splash destroyed before its delay (left with Back) starts no next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
