/*
 * Hosts the app's five-tab bottom bar and swaps the matching fragment into the ll_main container.
 * At creation it reads the "my_setting" preferences: night mode picks the layout, a non-empty uid
 * sets the login flag, and access_token is cached. A tab change first restyles the bar with
 * setTabHighlight, then setTabSelection hides every created fragment and adds or shows the chosen
 * one in a single transaction. Each fragment is built on first use and kept, and every switch
 * broadcasts whether the text-live receiver should stop. The fifth tab loads with the current
 * token, and it reloads after a successful login result.
 */
package com.jalvirel.fintv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.base.BaseFragmentActivity;
import com.jalvirel.fintv.fragment1.Fragment11;
import com.jalvirel.fintv.fragment2.Fragment2;
import com.jalvirel.fintv.fragment3.Fragment33_new;
import com.jalvirel.fintv.fragment4.Fragment4;
import com.jalvirel.fintv.fragment5.Fragment5_New;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.view.NiftyDialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Icon and label pairs for tabs 1 to 5, filled by ViewUtils.inject(this) in onCreate, so they
	 * are null before that call.
	 */
	@ViewInject(R.id.iv1)
	private ImageView iv1;
	@ViewInject(R.id.tv1)
	private TextView tv1;

	@ViewInject(R.id.iv2)
	private ImageView iv2;
	@ViewInject(R.id.tv2)
	private TextView tv2;

	@ViewInject(R.id.iv3)
	private ImageView iv3;
	@ViewInject(R.id.tv3)
	private TextView tv3;

	@ViewInject(R.id.iv4)
	private ImageView iv4;
	@ViewInject(R.id.tv4)
	private TextView tv4;

	@ViewInject(R.id.iv5)
	private ImageView iv5;
	@ViewInject(R.id.tv5)
	private TextView tv5;

	/**
	 * Clickable tab containers whose ids onClick maps to tab numbers 1 to 5.
	 */
	@ViewInject(R.id.ll_bottom1)
	private LinearLayout bottom1;
	@ViewInject(R.id.ll_bottom2)
	private LinearLayout bottom2;
	@ViewInject(R.id.ll_bottom3)
	private LinearLayout bottom3;
	@ViewInject(R.id.ll_bottom4)
	private LinearLayout bottom4;
	@ViewInject(R.id.ll_bottom5)
	private LinearLayout bottom5;

	/**
	 * Container that every tab fragment is added to by its id R.id.ll_main.
	 */
	@ViewInject(R.id.ll_main)
	private LinearLayout main;

	/**
	 * Kept in a field so the dialog's button listeners can dismiss it.
	 */
	private NiftyDialogBuilder dialogBuilder;

	/**
	 * Last tab chosen by a click; initViews selects its first tab directly and leaves this at 1.
	 */
	private int index = 1;
	private FragmentManager fm;
	/**
	 * Each fragment is created at most once, on its first selection, and is then only hidden or
	 * shown, so its state survives tab switches.
	 */
	private Fragment11 fragment11;
	private Fragment2 fragment2;
	private Fragment33_new fragment33_new;
	private Fragment4 fragment4;
	private Fragment5_New fragment5;
	/**
	 * Time of the back press that last showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long firstTime = 0;
	private SharedPreferences sp;
	private String language;

	/**
	 * Static handle to the most recently created MainActivity, set in onCreate and used for the
	 * exit toast and the login dialog.
	 */
	public static Context context;
	private boolean isNight;// 日间、夜间模式

	/**
	 * Launch extras, null when the starting intent lacks them; push_type "1" or "10" opens tab 2
	 * first.
	 */
	private String push_type;
	private String id;

	/**
	 * Cached copy of the stored token, re-read on resume, on a tab-5 click and after a login
	 * result.
	 */
	private String access_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		push_type = getIntent().getStringExtra("push_type");
		// Preferences must be loaded before setContentView because isNight decides which layout is
		// inflated.
		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_main_night);
		} else {
			setContentView(R.layout.activity_main);
		}
		context = this;
		ViewUtils.inject(this);
		language = sp.getString("language", "");
		access_token = sp.getString("access_token", "");
		fm = getSupportFragmentManager();

		// Missing and empty uid both count as logged out.
		String uid = sp.getString("uid", "");
		if (!TextUtils.isEmpty(uid)) {
			App.setLogin(true);
		} else {
			App.setLogin(false);
		}

		// Must run after ViewUtils.inject, because it attaches listeners to the injected bottom
		// views.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a login made in another screen is seen before tab 5 loads.
		access_token = sp.getString("access_token", "");
	}

	private void initViews() {
		bottom1.setOnClickListener(this);
		bottom2.setOnClickListener(this);
		bottom3.setOnClickListener(this);
		bottom4.setOnClickListener(this);
		bottom5.setOnClickListener(this);
		sp.edit().putBoolean("isSplach", false).commit();
		// 是否默认显示直播
		if ("1".equals(push_type) || "10".equals(push_type)) {
			setTabSelection(2);
			setTabHighlight(2);
		} else {
			setTabSelection(1);
			setTabHighlight(1);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case highlights before selecting; tab 5 also re-reads the token first so its Load
		// call gets the current value.
		switch (v.getId()) {
		case R.id.ll_bottom1:
			index = 1;
			setTabHighlight(index);
			setTabSelection(index);
			break;
		case R.id.ll_bottom2:
			index = 2;
			setTabHighlight(index);
			setTabSelection(index);
			break;
		case R.id.ll_bottom3:
			index = 3;
			setTabHighlight(index);
			setTabSelection(index);
			break;
		case R.id.ll_bottom4:
			index = 4;
			setTabHighlight(index);
			setTabSelection(index);
			break;
		case R.id.ll_bottom5:
			index = 5;
			access_token = sp.getString("access_token", "");
			setTabHighlight(index);
			setTabSelection(index);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Example: a press at 10000 ms after firstTime 0 gives 10000 > 2000, so the toast shows
		// and the press is consumed; a second press at 11500 ms gives 1500, so the process exits;
		// a press at 13000 ms gives 3000, so the toast shows again.
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
				CustomToast.showToast(context, "再按一次退出程序", Toast.LENGTH_SHORT);
				firstTime = secondTime;
				return true;
			} else { // 两次按键小于2秒时，退出应用

				// Ends the whole process at once.
				System.exit(0);
				sp.edit().putBoolean("isBack", false).commit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called after setTabHighlight for clicks and at startup; an index from 1 to 5 leaves only the
	 * chosen fragment visible once the transaction runs.
	 */
	public void setTabSelection(int index) {
		// One transaction per call. An index outside 1 to 5 commits a transaction with nothing in
		// it.
		FragmentTransaction ft = fm.beginTransaction();
		switch (index) {
		case 1:
			// Hiding in the same transaction as the add or show means only the chosen fragment is
			// visible afterwards.
			hideFragments(ft);
			if (fragment11 == null) {
				fragment11 = new Fragment11();
				ft.add(R.id.ll_main, fragment11);
			} else {
				ft.show(fragment11);
			}
			// Tab 2 is the only tab that sends false; every other tab tells the text-live receiver
			// to stop.
			stopTextLive(true);
			// Sent on every selection of tab 1, including the first one, which creates the
			// fragment.
			Intent reloadIntent = new Intent();
			reloadIntent.setAction("reloadingIndex");
			sendBroadcast(reloadIntent);
			break;
		case 2:
			hideFragments(ft);
			if (fragment2 == null) {
				fragment2 = new Fragment2();
				// push_type is passed only when the fragment is created, so a later value never
				// reaches an existing fragment.
				Bundle args = new Bundle();
				args.putString("push_type", push_type);
				fragment2.setArguments(args);
				ft.add(R.id.ll_main, fragment2);
			} else {
				ft.show(fragment2);
			}
			Intent intent = new Intent();
			intent.setAction("reloadingFrag2");
			sendBroadcast(intent);
			stopTextLive(false);
			break;
		case 3:
			hideFragments(ft);
			if (fragment33_new == null) {
				fragment33_new = new Fragment33_new();
				ft.add(R.id.ll_main, fragment33_new);
			} else {
				ft.show(fragment33_new);
			}
			stopTextLive(true);
			break;
		case 4:
			hideFragments(ft);
			if (fragment4 == null) {
				fragment4 = new Fragment4();
				ft.add(R.id.ll_main, fragment4);
			} else {
				ft.show(fragment4);
			}
			stopTextLive(true);
			break;
		case 5:
			hideFragments(ft);
			if (fragment5 == null) {
				fragment5 = new Fragment5_New();
				ft.add(R.id.ll_main, fragment5);
			} else {
				ft.show(fragment5);
			}
			stopTextLive(true);
			break;
		default:
			break;
		}
		// commit only queues the transaction; it runs later on the main thread.
		ft.commit();
		if (index == 5) {
			// 自选股在视图建好后按当前登录的 token 加载
			fm.executePendingTransactions();
			// Non-null here, because case 5 created it if it was missing.
			fragment5.Load(access_token, this);
		}
	}

	/**
	 * Fragments never selected are still null and are skipped; hiding one that is already hidden
	 * changes nothing.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (fragment11 != null) {
			ft.hide(fragment11);
		}
		if (fragment2 != null) {
			ft.hide(fragment2);
		}
		if (fragment33_new != null) {
			ft.hide(fragment33_new);
		}
		if (fragment4 != null) {
			ft.hide(fragment4);
		}
		if (fragment5 != null) {
			ft.hide(fragment5);
		}
	}

	/**
	 * Tabs 4 and 5 are styled before the switch for any index; the switch then sets tabs 1 to 3,
	 * and an index outside 1 to 5 leaves them unchanged.
	 */
	public void setTabHighlight(int index) {
		// 行情、自选：选中时标记，否则复位
		int unselected = getResources().getColor(isNight ? R.color.is_praise_night : R.color.is_praise_false);
		int selected = getResources().getColor(R.color.is_praise_true);
		iv4.setBackgroundResource(index == 4 ? R.drawable.hangqing_selected : R.drawable.hangqing);
		tv4.setTextColor(index == 4 ? selected : unselected);
		iv5.setBackgroundResource(index == 5 ? R.drawable.zixuan_selected
				: isNight ? R.drawable.zixuan_night : R.drawable.zixuan);
		tv5.setTextColor(index == 5 ? selected : unselected);
		switch (index) {
		case 1:
			iv1.setBackgroundResource(R.drawable.shouye_selected);
			iv2.setBackgroundResource(R.drawable.zhibo);
			iv3.setBackgroundResource(R.drawable.lanmu);
			tv1.setTextColor(getResources().getColor(
					R.color.is_praise_true));
			if (isNight) {
				iv5.setBackgroundResource(R.drawable.zixuan_night);
				tv2.setTextColor(getResources().getColor(
						R.color.is_praise_night));
				tv3.setTextColor(getResources().getColor(
						R.color.is_praise_night));
			} else {
				tv2.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				tv3.setTextColor(getResources().getColor(
						R.color.is_praise_false));
			}

			break;
		case 2:
			iv1.setBackgroundResource(R.drawable.shouye);
			iv2.setBackgroundResource(R.drawable.zhibo_selected);
			iv3.setBackgroundResource(R.drawable.lanmu);
			tv2.setTextColor(getResources().getColor(
					R.color.is_praise_true));
			if (isNight) {
				iv5.setBackgroundResource(R.drawable.zixuan_night);
				tv1.setTextColor(getResources().getColor(
						R.color.is_praise_night));
				tv3.setTextColor(getResources().getColor(
						R.color.is_praise_night));
			} else {
				tv1.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				tv3.setTextColor(getResources().getColor(
						R.color.is_praise_false));
			}

			break;
		case 3:
			iv1.setBackgroundResource(R.drawable.shouye);
			iv2.setBackgroundResource(R.drawable.zhibo);
			iv3.setBackgroundResource(R.drawable.lanmu_selected);
			tv3.setTextColor(getResources().getColor(
					R.color.is_praise_true));
			if (isNight) {
				tv1.setTextColor(getResources().getColor(
						R.color.is_praise_night));
				tv2.setTextColor(getResources().getColor(
						R.color.is_praise_night));
			} else {
				tv1.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				tv2.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				tv4.setTextColor(getResources().getColor(
						R.color.is_praise_false));
			}
			break;
		case 4:
		// Tabs 4 and 5 share the reset of the first three tabs to plain icons and the unselected
		// colour.
		case 5:
			iv1.setBackgroundResource(R.drawable.shouye);
			iv2.setBackgroundResource(R.drawable.zhibo);
			iv3.setBackgroundResource(R.drawable.lanmu);
			tv1.setTextColor(unselected);
			tv2.setTextColor(unselected);
			tv3.setTextColor(unselected);
			break;
		default:
			break;
		}
	}

	// 当没有登陆时弹出的登陆提示框方法
	public void showLoginDialog() {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		// Touching outside or pressing button 1 only closes the dialog.
		dialogBuilder.isCancelableOnTouchOutside(true).setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 111 is matched in onActivityResult, where result code 333 triggers
				// a reload.
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, 111);
				dialogBuilder.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored.
		if (requestCode == 111 && resultCode == 333) {
			access_token = sp.getString("access_token", "");
			// If tab 5 was never opened, the token is just cached and used when the tab is first
			// selected.
			if (fragment5 != null) {
				fragment5.Load(access_token, this);
			}
		}
	}

	/**
	 * 通知文字直播接收器是否停止
	 */
	private void stopTextLive(boolean isStop) {
		// One broadcast per tab change carrying the isStop flag; the receiver is registered
		// elsewhere.
		Intent intent = new Intent();
		intent.setAction("com.fintv.textlive.receiver");
		intent.putExtra("isStop", isStop);
		sendBroadcast(intent);
	}

}
