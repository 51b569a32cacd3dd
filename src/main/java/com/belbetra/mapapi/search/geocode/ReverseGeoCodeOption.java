package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.LatLng;

/**
 * 逆地理编码参数
 */
public class ReverseGeoCodeOption {

	/** 坐标 */
	public LatLng location;
}
