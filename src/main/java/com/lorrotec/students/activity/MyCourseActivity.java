/*
 * Shows a month calendar and the course list for one chosen day. onCreate wires the views, labels
 * the current month, then starts two background loads. The month result marks dates on the
 * calendar, and the day result fills the list. Tapping a date reloads only the day, while the
 * arrow buttons move the calendar one month and reload only the month. Every load pushes a
 * progress HUD onto a shared stack and every finished task pops one, so HUDs close in last-in
 * order rather than per task.
 */
package com.lorrotec.students.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.adapter.CoachScheduleAdpter;
import com.lorrotec.students.response.CourseListResponse;
import com.lorrotec.students.response.DayCourseResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.view.CalendarView;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.json.JSONException;

public class MyCourseActivity extends BaseActivtiy implements View.OnClickListener{

	private CalendarView calendar;
	public RelativeLayout rl_return;
	public TextView tv_title;
	private SlidingDrawer mSlidingDrawer;
	private TextView calendarCenter;
	private TextView mTxtCalendar;
	private ListView mListView;
	private CoachScheduleAdpter timeTableAdpter;
	public UserService userService;
	private ImageView mIvBefore;
	private ImageView mIvNext;
	public CourseListResponse response;
	/**
	 * Holds one HUD per running load. onPostExecute runs on the main thread only after the current
	 * callback returns, so each push happens before its matching pop.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private SimpleDateFormat format;
	/**
	 * Selected day sent with the day request; it is replaced on every date tap.
	 */
	private String day;
	public DayCourseResponse basicResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);

		initView();
		format = new SimpleDateFormat("yyyy-MM-dd");
		// getYearAndmonth is split at '-' and parts 0 and 1 are used as year and month, so its
		// result needs at least one '-'.
		String[] ya=calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
		day=calendar.getYearAndmonthAndDay();
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date startDate, Date endDate, Date downDate) {
				// The tapped date is reformatted with the yyyy-MM-dd pattern before the request,
				// so every later day request uses that shape.
				day=format.format(downDate);
				loadday();
			}
		});
		initData(ya[0],ya[1]);
		loadday();
	}

	@SuppressWarnings("unchecked")
	private void initData(String year, String month) {
		// Arguments are passed as year, month, token, the order GetMonthInfoTask reads from
		// params.
		new GetMonthInfoTask().execute(year,month,getToken());
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载中...", true, false,
				null));
	}
	
	@SuppressWarnings("unchecked")
	private void loadday(){
		new GetDayInfoTask().execute(day,getToken());
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载中...", true, false,
				null));
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		calendar=(CalendarView)findViewById(R.id.calendar);
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.sildingDrawer);
		calendarCenter=(TextView)findViewById(R.id.calendarCenter);
		mTxtCalendar = (TextView)findViewById(R.id.txt_title_calendar);
		mListView = (ListView) findViewById(R.id.contentText);
		mIvBefore = (ImageView) findViewById(R.id.iv_before);
		mIvNext = (ImageView) findViewById(R.id.iv_next);
		tv_title.setText(R.string.my_time);
		userService=new UserServiceImpl();
		mIvBefore.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
	}
	
	private class GetMonthInfoTask extends
			AsyncTask<String, Void, CourseListResponse> {

		@Override
		protected CourseListResponse doInBackground(String... params) {
			// Writes the activity field, so the last month result stays reachable after the task
			// ends; a JSONException leaves it null.
			response = null;
			try {
				response = userService.getMothCourse(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(CourseListResponse response) {
			// Only a non-null response with code 0 counts as success. A null result, such as a
			// failed parse, shows the network toast.
			if (response != null && response.code == 0) {
				calendar.setDates(response.getList());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	
	/**
	 * Closes the most recently shown HUD, whichever task finished; an empty stack or a null entry
	 * is skipped.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null)
				pHud.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mIvBefore) {
			// clickLeftMonth moves the calendar back and returns the new month as year-month text,
			// split as in onCreate. The selected day and its list are not reloaded.
			String[] ya=calendar.clickLeftMonth().split("-");
			calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			initData(ya[0],ya[1]);
		} else if (v == mIvNext) {
			String[] ya=calendar.clickRightMonth().split("-");
			calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			initData(ya[0],ya[1]);
		}
	}
	
	private class GetDayInfoTask extends
			AsyncTask<String, Void, DayCourseResponse> {

		@Override
		protected DayCourseResponse doInBackground(String... params) {
			basicResponse = null;
			try {
				// params are the day text, then the token, as loadday passes them.
				basicResponse = userService.getDayCourse(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return basicResponse;
		}

		@Override
		protected void onPostExecute(DayCourseResponse response) {
			if (response != null && response.code == 0) initData(response);
			else ShowToast("网络异常");
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	
	private void initData(DayCourseResponse dayResponse) {
		// A new adapter is built on every load, replacing the previous list contents.
		timeTableAdpter = new CoachScheduleAdpter(this, dayResponse.getList());
		mListView.setAdapter(timeTableAdpter);
		// A null or empty list picks title_calendar; any entries pick title_calendar1.
		if (dayResponse.getList() == null || dayResponse.getList().size() == 0)
			mTxtCalendar.setText(R.string.title_calendar);
		else
			mTxtCalendar.setText(R.string.title_calendar1);
	}
	
	@Override
	protected void onResume() {
		// Starts page tracking under a fixed name. onPause ends the same name, so both strings
		// must stay equal.
		MobclickAgent.onPageStart("JinChengActivity"); //统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("JinChengActivity");
		super.onPause();
	}
}
