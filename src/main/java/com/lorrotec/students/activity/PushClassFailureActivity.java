/*
 * Shows a fixed result page after a class is refused, reusing the success layout. initView hides
 * the view with id gone, sets the result text and the title, and makes the return area finish the
 * page. onNewIntent calls setIntent and then reruns initView, and both the back key and the return
 * area end in finish.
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
 * 拒绝上课成功页面
 */
public class PushClassFailureActivity extends BaseActivtiy implements
		View.OnClickListener {

	/** 标题 */
	public TextView tv_title;
	/** 显示结果 */
	public TextView tv_result;
	/** 温馨提醒 */
	public TextView tvNotice;
	/** 返回 */
	public RelativeLayout rl_return;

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
		// The layout's view with id gone is hidden, because this page borrows the success layout
		// but has no notice to show.
		tvNotice = (TextView) findViewById(R.id.gone);
		tvNotice.setVisibility(View.GONE);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_title.setText(R.string.notify_push_refuse_class);

		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_result.setText("您已拒绝本次课程");
		// Because this title is set last, it is the one the page shows.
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
		// quit finishes the page before super handles the back press.
		quit();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PushClassFailureActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushClassFailureActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
