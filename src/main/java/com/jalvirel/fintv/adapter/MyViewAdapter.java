/*
 * Pager adapter over a fixed list of views; each page is the list element at its position.
 */
package com.jalvirel.fintv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器，每页是列表里的一个 View。
 */
public class MyViewAdapter extends PagerAdapter {
	private List<View> views;

	public MyViewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the same view it adds, so the identity check in isViewFromObject matches the
		// page to its key.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the list keeps it, so instantiateItem can add it again later.
		container.removeView((View) object);
	}
}
