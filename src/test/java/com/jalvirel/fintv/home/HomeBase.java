package com.jalvirel.fintv.home;


import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.jalvirel.fintv.ScreenBase;
import com.jalvirel.fintv.dao.HistoryDao;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** What the home tests share besides ScreenBase: a host for fragments, channels, history, a list that may be missing. */
public abstract class HomeBase extends ScreenBase {

	/** the fragment in an activity, as MainActivity holds the home tab */
	FragmentActivity host(Fragment f) {
		// setup() brings the activity to resumed before the fragment is added.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow makes the view exist on return. The idle then runs what the fragment posted
		// while starting.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** what Fragment11 sends when a channel's page is shown */
	void showChannel(String dfId) {
		app.sendBroadcast(new Intent("reloading").putExtra("cate_id", dfId));
	}

	/** the nvid of the newest history row */
	String lastHistory() {
		// get(0) throws when no history row was written.
		return new HistoryDao(app).listHistory(null).get(0).getNvid();
	}

	/** also 0 for a list that is not there yet */
	protected static int count(ListView list) {
		return list == null || list.getAdapter() == null ? 0 : rows(list).getCount();
	}
}
