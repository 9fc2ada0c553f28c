/*
 * Knowledge hub page: a set of entries that each open a subject or list page with a type extra, a
 * message entry that requires a locally stored login, and a badge for unread notices. The badge
 * starts from the application's notice flag and is then toggled by broadcasts received while the
 * page is started. The stored user is read through the database helper on creation and again on
 * every restart, so a login made on another page is seen on return. Two list-loading tasks share
 * the response field and the progress stack and page their lists by cur_page3 and cur_page2.
 */
package com.lorrotec.students.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.adapter.ZhiShiListAdapter;
import com.lorrotec.students.entity.LoginUserEntity;
import com.lorrotec.students.entity.ZhiShiListEntity;
import com.lorrotec.students.response.ZhiShiListResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.ZhiShiService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.service.impl.ZhiShiServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.ZhiShiType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;

/**
 * <strong>知识页</strong>
 */
public class ZhiShiActivity extends BaseActivtiy implements View.OnClickListener {
	public TextView tv_title,tv_notice;
	public RelativeLayout rl_right;
	private ZhiShiListAdapter jiashi_mAdapter,jiazhao_mAdapter;
	/**
	 * Written by both tasks' doInBackground on background threads, then handed to onPostExecute.
	 */
	private ZhiShiListResponse response;
	/**
	 * Replaced when page 0 loads and appended to on later pages.
	 */
	private List<ZhiShiListEntity> jiazhao_mDataArrays = new ArrayList<ZhiShiListEntity>();
	private List<ZhiShiListEntity> jiashi_mDataArrays = new ArrayList<ZhiShiListEntity>();
	private ZhiShiService zhiShiService;
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	
	/**
	 * A value of 0 tells a task to start its list afresh; any other value makes it append.
	 */
	public  int cur_page2, cur_page3;
    static final int COLOR1 = Color.parseColor("#656565");  
    static final int COLOR2 = Color.parseColor("#01BC8F");
	public LinearLayout ll_cp1,ll_cp2,ll_cp3,ll_cp4,ll_cp_knowledge,ll_cp_new,
						ptll1,ptll2,ptll3;
	public UserService userService;
	public LoginUserEntity userEntity;
	private Cursor cursor;
	public TextView tv_jiashi,tv_bibei,tv_jiazhao;
	public ImageView iv_jiashi,iv_bibei,iv_jiazhao;
	
