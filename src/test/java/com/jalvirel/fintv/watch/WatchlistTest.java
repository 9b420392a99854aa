/*
 * Robolectric tests drive the watchlist tab (Fragment5_New) and the code search screen against
 * TestBackend, whose data lists ("watchlist", "stocks") the tests edit directly. Each test calls
 * openTab to host the fragment in a bare FragmentActivity. It then polls with TestBackend.waitFor
 * until the asynchronous loads have drawn the expected rows. Screens are read back as text through
 * rows and found, and saved state through watchlist, which turns uid "1" entries into
 * "stock_id@sort" strings. The touch helper builds MotionEvents for pull-to-refresh and drag
 * sorting. setUp stores language CN and calls backend.login, and tests change further settings in
 * the same preferences before openTab.
 */
package com.jalvirel.fintv.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.fragment5.CodeSearchActivity;
import com.jalvirel.fintv.fragment5.DragSortListView;
import com.jalvirel.fintv.fragment5.Fragment5_New;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {
	/**
	 * Tests add to or clear backend.data() lists before or after openTab; the tab shows those
	 * changes only on its next load.
	 */
	@Rule
	public TestBackend backend = new TestBackend();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Tests write display settings here before openTab, and openTab reads access_token from this
	 * file.
	 */
	private final SharedPreferences sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
	/**
	 * Reassigned by every openTab call, so openSearch and result delivery use the most recently
	 * opened host.
	 */
	private ActivityController<FragmentActivity> host;

	@Before
	public void setUp() {
		// commit rather than apply, so the value is stored before the test body runs.
		sp.edit().putString("language", "CN").commit();
		backend.login(context);
	}

	/** tab 5 as MainActivity shows it: the fragment in an activity, then Load(access_token, activity) */
	private View openTab() {
		// setup() takes the activity through create, start and resume, so the fragment transaction
		// below can attach.
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		Fragment5_New fragment = new Fragment5_New();
		// commitNow makes the fragment's view exist before Load and getView are called.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// The token is null when a test has removed access_token, as in
		// loggedOutFollowAsksToLogIn.
		fragment.Load(sp.getString("access_token", null), host.get());
		return fragment.getView();
	}

	private static ListView list(View tab) {
		// getRefreshableView returns the inner ListView; its adapter positions include a header at
		// position 0.
		return ((PullToRefreshListView) tab.findViewById(R.id.frag5_xlv_code)).getRefreshableView();
	}

	/** the stock rows as the list shows them: "name code price pchg" (headers and footers skipped) */
	private static List<String> rows(View tab) {
		ListView lv = list(tab);
		List<String> rows = new ArrayList<String>();
		// Each row is built fresh with getView(i, null, lv), so the result does not depend on
		// which rows are laid out on screen.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Header and footer views have no ims_tv_name and are skipped.
			if (row.findViewById(R.id.ims_tv_name) != null)
				rows.add(text(row, R.id.ims_tv_name) + " " + text(row, R.id.ims_tv_code) + " "
					+ text(row, R.id.ims_tv_price) + " " + text(row, R.id.ims_tv_pchg));
		}
		return rows;
	}

	/** the colour of the first stock row's change */
	private static int pchgColor(View tab) {
		// Adapter position 1, because position 0 is the header.
		return ((TextView) list(tab).getAdapter().getView(1, null, list(tab)).findViewById(R.id.ims_tv_pchg))
				.getCurrentTextColor();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private List<String> watchlist() {
		List<String> ids = new ArrayList<String>();
		// An entry {uid:'1',stock_id:'00700.HKEX',sort:'0'} becomes "00700.HKEX@0"; order follows
		// the backend list, not sort, and other uids are ignored.
		for (Object o : backend.data().list("watchlist")) {
			JSONObject w = (JSONObject) o;
			if ("1".equals(w.getString("uid")))
				ids.add(w.getString("stock_id") + "@" + w.getString("sort"));
		}
		return ids;
	}

	@Test
	public void myStocksShowQuotesInOrderAndOpenTheDetail() {
		View tab = openTab();
		// The quote load is asynchronous, so poll until both stock rows exist.
		TestBackend.waitFor(() -> rows(tab).size() == 2);
		assertEquals("[贵州茅台 SH600519 1515.00 +1.54%, 腾讯控股 HK00700  延时 408.00 +2.46%]", rows(tab).toString());
		assertEquals(View.GONE, tab.findViewById(R.id.f5_rl_no_stock).getVisibility());
		int up = pchgColor(tab);
		assertTrue("rising is red by default", Color.red(up) > Color.green(up));

		// Position 2 is the second stock row (00700.HKEX); the detail intent carries the code and
		// exchange split apart.
		list(tab).performItemClick(null, 2, 0);
		Intent detail = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(KLineOtherActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("00700", detail.getStringExtra("code"));
		assertEquals("HKEX", detail.getStringExtra("type"));

		// Added after the first load, so the new stock can only appear through a refresh.
		backend.data().list("watchlist").add(JSONObject.parseObject("{uid:'1',stock_id:'00005.HKEX',sort:'2'}"));
		View ptr = tab.findViewById(R.id.frag5_xlv_code);
		// Touch events need the list to be laid out with children.
		TestBackend.waitFor(() -> list(tab).getChildCount() > 0);
		// Press at y 10, drag down to y 400 and release, which triggers the pull-to-refresh
		// reload.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 80 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			touch(ptr, step[0], step[1]);
		TestBackend.waitFor(() -> rows(tab).size() == 3);
		assertEquals("汇丰控股 HK00005  延时 68.10 -1.16%", rows(tab).get(2));
	}

	/** the edit list laid out, its rows in place */
	private DragSortListView editList(View tab) {
		DragSortListView dl = (DragSortListView) tab.findViewById(R.id.frag5_edit_list);
		// Wait until every item has a child view, so getChildAt(i) is item i.
		TestBackend.waitFor(() -> dl.getChildCount() == dl.getCount());
		return dl;
	}

	/** a touch near the right edge of v, at height y */
	private static void touch(View v, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// x sits 5 px inside v's right edge; y is in v's own coordinates.
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() - 5, y, 0);
		v.dispatchTouchEvent(e);
		// The event is returned to the pool once dispatched.
		e.recycle();
	}

	private static int middle(View row) {
		// Vertical centre of the row, e.g. top 100 and height 80 give 140.
		return row.getTop() + row.getHeight() / 2;
	}

	@Test
	public void editDragsARowAndSavesTheOrderOnLeaving() {
		View tab = openTab();
		TestBackend.waitFor(() -> rows(tab).size() == 2);
		// Enters edit mode, which shows frag5_edit_list.
		tab.findViewById(R.id.head_top_left_tv).performClick();
		DragSortListView dl = editList(tab);
		// Press on row 0, move to row 1's centre and release: Moutai drops below Tencent.
		touch(dl, MotionEvent.ACTION_DOWN, middle(dl.getChildAt(0)));
		touch(dl, MotionEvent.ACTION_MOVE, middle(dl.getChildAt(1)));
		touch(dl, MotionEvent.ACTION_UP, middle(dl.getChildAt(1)));
		assertEquals("腾讯控股", text(editList(tab).getChildAt(0), R.id.ims_tv_name));

		// Leaving edit mode saves the new order, rewriting sort as 0 and 1.
		tab.findViewById(R.id.head_top_left_iv).performClick();
		TestBackend.waitFor(() -> watchlist().toString().equals("[00700.HKEX@0, 600519.SSE@1]"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.frag5_xlv_code).getVisibility());
		// A fresh tab loads from the backend, so its order proves the save.
		View again = openTab();
		TestBackend.waitFor(() -> rows(again).size() == 2 && rows(again).get(0).startsWith("腾讯控股"));
	}

	@Test
	public void editDeletesTheSelectedThenAll() {
		// A third stock is added with sort 2.
		backend.data().list("watchlist").add(JSONObject.parseObject("{uid:'1',stock_id:'000001.SZSE',sort:'2'}"));
		View tab = openTab();
		TestBackend.waitFor(() -> rows(tab).size() == 3);
		tab.findViewById(R.id.head_top_left_tv).performClick();
		// ims_iv_rl selects row 0 (600519.SSE) for deletion.
		editList(tab).getChildAt(0).findViewById(R.id.ims_iv_rl).performClick();
		tab.findViewById(R.id.f5_tv_delete).performClick();
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The survivors keep their sort values of 1 and 2; they are not renumbered.
		assertEquals("[00700.HKEX@1, 000001.SZSE@2]", watchlist().toString());
		assertEquals(2, editList(tab).getCount());

		// all, but for the first row
		ShadowToast.reset();
		// leftLayout selects every row; clicking row 0 afterwards deselects it.
		tab.findViewById(R.id.leftLayout).performClick();
		editList(tab).getChildAt(0).findViewById(R.id.ims_iv_rl).performClick();
		tab.findViewById(R.id.f5_tv_delete).performClick();
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[00700.HKEX@1]", watchlist().toString());

		ShadowToast.reset();
		// Select all again with one row left, then delete it.
		tab.findViewById(R.id.leftLayout).performClick();
		tab.findViewById(R.id.f5_tv_delete).performClick();
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[]", watchlist().toString());
		assertEquals(0, rows(tab).size());
		// An empty watchlist shows the no-stock panel.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.f5_rl_no_stock).getVisibility());
	}

	@Test
	public void nightTraditionalNamesAndGreenRisingWhenUpIsGreen() {
		// HK gives traditional names, and code-setting "green-red" colours a rise green.
		sp.edit().putBoolean("isNight", true).putString("language", "HK").putString("code-setting", "green-red").commit();
		View tab = openTab();
		TestBackend.waitFor(() -> rows(tab).size() == 2);
		assertTrue(rows(tab).get(1).startsWith("騰訊控股 HK00700"));
		int up = pchgColor(tab);
		assertTrue("rising is green", Color.green(up) > Color.red(up));
		View row = list(tab).getAdapter().getView(1, null, list(tab));
		// In night mode the name text is light: its red channel is above 160.
		assertTrue("light text", Color.red(((TextView) row.findViewById(R.id.ims_tv_name)).getCurrentTextColor()) > 160);
	}

	@Test
	public void onlyCnyAndHkdQuotesAreKept() {
		// A USD-quoted stock, placed between the two others by sort 0.5.
		backend.data().list("stocks").add(JSONObject.parseObject(
				"{code:'09999',exchange:'HKEX',currency_code:'USD',type:'EQTY',names:['美元股','美元股'],LAST:'1',PCHG:'1'}"));
		backend.data().list("watchlist").add(JSONObject.parseObject("{uid:'1',stock_id:'09999.HKEX',sort:'0.5'}"));
		View tab = openTab();
		TestBackend.waitFor(() -> rows(tab).size() == 2);
		// The USD stock is not shown, so row 1 is still Tencent.
		assertTrue(rows(tab).toString(), rows(tab).get(1).startsWith("腾讯控股"));
	}

	@Test
	public void aNameInOneScriptOnlyShowsInTraditionalToo() {
		sp.edit().putString("language", "HK").commit();
		backend.data().list("stocks").add(JSONObject.parseObject(
				"{code:'09988',exchange:'HKEX',currency_code:'HKD',type:'EQTY',names:['阿里巴巴'],LAST:'80',PCHG:'1'}"));
		backend.data().list("watchlist").add(JSONObject.parseObject("{uid:'1',stock_id:'09988.HKEX',sort:'2'}"));
		View tab = openTab();
		TestBackend.waitFor(() -> rows(tab).size() == 3);
		assertTrue(rows(tab).get(2).startsWith("阿里巴巴 HK09988"));
		tab.findViewById(R.id.head_top_left_tv).performClick();
		assertEquals("阿里巴巴", text(editList(tab).getChildAt(2), R.id.ims_tv_name));
	}

	private CodeSearchActivity openSearch(View tab) {
		tab.findViewById(R.id.f5_iv_add).performClick();
		Intent intent = shadowOf(host.get()).getNextStartedActivity();
		// The search screen is built from the intent the tab started, so its result can be fed
		// back to the host.
		return Robolectric.buildActivity(CodeSearchActivity.class, intent).setup().get();
	}

	private static List<String> found(CodeSearchActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.ac_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			ImageView add = (ImageView) row.findViewById(R.id.iss_iv_add);
			// A row counts as followed when its add icon was made from ic_search_added; found
			// marks it with " +".
			boolean followed = shadowOf(add.getDrawable()).getCreatedFromResId() == R.drawable.ic_search_added;
			rows.add(text(row, R.id.iss_tv_name) + " " + text(row, R.id.iss_tv_code) + (followed ? " +" : ""));
		}
		return rows;
	}

	private static void search(CodeSearchActivity a, String words) {
		EditText box = (EditText) a.findViewById(R.id.code_search_content);
		// The search box is given focus before the search action is sent.
		shadowOf(a).setCurrentFocus(box);
		box.setText(words);
		// Sends the keyboard's search action, as pressing search on the IME would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchListsEquitiesAndFollowsOneThenTheTabReloads() {
		View tab = openTab();
		TestBackend.waitFor(() -> rows(tab).size() == 2);
		CodeSearchActivity a = openSearch(tab);
		// An empty query only shows the code_normal toast.
		search(a, "");
		assertEquals(context.getString(R.string.code_normal), ShadowToast.getTextOfLatestToast());
		search(a, "腾讯");
		// the watchlist (asked for at the screen's start) may come after the search
		TestBackend.waitFor(() -> found(a).toString().equals("[腾讯控股 HK00700 +]"));
		search(a, "平安");
		TestBackend.waitFor(() -> found(a).size() == 3);
		assertEquals("[中国平安 HK02318, 中国平安 SH601318, 平安银行 SZ000001]", found(a).toString());

		((ListView) a.findViewById(R.id.ac_lv)).performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(KLineOtherActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("000001", detail.getStringExtra("code"));
		assertEquals("SZSE", detail.getStringExtra("type"));

		ListView lv = (ListView) a.findViewById(R.id.ac_lv);
		View row = lv.getAdapter().getView(1, null, lv);
		// ll_click on row 1 follows 601318.
		row.findViewById(R.id.ll_click).performClick();
		TestBackend.waitFor(() -> context.getString(R.string.care_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(found(a).get(1).endsWith(" +"));
		a.onBackPressed();
		// Going back sets result code 11; delivering it to the host makes the tab reload with
		// three rows.
		assertEquals(11, shadowOf(a).getResultCode());
		shadowOf(host.get()).receiveResult(a.getIntent(), 11, null);
		TestBackend.waitFor(() -> rows(tab).size() == 3);
		assertTrue(rows(tab).get(2).startsWith("中国平安 SH601318"));
	}

	@Test
	public void emptyWatchlistThenSearchWordsWithASpace() {
		backend.data().list("watchlist").clear();
		CodeSearchActivity a = openSearch(openTab());
		// The query has a trailing space and still finds one stock.
		search(a, "腾讯 ");
		TestBackend.waitFor(() -> found(a).size() == 1);
		assertEquals("[腾讯控股 HK00700]", found(a).toString());
	}

	@Test
	public void loggedOutFollowAsksToLogIn() {
		// Without a token, Load gets null and following is refused.
		sp.edit().remove("access_token").commit();
		View tab = openTab();
		CodeSearchActivity a = openSearch(tab);
		search(a, "00005");
		TestBackend.waitFor(() -> found(a).size() == 1);
		ListView lv = (ListView) a.findViewById(R.id.ac_lv);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_click).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		// The dialog's nifty_button2 leads to LoginActivity, started for a result.
		login.findViewById(R.id.nifty_button2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The backend watchlist still holds its two entries.
		assertEquals(2, watchlist().size());
	}
}
