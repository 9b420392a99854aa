/*
 * Checks the home tab, Fragment11. It builds a tab strip from the channels, switches the ViewPager
 * when a tab is tapped, opens ChannelActivity for editing and rebuilds the tabs when CHANNELRESULT
 * comes back. The tests also check that the edited list is reused on the next start and that a
 * logged-in user's kept channels are used. home waits until the strip holds the expected number of
 * tabs.
 */
package com.jalvirel.fintv.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.ChannelActivity;
import com.jalvirel.fintv.fragment1.Fragment11;
import com.jalvirel.fintv.fragment1.TypeItemFragment;
import com.jalvirel.fintv.fragment1.TypeVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeTabTest extends HomeBase {

	private FragmentActivity home(int tabs) {
		FragmentActivity a = host(new Fragment11());
		TestBackend.waitFor(() -> tabs(a).getChildCount() == tabs);
		return a;
	}

	private static LinearLayout tabs(FragmentActivity a) {
		return a.findViewById(R.id.mRadioGroup_content);
	}

	private static String tabNames(FragmentActivity a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tabs(a).getChildCount(); i++)
			s.append(((TextView) tabs(a).getChildAt(i)).getText()).append(' ');
		return s.toString().trim();
	}

	/**
	 * page returns the list of the first fragment of that class that has a view, or null. count
	 * treats null as 0, so waitFor can poll before the page exists.
	 */
	private static ListView page(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null)
				return f.getView().findViewById(R.id.indexfrag1_xlv);
		return null;
	}

	/** opens "more columns" and edits there: adds A股 and moves it before 财经视频, drops 要闻 */
	private void editChannels(FragmentActivity a) {
		a.findViewById(R.id.button_more_columns).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChannelActivity.class.getName(), started.intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the edit screen is built from it here to
		// make the taps.
		ChannelActivity edit = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
		GridView mine = edit.findViewById(R.id.channel_user), more = edit.findViewById(R.id.channel_other);
		more.performItemClick(null, 0, 0);
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 4, 4);
		mine.performItemClick(null, 1, 1);
		edit.onBackPressed();
		// The result is fed back by hand with CHANNELRESULT and no data, which is what makes
		// Fragment11 rebuild its tabs.
		shadowOf(a).receiveResult(started.intent, Fragment11.CHANNELRESULT, null);
	}

	@Test
	public void showsTheChannelTabsAndEachChannelsPage() {
		language("CN");
		FragmentActivity a = home(4);
		assertEquals("推荐 要闻 港股 财经视频", tabNames(a));
		// Tab 3 is the video channel, with two videos. Tab 1 is the news channel, whose first page
		// has ten rows.
		tabs(a).getChildAt(3).performClick();
		assertEquals(3, ((ViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());
		TestBackend.waitFor(() -> count(page(a, TypeVideoFragment.class)) == 2);
		tabs(a).getChildAt(1).performClick();
		TestBackend.waitFor(() -> count(page(a, TypeItemFragment.class)) == 10);
	}

	@Test
	public void theEditedChannelsComeBackAndAreKept() {
		// "HK" shows the channel names in traditional script.
		language("HK");
		FragmentActivity a = home(4);
		editChannels(a);
		assertEquals("推薦 港股 A股 財經視頻", tabNames(a));
		// the next start reads the stored list without asking the server
		assertEquals("推薦 港股 A股 財經視頻", tabNames(home(4)));
	}

	@Test
	public void aLoggedInUserGetsTheChannelsKeptForThem() {
		language("CN");
		// The user's kept ids 103 and 201 give three tabs, with 推荐 still placed first.
		JSONArray kept = new JSONArray();
		kept.add("103");
		kept.add("201");
		backend.data().list("users").getJSONObject(0).put("channels", kept);
		backend.login(app);
		assertEquals("推荐 A股 财经视频", tabNames(home(3)));
	}
}
