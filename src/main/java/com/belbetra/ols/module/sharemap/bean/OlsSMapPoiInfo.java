/*
 * Holds a POI's title, address and two coordinate pairs, x/y and navi_x/navi_y, as plain public
 * fields; it can be built empty or copied from a CldSMapPoiDetail.
 */
package com.belbetra.ols.module.sharemap.bean;

public class OlsSMapPoiInfo {
	public String title;
	public String addr;
	public int x;
	public int y;
	public int navi_x;
	public int navi_y;
	
	@Override
	public String toString() {
		return "OlsSMapPoiInfo [title=" + title + ", addr=" + addr
				+ ", x=" + x + ", y=" + y +
                ",navi_x=" + navi_x +",navi_y=" + navi_y + 
				"]";
	}
	
	public OlsSMapPoiInfo() {
		
	}
	
	/**
	 * A null detail leaves the defaults: null strings and zero coordinates.
	 */
	public OlsSMapPoiInfo(CldSMapPoiDetail cldSMapPoiDetail) {
		if(cldSMapPoiDetail != null) {
			this.addr = cldSMapPoiDetail.addr;
			this.x = cldSMapPoiDetail.x;
			this.y = cldSMapPoiDetail.y;
            this.navi_x = cldSMapPoiDetail.navi_x;
            this.navi_y = cldSMapPoiDetail.navi_y;
			this.title = cldSMapPoiDetail.title;
		}
	}
}
