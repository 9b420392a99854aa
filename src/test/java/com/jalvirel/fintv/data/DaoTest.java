/*
 * Runs the three local DAOs (browsing history, search words and downloads) against Robolectric's
 * database. Each test builds its DAO from the test application, writes rows, and reads them back
 * through the DAO's own list methods to check order, de-duplication, the size limit, updates and
 * deletion.
 */
package com.jalvirel.fintv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;


import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.bean.Recommend;
import com.jalvirel.fintv.dao.DownloadDao;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.dao.SearchDao;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static Recommend recommend(String nvid, String title, String titleSc) {
		Recommend r = new Recommend();
		r.setNvid(nvid);
		r.setTitle(title);
		r.setTitle_sc(titleSc);
		// Every recommended item built here has the category field set to "1".
		r.setLeibie("1");
		return r;
	}

	@Test
	public void historyListsNewestFirstOnceEachAndDeletes() {
		HistoryDao dao = new HistoryDao(context);
		// a recommended item holds the simplified title in title, the traditional one in title_sc
		assertTrue(dao.addHistory(recommend("1", "简一", "繁一")));
		assertTrue(dao.addHistory(recommend("2", "简二", "繁二")));
		// The same nvid again is refused and adds no second row.
		assertFalse(dao.addHistory(recommend("1", "简一", "繁一")));
		ContentValues values = new ContentValues();
		values.put("nvid", "3");
		values.put("title", "新闻三");
		// The ContentValues overload takes the row together with its nvid key.
		assertTrue(dao.addHistory(values, "3"));

		List<Recommend> list = dao.listHistory(null);
		assertEquals(3, list.size());
		// Newest first: nvids 3, 2 and 1 come back at indexes 0, 1 and 2.
		assertEquals("3", list.get(0).getNvid());
		assertEquals("1", list.get(2).getNvid());
		// each title comes back where it was given
		assertEquals("简一", list.get(2).getTitle());
		assertEquals("繁一", list.get(2).getTitle_sc());

		// The selection uses ? placeholders, filled from the argument array.
		assertTrue(dao.deleteHistory("nvid=?", new String[] { "2" }));
		assertEquals(2, dao.listHistory(null).size());
		dao.clearHistory();
		assertTrue(dao.listHistory(null).isEmpty());
	}

	@Test
	public void historyKeepsAboutTwentyDroppingTheOldest() {
		HistoryDao dao = new HistoryDao(context);
		for (int i = 0; i < 25; i++) {
			dao.addHistory(recommend("n" + i, "t", "t"));
		}
		List<Recommend> list = dao.listHistory(null);
		// After 25 adds, 21 rows remain: n24 is first and n4 last, so n0 to n3 were dropped.
		assertEquals(21, list.size());
		assertEquals("n24", list.get(0).getNvid());
		assertEquals("n4", list.get(20).getNvid());
	}

	@Test
	public void searchWordsAreDistinctNewestFirstAndClearable() {
		SearchDao dao = new SearchDao(context);
		for (String word : Arrays.asList("恒指", "腾讯", "恒指")) {
			ContentValues values = new ContentValues();
			values.put("content", word);
			dao.addHistory(values, word);
		}
		// The repeated word is not added again and keeps its first place, so 腾讯, added later,
		// comes first.
		assertEquals(Arrays.asList("腾讯", "恒指"), dao.listSearch());
		dao.clearHistory();
		assertTrue(dao.listSearch().isEmpty());
	}

	@Test
	public void downloadRowsAreAddedUpdatedAndDeleted() {
		DownloadDao dao = new DownloadDao(context);
		Download d = new Download();
		d.setVideo_id("v1");
		d.setTitle("视频");
		d.setStatus("0");
		d.setPath("/sdcard/v1.mp4");
		assertTrue(dao.addDownload(d));
		// isDownload looks rows up by video_id; an id never added gives false.
		assertTrue(dao.isDownload("v1"));
		assertFalse(dao.isDownload("v2"));

		ContentValues values = new ContentValues();
		values.put("status", "1");
		// Changes the status from "0" to "1" on the row selected by video_id.
		assertTrue(dao.updateDownload(values, "video_id=?", new String[] { "v1" }));
		List<Download> done = dao.listDownload("status=?", new String[] { "1" });
		assertEquals(1, done.size());
		// The other columns survive the update.
		assertEquals("/sdcard/v1.mp4", done.get(0).getPath());

		assertTrue(dao.deleteDownload("video_id=?", new String[] { "v1" }));
		// A null selection lists every row, so empty means the delete removed the only one.
		assertTrue(dao.listDownload(null, null).isEmpty());
	}
}
