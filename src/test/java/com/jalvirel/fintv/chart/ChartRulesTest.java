/*
 * Opens the stock detail screen for codes held in the backend's kline data and reads its charts
 * the way a user would: each chart is drawn onto a bitmap to lay it out, and a bar is tapped to
 * show its values line. Each test sets simplified Chinese before it runs, and afterwards waits for
 * loading dialogs to close so that no late answer spills into the next test. Older bars are
 * requested by dragging far to the right, which scrolls the chart to its left edge.
 */
package com.jalvirel.fintv.chart;

import static com.jalvirel.fintv.TestBackend.waitFor;
import static com.jalvirel.fintv.chart.Charts.bar;
import static com.jalvirel.fintv.chart.Charts.canvas;
import static com.jalvirel.fintv.chart.Charts.drag;
import static com.jalvirel.fintv.chart.Charts.open;
import static com.jalvirel.fintv.chart.Charts.tab;
import static com.jalvirel.fintv.chart.Charts.text;
import static com.jalvirel.fintv.chart.Charts.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.kline.KChartsFragment;
import com.jalvirel.fintv.kline.MinuteChartsFragment;
import com.jalvirel.fintv.kline.view.KChartView;
import com.jalvirel.fintv.utils.DateTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the charts rest on: bar order, older bars in front, the week scale when paging, colours. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {
	@Rule
	public TestBackend backend = new TestBackend();
	/**
	 * The values line starts with the bar's date in this same format, so startsWith(today) means
	 * the newest bar is today's.
	 */
	private final String today = DateTools.getNowDate();

	@After
	public void settle() {
		Charts.settle();
	}

	@Before
	public void simplifiedChinese() {
		// The asserted values lines use the Chinese labels 开高低收 shown in this language.
		prefs().putString("language", "CN").commit();
	}

	private static android.content.SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_setting", Context.MODE_PRIVATE).edit();
	}

	@Test
	public void hourBarsComeInOrderWithEachDaysAuctionFirst() {
		// Tab 1 is the hour chart, tab 2 the day chart and tab 3 the week chart.
		ViewGroup hour = tab(open("600519", "SSE"), 1);
		waitFor(() -> values(hour).startsWith(today + " 15:00"));
		int n = KChartView.DISPLAY_COUNT;
		// With n bars on screen, today's bars are the last five: the 09:25 auction bar at n-5,
		// then 10:30, and so on up to 15:00 at n-1.
		assertTrue(bar(hour, n - 5).startsWith(today + " 09:25 开1500.00 高1500.00 低1500.00 收1500.00"));
		assertTrue(bar(hour, n - 4).startsWith(today + " 10:30"));
		assertTrue(bar(hour, n - 1).startsWith(today + " 15:00"));
		String before = bar(hour, n - 6);
		// Plain string comparison orders the bars because each values line begins with a date in
		// the same format.
		assertTrue(before, before.compareTo(today) < 0 && before.contains(" 15:00 "));
	}

	@Test
	public void draggingToTheEdgePutsOlderBarsInFrontAndKeepsTheView() {
		ViewGroup day = tab(open("00700", "HKEX"), 2);
		waitFor(() -> !values(day).isEmpty());
		View chart = day.getChildAt(1);
		// Drawing lays the chart out; it opens scrolled right, showing the newest bars.
		day.draw(canvas(day));
		assertTrue(chart.getScrollX() > 0);
		// A drag of a hundred chart widths is sure to reach the left edge, where the scroll clamps
		// to 0 and older bars are requested.
		drag(day, 10, 10 + 100 * chart.getWidth());
		assertEquals(0, chart.getScrollX());
		String oldest = bar(day, 0);
		waitFor(() -> chart.getScrollX() > 0);
		// Once older bars arrive, the scroll moves right by as much as they take up, so the same
		// bar stays leftmost.
		assertEquals(oldest, bar(day, 0));
		// Dragging half the new scroll back brings some of the loaded older bars into view.
		drag(day, 10, 10 + chart.getScrollX() / 2);
		String older = bar(day, 0);
		assertTrue(older + " / " + oldest, older.compareTo(oldest) < 0);
	}

	@Test
	public void weekChartAsksOlderBarsInWeeks() {
		// 00005: 两周的日K在四年前，再加今天
		JSONArray pts = new JSONArray();
		// Days 10 and 11 are skipped, leaving ten daily points.
		for (int d = 5; d <= 16; d++) {
			if (d != 10 && d != 11)
				pts.add(String.format("202212%02d;16:08;60.0;61.0;62.0;59.0;1000;60500", d));
		}
		pts.add("20261210;16:08;68.5;68.1;68.9;67.8;21000000;1430000000");
		JSONObject k = new JSONObject();
		k.put("stock_id", "00005.HKEX");
		k.put("scale", "day");
		k.put("pts", pts);
		backend.data().list("klines").add(k);

		ViewGroup week = tab(open("00005", "HKEX"), 3);
		waitFor(() -> values(week).startsWith(today));
		drag(week, 10, 1000);
		waitFor(() -> !bar(week, 0).startsWith(today));
		// The week bar combines its daily points: open 60, high 62 and low 59, matching every
		// point.
		assertTrue(bar(week, 0).contains(" 开60.00 高62.00 低59.00 "));
		// 十个交易日最多落在三周里
		assertTrue(bar(week, 4).startsWith(today));
	}

	@Test
	public void noOlderBarsLeaveTheChartAsItWas() {
		// 01398 只有今天一根日K，更早的一段回来没有 PTs
		ViewGroup day = tab(open("01398", "HKEX"), 2);
		waitFor(() -> values(day).startsWith(today));
		// The answer for older bars carries no points, so the drag must leave the chart unchanged.
		drag(day, 10, 1000);
		// Waits for that request to finish before reading the chart.
		Charts.settle();
		assertTrue(bar(day, 0).startsWith(today + " 16:08 开4.60"));
	}

	@Test
	public void chartsInAPagerLoadOnceWhenTheirViewIsMade() {
		// The format fields are the start date, end date and scale.
		String url = "http://apps.marketdata.example/xmlserver-delay/klineServlet?code=00700.HKEX&sdate=%s&edate=%s&scale=%s";
		String from = DateTools.get6MonthDate();
		Fragment[] pages = { MinuteChartsFragment.getInstance(String.format(url, today, today, "m01"), "HKEX", "00700"),
				KChartsFragment.newInstance(String.format(url, from, today, "day"), from, "day", "00700.HKEX", true) };
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		// FragmentPagerAdapter tags its fragments with the container's id, so the pager needs one.
		pager.setId(R.id.frame_layout);
		host.setContentView(pager);
		// 页面还没有 view 时 pager 就告诉第一页它可见了
		pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager()) {
			public int getCount() {
				return pages.length;
			}

			public Fragment getItem(int i) {
				return pages[i];
			}
		});
		// Laying out the pager makes it create the first pages and their views.
		layout(pager);
		// 日K还在加载时翻过去
		pager.setCurrentItem(1, false);
		ViewGroup paged = pages[1].getView().findViewById(R.id.k_chart_touch);
		// The same chart opened the usual way serves as the reference.
		ViewGroup once = tab(open("00700", "HKEX"), 2);
		waitFor(() -> !values(paged).isEmpty() && !values(once).isEmpty());
		// If the paged chart had loaded twice, its bar count would differ from the reference.
		assertEquals(bars(once), bars(paged));
	}

	private static void layout(View v) {
		// A fixed 1000 by 600 size makes the bar widths in bars() predictable.
		v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1000, 600);
	}

	/** how many bars the chart holds, from how far it scrolls */
	private static int bars(ViewGroup chart) {
		layout(chart);
		chart.draw(canvas(chart));
		View k = chart.getChildAt(1);
		// Scrolling to Integer.MAX_VALUE clamps at the rightmost scroll, so getScrollX gives the
		// full width hidden on the left.
		k.scrollTo(Integer.MAX_VALUE, 0);
		// One bar is (width - 2) / DISPLAY_COUNT pixels wide. Dividing the hidden width by that
		// gives the bars off screen, and DISPLAY_COUNT more are visible: for example, a hidden
		// width equal to width - 2 gives 2 × DISPLAY_COUNT bars.
		return Math.round(k.getScrollX() * KChartView.DISPLAY_COUNT / (k.getWidth() - 2f)) + KChartView.DISPLAY_COUNT;
	}

	@Test
	public void upAndDownColoursFollowTheSetting() {
		// "green-red" means green for a rise and red for a fall.
		prefs().putString("code-setting", "green-red").commit();
		KLineOtherActivity a = open("00700", "HKEX");
		waitFor(() -> !text(a, R.id.code_last).isEmpty());
		// 绿涨红跌：涨是绿色
		assertEquals(R.drawable.code_detail_top1, shadowOf(a.findViewById(R.id.ll_codeshow).getBackground()).getCreatedFromResId());
		ViewGroup day = tab(a, 2);
		waitFor(() -> !values(day).isEmpty());
		// Green for the latest bar, which rose.
		assertEquals(Color.rgb(0x00, 0xa8, 0x00), lastCandle(day));

		prefs().putString("code-setting", "red-green").commit();
		ViewGroup redUp = tab(open("00700", "HKEX"), 2);
		waitFor(() -> !values(redUp).isEmpty());
		// Under red-green, the same rising bar is drawn red.
		assertEquals(Color.rgb(0xfc, 0x04, 0x04), lastCandle(redUp));
	}

	/** colour of the last candle body drawn (the latest bar rose: 402 → 408) */
	private static int lastCandle(View chart) {
		// A one-element array lets the anonymous Canvas write the result.
		int[] colour = { 0 };
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				colour[0] = paint.getColor();
			}
		});
		// Stays 0 if no rectangle was drawn.
		return colour[0];
	}
}
