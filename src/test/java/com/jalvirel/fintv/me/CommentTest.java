/*
 * Tests the my-comments screen against comments of user 1 added with comment(). Each row shows the
 * title of what was commented with a bracketed kind, plus the commenter's name. A tap opens the
 * matching screen with its id, or only shows a toast when the live item has ended. A first page
 * that failed offline must come back through load more, newest first.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.NewsComment;
import com.jalvirel.fintv.fragment1.CommentActivity;

import org.junit.Test;

public class CommentTest extends MeBase {

	/** a comment of the seed user as the comment screen leaves it (without titles) */
	private void comment(String type, String nid, String time) {
		JSONObject c = new JSONObject();
		c.put("id", String.valueOf(backend.data().list("comments").size() + 1));
		c.put("nid", nid);
		c.put("type", type);
		c.put("uid", "1");
		c.put("content", "评论" + nid);
		c.put("inputtime", "2026-12-11 " + time);
		backend.data().list("comments").add(c);
	}

	@Test
	public void myCommentsShowWhatTheyAreOnAndATapOpensIt() {
		login();
		language("CN");
		comment("2", "1", "09:00");
		comment("4", "3", "10:00");
		comment("3", "11", "11:00");
		comment("3", "12", "12:00");
		CommentActivity a = start(CommentActivity.class);
		ListView list = (ListView) a.findViewById(R.id.xlv_my_comment);
		// The list shows five rows, one more than the comments added here.
		TestBackend.waitFor(() -> count(list) == 5);
		assertEquals("[直播]美股前瞻", text(row(list, 0), R.id.my_commentlist_source));
		assertEquals("[专栏]对话基金经理", text(row(list, 2), R.id.my_commentlist_source));
		assertEquals("[新闻]恒指高开百点 科技股领涨", text(row(list, 4), R.id.my_commentlist_source));
		assertEquals("财经迷", text(row(list, 4), R.id.my_commentlist_name));

		// Row 0 is the newest comment, on live item 12, which only brings a toast; rows 1 to 4
		// each open a screen.
		tap(list, 0);
		TestBackend.waitFor(() -> "直播已结束".equals(toast()));
		String[] screens = { "LiveWebViewActivity", "ColumnDetailActivity", "VideoActivity", "NewsDetailActivity" };
		String[] ids = { "11", "3", "1", "1" };
		for (int i = 0; i < 4; i++) {
			tap(list, i + 1);
			Intent[] opened = new Intent[1];
			// The screen may start later, so the next intent is polled and kept in a one-element
			// array that the lambda can assign.
			TestBackend.waitFor(() -> (opened[0] = next(a)) != null);
			assertEquals(screens[i], className(opened[0]));
			assertEquals(ids[i], opened[0].getStringExtra("bean"));
		}
	}

	@Test
	public void whenTheFirstPageFailedLoadMoreShowsIt() {
		login();
		// Twelve comments at hours 10 to 21; after the failed first load, load more must bring the
		// newest ten, 21:00 first.
		for (int i = 10; i < 22; i++)
			comment("1", "1", i + ":00");
		offline();
		CommentActivity a = start(CommentActivity.class);
		online();
		ListView list = (ListView) a.findViewById(R.id.xlv_my_comment);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		later();
		TestBackend.waitFor(() -> count(list) == 10);
		assertEquals("2026-12-11 21:00", ((NewsComment) rows(list).getItem(0)).getInputtime());
	}
}
