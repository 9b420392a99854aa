/*
 * A vertical layout with a values line above a KChartView that it creates itself. setKData passes
 * data to the chart and shows the last candle's values. The chart hands its drawn items back
 * through setData, and showCross searches them. onTouchEvent tells taps from drags using the touch
 * slop: a tap toggles the cross, and a drag either moves the cross or scrolls the chart. Dragging
 * right at the left edge fires theBottom at most once per data set.
 */
package com.jalvirel.fintv.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.kline.KLineModel.KData;
import com.jalvirel.fintv.kline.view.KChartView;
import com.jalvirel.fintv.utils.ArithUtils;

import java.util.ArrayList;

/**
 * K线图和它上面一行数值。点一下显示/隐藏十字线，显示十字线时拖动移动十字线，
 * 否则拖动K线；拖到最左边时通知加载更早的数据。
 */
public class KchartsTouchLinearLayout extends LinearLayout implements KChartCrossListener {

	private TextView valuesView;
	private KChartView chartView;
	private KChartView.KChartToBottomListener bottomListener;
	private KChartView.KLineListener lineListener;
	private ArrayList<KData> kDatas = new ArrayList<KData>();
	/**
	 * Items reported back by the chart and used for hit-testing; kDatas is the list last passed to
	 * setKData.
	 */
	private ArrayList<KData> drawnDatas = new ArrayList<KData>();
	/**
	 * Read and reset to 0 by the next setKData, so each shift is applied only once.
	 */
	private int leftLocation;
	private boolean crossShown, moved, bottomAsked;
	private float downX, lastX;
	private int touchSlop;
	private String language;

	public KchartsTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		SharedPreferences sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		language = sp.getString("language", "");
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		valuesView = new TextView(context);
		valuesView.setTextSize(10);
		valuesView.setTextColor(sp.getBoolean("isNight", false) ? Color.LTGRAY : Color.DKGRAY);
		addView(valuesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		chartView = new KChartView(context, null);
		chartView.setCrossListener(this);
		// Height 0 with weight 1 gives the chart all the height left below the values line.
		addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setKChartBottomListener(KChartView.KChartToBottomListener listener) {
		bottomListener = listener;
	}

	public void setOnKLineListener(KChartView.KLineListener listener) {
		lineListener = listener;
	}

	/** 下次 setKData 时前面新加的K线根数 */
	public void setCurrentArrayLeftLocation(int location) {
		leftLocation = location;
	}

	public void setKData(ArrayList<KData> list, int type) {
		kDatas = list;
		// New data hides the cross and re-arms the edge request, so one more page of older data
		// can be asked for after this one arrives.
		crossShown = false;
		bottomAsked = false;
		chartView.setData(list, type, leftLocation);
		leftLocation = 0;
		if (list.size() > 0) {
			showValues(list.get(list.size() - 1));
		}
	}

	@Override
	public void setData(ArrayList<KData> list) {
		drawnDatas = list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops parent containers from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = lastX = x;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the slop still counts as a tap: with a 16 px slop, a 10 px wobble
			// followed by lifting the finger is a tap.
			if (!moved && Math.abs(x - downX) > touchSlop) {
				moved = true;
			}
			if (moved) {
				if (crossShown) {
					showCross(x);
				} else {
					// Moving the finger right (x > lastX) lowers scrollX and shows earlier
					// candles; the chart's scrollTo clamps the result.
					chartView.scrollTo(chartView.getScrollX() - Math.round(x - lastX), 0);
					// A scrollX of 0 is the left edge, so a drag right there asks for older data,
					// guarded by bottomAsked until the next setKData.
					if (chartView.getScrollX() == 0 && x > lastX && !bottomAsked && bottomListener != null) {
						bottomAsked = true;
						bottomListener.theBottom();
					}
				}
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap with the cross shown hides it and restores the last candle's values; a tap
			// with no cross shows the cross at the tap point.
			if (!moved) {
				if (crossShown) {
					crossShown = false;
					chartView.setCrossIndex(-1);
					if (kDatas.size() > 0) {
						showValues(kDatas.get(kDatas.size() - 1));
					}
				} else {
					showCross(x);
				}
			}
			break;
		}
		// Every event is consumed, so this layout keeps the whole gesture.
		return true;
	}

	/** 找到离手指最近的那根K线 */
	private void showCross(float x) {
		if (drawnDatas == null || drawnDatas.isEmpty()) {
			return;
		}
		// Converts the touch into chart content coordinates, in which candle x positions are
		// stored: a touch at 300 with the chart's left at 0 and scrollX 500 gives 800.
		float contentX = x - chartView.getLeft() + chartView.getScrollX();
		int index = 0;
		// A linear nearest-neighbour search; on a tie the earlier index wins.
		for (int i = 1; i < drawnDatas.size(); i++) {
			if (Math.abs(drawnDatas.get(i).getKScreenXLocation() - contentX) < Math.abs(drawnDatas.get(index).getKScreenXLocation() - contentX)) {
				index = i;
			}
		}
		crossShown = true;
		chartView.setCrossIndex(index);
		KData k = drawnDatas.get(index);
		showValues(k);
		if (lineListener != null) {
			lineListener.KCallBack(k.close_price, k.volume);
		}
	}

	private void showValues(KData k) {
		// Volume is formatted by ArithUtils for the current language.
		valuesView.setText(getResources().getString(R.string.kline_values, k.list_time, k.open_price, k.better_height_price,
				k.better_low_price, k.close_price, k.rise_and_decline, ArithUtils.showData(String.valueOf(k.volume), language)));
	}
}
