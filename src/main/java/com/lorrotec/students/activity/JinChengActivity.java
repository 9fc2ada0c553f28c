/*
 * Shows a course timeline list fetched for the current token, loaded once on creation and again on
 * each pull-down refresh. initDate creates userService before the first GetTimeLineTask runs, and
 * refreshes use that same service. Each successful task replaces the list's adapter with a new
 * JinChengAdapter over the response list. A loading HUD is pushed only for the first load and
 * popped by dismissDialog when any task finishes.
 */
package com.lorrotec.students.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.adapter.JinChengAdapter;
import com.lorrotec.students.entity.TimeLineEntity;
import com.lorrotec.students.response.TimeLineResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;

public class JinChengActivity extends BaseActivtiy implements View.OnClickListener{
	
	/**
	 * 请求loading
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private PullToRefreshListView lvList;
	public TextView tv_title;
	public RelativeLayout rl_right;
	public UserService userService;
	public JinChengAdapter mAdapter;
	public List<TimeLineEntity> mDataArrays = new ArrayList<TimeLineEntity>();//全部数据;
	/**
	 * Written on the task's background thread; each run clears it first, so a JSONException yields
	 * null.
	 */
	public TimeLineResponse response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jincheng);
		initView();
		initDate();
	}
	
	public void initView(){
		rl_right =(RelativeLayout)findViewById(R.id.rl_right);
		rl_right.setVisibility(View.GONE);
		tv_title =(TextView)findViewById(R.id.tv_title);
		lvList = (PullToRefreshListView) findViewById(R.id.lvList);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> pRefreshBase) {
				// Acts only when the header is shown, that is a pull from the top; the label
				// records the refresh time as abbreviated date and time.
				if (pRefreshBase.isHeaderShown()) {
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					pRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					new GetTimeLineTask().execute(getToken());
				}
			}
		});
		// Only pull-from-start is enabled, matching the header check in the refresh listener.
		lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	public void initDate(){
		tv_title.setText(R.string.category_jincheng);
		userService =new UserServiceImpl();
		// A HUD is pushed only for this first load; refreshes rely on the list's own pull
		// indicator.
		mProgressHudStack.add(ProgressHUD.show(this,"正在加载...", true,
				false, null));
		new GetTimeLineTask().execute(getToken());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("JinChengActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("JinChengActivity");
		super.onPause();
	}
	
	/**
	 * 课程时间轴接口
	 */
	private class GetTimeLineTask extends
			AsyncTask<String, Void, TimeLineResponse> {

		@Override
		protected TimeLineResponse doInBackground(String... params) {
			response = null;
			try {
				response = userService.getTimeLineList(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(TimeLineResponse response) {
			// On null or a non-zero code the current rows stay; on success the adapter is rebuilt
			// rather than updated.
			if(response!=null&&response.getCode() == 0){
				mAdapter = new JinChengAdapter(JinChengActivity.this, response.getList());
				lvList.setAdapter(mAdapter);
			}
			// Runs in every case so the pull header retracts even after a failed load.
			lvList.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	
	/**
	 * 关闭dialog
	 */
	private void dismissDialog() {
		// A refresh finishing with no HUD stacked finds the stack empty and does nothing; if the
		// first load and a refresh overlap, whichever finishes first dismisses the only HUD.
		if (!mProgressHudStack.isEmpty()) {
			final ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

}
