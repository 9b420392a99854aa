package com.jalvirel.fintv.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment4.Fragment4;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the market tests share: the backend, the settings, the markets tab in a host, reading and tapping lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketBase {
	@Rule
	public TestBackend backend = new TestBackend();
	final Context app = RuntimeEnvironment.getApplication();

	void set(String key, String value) {
		app.getSharedPreferences("my_setting", 0).edit().putString(key, value).commit();
	}

	<T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
	}

	/** Fragment4 in an activity, as MainActivity holds the markets tab */
	ActivityController<FragmentActivity> host() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment4()).commitNow();
		ShadowLooper.idleMainLooper();
		return c;
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}

	/** the row as the list shows it */
	static View row(ListView list, int index) {
		return rows(list).getView(index, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int colour(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	/** taps list position (the header, if any, is position 0) and returns what it started */
	static Intent tap(Activity a, ListView list, int position) {
		list.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	static void opened(Intent i, Class<?> c, String type, String code) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getStringExtra("type"));
		assertEquals(code, i.getStringExtra("code"));
	}

	/** what a pull down does once released */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pullDown(PullToRefreshBase v) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullDownToRefresh(v);
	}
}
