/*
 * Lists the user's collected articles in a pull-to-refresh list, loading them page by page with
 * GetCollectZhishiListTask and removing one with DeleteStoreTask. Header pulls and OK returns from
 * the detail screen reload page 1, and footer pulls fetch the next page and append it. Tapping a
 * row's collect view posts the row position through mHandler, which stores it in currentItem,
 * pushes a progress dialog and starts the delete. On success the entry is removed and a broadcast
 * announces it. Both tasks change views only in onPostExecute, on the main thread.
 */
package com.lorrotec.students.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.ZhiShiListEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ZhiShiListResponse;
import com.lorrotec.students.service.JiaoLianService;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.JiaoLianServiceImpl;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;

public class CollectZhishiActivity extends BaseActivtiy implements
		AdapterView.OnItemClickListener {

	/** 收藏知识列表控件 */
	private PullToRefreshListView mListView;

	private ZhishiAdapter mAdapter;
	/**
	 * Replaced by the response list on page 1 and appended to on later pages. The adapter holds
	 * this same object, so removals and appends here show up after notifyDataSetChanged.
	 */
	private ArrayList<ZhiShiListEntity> mDataArrays = new ArrayList<ZhiShiListEntity>();
	private LayoutInflater mInflater;
	private UserService mUserService;
	private Handler mHandler;
	private JiaoLianService jiaoLianService;

	/**
	 * Each delete pushes one dialog, and dismissDialog pops one when that task finishes.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	/**
	 * One-based page number sent with each list request.
	 */
	public int cur_page = 1;
	public int page_size = 10;
	public int totalcount = 1;
	// 当前删除知识的项

	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collect_zhishi);
		// Restored values replace the defaults before initData runs, so the first request asks for
		// the saved page. For example, if page 3 is restored, the first load requests page 3 and,
		// because no adapter exists yet, builds the list from that page alone.
		if (savedInstanceState != null) {
			cur_page = savedInstanceState.getInt("cur_page");
			page_size = savedInstanceState.getInt("page_size");
			totalcount = savedInstanceState.getInt("totalcount");
			currentItem = savedInstanceState.getInt("currentItem");
		}
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		// Both services must exist before any task runs, since doInBackground calls them.
		mUserService = new UserServiceImpl();
		jiaoLianService = new JiaoLianServiceImpl();

		// 获取收藏知识列表
		new GetCollectZhishiListTask()
				.execute(new String[] { "2", String.valueOf(cur_page),
						String.valueOf(page_size), getToken() });

		// msg.what carries the row position sent by the adapter's click listener. The dialog is
		// pushed before the task starts so that dismissDialog can pop it in onPostExecute.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				currentItem = msg.what;
				mProgressHudStack.add(ProgressHUD.show(
						CollectZhishiActivity.this, "正在加载...", true, false,
						null));
				new DeleteStoreTask().execute(new String[] { "2",
						mDataArrays.get(currentItem).getArticle_id() + "",
						getToken() });

			}
		};

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onCreate.
		outState.putInt("cur_page", cur_page);
		outState.putInt("page_size", page_size);
		outState.putInt("totalcount", totalcount);
		outState.putInt("currentItem", currentItem);
		super.onSaveInstanceState(outState);

	}

	private void initView() {
		mInflater = getLayoutInflater();
		mListView = (PullToRefreshListView) findViewById(R.id.zhishilist);
		// BOTH enables header and footer pulls, and onRefresh tells them apart with isHeaderShown.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setSelector(R.color.touming);
		mListView.setOnScrollListener(new ThisScrollListener());
		// 刷新的时候回调
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label;
						if (refreshView.isHeaderShown() || mAdapter == null) {
							// 下拉刷新
							// Update the LastUpdatedLabel
							label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							// The header label shows the current date and time of this reload.
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							// A header pull, or any pull before a list is shown, starts over from
							// page 1, and a footer pull advances cur_page by one.
							cur_page = 1;
							new GetCollectZhishiListTask()
									.execute(new String[] {
											"2",
											String.valueOf(cur_page),
											String.valueOf(page_size),
											getToken() });
						} else {
							// 上拉更多
							cur_page++;
							new GetCollectZhishiListTask()
									.execute(new String[] {
											"2",
											String.valueOf(cur_page),
											String.valueOf(page_size),
											getToken() });

						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting one maps the list position to an index in mDataArrays, so position 1 maps to
		// index 0.
		@SuppressWarnings("unused")
		ZhiShiListEntity entity = mDataArrays
				.get(position - 1);
		Intent intent = new Intent(this, ZhiShiDetailActivity.class);
		// The list goes through the Serializable overload of putExtra, so its entries must be
		// serializable too. The detail screen receives the whole list plus the starting index.
		intent.putExtra("arrays", mDataArrays);
		intent.putExtra("position", position - 1);
		// Request code 10 is the value onActivityResult checks.
		startActivityForResult(intent, 10);
	}

	/**
	 * 从详情页返回后，收藏或者取消知识，需要改变列表的状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 10 reloads from page 1, which rebuilds the adapter so that
		// changes made on the detail screen appear.
		if (resultCode == RESULT_OK && requestCode == 10){
			cur_page = 1;
			new GetCollectZhishiListTask()
					.execute(new String[] { "2", String.valueOf(cur_page),
							String.valueOf(page_size), getToken() });
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除收藏知识接口
	 */
	public class DeleteStoreTask extends
			AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Returns null when the call throws JSONException, and onPostExecute handles null like
			// a failed response.
			BasicResponse result = null;
			try {
				result = mUserService.deleteCollect(params[0], params[1],
						params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			if (result != null) {
				if (result.code == 0) {
					// Removal is by index, so it relies on currentItem still naming the row that
					// was tapped when this task started.
					mDataArrays.remove(currentItem);

					Intent intent = new Intent(
							"com.lorrotec.students.zhishi.delete.action");
					sendBroadcast(intent);

				} else {
					ShowToast("收藏失败,网络异常");
				}
			} else {
				ShowToast("收藏失败,网络异常");
			}
			// The adapter is refreshed and one dialog dismissed on every outcome, success or
			// failure.
			mAdapter.notifyDataSetChanged();

			dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * 获取收藏知识列表
	 */
	private class GetCollectZhishiListTask extends
			AsyncTask<String, Void, ZhiShiListResponse> {

		@Override
		protected ZhiShiListResponse doInBackground(String... params) {
			// On JSONException the result stays null, so onPostExecute changes only the empty view
			// and ends the refresh indicator.
			ZhiShiListResponse result = null;
			try {
				result = jiaoLianService.getStoreZhishiList(params[0],
						params[1], params[2], params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ZhiShiListResponse result) {
			if (result != null) {
				if (result.getCode() == 0) {
					// On page 1, or while no adapter exists yet (a page restored after recreation),
					// a new adapter is built around the returned list. Later pages add to that
					// same list object, which the adapter also holds, so notifyDataSetChanged is
					// enough.
					if (cur_page == 1 || mAdapter == null) {
						// If page 1 comes back with a null list, the old data and adapter are
						// kept.
						if (result.getList() != null) {
							mDataArrays = result.getList();
							mAdapter = new ZhishiAdapter(
									CollectZhishiActivity.this, mDataArrays);
							mListView.setAdapter(mAdapter);
						}
					} else {
						if (result.getList() != null) {
							mDataArrays.addAll(result.getList());
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			// The empty view is set after every response, so ll_null appears whenever the list
			// holds nothing.
			mListView.setEmptyView(findViewById(R.id.ll_null));
			// Ends the pull indicator whether or not the request succeeded.
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * 隐藏dialog
	 */
	private void dismissDialog() {
		// Popping only when the stack is non-empty keeps an extra call from throwing.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	/**
	 * Both callbacks are empty, so attaching this listener adds no behaviour.
	 */
	class ThisScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * 知识列表适配
	 */
	public class ZhishiAdapter extends BaseAdapter {
		/**
		 * Holds the views found once in an inflated row. It is stored as the row's tag so that
		 * recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView iv_collect;
			TextView tv_kemu_type;
			TextView tv_zhishi_title;
			TextView tv_zhishi_content;
		}

		private ArrayList<ZhiShiListEntity> array;
		private Context mContext = null;

		public ZhishiAdapter(Context context, ArrayList<ZhiShiListEntity> data) {
			mContext = context;
			array = data;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and onItemClick does not use the id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				// Inflates only when no recycled row is offered. Otherwise the cached holder is
				// reused.
				convertView = mInflater.inflate(R.layout.item_collect_zhishi,
						null);
				holder.iv_collect = (TextView) convertView
						.findViewById(R.id.iv_collect);
				holder.tv_kemu_type = (TextView) convertView
						.findViewById(R.id.tv_kemu_type);
				holder.tv_zhishi_title = (TextView) convertView
						.findViewById(R.id.tv_zhishi_title);
				holder.tv_zhishi_content = (TextView) convertView
						.findViewById(R.id.tv_zhishi_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ZhiShiListEntity item = array.get(position);
			holder.tv_kemu_type.setText(item.getSectionName());
			holder.tv_zhishi_title.setText(item.getTitle());
			holder.tv_zhishi_content.setText(item.getDescription());

			// A new listener is attached on each bind and captures this call's position. For
			// example, a recycled row now showing index 7 sends 7, which becomes msg.what in the
			// handler.
			holder.iv_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(position);
				}
			});

			return convertView;
		}

	}
}
