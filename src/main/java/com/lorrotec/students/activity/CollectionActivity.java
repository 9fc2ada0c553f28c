/*
 * Shows the user's saved items as three tabs, each hosting its own activity, and a count for each
 * tab above them. A row of layouts acts as the tab bar: clicks switch tabs with a sliding
 * animation, and the item's background shows the selection. On creation a background task fetches
 * the counts using the app token. It fills the labels, passes two extra counts to the exercise
 * tab's intent, and closes the progress dialog. Broadcasts from the tab activities then raise or
 * lower single counts, and all five counts are kept across instance-state saves.
 */
package com.lorrotec.students.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends TabActivity implements OnClickListener {
	/**
	 * Static, so it holds the host of the most recently created instance; setupIntent assigns it
	 * before any tab is added or switched.
	 */
	public static TabHost mTabHost;
	// 切换动画
	public HashMap<Integer, Integer> mAnimationItem = new HashMap<Integer, Integer>();
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	/**
	 * Starts at layout_message_all, which is position 1 and lower than any clickable item. So the
	 * first click, even on the already shown master item, counts as a change and slides left.
	 */
	int mCurTabId = R.id.layout_message_all;
	public Intent mMasterCollectionIntent;
	public Intent mXitiCollectionIntent;
	public Intent mZhishiCollectionIntent;
	public static String TAB_TAG_COLLECTION_MASTER = "master";
	public static String TAB_TAG_COLLECTION_XITI = "school";
	public static String TAB_TAG_COLLECTION_ZHISHI = "system";
	/**
	 * Stays "total" until setCurrentTabByTag first runs, even though the master tab is shown from
	 * the start.
	 */
	public static String currentTag = "total";
	public LinearLayout mMaster, mXiti, mZhishi;
	private NumberBroadcastReciver reciver;

	private TextView textview_master_number, textview_exercise_number, textview_zhishi_number;
	/**
	 * initData pushes the loading dialog here, and dismissDialog pops it when the fetch finishes.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	private UserService mUserService;
	/**
	 * These five counts are set by the server response, restored from saved state, and changed by
	 * one on each broadcast.
	 */
	private int masterNum = 0;
	private int questionNum = 0;
	private int articleNum = 0;
	private int kemu1Num = 0;
	private int kemu4Num = 0;

	public TextView tvTitle;
	public RelativeLayout rl_return;

	/**
	 * Fetches the counts off the main thread, then updates the UI in onPostExecute on the main
	 * thread.
	 */
	private class GetCollectNumberTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... para) {
			BasicResponse msResponse = null;

			try {

				// para[0] is the login token. A JSONException is caught here and yields null, so
				// onPostExecute shows no toast but still closes the dialog.
				msResponse = mUserService.getCollectNumber(para[0]);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return msResponse;
		}

		@Override
		protected void onPostExecute(BasicResponse resp) {

			// Code 0 means success. Any other code shows the server's message, and a null response
			// shows nothing.
			if (null != resp && resp.code == 0) {
				String data = resp.getData();
				try {
					JSONObject mainObject = new JSONObject(data);
					// When "list" is missing or null, the counts and labels keep their earlier
					// values.
					if (!mainObject.isNull("list")) {
						JSONObject node = new JSONObject(mainObject.getString("list"));
						// The keys are read in order, so a missing key throws midway. For example,
						// if kemu1Num is absent, the first three counts are updated but no label
						// is set, because setText comes after every read.
						masterNum = node.getInt("masterNum");
						questionNum = node.getInt("questionNum");
						articleNum = node.getInt("articleNum");
						kemu1Num = node.getInt("kemu1Num");
						kemu4Num = node.getInt("kemu4Num");

						textview_master_number.setText(masterNum + "");
						textview_exercise_number.setText(questionNum + "");
						textview_zhishi_number.setText(articleNum + "");
						
						// These extras go on the same Intent object the exercise tab was built
						// with in setupIntent.
						mXitiCollectionIntent.putExtra("kemu1Num", kemu1Num);
						mXitiCollectionIntent.putExtra("kemu4Num", kemu4Num);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (resp != null) {
				Toast.makeText(CollectionActivity.this, resp.msg, Toast.LENGTH_SHORT).show();
			}

			// Runs on every path (success, error code, null response or parse failure), so the
			// dialog always closes.
			dismissDialog();
			super.onPostExecute(resp);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collection);
		
		// This must run before prepareIntent and prepareView, yet the task's onPostExecute uses
		// their intent and labels. That works because onPostExecute is posted to the main thread
		// and cannot run until onCreate returns.
		initData(savedInstanceState);
		// 准备动画效果
		prepareAnim();
		// 准备Intent
		prepareIntent();
		// 设置Intent
		setupIntent();
		// Activity准备视图
		prepareView();
		// 设置动画
		prepareAnimationItem();
		
	}

	private void initData(Bundle savedInstanceState) {
		reciver = new NumberBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrotec.students.master.action");
		filter.addAction("com.lorrotec.students.exercise.delete.action");
		filter.addAction("com.lorrotec.students.exercise.add.action");
		filter.addAction("com.lorrotec.students.zhishi.delete.action");
		filter.addAction("com.lorrotec.students.zhishi.add.action");
		registerReceiver(reciver, filter);

		// Restored counts are not shown here: the labels get numbers only from the fetch or a
		// broadcast.
		if (savedInstanceState != null) {
			masterNum = savedInstanceState.getInt("masterNum");
			questionNum = savedInstanceState.getInt("questionNum");
			articleNum = savedInstanceState.getInt("articleNum");
			kemu1Num = savedInstanceState.getInt("kemu1Num");
			kemu4Num = savedInstanceState.getInt("kemu4Num");
		}

		mUserService = new UserServiceImpl();

		// The dialog shown here is closed only by dismissDialog at the end of the task.
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		new GetCollectNumberTask().execute(TSFApplication.getInstance().getToken());

	}

	private void prepareAnim() {
		// 初始化动画
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putInt("masterNum", masterNum);
		outState.putInt("questionNum", questionNum);
		outState.putInt("articleNum", articleNum);
		outState.putInt("kemu1Num", kemu1Num);
		outState.putInt("kemu4Num", kemu4Num);

		super.onSaveInstanceState(outState);

	}


	@Override
	protected void onDestroy() {
		if (reciver != null) {
			// Any failure to unregister is ignored so that onDestroy always reaches
			// super.onDestroy.
			try {
				unregisterReceiver(reciver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void prepareIntent() {
		mMasterCollectionIntent = new Intent(this, GuangChangActivity.class);
		// type 1 is the only extra given to the master tab's activity.
		mMasterCollectionIntent.putExtra("type", 1);
		mXitiCollectionIntent = new Intent(this, CollectExerciseActivity.class);
		mZhishiCollectionIntent = new Intent(this, CollectZhishiActivity.class);

	}

	private void setupIntent() {
		mTabHost = this.getTabHost();

		// Tabs are added in bar order, master, exercise, knowledge, at indexes 0 to 2. The first
		// one added becomes current, which matches prepareView marking the master item as
		// selected.
		mTabHost.addTab(buildTabSpec(TAB_TAG_COLLECTION_MASTER, R.string.category_guangchang, R.drawable.icon_2_n,
				mMasterCollectionIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_COLLECTION_XITI, R.string.category_wo, R.drawable.icon_4_n,
				mXitiCollectionIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_COLLECTION_ZHISHI, R.string.category_jincheng, R.drawable.icon_3_n,
				mZhishiCollectionIntent));
	}

	/**
	 * The tag added here is the key that setCurrentTabByTag later switches by.
	 */
	private TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private void prepareView() {
		textview_master_number = (TextView) findViewById(R.id.textview_master_number);
		textview_exercise_number = (TextView) findViewById(R.id.textview_exercise_number);
		textview_zhishi_number = (TextView) findViewById(R.id.textview_zhishi_number);

		// 给导航增加事件
		mMaster = (LinearLayout) findViewById(R.id.layout_message_master);
		// Each of the three items routes to onClick, which tells them apart by view id.
		mMaster.setOnClickListener(this);
		mXiti = (LinearLayout) findViewById(R.id.layout_message_school);
		mXiti.setOnClickListener(this);
		mZhishi = (LinearLayout) findViewById(R.id.layout_message_system);
		mZhishi.setOnClickListener(this);
		tvTitle= (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.my_collection);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		// The back area just finishes this activity, and onDestroy then unregisters the receiver.
		rl_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectionActivity.this.finish();
			}
		});

		// 默认选中广场的收藏
		mMaster.setBackgroundResource(R.drawable.tab_message_rect_bg);
	}

	/**
	 * Positions 1 to 4 follow the on-screen order, with layout_message_all lowest. Every id that
	 * can reach onClick is in this map.
	 */
	private void prepareAnimationItem() {
		// 保存动画的项
		mAnimationItem.put(R.id.layout_message_all, 1);
		mAnimationItem.put(R.id.layout_message_master, 2);
		mAnimationItem.put(R.id.layout_message_school, 3);
		mAnimationItem.put(R.id.layout_message_system, 4);
	}

	// 切换到指定的tab并更新导航背景
	public void setCurrentTabByTag(String tab) {
		// For a tag other than the three known ones, only the host switch and currentTag change,
		// while mCurTabId and the backgrounds stay as they were.
		mTabHost.setCurrentTabByTag(tab);
		currentTag = tab;
		if (tab.equals(TAB_TAG_COLLECTION_MASTER)) {
			mCurTabId = R.id.layout_message_master;
			mTabHost.setCurrentTabByTag(TAB_TAG_COLLECTION_MASTER);
			currentTag = TAB_TAG_COLLECTION_MASTER;
			mMaster.setBackgroundResource(R.drawable.tab_message_rect_bg);
			mXiti.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mZhishi.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
		}
		if (tab.equals(TAB_TAG_COLLECTION_XITI)) {
			mCurTabId = R.id.layout_message_school;
			mTabHost.setCurrentTabByTag(TAB_TAG_COLLECTION_XITI);
			currentTag = TAB_TAG_COLLECTION_XITI;
			mMaster.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mXiti.setBackgroundResource(R.drawable.tab_message_rect_bg);
			mZhishi.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
		}
		if (tab.equals(TAB_TAG_COLLECTION_ZHISHI)) {
			mCurTabId = R.id.layout_message_system;
			mTabHost.setCurrentTabByTag(TAB_TAG_COLLECTION_ZHISHI);
			currentTag = TAB_TAG_COLLECTION_ZHISHI;
			mMaster.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mXiti.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mZhishi.setBackgroundResource(R.drawable.tab_message_rect_bg);
		}
	}

	@Override
	public void onClick(View v) {
		// A click on the item already selected does nothing.
		if (mCurTabId != v.getId()) {
			// ADJUST ANIMATIONS
			int checkedId = v.getId();
			// Example: from the school item (3) to the master item (2), 3 < 2 is false, so
			// right_out and right_in play; from master (2) to system (4) they are left_out and
			// left_in.
			boolean moveLeft = mAnimationItem.get(mCurTabId) < mAnimationItem.get(checkedId) ? true : false;

			switch (checkedId) {
			case R.id.layout_message_master:
				if (moveLeft) {
					// getCurrentView is read before the switch for the outgoing animation and
					// again after it for the incoming one, so each animation lands on a different
					// view.
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				setCurrentTabByTag(TAB_TAG_COLLECTION_MASTER);
				mCurTabId = checkedId;
				if (moveLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;
			case R.id.layout_message_school:
				if (moveLeft) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				setCurrentTabByTag(TAB_TAG_COLLECTION_XITI);
				mCurTabId = checkedId;
				if (moveLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;
			case R.id.layout_message_system:
				if (moveLeft) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				setCurrentTabByTag(TAB_TAG_COLLECTION_ZHISHI);
				mCurTabId = checkedId;
				if (moveLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;
			}

		}

	}

	/**
	 * Pops only one dialog per call, and does nothing when the stack is empty.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	private class NumberBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action moves one count by exactly one, and the master count only goes down.
			// Counts are not clamped, so a delete while a count is 0 shows -1 until the next fetch
			// replaces it.
			if (intent.getAction().equals("com.lorrotec.students.master.action")) {
				textview_master_number.setText(String.valueOf(--masterNum));
			} else if (intent.getAction().equals("com.lorrotec.students.exercise.delete.action")) {
				textview_exercise_number.setText(String.valueOf(--questionNum));
			} else if (intent.getAction().equals("com.lorrotec.students.exercise.add.action")) {
				textview_exercise_number.setText(String.valueOf(++questionNum));
			} else if (intent.getAction().equals("com.lorrotec.students.zhishi.delete.action")) {
				textview_zhishi_number.setText(String.valueOf(--articleNum));
			} else if (intent.getAction().equals("com.lorrotec.students.zhishi.add.action")) {
				textview_zhishi_number.setText(String.valueOf(++articleNum));
			}
		}
	}

	@Override
	protected void onResume() {
		// Analytics session tracking is paired across onResume and onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
