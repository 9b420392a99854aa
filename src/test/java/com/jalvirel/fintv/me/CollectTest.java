/*
 * Tests the collection screen against entries added to the test backend with collect(). The screen
 * lists the logged-in user's collections newest first, ten per page, with more through the list
 * footer. Video-tab rows open a column or video screen, and news-tab rows open the news detail.
 * The context menu deletes one entry and the head's right button clears all, in both the backend
 * and the list. A first page that failed while offline must come back through load more.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.CollectActivity;

import org.junit.Test;

public class CollectTest extends MeBase {

	/** a collection as the detail screens leave it */
	private void collect(String uid, String type, String nid, String time) {
		JSONArray collects = backend.data().list("collects");
		JSONObject c = new JSONObject();
		// The id is the current size plus one, so entries added in a row get consecutive ids.
		c.put("id", String.valueOf(collects.size() + 1));
		c.put("uid", uid);
		c.put("type", type);
		c.put("nid", nid);
		// Only the time part varies, so ordering by inputtime follows the given hours.
		c.put("inputtime", "2026-12-11 " + time);
		collects.add(c);
	}

	private CollectActivity open() {
		CollectActivity a = start(CollectActivity.class);
		TestBackend.waitFor(() -> count(list(a)) > 0);
		return a;
	}

	private static ListView list(CollectActivity a) {
		return (ListView) a.findViewById(R.id.xlv_my_collect);
	}

	@Test
	public void videosThenNewsOfTheUserNewestFirstAndATapOpensThem() {
		login();
		language("CN");
		// The video tab holds the type 2 and type 4 entries of user 1; the type 1 entry and user
		// 2's entry stay out, leaving two rows.
		collect("1", "2", "1", "09:00");
		collect("1", "4", "3", "10:00");
		collect("1", "1", "2", "11:00");
		collect("2", "1", "1", "12:00");
		CollectActivity a = open();
		ListView list = list(a);
		assertEquals(2, count(list));
		// Row 0 is the newer type 4 entry, which opens a column screen with its nid as "bean".
		assertEquals("对话基金经理", text(row(list, 0), R.id.news_title));
		tap(list, 0);
		Intent column = next(a);
		assertEquals("ColumnDetailActivity", className(column));
		assertEquals("3", column.getStringExtra("bean"));
		tap(list, 1);
		assertEquals("VideoActivity", className(next(a)));

		a.findViewById(R.id.head_type_news).performClick();
		TestBackend.waitFor(() -> count(list) == 1);
		assertEquals("沪指窄幅震荡 银行股走强", text(row(list, 0), R.id.news_title));
		assertEquals("5", text(row(list, 0), R.id.news_zan));
		tap(list, 0);
		Intent news = next(a);
		assertEquals("NewsDetailActivity", className(news));
		assertEquals("2", news.getStringExtra("bean"));
	}

	@Test
	public void aFirstPageThatFailedComesWithLoadMore() {
		login();
		// Twelve entries exceed one page; the first request fails offline, and the footer click
		// must bring the first ten.
		for (int i = 1; i <= 12; i++)
			collect("1", "2", "1", String.format("%02d:00", i));
		offline();
		CollectActivity a = start(CollectActivity.class);
		online();
		list(a).findViewById(R.id.xlistview_footer_content).performClick();
		later();
		TestBackend.waitFor(() -> count(list(a)) == 10);
	}

	@Test
	public void theNewsTabLoadsMoreNews() {
		login();
		// Eleven news entries give ten rows on the first page and the eleventh after load more.
		for (int i = 1; i <= 11; i++)
			collect("1", "1", "11", String.format("%02d:00", i));
		CollectActivity a = start(CollectActivity.class);
		ListView list = list(a);
		a.findViewById(R.id.head_type_news).performClick();
		TestBackend.waitFor(() -> count(list) == 10);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		later();
		TestBackend.waitFor(() -> count(list) == 11);
	}

	@Test
	public void moreLoadsThenOneIsDeletedAndTheRestCleared() {
		login();
		JSONArray videos = backend.data().list("videos");
		// Clones of the first video get ids 4 to 12, so every collected nid from 1 to 12 has a
		// video to list.
		for (int i = 4; i <= 12; i++) {
			JSONObject v = (JSONObject) videos.getJSONObject(0).clone();
			v.put("video_id", String.valueOf(i));
			videos.add(v);
		}
		for (int i = 1; i <= 12; i++)
			collect("1", "2", String.valueOf(i), String.format("%02d:00", i));
		CollectActivity a = open();
		ListView list = list(a);
		assertEquals(10, count(list));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		later();
		TestBackend.waitFor(() -> count(list) == 12);
		// A menu opened on the footer at position 13, after the header and twelve rows, must offer
		// no delete item.
		ContextMenuBuilder footer = new ContextMenuBuilder(a);
		a.onCreateContextMenu(footer, list, new AdapterView.AdapterContextMenuInfo(
				(View) list.findViewById(R.id.xlistview_footer_content).getParent(), 13, list.getAdapter().getItemId(13)));
		assertNull(footer.findItem(R.id.action_del));

		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		// Position 1 is the first row; deleting it must remove one backend entry and one row.
		a.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(row(list, 0), 1, 0));
		a.onContextItemSelected(menu.findItem(R.id.action_del));
		TestBackend.waitFor(() -> "已取消收藏".equals(toast()));
		assertEquals(11, backend.data().list("collects").size());
		assertEquals(11, count(list));

		// The right head button clears every collection.
		a.findViewById(R.id.head_top_right).performClick();
		TestBackend.waitFor(() -> "已清空收藏".equals(toast()));
		assertTrue(backend.data().list("collects").isEmpty());
		assertEquals(0, count(list));
	}
}
