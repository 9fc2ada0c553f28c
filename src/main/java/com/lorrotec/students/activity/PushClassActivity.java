/*
 * Lets the user accept or decline a class offered through a push notification, showing the coach
 * name, time and description from a PushClassEntity. The entity comes from saved state when the
 * page is recreated, otherwise from the intent's "entity" extra; init must run before initView,
 * which reads it. Each choice shows a progress dialog, then ConfirmTask or RefuseClassTask sends
 * the class id and token in the background. On code 0 the page opens the success or refusal page
 * and finishes; otherwise it shows a toast and stays open. The PUSHCLASS notification is cleared
 * each time the entity is loaded.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.notify.PushClassEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

/**
 * 推送通知确认页
 */
public class PushClassActivity extends BaseActivtiy implements
		View.OnClickListener {

	/**
	 * Each click pushes one dialog, and each finished task pops one through dismissDialog.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	/**
	 * Must be non-null before initView or any click. It is stored with putSerializable, so
	 * PushClassEntity has to implement Serializable.
	 */
	private PushClassEntity entity;

	/** 标题 */
	public TextView tv_title;
	/** 返回 */
	public RelativeLayout rl_return;

	/** 培训时间 */
	public TextView tvTime;
	/** 上课内容 */
	public TextView tvContent;

	/** 师父姓名 */
	public TextView tvMasterName;
	/** 确认上课 */
	public LinearLayout btn_agree;
	/** 拒绝上课 */
	public LinearLayout btn_refuse;

	/**
	 * Recreated on every initView; the tasks read this field when they run in the background.
	 */
	private PushNoticeService noticeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushclass);
		init(savedInstanceState);
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		// initView follows init, so the texts show the same class that the buttons answer.
		init(null);
		initView();
		super.onNewIntent(intent);
	}

	private void init(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			// Saved state wins over the intent, so a recreated page shows the same class.
			entity = (PushClassEntity) savedInstanceState.getSerializable("entity");
		} else {
			entity = (PushClassEntity) getIntent().getSerializableExtra("entity");
		}
		TSFApplication.getInstance().clearNotification(MessageNotifyType.PUSHCLASS);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("entity", entity);
		super.onSaveInstanceState(outState);
	}

	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);

		tvTime = (TextView) findViewById(R.id.tv_push_calss_begin);
		tvContent = (TextView) findViewById(R.id.tv_push_calss_content);
		tvMasterName = (TextView) findViewById(R.id.tv_push_master_name);

		btn_agree = (LinearLayout) findViewById(R.id.ll_notify_agree);
		btn_refuse = (LinearLayout) findViewById(R.id.ll_notify_jujue);
		btn_agree.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);

		rl_return.setOnClickListener(this);

		// Appending "" turns each value, whatever its type, into a String; a null becomes the text
		// "null".
		tvMasterName.setText(entity.getM_name() + "");
		tvTime.setText(entity.getNow() + "");
		tvContent.setText(entity.getDesc() + "");
		noticeService = new PushNoticeServiceImpl();
		// The title follows the entity's type. PUSHCLASS and COURSESTART share the class-notice
		// title, PUSHMAKE_UP_CLASSES gets the make-up title, and any other type keeps the layout's
		// default title.
		switch (entity.getT()) {
		case MessageNotifyType.PUSHCLASS:
			tv_title.setText(R.string.notify_push_notice_class);
			break;
		case MessageNotifyType.COURSESTART:
			tv_title.setText(R.string.notify_push_notice_class);
			break;
		case MessageNotifyType.PUSHMAKE_UP_CLASSES:
			tv_title.setText(R.string.notify_push_notice_reclass);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.ll_notify_agree:
			mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
			// Both tasks get the class id as params[0] and the token as params[1], the order in
			// which confirmClass and refuseClass take them.
			new ConfirmTask().execute(String.valueOf(entity.getClass_id()), getToken());
			break;
		case R.id.ll_notify_jujue:
			mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
			new RefuseClassTask().execute(String.valueOf(entity.getClass_id()), getToken());
			break;
		default:
			break;
		}

	}

	// 确认上课
	private class ConfirmTask extends AsyncTask<String, String, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				response = noticeService.confirmClass(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			if (result != null && result.getCode() == 0) {
				// Only the description is passed on; the success page shows it after its fixed
				// prefix.
				Intent intent = new Intent(PushClassActivity.this, PushClassSuccsessActivity.class);
				intent.putExtra("desc", entity.getDesc());
				// CLEAR_TOP removes activities above an existing instance of the target in its
				// task; this page then finishes itself.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PushClassActivity.this.finish();
			} else {
				// On a non-zero code or an unreadable reply the page stays open, so the user can try
				// again.
				Toast.makeText(getApplicationContext(), (result != null ? result.getMsg() : "网络异常") + "", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

	// 拒绝上课
	private class RefuseClassTask extends AsyncTask<String, String, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			// A JSONException leaves this null, which onPostExecute turns into the network-error
			// toast.
			BasicResponse basicResponse = null;
			try {
				basicResponse = noticeService.refuseClass(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return basicResponse;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			if (result != null && result.getCode() == 0) {
				// The refusal page is given no extras; it shows only fixed text.
				Intent intent = new Intent(PushClassActivity.this, PushClassFailureActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				PushClassActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), (result != null ? result.getMsg() : "网络异常") + "", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PushClassActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushClassActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void dismissDialog() {
		// On an empty stack this does nothing.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (null != pHud) {
				pHud.dismiss();
			}
		}
	}

}
