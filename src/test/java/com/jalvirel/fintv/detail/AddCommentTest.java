/*
 * Drives AddCommentActivity against the test backend: comments listed ten a page, loading more,
 * posting, praising a comment, and the new comment count handed back on exit. open waits until the
 * list shows an expected number of rows, so every later assert sees loaded data. Actions that
 * write to the backend need backend.login first, and praising without it shows the login dialog.
 */
package com.jalvirel.fintv.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Comment;
import com.jalvirel.fintv.bean.NewsDetail;
import com.jalvirel.fintv.fragment1.AddCommentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddCommentTest extends DetailBase {

	/**
	 * Both titles are set on the NewsDetail extra, and the news id travels separately as "newId".
	 */
	private AddCommentActivity open(String newsId, int rows) {
		NewsDetail item = new NewsDetail();
		item.setTitle("恆指高開百點 科技股領漲");
		item.setTitle_sc("恒指高开百点 科技股领涨");
		AddCommentActivity a = start(AddCommentActivity.class, new Intent().putExtra("item", item).putExtra("newId", newsId));
		// The row count passed in is how open knows that the first page has arrived.
		TestBackend.waitFor(() -> count(list(a)) == rows);
		return a;
	}

	private static ListView list(AddCommentActivity a) {
		return a.findViewById(R.id.comment_xlv);
	}

	private static void write(AddCommentActivity a, String content) {
		// The steps follow a user: open the publish bar, type into et_comment, then tap tv_publish
		// to send.
		a.findViewById(R.id.rl_publish).performClick();
		((EditText) a.findViewById(R.id.et_comment)).setText(content);
		a.findViewById(R.id.tv_publish).performClick();
	}

	/** eleven comments on news 3, and one on video 3, which is not listed with them */
	private void comments() {
		// All twelve comments belong to nid "3". Index 11 gets type "2" and the others type "1",
		// so news 3 has eleven comments, timed 13:10 to 13:21 with the later index being newer.
		for (int i = 0; i < 12; i++) {
			JSONObject c = new JSONObject();
			c.put("id", String.valueOf(100 + i));
			c.put("nid", "3");
			c.put("type", i == 11 ? "2" : "1");
			c.put("content", "评论" + i);
			c.put("inputtime", "2026-12-08 13:" + (10 + i) + ":00");
			c.put("praise", "0");
			backend.data().list("comments").add(c);
		}
	}

	@Test
	public void listsTenCommentsAPageAndLoadsMore() {
		comments();
		AddCommentActivity a = open("3", 10);
		// Comments come newest first, so page one starts with 评论10. The one comment left over,
		// 评论0, arrives by itself on page two at position 10.
		assertEquals("评论10", ((Comment) rows(list(a)).getItem(0)).getContent());
		a.onLoadMore();
		TestBackend.waitFor(() -> count(list(a)) == 11);
		assertEquals("评论0", ((Comment) rows(list(a)).getItem(10)).getContent());
		// after a new comment the list starts again from its first page
		backend.login(app);
		write(a, "看好后市");
		// Posting reloads from page one, so the count falls back to 10. Loading more then gives
		// all twelve: the eleven older comments plus the new one.
		TestBackend.waitFor(() -> count(list(a)) == 10);
		a.onLoadMore();
		TestBackend.waitFor(() -> count(list(a)) == 12);
	}

	@Test
	public void whenTheFirstPageFailedLoadMoreShowsIt() {
		comments();
		offline();
		// The first page is requested while offline, so the list starts empty. After going online,
		// onLoadMore must fetch page one rather than page two, which is why 评论10 comes first.
		AddCommentActivity a = start(AddCommentActivity.class, new Intent().putExtra("newId", "3"));
		online();
		a.onLoadMore();
		TestBackend.waitFor(() -> count(list(a)) == 10);
		assertEquals("评论10", ((Comment) rows(list(a)).getItem(0)).getContent());
	}

	@Test
	public void addsACommentAndHandsTheNewCountBack() {
		backend.login(app);
		// News "1" has two comments in the backend's seed data.
		AddCommentActivity a = open("1", 2);
		write(a, "看好后市");
		TestBackend.waitFor(() -> count(list(a)) == 3);
		assertEquals("看好后市", ((Comment) rows(list(a)).getItem(0)).getContent());
		// Leaving hands back result code 8 with the new count, "3", as the "comment" string extra.
		a.onBackPressed();
		assertEquals(8, shadowOf(a).getResultCode());
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("comment"));
	}

	@Test
	public void anEmptyCommentIsRefused() {
		backend.login(app);
		AddCommentActivity a = open("1", 2);
		// Content of spaces only counts as empty. The content_none toast appears, and the
		// backend's comment list keeps its seed size of three.
		write(a, "   ");
		TestBackend.waitFor(() -> a.getString(R.string.content_none).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, backend.data().list("comments").size());
	}

	@Test
	public void praisingACommentAsksToLogInFirst() {
		AddCommentActivity a = open("1", 2);
		// getView builds row 1 afresh, and its praise TextView shows the comment's praise count of
		// 2.
		View row = rows(list(a)).getView(1, null, list(a));
		TextView praise = row.findViewById(R.id.praise);
		assertEquals("2", praise.getText().toString());
		// Logged out, the click opens detail_dialog instead of praising. Logged in, the same view
		// rises to 3 and the comment is marked is_praise "1".
		praise.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_dialog).getVisibility());
		backend.login(app);
		praise.performClick();
		TestBackend.waitFor(() -> "3".equals(praise.getText().toString()));
		assertEquals("1", ((Comment) rows(list(a)).getItem(1)).getIs_praise());
	}
}
