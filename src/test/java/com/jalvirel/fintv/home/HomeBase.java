package com.jalvirel.fintv.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.dao.HistoryDao;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the home tests share: the backend, the app's settings, a host for fragments, reading lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeBase {
	@Rule
	public TestBackend backend = new TestBackend();
	final Context app = RuntimeEnvironment.getApplication();

	void language(String language) {
		app.getSharedPreferences("my_setting", 0).edit().putString("language", language).commit();
	}

	<T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
	}

	/** the fragment in an activity, as MainActivity holds the home tab */
	FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** what Fragment11 sends when a channel's page is shown */
	void showChannel(String dfId) {
		app.sendBroadcast(new Intent("reloading").putExtra("cate_id", dfId));
	}

	void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** the nvid of the newest history row */
	String lastHistory() {
		return new HistoryDao(app).listHistory(null).get(0).getNvid();
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView list) {
		return list == null || list.getAdapter() == null ? 0 : rows(list).getCount();
	}
}
