/*
 * Receives the list of drawn K-line items, whose entries carry canvas positions, so a touch layer
 * can find the candle nearest a finger.
 */
package com.jalvirel.fintv.kline;

import java.util.ArrayList;

/**
 * 画完K线后拿到带屏幕坐标的数据，用来定位十字线
 */
public interface KChartCrossListener {
	void setData(ArrayList<KLineModel.KData> list);
}
