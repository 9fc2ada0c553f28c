/*
 * Shows four introduction pages in a ViewPager, with one dot per page, and leaves for MainActivity
 * from the last page. The views list and the icons array are indexed alike, so onPageSelected
 * lights icons[position] and shows guide_go only at views.size() - 1.
 */
package com.lorrotec.students.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorrotec.client.R;
import com.lorrotec.students.adapter.MyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页: 第一次启动时的四页介绍, 页下的圆点标出当前页, 最后一页的按钮进入主界面.
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ArrayList<View> views = new ArrayList<View>();
	private ImageView[] icons;
	private View guide_go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slidepageviewdemo_ui);
		LayoutInflater inflater = getLayoutInflater();
		// Each page is inflated without a parent; MyFragmentPagerAdapter adds each view to the
		// pager itself.
		views.add(inflater.inflate(R.layout.guide_one, null));
		views.add(inflater.inflate(R.layout.guide_two, null));
		views.add(inflater.inflate(R.layout.guide_three, null));
		views.add(inflater.inflate(R.layout.guide_four, null));
		icons = new ImageView[] { (ImageView) findViewById(R.id.guide_icon1), (ImageView) findViewById(R.id.guide_icon2),
				(ImageView) findViewById(R.id.guide_icon3), (ImageView) findViewById(R.id.guide_icon4) };
		guide_go = findViewById(R.id.guide_go);
		guide_go.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new MyFragmentPagerAdapter(views));
		viewPager.setOnPageChangeListener(this);
		// Called by hand because the listener is not told about the starting page, so the dots and
		// the button are set for page 0 before any swipe.
		onPageSelected(0);
	}

	/**
	 * 当前页的圆点点亮; 进入按钮只在最后一页显示.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < icons.length; i++) {
			icons[i].setImageResource(i == position ? R.drawable.icon_page_indicator_focused : R.drawable.icon_page_indicator);
		}
		guide_go.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// guide_go is the only view with this listener. Finishing keeps the guide off the back
		// stack.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		// onPageStart and onPageEnd pair up around each period in which this page is visible.
		MobclickAgent.onPageStart("GuideActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
