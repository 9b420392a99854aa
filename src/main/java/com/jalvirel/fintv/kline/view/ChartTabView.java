/*
 * A row of equally weighted tabs built in code, one per entry of TITLES. Each tab's tag holds its
 * index; a click reads the index back, restyles the row through setPosition and forwards the index
 * to the listener. setPosition does not notify anyone, so callers can sync the selection without a
 * callback loop.
 */
package com.jalvirel.fintv.kline.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;

/**
 * 分时/小时/日/周/月 切换栏
 */
public class ChartTabView extends LinearLayout implements View.OnClickListener {

	/** 当前显示的是否分时图 */
	public static boolean isMinute = true;

	/**
	 * The order here fixes the position numbers, from 0 for the minute tab to 4 for the month tab.
	 */
	private static final int[] TITLES = { R.string.chart_minute, R.string.chart_hour, R.string.chart_day,
			R.string.chart_week, R.string.chart_month };
	private TextView[] tabs = new TextView[TITLES.length];
	private OnTabClickListener listener;
	private boolean isNight;

	public ChartTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The night setting is read once at construction, so a later change needs a new view.
		isNight = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE).getBoolean("isNight", false);
		setOrientation(HORIZONTAL);
		// 8dp of vertical padding converted to pixels.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < TITLES.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(TITLES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 gives each tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs[i] = tab;
		}
		setPosition(0);
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.listener = listener;
	}

	/** 只改变选中的样式 */
	public void setPosition(int position) {
		for (int i = 0; i < tabs.length; i++) {
			boolean selected = i == position;
			tabs[i].setSelected(selected);
			// The selected tab is red and the others grey for the current theme; a position out of
			// range leaves no tab selected.
			tabs[i].setTextColor(selected ? Color.rgb(0xe0, 0x3c, 0x3c) : (isNight ? Color.LTGRAY : Color.DKGRAY));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag was stored as an autoboxed Integer in the constructor.
		int position = (Integer) v.getTag();
		setPosition(position);
		if (listener != null) {
			listener.OnClickedPosition(position);
		}
	}

	public interface OnTabClickListener {
		void OnClickedPosition(int position);
	}
}
