/*
 * Shows the page confirming a booking with a coach, with the phone number and coach name passed
 * in. From there the user can go back, open MainActivity on its "wo" tab, or cancel the booking.
 * init reads the two values from saved state when the page is recreated, otherwise from the
 * launching intent, then binds the views, so it must run after setContentView. Cancelling pushes a
 * progress dialog onto mProgressHudStack and runs CancelOrderTask off the main thread; its
 * onPostExecute pops that dialog, shows a toast and closes the page.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class OrderSuccsessActivity extends BaseActivtiy implements
		View.OnClickListener {

	/**
	 * Holds each progress dialog shown for a cancel request, and dismissDialog pops one per
	 * finished task; two quick taps push two dialogs, and each task closes one of them.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private String phone, master_name;
	private PushNoticeService mPushNoticeService;
	/**
	 * Written by CancelOrderTask on its background thread and returned from there; nothing else in
	 * this class reads it.
	 */
	private BasicResponse response;
	/** 标题 */
	public TextView tv_title;
	/** 显示结果 */
	public TextView tv_result;
	/** 返回 */
	public RelativeLayout rl_return, rl_wo;
	public Button btn_cancel;
	public TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_succsess);
		init(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent runs before init so init reads the new intent's phone and coach name; passing
		// null skips the saved-state branch.
		setIntent(intent);
		init(null);
		super.onNewIntent(intent);
	}

	private void init(Bundle savedInstanceState) {
		// Saved state takes precedence over the intent; if neither supplies master_name, the
		// string concatenation below shows "null" after the prefix.
		if (null != savedInstanceState) {
			phone = savedInstanceState.getString("phone");
			master_name = savedInstanceState.getString("master_name");
		} else {
			Intent intent = getIntent();
			if (null != intent) {
				phone = intent.getStringExtra("phone");
				master_name = intent.getStringExtra("master_name");
			}
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_result = (TextView) findViewById(R.id.tv_result);
		btn_cancel = (Button) findViewById(R.id.btn_order_cancel);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		tv_phone = (TextView) findViewById(R.id.tv_order_phone);

		rl_wo.setOnClickListener(this);

		rl_return.setOnClickListener(this);

		tv_title.setText(R.string.notify_ordered);

		btn_cancel.setOnClickListener(this);
		tv_phone.setText(phone);
		tv_result.setText("您已预约教练" + master_name);
		mPushNoticeService = new PushNoticeServiceImpl();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys init reads, so a recreated page shows the same phone and coach name.
		outState.putString("phone", phone);
		outState.putString("master_name", master_name);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			quit();
			break;
		case R.id.rl_wo:
			// The tab is set on MainActivity before it starts; CLEAR_TOP removes activities above
			// an existing MainActivity, and this page then finishes itself.
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_order_cancel:
			// The dialog is pushed before the task starts, so onPostExecute has one to pop.
			mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
			// getToken is read on the main thread and reaches the task as params[0].
			new CancelOrderTask().execute(getToken());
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
		MobclickAgent.onPageStart("OrderSuccsessActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("OrderSuccsessActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void dismissDialog() {
		// On an empty stack this does nothing, so an extra call is harmless.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (null != pHud) {
				pHud.dismiss();
			}
		}
	}

	private class CancelOrderTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			response = null;
			try {
				// The result goes into the activity field, cleared first, so on JSONException null
				// is returned.
				response = mPushNoticeService.cancelOrder(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			// A code of 0 means success; any other code shows the server's message, and a null
			// result shows the network-error text.
			if (result != null && result.getCode() == 0) {
				Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_LONG).show();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
			}
			// The page closes after every outcome; only the toast text differs.
			OrderSuccsessActivity.this.finish();
			super.onPostExecute(result);
		}
	}

}