	// 数据库
	private DatabaseHelper helper = new DatabaseHelper(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhishi);
		initView();
		initDate();
	}
	
	/**
	 * A new receiver is registered on every start and unregistered in onStop, so registrations
	 * stay paired while the page is visible. The filter lists the "broadcast_notice" and
	 * "broadcast_unnotice" actions.
	 */
	@Override
	protected void onStart() {
		//注册广播
		receiver = new NoticeBroadcast();
		IntentFilter filter = new IntentFilter("com.lorrotec.students.broadcast_notice");
		filter.addAction("com.lorrotec.students.broadcast_unnotice");
		registerReceiver(receiver, filter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Matches the registration in onStart; onStop always follows a started onStart, so the
		// receiver is set here.
		unregisterReceiver(receiver);
		super.onStop();
	}
	private NoticeBroadcast receiver;
	/**
	 * Dynamically registered receivers run onReceive on the main thread by default, so the badge
	 * view can be changed directly.
	 */
	class NoticeBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			// The filter admits only the two notice actions, so action is one of them here.
			if(action.equals("com.lorrotec.students.broadcast_notice"))
			{
				tv_notice.setVisibility(View.VISIBLE);
			}else if(action.equals("com.lorrotec.students.broadcast_unnotice"))
			{
				tv_notice.setVisibility(View.GONE);
			}
		}
	}
	
	public void initView() {
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		
		ll_cp1 = (LinearLayout) findViewById(R.id.ll_cp1);
		ll_cp2 = (LinearLayout) findViewById(R.id.ll_cp2);
		ll_cp3 = (LinearLayout) findViewById(R.id.ll_cp3);
		ll_cp4 = (LinearLayout) findViewById(R.id.ll_cp4);
		ll_cp_new = (LinearLayout) findViewById(R.id.ll_cp_new);
		ll_cp_knowledge = (LinearLayout) findViewById(R.id.ll_cp_knowledge);
		ll_cp1.setOnClickListener(this);
		ll_cp2.setOnClickListener(this);
		ll_cp3.setOnClickListener(this);
		ll_cp4.setOnClickListener(this);
		ll_cp_knowledge.setOnClickListener(this);
		ll_cp_new.setOnClickListener(this);
		
		zhiShiService = new ZhiShiServiceImpl();
		
		
		//有新消息时显示提示
		if(TSFApplication.getInstance().notice==1){
			tv_notice.setVisibility(View.VISIBLE);
		}
	}

	public void initDate() {
		tv_title.setText(R.string.category_zhishi);
		
		initUserData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_right:
				// No stored user or a user without a token counts as logged out; otherwise the
				// badge is hidden before the notification center opens.
				if(userEntity==null||userEntity.getToken()==null){
					intent = new Intent(ZhiShiActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					tv_notice.setVisibility(View.GONE);
					intent = new Intent(ZhiShiActivity.this,NotificationCenterActivity.class);
					startActivity(intent);
				}
				break;
			// SubjectOneActivity entries pass the key "TYPE", while ZhiShiListActivity entries
			// below pass "type"; each target reads its own key.
			case R.id.ll_cp1:
				intent = new Intent(ZhiShiActivity.this,SubjectOneActivity.class);
				intent.putExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
				startActivity(intent);
				break;
			case R.id.ll_cp4:
				intent = new Intent(ZhiShiActivity.this,SubjectOneActivity.class);
				intent.putExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU4);
				startActivity(intent);
				break;
			case R.id.ll_cp2:
				intent = new Intent(ZhiShiActivity.this,ZhiShiListActivity.class);
				intent.putExtra("type", ZhiShiType.ZHISHI_KEMU2);
				startActivity(intent);
				break;
			case R.id.ll_cp3:
				intent = new Intent(ZhiShiActivity.this,ZhiShiListActivity.class);
				intent.putExtra("type", ZhiShiType.ZHISHI_KEMU3);
				startActivity(intent);
				break;
			case R.id.ll_cp_knowledge:
				intent = new Intent(ZhiShiActivity.this,ZhiShiListActivity.class);
				intent.putExtra("type", ZhiShiType.ZHISHI_JIASHI);
				startActivity(intent);
				break;
			case R.id.ll_cp_new:
				intent = new Intent(ZhiShiActivity.this,ZhiShiListActivity.class);
				intent.putExtra("type",ZhiShiType.ZHISHI_JIAZHAO);
				startActivity(intent);
				break;
		}
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rereading the user on restart picks up a login completed on LoginActivity.
		initUserData();
	}
	@Override
	protected void onResume() {
		// onPageStart here pairs with onPageEnd in onPause so the analytics library times each
		// visible span of the page.
		MobclickAgent.onPageStart("ZhiShiActivity");//统计页面
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ZhiShiActivity");
		super.onPause();
	}

	/**
	 * 读取本地登录用户
	 */
	public void initUserData() {
		userService = new UserServiceImpl();
		cursor = helper.query("student_login");
		// onClick treats a null result as logged out.
		userEntity = userService.getLocalUser(helper);
	}
	private class GetJSZhiShiListTask extends
			AsyncTask<String, Void, ZhiShiListResponse> {
		@Override
		protected ZhiShiListResponse doInBackground(String... params) {
			try {
				// If getZhiShiList throws, this empty response is returned instead of null, and
				// onPostExecute then goes by its code.
				response = new ZhiShiListResponse();
				// The four strings are passed to the service in the order given to execute.
				response = zhiShiService.getZhiShiList(params[0],params[1],params[2],params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ZhiShiListResponse response) {
			if (response != null && response.getCode() == 0) {
				// Page 0 replaces the list and builds a fresh adapter; later pages append to it
				// and notify that adapter, so a page-0 load must run first. For example, 10 items
				// on page 0 and 10 more on page 1 leave 20 items.
				if (cur_page3 == 0) {
					// A null list on page 0 keeps the previous list while a new adapter is still
					// built over it.
					if(response.getList()!=null){
						jiashi_mDataArrays = response.getList();
					}
					jiashi_mAdapter = new ZhiShiListAdapter(ZhiShiActivity.this, jiashi_mDataArrays);
				} else {
					if(response.getList()!=null){
						jiashi_mDataArrays.addAll(response.getList());
					}
					jiashi_mAdapter.notifyDataSetChanged();
				}
			}
			// The HUD is dismissed for every outcome, including failures.
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	private class GetJZZhiShiListTask extends
			AsyncTask<String, Void, ZhiShiListResponse> {
		@Override
		protected ZhiShiListResponse doInBackground(String... params) {
			try {
				response = new ZhiShiListResponse();
				response = zhiShiService.getZhiShiList(params[0],params[1],params[2],params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ZhiShiListResponse response) {
			if (response != null && response.getCode() == 0) {
				// Same paging rule as the other task, driven by cur_page2 and the second list.
				if (cur_page2 == 0) {
					if(response.getList()!=null){
						jiazhao_mDataArrays = response.getList();
					}
					jiazhao_mAdapter = new ZhiShiListAdapter(ZhiShiActivity.this, jiazhao_mDataArrays);
				} else {
					if(response.getList()!=null){
						jiazhao_mDataArrays.addAll(response.getList());
					}
					jiazhao_mAdapter.notifyDataSetChanged();
				}
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	
	/**
	 * Pops one HUD per finished task; if the stack is empty nothing happens.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null)
				pHud.dismiss();
		}
	}
}
