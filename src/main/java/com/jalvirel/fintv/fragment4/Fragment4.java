/*
 * Market tab whose two header buttons switch a child fragment area between HKStocks and
 * ShanghaiHKStocks. The layout is chosen by night mode and the views are injected. onViewCreated
 * then selects the first button and adds HKStocks. flag records which page is shown, so tapping
 * the current page's button does nothing.
 */
package com.jalvirel.fintv.fragment4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 行情：港股、沪港通两个子页
 */
public class Fragment4 extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.head_type_hk)
	private TextView head_type_hk;// 头部港股切换按钮
	@ViewInject(R.id.head_type_shhk)
	private TextView head_type_shhk;// 头部沪港通切换按钮
	private FragmentManager manager;// 显示港股或沪港通的内容
	private SharedPreferences sp;
	private boolean isNight;
	/**
	 * Starts at 1 to match the HKStocks page added in onViewCreated, so the first tap on the HK
	 * button does not replace it with a new copy.
	 */
	private int flag = 1;// flag=1为港股，flag=2为沪港通

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		View view;
		if (isNight) {
			view = inflater.inflate(R.layout.fragment4_night, null);
		} else {
			view = inflater.inflate(R.layout.fragment4, null);
		}
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		head_type_hk.setOnClickListener(this);
		head_type_shhk.setOnClickListener(this);
		head_type_hk.setSelected(true);
		// The child fragment manager ties the sub-pages to this fragment's lifecycle.
		manager = getChildFragmentManager();
		FragmentTransaction fTransaction = manager.beginTransaction();
		// add is used only for the first page; the switches below use replace, so ll_frag4_main
		// holds one page at a time.
		fTransaction.add(R.id.ll_frag4_main, new HKStocks());
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_type_hk:
			if (flag != 1) {
				flag = 1;
				head_type_hk.setSelected(true);
				head_type_shhk.setSelected(false);
				FragmentTransaction transaction = manager.beginTransaction();
				// Each switch builds a new fragment instance, so the page being left is discarded
				// and a fresh one is made on switching back.
				transaction.replace(R.id.ll_frag4_main, new HKStocks());
				transaction.commit();
			}
			break;
		case R.id.head_type_shhk:
			if (flag != 2) {
				flag = 2;
				head_type_hk.setSelected(false);
				head_type_shhk.setSelected(true);
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.ll_frag4_main, new ShanghaiHKStocks());
				transaction.commit();
			}
			break;
		default:
			break;
		}
	}
}
