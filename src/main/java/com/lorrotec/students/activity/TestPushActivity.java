/*
 * Shows a pushed notice in which a coach asks the student to pay a make-up exam fee, built from
 * the "master_name" and "money" extras. init runs on create and again on every new intent, so a
 * repeat push refreshes the open screen. Each run first clears the TESTPUSH notification, and the
 * single button closes the screen.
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

public class TestPushActivity extends BaseActivtiy implements View.OnClickListener {

	public RelativeLayout rl_right;
	public TextView tv_title;
	public TextView tv_result;
	public Button know_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testpush);
		init();
	}
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		// The new intent is stored before init, so getIntent there returns the new extras.
		setIntent(intent);
		init();
		super.onNewIntent(intent);
	}
	
	private void init() {
		TSFApplication.getInstance().clearNotification(MessageNotifyType.TESTPUSH);
		tv_result = (TextView)findViewById(R.id.tv_result);
		tv_title = (TextView)findViewById(R.id.tv_title);
		know_btn = (Button)findViewById(R.id.know_btn);
		
		
		rl_right = (RelativeLayout)findViewById(R.id.rl_right);
		Intent intent = getIntent();
		// A missing extra is joined into the text as the word "null".
		String master_name = intent.getStringExtra("master_name");
		String money = intent.getStringExtra("money");
		tv_result.setText("教练"+master_name+"通知您缴纳补考费用"+money+"元");
		rl_right.setVisibility(View.GONE);
		tv_title.setText(R.string.notify_testpush);
		know_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.know_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("TestPushActivity");    
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("TestPushActivity"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
