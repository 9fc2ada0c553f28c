/*
 * Shows a class that has started, taken from a CourseStartEntity in the intent or the saved state,
 * with the coach's name, avatar, start time and description. The start and pause buttons run
 * StartAndStop; on success the static running flag flips, and each stop adds a row with the start
 * time, end time and duration to the list under the buttons. The finish button runs FinishTask,
 * which on success opens the comment screen for the same class id. Clicks push a progress dialog
 * onto mProgressHudStack and each task's onPostExecute pops one. The back key does nothing, so
 * this screen is left only through the task results.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.adapter.TimeshowAdapter;
import com.lorrotec.students.lazyloader.cache.RoundImageLoader;
import com.lorrotec.students.notify.CourseEndEntity;
import com.lorrotec.students.notify.CourseStartEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;

public class PushCourseStartActivity extends BaseActivtiy implements View.OnClickListener {

	private ListView lv_time;
	public TextView tvMasterName, tvTime, tvContent;
	private CourseStartEntity entity;
	private PushNoticeService noticeService;
	private BasicResponse finishResponse;
	public RelativeLayout rl_right;

	private RoundImageLoader roundAsyncBitmapLoader;
	public LinearLayout btn_finish;
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	public ImageView iv_avatar;

	private Button btn_pause, btn_start;

	private TimeshowAdapter tsAdapter;
	private ArrayList<String> list;
	/**
	 * Static, so its value is shared by every instance of this screen and lasts while the process
	 * lives; onDestroy sets it back to false.
	 */
	private static boolean running = false;
	/**
	 * Set from System.currentTimeMillis when the server accepts a start or a stop; addTime uses
	 * their difference.
	 */
	private long startTimeMillis, endTimeMillis;
	/**
	 * The "hh" pattern is a 12-hour field with no AM/PM marker, so 14:05 is shown as 02:05.
	 */
	private SimpleDateFormat sdf;

	private String startTime, endTime;

	/**
	 * Raw HashMap that no shown method reads or writes.
	 */
	private HashMap paramMap;

	public TextView tv_title; // 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_coursestart);

		initView(savedInstanceState);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		initView(null);
		super.onNewIntent(intent);
	}

	/**
	 * Called from both onCreate and onNewIntent: it reads the entity, binds the views, creates a
	 * new empty row list and starts the avatar load.
	 */
	private void initView(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			entity = (CourseStartEntity) savedInstanceState.getSerializable("entity");
		} else {
			entity = (CourseStartEntity) getIntent().getSerializableExtra("entity");
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tvMasterName = (TextView) findViewById(R.id.tv_push_master_name);
		tvTime = (TextView) findViewById(R.id.tv_push_counrses_begin);
		tvContent = (TextView) findViewById(R.id.tv_push_counrses_content);

		rl_right.setVisibility(View.GONE);
		tv_title.setText(R.string.notify_push_notice_class_now);
		btn_finish = (LinearLayout) findViewById(R.id.ll_notify_finish);
		btn_finish.setOnClickListener(this);

		// entity is used without a null check, so the intent or bundle must carry "entity".
		tvMasterName.setText("教练：" + entity.getM_name());
		tvTime.setText(entity.getBegin_time() + "");
		tvContent.setText(entity.getClass_desc() + "");

		noticeService = new PushNoticeServiceImpl();

		TSFApplication.getInstance().clearNotification(MessageNotifyType.COURSESTART);

		iv_avatar = (ImageView) findViewById(R.id.iv_master);
		btn_pause = (Button) findViewById(R.id.btn_pause);
		btn_pause.setOnClickListener(this);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
		lv_time = (ListView) findViewById(R.id.lv_time);
		list = new ArrayList<String>();
		sdf = new SimpleDateFormat("hh:mm");

		// The avatar is requested by the coach id and drawn with the shared rounded display
		// options.
		ImageLoader.getInstance().displayImage("http://api.coachapp.example/trainee/master/avatar?master_id=" + entity.getM_id(), iv_avatar,
				Utils.roundedOptions);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("entity", entity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// The dialog is pushed before the switch, so it is shown for every click, including clicks
		// that start no task.
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载中...", true, false, null));
		switch (v.getId()) {
		case R.id.btn_pause:
			// Pause sends "0" and is sent only while running; start sends "1" and is sent only
			// while stopped.
			if (running == true) {
				new StartAndStop().execute(entity.getClass_id() + "", "0", getToken());
			}

			break;
		case R.id.btn_start:
			if (running == false) {
				new StartAndStop().execute(entity.getClass_id() + "", "1", getToken());
			}
			break;
		case R.id.ll_notify_finish:
			new FinishTask().execute(entity.getClass_id() + "", getToken());
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	private void addTime() {
		// elapsedMillis is the elapsed time in milliseconds. For example, 10:00 to 10:30 gives 1800000.
		// parseInt throws if the gap exceeds Integer.MAX_VALUE ms (about 24.8 days).
		int elapsedMillis = Integer.parseInt(endTimeMillis - startTimeMillis + "");
		// Each row reads start - end, then the duration produced by Utils from the elapsed
		// milliseconds.
		list.add("练习时间：" + startTime + " - " + endTime + "/" + "练车时长：" + Utils.getTimeFromSecondnd(elapsedMillis));
	}

	// 初始化ListView展示列表信息
	private void initListAdapter() {

		// Each stop appends one row and then wraps the same list in a new adapter, so earlier rows
		// stay on screen.
		addTime();
		tsAdapter = new TimeshowAdapter(this, list);
		lv_time.setAdapter(tsAdapter);
	}

	/**
	 * Ends the class on the server; on success it opens the comment screen with a CourseEndEntity
	 * that carries only the class id.
	 */
	private class FinishTask extends AsyncTask<String, String, BasicResponse> {
		@Override
		protected void onPostExecute(BasicResponse result) {
			if (result != null && result.getCode() == 0) {
				Intent it = new Intent(PushCourseStartActivity.this, PushCommentActivity.class);
				CourseEndEntity entitys = new CourseEndEntity();
				entitys.setClass_id(entity.getClass_id());
				it.putExtra("entity", entitys);
				// setFlags replaces any flags the intent already had with just these two.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			} else {
				Toast.makeText(getApplicationContext(), (result != null ? result.getMsg() : "网络异常") + "", Toast.LENGTH_LONG).show();
			}
			dismissDialog();
			super.onPostExecute(result);
		}

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared first, so that a reply that cannot be parsed returns null, not an earlier one.
			finishResponse = null;
			try {
				finishResponse = noticeService.finishCourses(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return finishResponse;
		}
	}

	// 开始和暂停按钮
	private class StartAndStop extends AsyncTask<String, String, BasicResponse> {

		@Override
		protected void onPostExecute(BasicResponse result) {

			dismissDialog();
			// The buttons are swapped using running before it is flipped below. Reordering these
			// two blocks would invert the buttons.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
			} else if (result.getCode() == 0) {
				// While stopped, a successful start shows pause and hides start; while running, a
				// successful pause does the opposite.
				if (running == false) {
					btn_pause.setVisibility(View.VISIBLE);
					btn_start.setVisibility(View.GONE);
				} else if (running == true) {
					btn_pause.setVisibility(View.GONE);
					btn_start.setVisibility(View.VISIBLE);
				}
				// A start records the start time; a stop records the end time and adds the
				// interval row before running is cleared.
				if (running == false) {
					startTime = sdf.format(new Date());
					startTimeMillis = System.currentTimeMillis();
					running = true;
				} else {
					endTime = sdf.format(new Date());
					endTimeMillis = System.currentTimeMillis();
					initListAdapter();

					running = false;
				}
			} else if (result.getCode() == -127) {
				Toast.makeText(getApplicationContext(), result.getMsg() + "", Toast.LENGTH_LONG).show();

			} else if (result.getCode() == 210) {

				Toast.makeText(getApplicationContext(), result.getMsg() + "", Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Shares finishResponse with the other tasks and clears it first, so a parse failure
			// returns null.
			finishResponse = null;
			try {
				finishResponse = noticeService.starAndStop(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return finishResponse;
		}
	}

	/**
	 * Does the same work as FinishTask: it calls finishCourses and on success opens the comment
	 * screen for this class.
	 */
	private class GetMasterAvatar extends AsyncTask<String, String, BasicResponse> {
		@Override
		protected void onPostExecute(BasicResponse result) {
			if (result != null && result.getCode() == 0) {
				Intent it = new Intent(PushCourseStartActivity.this, PushCommentActivity.class);
				CourseEndEntity entitys = new CourseEndEntity();
				entitys.setClass_id(entity.getClass_id());
				it.putExtra("entity", entitys);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			} else {
				Toast.makeText(getApplicationContext(), (result != null ? result.getMsg() : "网络异常") + "", Toast.LENGTH_LONG).show();
			}
			dismissDialog();
			super.onPostExecute(result);
		}

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared first, so that a reply that cannot be parsed returns null, not an earlier one.
			finishResponse = null;
			try {
				finishResponse = noticeService.finishCourses(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return finishResponse;
		}
	}

	/**
	 * Pops only the most recent dialog, so one call dismisses at most one dialog.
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
	protected void onResume() {
		// The page name passed to the analytics agent must match the one passed in onPause so the
		// time spent on this screen is paired correctly.
		MobclickAgent.onPageStart("PushCourseStartActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushCourseStartActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
