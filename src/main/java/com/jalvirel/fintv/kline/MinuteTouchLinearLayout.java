/*
 * A vertical layout with a values line above a NewMinuteChartView. setMinuteData passes the model
 * to the chart and shows the last point. A down or move event maps the finger's x to a point index
 * through the chart's indexAt, sets the cross there, updates the text and notifies the listener.
 * Lifting the finger is not handled, so the cross stays where it was last placed.
 */
package com.jalvirel.fintv.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.kline.view.NewMinuteChartView;
import com.jalvirel.fintv.utils.ArithUtils;

/**
 * 分时图和它上面一行数值，手指按下或拖动时显示十字线和那一分钟的数值。
 */
public class MinuteTouchLinearLayout extends LinearLayout {

	/** 交易所(HKEX/SSE/SZSE)，决定横轴的交易时段 */
	public static String type;

	private TextView valuesView;
	private NewMinuteChartView chartView;
	private MinuteModel model;
	private MinuteLineListener listener;
	private String language;

	public MinuteTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		SharedPreferences sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		language = sp.getString("language", "");
		valuesView = new TextView(context);
		valuesView.setTextSize(10);
		valuesView.setTextColor(sp.getBoolean("isNight", false) ? Color.LTGRAY : Color.DKGRAY);
		addView(valuesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		chartView = new NewMinuteChartView(context, null);
		addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setMinuteData(MinuteModel model) {
		this.model = model;
		chartView.setData(model);
		// Requires at least one data point, because the last index is size - 1.
		showValues(model.data.size() - 1);
	}

	public void setOnMinuteListener(MinuteLineListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The x is made relative to the chart's left edge; a negative index means no point
			// lies there, and the event changes nothing.
			int index = chartView.indexAt(event.getX() - chartView.getLeft());
			if (index >= 0) {
				chartView.setCrossIndex(index);
				showValues(index);
				if (listener != null) {
					listener.minuteCallBack(model.data.get(index).latest_price, model.data.get(index).volume);
				}
			}
		}
		// Every event is consumed, so the parent never scrolls during the gesture.
		return true;
	}

	private void showValues(int index) {
		MinuteModel.MinuteData m = model.data.get(index);
		// Keeps only the text after the first space, so "X 09:31" shows "09:31"; with no space,
		// indexOf gives -1, the start becomes 0 and the whole string is kept.
		valuesView.setText(getResources().getString(R.string.minute_values, m.list_time.substring(m.list_time.indexOf(' ') + 1),
				m.latest_price, m.Averageline, m.rise_and_decline, ArithUtils.showData(String.valueOf(m.volume), language)));
	}

	public interface MinuteLineListener {
		void minuteCallBack(float latest_price, long volume);
	}
}
