/*
 * Column tab that is ColumnFragment plus one onRefresh call right after its view is created, so
 * data starts loading as soon as the view exists.
 */
package com.jalvirel.fintv.fragment3;

import android.os.Bundle;
import android.view.View;

import com.jalvirel.fintv.fragment1.ColumnFragment;

/**
 * 首页第三个标签“栏目”：即 ColumnFragment，打开时下拉刷新一次取数据
 */
public class Fragment33_new extends ColumnFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onRefresh();
	}
}
