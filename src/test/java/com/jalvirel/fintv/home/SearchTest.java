/*
 * Drives the search screen and the search-results screen against the test backend. Typing or
 * tapping a keyword must start the results screen with that keyword as its "content" extra.
 * Earlier searches come back newest first after a pause and resume. A result row opens a news or a
 * column screen, and a further page reports that no data is left. The last test turns the backend
 * down and up and the network off and on between refreshes and load-more calls, checking that
 * failed pages are requested again.
 */
package com.jalvirel.fintv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.KeyWord;
import com.jalvirel.fintv.bean.Search;
import com.jalvirel.fintv.fragment1.ColumnDetailActivity;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.fragment1.SResultActivity;
import com.jalvirel.fintv.fragment1.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class SearchTest extends HomeBase {

	/**
	 * Sets the keyword box, gives it focus and fires the IME search action, which is the path the
	 * soft keyboard's search key takes; the empty string case uses it to check that nothing
	 * starts.
	 */
	private static void type(SearchActivity a, String text) {
		EditText box = a.findViewById(R.id.search_keyword);
		box.setText(text);
		shadowOf(a).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Pops the next started activity, so each call consumes one launch; it fails unless the launch
	 * is the results screen, then returns its "content" extra.
	 */
	private static String searched(SearchActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SResultActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("content");
	}

	@Test
	public void hotWordsAndEarlierWordsNewestFirstLeadToResults() {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		GridView hot = a.findViewById(R.id.search_hot_keyword), history = a.findViewById(R.id.search_history);
		// The hot words arrive asynchronously, so the adapter can still be null until the reply
		// with its three words is applied.
		TestBackend.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3);
		assertEquals("腾讯", ((KeyWord) hot.getAdapter().getItem(0)).getKeyword());
		type(a, "");
		// An empty keyword must start nothing, so no started activity is queued.
		assertNull(shadowOf(a).getNextStartedActivity());
		type(a, "港股");
		assertEquals("港股", searched(a));
		// With a null view, position 1 is the second hot word, which must be searched directly.
		hot.performItemClick(null, 1, 1);
		assertEquals("汇丰", searched(a));
		// History is read again on resume, so a pause and resume shows the two searches just made,
		// the latest at index 0.
		c.pause().resume();
		assertEquals("汇丰", history.getAdapter().getItem(0));
		assertEquals("港股", history.getAdapter().getItem(1));
		history.performItemClick(null, 1, 1);
		assertEquals("港股", searched(a));
		a.findViewById(R.id.search_delete).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void resultsListTheMatchingItemsAndOpenThem() {
		language("CN");
		SResultActivity a = start(SResultActivity.class, new Intent().putExtra("content", "港股"));
		ListView list = a.findViewById(R.id.sresult_xlv);
		TestBackend.waitFor(() -> count(list) == 3);
		assertEquals("港股", ((TextView) a.findViewById(R.id.result_keyword)).getText().toString());
		assertEquals("11", ((Search) rows(list).getItem(2)).getId());
		// Position 3 opens adapter item 2, whose id is "11", so the list has one header at
		// position 0.
		list.performItemClick(null, 3, 2);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("11", news.getStringExtra("bean"));
		// Opening the news result must also make it the latest history entry.
		assertEquals("11", lastHistory());
		// a hit on its column's title only: the column's video
		list.performItemClick(null, 2, 1);
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(ColumnDetailActivity.class.getName(), video.getComponent().getClassName());
		// The column intent is started for real to check that it loads the video of the column the
		// hit belongs to.
		ColumnDetailActivity c = start(ColumnDetailActivity.class, video);
		TestBackend.waitFor(() -> "午间点评：科技股".equals(text(c, R.id.video_title)));
		// Once every result is loaded, a further page yields the data_none toast.
		a.onLoadMore();
		TestBackend.waitFor(() -> a.getString(R.string.data_none).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pagesThatFailOrFindNoNetworkAreAskedForAgain() {
		// Extra videos make the keyword match more rows than fit one page, and the first request
		// fails because the backend is down.
		backend.moreVideos(9);
		backend.down(true);
		SResultActivity a = start(SResultActivity.class, new Intent().putExtra("content", "港股"));
		ListView list = a.findViewById(R.id.sresult_xlv);
		TestBackend.waitForReply();
		backend.down(false);
		a.onLoadMore();
		TestBackend.waitFor(() -> count(list) == 2);
		// A refresh reloads from the top, which here gives ten rows.
		a.onRefresh();
		TestBackend.waitFor(() -> count(list) == 10);
		// A refresh and a load-more that both fail must not move the page on, so later loads still
		// reach twelve rows.
		backend.down(true);
		a.onRefresh();
		TestBackend.waitForReply();
		a.onLoadMore();
		TestBackend.waitForReply();
		backend.down(false);
		// A load-more made while offline is idled through the main looper before going online
		// again, and the next load-more must still fetch the remaining rows.
		offline();
		a.onLoadMore();
		ShadowLooper.idleMainLooper();
		online();
		a.onLoadMore();
		TestBackend.waitFor(() -> count(list) == 12);
	}
}
