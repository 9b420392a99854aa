package com.jalvirel.fintv.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.fintv.TestBackend;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the detail tests share: the backend, the app's settings, reading views. */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailBase {
	@Rule
	public TestBackend backend = new TestBackend();
	final Context app = RuntimeEnvironment.getApplication();

	void language(String language) {
		app.getSharedPreferences("my_setting", 0).edit().putString("language", language).commit();
	}

	<T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** the rows of a list, without the header and footer rows */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}
}
