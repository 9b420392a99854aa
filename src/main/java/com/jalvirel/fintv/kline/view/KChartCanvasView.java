/*
 * Draws a candlestick price chart onto a Canvas for a KChartView. drawKLines walks the bars left
 * to right. For each bar it draws the body, the high-low wick, three moving-average segments
 * joined to the previous bar, and, for chosen bars, a dashed vertical time line with a label.
 * Prices become Y coordinates through the PriceF max/min range scaled to the border height. X
 * advances by a per-bar width derived from displayCount. Results are written back to the
 * KChartView (lineGapWidth, checkBorderRight) and to each KData (screen X, close Y). On the first
 * draw only, the view scrolls to its right end. The up/down colour scheme is read once from
 * SharedPreferences in the constructor.
 */
package com.jalvirel.fintv.kline.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.jalvirel.fintv.kline.KChartCrossListener;
import com.jalvirel.fintv.kline.KLineModel;
import com.jalvirel.fintv.kline.KLineModel.KData;
import com.jalvirel.fintv.kline.PriceF;
import com.jalvirel.fintv.utils.LogUtils;

import java.util.ArrayList;

/**
 * k线图画布
 *
 */
public class KChartCanvasView {

	Context mContext;
	KChartView kchartView;

	/**
	 * Which of these two colours means a rise depends on RedOrGreen.
	 */
	private int redValueColor = Color.rgb(0xfc, 0x04, 0x04);
	private int greenValueColor = Color.rgb(0x00, 0xa8, 0x00);

	private int ma5ValueColor = Color.rgb(0x00, 0x7c, 0xc8);
	private int ma10ValueColor = Color.rgb(0xec, 0x98, 0x01);
	private int ma30ValueColor = Color.rgb(0xc0, 0x00, 0x00);
	
	/*
	 * 选择行情显示涨色还是跌色。
	 */
	private SharedPreferences sp;
	private String language;
	/**
	 * Only "red-green" and "green-red" set a bar colour; any other value leaves the paint's colour
	 * as it was.
	 */
	private String RedOrGreen;//到底是红绿还是绿红

	/**
	 * Preferences are read only here, so a changed colour setting takes effect only in a new
	 * instance.
	 */
	public KChartCanvasView(Context context, KChartView kchartView) {
		this.mContext = context;
		this.kchartView = kchartView;
		sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		language = sp.getString("language", "");
		RedOrGreen = sp.getString("code-setting", "red-green");
		LogUtils.i("此时---", RedOrGreen);
	}

