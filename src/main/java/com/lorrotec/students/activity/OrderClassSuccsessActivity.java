/*
 * Shows the outcome of a class booking, using the message text passed in as the desc extra. init
 * takes the text from saved state when the activity is recreated and from the launching intent
 * otherwise. onSaveInstanceState writes it back under the same key. A new intent sent to the
 * running instance replaces the stored intent and re-runs init, so the new extra is shown.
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

public class OrderClassSuccsessActivity extends BaseActivtiy implements
		View.OnClickListener {

	public RelativeLayout rl_return;
	public TextView tv_result;
	public TextView tv_title;
	private String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_class_success);
		init(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must run before init because init reads getIntent; passing null makes init
		// skip saved state.
		setIntent(intent);
		init(null);
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the key init reads, so a recreated activity keeps the text without needing
		// the intent.
		outState.putString("desc", desc);
		super.onSaveInstanceState(outState);
	}

	private void init(Bundle savedInstanceState) {
		// Saved state takes priority over the intent. With neither, desc keeps its previous value,
		// which is null on first run.
		if (savedInstanceState != null) {
			desc = savedInstanceState.getString("desc");
		} else {
			Intent mIntent = getIntent();
			if (mIntent != null) {
				desc = mIntent.getStringExtra("desc");
			}
		}
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_result.setText(desc);
		tv_title.setText(R.string.notify_order_class_succsess);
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
		MobclickAgent.onPageStart("OrderClassSuccsessActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("OrderClassSuccsessActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
