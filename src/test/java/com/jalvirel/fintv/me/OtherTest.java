/*
 * Tests OtherActivity's settings: language, night mode, colour code order, text size, no-image,
 * Wi-Fi only, push, clearing the image cache, and the account rows including log out. Each change
 * is read back from the "my_setting" preferences through sp(), and some are checked again by
 * reopening the screen.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.fragment1.CommentActivity;
import com.jalvirel.fintv.fragment1.OtherActivity;
import com.lidroid.xutils.util.OtherUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OtherTest extends MeBase {

	private static int color(Activity a, int id) {
		// The current text colour, used to tell which option is highlighted.
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void traditionalChangesTheLabelsAndIsHandedBack() {
		language("CN");
		OtherActivity a = start(OtherActivity.class);
		assertEquals("夜间模式", text(a, R.id.other_night));
		// Switching to traditional stores "HK", redraws the labels at once and highlights the
		// button with is_praise_true.
		a.findViewById(R.id.text_fan).performClick();
		assertEquals("HK", sp().getString("language", ""));
		assertEquals("其他設置", text(a, R.id.head_top_title));
		assertEquals("夜間模式", text(a, R.id.other_night));
		assertEquals(app.getResources().getColor(R.color.is_praise_true), color(a, R.id.text_fan));
		// Back returns result code 5 with "jianfan" false, and the default of true in the read
		// makes a missing extra fail the check.
		a.onBackPressed();
		assertEquals(5, shadowOf(a).getResultCode());
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("jianfan", true));
	}

	@Test
	public void nightModeOpensTheScreensWithTheirNightLayouts() {
		OtherActivity a = start(OtherActivity.class);
		// The night flag is read by screens opened later: CommentActivity's root must use the
		// black_bg colour.
		a.findViewById(R.id.iv_night).performClick();
		assertTrue(sp().getBoolean("isNight", false));
		CommentActivity night = start(CommentActivity.class);
		View root = ((ViewGroup) night.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getResources().getColor(R.color.black_bg), ((ColorDrawable) root.getBackground()).getColor());
	}

	@Test
	public void colourSizeImagesWiFiAndPushAreKeptAndReadBack() {
		OtherActivity a = start(OtherActivity.class);
		// Starts at "red-green". One click on each of the five views flips each setting.
		assertEquals("red-green", sp().getString("code-setting", ""));
		for (int id : new int[] { R.id.code_show2, R.id.tv_large, R.id.iv_img, R.id.iv_wifi, R.id.iv_push })
			a.findViewById(id).performClick();
		assertEquals("green-red", sp().getString("code-setting", ""));
		assertEquals(3, sp().getInt("size", 0));
		// The size is kept both in preferences and in App's static getWebSize.
		assertEquals(3, App.getWebSize());
		assertTrue(sp().getBoolean("noimg", false) && sp().getBoolean("isWiFi", false));
		assertFalse(sp().getBoolean("push", true));

		// A fresh screen must show the stored choices: code_show2 selected, code_show1 not,
		// tv_large highlighted, and the push switch off.
		OtherActivity again = start(OtherActivity.class);
		int selected = app.getResources().getColor(R.color.code_show_selected);
		assertEquals(selected, color(again, R.id.code_show2));
		assertFalse(selected == color(again, R.id.code_show1));
		assertEquals(app.getResources().getColor(R.color.is_praise_true), color(again, R.id.tv_large));
		assertEquals(R.drawable.setting_off, shadowOf(((android.widget.ImageView) again.findViewById(R.id.iv_push))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theCacheSizeIsShownAndCleared() throws Exception {
		// the image cache of this run's app (Appconfig.APP_CACHE keeps the first test's folder)
		File cache = new File(OtherUtils.getDiskCacheDir(app, "xBitmapCache"), "cache.bin");
		cache.getParentFile().mkdirs();
		// setLength makes a 1536 KiB file without writing data. 1536 / 1024 gives the "1.5M"
		// shown.
		RandomAccessFile f = new RandomAccessFile(cache, "rw");
		f.setLength(1536 * 1024);
		f.close();
		OtherActivity a = start(OtherActivity.class);
		assertEquals("1.5M", text(a, R.id.tv_cache));
		a.findViewById(R.id.rl_clear_cache).performClick();
		// Confirming in the dialog deletes the file and the label shows "0.0 M", spacing included.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		assertEquals("0.0 M", text(a, R.id.tv_cache));
		assertFalse(cache.exists());
	}

	@Test
	public void accountRowsOpenTheirScreensAndLogOutClearsTheAccount() {
		login();
		// With reg_type "2" and a phone stored, the email row is hidden and the phone is shown.
		sp().edit().putString("reg_type", "2").putString("phone", "13800000000").commit();
		OtherActivity a = start(OtherActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.rl_bound_email).getVisibility());
		assertEquals("13800000000", text(a, R.id.mine_phone));
		a.findViewById(R.id.rl_bound_phone).performClick();
		Intent bound = next(a);
		assertEquals("BoundActivity", className(bound));
		// The phone row opens BoundActivity with type 1.
		assertEquals(1, bound.getIntExtra("type", 0));
		a.findViewById(R.id.tv_fix_pwd).performClick();
		assertEquals("update", next(a).getStringExtra("type"));
		a.findViewById(R.id.rl_advice).performClick();
		assertEquals("SettingFeedback", className(next(a)));
		a.findViewById(R.id.rl_privacy).performClick();
		assertEquals(Intent.ACTION_VIEW, next(a).getAction());

		// Log out empties access_token, sets uid to "default", returns code 5 with an empty
		// "login", and finishes. A reopened screen hides the log out button.
		a.findViewById(R.id.tv_exit).performClick();
		assertEquals("", sp().getString("access_token", null));
		assertEquals("default", sp().getString("uid", null));
		assertEquals(5, shadowOf(a).getResultCode());
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("login"));
		assertTrue(a.isFinishing());
		assertEquals(View.GONE, start(OtherActivity.class).findViewById(R.id.tv_exit).getVisibility());
	}
}
