/*
 * Shows the user's notifications in a pull-to-refresh list that can be pulled at either end, and
 * opens the screen matching each message's kind when one is tapped. GetNotifyListTask fetches one
 * page off the UI thread. A pull-down reloads page 1 and replaces the list; a pull-up requests the
 * next page and appends it. The page counter pageindex and the list mListData are shared between
 * the refresh handler and the task's result handler. A tap first sends a read mark through
 * SetReaderTask, which flips the tapped item to read once the server answers.
 */
package com.lorrotec.students.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class TotalMessageFragment extends BaseActivtiy implements
		OnItemClickListener, OnRefreshListener<ListView> {
	/**
	 * Inflated layout; the list and the empty-state view are both looked up through it.
	 */
	private View contentView;
	private PullToRefreshListView mListView;
	private NotificationAdapter mAdapter;
	/**
	 * Holds the loading dialog pushed in onCreate. dismissDialog pops it after the first load;
	 * later loads push nothing, so they find the stack empty and do nothing.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private UserService mUserService;
	/**
	 * Result slot shared by every GetNotifyListTask run, written on the background thread.
	 */
	private NotificationEntity basicResponse;
	private BasicResponse response;
	/**
	 * Page of the request in flight or last loaded, counted from 1: 1 means replace the list,
	 * anything higher means append.
	 */
	private int pageindex = 1;
	/**
	 * Items requested per page, sent as a string next to pageindex.
	 */
	private int pagesize = 10;
	private final int type = 0;
	private ArrayList<MessageEntity> mListData = new ArrayList<MessageEntity>();
	/**
	 * Index into mListData of the most recently tapped item. SetReaderTask takes that item when it
	 * is made, and marks it read when its reply arrives.
	 */
	private int currentPosition = 0;
	/**
	 * First visible list position, updated each time scrolling comes to rest.
	 */
	public int scrollPos;

	/**
	 * Sets up the list before the first load: listeners are attached and Mode.BOTH enables both
	 * pull-down and pull-up. Then a loading dialog is pushed and page 1 is requested. mUserService
	 * must be assigned before the task starts, because doInBackground uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.fragment_message,
				null);
		setContentView(contentView);
		initView();
		mUserService = new UserServiceImpl();
		mListView.setOnItemClickListener(this);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new ThisScrollListener());
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		// Arguments are page index, page size, a null third value and the token, passed to
		// getMessageList in that order.
		new GetNotifyListTask().execute(String.valueOf(pageindex),
				String.valueOf(pagesize), null, getToken());
	}

	/**
	 * Builds a list of 20 identical messages, each marked read with type 1 and a fixed title, text
	 * and date.
	 */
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

	/**
	 * Binds the list view to an adapter over mListData, which is still empty here; onPostExecute
	 * later fills it or swaps in a new adapter.
	 */
	private void initView() {
		mListView = (PullToRefreshListView) contentView
				.findViewById(R.id.lvList);
		mAdapter = new NotificationAdapter(this, mListData);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Sends the read mark first, then opens a screen chosen by the item's op_type. An op_type
	 * outside the listed cases opens nothing, but the read mark is still sent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list header occupies position 0
		currentPosition = position - 1;
		// currentPosition must be set before SetReaderTask is constructed, because that task's
		// field initializer reads this index to take the entity.
		MessageEntity entity = mListData.get(currentPosition);
		new SetReaderTask().execute(getToken(),
				String.valueOf(entity.getNotice_id()));
		switch (entity.getOp_type()) {
		case MessageNotifyType.SYSTEM:
			Intent mIntent = new Intent(this, MessageDetailActivity.class);
			mIntent.putExtra("title", entity.getTitle());
			mIntent.putExtra("content", entity.getContent());
			startActivity(mIntent);
			break;

		case MessageNotifyType.TESTPUSH:
			Intent cIntent = new Intent(this, TestPushActivity.class);
			// The extras come from the TestPushEntity stored on the message; money is sent as a
			// string.
			TestPushEntity testPushEntity = entity.testPushEntity;
			cIntent.putExtra("money",
					String.valueOf(testPushEntity.getMoney()));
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
		case MessageNotifyType.PUSHCOURSE:
			Intent it = new Intent(this, PushCourseActivity.class);
			it.putExtra("plantId", entity.pushCourseEntity.getOrder_id());
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			break;
		case MessageNotifyType.PUSHCLASS:
			Intent pcIntent = new Intent(this, PushClassActivity.class);
			pcIntent.putExtra("entity", entity.pushClassEntity);
			pcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(pcIntent);
			break;
		// Make-up class notices open the same screen with the same extra as ordinary class pushes.
		case MessageNotifyType.PUSHMAKE_UP_CLASSES:
			Intent pIntent = new Intent(this, PushClassActivity.class);
			pIntent.putExtra("entity", entity.pushClassEntity);
			pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(pIntent);
			break;
		// Unlike the other push screens, this one is started without the new-task and clear-top
		// flags.
		case MessageNotifyType.PUSHEXAM:
			Intent peIntent = new Intent(this, PushExamActivity.class);
			peIntent.putExtra("entity", entity.examEntity);
			startActivity(peIntent);

			break;
		default:
			break;
		}

	}

	/**
	 * A shown header means a pull-down: it stamps the current date and time as the last-updated
	 * label and reloads page 1. Otherwise it is a pull-up and the next page is fetched. For
	 * example, with pageindex at 2, the request is for page 3 with page size 10.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isHeaderShown()) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageindex = 1;
			new GetNotifyListTask().execute(String.valueOf(pageindex),
					String.valueOf(pagesize), null, getToken());
		} else {
			// Advanced before the request starts. onPostExecute reads the field when the reply
			// lands to decide between append and replace, and steps it back if the load failed.
			pageindex++;
			new GetNotifyListTask().execute(String.valueOf(pageindex),
					String.valueOf(pagesize), null, getToken());
		}
	}

	/**
	 * Pops and dismisses the most recent loading dialog; an empty stack is a no-op.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	/**
	 * Fetches one page off the UI thread. Back on the UI thread it merges the page into the list,
	 * then closes the refresh indicator and any loading dialog.
	 */
	private class GetNotifyListTask extends
			AsyncTask<String, Void, NotificationEntity> {

		@Override
		protected NotificationEntity doInBackground(String... params) {
			// The result goes into a shared field, cleared first so that if parsing throws, null is
			// returned rather than what an earlier call left there.
			basicResponse = null;
			try {
				basicResponse = mUserService.getMessageList(params[0],
						params[1], params[2], params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return basicResponse;
		}

		/**
		 * Success needs a non-null result with code 0. A JSONException in the background reaches
		 * here as null and is handled as a failure.
		 */
		@Override
		protected void onPostExecute(NotificationEntity result) {
			if (result != null && result.getCode() == 0) {
				// For page 1, mListData is pointed at the returned list, so a new adapter is built
				// over it and set. If the returned list is null, the old data stays and is
				// rebound.
				if (pageindex == 1) {
					if (result.getList() != null) {
						mListData.clear();
						mListData = result.getList();
					}

					mAdapter = new NotificationAdapter(
							TotalMessageFragment.this, mListData);
					mListView.setAdapter(mAdapter);
				} else {
					// Later pages are added to the end of the list the current adapter was given,
					// so only a change notification is needed.
					if (result.getList() != null) {
						mListData.addAll(result.getList());
					}

					mAdapter.notifyDataSetChanged();
				}
			} else {
				// A later page that failed is asked for again on the next pull.
				if (pageindex > 1) {
					pageindex--;
				}
				ShowToast("获取失败");
			}
			// Set after every load so that the ll_null view appears whenever the adapter holds no
			// items.
			mListView.setEmptyView(contentView.findViewById(R.id.ll_null));

			// Ends the pull-to-refresh indicator, whichever end was pulled.
			mListView.onRefreshComplete();
			dismissDialog();

			super.onPostExecute(result);
		}

	}

	/**
	 * Sends the read mark for one notice id with the token. On success it flips the captured
	 * entity to read and redraws the list.
	 */
	private class SetReaderTask extends AsyncTask<String, Void, BasicResponse> {

		/**
		 * Taken at construction on the UI thread, from the index onItemClick has just set.
		 */
		private final MessageEntity entity = mListData.get(currentPosition);

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared first so that a JSONException returns null rather than an earlier call's
			// response.
			response = null;
			try {
				response = mUserService.setReader(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			if (result != null && result.getCode() == 0) {
				// The item tapped when this task was made, even if another was tapped since.
				entity.setIs_readed(1);
				mAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Records where the list comes to rest; onScroll does nothing.
	 */
	class ThisScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the idle state updates scrollPos, so a fling reports where it stops, not the
			// positions it passes.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				scrollPos = mListView.getFirstVisiblePosition();
			}
		}
	}
}
