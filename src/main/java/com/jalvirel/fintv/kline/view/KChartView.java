/*
 * Draws the K-line chart area. setData stores the list and period, and onSizeChanged fixes
 * borderRect, the plot area between a description band at the top and one text line at the bottom.
 * onDraw computes the price range over the whole list, asks KChartCanvasView for the border and
 * candles, then draws three price labels, the moving-average legend and the cross lines.
 * Horizontal scrolling goes through the overridden scrollTo, which clamps it using gapWidth.
 */
package com.jalvirel.fintv.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirel.fintv.kline.KChartCrossListener;
import com.jalvirel.fintv.kline.KLineModel.KData;
import com.jalvirel.fintv.kline.PriceF;

import java.util.ArrayList;

/**
 * K线图：K线和均线由 KChartCanvasView 画，这里画边框、价格、均线说明和十字线。
 * 内容比屏幕宽，左右拖动就是 scrollTo。
 */
public class KChartView extends View {

	/** 一屏显示的K线根数 */
	public static final int DISPLAY_COUNT = 50;

	/**
	 * Public and set outside this class; until it is positive, gapWidth falls back to the plot
	 * width divided by DISPLAY_COUNT.
	 */
	public float lineGapWidth;// 每根K线占的宽度
	public float discrptionSize;// 顶部说明栏的高度
	/**
	 * 6 px dashes with 4 px gaps.
	 */
	public PathEffect dashEffect = new DashPathEffect(new float[] { 6, 4 }, 0);
	public float checkBorderRight;// 最后一根K线的位置
	public int borderColor;

	private Paint axisYtitlePaintFont = new Paint(Paint.ANTI_ALIAS_FLAG);
	private KChartCanvasView canvasView;
	private KChartCrossListener crossListener;
	private ArrayList<KData> list = new ArrayList<KData>();
	private int period;
	private int crossIndex = -1;
	private Rect borderRect = new Rect();
	private int textColor;