	/**
	 * 绘制K线
	 * 
	 * @param canvas
	 * @param createdKLines
	 *            生成的k线k
	 * @param borderRect
	 *            画布边框
	 */
	public void drawKLines(KChartView chartView, Canvas canvas,
			ArrayList<KData> createdKLines, Rect borderRect, float displayCount,
			KChartCrossListener crossListener, PriceF priceF, int period) {

		/***************************** 使用k线宽度 **********************************/
		if (createdKLines == null || createdKLines.size() <= 0) {
			return;
		}
		// Example: a border 600 px wide with displayCount 60 gives 10 px per bar.
		kchartView.lineGapWidth = (borderRect.right - borderRect.left)
				/ displayCount;// 每条k线占用的宽度

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(2.0f);
		float preX = 0;// 跟前一条线之间的开始X坐标
		float preY5 = 0, preY10 = 0, preY30 = 0;// 跟前一条线之间的开始Y坐标, 默认从0开始。
		// With a 10 px bar width and border left 20, the first bar's centre is at 25.
		float startX = kchartView.lineGapWidth * 0.5f + borderRect.left;// 第一条数据线，需要偏移50%，来美化效果。

		for (int index = 0; index < createdKLines.size(); index++) {
			KData item = createdKLines.get(index);

			// Y grows downward, so maxValue maps to the top. Example: max 110, min 90, height 200,
			// ma5 100 gives 10*200/20 = 100, plus discrptionSize.
			float value5 = ((priceF.maxValue - item.ma5) * (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;
			float value10 = ((priceF.maxValue - item.ma10) * (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;
			float value30 = ((priceF.maxValue - item.ma30) * (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;

			// 1.先画高低竖线数据
			float heightValue = ((priceF.maxValue - item.better_height_price)
							* (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;
			float lowValue = ((priceF.maxValue - item.better_low_price)
							* (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;

			float closeY = ((priceF.maxValue - item.close_price) * (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;
			float openY = ((priceF.maxValue - item.open_price) * (borderRect.bottom - borderRect.top) / (priceF.maxValue - priceF.minValue))
					+ chartView.discrptionSize;

			// 开盘价 大于 收盘价， 是(跌)阴线
			if (closeY > openY) {
				if(RedOrGreen.equals("red-green") ){
					mPaint.setColor(greenValueColor);
				}else if(RedOrGreen.equals("green-red")){
					mPaint.setColor(redValueColor);
				}
				// The body is inset 1 px on each side so neighbouring bars keep a gap. With width
				// 10 it spans startX-4 to startX+4.
				canvas.drawRect(startX
						- (chartView.lineGapWidth * 0.5f - 1), openY, startX
						+ (chartView.lineGapWidth * 0.5f - 1), closeY, mPaint);
			} else if (closeY < openY) {
				if(RedOrGreen.equals("red-green") ){
					mPaint.setColor(redValueColor);
				}else if(RedOrGreen.equals("green-red")){
					mPaint.setColor(greenValueColor);
				}
				canvas.drawRect(startX
						- (chartView.lineGapWidth * 0.5f - 1), closeY, startX
						+ (chartView.lineGapWidth * 0.5f - 1), openY, mPaint);
			} else if (closeY == openY) {

				// 如果当前的收盘价大于前一条，渲染成红色， 反之为绿色, 并且大小至少需要保持为3
				if(index>0){
				KData preItem = createdKLines.get(index - 1);
				if (item.close_price >= preItem.close_price) {
					if(RedOrGreen.equals("red-green") ){
						mPaint.setColor(redValueColor);
					}else if(RedOrGreen.equals("green-red")){
						mPaint.setColor(greenValueColor);
					}
				} else {
					if(RedOrGreen.equals("red-green") ){
						mPaint.setColor(greenValueColor);
					}else if(RedOrGreen.equals("green-red")){
						mPaint.setColor(redValueColor);
					}
				}
				// A fixed 3 px height keeps a flat bar visible.
				canvas.drawRect(startX - (chartView.lineGapWidth * 0.5f - 1),
						closeY, startX + (chartView.lineGapWidth * 0.5f - 1),
						closeY + 3f, mPaint);
				}else{
					canvas.drawRect(startX - (chartView.lineGapWidth * 0.5f - 1),
							closeY, startX + (chartView.lineGapWidth * 0.5f - 1),
							closeY + 3f, mPaint);
				}

			}

			String showTime = "";

			if (index > 0) {

				KData preItem = createdKLines.get(index - 1);
				
				String time = item.list_time;
				String preTime = preItem.list_time;

				// The time string must begin with a four-digit year and two-digit month and end in
				// a two-digit day; otherwise Integer.valueOf throws NumberFormatException.
				int year = Integer.valueOf(time.substring(0, 4));

				int month = Integer.valueOf(time.substring(4, 6));
				String day = time.substring(time.length() - 2, time.length())
						.trim();
				String preDay = preTime.substring(time.length() - 2,
						time.length()).trim();

				int dayValue = Integer.valueOf(day);

				int preYear = Integer.valueOf(preTime.substring(0, 4));

				int preMonth = Integer.valueOf(preTime.substring(4, 6));
				int preDayValue = Integer.valueOf(preDay);

				// Periods 1/10 label every 25th bar with characters 4 to 8. Periods 2/20 label
				// each month change with the first six characters. Periods 3/30 label every 20th
				// bar and 4/40 every 24th, both with six characters. Other periods get no labels.
				switch (period) {
				case 1:
				case 10:
					// Example: with 30 bars only index 25 is labelled, because index 0 is skipped
					// above. With 12 bars only the last one, index 11, is labelled.
					if (index % 25 == 0
							|| (createdKLines.size() < 25 && index == createdKLines
									.size() - 1)) {
						if ((!time.equals("")) && (time.length() > 8)) {
							showTime = time.substring(4, 8);
						} else {
							showTime = time;
						}
					}
					break;
				case 2:
				case 20:

					if (month != preMonth) {
						if ((!time.equals("")) && (time.length() > 6)) {
							showTime = time.substring(0, 6);
						} else {
							showTime = time;
						}
					}

					break;
				case 3:
				case 30:
					if (index % 20 == 0
							|| (createdKLines.size() < 20 && index == createdKLines
									.size() - 1)) {
						if ((!time.equals("")) && (time.length() > 6)) {
							showTime = time.substring(0, 6);
						} else {
							showTime = time;
						}
					}
					break;
				case 4:
				case 40:
					if (index % 24 == 0
							|| (createdKLines.size() < 24 && index == createdKLines
									.size() - 1)) {
						if ((!time.equals("")) && (time.length() > 6)) {
							showTime = time.substring(0, 6);
						} else {
							showTime = time;
						}
					}
					break;

				default:
					break;
				}

			}

			// 画时间的虚线。
			if (!TextUtils.isEmpty(showTime)) {

				Paint mPaintLine = new Paint();
				mPaintLine.setColor(Color.GRAY);
				mPaintLine.setPathEffect(chartView.dashEffect);

				// The dashed line spans the border height, and the label is centred on the bar 2
				// px above the view's bottom.
				canvas.drawLine(startX, borderRect.top, startX,
						borderRect.bottom, mPaintLine);

				int tempTimeWidth = (int) chartView.getAxisYtitlePaintFont()
						.measureText(showTime);

				Paint paintFont = chartView.getAxisYtitlePaintFont();
				paintFont.setColor(ma5ValueColor);
				canvas.drawText(showTime, startX - tempTimeWidth / 2,
						chartView.getHeight() - 2, paintFont);
			}

			// 画k的线。
			canvas.drawLine(startX, heightValue, startX, lowValue, mPaint);

			// 画 ma5, ma10, ma30
			if (index > 0) {

				// A segment is drawn only when both of its ends lie within the border's vertical
				// range, so an average outside the price range leaves a gap.
				if (value5 >= borderRect.top && preY5 >= borderRect.top
						&& value5 <= borderRect.bottom
						&& preY5 <= borderRect.bottom) {
					mPaint.setColor(ma5ValueColor);
					canvas.drawLine(preX, preY5, startX, value5, mPaint);
				}
				if (value10 >= borderRect.top && preY10 >= borderRect.top
						&& value10 <= borderRect.bottom
						&& preY10 <= borderRect.bottom) {
					mPaint.setColor(ma10ValueColor);
					canvas.drawLine(preX, preY10, startX, value10, mPaint);
				}
				if (value30 >= borderRect.top && preY30 >= borderRect.top
						&& value30 <= borderRect.bottom
						&& preY30 <= borderRect.bottom) {
					mPaint.setColor(ma30ValueColor);
					canvas.drawLine(preX, preY30, startX, value30, mPaint);
				}
			}

			// These coordinates stay on each item, and the list is then passed to crossListener.
			item.setScaleClosePriceValue(closeY); // 存储k线的Y坐标信息。
			item.setKScreenXLocation(startX);// 存储k线的X坐标信息。

			preX = startX;// 记录上一个点的X
			preY5 = value5; // 记录上一个点的Y值
			preY10 = value10;
			preY30 = value30;
			startX += chartView.lineGapWidth;
		}

		// 传递数据用作显示。显示scrollView 的位置。
		crossListener.setData(createdKLines);
		// startX has already moved one width past the last bar. Example: last centre 595 and width
		// 10 give startX 605, then 605-5-1 = 599, the last body's right edge.
		kchartView.checkBorderRight = (startX - chartView.lineGapWidth * 0.5f - 1);
	
		// When more bars exist than fit on screen, the first draw scrolls so the newest bars are
		// visible.
		if(firstDraw){
			if(createdKLines.size() > displayCount){
				kchartView.scrollTo((int)kchartView.checkBorderRight,0);
			}
			firstDraw = false;
		}

	}
	
	/**
	 * Cleared at the end of the first drawKLines call.
	 */
	boolean firstDraw = true;
	
	/*
	 * 根据时间, 只在每月1号时返回用于显示的日期, 否则返回空串
	 */
	private String caculateTimeShow(String time) {
		// With two whitespace-separated tokens, the date token is split on "-" and returned when
		// its third field is 1. A non-numeric field there returns "". With one token, its last two
		// characters are parsed without a catch, so a non-numeric ending throws.
		String[] strArray = time.split("\\s+");
		if (strArray.length == 2) {
			String s = strArray[0];
			String[] arrays = s.split("-");
			if (arrays.length == 3) {
				try {
					int data = Integer.valueOf(arrays[2]);
					if (data == 1) {
						return s;
					}

				} catch (Exception e) {
					return "";
				}

			}
		} else if (strArray.length == 1) {
			String days = time.substring(time.length() - 2, time.length());
			int data = Integer.valueOf(days);
			if (data == 1) {
				return time;
			}
		}
		return "";

	}

	/**
	 * 绘制k线图的边框
	 * 
	 * @param canvas
	 * @param rectangleResult
	 *            绘制边框的矩形位置
	 */
	protected void drawBorder(Canvas canvas, Rect rectangleResult) {

		Paint mPaint = new Paint();
		mPaint.setColor(kchartView.borderColor);
		mPaint.setStrokeWidth(2.0f);
		mPaint.setStyle(Paint.Style.STROKE);
		// Adding getScrollX draws the frame over the area currently scrolled into view, and the
		// top is raised 2 px.
		canvas.drawRect(rectangleResult.left + kchartView.getScrollX(),
				rectangleResult.top - 2, rectangleResult.right
						+ kchartView.getScrollX(), rectangleResult.bottom,
				mPaint);
	}

}
