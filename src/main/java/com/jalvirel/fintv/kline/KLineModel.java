/*
 * KData holds one candle's prices, volume and moving averages as public fields, plus two private
 * canvas coordinates that drawing code sets and the cross-hair code reads. KData is a non-static
 * inner class, so creating one needs an enclosing KLineModel instance.
 */
package com.jalvirel.fintv.kline;

/**
 * K线数据
 */
public class KLineModel {

	public class KData {
		public float open_price;
		public float better_height_price;
		public float close_price;
		public float better_low_price;
		public long volume;
		public float turn;
		public String list_time;
		public float ma5;
		public float ma10;
		public float ma30;
		/**
		 * Starts as an empty string rather than null, so formatted text shows a blank when the
		 * value is never set.
		 */
		public String rise_and_decline = "";
		private float scaleClosePriceValue;// 收盘价在画布上的Y
		private float kScreenXLocation;// 这根K线在画布上的X

		public void setScaleClosePriceValue(float value) {
			scaleClosePriceValue = value;
		}

		public float getScaleClosePriceValue() {
			return scaleClosePriceValue;
		}

		public void setKScreenXLocation(float x) {
			kScreenXLocation = x;
		}

		public float getKScreenXLocation() {
			return kScreenXLocation;
		}
	}
}
