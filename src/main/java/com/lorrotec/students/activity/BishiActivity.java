/*
 * Written-exam menu. The course type comes from saved state or the launching intent and is saved
 * again when the state is saved. Tapping a vehicle pushes a loading HUD and runs MockExamTask,
 * which calls KaoshiService.loadImitateExam with the vehicle's exam type, "100" and the stored
 * token. On success the exam is written to the local database and ImitateExamActivity is started
 * with its identifiers and question count. Each finished task pops one HUD.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;

import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.ImitateExamEntity;
import com.lorrotec.students.response.ImitateExamResponse;
import com.lorrotec.students.service.KaoshiService;
import com.lorrotec.students.service.impl.KaoshiServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class BishiActivity extends BaseActivtiy implements View.OnClickListener {

	public RelativeLayout rl_wo;
	public RelativeLayout rl_return;

	public TextView tv_title;
	public LinearLayout ll_car;
	public LinearLayout ll_truck;
	public LinearLayout ll_passengercar;

	// Service
	public KaoshiService kaoshiService;
	public ImitateExamResponse response;
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	private DatabaseHelper helper = new DatabaseHelper(this);
	/**
	 * Course type; only TYPE_COURSE_KEMU1 and TYPE_COURSE_KEMU4 change which car exam is
	 * requested.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bishi);

		// A restored instance takes the type saved in onSaveInstanceState; a fresh start reads the
		// intent, falling back to TYPE_COURSE_KEMU1 when the extra is absent.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("TYPE");
		} else {
			Intent mIntent = getIntent();
			if (mIntent != null) {
				type = mIntent.getIntExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
			}
		}

		initView();
		initDate();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("BishiActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("BishiActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("TYPE", type);
		super.onSaveInstanceState(outState);
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(com.lorrotec.client.R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(com.lorrotec.client.R.id.rl_wo);
		ll_car = (LinearLayout) findViewById(com.lorrotec.client.R.id.ll_car);
		ll_truck = (LinearLayout) findViewById(com.lorrotec.client.R.id.ll_truck);
		ll_passengercar = (LinearLayout) findViewById(com.lorrotec.client.R.id.ll_passengercar);

		rl_return.setOnClickListener(this);
		rl_wo.setOnClickListener(this);
		ll_car.setOnClickListener(this);
		ll_truck.setOnClickListener(this);
		ll_passengercar.setOnClickListener(this);

		tv_title = (TextView) findViewById(com.lorrotec.client.R.id.tv_title);
	}

	public void initDate() {
		tv_title.setText(com.lorrotec.client.R.string.bishi_title);
		kaoshiService = new KaoshiServiceImpl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.lorrotec.client.R.id.rl_wo:
			// Selects the WO tab before MainActivity is brought forward. CLEAR_TOP closes the
			// activities above an existing MainActivity instead of stacking a new one, and this
			// screen finishes too.
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			finish();

			break;
		case com.lorrotec.client.R.id.rl_return:

			finish();

			break;
		case com.lorrotec.client.R.id.ll_car:

			mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
					null));
			// Course one maps to TYPE_CAR and course four to TYPE_CAR4; for any other type no exam
			// task is started.
			if (type == ImitateExamType.TYPE_COURSE_KEMU1) {
				new MockExamTask().execute(ImitateExamType.TYPE_CAR, "100",
						getToken());
			} else if (type == ImitateExamType.TYPE_COURSE_KEMU4) {
				new MockExamTask().execute(ImitateExamType.TYPE_CAR4, "100",
						getToken());
			}
			break;
		case com.lorrotec.client.R.id.ll_truck:

			mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
					null));
			// Truck and passenger-car requests use a fixed exam type, whatever the course type.
			new MockExamTask().execute(ImitateExamType.TYPE_TRUCK, "100",
					getToken());
			break;
		case com.lorrotec.client.R.id.ll_passengercar:

			mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
					null));
			new MockExamTask().execute(ImitateExamType.TYPE_PASSENGERCAR,
					"100", getToken());
			break;
		}

	}

	private class MockExamTask extends AsyncTask<String, Void, ImitateExamResponse> {
		@Override
		protected ImitateExamResponse doInBackground(String... args) {
			// response is a field: it is cleared first, so that a JSONException returns null and
			// not the exam of the previous load.
			response = null;
			try {
				response = kaoshiService.loadImitateExam(args[0], args[1],
						args[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ImitateExamResponse response) {
			// Code 0 is success. A non-null failure shows the server message. A null result, from
			// a JSONException or a null return from the service, shows a fixed network-error
			// toast.
			if (response != null && response.getCode() == 0) {
				ImitateExamEntity entity = response.getEntity();
				// The question count is passed as "size", along with the exam type, exam token,
				// expire and start times and course type, for ImitateExamActivity to read.
				int size = entity.getQuestionsList().size();
				// Saved through helper on the UI thread before ImitateExamActivity is started.
				kaoshiService.saveImitateExam(helper, entity);
				Intent intent = new Intent(BishiActivity.this,
						ImitateExamActivity.class);
				intent.putExtra("examType", entity.getExamType());
				intent.putExtra("examToken", entity.getExamToken());
				intent.putExtra("expireTime", entity.getExpireTime());
				intent.putExtra("startTime", entity.getStartTime());
				intent.putExtra("type", type);
				intent.putExtra("size", size);
				startActivity(intent);
			} else if (response != null) {
				ShowToast(response.getMsg());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	/**
	 * Closes the most recently pushed HUD; an empty stack is ignored.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
}
