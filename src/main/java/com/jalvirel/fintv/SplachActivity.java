/*
 * Launch screen that settles language and colour-scheme preferences, registers a push alias, and
 * then gates leaving on location. With location services off, it asks the user to open settings;
 * with them on, it requests fine-location permission or starts the Baidu location client. The
 * first location report, a cancelled settings dialog, a denied permission or a return from
 * settings with location still off each leave the screen. The delayed handler starts MainActivity,
 * while the other exits open GuideActivity on first launch and MainActivity afterwards.
 * isNavigationPending stops the handler from navigating once another exit has run.
 */
package com.jalvirel.fintv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.utils.LanguageUtils;
import com.jalvirel.fintv.utils.LocationUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.PermissionUtil;

import java.util.Set;

/**
 * 启动页面
 */

public class SplachActivity extends BaseActivity {
	/**
	 * Splash image faded in by anim.
	 */
	private ImageView iView;
	/**
	 * Same "my_setting" store that MainActivity reads.
	 */
	private SharedPreferences sp;
	// 定位流程是否已结束，可进入下一页面
	private boolean isConfirm;

	/**
	 * Created in initLocation and stopped after its first non-null report.
	 */
	private LocationClient mClient;
	private MyLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isConfirm = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splach);

		sp = getSharedPreferences("my_setting", MODE_PRIVATE);

		// An empty stored language is replaced by the system language; a stored one is applied to
		// the activity.
		String language = sp.getString("language", "");
		String systemLanguage = LanguageUtils.getLanguageEnv(this);
		if (language.equals("")) {
			sp.edit().putString("language", systemLanguage).commit();
		} else {
			LanguageUtils.setLanguage(this, language);
		}
		// Re-read so the branches below see a value that was just stored.
		language = sp.getString("language", "");

		// "CN" registers push alias "1"; any other language registers "2".
		if (language.equals("CN")) {
			setAlias("1");
			sp.edit().putString("code-setting", "red-green");
		} else {
			setAlias("2");
			sp.edit().putString("code-setting", "red-green");
		}

		// A scheme is written only when none is stored: "CN" gets red-green and any other language
		// gets green-red.
		if (sp.getString("code-setting", "").equals("")) {
			if (language.equals("CN")) {
				sp.edit().putString("code-setting", "red-green").commit();
			} else {
				sp.edit().putString("code-setting", "green-red").commit();
			}

		}

		iView = (ImageView) findViewById(R.id.iv_splach);
		// Starts the location flow that ends in leaving this screen.
		initPermission();
		initFilePermission();
		String uid = sp.getString("uid", "");
		if (!TextUtils.isEmpty(uid)) {
			App.setLogin(true);
		} else {
			App.setLogin(false);
		}

	}

	private void requestNewInterstitial() {
		LogUtils.e("info", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	}

	private void initLocation() {
		// Uses the application context, so the client does not hold this activity.
		mClient = new LocationClient(App.sContext);

		mClient.registerLocationListener(myListener);

		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		// Address lookup is enabled so reports can carry a city name.
		option.setCoorType("bd09ll");// 坐标类型
		option.setAddrType("all");
		option.setIsNeedAddress(true);

		mClient.setLocOption(option);
		// Reports arrive in MyLocationListener.
		mClient.start();

	}

	/**
	 * Navigates only while no exit has run yet and the flow is confirmed; clearing the flag makes
	 * any later message do nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isNavigationPending && isConfirm) { // 跳转主界面
				Intent intent = new Intent(SplachActivity.this, MainActivity.class);
				startActivity(intent);
				SplachActivity.this.finish();
				isNavigationPending = false;
			}

		}

	};

	/**
	 * Every exit path sets this to false before or as it starts the next screen.
	 */
	private boolean isNavigationPending = true;

	public void initPermission() {
		// 判断定位是否打开
		if (LocationUtil.isOPen(this)) {
			// A denied permission is requested with code 4, answered in
			// onRequestPermissionsResult; a granted one starts locating at once.
			if (ContextCompat.checkSelfPermission(App.sContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_DENIED) {
				PermissionUtil.requestPermission(
						SplachActivity.this, 4, "android.permission.ACCESS_FINE_LOCATION");
			} else {
				Log.i("trace", "单击了允许权限");
				isConfirm = true;
				initLocation();

			}
		} else {// 未打开GPS
			openGPSSettings();
		}

	}

	/**
	 * 检查存储权限
	 */
	public void initFilePermission() {
		if (ContextCompat.checkSelfPermission(App.sContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
		}
	}

	/**
	 * Cannot be dismissed without a button: cancel leaves the screen without a location, and the
	 * settings button opens the system location settings with request code 6.
	 */
	private void openGPSSettings() {
		new AlertDialog.Builder(this).setMessage(R.string.alert).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isConfirm = true;
				setFirst();
			}
		}).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				SplachActivity.this.startActivityForResult(intent, 6);
			}
		}).setCancelable(false).show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtils.e("trace", "requestCode" + requestCode);
		switch (requestCode) {
		case 4:
			// When the results are empty or denied, the screen goes to MainActivity after 1000 ms
			// through the handler, even on first launch.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				isConfirm = true;
				initLocation();
				LogUtils.e("trace", "开始定位==");
			} else {
				isConfirm = true;
				mHandler.sendMessageDelayed(Message.obtain(), 1000);
			}
			break;

		}
	}

	private void anim() {
		// Fades from 60% to full opacity over 2000 ms, then makes the same first-launch choice as
		// setFirst.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
		alphaAnimation.setDuration(2000);
		iView.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				boolean isFirst = sp.getBoolean("isFirst", true);

				if (isFirst) {// 第一次进这个界面
					LogUtils.e("trace", "引導頁");
					isNavigationPending = false;
					Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
					startActivity(intent);
					sp.edit().putBoolean("isFirst", false).commit();
					finish();
				} else { // 非第一次
					LogUtils.e("trace", "直接進去");
					isNavigationPending = false;
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/** 接收定位数据的类 **/
	class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("trace", "location=onreceive==" + location);
			// Any location report stops location and moves on; only a non-empty city is kept.
			if (location != null) {
				String city = location.getCity();
				if (!TextUtils.isEmpty(city)) {
					sp.edit().putString("city", city).commit();
					Log.i("trace", "location===city" + city);
				}

				// 关闭定位
				mClient.stop();
				isConfirm = true;
				setFirst();
			} else {
				// A null report leaves the client running and waits for the next one.
				isConfirm = false;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Returning from location settings repeats the check: with location on, it matches
		// initPermission; with it still off, the screen leaves after the fade.
		case 6:
			if (LocationUtil.isOPen(this)) {
				if (ContextCompat.checkSelfPermission(App.sContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_DENIED) {
					PermissionUtil.requestPermission(
							SplachActivity.this, 4, "android.permission.ACCESS_FINE_LOCATION");
				} else {
					// 已有定位权限，直接开始定位
					isConfirm = true;
					initLocation();
				}

			} else {// 未打开GPS
				isConfirm = true;
				anim();

			}
			break;
		}

	}

	/**
	 * 是否第一次进行判断
	 */
	private void setFirst() {
		// isFirst defaults to true when never stored. The first launch opens GuideActivity and
		// stores false before finishing, so later launches go to MainActivity.
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {// 第一次进这个界面
			LogUtils.e("trace", "引導頁");
			isNavigationPending = false;
			Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
			startActivity(intent);
			sp.edit().putBoolean("isFirst", false).commit();
			finish();
		} else { // 非第一次
			LogUtils.e("trace", "直接進去");
			isNavigationPending = false;
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Registers the push alias; the callback only logs the requested alias and ignores statusCode.
	 */
	private void setAlias(final String alias) {
		JPushInterface.setAlias(mContext, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int statusCode, String resultAlias, Set<String> tags) {
				LogUtils.e("TAG", "alias==" + alias);
			}
		});
	}
}
