package com.jalvirel.fintv;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README), not a test: starts the backend stand-in, launches the app as a
 * phone does, lets the splash screen run with a position, goes through the first-run guide to the
 * main screen, and prints what each screen shows. Run a second time in the same process it goes
 * straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.CityGeocoder.class)
public class StartApp {

	@Rule
	public TestBackend backend = new TestBackend();

	@Test
	public void start() throws Exception {
		// Given before launch, so the splash screen already has a position when it starts.
		Phone.givePosition("香港");
		Activity splash = Phone.launch();
		show(splash);
		Activity next = Phone.follow(splash);
		if (next instanceof GuideActivity) {
			final ViewPager pager = (ViewPager) next.findViewById(R.id.vp_guide);
			// The pages come after the screen is made; the loop below reads getCount() and would
			// fail on a null adapter.
			TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i);
				show(next);
			}
			next.findViewById(R.id.tv_guide).performClick();
			next = Phone.follow(next);
		}
		final Activity main = next;
		// More than 8 texts is taken as the main screen having its content.
		TestBackend.waitFor(() -> texts(main).size() > 8);
		show(main);
		// ll_bottom1 comes last, so the run ends back on the first tab after visiting the others.
		int[] tabs = { R.id.ll_bottom2, R.id.ll_bottom3, R.id.ll_bottom4, R.id.ll_bottom5, R.id.ll_bottom1 };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			// Counted after the click, so only texts the new tab brings count toward the 3 more.
			final int before = texts(main).size();
			try {
				TestBackend.waitFor(() -> texts(main).size() > before + 3);
			} catch (AssertionError e) {
				// a tab with little to show
			}
			show(main);
		}
		System.out.println("== a later run: the guide was seen, so the splash goes straight on");
		// Same process, so the guide-seen state saved by the first run still holds.
		splash = Phone.launch();
		next = Phone.follow(splash);
		show(next);
	}

	private static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		Phone.texts(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(a));
	}
}
