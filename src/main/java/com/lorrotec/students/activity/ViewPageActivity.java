/*
 * Shows a paged picker of question numbers and returns the chosen one to the caller. onCreate
 * reads the count, the current number and the Title list from saved state or, on first start, from
 * the launching intent's extras. newData then splits the list into NumberFragment pages for the
 * ViewPager. The arrow buttons and swipes share currentPage, and a grid tap sets the result extra
 * "num" and finishes.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorrotec.client.R;
import com.lorrotec.students.adapter.MyFragmentPagerAdapter;
import com.lorrotec.students.entity.Title;
import com.lorrotec.students.fragment.NumberFragment;

import java.util.ArrayList;

/**
 * @comment 分页选择题号的页面
 */
public class ViewPageActivity extends FragmentActivity implements NumberFragment.OnGridViewItemClickListener ,View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<NumberFragment> mFragments = new ArrayList<NumberFragment>();
	public ArrayList<Title> mNumbers = new ArrayList<Title>();
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mAdapter;
	private ImageButton btLeft;
	private ImageButton btRight;
	private static final int CONFIG_NUMBER = 32;

	/**
	 * 1-based position of the next entry to place while newData walks mNumbers; reset to 1 before
	 * each walk.
	 */
	private int index = 1;
	private int size = 0;
	private int num = 0;
	/**
	 * Page shown in the pager, kept in step by onPageSelected so the arrow buttons step from the
	 * visible page.
	 */
	private int currentPage = 0;
	private int totalPage = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_select_number);
		// Saved state wins over the intent, so a recreated screen keeps the values stored by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			size = savedInstanceState.getInt("size");
			num = savedInstanceState.getInt("num");
			mNumbers = (ArrayList<Title>) savedInstanceState.getSerializable("data");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				size = bundle.getInt("size");
				num = bundle.getInt("num");
				mNumbers = (ArrayList<Title>) bundle.getSerializable("data");
			}
		}

		btLeft = (ImageButton) findViewById(R.id.viewpage_left);
		btRight = (ImageButton) findViewById(R.id.viewpage_right);
		btLeft.setOnClickListener(this);
		btRight.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.exercise_viewpager);
		// The adapter is created inside newData, so this call must come before setAdapter.
		newData();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		LinearLayout ll_recy = (LinearLayout) findViewById(R.id.ll_recy);
		ll_recy.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, cn.sw.ui.R.color.blue_1);
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putInt("size", size);
		outState.putInt("num", num);
		outState.putSerializable("data", mNumbers);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onItemClick(int position) {
		// The position the fragment reports becomes the result, returned to the caller as the
		// "num" extra with RESULT_OK.
		num = position;
		Intent intent = new Intent();
		intent.putExtra("num", num);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void newData() {
		mFragments.clear();
		index = 1;
		// One page more than the count of full pages, e.g. size 70 gives 70/32+1 = 3 pages holding
		// 32, 32 and 6 items; size 0 gives one empty page.
		totalPage = (size / CONFIG_NUMBER) + 1;

		for (int i = 0; i < totalPage; i++) {
			ArrayList<Title> temps = new ArrayList<Title>();
			for (int j = 0; j < CONFIG_NUMBER; j++) {
				// Stops taking items once index passes size, so the last page may be partly
				// filled; mNumbers must hold at least size entries.
				if (index <= size) {
					temps.add(mNumbers.get(index - 1));
					index++;
				}
			}
			NumberFragment fragment = NumberFragment.newInstance(temps, num);
			fragment.setOnGridViewItemClickListener(this);
			mFragments.add(fragment);
		}
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ll_recy:
			finish();
			overridePendingTransition(0, cn.sw.ui.R.color.blue_1);
			break;
		case R.id.viewpage_left:
			// These bounds keep currentPage within 0..totalPage-1 before the pager is moved.
			if (currentPage>0) {
				mViewPager.setCurrentItem(--currentPage);
			}
			break;
		case R.id.viewpage_right:
			if (currentPage<totalPage - 1) {
				mViewPager.setCurrentItem(++currentPage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

}
