/*
 * Tests the launch path: splash, location, guide, then the main screen. Phone sets the reported
 * city, starts the app and follows each screen to the next. The first run stores the city,
 * language and code order, then shows the backend's four guide pages, and only the last page's
 * button enters. The tests also cover later runs, location off, a position with no city, and the
 * bundled guide pages when the backend has none, is down or has no network. The main screen tests
 * cover tab switching, a live push and the back hint.
 */
package com.jalvirel.fintv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import com.jalvirel.fintv.GuideActivity;
import com.jalvirel.fintv.MainActivity;
import com.jalvirel.fintv.Phone;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.Fragment11;
import com.jalvirel.fintv.fragment2.Fragment2;
import com.jalvirel.fintv.fragment3.Fragment33_new;
import com.jalvirel.fintv.fragment4.Fragment4;
import com.jalvirel.fintv.fragment5.Fragment5_New;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone.CityGeocoder is installed as a shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.CityGeocoder.class)
public class StartTest {

	/**
	 * A fresh backend is set up for each test through the rule.
	 */
	@Rule
	public TestBackend backend = new TestBackend();

	/**
	 * The same preferences file the app's settings screens use.
	 */
	private final SharedPreferences sp = RuntimeEnvironment.getApplication()
			.getSharedPreferences("my_setting", Context.MODE_PRIVATE);

	@Test
	public void firstRunStoresDefaultsShowsTheBackendGuideThenTheMainScreen() throws Exception {
		Phone.givePosition("香港");
		Activity guide = Phone.follow(Phone.launch());
		assertTrue(guide instanceof GuideActivity);
		assertEquals("香港", sp.getString("city", ""));
		assertTrue(sp.getString("language", "").length() > 0);
		assertTrue(sp.getString("code-setting", "").length() > 0);

		final ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		guide.findViewById(R.id.tv_guide).performClick();
		// Before the last page, the button starts nothing.
		assertNull("only the last page's button enters", shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(3);
		guide.findViewById(R.id.tv_guide).performClick();
		assertTrue(Phone.follow(guide) instanceof MainActivity);
	}

	@Test
	public void laterRunGoesStraightToTheMainScreen() throws Exception {
		// With isFirst false the guide is skipped.
		sp.edit().putBoolean("isFirst", false).commit();
		Phone.givePosition("深圳");
		assertTrue(Phone.follow(Phone.launch()) instanceof MainActivity);
	}

	@Test
	public void withLocationOffTheSplashOffersToContinueWithoutIt() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the splash shows a dialog, and its negative button continues to
		// the guide without a location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity splash = Phone.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Phone.follow(splash) instanceof GuideActivity);
	}

	@Test
	public void locationTurnedOnInTheSettingsLocatesAndGoesOn() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity splash = Phone.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button leads to a settings screen started for result once the main looper
		// has idled.
		shadowOf(splash.getMainLooper()).idle();
		Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
		// The same start is also taken off the plain started list so that follow sees the screen
		// that comes after it.
		shadowOf(splash).getNextStartedActivity();
		Phone.givePosition("九龍");
		// The position is given before the result arrives. A cancelled result still locates,
		// stores "九龍" and goes on.
		shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(Phone.follow(splash) instanceof GuideActivity);
		assertEquals("九龍", sp.getString("city", ""));
	}

	@Test
	public void aPositionWithoutACityStillGoesOn() throws Exception {
		// A null city is stored as "" and the splash still goes on.
		Phone.givePosition(null);
		assertTrue(Phone.follow(Phone.launch()) instanceof GuideActivity);
		assertEquals("", sp.getString("city", ""));
	}

	@Test
	public void aSingleServerGuidePageIsTheLastAndEnters() {
		// Keeps only the guide whose imgurl ends in "page=1". A single page is the last one, so
		// its button shows and enters at once.
		backend.data().list("guides").removeIf(g -> !((JSONObject) g).getString("imgurl").endsWith("page=1"));
		GuideActivity guide = guide(1);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_guide).getVisibility());
		guide.findViewById(R.id.tv_guide).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheServersGuideTheBundledPagesLeadOn() throws Exception {
		// An empty guide list, a backend that is down and no network each leave the four bundled
		// pages.
		backend.data().list("guides").clear();
		guide(4);
		backend.down(true);
		guide(4);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		GuideActivity guide = guide(4);
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
		guide.findViewById(R.id.tv_guide).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** the guide, once it shows its pages, checked to be this many */
	private static GuideActivity guide(int pages) {
		// Builds the guide on its own, not through the splash, and waits until its pager has pages
		// before it counts them.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		TestBackend.waitFor(() -> pager.getAdapter().getCount() > 0);
		assertEquals(pages, pager.getAdapter().getCount());
		return guide;
	}

	@Test
	public void theFiveTabsSwitchAndKeepTheirScreens() {
		// Each of the four tab clicks must show its fragment. Returning to the first tab must show
		// the same Fragment11 instance, not a new one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment home = shown(main);
		assertTrue(home instanceof Fragment11);
		int[] tabs = { R.id.ll_bottom2, R.id.ll_bottom3, R.id.ll_bottom4, R.id.ll_bottom5 };
		Class<?>[] screens = { Fragment2.class, Fragment33_new.class, Fragment4.class, Fragment5_New.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertTrue(screens[i].isInstance(shown(main)));
		}
		main.findViewById(R.id.ll_bottom1).performClick();
		assertSame(home, shown(main));
	}

	@Test
	public void aLivePushOpensOnTheLiveTab() {
		// push_type "10" opens on the Fragment2 tab instead of home.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_type", "10");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(shown(main) instanceof Fragment2);
	}

	@Test
	public void backOnceOnlyShowsTheHint() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first back press is consumed (onKeyDown returns true) and only shows the hint toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	private static Fragment shown(FragmentActivity a) {
		// Idling the main looper lets pending fragment transactions run first. Then exactly one
		// fragment in ll_main may be added and not hidden, otherwise the assert fails.
		shadowOf(a.getMainLooper()).idle();
		Fragment visible = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.ll_main) {
				assertTrue("one tab shown at a time", visible == null);
				visible = f;
			}
		}
		return visible;
	}
}
