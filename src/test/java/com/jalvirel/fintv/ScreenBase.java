/*
 * Gives each screen test a fresh backend through the JUnit rule, plus helpers that set the app's
 * language, switch the shadowed network off and on, launch activities through Robolectric and read
 * text and list rows from their views. online() restores the network info that offline() saved, so
 * call offline() first; online() alone sets the active network to null.
 */
package com.jalvirel.fintv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests of each area share: the backend, the app's settings, the network, starting screens, reading views and lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {
	@Rule
	public TestBackend backend = new TestBackend();
	protected final Application app = RuntimeEnvironment.getApplication();

	protected void language(String language) {
		// commit() writes synchronously, so the language is stored before the next screen starts
		// and reads it.
		app.getSharedPreferences("my_setting", 0).edit().putString("language", language).commit();
	}

	/**
	 * Holds the active network from the last offline() call; null until then.
	 */
	private NetworkInfo network;

	/** the phone loses its network until online() */
	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected void online() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		// setClass retargets the caller's Intent, so a bare Intent with only extras is enough; a
		// null intent would throw here. setup() runs the activity through create, start and resume
		// before returning it.
		return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** the rows of a list, without the header and footer rows */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Once a header or footer is added, ListView wraps its adapter; for example, one header
		// and five rows give 6 on the wrapper but 5 here.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(ListView list) {
		// An adapter that is not set yet counts as 0 rows.
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}
}
