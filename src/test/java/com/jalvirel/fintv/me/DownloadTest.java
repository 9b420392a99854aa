/*
 * Tests the download flow from queueing to playback: a row is written with status "0", DownService
 * runs, and the test waits until the row has status "1". It then checks the file on disk against
 * the bytes the backend serves and checks the progress the service broadcast. setUp collects every
 * "Test" broadcast into progress, which the tests read only after the download ends. LoadActivity
 * is driven through MeBase's row and tap helpers and through raw touch events. settle gives the
 * service's late callbacks time to run before a test asserts that nothing more happened.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.dao.DownloadDao;
import com.jalvirel.fintv.fragment1.VideoActivity;
import com.jalvirel.fintv.load.DownService;
import com.jalvirel.fintv.load.LoadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.MeApi;

public class DownloadTest extends MeBase {
	/**
	 * Made fresh in each setUp on this run's app and used by queue and rows, so every test reads
	 * the same database the service writes.
	 */
	DownloadDao dao;
	/** the progress the service reports: {current, total} */
	final List<long[]> progress = new ArrayList<long[]>();

	@Before
	public void setUp() {
		dao = new DownloadDao(app);
		// Under CN the tests expect the "_sc" address to be downloaded, which is why they compare
		// files with served("..._sc").
		language("CN");
		// Each "Test" broadcast appends one {current, total} pair, with a missing extra read as 0.
		// The list keeps broadcast order, so get(0) is the first report and the last entry is the
		// final one.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(new long[] { intent.getLongExtra("current", 0), intent.getLongExtra("total", 0) });
			}
		}, new IntentFilter("Test"));
	}

	/** a video queued as the video screen queues it, and the service it starts */
	private void queue(String id, String title) {
		// Status "0" marks a queued row and "1" a finished one, which is how rows("0") and
		// rows("1") tell them apart. Both addresses are built from the id, so id "2" ends in
		// 2_sc.mp4 and 2_tc.mp4.
		Download d = new Download();
		d.setVideo_id(id);
		d.setTitle(title);
		d.setTitle_tw(title);
		d.setVideourl("http://videos.fintv.example/video/" + id + "_sc.mp4");
		d.setVideourl_tw("http://videos.fintv.example/video/" + id + "_tc.mp4");
		d.setStatus("0");
		d.setTime("2026-12-11 10:00");
		dao.addDownload(d);
	}

	private static void startService() {
		// Only creates the service, with no intent and no start command; the tests that call this
		// expect it to find queued rows in the database on its own.
		Robolectric.buildService(DownService.class).create();
	}

	private List<Download> rows(String status) {
		// The status is bound as a query argument, so only exact matches such as "0" or "1" are
		// returned.
		return dao.listDownload("status=?", new String[] { status });
	}

	private File file(String title) {
		// The file a finished download is expected at: the title plus ".mp4" in the app's external
		// "video" folder, with the title's characters kept as they are.
		return new File(app.getExternalFilesDir("video"), title + ".mp4");
	}

	@Test
	public void aVideoQueuedOnTheVideoScreenDownloadsWithProgressThenIsListedAndPlays() throws Exception {
		VideoActivity video = start(VideoActivity.class, new Intent().putExtra("bean", "1"));
		// The test waits until the title has loaded from the backend before it taps download, so
		// the tap acts on a loaded video.
		TestBackend.waitFor(() -> text(video, R.id.video_title).length() > 0);
		video.findViewById(R.id.item_download).performClick();
		// The intent the screen used to start the service is captured and later replayed through
		// buildService, so the service runs with exactly what the screen sent.
		Intent service = shadowOf(video).getNextStartedService();
		LoadActivity a = start(LoadActivity.class);
		ListView unfinished = (ListView) a.findViewById(R.id.xlv_my_download);
		// The row already shows before the service runs, so tapping download writes the queue row
		// by itself.
		assertEquals("早市速递：港股开局", text(row(unfinished, 0), R.id.download_tv1));
		Robolectric.buildService(DownService.class, service).create().startCommand(0, 1);
		// The test waits for both the database status and the list emptying, which checks that the
		// screen refreshes without being reopened.
		TestBackend.waitFor(() -> rows("1").size() == 1 && count(unfinished) == 0);
		long[] last = progress.get(progress.size() - 1);
		// The last report must have current equal to total, both MeApi.VIDEO_SIZE.
		assertArrayEquals(new long[] { MeApi.VIDEO_SIZE, MeApi.VIDEO_SIZE }, last);
		File file = file("早市速递：港股开局");
		assertArrayEquals(served("1_sc"), Files.readAllBytes(file.toPath()));

		// Switches to the finished list, which must become visible.
		a.findViewById(R.id.head_type_news).performClick();
		ListView finished = (ListView) a.findViewById(R.id.xlv_my_video);
		assertEquals(View.VISIBLE, finished.getVisibility());
		assertEquals(rows("1").get(0).getTime(), text(row(finished, 0), R.id.download_tv3));
		tap(finished, 0);
		Intent play = next(a);
		// Playback goes through the file provider's content URI with the file name encoded. The
		// read-permission bit is tested by masking, so other flags may also be set.
		assertEquals(Uri.parse("content://com.jalvirel.fintv.fileprovider/video/" + Uri.encode(file.getName())), play.getData());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/** the bytes the backend serves for a video file */
	private static byte[] served(String name) throws Exception {
		return readAll(new java.net.URL("http://videos.fintv.example/video/" + name + ".mp4").openStream());
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		// Copies the stream in 8 KiB chunks until read returns 0 or -1. The stream is closed only
		// after the copy.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void pauseAndResumeAreKeptAndTheDownloadStillCompletes() throws Exception {
		queue("2", "午间点评");
		LoadActivity a = start(LoadActivity.class);
		ImageView button = (ImageView) row((ListView) a.findViewById(R.id.xlv_my_download), 0)
				.findViewById(R.id.download_iv2);
		startService();
		button.performClick();
		// The first tap pauses: the "loadpause" flag in the "userdata" preferences becomes true
		// and the icon switches to down_begin.
		assertTrue(app.getSharedPreferences("userdata", 0).getBoolean("loadpause", false));
		assertEquals(R.drawable.down_begin, shadowOf(button.getDrawable()).getCreatedFromResId());
		// The second tap resumes with the down_pause icon. The download must still end with the
		// complete file, not a truncated one.
		button.performClick();
		assertEquals(R.drawable.down_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		TestBackend.waitFor(() -> rows("1").size() == 1);
		assertArrayEquals(served("2_sc"), Files.readAllBytes(file("午间点评").toPath()));
	}

	@Test
	public void aStoppedDownloadGoesOnFromItsBytesAndACancelledOneIsRemoved() throws Exception {
		queue("3", "对话基金经理");
		File part = file("对话基金经理");
		// Writes the first 300000 bytes as a partial file and stores PATH, URL and VIDEOID in
		// "userdata" the way a running download would.
		FileOutputStream out = new FileOutputStream(part);
		out.write(served("3_sc"), 0, 300000);
		out.close();
		app.getSharedPreferences("userdata", 0).edit().putString("PATH", part.getPath())
				.putString("URL", "http://videos.fintv.example/video/3_sc.mp4").putString("VIDEOID", "3").commit();
		startService();
		TestBackend.waitFor(() -> rows("1").size() == 1);
		// The first report, {300000, VIDEO_SIZE}, shows the service went on from the bytes already
		// on disk instead of starting again from 0.
		assertArrayEquals(new long[] { 300000, MeApi.VIDEO_SIZE }, progress.get(0));
		assertArrayEquals(served("3_sc"), Files.readAllBytes(part.toPath()));

		queue("1", "早市速递");
		LoadActivity a = start(LoadActivity.class);
		ListView unfinished = (ListView) a.findViewById(R.id.xlv_my_download);
		// Video 3 has finished by now, so removing the queued video 1 must leave no rows with
		// status "0".
		swipeAndDelete(unfinished, 0);
		TestBackend.waitFor(() -> count(unfinished) == 0);
		assertEquals(0, rows("0").size());
	}

	@Test
	public void cancellingTheRunningDownloadEndsItAndItCanBeQueuedAgain() throws Exception {
		// A one-element array so the anonymous receiver can count DOWN_OVER broadcasts.
		final int[] over = new int[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				over[0]++;
			}
		}, new IntentFilter("DOWN_OVER"));
		queue("2", "午间点评");
		startService();
		// Cancels the running download by video id.
		app.sendBroadcast(new Intent("DownCancle").putExtra("video_Id", "2"));
		TestBackend.waitFor(() -> over[0] > 0);
		settle();
		// After settle the count must still be 1, so the cancel did not restart the download, and
		// its file must be gone.
		assertEquals("not started again", 1, over[0]);
		assertFalse(file("午间点评").exists());
		queue("2", "午间点评");
		// After the same video is queued again, the "DownService" broadcast must start the service
		// again and finish the download.
		app.sendBroadcast(new Intent("DownService"));
		TestBackend.waitFor(() -> rows("1").size() == 1);
	}

	@Test
	public void aDownloadEndingWhileTheScreenShowedNoneIsListedAsFinished() {
		// The screen opens before anything is queued, so its lists are empty when the download
		// ends in the background.
		LoadActivity a = start(LoadActivity.class);
		queue("2", "午间点评");
		startService();
		TestBackend.waitFor(() -> rows("1").size() == 1);
		settle();
		a.findViewById(R.id.head_type_news).performClick();
		assertEquals(1, count((ListView) a.findViewById(R.id.xlv_my_video)));
	}

	@Test
	public void aDownloadThatFailsIsNotTriedOverAndOverAndStaysQueued() {
		queue("9", "没有的视频");
		startService();
		// For id "9" the service is expected to fail. It must clear URL in "userdata", keep it
		// cleared after settle, and leave the row queued with status "0".
		TestBackend.waitFor(() -> app.getSharedPreferences("userdata", 0).getString("URL", null) == null);
		settle();
		assertNull(app.getSharedPreferences("userdata", 0).getString("URL", null));
		assertEquals(1, rows("0").size());
	}

	/** lets the service's callbacks of the next half second run */
	private static void settle() {
		// The condition checks only wall-clock time, so waitFor keeps running until 500 ms have
		// passed, whatever the app's state.
		final long until = System.currentTimeMillis() + 500;
		TestBackend.waitFor(() -> System.currentTimeMillis() > until);
	}

	/** swipes row i to the left and taps the "delete" its menu shows */
	private static void swipeAndDelete(ListView list, int i) {
		View row = row(list, i);
		// All three events use the row's vertical middle. A 300 px drag to the left (x 400 to 100)
		// over 100 ms opens the row's menu.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
		ArrayList<View> found = new ArrayList<View>();
		row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		// The parent of the "删除" text must be visible, which proves the swipe opened the menu
		// before the click.
		assertEquals(View.VISIBLE, ((View) found.get(0).getParent()).getVisibility());
		found.get(0).performClick();
	}
}
