/*
 * Minute-chart payload: data holds the per-minute points, and descrption holds the day's reference
 * prices, including the previous close.
 */
package com.jalvirel.fintv.kline;

import java.util.ArrayList;

/**
 * 分时数据
 */
public class MinuteModel {
	public ArrayList<MinuteData> data;
	public Descrption descrption;

	public class MinuteData {
		public float rise_and_decline;// 相对昨收的涨跌幅(%)
		public float Averageline;// 均价
		public float latest_price;
		public long volume;
		public float lowest_price;
		public String list_time;
	}

	public class Descrption {
		public float closed_yesterday;
		public float Highestprice;
		public float Lowestprice;
		public float today_ope;
	}
}
