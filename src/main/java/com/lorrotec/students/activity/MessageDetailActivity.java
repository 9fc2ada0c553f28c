/*
 * Shows one notification's title and body, taken from the intent extras "title" and "content" or,
 * when there is no intent, from saved state.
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

public class MessageDetailActivity extends BaseActivtiy {
	private TextView tv_message_title;
	private TextView tv_message_content;
	private TextView tv_title;
	private RelativeLayout rl_return;
	private String title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail); 
		// Must run before initData, which writes into the TextViews that initView finds.
		initView();
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// With an intent present, the extras are used even on recreation and saved state is
		// ignored.
		if (intent != null) {
		 title = intent.getStringExtra("title");
		 content = intent.getStringExtra("content");
		}else{
			title=savedInstanceState.getString("title");
			content=savedInstanceState.getString("content");
		}
		tv_message_title.setText(title);
		tv_message_content.setText(content);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the shown title and body so they can be restored under the same keys.
		outState.putString("title", title);
		outState.putString("content", content);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The header always reads the notification-centre string, whatever message is shown.
		tv_title.setText(R.string.notification_center);
		tv_message_content = (TextView) findViewById(R.id.tv_message_content);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("MessageDetailActivity"); // 统计页面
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
