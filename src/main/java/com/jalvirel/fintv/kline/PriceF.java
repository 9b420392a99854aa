/*
 * A mutable pair of upper and lower prices that KChartView fills from the candles' highs and lows
 * before drawing.
 */
package com.jalvirel.fintv.kline;

/**
 * 价格区间：图上最高处和最低处对应的价格
 */
public class PriceF {
	public float maxValue;
	public float minValue;
}
