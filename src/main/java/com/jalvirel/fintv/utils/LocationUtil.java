/*
 * Asks the system LocationManager whether the GPS or the network provider is enabled; either one
 * is enough to return true.
 */
package com.jalvirel.fintv.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务工具
 */
public class LocationUtil {

	/**
	 * GPS 或网络定位是否已打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
