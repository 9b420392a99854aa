/*
 * Opens NewsDetailActivity against the in-process backend, through helpers inherited from
 * DetailBase, and checks how a news item is shown in simplified or traditional script. It also
 * covers related news, praise, collect, sharing and commenting. Each test picks a news id, usually
 * waits until the title is filled, and then reads views, the WebView's loaded data and the
 * backend's stored lists. Login and network loss are set through backend.login and backend.down
 * before the activity starts.
 */
package com.jalvirel.fintv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsDetailTest extends DetailBase {

	/**
	 * Passes the id as bean with a placeholder title, then waits for a non-empty item_title, so
	 * callers only see a loaded news item.
	 */
	private NewsDetailActivity open(String id) {
		NewsDetailActivity a = start(NewsDetailActivity.class, new Intent().putExtra("bean", id).putExtra("title", "-"));
		TestBackend.waitFor(() -> text(a, R.id.item_title).length() > 0);
		return a;
	}

	@Test
	public void showsTheNewsWithRelatedNewsAndTheFontSize() {
		language("CN");
		// The stored font size 3 must give the content WebView a text zoom of 150.
		app.getSharedPreferences("my_setting", 0).edit().putInt("size", 3).commit();
		NewsDetailActivity a = open("1");
		assertEquals("恒指高开百点 科技股领涨", text(a, R.id.item_title));
		assertEquals("来源：财经台", text(a, R.id.item_source));
		assertEquals("发布时间：12-10 09:35", text(a, R.id.item_time));
		WebView web = a.findViewById(R.id.item_content);
		// The body is loaded as data with a base URL, so its text is looked for in the last
		// loadDataWithBaseURL call.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("腾讯控股升逾两个百分点"));
		assertEquals(150, web.getSettings().getTextZoom());
		a.findViewById(R.id.item_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// related news by the keyword, the news itself left out
		ListView related = a.findViewById(R.id.nlv_related);
		TestBackend.waitFor(() -> count(related) > 0);
		// Once related news appear there must be exactly one of them, and tapping it opens news 5.
		assertEquals(1, count(related));
		shadowOf(related).performItemClick(0);
		assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("bean"));
	}

	@Test
	public void traditionalFieldsWhenTheLanguageIsNotCN() {
		// No language is stored in this test, so the traditional title, labels and content are
		// expected.
		NewsDetailActivity a = open("1");
		assertEquals("恆指高開百點 科技股領漲", text(a, R.id.item_title));
		assertEquals("來源：財經台", text(a, R.id.item_source));
		assertEquals("發佈時間：12-10 09:35", text(a, R.id.item_time));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.item_content)).getLastLoadDataWithBaseURL().data
				.contains("騰訊控股"));
	}

	@Test
	public void praiseAndCollectAskToLogInWhenLoggedOut() {
		NewsDetailActivity a = open("2");
		// Praise while logged out shows the in-page login dialog, cancel hides it, and collect
		// shows it again.
		a.findViewById(R.id.item_zan).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_dialog).getVisibility());
		a.findViewById(R.id.dialog_cancel).performClick();
		a.findViewById(R.id.item_collect).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_dialog).getVisibility());
		a.findViewById(R.id.dialog_sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Confirming starts LoginActivity, and no praise reaches the backend.
		assertTrue(backend.data().list("praises").isEmpty());
	}

	@Test
	public void praiseAndCollectThenBackHandsTheCountBack() {
		backend.login(app);
		NewsDetailActivity a = open("1");
		a.findViewById(R.id.item_zan).performClick();
		TestBackend.waitFor(() -> image(a, R.id.item_zan) == R.drawable.like1);
		a.findViewById(R.id.item_collect).performClick();
		TestBackend.waitFor(() -> image(a, R.id.item_collect) == R.drawable.star1);
		// The collect is stored with the news id, 1.
		assertEquals("1", backend.data().list("collects").getJSONObject(0).getString("nid"));
		a.findViewById(R.id.ll_back).performClick();
		// Going back sets result code 111 and hands the updated praise count back as zan.
		assertEquals(111, shadowOf(a).getResultCode());
		assertEquals("13", shadowOf(a).getResultIntent().getStringExtra("zan"));

		// opened again: both are marked as done for this user
		NewsDetailActivity b = open("1");
		// On a second open, both icons must come from the backend's answer for this user, with no
		// tap.
		TestBackend.waitFor(() -> image(b, R.id.item_zan) == R.drawable.like1);
		assertEquals(R.drawable.star1, image(b, R.id.item_collect));
	}

	@Test
	public void aNewsWithoutItsSimplifiedTitleStillListsRelatedNews() {
		// Only the simplified title is removed, and related news must still list exactly one item.
		backend.data().find("news", "newsid", "1").remove("title_sc");
		NewsDetailActivity a = open("1");
		ListView related = a.findViewById(R.id.nlv_related);
		TestBackend.waitFor(() -> count(related) > 0);
		assertEquals(1, count(related));
	}

	@Test
	public void aNewsWithoutContentInItsLanguageIsShared() {
		language("CN");
		// With CN stored and content_sc removed, the share dialog must still open.
		backend.data().find("news", "newsid", "1").remove("content_sc");
		NewsDetailActivity a = open("1");
		a.findViewById(R.id.item_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCommentOnANewsThatFailedToLoadIsPublished() {
		backend.login(app);
		backend.down(true);
		NewsDetailActivity a = start(NewsDetailActivity.class, new Intent().putExtra("bean", "1").putExtra("title", "-"));
		// The news fails to load; waitForReply waits for its loading dialog to close before the
		// network is restored.
		TestBackend.waitForReply();
		backend.down(false);
		a.findViewById(R.id.rl_publish).performClick();
		((EditText) a.findViewById(R.id.et_comment)).setText("好");
		// The comment must still be published for the id given in the intent, even though the news
		// itself never loaded.
		a.findViewById(R.id.tv_publish).performClick();
		TestBackend.waitFor(() -> a.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
	}
}
