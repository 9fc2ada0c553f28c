/*
 * Shows notification messages in a pull-to-refresh list that loads pages in the background through
 * UserService, using the fixed type and the user's token. A pull down reloads page 1 and replaces
 * the list under a new adapter; a pull up requests the next page and appends it. A tap sends a
 * mark-read request and opens a screen chosen by the message's op_type, passing the payload
 * MessageEntity parsed from info. mListData, mAdapter and pageindex change only on the main
 * thread.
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

/**
 * 师傅通知的消息列表
 */
public class MasterMessageFragment extends BaseActivtiy implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	
	private PullToRefreshListView mListView;
	private NotificationAdapter mAdapter;
	private UserService mUserService;
	private View contentView;
	/**
	 * onCreate pushes the only HUD here. dismissDialog pops one per finished list load, so later
	 * loads find the stack empty.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * 1-based page sent with each list request; page 1 replaces the list, and higher pages append
	 * to it.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	private BasicResponse response;
	private final int type = 3;
	/**
	 * A page-1 load swaps this reference for the response's list and wraps it in a new adapter;
	 * later pages append to that list in place.
	 */
	private ArrayList<MessageEntity> mListData= new ArrayList<MessageEntity>();
	private NotificationEntity basicResponse;
	/**
	 * Index into mListData of the last clicked row. SetReaderTask takes the row this names when
	 * the task is made.
	 */
	private int currentPosition =0;
	public int scrollPos;

	/**
	 * initView must run first because it assigns mListView and mAdapter, which the listeners and
	 * the first load's onPostExecute use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = this.getLayoutInflater().inflate(
				R.layout.fragment_message, null);
		setContentView(contentView);
		initView();
		mUserService = new UserServiceImpl();
		
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new ThisScrollListener());
		
		
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		 new GetNotifyListTask().execute(String.valueOf(pageindex),String.valueOf(pagesize),String.valueOf(type),getToken());
	}
	
	
	
	/**
	 * Builds 20 identical local placeholder messages, each marked read with type 1, without making
	 * any request.
	 */
	private ArrayList<MessageEntity> initData() {
		ArrayList<MessageEntity> message = new ArrayList<MessageEntity>();
		for(int i=0;i<20;i++){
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
		mListView =(PullToRefreshListView)contentView.findViewById(R.id.lvList);
		 mAdapter = new NotificationAdapter(this,mListData);
		 mListView.setAdapter(mAdapter);
		
	}



	/**
	 * Example: tapping the first message gives position 1, so currentPosition is 0. SetReaderTask
	 * is created before the switch, so it captures this row, and the screen opens without waiting
	 * for its reply.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a pull-to-refresh header at position 0
		currentPosition=position-1;
		 MessageEntity entity = mListData.get(currentPosition);
		 new SetReaderTask().execute(getToken(),String.valueOf(entity.getNotice_id()));
		 // The payload cases rely on MessageEntity's constructor having filled the field its
		 // op_type selects. PUSHCLASS and PUSHMAKE_UP_CLASSES both pass pushClassEntity, PUSHEXAM
		 // passes examEntity, and SYSTEM passes only the title and content.
		 switch (entity.getOp_type()) {
		case MessageNotifyType.SYSTEM:
			Intent mIntent = new Intent(this,MessageDetailActivity.class);
			mIntent.putExtra("title",entity.getTitle());
			mIntent.putExtra("content",entity.getContent());
			startActivity(mIntent);
			break;
			case MessageNotifyType.ORDERED:
			Intent oIntent = new Intent(this,OrderedActivity.class);
			// With these flags an already running copy of the screen is brought forward and the
			// screens above it are closed; the SYSTEM and PUSHEXAM cases start without them.
			oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(oIntent);
			break;
			case MessageNotifyType.PUSHCOURSE:
			Intent it = new Intent(this,PushCourseActivity.class);
			it.putExtra("plantId", entity.pushCourseEntity.getOrder_id());
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			break;
		case MessageNotifyType.PUSHCLASS:
			Intent pcIntent = new Intent(this,PushClassActivity.class);
            pcIntent.putExtra("entity", entity.pushClassEntity);
			pcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(pcIntent);
			break;
		case MessageNotifyType.PUSHMAKE_UP_CLASSES:
            Intent pIntent = new Intent(this,PushClassActivity.class);
            pIntent.putExtra("entity", entity.pushClassEntity);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pIntent);
			break;
		case MessageNotifyType.TESTPUSH:
			Intent cIntent = new Intent(this,TestPushActivity.class);
            TestPushEntity testPushEntity = entity.testPushEntity;
			cIntent.putExtra("money", String.valueOf(testPushEntity.getMoney()));
			cIntent.putExtra("master_name", testPushEntity.getMaster_name());
			cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(cIntent);
			break;
				case MessageNotifyType.PUSHEXAM:
				Intent peIntent = new Intent(this,PushExamActivity.class);
				peIntent.putExtra("entity",  entity.examEntity);
				startActivity(peIntent);
				
				break;
			default:
				break;
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// isHeaderShown tells a pull down from a pull up; Mode.BOTH enables both.
		if (refreshView.isHeaderShown()) {
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
					 DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
			 //设置安装刷新时间显示的文本
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageindex = 1;
			new  GetNotifyListTask().execute(String.valueOf(pageindex),String.valueOf(pagesize),String.valueOf(type),getToken());
		  } else {
			  // The index moves forward before the request. It stays there if the load returns
			  // nothing, and steps back if the load fails.
			  pageindex++;
			  new  GetNotifyListTask().execute(String.valueOf(pageindex),String.valueOf(pagesize),String.valueOf(type),getToken());
		  }
		
	}
	
	/**
	 * Pops and dismisses at most one HUD per call, and does nothing once the stack is empty.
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
	 * Params are page index, page size, type and token, in the order getMessageList takes them.
	 */
	private class GetNotifyListTask extends AsyncTask<String, Void, NotificationEntity>{

		@Override
		protected NotificationEntity doInBackground(String... params) {
			// The result goes into a field, cleared first so that on JSONException null is
			// returned, not the value from the previous call.
			basicResponse = null;
			try {
				basicResponse = mUserService.getMessageList(params[0],params[1],params[2],params[3]);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return basicResponse;
		}

		@Override
		protected void onPostExecute(NotificationEntity result) {
			if(result!=null){
				if(result.getCode()==0){
					// pageindex is read when the result arrives, not when the request went out, so
					// an overlapping pull down and pull up are handled by whichever value is
					// current then.
					if(pageindex==1){
						// A page-1 result without a list keeps the old rows but still rebuilds the
						// adapter over them.
						if(result.getList()!=null){
							mListData.clear();
							mListData = result.getList();
						}
						mAdapter = new NotificationAdapter(MasterMessageFragment.this,mListData);
						mListView.setAdapter(mAdapter);
					}else{
						if(result.getList()!=null){
							mListData.addAll(result.getList());
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			// Example: a pull up to page 3 that fails puts pageindex back to 2, so the next pull
			// up asks for page 3 again. A failed page 1 stays at 1.
			if((result==null || result.getCode()!=0) && pageindex>1){
				pageindex--;
			}
			// Set after every load, success or failure; the list shows it only while the adapter
			// has no rows.
			mListView.setEmptyView(contentView.findViewById(R.id.ll_null));
			mListView.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Params are the token, then the notice id. On code 0 the captured row is flagged read and
	 * redrawn; on any failure it stays unread with no message.
	 */
	private class SetReaderTask extends AsyncTask<String, Void, BasicResponse>{

		private final MessageEntity entity = mListData.get(currentPosition);

		@Override
		protected BasicResponse doInBackground(String... params) {
			response = null;
			try {
				response = mUserService.setReader(params[0],params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			if(result!=null){
				if(result.getCode()==0){
					entity.setIs_readed(1);
					mAdapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
		
	}
   /**
    * 滚动监听
    *
    */
	class ThisScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// The position is recorded only when scrolling stops.
			if (scrollState == SCROLL_STATE_IDLE) {
				scrollPos = mListView.getFirstVisiblePosition();
			}
		}

	}
}
