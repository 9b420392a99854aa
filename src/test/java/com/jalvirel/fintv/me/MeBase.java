package com.jalvirel.fintv.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.ScreenBase;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the "me" tests share besides ScreenBase: logging in, the next screen, toasts, delays, tapping rows. */
public abstract class MeBase extends ScreenBase {
	/**
	 * The store the screens read their settings from: language, login, night mode and display
	 * options.
	 */
	SharedPreferences sp() {
		return app.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
	}

	/** logged in as the seed user, with what LoginActivity keeps */
	JSONObject login() {
		// Keeps nickname and head_img as a real login does. The returned user is the backend's own
		// record, so tests see the backend's later changes to it.
		backend.login(app);
		JSONObject user = backend.data().list("users").getJSONObject(0);
		sp().edit().putString("nickname", user.getString("nickname")).putString("head_img", user.getString("head_img"))
				.commit();
		return user;
	}

	<T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	/** the next screen the activity started, checked by class name and the "bean" it was given */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String className(Intent i) {
		// Keeps only the simple name, so "a.b.VideoActivity" becomes "VideoActivity".
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** lets the screens' 1 s delays pass */
	static void later() {
		// 1100 ms, so a 1 s delay has passed with 100 ms to spare.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	/** the view of data row i (after the list's header rows) */
	static View row(ListView list, int i) {
		// The list only makes row views once it is measured and laid out; 480 by 2000 fits every
		// row the tests use.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Children count from the first visible position and include header views.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** taps data row i as a user does */
	static void tap(ListView list, int i) {
		// Both position and id are list positions, with the header rows counted.
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), position, position);
	}
}
