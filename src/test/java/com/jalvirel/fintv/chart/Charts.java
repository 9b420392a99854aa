package com.jalvirel.fintv.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.kline.view.ChartTabView;
import com.jalvirel.fintv.kline.view.KChartView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Opens the stock detail as the lists do and works its charts by touch. */
final class Charts {

	static KLineOtherActivity open(String code, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLineOtherActivity.class)
				.putExtra("code", code).putExtra("type", type);
		return Robolectric.buildActivity(KLineOtherActivity.class, intent).setup().get();
	}

	/** waits for the requests that show a loading dialog, so none answers into the next test */
	static void settle() {
		TestBackend.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof MyDialog && d.isShowing())
					return false;
			return true;
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** clicks a chart tab and gives the chart it shows */
	static ViewGroup tab(Activity a, int position) {
		((ChartTabView) a.findViewById(R.id.chart_tabview)).getChildAt(position).performClick();
		// Runs the click's posted work, so the chosen chart is visible before it is looked for.
		ShadowLooper.idleMainLooper();
		ViewGroup frame = a.findViewById(R.id.frame_layout);
		for (int i = 0; i < frame.getChildCount(); i++) {
			// The visible child is the chart shown; hidden ones belong to other tabs.
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE)
				return (ViewGroup) frame.getChildAt(i);
		}
		throw new AssertionError("no chart shown");
	}

	/** the line of values above a chart */
	static String values(ViewGroup chart) {
		return ((TextView) chart.getChildAt(0)).getText().toString();
	}

	static Canvas canvas(View v) {
		return new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
	}

	static void touch(View v, int action, float x) {
		// y is the middle of v; downTime and eventTime are 0.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		// The event came from obtain()'s pool, so it is handed back.
		e.recycle();
	}

	static void drag(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, from);
		// Ten moves, each a tenth of the way, so the chart sees a drag rather than a jump.
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	/** the values of the i-th bar on screen, by tapping it (and tapping the cross away again) */
	static String bar(ViewGroup chart, int i) {
		chart.draw(canvas(chart));
		View k = chart.getChildAt(1);
		// Centre of slot i after a 1 px border: with width 102 and DISPLAY_COUNT 50, each slot is
		// 2 px and i = 0 is at left + 2.
		float x = k.getLeft() + 1 + (k.getWidth() - 2) / (float) KChartView.DISPLAY_COUNT * (i + 0.5f);
		touch(chart, MotionEvent.ACTION_DOWN, x);
		touch(chart, MotionEvent.ACTION_UP, x);
		String values = values(chart);
		// The second tap removes the cross, so the next read starts without it.
		touch(chart, MotionEvent.ACTION_DOWN, x);
		touch(chart, MotionEvent.ACTION_UP, x);
		return values;
	}
}
