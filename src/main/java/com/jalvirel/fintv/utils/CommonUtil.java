/*
 * Static helpers for network state, HTTP requests through xUtils HttpUtils, the stored access
 * token and dp-to-px conversion. loadDataGet and loadDataPost both go through send. send logs the
 * URL, replaces null params with empty RequestParams, and sends only when isNetworkAvailable
 * reports a connection. Otherwise it shows a toast and the callback is not called.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.helper.CustomToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 公共工具：网络状态、网络请求、登录令牌、尺寸换算
 */
public class CommonUtil {

	/**
	 * 当前网络类型
	 * 
	 * @return 0 无网络，1 WIFI，2 其他网络（移动数据等）
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WiFi, such as mobile data, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static void loadDataGet(Context context, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		send(context, HttpRequest.HttpMethod.GET, url, params, callBack);
	}

	public static void loadDataPost(Context context, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		send(context, HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/** 没有网络时只提示，不发请求 */
	private static void send(Context context, HttpRequest.HttpMethod method,
			String url, RequestParams params, RequestCallBack<String> callBack) {
		LogUtils.e("url---", url);
		if (params == null) {
			params = new RequestParams();
		}
		if (isNetworkAvailable(context) == 0) {
			CustomToast.showToast(context, context.getResources()
					.getString(R.string.load_failed_check_net), Toast.LENGTH_SHORT);
		} else {
			// Each request uses a new HttpUtils instance.
			new HttpUtils().send(method, url, params, callBack);
		}
	}

	public static String getAccess_token(Context context) {
		SharedPreferences sp = context.getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		// Returns an empty string when no token is stored.
		return sp.getString("access_token", "");
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
