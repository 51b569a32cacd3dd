/*
 * Location subclass that adds province, city, district, city code, administrative code, formatted
 * address and an error code to a platform fix. Public getters expose these values, and protected
 * setters let same-package code such as CldLocationClient fill them in after copying a fix.
 */
package com.belbetra.location;

import android.location.Location;

public class CldLocation extends Location {
	
	/**省*/
	private String province;
	/**市*/
	private String city;
	/**图区*/
	private String district;
	/**城市码*/
	private String cityCode;
	/**行政区号*/
	private String adCode;
	/**格式化的地址信息*/
	private String address;
	/**当前错误码*/
	private int errCode = 0;

	public CldLocation(String provider) {
		super(provider);
	}
	
	/**
	 * Copies the base fix fields from l; the added text fields stay null and errCode stays 0 until
	 * a setter is called.
	 */
	public CldLocation(Location l) {
		super(l);
	}
	
	/**
	 * 返回省份
	 * @return
	 */
	public String getProvince() {
		return province;
	}
	
	protected void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 返回城市
	 * @return
	 */
	public String getCity() {
		return city;
	}
	
	protected void setCity(String city) {
		this.city = city;
	}
	
	/**
	 * 返回地图图区
	 * @return
	 */
	public String getDistrict() {
		return district;
	}
	
	protected void setDistrict(String district) {
		this.district = district;
	}
	
	/**
	 * 返回城市图区号
	 * @return
	 */
	public String getCityCode() {
		return cityCode;
	}
	
	protected void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
	/**
	 * 返回行政区号
	 * @return
	 */
	public String getAdCode() {
		return adCode;
	}
	
	protected void setAdCode(String adCode) {
		this.adCode = adCode;
	}
	
	/**
	 * 返回格式化的地址信息
	 * @return
	 */
	public String getAddress() {
		return address;
	}
	
	protected void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * 返回当前错误码
	 * @return
	 */
	public int getErrCode() {
		return errCode;
	}
	
	/**
	 * CldLocationClient sets 10000 here when it re-delivers a cached fix after a timeout.
	 */
	protected void setErrCode(int errCode) {
		this.errCode = errCode;
	}

} /* end class CldLocation */
