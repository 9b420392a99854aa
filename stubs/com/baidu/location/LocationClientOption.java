package com.baidu.location;

/**
 * Stand-in for Baidu location's LocationClientOption (a device service, not served by the
 * registry). Android gives WGS84 positions and the city comes from its Geocoder, so coordinate
 * and address types are only kept.
 */
public class LocationClientOption {
	String coorType;
	String addrType;
	boolean isNeedAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
