/*
 * Shows the about screen. On creation and on every resume, initDate pushes a loading HUD and
 * starts GetAboutTast, which fetches an AboutEntity from AboutService using the stored token and
 * app version. The result fills the phone number and version labels and pops one HUD. Taps on the
 * phone number open the dialer with that number; taps on the introduction open
 * IntroduceDetailActivity with its text.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;

import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.AboutEntity;
import com.lorrotec.students.service.AboutService;
import com.lorrotec.students.service.impl.AboutServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class AboutActivity extends BaseActivtiy implements View.OnClickListener {

	public TextView tv_title;
	private RelativeLayout rl_return;
	public AboutService aboutService;
	private TextView tvPhoneNumber, tvIntroduce;
	private TextView tvVersion;
	/**
	 * One HUD is pushed per started load and one is popped per finished load, so overlapping loads
	 * each close a dialog.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * Written by the background task and read by the click handlers; a click before any load
	 * completes works on a new empty entity.
	 */
	AboutEntity aboutEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initDate();
	}

	public void initView() {
		tv_title = (TextView) findViewById(com.lorrotec.client.R.id.tv_title);
		tv_title.setText("关于我们");
		rl_return = (RelativeLayout) findViewById(com.lorrotec.client.R.id.rl_return);
		rl_return.setOnClickListener(this);
		tvPhoneNumber = (TextView) findViewById(com.lorrotec.client.R.id.tv_about_phonenumber);
		tvPhoneNumber.setOnClickListener(this);
		tvIntroduce = (TextView) findViewById(com.lorrotec.client.R.id.tv_aboutintroduce);
		tvIntroduce.setOnClickListener(this);
		tvVersion = (TextView) findViewById(com.lorrotec.client.R.id.tv_about_version);

	}

	public void initDate() {

		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
				null));

		aboutService = new AboutServiceImpl();
		// Arguments go to AboutService.getAbout in this order: token, version name, then the fixed
		// "1".
		new GetAboutTast().execute(getToken(), getVersionName(), "1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.lorrotec.client.R.id.rl_return:
			finish();
			break;
		case com.lorrotec.client.R.id.tv_about_phonenumber:
			if (aboutEntity == null)
				aboutEntity = new AboutEntity();
			String _telephone = "";
			try {
				// Joins the first two dash-separated parts, e.g. "0571-1234567" gives
				// "05711234567". A number without a dash, or a null telephone, throws; the
				// exception is caught and the dialer opens with an empty number.
				_telephone = aboutEntity.getTelephone().split("-")[0]
						+ aboutEntity.getTelephone().split("-")[1];
			} catch (Exception e) {
			}
			Intent aintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ _telephone));
			aintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(aintent);
			break;
		case com.lorrotec.client.R.id.tv_aboutintroduce:
			if (aboutEntity == null)
				aboutEntity = new AboutEntity();
			Intent mIntent = new Intent(AboutActivity.this,
					IntroduceDetailActivity.class);
			mIntent.putExtra("title", "功能介绍");
			mIntent.putExtra("content", aboutEntity.getIntroduce_content());
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	class GetAboutTast extends AsyncTask<String, Integer, AboutEntity> {

		@Override
		protected AboutEntity doInBackground(String... params) {
			aboutEntity = aboutService.getAbout(params);
			return aboutEntity;
		}

		@Override
		protected void onPostExecute(AboutEntity result) {
			// Code 0 means success; any other code shows the server message; a null result shows
			// nothing. The HUD is dismissed in every case.
			if (result != null && result.getCode() == 0) {
				tvPhoneNumber.setText(result.getTelephone());
				tvVersion.setText("当前版本 " + getVersionName());
			} else if (result != null && result.getCode() != 0) {
				ShowToast(result.getMsg());
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// 统计页面
		MobclickAgent.onPageStart("WoActivity");
		initDate();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("WoActivity");
		super.onPause();
	}

	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
}
