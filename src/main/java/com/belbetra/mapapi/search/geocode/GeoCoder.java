/*
 * Subclass of AbsGeoCoder that passes its result callbacks on to the geocode listener and the
 * district listener set by the caller; a callback with no listener set is dropped. A failed
 * reverse result that still has a location is sent to the offline search plugin when one is
 * registered. The plugin then gets the caller's listener and answers it directly. destroy clears
 * both listeners before the base class cleans up.
 */
package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.search.poi.AbsSearchOfflinePlugins;
import com.belbetra.mapapi.search.poi.PluginsManager;

/**
 * <p>
 * 地址查询对象类，本类可以用于：
 * 
 * <li>请求地理编码或者反地理编码</li>
 * <li>通过{@link GeoCoder#setOnGetGeoCodeResultListener(com.belbetra.mapapi.search.geocode.OnGetGeoCoderResultListener)}方法设定监听器</li>
 * </p>
 * 
 */
public class GeoCoder extends AbsGeoCoder {
	private OnGetGeoCoderResultListener mGeoCoderResultListener;
	private OnGetDistrictResultListener mDistrictResultListener;

	/**
	 * 获取到geocoder实例对象
	 * 
	 * @return 新的GeoCoder实例
	 */
	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	private GeoCoder() {
	}

	/**
	 * 设置geo查询监听器
	 * 
	 * @param listener
	 */
	public void setOnGetGeoCodeResultListener(
			OnGetGeoCoderResultListener listener) {
		mGeoCoderResultListener = listener;
	}

	/**
	 * 设置查询行政区域监听
	 * 
	 * @param listener
	 *            检索结果监听器
	 */
	public void setOnGetDistrictResultListener(
			OnGetDistrictResultListener listener) {
		this.mDistrictResultListener = listener;
	}

	@Override
	protected void onGetDistrictResult(int status, DistrictResult result) {
		if (mDistrictResultListener != null) {
			mDistrictResultListener.onGetDistrictResult(status, result);
		}
	}

	/**
	 * Results of any other result type are reported as null rather than cast.
	 */
	@Override
	protected void onGetGeoCodeResult(AbsGeoCodeResult result) {
		if (mGeoCoderResultListener != null) {
			if (result != null && result instanceof GeoCodeResult) {
				mGeoCoderResultListener.onGetGeoCodeResult((GeoCodeResult) result);
			} else {
				mGeoCoderResultListener.onGetGeoCodeResult(null);
			}
		}
	}

	@Override
	protected void onGetReverseGeoCodeResult(AbsReverseGeoCodeResult result) {
		if (mGeoCoderResultListener != null) {
			if (result != null && result instanceof ReverseGeoCodeResult) {
				AbsSearchOfflinePlugins searchOfflinePlugins = PluginsManager.getSearchOfflinePlugins();
				// Only a failed result, one with a nonzero errorCode, that carries a location is
				// sent to the plugin. Successful results, and any result when no plugin is
				// registered, go straight to the listener.
				if (searchOfflinePlugins != null
						&& result.errorCode != 0
						&& result.location != null) {
					searchOfflinePlugins.reverseGeoCode(
							this.mGeoCoderResultListener, result.location,
							result.errorCode, result.errorMsg);
				}else {
					mGeoCoderResultListener.onGetReverseGeoCodeResult(
							(ReverseGeoCodeResult) result);
				}
			} else {
				mGeoCoderResultListener.onGetReverseGeoCodeResult(null);
			}
		}
	}

	/**
	 * 释放geo查询资源
	 */
	@Override
	public void destroy() {
		this.mGeoCoderResultListener = null;
		this.mDistrictResultListener = null;
		super.destroy();
	}
}
