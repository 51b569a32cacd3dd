/*
 * Extends the platform Location with address fields (province, city, cityCode, district, address,
 * adCode), so that one object carries both a fix and its place description. NetworkLocationManager
 * fills it from a service result, and CoreUtil saves it to preferences and reads it back.
 */
package com.belbetra.locationex;

import android.location.Location;

/**
 * 带地址信息的定位结果
 */
public class MapLocation extends Location {
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String address;
	private String adCode;

	public MapLocation(String provider) {
		super(provider);
	}

	/**
	 * Copies the position data of l through the superclass, but the address fields start as null
	 * and must be set separately.
	 */
	public MapLocation(Location l) {
		super(l);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
