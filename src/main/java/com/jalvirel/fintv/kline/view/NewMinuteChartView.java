/*
 * Draws an intraday chart from a MinuteModel: price and average lines in the upper 70% of the
 * view, per-minute volume bars below, and time labels along the bottom. setData and setCrossIndex
 * store state and invalidate, and onDraw recomputes every coordinate from the current size. The
 * horizontal scale comes from count(), which reads the static MinuteTouchLinearLayout.type on each
 * call, and indexAt uses the same step, so a touch x maps to the point the drawing used. Colours
 * are read once from the "my_setting" preferences in the constructor, so a later settings change
 * does not reach an existing view.
 */
package com.jalvirel.fintv.kline.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.kline.MinuteModel;
import com.jalvirel.fintv.kline.MinuteTouchLinearLayout;

/**
 * 分时图：上面价格线和均价线，下面成交量，横轴是一个交易日的分钟。
 */
public class NewMinuteChartView extends View {

	/** 全屏时在顶上显示昨收、今开、最新 */
	public static boolean isShowDiscrption = false;

	/**
	 * While null, onDraw draws only the frame and the time labels.
	 */
	private MinuteModel model;
	/**
	 * -1 means no crosshair; onDraw draws it only when the index lies inside model.data.
	 */
	private int crossIndex = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textColor, borderColor, upColor, downColor;

