/*
 * Covers the column screens. Fragment33_new lists the columns and opens ColumnListActivity with
 * the chosen Column. That screen lists the column's videos and opens ColumnDetailActivity by video
 * id, then takes a praise count back from its result. The last test checks that pulls made while
 * offline or while the backend fails keep the rows and that a later page still arrives.
 */
package com.jalvirel.fintv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Column;
import com.jalvirel.fintv.bean.ColumnVideo;
import com.jalvirel.fintv.fragment1.ColumnDetailActivity;
import com.jalvirel.fintv.fragment1.ColumnListActivity;
import com.jalvirel.fintv.fragment3.Fragment33_new;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ColumnTest extends DetailBase {

	@Test
	public void theColumnsTabListsTheColumnsAndOpensOne() {
		// A bare FragmentActivity hosts the tab, and commitNow makes the fragment's view exist
		// before the list is looked up.
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment33_new tab = new Fragment33_new();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		ListView list = tab.getView().findViewById(R.id.xlv_cloimn);
		TestBackend.waitFor(() -> count(list) == 2);
		assertEquals("財經訪談", ((Column) rows(list).getItem(1)).getTitlezhtw());
		// The click at position 1 starts ColumnListActivity with a Column extra whose programme id
		// is "1".
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ColumnListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", ((Column) next.getSerializableExtra("item")).getProgrammeid());
	}

	@Test
	public void aColumnListsItsVideosAndOpensOneAsAColumnVideo() {
		language("CN");
		Column column = new Column();
		column.setProgrammeid("1");
		column.setTitlezhcn("港股早晚市");
		ColumnListActivity a = start(ColumnListActivity.class, new Intent().putExtra("item", column));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestBackend.waitFor(() -> count(list) == 2);
		// The heading and summary are shown in simplified script because the language is "CN".
		assertEquals("港股早晚市", text(a, R.id.column_title));
		assertEquals("每日两节港股直击。", text(a, R.id.columnlist_summary));
		assertEquals("1", ((ColumnVideo) rows(list).getItem(0)).getVideo_id());

		// The click at position 2 opens the video with id "1", the same one held at item 0, and
		// passes only its id as "bean".
		shadowOf(list).performItemClick(2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ColumnDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("bean"));
		// Result code 222 with a "zan" extra copies the new praise count onto the matching row.
		shadowOf(a).receiveResult(next, 222, new Intent().putExtra("comment", "4").putExtra("zan", "9"));
		assertEquals("9", ((ColumnVideo) rows(list).getItem(0)).getPraise());
	}

	@Test
	public void aPullThatFailsOrFindsNoNetworkEndsKeepsTheVideosAndComesAfterAll() {
		// Nine extra videos, added to the two seeded ones, make the first page fill up with ten.
		backend.moreVideos(9);
		Column column = new Column();
		column.setProgrammeid("1");
		ColumnListActivity a = start(ColumnListActivity.class, new Intent().putExtra("item", column));
		PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		TestBackend.waitFor(() -> count(list) == 10);
		offline();
		// Marking the view refreshing and then calling the listener mirrors a real pull. Offline,
		// the listener must end the refresh at once.
		pull.setRefreshing(false); // as a pull does, then the listener
		a.onPullDownToRefresh(pull);
		assertFalse(pull.isRefreshing());
		online();
		// With the backend failing, a pull down and a pull up each get a failed reply;
		// waitForReply waits for that reply before the next step.
		backend.down(true);
		a.onPullDownToRefresh(null);
		TestBackend.waitForReply();
		a.onPullUpToRefresh(null);
		TestBackend.waitForReply();
		backend.down(false);
		offline();
		a.onPullUpToRefresh(null);
		online();
		shadowOf(list).performItemClick(2);
		// The praise result still reaches the kept rows after the failed and offline pulls.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 222, new Intent().putExtra("zan", "9"));
		assertEquals("9", ((ColumnVideo) rows(list).getItem(0)).getPraise());
		// Once back online, the pull up fetches page two, adding the eleventh video.
		a.onPullUpToRefresh(null);
		TestBackend.waitFor(() -> count(list) == 11);
	}
}
