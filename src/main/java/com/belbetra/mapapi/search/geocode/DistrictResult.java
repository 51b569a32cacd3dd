/*
 * District search result with a center point, an address structure and an error message. The
 * boundary shapes are private, reachable only through getShapes and setShapes, and start as null.
 */
package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.AddressComponent;
import com.belbetra.mapapi.model.GeoShapes;
import com.belbetra.mapapi.model.LatLng;

/**
 * 行政区检索结果
 */
public class DistrictResult {

	/** 中心点 */
	public LatLng center = new LatLng();

	/** 地址结构 */
	public AddressComponent addressComponent = new AddressComponent();

	/** 错误信息 */
	public String errorMsg = "";

	/** 区域边界 */
	private GeoShapes shapes;

	public GeoShapes getShapes() {
		return shapes;
	}

	public void setShapes(GeoShapes shapes) {
		this.shapes = shapes;
	}
}
