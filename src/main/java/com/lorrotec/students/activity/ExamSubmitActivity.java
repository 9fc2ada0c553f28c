/*
 * Shows the result of a submitted exam: a pass or fail badge, the score as the content description
 * of a ScoreImageView, and a pager of answer grids built from the MockExamSubmitEntity passed in
 * the intent. onCreate reads the extras first and only then calls initViewPage, which needs entity
 * to be set. getViewPageSize and addView split the entity's list into pages of up to 20 items,
 * each a five-column grid coloured by correctness. The indicator dots in img are kept in step with
 * the pager by ViewPagerPageChangeListener. The error button passes the same entity and type on to
 * ErrorQuestionActivity.
 */
package com.lorrotec.students.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.ErrorQuestionsEntity;
import com.lorrotec.students.entity.MockExamSubmitEntity;
import com.lorrotec.students.view.ScoreImageView;
import com.lorrotec.students.view.TSFGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExamSubmitActivity extends BaseActivtiy implements View.OnClickListener {

	public TextView tv_title;
	public TSFGridView mGridView1;
	public TSFGridView mGridView2;
	/**
	 * Read from the "entity" extra in onCreate; its list sets the page count and the grid
	 * contents, and it is passed on to ErrorQuestionActivity.
	 */
	public MockExamSubmitEntity entity;
	public RelativeLayout rl_return;
	public Button error_btn;
	public RelativeLayout rl_wo;
	/**
	 * Restored from the saved state on recreation, otherwise taken from the "type" extra with 0 as
	 * default; here it is only carried through to ErrorQuestionActivity.
	 */
	private int type = 0;
	private ScoreImageView ivShowScrore;
	private ImageView ivIsPassed, ivIsPassedf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examsubmit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		error_btn = (Button) findViewById(R.id.error_btn);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		Intent intent = getIntent();
		// On recreation the saved "type" wins over the extra, while score, isPassed and entity
		// below are read from the intent in both cases.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
		} else {
			if (intent != null) {
				type = intent.getIntExtra("type", 0);
			}
		}
		String score = intent.getStringExtra("score");
		String isPassed = intent.getStringExtra("isPassed");
		entity = (MockExamSubmitEntity) intent
				.getSerializableExtra("entity");
		rl_wo.setVisibility(View.GONE);
		tv_title.setText(R.string.zhishi_kaoshi);
		ivIsPassed = (ImageView)findViewById(R.id.iv_is_passed);
		ivIsPassedf = (ImageView)findViewById(R.id.iv_is_passed_f);
		// Only the exact string "true" counts as passed; null or any other value, such as "TRUE",
		// shows the unpass images.
		if("true".equals(isPassed)){
			ivIsPassed.setBackgroundResource(R.drawable.icon_pass_exam);
			ivIsPassedf.setBackgroundResource(R.drawable.icon_pass_exam_f1);
		}else{
			ivIsPassed.setBackgroundResource(R.drawable.icon_unpass_exam);
			ivIsPassedf.setBackgroundResource(R.drawable.icon_unpass_exam_f);
		}
		error_btn.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		ivShowScrore = (ScoreImageView) findViewById(R.id.iv_show_score);
		// The ScoreImageView receives the score through its content description, with "分"
		// appended.
		ivShowScrore.setContentDescription(score+"分");
		initViewPage();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("ExamSubmitActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ExamSubmitActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_btn:
			Intent intent = new Intent(this, ErrorQuestionActivity.class);
			intent.putExtra("entity", entity);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.rl_return:
			finish();
			break;
		default:
			break;
		}
	}

	private ViewPager viewpager = null;
	private List<View> list = null;
	/**
	 * Indicator dots, index-aligned with list; entries are created only when there are two or more
	 * pages.
	 */
	private ImageView[] img = null;

	private void initViewPage() {
		viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		list = new ArrayList<View>();
		// Must run before the array is sized, since it is what fills list with the grid pages.
		getViewPageSize();
		img = new ImageView[list.size()];
		LinearLayout lg = (LinearLayout) findViewById(R.id.ll_viewGroup);
		// With a single page no dots are added and the indicator row stays empty; the first dot
		// starts focused because the pager opens on page 0.
		if (list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				img[i] = new ImageView(this);
				if (i == 0) {
					img[i].setImageDrawable(getResources().getDrawable(
							R.drawable.icon_page_indicator_focused));
				} else {
					img[i].setImageDrawable(getResources().getDrawable(
							R.drawable.icon_page_indicator));
				}
				// Twenty pixels of right padding space the dots apart.
				img[i].setPadding(0, 0, 20, 0);
				lg.addView(img[i]);
			}
		}
		viewpager.setAdapter(new ViewPagerAdapter(list));
		viewpager.setOnPageChangeListener(new ViewPagerPageChangeListener());
	}

	/*
	 * 判断listview的条目和布局的大小
	 */
	private void getViewPageSize() {
		// Picks the number of 20-item pages from the question count: for example 45 questions
		// gives 3 pages, and a count of 0 still gives one empty page.
		int count;
		count = entity.getList().size();
		if (count <= 20) {
			addView(1);
		} else if (count <= 40) {
			addView(2);
		} else if (count <= 60) {
			addView(3);
		} else if (count <= 80) {
			addView(4);
		} else if (count <= 100) {
			addView(5);
		}
	}

	/*
	 * 添加layout布局
	 */
	private void addView(int size) {
		// Page i covers items i*20 up to (i+1)*20; on a shorter last page subList throws and the
		// catch retries with the list size as the end. For 45 items, page 2 asks for 40..60,
		// fails, and uses 40..45.
		for (int i = 0; i < size; i++) {
			GridViewAdapter mAdapter;
			try {
				mAdapter = new GridViewAdapter(this, entity.getList().subList(i * 20,
						(i + 1) * 20));
			} catch (Exception e) {
				mAdapter = new GridViewAdapter(this, entity.getList().subList(i * 20,
						entity.getList().size()));
			}

			// Five columns with a transparent selector, so a tapped cell shows no highlight.
			TSFGridView gridView = new TSFGridView(this);
			gridView.setSelector(android.R.color.transparent);
			gridView.setNumColumns(5);
			gridView.setAdapter(mAdapter);
			// Pages are appended in order, so a list index is also the page index used by
			// ViewPagerAdapter and the dots.
			list.add(gridView);
		}
	}

	/*
	 * 适配器
	 */
	@SuppressLint("ResourceAsColor")
	private class GridViewAdapter extends BaseAdapter {

		public LayoutInflater mInflater;
		public Context mContext;
		public List<ErrorQuestionsEntity> mData;
		/**
		 * Adapter fields overwritten on each getView call, so they only ever hold the views of the
		 * last cell bound.
		 */
		private TextView tvTitile, tvNumber;

		/**
		 * data is one page's slice, so positions are 0-based within the page while getOrder gives
		 * the question number.
		 */
		public GridViewAdapter(Context context, List<ErrorQuestionsEntity> data) {
			this.mContext = context;
			this.mData = data;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every item reports id 0.
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when one is given; its views are looked up again on every
			// call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_error_iteml,
						null);
			}
			tvTitile = (TextView) convertView.findViewById(R.id.gridview_item);
			tvNumber = (TextView) convertView
					.findViewById(R.id.gridview_item_title);
			ErrorQuestionsEntity entity = mData.get(position);
			// is_correct 0 marks a wrong answer in red with "错"; any other value uses the
			// bg_button colour and "对".
			if (entity.getIs_correct() == 0) {
				tvTitile.setTextColor(mContext.getResources().getColor(R.color.red));
				tvNumber.setTextColor(mContext.getResources().getColor(R.color.red));
				tvTitile.setText("错");
			} else {
				tvTitile.setTextColor(mContext.getResources().getColor(R.color.bg_button));
				tvNumber.setTextColor(mContext.getResources().getColor(R.color.bg_button));
				tvTitile.setText("对");
			}
			// Pads question numbers below 10 to two digits: order 7 shows "07.", order 12 shows
			// "12.".
			if(entity.getOrder()<10){
				tvNumber.setText("0"+entity.getOrder()+".");
			}
			else{
				tvNumber.setText(entity.getOrder()+".");
			}
			return convertView;
		}
	}

	/**
	 * 定义适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {

		// 界面列表
		private List<View> list = null;

		/**
		 * Holds the activity's own list, so the pages are exactly the grids built by addView.
		 */
		public ViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are prebuilt views and the view itself is returned as the key, which
			// isViewFromObject checks by identity.
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * ViewPager 滑动状态监听事件
	 */
	class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Focuses the dot for the selected page and resets all others; img needs an entry for
			// every page index.
			for (int i = 0; i < list.size(); i++) {
				if (position == i) {
					img[i].setImageDrawable(getResources().getDrawable(
							R.drawable.icon_page_indicator_focused));
				} else {
					img[i].setImageDrawable(getResources().getDrawable(
							R.drawable.icon_page_indicator));
				}
			}
		}

	}
	

}
