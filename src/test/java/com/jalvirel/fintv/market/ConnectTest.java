/*
 * Tests the connect page of the markets tab, hosted through host(), and the full-list screens it
 * leads to. connect() selects that page and waits until the A/H, northbound and southbound lists
 * and the index text are filled. Each test then does one of three things. It compares the codes
 * shown with the order the seeded backend quotes should give. It edits a quote and refreshes to
 * see the order change. Or it taps rows and more links to check which screen, exchange type and
 * code are started.
 */
package com.jalvirel.fintv.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.adapter.MyAHAdapter;
import com.jalvirel.fintv.bean.AHData;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.fragment4.AHListActivity;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.fragment4.NorthEQTYActivity;
import com.jalvirel.fintv.utils.XMLParserUtils;

import org.junit.Test;

public class ConnectTest extends MarketBase {

	/** the codes a list shows, in order (H codes for A/H rows) */
	private static List<String> codes(ListView lv) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < count(lv); i++) {
			Object o = rows(lv).getItem(i);
			// A/H rows are AHData and report their H code; every other list is read as Asset, so
			// any other row type fails the cast.
			codes.add(o instanceof AHData ? ((AHData) o).getHcode() : ((Asset) o).getCode());
		}
		return codes;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private FragmentActivity connect() {
		// host() gives a bare FragmentActivity holding the markets fragment; the connect page is
		// reached by clicking its head tab.
		FragmentActivity a = host().get();
		a.findViewById(R.id.head_type_shhk).performClick();
		// The page fills asynchronously and lv_ah is null until the page's view exists, so that is
		// checked first; the sizes 2, 3 and 4 are the seeded rows per list.
		TestBackend.waitFor(() -> a.findViewById(R.id.lv_ah) != null && codes(list(a, R.id.lv_ah)).size() == 2
				&& codes(list(a, R.id.lv_north)).size() == 3 && codes(list(a, R.id.lv_south)).size() == 4
				&& !((TextView) a.findViewById(R.id.csi_last)).getText().toString().isEmpty());
		return a;
	}

	@Test
	public void showsAhNorthSouthInOrderTheQuotaAndTheIndices() throws Exception {
		FragmentActivity a = connect();
		assertEquals("[01398, 02318]", codes(list(a, R.id.lv_ah)).toString());
		// Row 0 is built through the adapter and shows the premium rate with a sign and two
		// decimals.
		assertEquals("+37.15%", text(row(list(a, R.id.lv_ah), 0), R.id.ah_rate));
		assertEquals("[600519, 601398, 601318]", codes(list(a, R.id.lv_north)).toString());
		assertEquals("[00700, 01398, 00005, 02318]", codes(list(a, R.id.lv_south)).toString());
		assertEquals("112.50" + app.getString(R.string.a_hundred_million),
				((TextView) a.findViewById(R.id.north_last)).getText().toString());
		assertEquals("3408.50", ((TextView) a.findViewById(R.id.ssci_last)).getText().toString());
		// 下拉刷新取回后台的新行情
		backend.data().find("stocks", "code", "601318").put("PCHG", "4.00");
		// With 601318's change raised to 4.00, a pull down must move it to the top of the
		// northbound list.
		pullDown((PullToRefreshScrollView) a.findViewById(R.id.shk_main));
		TestBackend.waitFor(() -> codes(list(a, R.id.lv_north)).get(0).equals("601318"));
		// 页面视图重建后列表仍有表头
		rebuild(a);
		TestBackend.waitFor(() -> codes(list(a, R.id.lv_north)).size() == 3);
		// After the rebuild the list must carry exactly one header, neither none nor a second one.
		assertEquals(1, list(a, R.id.lv_north).getHeaderViewsCount());
		a.findViewById(R.id.head_type_hk).performClick();
		// Switching to the Hong Kong tab replaces the page, so lv_gains appears and lv_ah leaves
		// the hierarchy.
		TestBackend.waitFor(() -> a.findViewById(R.id.lv_gains) != null && a.findViewById(R.id.lv_ah) == null);
	}

	@Test
	public void aStockWithoutAChangeSortsAsNoChange() {
		// With a "-" change, 600519 drops from first to between 601398 and 601318, so it sorts
		// like zero, and the southbound order stays as before.
		backend.data().find("stocks", "code", "600519").put("PCHG", "-");
		backend.data().find("stocks", "code", "00005").put("PCHG", "-");
		FragmentActivity a = connect();
		assertEquals("[601398, 600519, 601318]", codes(list(a, R.id.lv_north)).toString());
		assertEquals("[00700, 01398, 00005, 02318]", codes(list(a, R.id.lv_south)).toString());
		// The full northbound screen must sort the "-" change the same way.
		NorthEQTYActivity n = start(NorthEQTYActivity.class, new Intent().putExtra("type", "north"));
		TestBackend.waitFor(() -> count(list(n, R.id.lv_north_more)) == 3);
		assertEquals("[601398, 600519, 601318]", codes(list(n, R.id.lv_north_more)).toString());
	}

	@Test
	public void aPairWithoutChangesOrRateShowsZeroInEitherScheme() throws Exception {
		// The parsed pair has prices only, with no change or rate elements.
		List<AHData> ah = XMLParserUtils.parseAHXml("<ASSETs><ASSET acode=\"601398\" hcode=\"1398\">"
				+ "<ANAME><TXT>工商银行</TXT></ANAME><HNAME><TXT>工商銀行</TXT></HNAME><ALAST>5.1</ALAST><HLAST>4.2</HLAST></ASSET></ASSETs>");
		for (String scheme : new String[] { "red-green", "green-red" }) {
			// Both colour scheme names go to the adapter, and each must render the missing rate
			// and H change as +0.00%.
			View row = new MyAHAdapter(app, ah, false, "CN", scheme).getView(0, null, new ListView(app));
			assertEquals("+0.00%", text(row, R.id.ah_rate));
			assertEquals("+0.00%", text(row, R.id.ah_hpchg));
		}
	}

	@Test
	public void aTapOpensTheStockAndMoreOpensTheFullLists() {
		FragmentActivity a = connect();
		// tap counts the header as position 0, so 1 is the first row; A/H rows open the H share on
		// HKEX and northbound rows open on SSE.
		opened(tap(a, list(a, R.id.lv_ah), 1), KLineOtherActivity.class, "HKEX", "01398");
		opened(tap(a, list(a, R.id.lv_north), 2), KLineOtherActivity.class, "SSE", "601398");
		opened(tap(a, list(a, R.id.lv_south), 1), KLineOtherActivity.class, "HKEX", "00700");
		a.findViewById(R.id.shk_ah_more).performClick();
		// The A/H more link is checked only by its target class, while the southbound one must
		// pass type "south" and no code.
		assertEquals(AHListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.shk_south_more).performClick();
		opened(shadowOf(a).getNextStartedActivity(), NorthEQTYActivity.class, "south", null);
	}

	@Test
	public void theAhListShowsAllPairsByPremiumAndATapOpensTheHShare() {
		AHListActivity a = start(AHListActivity.class, new Intent());
		ListView lv = list(a, R.id.lv_ah_more);
		TestBackend.waitFor(() -> count(lv) == 2);
		assertEquals("[01398, 02318]", codes(lv).toString());
		// Position 2 is the second pair, 02318, opened as an H share.
		opened(tap(a, lv, 2), KLineOtherActivity.class, "HKEX", "02318");
		// Raising 02318's H price to 30.0 changes its premium, so a refresh must move it first.
		backend.data().find("stocks", "code", "02318").put("LAST", "30.0");
		a.onRefresh();
		TestBackend.waitFor(() -> codes(lv).get(0).equals("02318"));
	}

	@Test
	public void theNorthboundListOpensItsStocksOnTheShanghaiExchange() {
		// A -2.00 change puts 601398 last of the three northbound rows.
		backend.data().find("stocks", "code", "601398").put("PCHG", "-2.00");
		NorthEQTYActivity a = start(NorthEQTYActivity.class, new Intent().putExtra("type", "north"));
		ListView lv = list(a, R.id.lv_north_more);
		TestBackend.waitFor(() -> count(lv) == 3);
		assertEquals(app.getString(R.string.code_north), ((TextView) a.findViewById(R.id.head_top_title)).getText().toString());
		assertEquals("[600519, 601318, 601398]", codes(lv).toString());
		opened(tap(a, lv, 2), KLineOtherActivity.class, "SSE", "601318");
	}
}
