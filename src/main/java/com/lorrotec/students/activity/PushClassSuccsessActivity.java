/*
 * Shows the page confirming that a class was accepted, with the class description passed in as
 * "desc". init takes desc from saved state when the page is recreated, otherwise from the intent,
 * then binds the views and fills the texts, so it must follow setContentView. onSaveInstanceState
 * keeps desc under the same key, and both the back key and the return area finish the page.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.umeng.analytics.MobclickAgent;

/**
 * 确认上课成功页面
 */
public class PushClassSuccsessActivity extends BaseActivtiy implements
		View.OnClickListener {

	/**
	 * Stays null if neither saved state nor the intent supplies it; the concatenation in init then
	 * shows "null" after the prefix.
	 */
	private String desc;
	/** 标题 */
	public TextView tv_title;
	/** 确认成功 */
	public TextView tv_result;
	/** 返回 */
	public RelativeLayout rl_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_class_success);
		init(savedInstanceState);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		// Passing null makes init read the intent that setIntent stored just before.
		init(null);
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("desc", desc);
		super.onSaveInstanceState(outState);
	}

	private void init(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			desc = savedInstanceState.getString("desc");
		} else {
			Intent mIntent = getIntent();
			if (null != mIntent) {
				desc = mIntent.getStringExtra("desc");
			}
		}
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		// For example, desc "Lesson 3" gives "您已成功参与Lesson 3".
		tv_result.setText("您已成功参与" + desc);
		tv_title.setText(R.string.notify_push_sure_succsess);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			quit();
			break;
		default:
			break;
		}
	}

	private void quit() {
		finish();
	}

	@Override
	public void onBackPressed() {
		quit();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PushClassSuccsessActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushClassSuccsessActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
