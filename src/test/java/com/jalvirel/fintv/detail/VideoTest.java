/*
 * Checks the video detail screen and ColumnDetailActivity, a subclass of VideoActivity: title,
 * body and the video file for the chosen language, the praise and comment counts, sharing,
 * collecting, the comment hand-off and downloads. open waits until the title is filled, which
 * shows the detail has loaded. playing reads the URI set on the VideoView through its shadow.
 */
package com.jalvirel.fintv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.bean.Video;
import com.jalvirel.fintv.dao.DownloadDao;
import com.jalvirel.fintv.fragment1.AddCommentActivity;
import com.jalvirel.fintv.fragment1.ColumnDetailActivity;
import com.jalvirel.fintv.fragment1.VideoActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VideoTest extends DetailBase {

	/**
	 * The type bound lets open start ColumnDetailActivity as well, since it extends VideoActivity.
	 */
	private <T extends VideoActivity> T open(Class<T> c, Intent intent) {
		T a = start(c, intent);
		TestBackend.waitFor(() -> text(a, R.id.video_title).length() > 0);
		return a;
	}

	private static String playing(VideoActivity a) {
		return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoURIString();
	}

	@Test
	public void playsTheVideoOfTheLanguageAndShowsTheCounts() {
		// "CN" selects the simplified title and body and the "_sc" file. With no language set, as
		// in the other tests, the traditional text and the "_tc" file are used.
		language("CN");
		VideoActivity a = open(VideoActivity.class, new Intent().putExtra("bean", "1").putExtra("title", "早市"));
		assertEquals("早市速递：港股开局", text(a, R.id.video_title));
		assertEquals("主持人解读今早港股走势。", text(a, R.id.video_body).trim());
		assertEquals("http://videos.fintv.example/video/1_sc.mp4", playing(a));
		// The praise count of 8 and the comment count of 1 come from video 1's data in the
		// backend.
		assertEquals("8", text(a, R.id.video_praise));
		assertEquals("1", text(a, R.id.action_comment_count));
		a.findViewById(R.id.item_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void traditionalVideoWhenOpenedWithTheListItem() {
		// Passing a Video as "item" instead of an id as "bean" still loads the detail, and the
		// title comes from its titlezhtw.
		Video item = new Video();
		item.setVideo_id("2");
		item.setTitlezhtw("午間點評：科技股");
		VideoActivity a = open(VideoActivity.class, new Intent().putExtra("item", item));
		assertEquals("午間點評：科技股", text(a, R.id.video_title));
		assertEquals("http://videos.fintv.example/video/2_tc.mp4", playing(a));
	}

	@Test
	public void praiseGoesBackWith333AndFromAColumnWith222() {
		backend.login(app);
		VideoActivity a = open(VideoActivity.class, new Intent().putExtra("bean", "1"));
		a.findViewById(R.id.item_zan).performClick();
		// The praise count rises from 8 to 9 once the backend replies. A back press then returns
		// result code 333 with the new count as "zan".
		TestBackend.waitFor(() -> text(a, R.id.video_praise).equals("9"));
		a.onBackPressed();
		assertEquals(333, shadowOf(a).getResultCode());
		assertEquals("9", shadowOf(a).getResultIntent().getStringExtra("zan"));

		ColumnDetailActivity c = open(ColumnDetailActivity.class, new Intent().putExtra("bean", "2"));
		c.findViewById(R.id.item_zan).performClick();
		// The column video's praise goes from 4 to 5. Leaving through ll_back returns result code
		// 222 instead of 333.
		TestBackend.waitFor(() -> text(c, R.id.video_praise).equals("5"));
		c.findViewById(R.id.ll_back).performClick();
		assertEquals(222, shadowOf(c).getResultCode());
		assertEquals("5", shadowOf(c).getResultIntent().getStringExtra("zan"));
		// Praises are appended in order, so index 1 holds the one made from the column screen.
		assertEquals("4", backend.data().list("praises").getJSONObject(1).getString("type"));
	}

	@Test
	public void collectAsksToLogInFirst() {
		VideoActivity a = open(VideoActivity.class, new Intent().putExtra("bean", "3"));
		a.findViewById(R.id.item_collect).performClick();
		// Logged out, collecting shows detail_dialog. Logged in, the icon turns to star1 once the
		// stored collect, of type "2", is saved.
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_dialog).getVisibility());
		backend.login(app);
		a.findViewById(R.id.item_collect).performClick();
		TestBackend.waitFor(() -> image(a, R.id.item_collect) == R.drawable.star1);
		assertEquals("2", backend.data().list("collects").getJSONObject(0).getString("type"));
	}

	@Test
	public void commentsOpenTheCommentScreenAndTheCountGoesBack() {
		VideoActivity a = open(VideoActivity.class, new Intent().putExtra("bean", "1"));
		a.findViewById(R.id.rl_comment).performClick();
		// The comment screen gets this video's id as "newId" and type "2". Its result, code 8 with
		// "comment", updates the count shown from 1 to 2, and the count is passed back when this
		// screen closes.
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("newId"));
		assertEquals("2", comments.getStringExtra("type"));
		shadowOf(a).receiveResult(comments, 8, new Intent().putExtra("comment", "2"));
		assertEquals("2", text(a, R.id.action_comment_count));
		a.onBackPressed();
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("comment"));
	}

	@Test
	public void downloadAddsARowForTheDownloadsListAndStartsTheService() {
		VideoActivity a = open(VideoActivity.class, new Intent().putExtra("bean", "1"));
		a.findViewById(R.id.item_download).performClick();
		// The second tap adds no second row: exactly one pending row (status 0) exists for video
		// 1, holding the traditional file URL, and DownService is started.
		a.findViewById(R.id.item_download).performClick();
		List<Download> rows = new DownloadDao(app).listDownload("status=?", new String[] { "0" });
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getVideo_id());
		assertEquals("http://videos.fintv.example/video/1_tc.mp4", rows.get(0).getVideourl_tw());
		assertEquals("com.jalvirel.fintv.load.DownService",
				shadowOf(a).getNextStartedService().getComponent().getClassName());
	}
}
