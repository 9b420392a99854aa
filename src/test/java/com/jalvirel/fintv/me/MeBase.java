package com.jalvirel.fintv.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.appinfo.App;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the "me" tests share: the backend, the settings, reading screens. The app runs as App (which
 * sets up the image loader the screens use); the manifest does not name it yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public abstract class MeBase {
	@Rule
	public TestBackend backend = new TestBackend();
	final Application app = RuntimeEnvironment.getApplication();

	SharedPreferences sp() {
		return app.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
	}

	/** logged in as the seed user, with what LoginActivity keeps */
	JSONObject login() {
		backend.login(app);
		JSONObject user = backend.data().list("users").getJSONObject(0);
		sp().edit().putString("nickname", user.getString("nickname")).putString("head_img", user.getString("head_img"))
				.commit();
		return user;
	}

	void language(String language) {
		sp().edit().putString("language", language).commit();
	}

	<T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	<T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
	}

	/** the next screen the activity started, checked by class name and the "bean" it was given */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String className(Intent i) {
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** lets the screens' 1 s delays pass */
	static void later() {
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}

	/** the view of data row i (after the list's header rows) */
	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** taps data row i as a user does */
	static void tap(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), position, position);
	}
}
