/*
 * Tests HistoryActivity over rows written by HistoryDao. opened() stores rows the way the list
 * screens do. The tests check newest-first order, the choice between title and title_tw by
 * language, which screen a tap opens, single delete through the context menu, clear all, and the
 * empty prompt.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.fragment1.HistoryActivity;

import org.junit.Test;

public class HistoryTest extends MeBase {

	/** as the list screens keep what was opened: title and summary simplified, title_tw traditional */
	private void opened(String nvid, String leibie, String type, String title, String titleTw, String summary) {
		// praise and comment are fixed. nvid is stored and also passed to addHistory as its key.
		ContentValues v = new ContentValues();
		v.put("summary", summary);
		v.put("nvid", nvid);
		v.put("leibie", leibie);
		v.put("type", type);
		v.put("title", title);
		v.put("title_tw", titleTw);
		v.put("praise", "3");
		v.put("comment", "0");
		new HistoryDao(app).addHistory(v, nvid);
	}

	private void filled() {
		// Inserted in the order 2, 1, 3, so newest-first shows 3, 1, 2. Only nvid 1 has a summary.
		opened("2", "1", "", "沪指窄幅震荡", "滬指窄幅震盪", null);
		opened("1", "2", "1", "早市速递", "早市速遞", "开盘前的要闻");
		opened("3", "2", "2", "对话基金经理", "對話基金經理", null);
	}

	@Test
	public void newestFirstInTheLanguageAndATapOpensTheItsScreen() {
		filled();
		language("CN");
		HistoryActivity a = start(HistoryActivity.class);
		ListView list = (ListView) a.findViewById(R.id.xlv_history);
		assertEquals(3, count(list));
		assertEquals("对话基金经理", text(row(list, 0), R.id.news_title));
		assertEquals("沪指窄幅震荡", text(row(list, 2), R.id.news_title));
		assertEquals("开盘前的要闻", text(row(list, 1), R.id.news_summary));
		// Indexed by display row: nvid 3 (leibie 2, type 2) opens the column screen, nvid 1
		// (leibie 2, type 1) opens the video, and nvid 2 (leibie 1) opens news detail.
		String[] screens = { "ColumnDetailActivity", "VideoActivity", "NewsDetailActivity" };
		String[] ids = { "3", "1", "2" };
		for (int i = 0; i < 3; i++) {
			tap(list, i);
			android.content.Intent opened = next(a);
			assertEquals(screens[i], className(opened));
			assertEquals(ids[i], opened.getStringExtra("bean"));
			// The opened screen receives as "title" the same text the row shows.
			assertEquals(text(row(list, i), R.id.news_title), opened.getStringExtra("title"));
		}
		language("HK");
		ListView hk = (ListView) start(HistoryActivity.class).findViewById(R.id.xlv_history);
		// Under HK the title comes from title_tw.
		assertEquals("對話基金經理", text(row(hk, 0), R.id.news_title));
		// no traditional summary kept
		assertEquals(View.GONE, row(hk, 1).findViewById(R.id.news_summary).getVisibility());
	}

	@Test
	public void deleteOneThenClearAll() {
		filled();
		HistoryActivity a = start(HistoryActivity.class);
		ListView list = (ListView) a.findViewById(R.id.xlv_history);
		// Builds the context menu and selects from it directly instead of using a long press. The
		// menu info carries data row 1's view with position 2.
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		a.onCreateContextMenu(menu, list, new android.widget.AdapterView.AdapterContextMenuInfo(row(list, 1), 2, 0));
		a.onContextItemSelected(menu.findItem(R.id.hitsory_del));
		assertEquals("已删除该条记录", toast());
		assertEquals(2, count(list));
		assertEquals(2, new HistoryDao(app).listHistory(null).size());
		// The top-right button clears everything and shows the empty view.
		a.findViewById(R.id.head_top_right).performClick();
		assertEquals("已清空浏览历史", toast());
		assertEquals(0, new HistoryDao(app).listHistory(null).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.history_empty).getVisibility());

		// On a fresh screen with no history, the same button only shows the empty toast.
		start(HistoryActivity.class).findViewById(R.id.head_top_right).performClick();
		assertEquals("暂无浏览历史", toast());
	}
}
