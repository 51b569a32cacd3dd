/*
 * Mutable bean for one location result, with only getters and setters. provider defaults to
 * "network", type and retype default to empty strings, and the region and address fields stay null
 * until set.
 */
package com.belbetra.locationex;

/**
 * 一次定位的结果
 */
public class LocationInfo {
	/** 定位来源："gps"或"network"(网络定位结果默认) */
	private String provider = "network";
	private double lon;
	private double lat;
	/**
	 * Stored as a float; CldLocationNlp truncates it to an int when reporting.
	 */
	private float accuracy;
	private float speed;
	private float bearing;
	/**
	 * Passed unchanged as the time of the location that CldLocationNlp reports to its listener.
	 */
	private long time;
	private String type = "";
	private String retype = "";
	/**
	 * CldLocationNlp copies province and city after each successful request, so its getters return
	 * null until a result sets them.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	private String adcode;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		// No check is made; null or any other string is stored as given.
		this.provider = provider;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRetype() {
		return retype;
	}

	public void setRetype(String retype) {
		this.retype = retype;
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

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}
}
