/*
 * Serves a ViewPager either from a list of ready views or from fragments, depending on which
 * constructor ran; views != null selects view mode. In view mode, instantiateItem, destroyItem,
 * isViewFromObject and setPrimaryItem skip the FragmentPagerAdapter paths that use the
 * FragmentManager, which that constructor leaves null.
 */
package com.lorrotec.students.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager, one a page in list order: either views built beforehand or fragments,
 * which the fragment manager adds and keeps.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<View> views;
	private List<? extends Fragment> fragments;

	public MyFragmentPagerAdapter(List<View> views) {
		super(null);
		this.views = views;
	}

	public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		// Only one of the two lists is set, so the other list is read here.
		return views != null ? views.size() : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views == null) {
			return super.instantiateItem(container, position);
		}
		container.addView(views.get(position));
		// The view itself is the page key, which isViewFromObject compares by identity.
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (views == null) {
			super.destroyItem(container, position, object);
		} else {
			container.removeView(views.get(position));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return views == null ? super.isViewFromObject(view, object) : view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// In view mode the super call is skipped, since it treats the page object as a Fragment.
		if (views == null) {
			super.setPrimaryItem(container, position, object);
		}
	}
}
