/*
 * Checks the channel pages: TypeItemFragment for news and TypeVideoFragment for videos. A page
 * loads only after the "reloading" broadcast names its channel; it then pages ten at a time,
 * refreshes, opens a tapped row for result and records it in history. Each channel's first page is
 * kept in the "my_setting" preferences under "<channel>-json" for use offline. Failed or offline
 * requests leave the rows in place and are asked again later.
 */
package com.jalvirel.fintv.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.BeanNews;
import com.jalvirel.fintv.bean.Video;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.fragment1.TypeItemFragment;
import com.jalvirel.fintv.fragment1.TypeVideoFragment;
import com.jalvirel.fintv.fragment1.VideoActivity;
import com.jalvirel.fintv.helper.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class ChannelListTest extends HomeBase {

	private static ListView list(FragmentActivity a) {
		return a.findViewById(R.id.indexfrag1_xlv);
	}

	@Test
	public void aNewsChannelListsRefreshesLoadsMoreAndOpensTheNews() {
		language("CN");
		// The fragment only knows its channel id, and nothing loads until showChannel.
		TypeItemFragment f = new TypeItemFragment("101");
		FragmentActivity a = host(f);
		showChannel("101");
		TestBackend.waitFor(() -> count(list(a)) == 10);
		f.onLoadMore();
		// Channel 101 has eleven news items, so page two adds one, and a refresh goes back to page
		// one's ten.
		TestBackend.waitFor(() -> count(list(a)) == 11);
		assertEquals("港元拆息回落", ((BeanNews) rows(list(a)).getItem(10)).getTitle_sc());
		f.onRefresh();
		TestBackend.waitFor(() -> count(list(a)) == 10);
		// Position 2 opens news id "2" for result, and the newest history row records that id.
		list(a).performItemClick(null, 2, 1);
		ShadowActivity.IntentForResult news = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NewsDetailActivity.class.getName(), news.intent.getComponent().getClassName());
		assertEquals("2", news.intent.getStringExtra("bean"));
		assertEquals("2", lastHistory());
	}

	@Test
	public void aVideoChannelListsItsVideosAndOpensOne() {
		FragmentActivity a = host(TypeVideoFragment.newInstance("201"));
		showChannel("201");
		TestBackend.waitFor(() -> count(list(a)) == 2);
		list(a).performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult video = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(VideoActivity.class.getName(), video.intent.getComponent().getClassName());
		// The whole Video is passed as "item", not only its id, and history records video id "1".
		assertEquals("早市速遞：港股開局", ((Video) video.intent.getSerializableExtra("item")).getTitlezhtw());
		assertEquals("1", lastHistory());
	}

	@Test
	public void withoutNetworkAChannelShowsItsLastFirstPage() {
		host(TypeVideoFragment.newInstance("201"));
		host(new TypeItemFragment("101"));
		showChannel("201");
		showChannel("101");
		// Both channels must have stored their first page before going offline.
		TestBackend.waitFor(() -> app.getSharedPreferences("my_setting", 0).contains("201-json")
				&& app.getSharedPreferences("my_setting", 0).contains("101-json"));
		offline();
		FragmentActivity video = host(TypeVideoFragment.newInstance("201")), news = host(new TypeItemFragment("101"));
		showChannel("201");
		showChannel("101");
		// The new fragments show the stored pages (2 videos and 10 news) without the network.
		TestBackend.waitFor(() -> count(list(video)) == 2 && count(list(news)) == 10);
	}

	/** a failed first page, refresh and next page, and a next page offline: the rows stay, none twice, and the page comes after all */
	private void failedAndOfflinePagesComeBack(XListView.IXListViewListener f, String channel) {
		FragmentActivity a = host((Fragment) f);
		backend.down(true);
		showChannel(channel);
		TestBackend.waitForReply();
		backend.down(false);
		// After a failed first page, load more brings one row, and the refresh then replaces the
		// list with page one's ten.
		f.onLoadMore();
		TestBackend.waitFor(() -> count(list(a)) == 1);
		f.onRefresh();
		TestBackend.waitFor(() -> count(list(a)) == 10);
		backend.down(true);
		// A failed refresh and a failed next page both keep the ten rows.
		f.onRefresh();
		TestBackend.waitForReply();
		f.onLoadMore();
		TestBackend.waitForReply();
		backend.down(false);
		offline();
		f.onLoadMore();
		// Running the main looper lets the offline attempt finish before the count is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(10, count(list(a)));
		online();
		f.onLoadMore();
		// Online again, the skipped page arrives as one more row without repeating any.
		TestBackend.waitFor(() -> count(list(a)) == 11);
	}

	@Test
	public void aNewsChannelAsksAgainForPagesThatFailedOrWereOffline() {
		failedAndOfflinePagesComeBack(new TypeItemFragment("101"), "101");
	}

	@Test
	public void aVideoChannelAsksAgainForPagesThatFailedOrWereOffline() {
		// Nine extra videos give the video channel eleven items, like the news channel, so the
		// helper's counts hold for both.
		backend.moreVideos(9);
		failedAndOfflinePagesComeBack(TypeVideoFragment.newInstance("201"), "201");
	}

	@Test
	public void aNewsChannelMadeAgainByTheSystemKeepsItsChannel() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TypeItemFragment("101")).commitNow();
		// recreate destroys the activity and has the system rebuild the fragment. The rebuilt
		// fragment must still answer channel 101's broadcast.
		c.recreate();
		showChannel("101");
		TestBackend.waitFor(() -> count(list(c.get())) == 10);
	}
}
