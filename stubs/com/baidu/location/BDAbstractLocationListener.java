package com.baidu.location;

/**
 * Stand-in for Baidu location's BDAbstractLocationListener (a device service, not served by the
 * registry).
 */
public abstract class BDAbstractLocationListener {
	public abstract void onReceiveLocation(BDLocation location);
}
