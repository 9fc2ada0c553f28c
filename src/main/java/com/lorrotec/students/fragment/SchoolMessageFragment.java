/*
 * Shows a pull-to-refresh list of notifications requested with type 2, ten per page. Tapping a
 * notification marks it read on the server and opens a screen chosen by its op type. onCreate
 * wires the list, pushes a progress HUD and loads page 1; onRefresh loads page 1 again on a pull
 * from the top or the next page on a pull from the bottom. GetNotifyListTask replaces mListData
 * for page 1 and appends to it otherwise, judged by pageindex as it stands when the task finishes.
 * onItemClick starts SetReaderTask, which flags its row read and redraws once the server returns
 * code 0.
 */
package com.lorrotec.students.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.activity.MessageDetailActivity;
import com.lorrotec.students.activity.OrderedActivity;
import com.lorrotec.students.activity.PushClassActivity;
import com.lorrotec.students.activity.PushCourseActivity;
import com.lorrotec.students.activity.PushExamActivity;
import com.lorrotec.students.activity.TestPushActivity;
import com.lorrotec.students.adapter.NotificationAdapter;
import com.lorrotec.students.entity.MessageEntity;
import com.lorrotec.students.entity.NotificationEntity;
import com.lorrotec.students.notify.TestPushEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.view.daliog.ProgressHUD;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;

