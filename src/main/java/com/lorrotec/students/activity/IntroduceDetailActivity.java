/*
 * Shows a title and body passed in the "title" and "content" extras under a fixed "关于我们" header,
 * with the top-bar return area closing the screen. initView must run before initData, which writes
 * into the views it finds; both strings are saved in onSaveInstanceState.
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

public class IntroduceDetailActivity extends BaseActivtiy {
	private String title, content;
	private TextView tv_title;
	private RelativeLayout rl_return;
	private TextView tv_message_content;
	private TextView tv_message_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initView();
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The intent is used whenever present; the saved state is read only when getIntent returns
		// null.
		if (intent != null) {
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
		} else {
			title = savedInstanceState.getString("title");
			content = savedInstanceState.getString("content");
		}
		tv_message_title.setText(title);
		tv_message_content.setText(content);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("title", title);
		outState.putString("content", content);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		// 设置页面标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
		tv_message_content = (TextView) findViewById(R.id.tv_message_content);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntroduceDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The analytics page name is "MessageDetailActivity", the same as in onPause, so start and
		// end events pair up.
		MobclickAgent.onPageStart("MessageDetailActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("MessageDetailActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
