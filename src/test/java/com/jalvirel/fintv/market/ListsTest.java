/*
 * Covers the full-list screens of the markets tab: top gainers and volume, hot boards and the
 * shares of one board. Each test starts a screen with a type or code extra and waits for the
 * backend rows. It then checks the title, order, formatting and the K-line screen a tap opens.
 * Some tests edit backend quotes to check refresh results and suspended shares shown as "-".
 * Another checks that a board list being reloaded or cleared still answers taps and fills again.
 */
package com.jalvirel.fintv.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.bean.Board;
import com.jalvirel.fintv.bean.Gain;
import com.jalvirel.fintv.fragment4.HotBoardActivity;
import com.jalvirel.fintv.fragment4.HotBoardIndustryActivity;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.fragment4.TopGainActivity;

import org.junit.Test;

public class ListsTest extends MarketBase {

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.head_top_title)).getText().toString();
	}

	@Test
	public void theGainersListOpensTheStockTappedBelowItsHeader() {
		// The "Gain" type selects the gainers list and its title.
		TopGainActivity a = start(TopGainActivity.class, new Intent().putExtra("type", "Gain"));
		ListView lv = (ListView) a.findViewById(R.id.lv_gains_more);
		TestBackend.waitFor(() -> count(lv) == 2);
		assertEquals(app.getString(R.string.gains_list), title(a));
		assertEquals("00700", ((Gain) rows(lv).getItem(0)).getCODE());
		// The header takes position 0, so positions 1 and 2 are the two rows loaded.
		opened(tap(a, lv, 1), KLineOtherActivity.class, "HKEX", "00700");
		opened(tap(a, lv, 2), KLineOtherActivity.class, "HKEX", "01398");
		// With 02318 now up 1.00, a refresh makes three gainers and pushes 01398 to the third row.
		backend.data().find("stocks", "code", "02318").put("PCHG", "1.00");
		a.onRefresh();
		TestBackend.waitFor(() -> count(lv) == 3);
		opened(tap(a, lv, 3), KLineOtherActivity.class, "HKEX", "01398");
	}

	@Test
	public void theVolumeListShowsTheBusiestFirst() {
		TopGainActivity a = start(TopGainActivity.class, new Intent().putExtra("type", "Volume"));
		ListView lv = (ListView) a.findViewById(R.id.lv_gains_more);
		// 01398 leads by volume, and its amount is shown in hundred millions.
		TestBackend.waitFor(() -> count(lv) == 4);
		assertEquals("01398", ((Gain) rows(lv).getItem(0)).getCODE());
		assertEquals("2.10" + app.getString(R.string.a_hundred_million), text(row(lv, 0), R.id.item_gains_pchg));
		assertEquals(app.getString(R.string.code_vol), ((TextView) a.findViewById(R.id.more_list)).getText().toString());
	}

	@Test
	public void hotBoardsLeadToTheirHkSharesByChange() {
		set("language", "CN");
		HotBoardActivity boards = start(HotBoardActivity.class, new Intent());
		ListView lv = (ListView) boards.findViewById(R.id.lv_boards_more);
		TestBackend.waitFor(() -> count(lv) == 3);
		// Board order is checked through the industry codes of the three rows.
		assertEquals("IT FIN INS", ((Board) rows(lv).getItem(0)).getINDUSTRY_TYPE_CODE() + " "
				+ ((Board) rows(lv).getItem(1)).getINDUSTRY_TYPE_CODE() + " " + ((Board) rows(lv).getItem(2)).getINDUSTRY_TYPE_CODE());
		assertEquals("-0.14%", text(row(lv, 1), R.id.item_hot_board_percent));
		// Position 2 is the second board, which opens the industry screen for its shares.
		Intent open = tap(boards, lv, 2);
		assertEquals(HotBoardIndustryActivity.class.getName(), open.getComponent().getClassName());
		HotBoardIndustryActivity fin = start(HotBoardIndustryActivity.class, open);
		ListView shares = (ListView) fin.findViewById(R.id.lv_industry_list);
		TestBackend.waitFor(() -> count(shares) == 2);
		assertEquals("银行", title(fin));
		assertEquals("01398", ((Asset) rows(shares).getItem(0)).getCode());
		// Position 2 of the share list is the second share, 00005.
		opened(tap(fin, shares, 2), KLineOtherActivity.class, "HKEX", "00005");
		// 认购证不是正股, 不列出
		HotBoardIndustryActivity it = start(HotBoardIndustryActivity.class, new Intent().putExtra("code", "IT"));
		ListView itShares = (ListView) it.findViewById(R.id.lv_industry_list);
		TestBackend.waitFor(() -> count(itShares) == 1);
	}

	@Test
	public void hotBoardsStayRightWhileTheyReload() {
		HotBoardActivity a = start(HotBoardActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.lv_boards_more);
		TestBackend.waitFor(() -> count(lv) == 3);
		// 下拉刷新, 新数据到来前点一行
		a.onRefresh();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("FIN", tap(a, lv, 2).getStringExtra("code"));
		ListAdapter old = rows(lv);
		// A new adapter marks that the reloaded rows have been applied.
		TestBackend.waitFor(() -> rows(lv) != old);
		// 右上角刷新清空列表, 列表随后再布局
		a.findViewById(R.id.head_top_right).performClick();
		// Moving the list one pixel forces a layout pass after the clear, which must not stop it
		// refilling to three boards.
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
		TestBackend.waitFor(() -> count(lv) == 3);
	}

	@Test
	public void aSuspendedShareShowsNoChangeOrPrice() {
		set("language", "CN");
		// 02318 and 00005 are both suspended, and 00005 also has an empty price.
		backend.data().find("stocks", "code", "02318").put("PCHG", "-");
		backend.data().find("stocks", "code", "00005").put("PCHG", "-");
		backend.data().find("stocks", "code", "00005").put("LAST", "");
		HotBoardActivity boards = start(HotBoardActivity.class, new Intent());
		ListView lv = (ListView) boards.findViewById(R.id.lv_boards_more);
		TestBackend.waitFor(() -> count(lv) == 3);
		// The third board's change shows "-" rather than a number.
		assertEquals("-", text(row(lv, 2), R.id.item_hot_board_percent));
		HotBoardIndustryActivity fin = start(HotBoardIndustryActivity.class, tap(boards, lv, 2));
		ListView shares = (ListView) fin.findViewById(R.id.lv_industry_list);
		TestBackend.waitFor(() -> count(shares) == 2);
		// 第二行沿用第一行的视图
		View r = rows(shares).getView(1, row(shares, 0), shares);
		assertEquals("00005  -", ((Asset) rows(shares).getItem(1)).getCode() + " " + text(r, R.id.item_gains_last)
				+ " " + text(r, R.id.item_gains_pchg));
		backend.data().find("stocks", "code", "00005").put("LAST", "68.1");
		// A fresh host builds the Hong Kong page, and its grid must also show "-" for the third
		// board.
		GridView grid = (GridView) host().get().findViewById(R.id.hk_hot_board);
		TestBackend.waitFor(() -> grid.getCount() == 3);
		assertEquals("-", text(grid.getAdapter().getView(2, null, grid), R.id.item_hot_board_percent));
	}
}
