/*
 * Tests the Hong Kong page of the markets tab: the indices, the gainers, losers, turnover and
 * volume lists and the hot-board grid. loaded() waits for every part to arrive from the backend.
 * The tests then check order and formatting, and the screens started by taps and more links. They
 * also check that a pull down shows edited backend quotes without losing list headers or boards.
 * Change colours must follow the code-setting preference, which is read again on resume.
 */
package com.jalvirel.fintv.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Gain;
import com.jalvirel.fintv.fragment4.HotBoardActivity;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.fragment4.TopGainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class HKStocksTest extends MarketBase {

	/**
	 * Reads the Gain codes of the list with the given view id, in display order.
	 */
	private static List<String> codes(FragmentActivity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < count(lv); i++)
			codes.add(((Gain) rows(lv).getItem(i)).getCODE());
		return codes;
	}

	private static void loaded(FragmentActivity a) {
		// Each part loads on its own, so all counts and the index text are awaited together: two
		// gainers and two losers, four turnover and four volume rows, and three boards.
		TestBackend.waitFor(() -> codes(a, R.id.lv_gains).size() == 2 && codes(a, R.id.lv_losss).size() == 2
				&& codes(a, R.id.lv_turns).size() == 4 && codes(a, R.id.lv_vols).size() == 4
				&& ((GridView) a.findViewById(R.id.hk_hot_board)).getCount() == 3 && !text(a, R.id.hscci_last).isEmpty());
	}

	@Test
	public void showsIndicesMoversInOrderAndHotBoards() {
		FragmentActivity a = host().get();
		loaded(a);
		assertEquals("19850.00", text(a, R.id.hsi_last));
		assertEquals("+1.07%", text(a, R.id.hsi_pchg));
		assertEquals("-21.00", text(a, R.id.hscci_chg));
		assertEquals("[00700, 01398]", codes(a, R.id.lv_gains).toString());
		assertEquals("[02318, 00005]", codes(a, R.id.lv_losss).toString());
		assertEquals("[00700, 02318, 00005, 01398]", codes(a, R.id.lv_turns).toString());
		assertEquals("[01398, 02318, 00005, 00700]", codes(a, R.id.lv_vols).toString());
		GridView grid = (GridView) a.findViewById(R.id.hk_hot_board);
		// The first board is built through the grid's adapter and shows its signed change.
		assertEquals("+2.46%", text(grid.getAdapter().getView(0, null, grid), R.id.item_hot_board_percent));
		// In the turnover list the change column holds the amount with the hundred-million unit.
		assertEquals("75.20" + app.getString(R.string.a_hundred_million),
				text(row((ListView) a.findViewById(R.id.lv_turns), 0), R.id.item_gains_pchg));
	}

	@Test
	public void aTapOpensTheStockAndMoreOpensTheFullLists() {
		FragmentActivity a = host().get();
		loaded(a);
		opened(tap(a, (ListView) a.findViewById(R.id.lv_losss), 1), KLineOtherActivity.class, "HKEX", "02318");
		// Position 4 is the fourth row after the header, so 00700 is last by volume.
		opened(tap(a, (ListView) a.findViewById(R.id.lv_vols), 4), KLineOtherActivity.class, "HKEX", "00700");
		GridView grid = (GridView) a.findViewById(R.id.hk_hot_board);
		// The second board's intent carries its industry code.
		grid.performItemClick(null, 1, 1);
		assertEquals("FIN", shadowOf(a).getNextStartedActivity().getStringExtra("code"));
		a.findViewById(R.id.hk_turns_more).performClick();
		opened(shadowOf(a).getNextStartedActivity(), TopGainActivity.class, "Turnover", null);
		a.findViewById(R.id.rl_hot_more).performClick();
		assertEquals(HotBoardActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Clicking the gainers heading hides its list.
		a.findViewById(R.id.hk_gains).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.lv_gains).getVisibility());
	}

	@Test
	public void pullDownShowsTheBackendsNewQuotes() throws Exception {
		FragmentActivity a = host().get();
		loaded(a);
		JSONObject icbc = backend.data().find("stocks", "code", "01398");
		// Raising 01398's change to 3.10 must make it the top gainer once a pull lands.
		icbc.put("PCHG", "3.10");
		// 连拉两次: 两个回复都到了, 热门板块仍是三个
		pullDown((PullToRefreshScrollView) a.findViewById(R.id.sc_main));
		pullDown((PullToRefreshScrollView) a.findViewById(R.id.sc_main));
		// 新数据到来前点热门板块, 打开所点的那个
		((GridView) a.findViewById(R.id.hk_hot_board)).performItemClick(null, 1, 1);
		assertEquals("FIN", shadowOf(a).getNextStartedActivity().getStringExtra("code"));
		TestBackend.waitFor(() -> codes(a, R.id.lv_gains).get(0).equals("01398"));
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_gains)).getHeaderViewsCount());
		// The sleep and idle let any late reply finish, so the count shows that two replies did
		// not add boards.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(3, ((GridView) a.findViewById(R.id.hk_hot_board)).getCount());
		// 页面视图重建后列表仍有表头
		rebuild(a);
		loaded(a);
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_gains)).getHeaderViewsCount());
	}

	@Test
	public void risesAndFallsTakeTheColoursOfTheUpDownSetting() {
		set("code-setting", "green-red");
		ActivityController<FragmentActivity> c = host();
		FragmentActivity a = c.get();
		loaded(a);
		// The assertions treat codeshow1 as red and codeshow2 as green.
		int red = app.getColor(R.color.codeshow1), green = app.getColor(R.color.codeshow2);
		ListView gains = (ListView) a.findViewById(R.id.lv_gains), losses = (ListView) a.findViewById(R.id.lv_losss);
		assertEquals(green, ((TextView) a.findViewById(R.id.hsi_pchg)).getCurrentTextColor());
		assertEquals(red, ((TextView) a.findViewById(R.id.hscci_pchg)).getCurrentTextColor());
		assertEquals(green, colour(row(gains, 0), R.id.item_gains_pchg));
		assertEquals(red, colour(row(losses, 0), R.id.item_gains_pchg));
		// 设置里改成红涨绿跌, 回到行情
		set("code-setting", "red-green");
		// The preference is read again on resume, so a pause and resume applies red-green to the
		// index and to both lists.
		c.pause().resume();
		assertEquals(red, ((TextView) a.findViewById(R.id.hsi_pchg)).getCurrentTextColor());
		assertEquals(red, colour(row(gains, 0), R.id.item_gains_pchg));
		assertEquals(green, colour(row(losses, 0), R.id.item_gains_pchg));
	}
}
