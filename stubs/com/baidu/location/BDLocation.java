package com.baidu.location;

/**
 * Stand-in for Baidu location's BDLocation (a device service, not served by the registry): a
 * position and the city found for it.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + " " + city;
	}
}