public class SchoolMessageFragment extends BaseActivtiy implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView mListView;

	private NotificationAdapter mAdapter;

	private View contentView;

	/**
	 * Last list response, written on the background thread by GetNotifyListTask and returned from
	 * there.
	 */
	private NotificationEntity basicResponse;

	/**
	 * HUDs to close when a load finishes; only onCreate pushes one, so later loads find the stack
	 * empty and close nothing.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	/**
	 * One-based page number sent as the first request argument: set to 1 on a pull from the top,
	 * raised by one on a pull from the bottom, and lowered again if that later page fails.
	 */
	private int pageindex = 1;

	private int pagesize = 10;

	/**
	 * Sent as the third request argument; SystemMessageFragment sends 1 here instead.
	 */
	private final int type = 2;

	private UserService mUserService;

	/**
	 * Last mark-read response, written on the background thread by SetReaderTask.
	 */
	private BasicResponse response;

	/**
	 * Rows behind the adapter; a successful page-1 load swaps in the response's own list object
	 * rather than copying into this one.
	 */
	private ArrayList<MessageEntity> mListData = new ArrayList<MessageEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = this.getLayoutInflater().inflate(
				R.layout.fragment_message, null);
		setContentView(contentView);
		initView();
		mUserService = new UserServiceImpl();
		mListView.setOnItemClickListener(this);
		// BOTH allows pulls from the top and from the bottom, which onRefresh tells apart with
		// isHeaderShown.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView
				.setOnScrollListener(this.new ThisScrollListener());
		// Popped and dismissed by dismissDialog when this first load finishes.
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
				null));
		// Arguments are page index, page size, type and token, all as strings, in the order
		// getMessageList takes them.
		new GetNotifyListTask().execute(String.valueOf(pageindex),
				String.valueOf(pagesize), String.valueOf(type), getToken());

	}

	private ArrayList<MessageEntity> initData() {
		ArrayList<MessageEntity> message = new ArrayList<MessageEntity>();
		for (int i = 0; i < 20; i++) {
			MessageEntity entity = new MessageEntity();
			entity.setContent("没有更多消息");
			entity.setTitle("系统通知");
			entity.setIs_readed(1);
			entity.setType(1);
			entity.setCreate_time("2015-05-06");
			message.add(entity);
		}
		return message;
	}

	private void initView() {
		mListView = (PullToRefreshListView) contentView
				.findViewById(R.id.lvList);
		// Starts on the empty list so the view has an adapter before the first load replaces both.
		mAdapter = new NotificationAdapter(this, mListData);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Index in mListData of the last tapped row. SetReaderTask takes that row when it is made.
	 */
	private int currentPosition = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the pull-to-refresh header occupies position 0
		currentPosition = position - 1;
		// Example: tapping the first message gives position 1 and so index 0.
		MessageEntity entity = mListData.get(currentPosition);

		// The row is marked read for every op type, including ones the switch ignores, and the
		// request runs alongside the screen change.
		new SetReaderTask().execute(getToken(),
				String.valueOf(entity.getNotice_id()));
		Intent mIntent = null;
		// Each case opens a different screen; all but SYSTEM and PUSHEXAM add the NEW_TASK and
		// CLEAR_TOP flags, and an unmatched op type only marks the row read.
		switch (entity.getOp_type()) {
		case MessageNotifyType.SYSTEM:
			mIntent = new Intent(this, MessageDetailActivity.class);
			mIntent.putExtra("title", entity.getTitle());
			mIntent.putExtra("content", entity.getContent());
			startActivity(mIntent);
			break;

		case MessageNotifyType.TESTPUSH:
			Intent cIntent = new Intent(this, TestPushActivity.class);
			TestPushEntity testPushEntity = entity.testPushEntity;
			// The amount is passed as a string, not as a number.
			cIntent.putExtra("money", String.valueOf(testPushEntity.getMoney()));
			cIntent.putExtra("master_name", testPushEntity.getMaster_name());
			cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(cIntent);
			break;

		case MessageNotifyType.ORDERED:
			Intent oIntent = new Intent(this, OrderedActivity.class);
			oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(oIntent);
			break;

		// 方案推送
		case MessageNotifyType.PUSHCOURSE:
			Intent it = new Intent(this, PushCourseActivity.class);
			// The course entity's order id travels under the key "plantId".
			it.putExtra("plantId", entity.pushCourseEntity.getOrder_id());
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			break;

		// 班级推送
		case MessageNotifyType.PUSHCLASS:
			Intent pcIntent = new Intent(this, PushClassActivity.class);
			pcIntent.putExtra("entity", entity.pushClassEntity);
			pcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(pcIntent);
			break;

		// 班级推送
		case MessageNotifyType.PUSHMAKE_UP_CLASSES:
			// Same screen and same extra as PUSHCLASS, both read from pushClassEntity.
			Intent pIntent = new Intent(this, PushClassActivity.class);
			pIntent.putExtra("entity", entity.pushClassEntity);
			pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(pIntent);
			break;

		case MessageNotifyType.PUSHEXAM:
			Intent peIntent = new Intent(this, PushExamActivity.class);
			peIntent.putExtra("entity", entity.examEntity);
			startActivity(peIntent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// isHeaderShown is true for a pull from the top, which reloads from page 1 and stamps the
		// header with the current date and time.
		if (refreshView.isHeaderShown()) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageindex = 1;
			new GetNotifyListTask().execute(String.valueOf(pageindex),
					String.valueOf(pagesize), String.valueOf(type),
					getToken());
		} else {
			// Example: with page 1 shown, a pull from the bottom asks for page 2 with page size
			// 10.
			++pageindex;
			new GetNotifyListTask().execute(String.valueOf(pageindex),
					String.valueOf(pagesize), String.valueOf(type),
					getToken());
		}
	}

	private class GetNotifyListTask extends
			AsyncTask<String, Void, NotificationEntity> {

		@Override
		protected NotificationEntity doInBackground(String... params) {
			// Cleared first, so that on JSONException this returns null, not the previous response.
			basicResponse = null;
			try {
				basicResponse = mUserService.getMessageList(params[0],
						params[1], params[2], params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return basicResponse;
		}

		@Override
		protected void onPostExecute(NotificationEntity result) {
			// Success needs a non-null result with code 0; a failed page-1 load leaves the rows as
			// they are and shows no message.
			if (result != null && result.getCode() == 0) {

				// pageindex is read now, when the task finishes, not when the request was sent.
				if (pageindex == 1) {
					if (result.getList() != null) {
						// If the page-1 list is null, the old rows stay and are shown again under
						// a new adapter.
						mListData.clear();
						mListData = result.getList();
					}
					// A new adapter is needed because mListData may now point at a different list
					// object than the old adapter holds.
					mAdapter = new NotificationAdapter(SchoolMessageFragment.this, mListData);
					mListView.setAdapter(mAdapter);

				} else {
					if (result.getList() != null) {
						// Appending keeps the same list object, so notifying the existing adapter
						// is enough.
						mListData.addAll(result.getList());
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (pageindex > 1) {
				// A later page that failed is asked for again on the next pull.
				pageindex--;
			}
			// Set on every finish, success or not, so an empty list shows the ll_null view;
			// onRefreshComplete then hides the pull indicator.
			mListView.setEmptyView(contentView.findViewById(R.id.ll_null));
			mListView.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * Closes at most one HUD per call, the one pushed last.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	private class SetReaderTask extends
			AsyncTask<String, Void, BasicResponse> {

		/** The tapped row, taken when the task is made, so a later tap or reload does not move it. */
		private final MessageEntity entity = mListData.get(currentPosition);

		@Override
		protected BasicResponse doInBackground(String... params) {
			response = null;
			try {
				response = mUserService
						.setReader(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			// Only a code-0 answer flags the row; the flag goes on the entity the task took when
			// made, and notifyDataSetChanged redraws the list.
			if (result != null && result.getCode() == 0) {
				entity.setIs_readed(1);
				mAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * First visible list position, updated each time scrolling comes to rest.
	 */
	public int scrollPos;

	/**
	 * Only the idle scroll state is acted on; onScroll does nothing.
	 */
	class ThisScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				scrollPos = mListView.getFirstVisiblePosition();
			}
		}

	}
	
}
