package com.belbetra.mapapi.tmc;

import com.belbetra.ols.module.rti.CldKRtiAPI;

/**
 * Singleton wrapper that passes calls and listeners straight to CldKRtiAPI, with no caching or
 * checks of its own.
 */
public class CldRtiApi {
	private static CldRtiApi mRtiApi = new CldRtiApi();

	private CldRtiApi() {

	}

	public static CldRtiApi getInstance() {
		return mRtiApi;
	}

	/**
	 * 查询指定城市的路况图
	 * 
	 * @param code
	 * @param listener
	 */
	public void getCitySpic(int code, CldKRtiAPI.ICldGetSpicAreaImgListener listener) {
		CldKRtiAPI.getInstance().getCitySpicImg(code, listener);
	}

	/**
	 * 查询指定城市的路况列表
	 * 
	 * @param code
	 * @param listener
	 */
	public void getSpicAreaList(int code, CldKRtiAPI.ICldGetSpicAreaListListener listener) {
		// The constants 5 here, 2 and 1 below are fixed by this wrapper; callers cannot choose
		// them.
		CldKRtiAPI.getInstance().getSpicAreaListByCity(code, 5, listener);
	}

	/**
	 * 获取有路况能力的城市列表
	 * 
	 * @param listener
	 */
	public void getSupCityList(CldKRtiAPI.ICldGetSpicDistListListener listener) {
		CldKRtiAPI.getInstance().getSupportDistList(2, listener);
	}

	/**
	 * 查询指定区域的路况图
	 * 
	 * @param code
	 * @param areaId
	 * @param listener
	 */
	public void getSpicAreaImg(int code, int areaId, CldKRtiAPI.ICldGetSpicAreaImgListener listener) {
		CldKRtiAPI.getInstance().getSpicAreaImg(areaId, code, 1, listener);
	}

	/**
	 * 获取指定区域路段的路况信息
	 * 
	 * @param code
	 * @param areaId
	 * @param listener
	 */
	public void getSpicAreaInfo(int code, int areaId, CldKRtiAPI.ICldGetSpicAreaInfoListener listener) {
		CldKRtiAPI.getInstance().getSpicAreaInfo(areaId, code, listener);
	}

}
