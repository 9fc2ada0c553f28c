/*
 * Shows two counts of collected exercises and opens the exercise screen in collection mode for
 * either one. The counts come from saved state after recreation, or otherwise from the launching
 * intent's extras, defaulting to 0. A receiver registered in initData keeps the counts in step by
 * adding or subtracting one per broadcast while the screen exists, and onDestroy unregisters it.
 * onCreate must call initData before initView, because initView writes the counts into the text
 * views.
 */
package com.lorrotec.students.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;

import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.tools.ImitateExamType;

public class CollectExerciseActivity extends BaseActivtiy implements
		View.OnClickListener {
	private RelativeLayout rl_kemu1;
	private RelativeLayout rl_kemu4;
	private TextView tv_kemu1_number;
	private TextView tv_kemu4_number;

	private int kemu1Num = 0;
	private int kemu4Num = 0;
	private ExerciseBroadcastReceiver reciver;

	public static final int TYPE_KEMU1 = 10; // 科目一类别
	public static final int TYPE_KEMU4 = 11; // 科目四类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collect_xiti);
		initData(savedInstanceState);
		initView();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Saved state wins over the intent so that counts changed by broadcasts survive recreation.
	 * For example, a screen launched with kemu1Num 5 drops to 3 after two delete broadcasts, and a
	 * rotation then restores 3, not the intent's 5.
	 */
	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			kemu1Num = savedInstanceState.getInt("kemu1Num");
			kemu4Num = savedInstanceState.getInt("kemu4Num");
		} else {
			if (getIntent() != null) {
				kemu1Num = getIntent().getIntExtra("kemu1Num", 0);
				kemu4Num = getIntent().getIntExtra("kemu4Num", 0);
			}
		}

		reciver = new ExerciseBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrotec.students.exercise.kemu1.delete.action");
		intentFilter.addAction("com.lorrotec.students.exercise.kemu1.add.action");
		intentFilter.addAction("com.lorrotec.students.exercise.kemu4.delete.action");
		intentFilter.addAction("com.lorrotec.students.exercise.kemu4.add.action");
		// Each creation registers a fresh receiver, and onDestroy unregisters it again.
		registerReceiver(reciver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones initData reads back.
		outState.putInt("kemu1Num", kemu1Num);
		outState.putInt("kemu4Num", kemu4Num);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (reciver != null) {
			// Any exception from unregisterReceiver is swallowed here, so super.onDestroy still
			// runs.
			try {
				unregisterReceiver(reciver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void initView() {
		rl_kemu1 = (RelativeLayout) findViewById(com.lorrotec.client.R.id.rl_kemu1);
		rl_kemu4 = (RelativeLayout) findViewById(com.lorrotec.client.R.id.rl_kemu4);
		tv_kemu1_number = (TextView) findViewById(com.lorrotec.client.R.id.tv_kemu1_number);
		tv_kemu4_number = (TextView) findViewById(com.lorrotec.client.R.id.tv_kemu4_number);

		rl_kemu1.setOnClickListener(this);
		rl_kemu4.setOnClickListener(this);
		// Concatenating with an empty string gives the decimal text of the count.
		tv_kemu1_number.setText(kemu1Num + "");
		tv_kemu4_number.setText(kemu4Num + "");
	}

	@Override
	public void onClick(View v) {
		// Both rows open ExerciseActivity with the same ExamType extra and differ only in the TYPE
		// extra.
		switch (v.getId()) {
		case com.lorrotec.client.R.id.rl_kemu1:
			Intent intent = new Intent(CollectExerciseActivity.this,
					ExerciseActivity.class);
			intent.putExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
			intent.putExtra("ExamType", ImitateExamType.TYPE_MY_COLLECT);
			startActivity(intent);
			break;
		case com.lorrotec.client.R.id.rl_kemu4:
			Intent intents = new Intent(CollectExerciseActivity.this,
					ExerciseActivity.class);
			intents.putExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU4);
			intents.putExtra("ExamType", ImitateExamType.TYPE_MY_COLLECT);
			startActivity(intents);
			break;
		default:
			break;
		}

	}

	/**
	 * Each of the four registered actions changes exactly one count by one and refreshes its
	 * label. The prefix operators update the field before the text is built, so a count of 4
	 * becomes 5 on an add and the label shows "5". Other actions fall through unchanged.
	 */
	private class ExerciseBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.lorrotec.students.exercise.kemu1.delete.action")) {
				tv_kemu1_number.setText(String.valueOf(--kemu1Num));
			} else if (intent.getAction().equals(
					"com.lorrotec.students.exercise.kemu4.delete.action")) {
				tv_kemu4_number.setText(String.valueOf(--kemu4Num));
			} else if (intent.getAction().equals(
					"com.lorrotec.students.exercise.kemu1.add.action")) {
				tv_kemu1_number.setText(String.valueOf(++kemu1Num));
			} else if (intent.getAction().equals(
					"com.lorrotec.students.exercise.kemu4.add.action")) {
				tv_kemu4_number.setText(String.valueOf(++kemu4Num));
			}
		}

	}

}
