/*
 * Shows a course that a coach has pushed to the student, fetched by its plantId, and lets the
 * student accept or refuse it. onCreate and onNewIntent take plantId from the saved state or the
 * intent, then initData starts GetCourseDetialTask and initView binds the views and wraps dataList
 * in a DateListAdapter. When the fetch succeeds, the task parses the reply, splits the course
 * dates into dataList and posts to mHandler, which refreshes the list, resizes it and fills in the
 * coach name and description. Accept and refuse both run ConfirmTask, and actionType tells its
 * result which follow-up screen to open. Every progress dialog is pushed onto mProgressHudStack
 * and popped by dismissDialog when a task finishes.
 */
package com.lorrotec.students.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.notify.CourseDetailEntity;
import com.lorrotec.students.notify.PushClassEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCourseActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Raw reply of the latest detail fetch; it is written on the background thread and carried
	 * through saved instance state.
	 */
	private BasicResponse detailEntity;
	private PushNoticeService noticeService;
	/**
	 * Parsed course, set only in GetCourseDetialTask.onPostExecute; mHandler and every adapter row
	 * read it, and no row is drawn before then because dataList is empty until it is set.
	 */
	private CourseDetailEntity courseDetailEntity;

	/**
	 * One entry per dialog shown; each task's onPostExecute pops and dismisses the most recent
	 * one.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private String plantId;
	private PushClassEntity entity;
	public TextView tvTime; // 时间
	public TextView tvContent; // 内容
	public TextView tvMasterName; // 教练名称
	public ListView mListView;
	public LinearLayout btn_agree;
	public LinearLayout btn_refuse;
	private Handler mHandler;
	private DateListAdapter mAdapter;
	/**
	 * Shared with DateListAdapter, so clearing and refilling it here changes the list's rows once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Set in onClick before ConfirmTask starts and read in its onPostExecute to pick the success
	 * or failure screen.
	 */
	private int actionType = 0; // 响应按钮类型: 0 同意; 1 拒绝;
	private int status = 0;
	public TextView tv_title; // 标题
	public RelativeLayout rl_return; // 返回按钮
	public ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_course);

		// After recreation the fetched objects come back from the bundle, but initData still
		// fetches the course again using the restored plantId.
		if (savedInstanceState != null) {
			entity = (PushClassEntity) savedInstanceState.getSerializable("entity");
			detailEntity = (BasicResponse) savedInstanceState.getSerializable("detailEntity");
			courseDetailEntity = (CourseDetailEntity) savedInstanceState.getSerializable("courseDetailEntity");
			plantId = savedInstanceState.getString("plantId");
		} else {
			plantId = getIntent().getStringExtra("plantId");
		}

		// initData starts the fetch before initView has bound any views; this works because
		// onPostExecute is posted to the main thread and can only run after onCreate returns.
		initData();
		initView();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the new plantId; the whole
		// screen is then fetched and rebuilt for it.
		setIntent(intent);
		if (intent != null) {
			plantId = intent.getStringExtra("plantId");
			initData();
			initView();
		}

		super.onNewIntent(intent);
	}

	/**
	 * Gives the list a fixed height that fits every row by measuring each row view and adding the
	 * dividers between rows.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Three rows of 60 px with a 1 px divider give 180 + 1 × 2 = 182 px.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void initData() {

		noticeService = new PushNoticeServiceImpl();

		// The dialog is shown before the task starts; the task's onPostExecute dismisses it.
		mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
		new GetCourseDetialTask().execute(plantId, getToken());

		// A new Handler is created on every call and replaces the old one. It runs on the main
		// thread and ignores the message code, which is always 1001.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The adapter is refreshed first so the height calculation below measures the new
				// rows.
				mAdapter.notifyDataSetChanged();
				setListViewHeight(mListView);
				tvMasterName.setText(courseDetailEntity.getMaster_name() + "");
				tvContent.setText(courseDetailEntity.getClass_desc() + "");
				super.handleMessage(msg);
			}
		};

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("entity", entity);
		outState.putSerializable("detailEntity", detailEntity);
		outState.putSerializable("courseDetailEntity", courseDetailEntity);
		outState.putString("plantId", plantId);
		super.onSaveInstanceState(outState);
	}

	private void initView() {

		TSFApplication.getInstance().clearNotification(MessageNotifyType.PUSHCOURSE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		tvTime = (TextView) findViewById(R.id.tv_push_calss_begin);
		tvContent = (TextView) findViewById(R.id.tv_push_calss_content);
		tvMasterName = (TextView) findViewById(R.id.tv_push_master_name);

		btn_agree = (LinearLayout) findViewById(R.id.ll_notify_agree);
		btn_refuse = (LinearLayout) findViewById(R.id.ll_notify_jujue);
		mListView = (ListView) findViewById(R.id.course_listview);
		mScrollView = (ScrollView) findViewById(R.id.push_coures_scrollview);

		btn_agree.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		// The list starts empty here and gets its rows when the detail fetch finishes.
		tv_title.setText(R.string.notify_push_notice_cours);

		mAdapter = new DateListAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		setListViewHeight(mListView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		// The server takes reply code 1 for accept and 2 for refuse, sent as plantId, code, token.
		case R.id.ll_notify_agree:
			mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
			actionType = 0;
			new ConfirmTask().execute(plantId, String.valueOf(1), getToken());
			break;
		case R.id.ll_notify_jujue:
			mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
			actionType = 1;
			new ConfirmTask().execute(plantId, String.valueOf(2), getToken());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PushCourseActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushCourseActivity");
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

	/**
	 * Sends the student's reply; a JSON parse failure returns null, which is reported as a network
	 * error.
	 */
	private class ConfirmTask extends AsyncTask<String, String, BasicResponse> {
		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				response = noticeService.replyOrder(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			// Code 0 means success: the chosen result screen is opened and this one closes;
			// otherwise the server message, or the network-error text for a null result, is shown.
			if (result != null && result.getCode() == 0) {
				if (actionType == 0) {
					Intent intent = new Intent(PushCourseActivity.this, OrderClassSuccsessActivity.class);
					intent.putExtra("desc", "您已成功接受教练安排课程");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (actionType == 1) {
					Intent intent = new Intent(PushCourseActivity.this, OrderClassFailureActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				Toast.makeText(getApplicationContext(), (result != null ? result.getMsg() : "网络异常") + "", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	private class GetCourseDetialTask extends AsyncTask<String, String, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared first, so that a reply that cannot be parsed returns null, not an earlier course.
			detailEntity = null;
			try {
				detailEntity = noticeService.getCoursesDetail(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return detailEntity;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			// A non-null reply with a nonzero code shows nothing to the user.
			if (result != null && result.getCode() == 0) {
				try {
					dataList.clear();
					courseDetailEntity = new CourseDetailEntity(new JSONObject(result.getData()));
					// Without a course date nothing is listed and mHandler is not signalled, so
					// the coach name and description stay unset.
					if (courseDetailEntity.getCourse_date() != null) {
						status = courseDetailEntity.getStatus();
						// The reply buttons are shown only for status 0; for any other status
						// their visibility is left unchanged.
						if (status == 0) {
							btn_agree.setVisibility(View.VISIBLE);
							btn_refuse.setVisibility(View.VISIBLE);
						}
						// For example, "d1;d2;d3" becomes three rows, one per date.
						String[] data = courseDetailEntity.getCourse_date().split(";");
						for (String dateItem : data) {
							dataList.add(dateItem);
						}
						mHandler.sendEmptyMessage(1001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result == null) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Each row is one date string; it is combined with the shared begin and end times from
	 * courseDetailEntity.
	 */
	private class DateListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<String> mList;
		private Context mContext;
		private TextView tvBeginTime;
		private TextView tvEndTime;

		public DateListAdapter(Context context, ArrayList<String> list) {
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row has id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_course_date, null);
			}
			// 每次都从当前行的View中查找, 以免复用的View写到别的行上
			tvBeginTime = (TextView) convertView.findViewById(R.id.tv_push_calss_begin);
			tvEndTime = (TextView) convertView.findViewById(R.id.tv_push_calss_end);
			String data = mList.get(position);
			// For date "d1" and begin "08:00" the row reads "d1  08:00".
			tvBeginTime.setText(data + "  " + courseDetailEntity.getBegin());
			tvEndTime.setText(data + "  " + courseDetailEntity.getEnd());
			return convertView;
		}
	}

}
