/*
 * A MapMarker for a parking place that also carries a show level, a scale and an opaque data
 * object.
 */
package com.belbetra.nv.map.overlay.impl;

import hmi.packages.HPDefine;

/**
 * 停车场
 */


public class CldParkMarker extends MapMarker {

	private Object parkData;
	private int showLevel = 0;
	private float scal = 1f;
	public CldParkMarker () {

	}
	/**
	 * The image and position go through the MapMarker setters; scal is stored but has no accessor
	 * here.
	 */
	public CldParkMarker(HPDefine.HPWPoint position,MarkImageDesc imageDesc, int showLevel,float scal,Object parkData) {
		this.parkData = parkData;
		this.scal = scal;
		this.showLevel = showLevel;
		setImageDesc(imageDesc);
		setPosition(position);
	}

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }
    public Object getParkData() {
        return parkData;
    }

    public void setParkData(Object parkData) {
        this.parkData = parkData;
    }

}
