/*
 * Shows a fixed "booked" notice with the ordered title and one button that closes the page. init
 * clears the ORDERED notification through the application instance, binds the views and hides
 * rl_right. onNewIntent calls setIntent and then reruns init, so a repeated notification reuses
 * the page that is already open.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.tools.MessageNotifyType;
import com.umeng.analytics.MobclickAgent;

public class OrderedActivity extends BaseActivtiy implements
		View.OnClickListener {

	/** 标题 */
	public TextView tv_title;
	/** 知道了 */
	public Button know_btn;
	/** 返回 */
	public RelativeLayout rl_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordered);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		init();
		super.onNewIntent(intent);
	}

	private void init() {
		// Runs on every init, so the notification is cleared both on first launch and when a new
		// intent reaches the open page.
		TSFApplication.getInstance().clearNotification(MessageNotifyType.ORDERED);
		tv_title = (TextView) findViewById(R.id.tv_title);
		know_btn = (Button) findViewById(R.id.know_btn);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);

		Intent intent = getIntent();
		String master_name = intent.getStringExtra("master_name");

		// rl_right is hidden; know_btn is the only control this page wires up.
		rl_right.setVisibility(View.GONE);
		tv_title.setText(R.string.notify_ordered);

		know_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.know_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("OrderedActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("OrderedActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
