/*
 * Checks the recommended feed, IndexFragment. It shows a one-view banner in ll_banner and pages of
 * ten rows, and pull down and pull up reload or extend them. A tapped row opens VideoActivity,
 * ColumnDetailActivity or NewsDetailActivity by item type and is recorded in history. Failed or
 * offline pulls keep the rows, and the stored first page is shown without network.
 */
package com.jalvirel.fintv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Recommend;
import com.jalvirel.fintv.fragment1.ColumnDetailActivity;
import com.jalvirel.fintv.fragment1.IndexFragment;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.fragment1.VideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class IndexTest extends HomeBase {

	private static ListView list(FragmentActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_index)).getRefreshableView();
	}

	/** taps the row of the recommended item at that index (the refresh header and the banner come first) */
	private static ShadowActivity.IntentForResult tap(FragmentActivity a, int index) {
		// List positions are two past the item index, and the item index is passed as the id.
		list(a).performItemClick(null, index + 2, index);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void showsTheBannerAndTheRecommendedListAndLoadsMore() {
		language("CN");
		IndexFragment f = new IndexFragment();
		FragmentActivity a = host(f);
		TestBackend.waitFor(() -> count(list(a)) == 10 && ((LinearLayout) a.findViewById(R.id.ll_banner)).getChildCount() == 1);
		assertEquals("早市速递：港股开局", ((Recommend) rows(list(a)).getItem(0)).getTitle());
		f.onPullUpToRefresh(null);
		// Pulling up adds page two's two rows, making twelve.
		TestBackend.waitFor(() -> count(list(a)) == 12);
		LinearLayout banner = a.findViewById(R.id.ll_banner);
		View first = banner.getChildAt(0);
		f.onPullDownToRefresh(null);
		// Pulling down reloads page one and builds a new banner view, which replaces the old one.
		TestBackend.waitFor(() -> count(list(a)) == 10 && banner.getChildAt(0) != first);
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void aRowWithoutImageShowsTheSummaryInTheLanguagesScript() {
		FragmentActivity a = host(new IndexFragment());
		TestBackend.waitFor(() -> count(list(a)) == 10);
		// Row 4 has no image, so it shows its summary, in traditional script by default.
		assertEquals("人民幣兌美元中間價上調五十點。", text(rows(list(a)).getView(4, null, list(a)), R.id.news_summary));
	}

	@Test
	public void aRefreshOrPageThatFailsKeepsTheRowsAndThePageComesAfterAll() {
		IndexFragment f = new IndexFragment();
		FragmentActivity a = host(f);
		TestBackend.waitFor(() -> count(list(a)) == 10);
		backend.down(true);
		f.onPullDownToRefresh(null);
		TestBackend.waitForReply();
		// While refreshes fail, a result coded 111 with "zan" still updates the praise on item 2.
		shadowOf(a).receiveResult(tap(a, 2).intent, 111, new Intent().putExtra("zan", "9"));
		assertEquals("9", ((Recommend) rows(list(a)).getItem(2)).getPraise());
		f.onPullUpToRefresh(null);
		TestBackend.waitForReply();
		backend.down(false);
		offline();
		f.onPullUpToRefresh(null);
		online();
		// Only the online pull up after the failed and offline ones adds page two.
		f.onPullUpToRefresh(null);
		TestBackend.waitFor(() -> count(list(a)) == 12);
	}

	@Test
	public void aTapOpensTheDetailByTypeAndIsRecordedInHistory() {
		FragmentActivity a = host(new IndexFragment());
		TestBackend.waitFor(() -> count(list(a)) == 10);
		assertEquals(VideoActivity.class.getName(), tap(a, 0).intent.getComponent().getClassName());
		assertEquals("午間點評：科技股", ((Recommend) rows(list(a)).getItem(3)).getTitle_sc());
		// Item 3 is a column video. Its intent, started directly, loads the traditional title and
		// body.
		Intent column = tap(a, 3).intent;
		assertEquals(ColumnDetailActivity.class.getName(), column.getComponent().getClassName());
		ColumnDetailActivity c = start(ColumnDetailActivity.class, column);
		TestBackend.waitFor(() -> "午間點評：科技股".equals(text(c, R.id.video_title)));
		assertEquals("分析師點評科技股表現。", text(c, R.id.video_body).trim());
		ShadowActivity.IntentForResult news = tap(a, 2);
		assertEquals(NewsDetailActivity.class.getName(), news.intent.getComponent().getClassName());
		assertEquals("2", news.intent.getStringExtra("bean"));
		// News opens with its id as "bean" and its title as "title", and history records id "2".
		assertEquals("滬指窄幅震盪 銀行股走強", news.intent.getStringExtra("title"));
		assertEquals("2", lastHistory());
	}

	@Test
	public void withoutNetworkTheLastFirstPageIsShown() {
		FragmentActivity a = host(new IndexFragment());
		TestBackend.waitFor(() -> count(list(a)) == 10);
		offline();
		// The backend's list is emptied, so the ten rows in the second fragment can only come from
		// the stored first page.
		backend.data().list("recommends").clear();
		FragmentActivity b = host(new IndexFragment());
		TestBackend.waitFor(() -> count(list(b)) == 10);
	}

	@Test
	public void aPullWithoutNetworkAndNothingKeptEnds() {
		offline();
		IndexFragment f = new IndexFragment();
		PullToRefreshListView pull = host(f).findViewById(R.id.pull_refresh_index);
		// Offline, with nothing stored, the refresh must end at once rather than stay spinning.
		pull.setRefreshing(false); // as a pull does, then the listener
		f.onPullDownToRefresh(pull);
		assertFalse(pull.isRefreshing());
	}
}