	public KChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean isNight = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE).getBoolean("isNight", false);
		borderColor = isNight ? Color.rgb(0x55, 0x55, 0x55) : Color.rgb(0xcc, 0xcc, 0xcc);
		textColor = isNight ? Color.LTGRAY : Color.DKGRAY;
		float density = getResources().getDisplayMetrics().density;
		axisYtitlePaintFont.setTextSize(10 * density);
		discrptionSize = 14 * density;
		canvasView = new KChartCanvasView(context, this);
	}

	public Paint getAxisYtitlePaintFont() {
		return axisYtitlePaintFont;
	}

	public void setCrossListener(KChartCrossListener crossListener) {
		this.crossListener = crossListener;
	}

	/**
	 * @param leftShift 前面新加了多少根K线，画面右移同样的距离，停在原来看的位置
	 */
	public void setData(ArrayList<KData> list, int period, int leftShift) {
		this.list = list;
		this.period = period;
		// New data always clears the cross.
		crossIndex = -1;
		if (leftShift > 0) {
			// Keeps the same candles in view: 20 new candles at 12 px each move the scroll 240 px
			// to the right.
			scrollTo(getScrollX() + Math.round(leftShift * gapWidth()), 0);
		}
		invalidate();
	}

	public void setCrossIndex(int index) {
		crossIndex = index;
		invalidate();
	}

	private float gapWidth() {
		// With a 600 px plot and no lineGapWidth set, each candle gets 600 / 50 = 12 px.
		return lineGapWidth > 0 ? lineGapWidth : borderRect.width() / (float) DISPLAY_COUNT;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insets 1 px left and right, starts below the description band, and leaves room at the
		// bottom for one text line plus 6 px.
		borderRect.set(1, (int) discrptionSize, w - 1, (int) (h - axisYtitlePaintFont.getTextSize() - 6));
	}

	/** 只能在第一根和最后一根K线之间滚动 */
	@Override
	public void scrollTo(int x, int y) {
		// The maximum scroll is the content width minus the plot width: 120 candles at 12 px in a
		// 600 px plot allow 840, while 30 candles give a negative value, clamped to 0 so there is
		// no scrolling. Vertical scroll is always forced to 0.
		int max = (int) Math.max(0, list.size() * gapWidth() - borderRect.width());
		super.scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a cross listener is set; KchartsTouchLinearLayout sets one in its
		// constructor.
		if (list == null || list.isEmpty() || crossListener == null) {
			return;
		}
		// The range covers the whole list, not just the visible window, so the vertical scale
		// stays the same while scrolling.
		PriceF priceF = new PriceF();
		priceF.maxValue = list.get(0).better_height_price;
		priceF.minValue = list.get(0).better_low_price;
		for (KData k : list) {
			priceF.maxValue = Math.max(priceF.maxValue, k.better_height_price);
			priceF.minValue = Math.min(priceF.minValue, k.better_low_price);
		}
		// Flat prices would give a zero range, so both ends are widened by 1%: 10 becomes 10.1 and
		// 9.9.
		if (priceF.maxValue == priceF.minValue) {
			priceF.maxValue += priceF.maxValue * 0.01f;
			priceF.minValue -= priceF.minValue * 0.01f;
		}
		canvasView.drawBorder(canvas, borderRect);
		canvasView.drawKLines(this, canvas, list, borderRect, DISPLAY_COUNT, crossListener, priceF, period);

		// 左边的价格：最高、中间、最低
		int left = getScrollX() + borderRect.left + 4;
		// The canvas is in scrolled content coordinates, so adding scrollX to the label x keeps
		// the price labels at the left of the visible area.
		axisYtitlePaintFont.setColor(textColor);
		canvas.drawText(String.format("%.2f", priceF.maxValue), left, borderRect.top + axisYtitlePaintFont.getTextSize(), axisYtitlePaintFont);
		canvas.drawText(String.format("%.2f", (priceF.maxValue + priceF.minValue) / 2), left, borderRect.exactCenterY(), axisYtitlePaintFont);
		canvas.drawText(String.format("%.2f", priceF.minValue), left, borderRect.bottom - 4, axisYtitlePaintFont);

		// 顶部均线说明，十字线所在或最后一根
		KData k = list.get(crossIndex >= 0 && crossIndex < list.size() ? crossIndex : list.size() - 1);
		// An out-of-range cross index falls back to the last candle for the legend.
		float y = discrptionSize - 4;
		float x = left;
		String[] texts = { "MA5:" + String.format("%.2f", k.ma5), "MA10:" + String.format("%.2f", k.ma10), "MA30:" + String.format("%.2f", k.ma30) };
		int[] colors = { Color.rgb(0x00, 0x7c, 0xc8), Color.rgb(0xec, 0x98, 0x01), Color.rgb(0xc0, 0x00, 0x00) };
		for (int i = 0; i < texts.length; i++) {
			axisYtitlePaintFont.setColor(colors[i]);
			canvas.drawText(texts[i], x, y, axisYtitlePaintFont);
			// Each legend item starts 12 px after the end of the previous one.
			x += axisYtitlePaintFont.measureText(texts[i]) + 12;
		}

		// 十字线
		if (crossIndex >= 0 && crossIndex < list.size()) {
			// The vertical line sits at the candle's x and the horizontal line at its close-price
			// y, drawn across the visible plot width.
			Paint paint = new Paint();
			paint.setColor(textColor);
			KData item = list.get(crossIndex);
			canvas.drawLine(item.getKScreenXLocation(), borderRect.top, item.getKScreenXLocation(), borderRect.bottom, paint);
			canvas.drawLine(getScrollX() + borderRect.left, item.getScaleClosePriceValue(), getScrollX() + borderRect.right,
					item.getScaleClosePriceValue(), paint);
		}
	}

	/**
	 * Receives the close price and volume of the candle under the cross.
	 */
	public interface KLineListener {
		void KCallBack(float latest_price, long volume);
	}

	/**
	 * Called by the touch layout when a drag reaches the left edge of the chart.
	 */
	public interface KChartToBottomListener {
		void theBottom();
	}
}
