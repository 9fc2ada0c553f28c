/*
 * Shows a paged list of articles of one type, ten per page, and opens the detail screen for a
 * tapped row. initDate reads the type and requests page 0; pulling down resets cur_page to 0 and
 * reloads, and pulling up asks for the next page. GetZhiShiListTask shares cur_page, mDataArrays
 * and mAdapter with these handlers: a page-0 result replaces the list and adapter, and later pages
 * are appended. A tap passes the whole list and the tapped index to ZhiShiDetailActivity.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.adapter.ZhiShiListAdapter;
import com.lorrotec.students.entity.ZhiShiListEntity;
import com.lorrotec.students.response.ZhiShiListResponse;
import com.lorrotec.students.service.ZhiShiService;
import com.lorrotec.students.service.impl.ZhiShiServiceImpl;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.tools.ZhiShiType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;

/**
 * 知识列表
 * 
 */
public class ZhiShiListActivity extends BaseActivtiy implements View.OnClickListener {

	private TextView tv_title;
	public PullToRefreshListView lvList;
	public String type;
	private RelativeLayout rl_return;

	private List<ZhiShiListEntity> mDataArrays = new ArrayList<ZhiShiListEntity>();
	private ZhiShiListAdapter mAdapter;
	private ZhiShiService zhiShiService;
	/**
	 * Latest result of GetZhiShiListTask, written on the background thread.
	 */
	private ZhiShiListResponse response;

	/**
	 * Only initDate pushes a HUD, so the first result closes it and later refreshes find the stack
	 * empty.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	/**
	 * Zero-based index of the last requested page, sent with a page size of "10".
	 */
	public int cur_page;// 当前页数
	private ImageView iv_scroll_top;
	private TextView tv_titles = null;
	private TextView tv_content = null;
	private TextView tv_number = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhishi_list);
		initView();
		initDate();
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);

		lvList = (PullToRefreshListView) findViewById(R.id.zhishilist);
		iv_scroll_top = (ImageView) findViewById(R.id.iv_scroll_top);

		zhiShiService = new ZhiShiServiceImpl();

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Odd positions recolor the views with the left ids and even ones those with the
				// right ids, before the number badge is highlighted; only the tapped row's views
				// change, not the data.
				if (Utils.isOdd(position)) {
					tv_titles = (TextView) view.findViewById(R.id.tv_titel_left);
					tv_content = (TextView) view.findViewById(R.id.tv_description_left);
				} else {
					tv_titles = (TextView) view.findViewById(R.id.tv_titel_right);
					tv_content = (TextView) view.findViewById(R.id.tv_description_right);
				}
				tv_titles.setTextColor(Color.parseColor("#01BC8F"));
				tv_content.setTextColor(Color.parseColor("#01BC8F"));
				tv_number = (TextView) view.findViewById(R.id.tv_number);
				tv_number.setBackgroundResource(R.drawable.shape_active_circle);
				tv_number.setTextColor(Color.parseColor("#FFFFFF"));
				
				
				// The pull-to-refresh header takes index 0, so item position is data index position - 1.
				// For example, the first article is position 1 and index 0.
				ZhiShiListEntity entity = mDataArrays.get(position -1);
				
				Intent intent = new Intent(ZhiShiListActivity.this, ZhiShiDetailActivity.class);
				// The whole list goes along so that the detail screen can step between articles;
				// the cast needs the list's class to be Serializable.
				intent.putExtra("arrays", (Serializable) mDataArrays);
				intent.putExtra("position", position -1);
				startActivity(intent);
			}
		});

		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					// The pull-down label shows the current date and time in abbreviated form.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					cur_page = 0;
					new GetZhiShiListTask().execute(type, String.valueOf(cur_page), "10", getToken());
				} else {
					// The page is advanced before the request is made, once page 0 has loaded (the
					// adapter is made by its load); until then page 0 is asked for again.
					if (mAdapter != null) {
						++cur_page;
					}
					new GetZhiShiListTask().execute(type, String.valueOf(cur_page), "10", getToken());
				}
			}
		});
		// BOTH enables pull-down and pull-up, which the refresh listener tells apart with
		// isHeaderShown.
		lvList.setMode(PullToRefreshBase.Mode.BOTH);

		// 点击回到列表顶部
		iv_scroll_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the inner ListView to its first position, the top of the list.
				lvList.getRefreshableView().smoothScrollToPosition(0);
			}
		});
	}

	public void initDate() {
		type = getIntent().getStringExtra("type");
		tv_title.setText(ZhiShiType.getZhishiType(type));
		// Closed by the first list result, whether it succeeds or fails.
		mProgressHudStack.add(ProgressHUD.show(ZhiShiListActivity.this, "正在加载...", true, false, null));
		cur_page = 0;
		new GetZhiShiListTask().execute(type, String.valueOf(cur_page), "10", getToken());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Umeng page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("ZhiShiListActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ZhiShiListActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// ////////////////////------------网络请求Task-----------///////////////////////
	// 隐藏对话框
	private void dismissDialog() {
		// An empty stack is ignored, which is the case after the first load.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	// 获取知识列表的数据
	private class GetZhiShiListTask extends AsyncTask<String, Void, ZhiShiListResponse> {

		@Override
		protected ZhiShiListResponse doInBackground(String... params) {

			// The result is written to the response field as well as returned. The field is cleared
			// first, so that a JSONException returns null and not the previous page.
			response = null;
			try {
				response = zhiShiService.getZhiShiList(params[0], params[1], params[2], params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ZhiShiListResponse response) {

			if (response != null && response.getCode() == 0) {
				// For page 0, a null list keeps the current array, but a new adapter is still
				// built over it.
				if (cur_page == 0) {
					if (response.getList() != null) {
						mDataArrays = response.getList();
					}
					mAdapter = new ZhiShiListAdapter(ZhiShiListActivity.this, mDataArrays);
					lvList.setAdapter(mAdapter);
				} else {
					if (response.getList() != null) {
						mDataArrays.addAll(response.getList());
					}
					// mAdapter is set here because cur_page only rises above 0 once the page-0
					// adapter exists.
					mAdapter.notifyDataSetChanged();
				}
			} else if (cur_page > 0) {
				// The failed page is asked for again by the next pull.
				cur_page--;
			}
			// Ends the pull animation and closes any HUD on every outcome, success or failure.
			lvList.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	// ////////////////////------------网络请求Task-----------///////////////////////

}
