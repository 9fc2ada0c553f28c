/*
 * Hosts four message lists as tabs of a TabActivity, each tab's content started from its own
 * intent, and uses four clickable layouts in place of the stock tab bar. onCreate builds the
 * animations and intents first, adds the tabs, then binds the layouts and fills the position map
 * that click handling reads. A click compares the positions of the current and chosen layouts to
 * pick a slide direction. It then animates the old tab view out, switches tabs through
 * setCurrentTabByTag (which also moves the highlight), and animates the new view in. The tab host
 * and current tag are static, so every instance of this activity shares them.
 */
package com.lorrotec.students.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.fragment.MasterMessageFragment;
import com.lorrotec.students.fragment.SchoolMessageFragment;
import com.lorrotec.students.fragment.SystemMessageFragment;
import com.lorrotec.students.fragment.TotalMessageFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NotificationCenterActivity extends TabActivity implements View.OnClickListener{

	/**
	 * Static and assigned in setupIntent, so it holds the host of the most recently created
	 * instance.
	 */
	public static TabHost mTabHost;
	
	public static String TAB_TAG_TOTAL = "total";
	public static String TAB_TAG_MASTER = "master";
	public static String TAB_TAG_SCHOOL = "school";
	public static String TAB_TAG_SYSTEM = "system";
	/**
	 * Starts at the total tab, which is added first and so is the one the host shows first.
	 */
	public static String currentTag = TAB_TAG_TOTAL;
	
	public LinearLayout mTotal,mMaster,mSchool,mSystem;
	public TextView tvTitle;
	public RelativeLayout rl_return;
	private Animation left_in,left_out,right_in,right_out;
	/**
	 * Maps each layout id to a position from 1 to 4; it is used only to compare positions when
	 * picking the slide direction.
	 */
	public HashMap<Integer, Integer> mAnimationItem = new HashMap<Integer, Integer>();
	//全部消息、导师消息、学校消息、系统消息
	public Intent mTotalMessageIntent,mMasterMessageIntent,mSchoolMessageIntent,mSystemMessageIntent;
	
	/**
	 * Id of the highlighted layout. It must start as the total layout to match the first tab and
	 * the highlight set in prepareView.
	 */
	int mCurTabId = R.id.layout_message_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		
		prepareAnim();
		// Intents must exist before setupIntent, which passes them as tab content.
		prepareIntent();
		setupIntent();
		prepareView();
		// The map is filled in onCreate, before any click can arrive, because onClick unboxes its
		// entries.
		prepareAnimationItem();
	}

	private void prepareAnim() {
		
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);;
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);;
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);;
	}
	
	private void prepareIntent() {
		mTotalMessageIntent = new Intent(this, TotalMessageFragment.class);
		mMasterMessageIntent = new Intent(this, MasterMessageFragment.class);
		mSchoolMessageIntent = new Intent(this, SchoolMessageFragment.class);
		mSystemMessageIntent = new Intent(this, SystemMessageFragment.class);
	}

	private void setupIntent() {
		mTabHost = this.getTabHost();
		
		// Tabs are added in the order total, master, school, system. The tag given here is what
		// setCurrentTabByTag later matches.
		mTabHost.addTab(buildTabSpec(TAB_TAG_TOTAL, R.string.category_zhishi,
				R.drawable.icon_1_n, mTotalMessageIntent));
		
		mTabHost.addTab(buildTabSpec(TAB_TAG_MASTER, R.string.category_guangchang,
				R.drawable.icon_2_n, mMasterMessageIntent));
		
		mTabHost.addTab(buildTabSpec(TAB_TAG_SCHOOL, R.string.category_wo,
				R.drawable.icon_4_n, mSchoolMessageIntent));
		
		mTabHost.addTab(buildTabSpec(TAB_TAG_SYSTEM, R.string.category_jincheng,
				R.drawable.icon_3_n, mSystemMessageIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The label comes from a string resource and the icon from a drawable. The intent's
		// activity becomes the tab content.
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}
	
	private void prepareView() {
		mTotal = (LinearLayout) findViewById(R.id.layout_message_all);
		mTotal.setOnClickListener(this);
		mMaster = (LinearLayout) findViewById(R.id.layout_message_master);
		mMaster.setOnClickListener(this);
		mSchool = (LinearLayout) findViewById(R.id.layout_message_school);
		mSchool.setOnClickListener(this);
		mSystem = (LinearLayout) findViewById(R.id.layout_message_system);
		mSystem.setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.notification_center);
		rl_return=(RelativeLayout)findViewById(R.id.rl_return);
		rl_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Highlights the total layout to match the tab the host shows first.
		mTotal.setBackgroundResource(R.drawable.tab_message_rect_bg);
	}
	
	private void prepareAnimationItem() {
		mAnimationItem.put(R.id.layout_message_all, 1);
		mAnimationItem.put(R.id.layout_message_master, 2);
		mAnimationItem.put(R.id.layout_message_school, 3);
		mAnimationItem.put(R.id.layout_message_system, 4);
	}
	
	/**
	 * Switches the host to the tag and records it. For each of the four known tags, it updates
	 * mCurTabId and gives only that layout the highlighted background. An unknown tag still
	 * reaches the host and currentTag but leaves mCurTabId and the backgrounds unchanged.
	 */
	public void setCurrentTabByTag(String tabId) {
		mTabHost.setCurrentTabByTag(tabId);
		currentTag = tabId;
		if (tabId.equals(TAB_TAG_TOTAL)) {
			mCurTabId = R.id.layout_message_all;
			mTabHost.setCurrentTabByTag(TAB_TAG_TOTAL);
			currentTag = TAB_TAG_TOTAL;
			mTotal.setBackgroundResource(R.drawable.tab_message_rect_bg);
			mMaster.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mSchool.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mSystem.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
		}
		if (tabId.equals(TAB_TAG_MASTER)) {
			mCurTabId = R.id.layout_message_master;
			mTabHost.setCurrentTabByTag(TAB_TAG_MASTER);
			currentTag = TAB_TAG_MASTER;
			mTotal.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mMaster.setBackgroundResource(R.drawable.tab_message_rect_bg);
			mSchool.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mSystem.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
		}
		if (tabId.equals(TAB_TAG_SCHOOL)) {
			mCurTabId = R.id.layout_message_school;
			mTabHost.setCurrentTabByTag(TAB_TAG_SCHOOL);
			currentTag = TAB_TAG_SCHOOL;
			mTotal.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mMaster.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mSchool.setBackgroundResource(R.drawable.tab_message_rect_bg);
			mSystem.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
		}
		if (tabId.equals(TAB_TAG_SYSTEM)) {
			mCurTabId = R.id.layout_message_system;
			mTabHost.setCurrentTabByTag(TAB_TAG_SYSTEM);
			currentTag = TAB_TAG_SYSTEM;
			mTotal.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mMaster.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mSchool.setBackgroundResource(R.drawable.tab_message_null_rect_bg);
			mSystem.setBackgroundResource(R.drawable.tab_message_rect_bg);
		}
	}

	@Override
	public void onClick(View v) {
		// A click on the layout already shown does nothing.
		if (mCurTabId != v.getId()) {
			boolean isLeft;
			int checkedId = v.getId();
			// Moving to a higher position slides left, otherwise right. From total (1) to school
			// (3), 1 < 3 gives left; from system (4) to master (2), it gives right. Each layout
			// with this listener has a map entry, so neither lookup is null.
			if (mAnimationItem.get(mCurTabId) < mAnimationItem.get(checkedId)) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			switch (checkedId) {
			case R.id.layout_message_master:
			
				if (isLeft) {
					// getCurrentView still returns the old tab's view here, so the out animation
					// runs on the page being left.
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				// After this switch, getCurrentView returns the new tab's view, which the in
				// animation below runs on.
				setCurrentTabByTag(TAB_TAG_MASTER);
				// setCurrentTabByTag has already stored this same value.
				mCurTabId = checkedId;
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;
				
			// Same out, switch, in sequence as the master case, for the school tab.
			case R.id.layout_message_school:
			
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				setCurrentTabByTag(TAB_TAG_SCHOOL);
				mCurTabId = checkedId;
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;
				
			// Same sequence for the system tab.
			case R.id.layout_message_system:
			
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				setCurrentTabByTag(TAB_TAG_SYSTEM);
				mCurTabId = checkedId;
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;			
				
			// Same sequence for the total tab.
			case R.id.layout_message_all:
			
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				setCurrentTabByTag(TAB_TAG_TOTAL);
				mCurTabId = checkedId;
				if (isLeft) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				break;

			
			// Reached only by ids outside the four layouts, and no other view has this listener.
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Session timing; onPause closes what this opens.
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
