/*
 * Shows a fixed result screen after a class arrangement is refused, reusing the success layout
 * with one of its views hidden. The return button and the back key both close it. A new intent
 * sent to the running instance only rebuilds the same fixed content.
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

public class OrderClassFailureActivity extends BaseActivtiy implements
		View.OnClickListener {

	public RelativeLayout rl_return;
	public TextView tv_result;
	public TextView tv_title;
	public TextView tvNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_class_success);
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		initView();
		super.onNewIntent(intent);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The view with id gone is hidden, so only the result and title show.
		tvNotice = (TextView) findViewById(R.id.gone);
		tvNotice.setVisibility(View.GONE);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_title.setText(R.string.notify_push_refuse_class);
		tv_result = (TextView) findViewById(R.id.tv_result);
		// The views are looked up and the listener set a second time. The title set here replaces
		// the earlier one, so notify_order_class_fail is the title shown.
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_result.setText("您已拒绝本次课程安排");
		tv_title.setText(R.string.notify_order_class_fail);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		// Page and session tracking; onPause ends both under the same name.
		MobclickAgent.onPageStart("OrderClassFailureActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("OrderClassFailureActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
