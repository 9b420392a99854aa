/*
 * A PagerAdapter whose page objects are the fragments' root views, so isViewFromObject is a plain
 * identity check. instantiateItem adds a fragment to the manager only the first time. destroyItem
 * removes only the view from the pager, so the fragment stays added and its view is reused the
 * next time the page is shown.
 */
package com.jalvirel.fintv.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 把一组 Fragment 显示在 ViewPager 里：构造时就设为该 ViewPager 的适配器。
 * 每个 Fragment 第一次显示时加到 FragmentManager（不放进容器），再把它的 View 放进 ViewPager。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		// The adapter registers itself on the given pager, so callers do not call setAdapter.
		viewPager.setAdapter(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commit();
			// Runs the add at once so the fragment has created its view before getView is read
			// below.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// A view can have only one parent, and addView throws if it still has one, so a view left
		// in another container is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
