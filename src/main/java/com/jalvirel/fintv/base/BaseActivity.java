/*
 * Base activity that stores itself as mContext and sends GET and POST requests through CommonUtil,
 * with this activity as the context.
 */
package com.jalvirel.fintv.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalvirel.fintv.utils.CommonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 页面基类：上下文和网络请求
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext stays null until this line runs, so subclasses should use it only after calling
		// super.onCreate.
		mContext = this;
	}

	protected void loadDataGet(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		CommonUtil.loadDataGet(this, url, params, callBack);
	}

	protected void loadDataPost(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		CommonUtil.loadDataPost(this, url, params, callBack);
	}
}
