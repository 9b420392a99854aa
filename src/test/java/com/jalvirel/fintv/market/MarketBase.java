package com.jalvirel.fintv.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.ScreenBase;
import com.jalvirel.fintv.fragment4.Fragment4;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the market tests share besides ScreenBase: the settings, the markets tab in a host, reading and tapping lists. */
public abstract class MarketBase extends ScreenBase {
	/**
	 * commit() writes synchronously, so the setting is in place before the next screen reads it.
	 */
	void set(String key, String value) {
		app.getSharedPreferences("my_setting", 0).edit().putString(key, value).commit();
	}

	/** Fragment4 in an activity, as MainActivity holds the markets tab */
	ActivityController<FragmentActivity> host() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow attaches Fragment4 at once, and idling the looper runs the work its start
		// posts.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment4()).commitNow();
		ShadowLooper.idleMainLooper();
		return c;
	}

	/** the tab's page gets a new view and keeps its state, as when it is detached and attached again */
	static void rebuild(FragmentActivity a) {
		// Assumes Fragment4 is the first fragment, with the page in ll_frag4_main of its child
		// manager.
		FragmentManager fm = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
		Fragment page = fm.findFragmentById(R.id.ll_frag4_main);
		// Detach then attach destroys and recreates the view while the fragment instance and its
		// fields stay.
		fm.beginTransaction().detach(page).commitNow();
		fm.beginTransaction().attach(page).commitNow();
	}

	/** the row as the list shows it */
	static View row(ListView list, int index) {
		return rows(list).getView(index, null, list);
	}

	static int colour(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	/** taps list position (the header, if any, is position 0) and returns what it started */
	static Intent tap(Activity a, ListView list, int position) {
		// The row id is passed equal to the position.
		list.performItemClick(null, position, position);
		// The intent is taken from the queue, so each tap must start exactly one activity, or
		// opened() gets null.
		return shadowOf(a).getNextStartedActivity();
	}

	static void opened(Intent i, Class<?> c, String type, String code) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getStringExtra("type"));
		// A null code asserts that no code extra was sent.
		assertEquals(code, i.getStringExtra("code"));
	}

	/** what a pull down does once released */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pullDown(PullToRefreshBase v) throws Exception {
		// Reads the library's private listener field, so renaming that field breaks every
		// pull-down test. The listener is called directly, skipping the gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullDownToRefresh(v);
	}
}