	public NewMinuteChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SharedPreferences sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		boolean isNight = sp.getBoolean("isNight", false);
		textColor = isNight ? Color.LTGRAY : Color.DKGRAY;
		borderColor = isNight ? Color.rgb(0x55, 0x55, 0x55) : Color.rgb(0xcc, 0xcc, 0xcc);
		// 绿涨红跌 或 红涨绿跌
		boolean greenUp = "green-red".equals(sp.getString("code-setting", ""));
		// "green-red" swaps the colours; any other value, or a missing one, gives red for up and
		// green for down.
		upColor = greenUp ? Color.rgb(0x00, 0xa8, 0x00) : Color.rgb(0xfc, 0x04, 0x04);
		downColor = greenUp ? Color.rgb(0xfc, 0x04, 0x04) : Color.rgb(0x00, 0xa8, 0x00);
		// 10dp converted to pixels, e.g. 30px at density 3.
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
	}

	public void setData(MinuteModel model) {
		this.model = model;
		// Reset because an old index could point past the end of the new data.
		crossIndex = -1;
		invalidate();
	}

	public void setCrossIndex(int index) {
		crossIndex = index;
		invalidate();
	}

	/** 一个交易日的分钟数：港股 9:30-12:00、13:00-16:00，沪深 9:30-11:30、13:00-15:00 */
	private int count() {
		return "HKEX".equals(MinuteTouchLinearLayout.type) ? 330 : 240;
	}

	private float step() {
		// Spreads count() points over the width minus a 1px margin on each side, so the first
		// point is at x=1 and the last at width-1; e.g. width 481 with 240 minutes gives 479/239 ≈
		// 2.004px per minute.
		return (getWidth() - 2f) / (count() - 1);
	}

	/** 横坐标对应的点，没有数据时 -1 */
	public int indexAt(float x) {
		if (model == null || model.data == null || model.data.isEmpty()) {
			return -1;
		}
		// Inverse of x = 1 + i*step; e.g. x=101 with step 2 gives 50. The result is clamped to the
		// loaded points, so a touch past the last minute returns the last index.
		int index = Math.round((x - 1) / step());
		return Math.max(0, Math.min(index, model.data.size() - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), text = textPaint.getTextSize();
		// Leaves room for the description line when it is shown.
		float top = isShowDiscrption ? text + 8 : 2;
		// Reserves one text line plus 6px at the bottom for the time labels.
		float bottom = getHeight() - text - 6;
		// The price area takes 70% of the height, and the volume area starts 4px below it.
		float priceBottom = top + (bottom - top) * 0.7f;
		float volTop = priceBottom + 4;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(borderColor);
		canvas.drawRect(1, top, w - 1, priceBottom, paint);
		canvas.drawRect(1, volTop, w - 1, bottom, paint);
		// The dashed line marks the middle of the price area, where the yesterday-close label is
		// drawn; the effect is cleared afterwards so later strokes are solid.
		paint.setPathEffect(new DashPathEffect(new float[] { 6, 4 }, 0));
		canvas.drawLine(1, (top + priceBottom) / 2, w - 1, (top + priceBottom) / 2, paint);
		paint.setPathEffect(null);

		String[] times = "HKEX".equals(MinuteTouchLinearLayout.type) ? new String[] { "09:30", "12:00/13:00", "16:00" }
				: new String[] { "09:30", "11:30/13:00", "15:00" };
		textPaint.setColor(textColor);
		canvas.drawText(times[0], 2, getHeight() - 2, textPaint);
		canvas.drawText(times[1], (w - textPaint.measureText(times[1])) / 2, getHeight() - 2, textPaint);
		canvas.drawText(times[2], w - textPaint.measureText(times[2]) - 2, getHeight() - 2, textPaint);

		// The frame and time labels are already drawn, so an empty model still shows the empty
		// grid.
		if (model == null || model.data == null || model.data.isEmpty()) {
			return;
		}
		MinuteModel.Descrption d = model.descrption;
		float max = d.Highestprice, min = d.Lowestprice;
		// When high does not exceed low, a ±1% band around yesterday's close is used so the scale
		// below never divides by zero; a close of 10.00 gives a band from 9.90 to 10.10.
		if (max <= min) {
			max = d.closed_yesterday * 1.01f;
			min = d.closed_yesterday * 0.99f;
		}

		// 左边价格，右边涨跌幅
		float[] prices = { max, d.closed_yesterday, min };
		// Rows are high (up colour), yesterday close, and low (down colour). Each row's right text
		// is the change from the close, e.g. high 10.50 over close 10.00 gives 5.00%; a zero close
		// prints 0.00% instead of dividing.
		int[] colors = { upColor, textColor, downColor };
		float[] ys = { top + text, (top + priceBottom) / 2, priceBottom - 2 };
		for (int i = 0; i < 3; i++) {
			textPaint.setColor(colors[i]);
			canvas.drawText(String.format("%.2f", prices[i]), 3, ys[i], textPaint);
			String pchg = d.closed_yesterday == 0 ? "0.00%" : String.format("%.2f%%", (prices[i] - d.closed_yesterday) * 100 / d.closed_yesterday);
			canvas.drawText(pchg, w - textPaint.measureText(pchg) - 3, ys[i], textPaint);
		}

		// scale is pixels per price unit; y = top + (max - price) * scale puts max at top and min
		// at priceBottom.
		float step = step(), scale = (priceBottom - top) / (max - min);
		// Starting at 1 keeps the bar-height division valid when every volume is zero.
		long maxVolume = 1;
		for (MinuteModel.MinuteData m : model.data) {
			maxVolume = Math.max(maxVolume, m.volume);
		}
		Path price = new Path(), average = new Path();
		// The first bar compares its price with yesterday's close; each later bar compares with
		// the minute before it.
		float previous = d.closed_yesterday;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < model.data.size(); i++) {
			MinuteModel.MinuteData m = model.data.get(i);
			float x = 1 + i * step;
			float y = top + (max - m.latest_price) * scale;
			float ya = top + (max - m.Averageline) * scale;
			if (i == 0) {
				price.moveTo(x, y);
				average.moveTo(x, ya);
			} else {
				price.lineTo(x, y);
				average.lineTo(x, ya);
			}
			paint.setColor(m.latest_price >= previous ? upColor : downColor);
			// Bar height is volume / maxVolume of the volume area, so the largest bar fills it.
			canvas.drawLine(x, bottom - m.volume * (bottom - volTop) / maxVolume, x, bottom, paint);
			previous = m.latest_price;
		}
		// The lines are stroked after the bars so they are drawn on top of them.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(0x00, 0x7c, 0xc8));
		canvas.drawPath(price, paint);
		paint.setColor(Color.rgb(0xec, 0x98, 0x01));
		canvas.drawPath(average, paint);

		// The crosshair is a vertical line at the chosen minute and a horizontal line at its
		// price.
		if (crossIndex >= 0 && crossIndex < model.data.size()) {
			float x = 1 + crossIndex * step;
			float y = top + (max - model.data.get(crossIndex).latest_price) * scale;
			paint.setStrokeWidth(1);
			paint.setColor(textColor);
			canvas.drawLine(x, top, x, bottom, paint);
			canvas.drawLine(1, y, w - 1, y, paint);
		}

		// The last minute's price stands for the latest price in the R.string.minute_discrption
		// text.
		if (isShowDiscrption) {
			textPaint.setColor(textColor);
			canvas.drawText(getResources().getString(R.string.minute_discrption, d.closed_yesterday, d.today_ope,
					model.data.get(model.data.size() - 1).latest_price), 3, text + 2, textPaint);
		}
	}
}
