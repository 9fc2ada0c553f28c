/*
 * Lets the student propose another exam date for a schedule passed in by PushExamActivity. The
 * title and schedule id come from the intent, or after recreation from the bundle written in
 * onSaveInstanceState. One TimePickerFragment, shared by the year, month and day buttons, writes
 * the picked date into all three labels. Confirm joins those labels into a year-month-day string
 * and sends it with action "2" through ComfirmExamTask. When the server answers code 0, the screen
 * sets that code as its result and finishes, and PushExamActivity reads it in onActivityResult.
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
import com.lorrotec.students.fragment.TimePickerFragment;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class PushExamOthertimeActivity extends BaseActivtiy implements View.OnClickListener {
	private TextView tv_title, tv_othertime_title;
	private Button btn_othertime_year, btn_othertime_month, btn_othertime_day,
	        btn_othertime_confirm;
	private RelativeLayout rl_return;
	/**
	 * Both are kept as strings: schedule_id arrives already converted by PushExamActivity and goes
	 * to the server as text.
	 */
	private String title, schedule_id;
	private UserService mUserService;
	private JSONObject jResponse;
	//加载图标
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * One picker for all three date buttons; init creates a new one each time it runs.
	 */
	private TimePickerFragment mYearFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved bundle takes precedence, so values written by onSaveInstanceState survive
		// recreation even if the intent changed.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			schedule_id = savedInstanceState.getString("schedule_id");
		} else {
			Intent intent = getIntent();
			title = intent.getStringExtra("title");
			schedule_id = intent.getStringExtra("schedule_id");
		}
		mUserService = new UserServiceImpl();
		setContentView(R.layout.activity_exam_notify_othertime);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Re-runs init, which rebinds the views, reapplies the stored title and builds a new
		// picker.
		setIntent(intent);
		init();
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the two strings so onCreate can restore them after the activity is recreated.
		outState.putString("title", title);
		outState.putString("schedule_id", schedule_id);
		super.onSaveInstanceState(outState);
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.wo_message));

		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_othertime_title = (TextView) findViewById(R.id.tv_othertime_title);
		tv_othertime_title.setText(title);
		btn_othertime_year = (Button) findViewById(R.id.btn_othertime_year);
		btn_othertime_year.setOnClickListener(this);
		btn_othertime_month = (Button) findViewById(R.id.btn_othertime_month);
		btn_othertime_month.setOnClickListener(this);
		btn_othertime_day = (Button) findViewById(R.id.btn_othertime_day);
		btn_othertime_day.setOnClickListener(this);
		btn_othertime_confirm = (Button) findViewById(R.id.btn_othertime_confirm);
		btn_othertime_confirm.setOnClickListener(this);

		mYearFragment = new TimePickerFragment();
		// The callback fills all three labels at once, whichever of the three buttons opened the
		// picker.
		mYearFragment.setOnDatePickerDismissListener(new TimePickerFragment.OnDatePickerDismissListener() {
			@Override
			public void getTime(int year, int month, int day) {

				// Concatenating with "" turns each int into text with no zero padding, so a month
				// of 3 shows "3".
				btn_othertime_year.setText(year + "");
				btn_othertime_month.setText(month + "");
				btn_othertime_day.setText(day + "");
			}
		});
	}

	/**
	 * Hides confirm once the server accepts, so it cannot be pressed again before finish takes
	 * effect.
	 */
	private void setVisibiliti() {
		btn_othertime_confirm.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_othertime_year:

				// The three buttons show the same fragment and differ only by tag.
				mYearFragment.show(getSupportFragmentManager(), "btn_othertime_year");
				break;
			case R.id.btn_othertime_month:

				mYearFragment.show(getSupportFragmentManager(), "btn_othertime_month");
				break;
			case R.id.btn_othertime_day:

				mYearFragment.show(getSupportFragmentManager(), "btn_othertime_day");
				break;
			case R.id.btn_othertime_confirm:
				// The date is read back from the three button labels, year-month-day joined by
				// "-", so a label never set by the picker sends its layout text. schedule_id + ""
				// sends "null" if no id was supplied.
				new ComfirmExamTask().execute(
				        getToken(),
				        schedule_id + "",
				        "2",
				        ((btn_othertime_year.getText() + "-")
				                + (btn_othertime_month.getText() + "-")
				                + (btn_othertime_day.getText()))
				);
				break;
			case R.id.rl_return:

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

	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	private class ComfirmExamTask extends AsyncTask<String, Void, JSONObject> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected void onPreExecute() {
			// Pushed before the request and popped in onPostExecute through dismissDialog.
			mProgressHudStack.add(ProgressHUD.show(PushExamOthertimeActivity.this,
			        "正在提交...", true, false, null));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// Runs off the main thread and passes token, schedule id, action "2" and the date,
				// in that order.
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
				// On code 0 the screen hides confirm, returns 0 as its result and finishes. A null
				// result or another code keeps the screen open so the date can be changed and sent
				// again.
				if (result != null && result.getInt("code") == 0) {
					setVisibiliti();
					setResult(result.getInt("code"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}
}
