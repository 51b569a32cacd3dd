package com.belbetra.location;

/**
 * 定位结果监听器，由CldLocationClient回调
 */
public interface ICldLocationListener {

	/**
	 * 收到定位结果
	 * @param location 定位结果，可能为null
	 */
	public void onReceiveLocation(CldLocation location);
}
