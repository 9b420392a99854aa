/*
 * Settings screen that reads and writes the user's preferences in the "my_setting"
 * SharedPreferences file and mirrors them in the UI. onCreate picks a day or night layout from the
 * stored night flag, injects the annotated views, then initViews restores the switches, the script
 * highlight, the quote colour scheme, the font size choice and the account rows from the stored
 * values. Clicks go through one onClick switch that commits each change and updates the views in
 * place; night mode and language are repainted by changeAllView and changeTextView rather than by
 * inflating a new layout. Leaving by the back arrow, by logout or by the back key hands language,
 * login token and night flag to the caller through goBack.
 */
package com.jalvirel.fintv.fragment1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalvirel.fintv.BoundActivity;
import com.jalvirel.fintv.ForgetActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.appinfo.Appconfig;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.utils.FileUtils;
import com.jalvirel.fintv.utils.LanguageUtils;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.OtherUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Set;

/*
 * 其他设置(包括界面设置、账号绑定....)
 */
public class OtherActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_exit)
	private TextView exit;// 退出登录
	@ViewInject(R.id.rl_advice)
	private RelativeLayout advice;// 意见反馈
	@ViewInject(R.id.rl_privacy)
	private RelativeLayout privacy; // 隐私保护
	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;// 返回
	@ViewInject(R.id.head_top_title)
	private TextView topic;// 标题
	@ViewInject(R.id.text_jian)
	private TextView jian;// 简体
	@ViewInject(R.id.text_fan)
	private TextView fan;// 繁体

	@ViewInject(R.id.iv_img)
	private ImageView noImg;// 无图模式
	@ViewInject(R.id.iv_night)
	private ImageView night; // 夜间模式
	@ViewInject(R.id.iv_wifi)
	private ImageView wifi; // wifi 模式

	// 红涨绿跌 涨显示为红色，跌显示为绿色
	@ViewInject(R.id.code_show1)
	private TextView codeShow1; // 红涨绿跌

	// 绿涨红跌 涨显示为绿色，跌显示为红色
	@ViewInject(R.id.code_show2)
	private TextView codeShow2; // 涨跌转换

	@ViewInject(R.id.rl_clear_cache)
	private RelativeLayout clearCache; // 清除缓存
	@ViewInject(R.id.tv_cache)
	private TextView cacheNum;// 缓存的大小

	/**
	 * Activity reference kept for the anonymous dialog and JPush listeners, where this would mean
	 * the listener object rather than the activity.
	 */
	private Context mContext;
	/**
	 * Total of the three cache locations as summed by getCacheSize; only used to build the size
	 * label.
	 */
	private double cacheSize;
	/**
	 * Filled in by getCacheSize, which initViews runs, and read again by the confirm button in
	 * clearFileCache, so the clear dialog relies on the size pass having already happened.
	 */
	private File directory;// ImageLoader 的磁盘缓存目录
	// 字体大小和夜间模式以及界面
	@ViewInject(R.id.text)
	private TextView text;
	@ViewInject(R.id.ll_other_main)
	private LinearLayout ll_other_main;
	@ViewInject(R.id.rl_top)
	private RelativeLayout rl_top;
	@ViewInject(R.id.ll_text)
	private LinearLayout ll_text;
	@ViewInject(R.id.ll_text_size)
	private LinearLayout ll_text_size;
	@ViewInject(R.id.rl_no_img)
	private RelativeLayout rl_no_img;
	@ViewInject(R.id.rl_wifi)
	private RelativeLayout rl_wifi;
	@ViewInject(R.id.tv_large)
	private TextView large;
	@ViewInject(R.id.tv_middle)
	private TextView middle;
	@ViewInject(R.id.tv_small)
	private TextView small;
	@ViewInject(R.id.rl_night)
	private RelativeLayout rl_night;
	@ViewInject(R.id.other_line1)
	private View other1;
	@ViewInject(R.id.other_line2)
	private View other2;
	@ViewInject(R.id.other_line3)
	private View other3;
	@ViewInject(R.id.other_line4)
	private View other4;
	@ViewInject(R.id.other_line5)
	private View other5;
	@ViewInject(R.id.other_line6)
	private View other6;
	@ViewInject(R.id.other_line7)
	private View other7;
	@ViewInject(R.id.other_line8)
	private View other8;
	@ViewInject(R.id.other_line9)
	private View other9;
	// 账号绑定相关
	@ViewInject(R.id.rl_fix_pwd)
	private RelativeLayout rl_fix_pwd; // 修改密码
	@ViewInject(R.id.rl_bound_email)
	private RelativeLayout rl_bound_eamil; // 绑定邮箱
	@ViewInject(R.id.login_lines)
	private View line;
	@ViewInject(R.id.login_lines2)
	private View line2;
	@ViewInject(R.id.login_lines3)
	private View line3;
	@ViewInject(R.id.tv_fix_pwd)
	private TextView tvFixPwd;
	@ViewInject(R.id.tv_fix_pwd)
	private TextView tv_fix_pwd;
	@ViewInject(R.id.tv_bound)
	private TextView tv_bound;
	@ViewInject(R.id.rl_code_show)
	private RelativeLayout rl_code_show;
	@ViewInject(R.id.rl_clear_cache)
	private View rl_clear_cache;
	@ViewInject(R.id.rl_push)
	private RelativeLayout rl_push;
	@ViewInject(R.id.iv_push)
	private ImageView iv_push;
	/**
	 * Mirrors the stored "push" flag, which defaults to true; the push switch in onClick flips the
	 * field, the stored value and the icon together.
	 */
	private boolean isPush;
	private Dialog dialog;
	/**
	 * An empty string means nobody is logged in; it decides which account rows initViews shows and
	 * is handed back to the caller by goBack.
	 */
	private String access_token;// 已登录
	/**
	 * Single handle to the "my_setting" file, opened in onCreate before any other method of this
	 * class runs.
	 */
	private SharedPreferences sp;
	/**
	 * Read in onCreate before the layout is chosen; changeView and changeAllView both branch on
	 * it.
	 */
	private boolean isNight;
	private boolean isNoImg;// 无图状态
	private boolean isWiFi;
	private String language; // 简体还是繁体
	@ViewInject(R.id.mine_email)
	private TextView mine_email;
	@ViewInject(R.id.mine_phone)
	private TextView mine_phone;
	@ViewInject(R.id.rl_bound_phone)
	private RelativeLayout rl_bound_phone;
	@ViewInject(R.id.rl_privacy)
	private RelativeLayout rl_privacy;
	@ViewInject(R.id.rl_advice)
	private RelativeLayout rl_advice;
	// 下面部分文字的设置。方便换成其他语言
	@ViewInject(R.id.other_size)
	private TextView other_size;
	@ViewInject(R.id.other_night)
	private TextView other_night;
	@ViewInject(R.id.other_img)
	private TextView other_img;
	@ViewInject(R.id.other_wifi)
	private TextView other_wifi;
	@ViewInject(R.id.other_email)
	private TextView other_email;
	@ViewInject(R.id.other_show)
	private TextView other_show;
	@ViewInject(R.id.other_cache)
	private TextView other_cache;
	@ViewInject(R.id.other_advice)
	private TextView other_advice;
	@ViewInject(R.id.other_privacy)
	private TextView other_privacy;
	/**
	 * True only when the stored language is exactly "CN"; any other value, the empty default
	 * included, counts as traditional. Returned to the caller by goBack.
	 */
	private boolean jianfan; // true简体
	@ViewInject(R.id.other_push)
	private TextView other_push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come first, because the night flag read from it decides which of the two layouts
		// is inflated, and initViews reads every other setting from the same file.
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_other_night);
		} else {
			setContentView(R.layout.activity_other);
		}
		// Injection has to follow setContentView, since the annotated ids are looked up in the
		// inflated layout, and precede initViews, which uses those fields at once.
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		// A missing key yields "", which falls to the traditional title below just as "HK" does.
		language = sp.getString("language", "");
		if (language.equals("CN")) {
			topic.setText("其他设置");
		} else {
			topic.setText("其他設置");
		}
		access_token = sp.getString("access_token", "");
		// Logged out: the logout button, password change, both binding rows and their dividers are
		// hidden.
		if (access_token.equals("")) {
			exit.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			rl_fix_pwd.setVisibility(View.GONE);
			tv_bound.setVisibility(View.GONE);
			rl_bound_eamil.setVisibility(View.GONE);
			rl_bound_phone.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		} else {
			exit.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			// When logged in, line2 is made INVISIBLE rather than GONE, so it keeps its space in
			// the layout.
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.VISIBLE);
			rl_fix_pwd.setVisibility(View.VISIBLE);
			String phone = sp.getString("phone", "");
			String email = sp.getString("email", "");
			String reg_type = sp.getString("reg_type", "");
			// reg_type picks the binding that stays visible: "1" keeps the email row and fills in
			// the stored email, "2" keeps the phone row and fills in the stored phone, and any
			// other value, e.g. an empty string, hides password change, both binding rows and the
			// three dividers.
			if (reg_type.equals("1")) {
				rl_bound_phone.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				mine_email.setText(email);
			} else if (reg_type.equals("2")) {
				rl_bound_eamil.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				mine_phone.setText(phone);
			} else {
				rl_fix_pwd.setVisibility(View.GONE);
				rl_bound_eamil.setVisibility(View.GONE);
				rl_bound_phone.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
		}
		// On first run no scheme is stored, so "red-green" is written and shown; a stored value
		// that is neither of the two known strings calls no method and leaves the colours the
		// layout gave the labels.
		String codeSetting = sp.getString("code-setting", "");
		SharedPreferences.Editor edit = sp.edit();
		if (codeSetting.equals("")) {
			edit.putString("code-setting", "red-green");
			edit.commit();
			codeShowMethod1();
		} else if (codeSetting.equals("red-green")) {
			codeShowMethod1();
		} else if (codeSetting.equals("green-red")) {
			codeShowMethod2();
		}
		// Every clickable view below is routed to this activity's onClick, which tells them apart
		// by view id.
		codeShow1.setOnClickListener(this);
		codeShow2.setOnClickListener(this);

		exit.setOnClickListener(this);
		advice.setOnClickListener(this);
		privacy.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		jian.setOnClickListener(this);
		fan.setOnClickListener(this);

		noImg.setOnClickListener(this);
		night.setOnClickListener(this);
		wifi.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		rl_privacy.setOnClickListener(this);
		small.setOnClickListener(this);
		middle.setOnClickListener(this);
		large.setOnClickListener(this);
		tvFixPwd.setOnClickListener(this);
		rl_bound_eamil.setOnClickListener(this);
		rl_bound_phone.setOnClickListener(this);
		iv_push.setOnClickListener(this);

		// Besides setting the label, this stores the ImageLoader directory in the directory field,
		// which clearFileCache needs later.
		getCacheSize();

		// Each switch icon is picked from its stored flag; noimg and isNight both count as off
		// when never written.
		isNoImg = sp.getBoolean("noimg", false);
		if (isNoImg) {
			noImg.setImageResource(R.drawable.setting_on);

		} else {
			noImg.setImageResource(R.drawable.setting_off);
		}
		if (isNight) {
			night.setImageResource(R.drawable.setting_on);
		} else {
			night.setImageResource(R.drawable.setting_off);
		}
		isWiFi = sp.getBoolean("isWiFi", false);
		if (isWiFi) {
			wifi.setImageResource(R.drawable.setting_off);
		} else {
			wifi.setImageResource(R.drawable.setting_on);
		}

		// The selected script gets is_praise_true and the other is_praise_false, the same pair the
		// text_jian and text_fan clicks apply.
		jianfan = language.equals("CN") ? true : false;
		if (jianfan) {

			jian.setTextColor(getResources()
					.getColor(R.color.is_praise_true));
			fan.setTextColor(getResources().getColor(
					R.color.is_praise_false));
		} else {

			jian.setTextColor(getResources().getColor(
					R.color.is_praise_false));
			fan.setTextColor(getResources().getColor(
					R.color.is_praise_true));
		}
		// Push counts as on when the key has never been written.
		isPush = sp.getBoolean("push", true);
		if (isPush) {
			iv_push.setImageResource(R.drawable.setting_on);
		} else {
			iv_push.setImageResource(R.drawable.setting_off);
		}
		// Size index runs 1 to 3 and defaults to 2, the middle option; changeView only recolours
		// the three option labels.
		int size = sp.getInt("size", 2);
		changeView(size);
	}

	/**
	 * Highlights the second scheme label and dims the first; codeShowMethod1 below does the mirror
	 * image.
	 */
	private void codeShowMethod2() {
		codeShow1.setTextColor(getResources().getColor(
				R.color.code_show_normal));
		codeShow2.setTextColor(getResources().getColor(
				R.color.code_show_selected));
	}

	private void codeShowMethod1() {
		codeShow1.setTextColor(getResources().getColor(
				R.color.code_show_selected));
		codeShow2.setTextColor(getResources().getColor(
				R.color.code_show_normal));
	}

	/**
	 * 获取文件夹大小
	 * 
	 * 包括程序缓存、ImageLoader缓存、BitmapUtils缓存
	 */
	private void getCacheSize() {
		// Three locations are summed: the app's own cache path, ImageLoader's disk cache directory
		// and the BitmapUtils directory named "xBitmapCache".
		File appCache = new File(Appconfig.APP_CACHE);
		String cachePath = appCache.toString();
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		directory = diskCache.getDirectory();
		String targetDir = OtherUtils.getDiskCacheDir(getApplicationContext(),
				"xBitmapCache");
		// Each size is requested with 3 as the unit argument; the sum is printed with one decimal
		// and an M suffix, so sizes 12.34, 0.5 and 0 show as "12.8M".
		cacheSize = FileUtils.getFileOrFilesSize(cachePath, 3)
				+ FileUtils.getFileOrFilesSize(directory.getAbsolutePath(), 3)
				+ FileUtils.getFileOrFilesSize(targetDir, 3);
		cacheNum.setText("" + String.format("%.1f", cacheSize) + "M");
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall to default and are ignored.
		switch (v.getId()) {
		case R.id.head_top_left:
			// goBack sets the result before finish, so the caller receives it when this activity
			// closes.
			goBack();// 返回登录状态
			finish();
			break;
		case R.id.tv_exit:
			// 退出登录
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("access_token", "");
			edit.putString("nickname", "");
			edit.putString("phone", "");
			edit.putString("head_img", "");
			edit.putString("uid", "default");
			edit.putString("email", "");
			edit.putString("reg_type", "");
			edit.putString("thid", "");
			edit.commit();
			access_token = "";
			goBack();
			finish();
			break;

		case R.id.rl_bound_phone:
			// BoundActivity is told which binding to edit through the "type" extra: 1 for phone, 0
			// for email.
			startActivity(new Intent(this, BoundActivity.class).putExtra(
					"type", 1));
			break;
		case R.id.rl_bound_email:
			startActivity(new Intent(this, BoundActivity.class).putExtra(
					"type", 0));
			break;
		case R.id.tv_fix_pwd:
			// Password change opens ForgetActivity with the string extra type "update".
			startActivity(new Intent(this, ForgetActivity.class).putExtra(
					"type", "update"));
			break;
		case R.id.rl_privacy:
			// Opens the privacy page in whatever app handles ACTION_VIEW for that address.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://www.company.example/Zhtw/apppri/"));
			startActivity(intent);
			break;
		case R.id.rl_advice: // 意见反馈
			startActivity(new Intent(this, SettingFeedback.class));
			break;

		case R.id.text_fan:
			// Switching script persists the code first, recolours the two labels, applies it
			// through LanguageUtils, then reloads every label, so the getString calls in
			// changeTextView run after setLanguage; the JPush alias "2" is registered last.
			sp.edit().putString("language", "HK").commit();
			jian.setTextColor(getResources().getColor(
					R.color.is_praise_false));
			fan.setTextColor(getResources().getColor(R.color.is_praise_true));
			jianfan = false;
			LanguageUtils.setLanguage(this, "HK");
			changeTextView();
			setAlias("2");
			break;
		case R.id.text_jian:
			// Same sequence for simplified script, registering alias "1".
			sp.edit().putString("language", "CN").commit();
			jian.setTextColor(getResources()
					.getColor(R.color.is_praise_true));
			fan.setTextColor(getResources().getColor(
					R.color.is_praise_false));
			LanguageUtils.setLanguage(this, "CN");
			jianfan = true;
			changeTextView();
			setAlias("1");
			break;
		case R.id.iv_push:
			// 推送的开启和关闭
			if (isPush) {
				sp.edit().putBoolean("push", false).commit();
				iv_push.setImageResource(R.drawable.setting_off);
				isPush = false;
				JPushInterface.stopPush(getApplicationContext());
			} else {
				sp.edit().putBoolean("push", true).commit();
				iv_push.setImageResource(R.drawable.setting_on);
				isPush = true;
				JPushInterface.resumePush(getApplicationContext());
			}
			break;
		case R.id.iv_night:

			if (isNight) {

				night.setImageResource(R.drawable.setting_off);
				sp.edit().putBoolean("isNight", false).commit();
				// Reads back the value just committed, so isNight ends up false here and true in
				// the other branch; changeAllView then recolours the already inflated layout
				// instead of switching to the other layout.
				isNight = sp.getBoolean("isNight", true);
				changeAllView();
			} else {
				night.setImageResource(R.drawable.setting_on);
				sp.edit().putBoolean("isNight", true).commit();
				isNight = sp.getBoolean("isNight", false);
				changeAllView();
			}
			break;
		case R.id.iv_img:
			// Same write-then-read-back pattern as night mode, for the no-image flag; only the
			// stored flag and the icon change here.
			if (isNoImg) {
				noImg.setImageResource(R.drawable.setting_off);
				sp.edit().putBoolean("noimg", false).commit();
				isNoImg = sp.getBoolean("noimg", true);
			} else {
				noImg.setImageResource(R.drawable.setting_on);
				sp.edit().putBoolean("noimg", true).commit();
				isNoImg = sp.getBoolean("noimg", false);
			}
			break;
		case R.id.iv_wifi:
			// Same pattern again for the isWiFi flag.
			if (isWiFi) {
				wifi.setImageResource(R.drawable.setting_on);
				sp.edit().putBoolean("isWiFi", false).commit();
				isWiFi = sp.getBoolean("isWiFi", true);
			} else {
				wifi.setImageResource(R.drawable.setting_off);
				sp.edit().putBoolean("isWiFi", true).commit();
				isWiFi = sp.getBoolean("isWiFi", false);
			}
			break;

		case R.id.rl_clear_cache:
			// 清除所有的缓存
			clearFileCache();
			break;
		case R.id.tv_small:
			// Each size button highlights its option through changeView, stores its index under
			// "size" for the next visit and calls App.setWebSize.
			changeView(1);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("size", 1);
			editor.commit();
			App.setWebSize(2);
			break;
		case R.id.tv_middle:
			changeView(2);
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.putInt("size", 2);
			editor2.commit();
			App.setWebSize(2);
			break;
		case R.id.tv_large:

			changeView(3);
			SharedPreferences.Editor editor3 = sp.edit();
			editor3.putInt("size", 3);
			editor3.commit();
			App.setWebSize(3);
			break;
		// 红涨绿跌
		case R.id.code_show1:
			// The chosen scheme is applied to the two labels and saved under the same key
			// initViews reads on the next visit.
			codeShowMethod1();
			sp.edit().putString("code-setting", "red-green").commit();
			break;
		case R.id.code_show2:
			codeShowMethod2();
			sp.edit().putString("code-setting", "green-red").commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Recolours backgrounds, dividers and label text for the current isNight value so the switch
	 * takes effect without recreating the activity; the three font size labels are left to
	 * changeView.
	 */
	private void changeAllView() {
		if (isNight) {
			ll_other_main.setBackgroundColor(getResources().getColor(
					R.color.black_bg));
			rl_top.setBackgroundColor(getResources()
					.getColor(R.color.title));
			topic.setTextColor(getResources().getColor(R.color.grey_d9));
			ll_text.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			ll_text_size.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			rl_night.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			other1.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			other2.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			other3.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			other4.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			rl_no_img.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			other5.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			rl_wifi.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			rl_push.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			line2.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			rl_fix_pwd.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			line.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			rl_bound_phone.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			line3.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			rl_bound_eamil.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			rl_code_show.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			other7.setBackgroundColor(getResources().getColor(
					R.color.line_night));
			rl_clear_cache.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			other8.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			rl_advice.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			other9.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			rl_privacy.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			exit.setBackgroundColor(getResources().getColor(
					R.color.black_bg2));
			exit.setTextColor(getResources().getColor(R.color.grey_text));
			text.setTextColor(getResources().getColor(R.color.grey_text));
			other_size.setTextColor(getResources().getColor(R.color.grey_text));
			other_night.setTextColor(getResources().getColor(
					R.color.grey_text));
			other_img.setTextColor(getResources().getColor(R.color.grey_text));
			other_wifi.setTextColor(getResources().getColor(R.color.grey_text));
			other_push.setTextColor(getResources().getColor(R.color.grey_text));
			tv_fix_pwd.setTextColor(getResources().getColor(R.color.grey_text));
			tv_bound.setTextColor(getResources().getColor(R.color.grey_text));
			mine_phone.setTextColor(getResources().getColor(R.color.grey_text));
			mine_email.setTextColor(getResources().getColor(R.color.grey_text));
			other_email.setTextColor(getResources().getColor(R.color.grey_text));
			other_show.setTextColor(getResources().getColor(R.color.grey_text));
			other_cache.setTextColor(getResources().getColor(R.color.grey_text));
			other_advice.setTextColor(getResources().getColor(R.color.grey_text));
			other_privacy.setTextColor(getResources().getColor(R.color.grey_text));
			other6.setBackgroundColor(getResources().getColor(R.color.line_night));
		} else {
			ll_other_main.setBackgroundColor(getResources().getColor(
					R.color.normal_bg));
			rl_top.setBackgroundColor(getResources().getColor(
					R.color.title_normal));
			topic.setTextColor(getResources().getColor(R.color.white));
			ll_text.setBackgroundColor(getResources()
					.getColor(R.color.white));
			ll_text_size.setBackgroundColor(getResources().getColor(
					R.color.white));
			rl_night.setBackgroundColor(getResources()
					.getColor(R.color.white));
			other1.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			other2.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			other3.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			other4.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			other5.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			other6.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			rl_no_img.setBackgroundColor(getResources().getColor(
					R.color.white));
			rl_wifi.setBackgroundColor(getResources().getColor(
					R.color.white));
			rl_push.setBackgroundColor(getResources().getColor(
					R.color.white));
			line2.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			rl_fix_pwd.setBackgroundColor(getResources().getColor(
					R.color.white));
			line.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			rl_bound_phone.setBackgroundColor(getResources().getColor(
					R.color.white));
			line3.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			rl_bound_eamil.setBackgroundColor(getResources().getColor(
					R.color.white));
			rl_code_show.setBackgroundColor(getResources().getColor(
					R.color.white));
			other7.setBackgroundColor(getResources().getColor(
					R.color.line_normal));
			rl_clear_cache.setBackgroundColor(getResources().getColor(
					R.color.white));
			other8.setBackgroundColor(getResources()
					.getColor(R.color.white));
			rl_advice.setBackgroundColor(getResources().getColor(
					R.color.white));
			other9.setBackgroundColor(getResources()
					.getColor(R.color.white));
			rl_privacy.setBackgroundColor(getResources().getColor(
					R.color.white));
			exit.setBackgroundColor(getResources().getColor(R.color.white));
			exit.setTextColor(getResources().getColor(R.color.black));
			text.setTextColor(getResources().getColor(R.color.black));
			other_size.setTextColor(getResources().getColor(R.color.black));
			other_night.setTextColor(getResources().getColor(R.color.black));
			other_img.setTextColor(getResources().getColor(R.color.black));
			other_wifi.setTextColor(getResources().getColor(R.color.black));
			other_push.setTextColor(getResources().getColor(R.color.black));
			tv_fix_pwd.setTextColor(getResources().getColor(R.color.black));
			tv_bound.setTextColor(Color.parseColor("#C0C3C5"));
			mine_phone.setTextColor(Color.parseColor("#C0C3C5"));
			mine_email.setTextColor(getResources().getColor(R.color.grey_text));
			other_email.setTextColor(getResources().getColor(R.color.black));
			other_show.setTextColor(getResources().getColor(R.color.black));
			other_cache.setTextColor(getResources().getColor(R.color.black));
			other_advice.setTextColor(getResources().getColor(R.color.black));
			other_privacy.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 改变语言
	 */
	private void changeTextView() {
		// Re-reads the key onClick just wrote so the title matches; all other labels come from
		// string resources and so depend on the configuration left by LanguageUtils.setLanguage.
		language = sp.getString("language", "");
		if (language.equals("CN")) {
			topic.setText("其他设置");
		} else {
			topic.setText("其他設置");
		}
		jian.setText(getResources().getString(R.string.jian));
		fan.setText(getResources().getString(R.string.fan));
		text.setText(getResources().getString(R.string.jian_fan));

		other_size.setText(getResources().getString(R.string.font_size));
		large.setText(getResources().getString(R.string.large));
		middle.setText(getResources().getString(R.string.middle));
		small.setText(getResources().getString(R.string.small));
		other_night.setText(getResources().getString(R.string.night));
		other_img.setText(getResources().getString(R.string.no_img));
		other_wifi.setText(getResources().getString(R.string.wifi_download));
		other_push.setText(getResources().getString(R.string.push));
		tv_fix_pwd.setText(getResources().getString(R.string.fix_pwd));
		tv_bound.setText(getResources().getString(R.string.bound_phone));
		other_email.setText(getResources().getString(R.string.bound_email));
		other_show.setText(getResources().getString(R.string.code_show));

		codeShow1.setText(getResources().getString(R.string.code_show1));
		codeShow2.setText(getResources().getString(R.string.code_show2));

		other_cache.setText(getResources().getString(R.string.clear_cache));
		other_advice.setText(getResources().getString(R.string.advice));
		other_privacy.setText(getResources().getString(R.string.privacy));
		exit.setText(getResources().getString(R.string.exit_login));
	}

	/**
	 * 改变字体大小
	 */
	private void changeView(int i) {
		// i is 1 for small, 2 for middle, 3 for large; the chosen label gets is_praise_true and
		// the other two other_night by night or is_praise_false by day, while any other i leaves
		// all three unchanged. E.g. changeView(3) by day highlights large and dims small and
		// middle.
		if (isNight) {
			switch (i) {
			case 1:
				small.setTextColor(getResources().getColor(
						R.color.is_praise_true));
				middle.setTextColor(getResources().getColor(
						R.color.other_night));
				large.setTextColor(getResources().getColor(
						R.color.other_night));
				break;
			case 2:
				small.setTextColor(getResources().getColor(
						R.color.other_night));
				middle.setTextColor(getResources().getColor(
						R.color.is_praise_true));
				large.setTextColor(getResources().getColor(
						R.color.other_night));
				break;
			case 3:
				small.setTextColor(getResources().getColor(
						R.color.other_night));
				middle.setTextColor(getResources().getColor(
						R.color.other_night));
				large.setTextColor(getResources().getColor(
						R.color.is_praise_true));
				break;

			default:
				break;
			}
		} else {
			switch (i) {
			case 1:
				small.setTextColor(getResources().getColor(
						R.color.is_praise_true));
				middle.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				large.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				break;
			case 2:
				small.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				middle.setTextColor(getResources().getColor(
						R.color.is_praise_true));
				large.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				break;
			case 3:
				small.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				middle.setTextColor(getResources().getColor(
						R.color.is_praise_false));
				large.setTextColor(getResources().getColor(
						R.color.is_praise_true));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 清除所有的缓存文件
	 */
	private void clearFileCache() {
		// Neither the back key nor a touch outside closes this dialog, so only its two buttons can
		// dismiss it.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The dialog window is stretched to the full display width and height.
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		params.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(params);
		window.setContentView(R.layout.dia_call);
		TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText(getResources().getString(R.string.clear_sure));
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText(getResources().getString(R.string.sure));
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the app cache and ImageLoader directories by path, then lets a fresh
				// BitmapUtils clear its own cache; directory comes from getCacheSize. The label is
				// set straight to "0.0 M" instead of being measured again.
				FileUtils.DeleteFile(Appconfig.APP_CACHE);
				FileUtils.DeleteFile(directory.getAbsolutePath());
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.clearCache();
				cacheNum.setText("0.0 M");
				dialog.dismiss();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setText(getResources().getString(R.string.cancel));
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity.
		goBack();
		super.onBackPressed();
	}

	private void goBack() {
		// Carries the script flag, the login token and the night flag so the caller can refresh;
		// an empty login string means logged out.
		Intent intent = new Intent();
		intent.putExtra("jianfan", jianfan);
		intent.putExtra("login", access_token);
		intent.putExtra("night", isNight);
		// The caller has to check for result code 5 to pick these extras up.
		setResult(5, intent);
		LogUtils.i("other-----------------", "other---jian=" + jianfan
				+ "   isNight" + isNight);
	}

	//设置别名 1是简体 2是繁体
	private void setAlias(final String alias) {
		// The callback only logs the alias it was given; its result code and tag set are not
		// examined.
		JPushInterface.setAlias(mContext, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogUtils.e("TAG", "alias==" + alias);
			}
		});

	}
}
