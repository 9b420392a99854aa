/*
 * Tests SettingActivtity. Logged out, the rows open their screens, collections ask for a log in,
 * and the version row shows a toast. Logged in, the tests cover renaming, an avatar from the
 * gallery or camera uploaded to the backend, refused storage permission, and logging out in the
 * other-settings screen. Changes are checked both in the "my_setting" preferences and in the
 * backend's user object that login() returns.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.SettingActivtity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends MeBase {

	@Test
	public void loggedOutTheRowsOpenTheirScreensAndCollectionsAskToLogIn() {
		SettingActivtity a = start(SettingActivtity.class);
		// Logged out, the name row shows the log-in prompt and ll_1 toasts before it opens
		// LoginActivity.
		assertEquals("点击登录", text(a, R.id.mine_name));
		a.findViewById(R.id.ll_1).performClick();
		assertEquals("请先登录", toast());
		assertEquals("LoginActivity", className(next(a)));
		int[] rows = { R.id.ll_2, R.id.ll_3, R.id.ll_5 };
		String[] screens = { "LoadActivity", "HistoryActivity", "OtherActivity" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i], className(next(a)));
		}
		a.findViewById(R.id.ll_6).performClick();
		// The version row only toasts and starts no screen.
		assertEquals("当前版本为1.0", toast());
	}

	@Test
	public void renameRefusesAnEmptyNameAndKeepsTheNewOne() {
		JSONObject user = login();
		SettingActivtity a = start(SettingActivtity.class);
		View root = a.getWindow().getDecorView();
		// The seed user's nickname is read from the decor view once the screen is logged in.
		assertEquals("财经迷", text(root, R.id.mine_name));
		a.findViewById(R.id.mine_name).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fix_dialog).getVisibility());
		// Confirming with an empty field is refused with a toast.
		a.findViewById(R.id.dia_fix_sure).performClick();
		assertEquals("新的昵称不能为空", toast());
		((EditText) a.findViewById(R.id.fix_content)).setText("港股迷");
		a.findViewById(R.id.dia_fix_sure).performClick();
		TestBackend.waitFor(() -> text(root, R.id.mine_name).equals("港股迷"));
		// user is the backend's stored object, so this checks the server side, while the next
		// check reads the local copy.
		assertEquals("港股迷", user.getString("nickname"));
		assertEquals("港股迷", sp().getString("nickname", ""));
	}

	@Test
	public void anAvatarFromTheGalleryOrTheCameraIsUploadedAndServedBack() throws Exception {
		JSONObject user = login();
		SettingActivtity a = start(SettingActivtity.class);
		a.findViewById(R.id.mine_img).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// tv_2 is the gallery choice and must send ACTION_PICK.
		sheet.findViewById(R.id.tv_2).performClick();
		Intent pick = next(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 400×300 PNG is written to the cache folder and returned as the picked image's file
		// URI.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		TestBackend.waitFor(() -> sp().getString("head_img", "").contains("/img/head_1_"));
		String url = sp().getString("head_img", "");
		assertEquals(url, user.getString("head_img"));
		// The uploaded address must be served: at least one byte must be readable.
		InputStream in = new URL(url).openStream();
		assertTrue(in.read() >= 0);
		in.close();

		// The camera path needs both permissions. tv_1 must send ACTION_IMAGE_CAPTURE, and the
		// photo comes back as a Bitmap in "data".
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA);
		a.findViewById(R.id.mine_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
		Intent capture = next(a);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
		// The test waits until head_img differs from the gallery upload, then checks that the
		// backend holds the same address.
		TestBackend.waitFor(() -> !sp().getString("head_img", "").equals(url));
		assertEquals(sp().getString("head_img", ""), user.getString("head_img"));
	}

	@Test
	public void noPhotoIsTakenWhenStorageIsRefused() {
		login();
		// Only CAMERA is granted, so tv_1 must first ask for READ_EXTERNAL_STORAGE.
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
		SettingActivtity a = start(SettingActivtity.class);
		a.findViewById(R.id.mine_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
		String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
		assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
		next(a); // the permission request
		// After a denied answer to request code 1, no capture screen may follow.
		a.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(next(a));
	}

	@Test
	public void loggingOutInOtherSettingsShowsTheLogInPrompt() {
		login();
		SettingActivtity a = start(SettingActivtity.class);
		a.findViewById(R.id.ll_5).performClick();
		Intent other = next(a);
		// The token is emptied before code 5 is delivered, the way OtherActivity's log out leaves
		// it, so the screen must return to the log-in prompt.
		sp().edit().putString("access_token", "").commit();
		shadowOf(a).receiveResult(other, 5, new Intent().putExtra("jianfan", false).putExtra("night", false));
		assertEquals("点击登录", text(a, R.id.mine_name));
		a.findViewById(R.id.head_top_left).performClick();
		// Leaving through the top-left button returns result code 999.
		assertEquals(999, shadowOf(a).getResultCode());
	}
}
