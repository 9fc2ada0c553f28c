/*
 * Shows one pushed exam notice and lets the student accept it or ask for another time. The
 * PushExamEntity from the saved state or the intent supplies a schedule id, GetExamDetailTask
 * fetches the full entity off the main thread, and setValue fills the labels and, for status 0,
 * reveals the two buttons. Accepting runs ComfirmExamTask with action "1". Asking for another time
 * opens PushExamOthertimeActivity, and a result code 0 from it closes this screen. Each load or
 * submit pushes a ProgressHUD onto a stack, and its onPostExecute pops one through dismissDialog.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.notify.PushExamEntity;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class PushExamActivity extends BaseActivtiy implements View.OnClickListener {
	private View title_bar;
	private TextView tv_title, //标题
	        tv_exam_type, //类别
	        tv_exam_title,//题目
	        tv_exam_time,//时间
	        tv_exam_address;//地址
	private RelativeLayout rl_return;
	/**
	 * The notice as delivered; only its schedule id is used, to fetch the detail.
	 */
	private PushExamEntity entity;
	/**
	 * Written on the background thread by GetExamDetailTask and returned from there.
	 */
	private PushExamEntity basicResponse;
	private JSONObject jResponse;
	private UserService mUserService;
	//加载图标
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * The fetched detail. onClick reads its schedule id and title, so it must be set before either
	 * button is pressed.
	 */
	private PushExamEntity cEntity;
	private Button btn_exam_commit;
	private Button btn_exam_othertime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_notify);
		mUserService = new UserServiceImpl();
		// The bundle is checked first and the launching intent second, so the same "entity" key is
		// read on a fresh start and on a restore.
		if (savedInstanceState != null) {
			entity = (PushExamEntity) savedInstanceState.getSerializable("entity");
		} else {
			Intent intent = getIntent();
			entity = (PushExamEntity) intent.getSerializableExtra("entity");
		}
		init();

		// This HUD is popped by GetExamDetailTask.onPostExecute. The schedule id is turned into a
		// string because the task takes String parameters.
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		if (entity != null) {
			new GetExamDetailTask().execute(getToken(), entity.getSchedule_id() + "");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		// The new intent's entity is read and loaded as in onCreate; both buttons are hidden
		// again until setValue runs.
		entity = (PushExamEntity) intent.getSerializableExtra("entity");
		init();
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		if (entity != null) {
			new GetExamDetailTask().execute(getToken(), entity.getSchedule_id() + "");
		}
		super.onNewIntent(intent);
	}

	private void init() {
		// Clears the PUSHEXAM notifications once the notice is on screen; onNewIntent runs this
		// again for each new notice.
		TSFApplication.getInstance().clearNotification(MessageNotifyType.PUSHEXAM);
		title_bar = findViewById(R.id.title_bar);
		tv_title = (TextView) title_bar.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.wo_message));

		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		btn_exam_othertime = (Button) findViewById(R.id.btn_exam_othertime);
		btn_exam_othertime.setOnClickListener(this);
		// Both buttons start hidden and only setValue shows them, so neither can be pressed before
		// cEntity is set.
		btn_exam_othertime.setVisibility(View.GONE);
		btn_exam_commit = (Button) findViewById(R.id.btn_exam_commit);
		btn_exam_commit.setVisibility(View.GONE);
		btn_exam_commit.setOnClickListener(this);
		tv_exam_type = (TextView) findViewById(R.id.tv_exam_type);
		tv_exam_title = (TextView) findViewById(R.id.tv_exam_title);
		tv_exam_time = (TextView) findViewById(R.id.tv_exam_time);
		tv_exam_address = (TextView) findViewById(R.id.tv_exam_address);
	}

	private void setValue(PushExamEntity result) {
		cEntity = result;
		tv_exam_type.setText(result.getTitle());
		// Builds one sentence from school name, coach name, the fixed phrase and exam name, with
		// nothing placed between the two names.
		tv_exam_title.setText(result.getSchool_name() + result.getMaster_name()
		        + "教练通知您参加" + result.getExam_name() + "考试");
		tv_exam_time.setText(result.getBegin_time());
		tv_exam_address.setText(result.getAddress());
		// Any status other than 0 leaves both buttons hidden, so only the detail text is shown.
		if (result.getStatus() == 0) {
			btn_exam_othertime.setVisibility(View.VISIBLE);
			btn_exam_commit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the buttons and closes the screen; reached after a confirm accepted with code 0, or
	 * from onActivityResult.
	 */
	private void setVisibility() {
		btn_exam_othertime.setVisibility(View.GONE);
		btn_exam_commit.setVisibility(View.GONE);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exam_commit:
				// Parameters are token, schedule id, action and date. Action "1" accepts the exam,
				// so the date slot is empty; the reschedule screen uses the same slots with "2"
				// and a date.
				new ComfirmExamTask().execute(
				        getToken(),
				        cEntity.getSchedule_id() + "",
				        "1",
				        ""
				);
				break;
			case R.id.btn_exam_othertime:
				Intent gotoOtherTime = new Intent(PushExamActivity.this,
				        PushExamOthertimeActivity.class);
				gotoOtherTime.putExtra("title", cEntity.getTitle());
				gotoOtherTime.putExtra("schedule_id", cEntity.getSchedule_id() + "");
				// The result comes back in onActivityResult, which does not look at this request
				// code.
				startActivityForResult(gotoOtherTime, 0x111);
				break;
			case R.id.rl_return:

				finish();

				break;
			case R.id.ll_notify_know:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PushExamActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushExamActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Pops and dismisses the most recent HUD; an empty stack makes this a no-op, so an extra call
	 * is harmless.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		// PushExamOthertimeActivity sets the server code as its result, which is 0 on success. Any
		// result code 0 hides the buttons and finishes this screen.
		if (resultcode == 0) {
			setVisibility();
		}
	}

	private class ComfirmExamTask extends AsyncTask<String, Void, JSONObject> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected void onPreExecute() {
			// Pushed before the request starts and popped once in onPostExecute, so each submit
			// shows exactly one HUD.
			mProgressHudStack.add(ProgressHUD.show(PushExamActivity.this,
			        "正在提交...", true, false, null));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// Runs on the background thread. The four values are passed on in the order given
				// to execute: token, schedule id, action, date.
				jResponse = mUserService.confirmExamDtail(
				        params[0],
				        params[1],
				        params[2],
				        params[3]
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jResponse;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// Only code 0 counts as accepted. A null result or another code leaves the screen
				// and its buttons as they were for another try. A missing or non-integer "code"
				// throws JSONException, which is caught here.
				if (result != null && result.getInt("code") == 0) {
					setVisibility();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}

	private class GetExamDetailTask extends AsyncTask<String, Void, PushExamEntity> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected PushExamEntity doInBackground(String... params) {
			// Cleared first, so that a reply that cannot be parsed returns null, not an earlier
			// exam.
			basicResponse = null;
			try {
				basicResponse = mUserService.getExamDtail(
				        params[0],
				        params[1]
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return basicResponse;
		}

		@Override
		protected void onPostExecute(PushExamEntity result) {
			// A null detail leaves the labels empty and the buttons hidden, but the HUD is still
			// dismissed.
			if (result != null) {
				setValue(result);
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}

}
