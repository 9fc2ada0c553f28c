/*
 * Splash screen that shows a launch image read from disk when one exists. After three seconds it
 * opens MainActivity and finishes itself, reporting page and session timing to Umeng meanwhile.
 */
package com.lorrotec.students.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.lorrotec.client.R;
import com.lorrotec.students.tools.ZgtBase;
import com.lorrotec.students.view.StretchyImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * @remark:广告页面
 */
public class AdviseActivity extends Activity {
	// 设置启动图片显示的时间
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	/** Posts the splash's delayed start of the next screen; emptied when the splash is destroyed. */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除activity的标题部分
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, which Android accepts only before content is set.
		setContentView(R.layout.activity_launch);
		Bitmap bm = ZgtBase.getDiskBitmap(ZgtBase.getPath());
		StretchyImageView im = (StretchyImageView) findViewById(R.id.lunche_image);
		// When no bitmap can be read, the image view keeps the layout's own background.
		if (bm != null) {
			BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
			im.setBackgroundDrawable(bd);
		}
		// 创建handler对象，设置延时运行，时间到后启动主界面
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(AdviseActivity.this,
						MainActivity.class);
				AdviseActivity.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back from the main screen
				// does not return here.
				AdviseActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onResume() {
		// 统计页面
		MobclickAgent.onPageStart("AdviseActivity");
		// Paired with onPause so that Umeng can measure the session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("AdviseActivity");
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
