/*
 * Drives the stock detail screen, KLineOtherActivity, and the screens it opens (full-screen chart,
 * news detail, more news) under Robolectric against the in-process TestBackend, using the static
 * helpers from Charts to open stocks and read views and chart values. Each test opens a stock,
 * waits with waitFor until the backend's answer reaches the views, and then checks the quote,
 * chart tabs, following, news or history. Backend data is seeded and can be edited or overridden
 * per test through backend.data() and backend.on. Network loss is simulated with backend.down. The
 * language is forced to simplified Chinese before every test, and Charts.settle runs after each
 * one.
 */
package com.jalvirel.fintv.chart;

import static com.jalvirel.fintv.TestBackend.waitFor;
import static com.jalvirel.fintv.chart.Charts.bar;
import static com.jalvirel.fintv.chart.Charts.open;
import static com.jalvirel.fintv.chart.Charts.tab;
import static com.jalvirel.fintv.chart.Charts.text;
import static com.jalvirel.fintv.chart.Charts.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.fragment4.KLineActivity;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.fragment4.MoreNewsActivity;
import com.jalvirel.fintv.kline.MinuteChartsFragment;
import com.jalvirel.fintv.kline.view.ChartTabView;
import com.jalvirel.fintv.utils.DateTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import backend.Reply;

