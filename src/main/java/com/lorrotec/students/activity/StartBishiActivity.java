/*
 * Sets no content view and only reports page start and end, plus resume and pause, to
 * MobclickAgent under the name StartBishiActivity.
 */
package com.lorrotec.students.activity;

import android.os.Bundle;

import com.lorrotec.students.BaseActivtiy;
import com.umeng.analytics.MobclickAgent;

public class StartBishiActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("StartBishiActivity");
	    MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("StartBishiActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
