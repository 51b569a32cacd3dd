/*
 * Public entry point that passes paid-POI queries unchanged to the CldBllKPayPoi singleton. Its
 * result codes reach the listeners as they are.
 */
package com.belbetra.ols.module.paypoi;

public class CldKPayPoiAPI {
	private static CldKPayPoiAPI instance;
	private CldKPayPoiAPI() {
	}

	/**
	 * 获取CldKPayPoiAPI的实例
	 * @return
	 */
	public static CldKPayPoiAPI getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new CldKPayPoiAPI();
		}
		return instance;
	}


	public void getViewPayPoi(long minx, long miny,
			long maxx, long maxy, int num,final CldBllKPayPoi.ICldGetViewPayPoiListener listener) {
		CldBllKPayPoi.getInstance().getViewPayPoi(minx, miny, maxx, maxy, num, listener);
	}

	public void getPayPoiDetail(String uid,final CldBllKPayPoi.ICldGetPayPoiDetailListener listener) {
		CldBllKPayPoi.getInstance().getPayPoiDetail(uid, listener);
	}
}
