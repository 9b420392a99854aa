/*
 * Tests the Live tab, Fragment2, hosted in a bare FragmentActivity under Robolectric with the
 * in-process backend, covering its text-live and video-live sub-tabs. open builds a fresh host and
 * tab on every call. The helpers click views, idle the main looper, move the shadow clock and read
 * list rows through the XListView's wrapped adapter. The periodic check for new text posts is
 * watched through the sub-tab's mHandler: a pending message 1 is the next check, and a pending
 * message 2 comes before the new-post banner shows. later moves the clock, while answers lets
 * backend replies arrive in real time without moving it.
 */
package com.jalvirel.fintv.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment2.Fragment2;
import com.jalvirel.fintv.fragment2.LiveWebViewActivity;
import com.jalvirel.fintv.fragment2.TextLiveFrament;
import com.jalvirel.fintv.fragment2.VideoLiveFragmen;
import com.jalvirel.fintv.helper.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * A JUnit rule, so each test gets its own backend and the proxy settings are restored after
	 * it.
	 */
	@Rule
	public TestBackend backend = new TestBackend();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The settings file the app reads; language, night mode and the login written by backend.login
	 * all go there.
	 */
	private final SharedPreferences sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
	/**
	 * host and live are replaced by every call to open, so a test that opens twice works only on
	 * the second host.
	 */
	private FragmentActivity host;
	private Fragment2 live;

	/** the Live tab as MainActivity adds it: a Fragment2 with argument "push_type" */
	private void open(String pushType) {
		// CN is stored before the tab is built, so its texts and dates are simplified.
		sp.edit().putString("language", "CN").commit();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		live = new Fragment2();
		Bundle args = new Bundle();
		args.putString("push_type", pushType);
		live.setArguments(args);
		// commit() is asynchronous, so the idle that follows is what actually attaches the tab and
		// its first sub-tab.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commit();
		shadowOf(getMainLooper()).idle();
	}

	private Fragment child() {
		// The current sub-tab lives in ll_frag2_main of Fragment2's child manager, not in the
		// activity's manager.
		return live.getChildFragmentManager().findFragmentById(R.id.ll_frag2_main);
	}

	private void loadMore(int listId) {
		XListView lv = host.findViewById(listId);
		// The footer sits at the adapter's last position, and its content view is what a load-more
		// tap clicks.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
				.findViewById(R.id.xlistview_footer_content).performClick();
	}

	private void click(int id) {
		host.findViewById(id).performClick();
		// Idling after the click runs any fragment transaction or posted work the click started.
		shadowOf(getMainLooper()).idle();
	}

	private static void later(long ms) {
		// Moves the shadow clock on by ms and runs every main-looper task that falls due within
		// that time, such as a delayed check.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** lets the answers to the requests made so far come in, without moving the clock */
	private static void answers() throws InterruptedException {
		// About half a second of real time in 25 ms steps. The looper is idled without moving the
		// clock, so replies from the backend's threads are delivered but no delayed check falls
		// due.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
	}

	private BaseAdapter rows(int listId) {
		// The XListView wraps its rows in a HeaderViewListAdapter; null means no adapter has been
		// set yet.
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((XListView) host.findViewById(listId)).getAdapter();
		return a == null ? null : (BaseAdapter) a.getWrappedAdapter();
	}

	private void waitRows(int listId, int n) {
		// Passes only once the list has exactly n rows; any other count keeps it waiting until the
		// 10 s limit fails the test.
		TestBackend.waitFor(() -> rows(listId) != null && rows(listId).getCount() == n);
	}

	private View row(int listId, int i) {
		// Builds a fresh view for row i, with no recycled view.
		return rows(listId).getView(i, null, (XListView) host.findViewById(listId));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void waitToast(String text) {
		TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void addPost(String content) {
		JSONObject p = new JSONObject();
		p.put("content_sim", content);
		p.put("content_tra", content);
		p.put("type", "0");
		// The post is stamped with the current time in seconds and carries both scripts, so the
		// next check sees a changed first page.
		p.put("send_time", String.valueOf(System.currentTimeMillis() / 1000));
		backend.data().list("text_lives").add(p);
	}

	@Test
	public void tabOpensOnTextOrOnVideoForPush10AndSwitches() {
		sp.edit().putBoolean("isNight", true).commit();
		open(null);
		// Without push_type, the tab opens on text live with the share button shown; switching to
		// video hides it.
		assertTrue(child() instanceof TextLiveFrament);
		assertEquals(View.VISIBLE, host.findViewById(R.id.head_top_right).getVisibility());
		click(R.id.head_type_news);
		assertTrue(child() instanceof VideoLiveFragmen);
		assertEquals(View.GONE, host.findViewById(R.id.head_top_right).getVisibility());

		// push_type "10" opens straight on video live.
		open("10");
		assertTrue(child() instanceof VideoLiveFragmen);
		click(R.id.head_type_videos);
		assertTrue(child() instanceof TextLiveFrament);
		// MainActivity's "reloadingFrag2" rebuilds the current sub-tab
		Fragment before = child();
		host.sendBroadcast(new Intent("reloadingFrag2"));
		shadowOf(getMainLooper()).idle();
		assertTrue(child() instanceof TextLiveFrament);
		// The broadcast must put a new TextLiveFrament in place, not keep the old instance.
		assertNotSame(before, child());
	}

	@Test
	public void tabBackFromTheBackStackHoldsOneTextChild() {
		open(null);
		click(R.id.head_type_news);
		// Replacing the whole tab on the back stack and popping it detaches and reattaches
		// Fragment2.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
				.addToBackStack(null).commit();
		shadowOf(getMainLooper()).idle();
		host.getSupportFragmentManager().popBackStack();
		shadowOf(getMainLooper()).idle();
		int texts = 0;
		for (Fragment f : host.getSupportFragmentManager().getFragments())
			texts += f instanceof TextLiveFrament ? 1 : 0;
		for (Fragment f : live.getChildFragmentManager().getFragments())
			texts += f instanceof TextLiveFrament ? 1 : 0;
		// TextLiveFrament instances are counted in both the activity's manager and the tab's child
		// manager; exactly one may exist after the pop.
		assertEquals(1, texts);
		assertTrue(child() instanceof TextLiveFrament);
		click(R.id.head_type_news);
		assertTrue(child() instanceof VideoLiveFragmen);
	}

	@Test
	public void textLiveShowsPostsWithTimesMarksImportantAndLoadsMore() {
		open(null);
		// The first page holds 10 posts.
		waitRows(R.id.text_live_xlv, 10);
		long t0 = 1765353600L, t1 = 1765350000L; // the two newest posts, the first one important
		// The expected date and time are formatted in the default time zone here, so the test does
		// not depend on where it runs.
		String d0 = new SimpleDateFormat("M月d日").format(new Date(t0 * 1000));
		String d1 = new SimpleDateFormat("M月d日").format(new Date(t1 * 1000));
		View r0 = row(R.id.text_live_xlv, 0), r1 = row(R.id.text_live_xlv, 1);
		assertEquals("恒指收市升210点，报19850点。", text(r0, R.id.text_live_content));
		assertEquals(d0, text(r0, R.id.text_live_time_bofore));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(t0 * 1000)), text(r0, R.id.text_live_time_after));
		// The second row's date label is empty when both posts fall on the same day, and shows its
		// own date otherwise.
		assertEquals(d0.equals(d1) ? "" : d1, text(r1, R.id.text_live_time_bofore));
		ImageView p0 = r0.findViewById(R.id.text_live_point), p1 = r1.findViewById(R.id.text_live_point);
		// The important post gets the selected point and the important content colour; the next
		// one gets the normal point.
		assertEquals(R.drawable.live_point_selected, shadowOf(p0.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.live_point_normal, shadowOf(p1.getDrawable()).getCreatedFromResId());
		assertEquals(context.getResources().getColor(R.color.live_conetnt_imporment),
				((TextView) r0.findViewById(R.id.text_live_content)).getCurrentTextColor());

		XListView lv = host.findViewById(R.id.text_live_xlv);
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The footer tap loads the next page, adding 2 posts to make 12.
		waitRows(R.id.text_live_xlv, 12);
		// stopLoadMore resets the footer so the second tap is accepted; that tap finds no more
		// data and shows data_nomore.
		lv.stopLoadMore();
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitToast(context.getString(R.string.data_nomore));
	}

	@Test
	public void newPostShowsBannerAndTapReloads() {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		TextLiveFrament t = (TextLiveFrament) child();
		later(5000); // the first check records page 1
		// A pending message 1 means the next check is scheduled.
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1));
		View banner = host.findViewById(R.id.tv_live_info);
		later(5000); // unchanged: no banner, checks on
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1));
		assertEquals(View.GONE, banner.getVisibility());

		addPost("新的快讯");
		later(5000);
		// The check after the new post queues message 2; 500 ms later the banner is shown and no
		// further check is scheduled.
		TestBackend.waitFor(() -> t.mHandler.hasMessages(2));
		later(500);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(t.mHandler.hasMessages(1));

		banner.performClick();
		// Tapping the banner reloads with the new post first, hides the banner and schedules
		// checks again.
		TestBackend.waitFor(() -> "新的快讯".equals(text(row(R.id.text_live_xlv, 0), R.id.text_live_content)));
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(t.mHandler.hasMessages(1)); // checking again
	}

	@Test
	public void broadcastStopsAndRestartsTheCheck() throws Exception {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		TextLiveFrament t = (TextLiveFrament) child();
		later(5000);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1));

		// isStop true stops the checking. The check already requested still gets its answer during
		// answers, and that answer must change nothing.
		host.sendBroadcast(new Intent("com.fintv.textlive.receiver").putExtra("isStop", true));
		shadowOf(getMainLooper()).idle();
		addPost("新的快讯");
		later(5000);
		answers(); // the answer to that check is ignored
		later(1000);
		// Neither a next check nor the banner message may be pending, even though a new post
		// exists.
		assertFalse(t.mHandler.hasMessages(1) || t.mHandler.hasMessages(2));
		assertEquals(View.GONE, host.findViewById(R.id.tv_live_info).getVisibility());

		host.sendBroadcast(new Intent("com.fintv.textlive.receiver").putExtra("isStop", false));
		shadowOf(getMainLooper()).idle();
		// isStop false restarts: within 100 ms a check runs, finds the post and leads to the
		// banner.
		later(100);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(2));
		later(500);
		assertEquals(View.VISIBLE, host.findViewById(R.id.tv_live_info).getVisibility());
	}

	@Test
	public void aRestartWhileCheckingKeepsOneCheckGoing() throws Exception {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		TextLiveFrament t = (TextLiveFrament) child();
		later(5000);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1)); // the next check is due in 5 s
		// The restart comes while a check is already due 5 s after it was scheduled. Its own check
		// runs at 100 ms and schedules the next one at 5100 ms.
		host.sendBroadcast(new Intent("com.fintv.textlive.receiver").putExtra("isStop", false));
		shadowOf(getMainLooper()).idle();
		later(100); // the check the restart asks for, and its answer
		answers();
		addPost("新的快讯");
		// After 100 + 4900 ms the clock stands where the earlier check would have fired; no
		// message 2 shows that it was dropped. The last 100 ms then reach 5100, where the
		// restart's check finds the post.
		later(4900); // no check was left due from before the restart
		answers();
		assertFalse(t.mHandler.hasMessages(2));
		later(100);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(2));
	}

	@Test
	public void textLiveLoadsTheNextPageAfterFailedRequests() throws Exception {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		// A failed refresh followed by a failed load more must not move the page on.
		backend.down(true);
		((TextLiveFrament) child()).onRefresh(); // a pull down that fails
		TestBackend.waitForReply();
		loadMore(R.id.text_live_xlv); // and a load more that fails
		TestBackend.waitForReply();
		backend.down(false);
		// After the network returns, load more still brings page 2, taking the list from 10 rows
		// to 12.
		loadMore(R.id.text_live_xlv);
		waitRows(R.id.text_live_xlv, 12);
	}

	@Test
	public void aCheckDuringARefreshLeavesItsDialogToClose() {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		// advanceBy moves the clock without running tasks. The due check therefore waits for the
		// next idle, which comes after the refresh has shown its loading dialog.
		ShadowSystemClock.advanceBy(Duration.ofMillis(5000)); // the check is due
		((TextLiveFrament) child()).onRefresh();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TestBackend.waitFor(() -> !loading.isShowing()); // the check runs before the refresh answers
	}

	@Test
	public void aFailedCheckIsFollowedByTheNext() throws Exception {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		TextLiveFrament t = (TextLiveFrament) child();
		later(5000);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1));
		// The check made while the network is down fails, yet message 1 must come back so that
		// checking goes on.
		backend.down(true);
		later(5000); // this check fails
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1));
		backend.down(false);
		addPost("新的快讯");
		later(5000);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(2));
	}

	@Test
	public void leavingTextLiveStopsItsChecks() throws Exception {
		open(null);
		waitRows(R.id.text_live_xlv, 10);
		TextLiveFrament t = (TextLiveFrament) child();
		later(5000);
		TestBackend.waitFor(() -> t.mHandler.hasMessages(1));
		click(R.id.head_type_news); // the next check was due
		// Leaving for video live while a check is pending must remove that check.
		assertFalse(t.mHandler.hasMessages(1));

		click(R.id.head_type_videos);
		waitRows(R.id.text_live_xlv, 10);
		TextLiveFrament t2 = (TextLiveFrament) child();
		// This time the due check only starts when the click idles the looper, just before the tab
		// goes.
		ShadowSystemClock.advanceBy(Duration.ofMillis(5000)); // a check is due
		click(R.id.head_type_news); // it starts just before the tab goes
		answers();
		// After that answer arrives, no new check may be scheduled on the fragment that has left.
		assertFalse(t2.mHandler.hasMessages(1));
	}

	@Test
	public void videoLiveListsShowsAndATapOnALiveOneOpensItsPage() throws Exception {
		open("10");
		waitRows(R.id.video_live_xlv, 3);
		View r0 = row(R.id.video_live_xlv, 0), r1 = row(R.id.video_live_xlv, 1);
		assertEquals("港股收市直播", text(r0, R.id.live_title));
		// Row 0 is a live show, marked as showing and with no order button. Row 1 is upcoming and
		// has an order button.
		assertEquals(View.VISIBLE, r0.findViewById(R.id.tv_showing).getVisibility());
		assertEquals(View.GONE, r0.findViewById(R.id.live_order).getVisibility());
		assertEquals(View.VISIBLE, r1.findViewById(R.id.tv_foreshow).getVisibility());
		assertEquals(View.VISIBLE, r1.findViewById(R.id.tv_order).getVisibility());

		XListView lv = host.findViewById(R.id.video_live_xlv);
		// Click positions count the list header, so row 1 is clicked at position 2 and row 0 at
		// position 1. An upcoming show only shows the live_info toast.
		lv.performItemClick(r1, 2, 0);
		waitToast(context.getString(R.string.live_info));
		lv.performItemClick(r0, 1, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(LiveWebViewActivity.class.getName(), next.getComponent().getClassName());
		// The live show opens LiveWebViewActivity with its video id, 11.
		assertEquals("11", next.getStringExtra("bean"));

		LiveWebViewActivity page = Robolectric.buildActivity(LiveWebViewActivity.class, next).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_live)).getLastLoadedUrl();
		// The page URL is fetched for real through the proxy to the backend, and its HTML must
		// name the show and say it is live.
		try (InputStream in = new URL(url).openStream()) {
			String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html.contains("港股收市直播") && html.contains("直播中"));
		}
	}

	@Test
	public void videoLiveLoadsTheNextPageAfterFailedRequests() throws Exception {
		open("10");
		waitRows(R.id.video_live_xlv, 3);
		JSONObject show = backend.data().find("live_shows", "videoid", "13");
		for (int i = 0; i < 8; i++) { // 11 shows: a second page of one
			JSONObject c = new JSONObject();
			c.putAll(show);
			// The copies get ids "20" to "27" and are added after the first load, which showed 3
			// rows.
			c.put("videoid", "2" + i);
			backend.data().list("live_shows").add(c);
		}
		backend.down(true);
		((VideoLiveFragmen) child()).onRefresh();
		TestBackend.waitForReply();
		loadMore(R.id.video_live_xlv);
		TestBackend.waitForReply();
		backend.down(false);
		loadMore(R.id.video_live_xlv);
		// Load more then fetches page 2, which holds only the eleventh show, so 3 rows become 4.
		waitRows(R.id.video_live_xlv, 4);
	}

	@Test
	public void subscribeAsksToLogInThenSubscribesAndSetsPushTags() {
		open("10");
		waitRows(R.id.video_live_xlv, 3);
		View r1 = row(R.id.video_live_xlv, 1);
		r1.findViewById(R.id.live_order).performClick();
		// Ordering while logged out shows the in-page login dialog. Confirming starts
		// LoginActivity for a result, and once the login is stored, that result hides the dialog.
		assertEquals(View.VISIBLE, host.findViewById(R.id.detail_dialog).getVisibility());
		click(R.id.dialog_sure);
		ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		backend.login(context);
		shadowOf(host).receiveResult(login.intent, 333, null);
		assertEquals(View.GONE, host.findViewById(R.id.detail_dialog).getVisibility());

		r1.findViewById(R.id.live_order).performClick();
		// The order is stored for uid 1 and video 12, and the row switches from order to ordered.
		waitToast(context.getString(R.string.order_success));
		assertEquals(View.VISIBLE, r1.findViewById(R.id.tv_ordered).getVisibility());
		assertEquals(View.GONE, r1.findViewById(R.id.tv_order).getVisibility());
		assertEquals("1", backend.data().find("subscriptions", "videoid", "12").getString("uid"));
		// The push library's tags are written only after the answer, so the test waits for them;
		// then the tag 12 and the alias 1 must be set.
		TestBackend.waitFor(() -> context.getSharedPreferences("cn.jpush.android", 0)
				.getStringSet("tags", null) != null);
		SharedPreferences push = context.getSharedPreferences("cn.jpush.android", 0);
		assertTrue(push.getStringSet("tags", null).contains("12"));
		assertEquals("1", push.getString("alias", null));
		r1.findViewById(R.id.live_order).performClick();
		// A second tap on the same show answers ordered_once.
		waitToast(context.getString(R.string.ordered_once));

		open("10"); // the backend keeps it for this user
		waitRows(R.id.video_live_xlv, 3);
		assertEquals(View.VISIBLE, row(R.id.video_live_xlv, 1).findViewById(R.id.tv_ordered).getVisibility());
	}

	@Test
	public void subscribeAnswers() {
		backend.login(context);
		open("10");
		waitRows(R.id.video_live_xlv, 3);
		// subscribed elsewhere after the list loaded: "-4" counts as done, push tags untouched
		JSONObject s = new JSONObject();
		s.put("uid", "1");
		s.put("videoid", "12");
		backend.data().list("subscriptions").add(s);
		View r1 = row(R.id.video_live_xlv, 1);
		r1.findViewById(R.id.live_order).performClick();
		waitToast(context.getString(R.string.order_success));
		assertEquals(View.VISIBLE, r1.findViewById(R.id.tv_ordered).getVisibility());
		assertFalse(context.getSharedPreferences("cn.jpush.android", 0).contains("tags"));
		// any other answer: its message, and the show stays unsubscribed
		JSONObject show = backend.data().find("live_shows", "videoid", "13");
		// Removing show 13 from the backend makes its order request fail with the backend's
		// message.
		backend.data().list("live_shows").remove(show);
		View r2 = row(R.id.video_live_xlv, 2);
		r2.findViewById(R.id.live_order).performClick();
		waitToast("节目不存在");
		assertEquals(View.VISIBLE, r2.findViewById(R.id.tv_order).getVisibility());
		// and a later tap asks again
		backend.data().list("live_shows").add(show);
		// With the show back, the same row can be ordered after the earlier failure.
		r2.findViewById(R.id.live_order).performClick();
		waitToast(context.getString(R.string.order_success));
		assertEquals(View.VISIBLE, r2.findViewById(R.id.tv_ordered).getVisibility());
	}

	@Test
	public void shareFromTextLiveByEmailAndWeChat() {
		open(null);
		click(R.id.head_top_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_email).performClick();
		// Email sharing goes through a chooser, and the wrapped ACTION_SEND carries the subject
		// and a text containing the share link.
		Intent chooser = shadowOf(host).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("文字直播", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share-host.example/news724"));

		// With the library's debug flag on, the WeChat share logs its content under the umeng tag.
		// The flag is static, so finally turns it off again for later tests.
		com.umeng.socialize.Config.DEBUG = true;
		try {
			click(R.id.head_top_right);
			ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
			assertTrue(ShadowLog.getLogsForTag("umeng").get(0).msg.contains("WEIXIN: 最劲爆的内容正在直播中"));
		} finally {
			com.umeng.socialize.Config.DEBUG = false;
		}
	}
}
