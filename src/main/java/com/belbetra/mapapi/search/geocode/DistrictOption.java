package com.belbetra.mapapi.search.geocode;

/**
 * 行政区检索参数
 */
public class DistrictOption {

	/** 城市 */
	public String city;
}
