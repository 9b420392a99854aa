/*
 * Handles JPush broadcasts by branching on the intent action. A new registration ID sets an alias
 * derived from the stored language. An opened notification is decoded from its JSON extras and
 * routed to one of several activities. Every other action is only logged, and the registration ID
 * is fetched and printed on each broadcast.
 */
package com.jalvirel.fintv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.fragment1.ColumnDetailActivity;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.fragment1.VideoActivity;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.SharePrefUtil;

import java.util.Set;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// Read and printed for every action, not only for registration broadcasts.
		String registrationId = JPushInterface.getRegistrationID(context);
		System.out.println("==========唯一的takenID==============" + registrationId);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.e("TAG", "[MyReceiver] 接收Registration Id : " + regId);
			// Called on each new registration ID, so the alias is set again after every
			// re-registration.
			setAlias(context);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The notification ID is stored as an int extra, which is why printBundle reads it
			// with getInt.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			openNotification(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			LogUtils.e("TAG", "=======" + intent.getAction());
		}
	}

	private void openNotification(Context context, Bundle bundle) {
		Intent intent = null;
		// A JSON string of custom fields; the literal "{}" means no routing data and simply opens
		// MainActivity.
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

		LogUtils.i("info---->", "内容是：" + extra
				+ "  alert=" + alert);
		LogUtils.i("info---->","message"+message);

		if (extra.equals("{}")) {
			intent = new Intent(context, MainActivity.class);
		} else {
			// "info" is itself a JSON object holding id, titles and push_type, so it is parsed
			// again for each field.
			String info = JSON.parseObject(extra).getString("info");
			String id = JSON.parseObject(info).getString("id");
			String titles = JSON.parseObject(info).getString("titles");
			String push_type = JSON.parseObject(info).getString("push_type");
			System.out.println("id===="+id);
			System.out.println("push_type===="+push_type);
			// The push_type selects the target screen. For example, "3" opens NewsDetailActivity
			// with the title and the id under the key "bean". Types 1, 2 and 10, and any unknown
			// type, open MainActivity with the type attached.
			if ("1".equals(push_type)) {
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("push_type", push_type);
			} else if ("2".equals(push_type)) {
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("push_type", push_type);
			} else if ("3".equals(push_type)) {
				intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("titles", titles);
				intent.putExtra("bean", id);
			} else if ("10".equals(push_type)) {
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("push_type", push_type);
			} else if ("13".equals(push_type)) {
				intent = new Intent(context, VideoActivity.class);
				intent.putExtra("bean", id);
				intent.putExtra("push_type", push_type);
			} else if ("14".equals(push_type)) {
				intent = new Intent(context, ColumnDetailActivity.class);
				intent.putExtra("bean", id);
				intent.putExtra("push_type", push_type);
			}else{
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("push_type", push_type);
			}
		}
		// A BroadcastReceiver context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK
		// to start one. CLEAR_TOP closes any activities above an existing instance of the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each value is read with its own type: the notification ID as an int, the connection flag
		// as a boolean, and every other key as a String.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void setAlias(Context context) {
		final String currentAlias;
		// Maps the language to an alias: "CN" gives "1", "HK" gives "2", and any other value,
		// including unset, gives "1".
		if ("CN".equals(SharePrefUtil.getString(context, "language", ""))) {
			currentAlias = "1";
		} else if ("HK".equals(SharePrefUtil.getString(context, "language", ""))) {
			currentAlias = "2";
		} else {
			currentAlias = "1";
		}
		// The callback only logs the alias; the statusCode result is not checked.
		JPushInterface.setAlias(context, currentAlias, new TagAliasCallback() {
			@Override
			public void gotResult(int statusCode, String alias, Set<String> tags) {
				LogUtils.e("TAG", "alias2222==" + currentAlias);
			}
		});
	}

}
