/*
 * Loads a student's recent exam scores for one exam type and shows them as a line chart with
 * highest, lowest and average scores and an exam count. onCreate reads the type and starts
 * LoadStatisTask before binding the views. The task's result arrives on the main thread after
 * onCreate returns, so the views are ready by then. onPostExecute fills the max, min and avg
 * fields through the three ArrayList helpers and builds a ChartView from the scores. The HUD stack
 * pairs the loading dialog with its dismissal.
 */
package com.lorrotec.students.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.Statis;
import com.lorrotec.students.entity.StatisEntity;
import com.lorrotec.students.service.KaoshiService;
import com.lorrotec.students.service.impl.KaoshiServiceImpl;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.ChartView;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MyCountActivity extends BaseActivtiy implements View.OnClickListener {

	private LineGraphSeries<DataPoint> series;
	public RelativeLayout rl_return;
	public TextView tv_title;
	private KaoshiService kaoshiService;
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	public RelativeLayout rl_wo;
	private RelativeLayout rl_max, rl_min, rl_avg;
	private TextView tvMax, tvMin, tvAvg, tvTotal;
	/**
	 * Stays 0 only if there is neither saved state nor an intent; an intent without the extra
	 * yields TYPE_COURSE_KEMU1.
	 */
	private int type = 0;
	private LinearLayout ll_chart;
	private int sum = 0;
	private int max = 0;
	private int min = 0;
	private int avg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycount);
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("TYPE");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				type = intent.getIntExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
			}

		}
		initViewData();
		initView();

	}

	private void initViewData() {
		kaoshiService = new KaoshiServiceImpl();
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
				null));
		// Arguments map in order to params[0], params[1] and params[2] of loadStatis: type, "10"
		// and the token.
		new LoadStatisTask().execute(String.valueOf(type), "10", getToken());
	}

	private void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		rl_wo.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title
				.setText(getResources().getString(R.string.zhishi_my_count));
		rl_max = (RelativeLayout) findViewById(R.id.ll_count_max);
		rl_min = (RelativeLayout) findViewById(R.id.ll_count_min);
		rl_avg = (RelativeLayout) findViewById(R.id.ll_count_avg);
		tvMax = (TextView) findViewById(R.id.tv_count_max);
		tvMin = (TextView) findViewById(R.id.tv_count_min);
		tvAvg = (TextView) findViewById(R.id.tv_count_avg);
		tvTotal = (TextView) findViewById(R.id.count_total);
		ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("TYPE", type);
		super.onSaveInstanceState(outState);
	}

	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_wo:
			// The tab is set before MainActivity starts, so the existing instance brought to the
			// front opens on that tab.
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
			Intent wo = new Intent(this, MainActivity.class);
			wo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(wo);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("MyCountActivity"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("MyCountActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Returns the lowest score, or 0 for an empty list; for scores 70, 55, 90 the loop keeps 55.
	 * Exceptions from the list pass to the caller.
	 */
	public int ArrayListMin(ArrayList<Statis> sampleList) throws Exception {
		try {
			int lowest = 0;
			int totalCount = sampleList.size();
			if (totalCount >= 1) {
				int min = sampleList.get(0).getScore();
				for (int i = 0; i < totalCount; i++) {
					int temp = sampleList.get(i).getScore();
					if (min > temp)
						min = temp;
				}
				lowest = min;
			}
			return lowest;

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Returns the highest score, or 0 for an empty list; for scores 70, 55, 90 it returns 90.
	 */
	public int ArrayListMax(ArrayList<Statis> sampleList) throws Exception {
		try {
			int highest = 0;
			int totalCount = sampleList.size();
			if (totalCount >= 1) {
				int max = sampleList.get(0).getScore();
				for (int i = 0; i < totalCount; i++) {
					int temp = sampleList.get(i).getScore();
					if (temp > max)
						max = temp;
				}
				highest = max;
			}
			return highest;

		} catch (Exception ex) {
			throw ex;
		}

	}

	/**
	 * Integer division truncates: 70 + 55 + 90 = 215, and 215 / 3 gives 71. An empty list returns
	 * 0 and so never divides by zero.
	 */
	public int ArrayListAvg(ArrayList<Statis> sampleList) throws Exception {
		try {
			int sum = 0; // sum为所有得分总和
			int avg = 0;
			int totalCount = sampleList.size();
			if (totalCount >= 1) {
				for (int i = 0; i < totalCount; i++) {
					sum += sampleList.get(i).getScore(); // 累加所有成绩，再除以次数得到平均分
				}
				avg = sum / totalCount;
			}
			return avg;
		} catch (Exception ex) {
			throw ex;
		}
	}

	private class LoadStatisTask extends AsyncTask<String, Void, StatisEntity> {

		@Override
		protected StatisEntity doInBackground(String... params) {
			StatisEntity response = null;

			try {
				response = kaoshiService.loadStatis(params[0], params[1],
						params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(StatisEntity response) {

			if (response != null && response.getCode() == 0) {
				sum = response.getSum();
				// One string per score, in list order, as the chart's data points.
				String[] scores = new String[response.getmList().size()];
				for (int i = 0; i < response.getmList().size(); i++) {
					// The helpers run when a score first exceeds the running max, which starts at
					// 0. After that, max equals the list's highest score, so no later score
					// triggers them again. If no score is above 0, max, min and avg stay 0.
					if (response.getmList().get(i).getScore() > max) {
						try {
							max = ArrayListMax(response.getmList());
							min = ArrayListMin(response.getmList());
							avg = ArrayListAvg(response.getmList());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					scores[i] = response.getmList().get(i).getScore() + "";
				}

				ChartView chartView = new ChartView(MyCountActivity.this);
				// The x axis always has ten labels and the y axis runs 0 to 100 in steps of 20,
				// whatever the number of scores.
				chartView.SetInfo(new String[] { "1", "2", "3", "4", "5", "6",
						"7", "8", "9", "10" }, new String[] { "0", "20", "40",
						"60", "80", "100" }, scores, "图标的标题");
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						Utils.getScreenWidth(MyCountActivity.this) / 4 * 3);
				ll_chart.setLayoutParams(layoutParams);
				ll_chart.addView(chartView);
				tvMax.setText("最高分" + max + "分");
				tvMin.setText("最低分" + min + "分");
				tvAvg.setText("平均分" + avg + "分");
				tvTotal.setText("您最近有" + sum + "次考试");
			} else if (response != null) {
				ShowToast(response.getMsg());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}

	}

}
