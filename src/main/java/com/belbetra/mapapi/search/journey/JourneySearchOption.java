/*
 * Search option that carries a list of coordinates and a radius defaulting to zero; the list is
 * created on first read, so the getter never returns null.
 */
package com.belbetra.mapapi.search.journey;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.poi.AbsSearchOption;

import java.util.ArrayList;
import java.util.List;

public class JourneySearchOption extends AbsSearchOption{

	private List<LatLng> lstOfLatLng;
	
	/**
	 * 搜索半径
	 */
	public int radius = 0;
	
	public List<LatLng> getLatLngs() {
		if(null == lstOfLatLng) {
			lstOfLatLng = new ArrayList<LatLng>();
		}
		return lstOfLatLng;
	}
	
	public void setLatLngs(List<LatLng> lstOfLatLng) {
		this.lstOfLatLng = lstOfLatLng;
	}
}