/** The stock detail: quote, charts, follow, news. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {
	/**
	 * A JUnit rule, so every test gets a freshly started backend with the proxy settings pointed
	 * at it, and the earlier settings are restored afterwards.
	 */
	@Rule
	public TestBackend backend = new TestBackend();
	/**
	 * Read once when the test object is built. It is in the same eight-digit form the kline points
	 * use (see today + ";09:31"), and every expected date below is built from it.
	 */
	private final String today = DateTools.getNowDate();

	/**
	 * Runs after every test, including failing ones, so Charts.settle is never skipped.
	 */
	@After
	public void settle() {
		Charts.settle();
	}

	/**
	 * Stores CN before any activity is created, so the screens render simplified texts such as
	 * 腾讯控股 and 收市.
	 */
	@Before
	public void simplifiedChinese() {
		RuntimeEnvironment.getApplication().getSharedPreferences("my_setting", Context.MODE_PRIVATE).edit()
				.putString("language", "CN").commit();
	}

	@Test
	public void detailShowsTheQuoteInTheSettingsColours() {
		KLineOtherActivity a = open("00700", "HKEX");
		// Both the last price and a non-empty status are awaited before asserting; checking any
		// earlier could read views that are not filled yet.
		waitFor(() -> "408.00".equals(text(a, R.id.code_last)) && !text(a, R.id.detail_status).isEmpty());
		assertEquals("腾讯控股(HK00700  延时)", text(a, R.id.detail_name));
		// The expected figures agree with each other: change 408.00 − 398.20 = 9.80, percent 9.80
		// / 398.20 ≈ 2.46%, and swing (409.60 − 400.40) / 398.20 = 9.20 / 398.20 ≈ 2.31%.
		assertEquals("+9.80 +2.46% 409.60 400.40 402.00 398.20 2.31%", text(a, R.id.code_chg) + " " + text(a, R.id.code_pchg) + " "
				+ text(a, R.id.code_high) + " " + text(a, R.id.code_low) + " " + text(a, R.id.code_open) + " "
				+ text(a, R.id.code_pre_close) + " " + text(a, R.id.code_swing));
		assertEquals("1850.00万 75.20亿 0.20%", text(a, R.id.code_volume) + " " + text(a, R.id.code_turn) + " " + text(a, R.id.code_change));
		assertEquals("收市", text(a, R.id.detail_status));
		// The eight-digit date is cut into month and day, so 20261210 must give a time ending in
		// 12-10 16:08.
		assertTrue(text(a, R.id.detail_time).endsWith(today.substring(4, 6) + "-" + today.substring(6) + " 16:08"));
		// 红涨绿跌：涨是红色
		assertEquals(R.drawable.code_detail_top, shadowOf(a.findViewById(R.id.ll_codeshow).getBackground()).getCreatedFromResId());
		ViewGroup minute = a.findViewById(R.id.minute_toutch);
		// The minute chart's values begin with its newest point, here 16:00 at the last price
		// 408.00, once the minute data has arrived.
		waitFor(() -> values(minute).startsWith("16:00 价408.00"));
		assertTrue(values(minute), values(minute).contains("涨跌2.46%"));
	}

	@Test
	public void chartTabsLoadTheirScaleAndTouchShowsTheCross() {
		KLineOtherActivity a = open("00700", "HKEX");
		// Tab index 2 is the day scale; its values start with today's bar built from the quote
		// (open 402.00, high 409.60, low 400.40, close 408.00).
		ViewGroup day = tab(a, 2);
		String last = today + " 16:08 开402.00 高409.60 低400.40 收408.00 2.46%";
		waitFor(() -> values(day).startsWith(last));
		String first = bar(day, 0);
		// The earliest bar must be dated before today, which shows that history was loaded and not
		// only today's bar.
		assertTrue(first, first.compareTo(today) < 0);
		// The summary must still begin with the newest bar after bar(day, 0) has been read.
		assertTrue(values(day).startsWith(last));
		ViewGroup week = tab(a, 3);
		waitFor(() -> values(week).startsWith(today + " 16:08 开"));

		a.findViewById(R.id.rl_go_full).performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		// The full-screen button passes the selected tab index, 3 for the week tab, as pos.
		assertEquals(3, full.getIntExtra("pos", -1));
		KLineActivity k = Robolectric.buildActivity(KLineActivity.class, full).setup().get();
		ViewGroup fullWeek = k.findViewById(R.id.k_chart_touch);
		// Built from that intent, the full-screen chart must reach exactly the values the week tab
		// shows on the detail screen.
		waitFor(() -> values(fullWeek).equals(values(week)));
	}

	@Test
	public void followAsksForLoginThenPutsTheStockInTheWatchlist() {
		KLineOtherActivity a = open("00005", "HKEX");
		ImageView add = a.findViewById(R.id.iv_add);
		add.performClick();
		// Following while logged out shows a dialog, and its second button leads to LoginActivity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.nifty_button2).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// 登录成功回来, 接着关注
		backend.login(RuntimeEnvironment.getApplication());
		// The login is stored before the result comes back, so the follow that continues on return
		// carries the seed user's uid and token.
		shadowOf(a).receiveResult(login, 333, null);
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_code_add_night1, shadowOf(add.getDrawable()).getCreatedFromResId());
		// The watchlist entry is keyed as code.market, 00005.HKEX, and belongs to uid 1, the seed
		// user stored by backend.login.
		JSONObject w = backend.data().find("watchlist", "stock_id", "00005.HKEX");
		assertNotNull(w);
		assertEquals("1", w.getString("uid"));

		KLineOtherActivity followed = open("00700", "HKEX");
		followed.findViewById(R.id.iv_add).performClick();
		// Following 00700 answers 已关注 instead of adding it again.
		waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRecreatedScreenShowsOneChart() {
		Intent i = new Intent().putExtra("code", "00700").putExtra("type", "HKEX");
		// Each build gets its own copy of the intent, and recreate() rebuilds the activity after
		// setup.
		KLineOtherActivity a = Robolectric.buildActivity(KLineOtherActivity.class, new Intent(i)).setup().recreate().get();
		KLineActivity k = Robolectric.buildActivity(KLineActivity.class, new Intent(i)).setup().recreate().get();
		// After recreation, each screen must have exactly one visible child in frame_layout.
		assertEquals("1 1", charts(a) + " " + charts(k));
	}

	/**
	 * Counts the children of frame_layout that are VISIBLE; GONE and INVISIBLE children are not
	 * counted.
	 */
	private static int charts(Activity a) {
		ViewGroup frame = a.findViewById(R.id.frame_layout);
		int shown = 0;
		for (int i = 0; i < frame.getChildCount(); i++)
			shown += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		return shown;
	}

	@Test
	public void stockNewsOpenTheirDetailAndGoIntoHistory() {
		KLineOtherActivity a = open("00700", "HKEX");
		ListView list = a.findViewById(R.id.code_detail_list);
		// The adapter may still be null before the reply, so it is checked before the count; 00700
		// has exactly one news row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("恒指高开百点 科技股领涨", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("26.12.10", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row opens NewsDetailActivity with the news id as bean and records the news first in
		// history.
		assertEquals("1", detail.getStringExtra("bean"));
		assertEquals("恒指高开百点 科技股领涨", new HistoryDao(a).listHistory(null).get(0).getTitle());
		// History is cleared here, so the history check after the more-news click can only pass
		// because of that click.
		new HistoryDao(a).clearHistory();

		a.findViewById(R.id.rl_news_more).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		// More news is searched by the stock's name, not its code.
		assertEquals("腾讯控股", more.getStringExtra("key"));
		MoreNewsActivity m = Robolectric.buildActivity(MoreNewsActivity.class, more).setup().get();
		ListView all = m.findViewById(R.id.xlv_more_news);
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 1);
		all.performItemClick(all.getAdapter().getView(1, null, all), 1, 0);
		// The row clicked in the more-news list must open the same news id 1 and record it in
		// history again.
		assertEquals("1", shadowOf(m).getNextStartedActivity().getStringExtra("bean"));
		assertEquals("恒指高开百点 科技股领涨", new HistoryDao(m).listHistory(null).get(0).getTitle());
	}

	@Test
	public void moreNewsListsNothingForAnEmptyOrStatuslessReply() {
		// Neither an empty body nor a JSON object without a status may give the list an adapter.
		for (String body : new String[] { "", "{}" }) {
			// The handler is replaced on each pass, so the second activity only ever sees {}.
			backend.on("/Home/Sync/Stock_search", req -> Reply.json(body));
			MoreNewsActivity m = Robolectric.buildActivity(MoreNewsActivity.class, new Intent().putExtra("key", "腾讯控股")).setup().get();
			// Waits for the loading dialog to close, that is, for the reply to be handled, before
			// the adapter is read.
			TestBackend.waitForReply();
			assertNull(((ListView) m.findViewById(R.id.xlv_more_news)).getAdapter());
		}
	}

	@Test
	public void chartPointsWithoutTheirTurnoverAreLeftOut() {
		// The 09:31 point has eight fields ending with the turnover 40800. The 09:32 point stops
		// after the volume 100.
		backend.on("/xmlserver-delay/klineServlet", req -> Reply.xml("<KLINE><PTs><PT>" + today + ";09:31;408;408;408;408;100;40800</PT><PT>"
				+ today + ";09:32;409;409;409;409;100</PT></PTs></KLINE>"));
		KLineOtherActivity a = open("00700", "HKEX");
		ViewGroup minute = a.findViewById(R.id.minute_toutch);
		// Each scale must end at 09:31 at 408, so the 09:32 point at 409 was dropped rather than
		// shown.
		waitFor(() -> values(minute).startsWith("09:31 价408.00"));
		ViewGroup hour = tab(a, 1);
		waitFor(() -> values(hour).startsWith(today + " 09:31 开408.00"));
		ViewGroup day = tab(a, 2);
		waitFor(() -> values(day).startsWith(today + " 09:31 开408.00"));
	}

	@Test
	public void aMinuteChartThatFailedLoadsAgainWhenItsTabIsTappedTwice() {
		backend.down(true);
		KLineOtherActivity a = open("00700", "HKEX");
		// With the proxy port at 1, every request fails. The test waits for the activity's
		// minuteLoadFailed flag before restoring the network.
		waitFor(() -> a.minuteLoadFailed);
		backend.down(false);
		ChartTabView tabs = a.findViewById(R.id.chart_tabview);
		for (int i = 0; i < 2; i++) { // both taps come before the reload answers
			// Going to tab 1 and back to tab 0 selects the minute tab again, which is what makes
			// the failed chart load once more.
			tabs.getChildAt(1).performClick();
			tabs.getChildAt(0).performClick();
		}
		ViewGroup minute = a.findViewById(R.id.minute_toutch);
		waitFor(() -> values(minute).startsWith("16:00 价408.00"));
		// settle() then finds no loading dialog left showing
	}

	@Test
	public void minuteChartOfAThinQuoteWithoutHighLowOpen() {
		// 01398：报价没有开盘、最高、最低；成交很少，开盘的几分钟没有量
		JSONObject s = backend.data().find("stocks", "code", "01398");
		// The quote loses OPEN, HIGH and LOW, and the minute chart must still load and draw.
		s.remove("OPEN");
		s.remove("HIGH");
		s.remove("LOW");
		// Adds a single day bar for 01398.
		backend.data().list("klines").add(JSONObject.parseObject(
				"{stock_id:'01398.HKEX',scale:'day',pts:['20261210;16:08;4.60;4.66;4.70;4.58;100;466']}"));
		ViewGroup minute = open("01398", "HKEX").findViewById(R.id.minute_toutch);
		// The newest minute point is 16:00 at the last price 4.66.
		waitFor(() -> values(minute).startsWith("16:00 价4.66"));
		// A touch one pixel right of the left edge of the layer's second child must select the
		// first minute, 09:31, where both price and average are 4.60.
		Charts.touch(minute, MotionEvent.ACTION_DOWN, minute.getChildAt(1).getLeft() + 1);
		assertTrue(values(minute), values(minute).startsWith("09:31 价4.60 均价4.60 "));
	}

	@Test
	public void minuteChartBeforeAnyTrade() {
		// A volume of "0" gives a quote before any trade.
		backend.data().find("stocks", "code", "02318").put("VOLUME", "0");
		KLineOtherActivity a = open("02318", "HKEX");
		MinuteChartsFragment f = (MinuteChartsFragment) a.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
		// The fragment's success flag is awaited instead of chart values, because the expected
		// values are empty.
		waitFor(() -> f.success);
		assertEquals("44.80", text(a, R.id.code_last));
		// The last price is still shown, while the minute chart has no points and so an empty
		// value string.
		assertEquals("", values((ViewGroup) a.findViewById(R.id.minute_toutch)));
	}
}
