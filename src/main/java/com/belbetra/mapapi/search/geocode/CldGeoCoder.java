/*
 * Wraps CldGeoCoderAPI so callers get geocode and reverse-geocode results through one listener set
 * with setOnGetGeoCodeResultListener. Geocode results pass straight through. A reverse result with
 * at least one POI also passes through. Otherwise a result is built locally from the point: from
 * the offline map when there is no network and an offline map covers the point, or else from a
 * road lookup plus a position-info query. reverseGeoCode stores its option because that local path
 * reads it. Callbacks after destroy reach no listener, since destroy clears the stored listener
 * and option.
 */
package com.belbetra.mapapi.search.geocode;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.api.CldGeoCodeOption;
import com.belbetra.mapapi.search.app.api.CldGeoCoderAPI;
import com.belbetra.mapapi.search.app.api.CldOnGetGeoCoderResultListener;
import com.belbetra.mapapi.search.app.api.CldReverseGeoCodeOption;
import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.mapapi.search.poi.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.tools.CldToolKit;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI;

/**
 * The constructor registers an inner listener on the API, so API results arrive there first and
 * are filtered before the caller's listener sees them.
 */
public class CldGeoCoder {
	private CldGeoCoderAPI mCldGeoCoderAPI;
	private CldOnGetGeoCoderResultListener mGeoCoderResultListener;
	private MyOnGetGeoCoderResultListener listener;
	private CldReverseGeoCodeOption reverseGeoCodeOption;

	/**
	 * 获取到geocoder实例对象
	 * 
	 * @return 新的CldGeoCoder实例
	 */
	public static CldGeoCoder newInstance() {
		return new CldGeoCoder();
	}

	private CldGeoCoder() {
		mCldGeoCoderAPI = CldGeoCoderAPI.newInstance();
		init();
	}

	/**
	 * The null check means calling this again reuses the existing inner listener instead of making
	 * a second one.
	 */
	private void init() {
		if (listener == null) {
			listener = new MyOnGetGeoCoderResultListener();
		}
		mCldGeoCoderAPI.setOnGetGeoCodeResultListener(listener);
	}

	public void destroy() {
		listener = null;
		mCldGeoCoderAPI.destroy();
		reverseGeoCodeOption = null;
		mGeoCoderResultListener = null;
	}

	public void setOnGetGeoCodeResultListener(
			CldOnGetGeoCoderResultListener listener) {
		mGeoCoderResultListener = listener;
	}

	/**
	 * 反adress查询
	 * 
	 * @param option
	 *            设定反Adress查询时所需要的参数对象
	 * @throws IllegalSearchArgumentException
	 *             参数不合法时抛出
	 */
	public void reverseGeoCode(CldReverseGeoCodeOption option)
			throws IllegalSearchArgumentException {
		// The option is kept so that getOfflineValue can fall back to its location and read its
		// isFullAddress and isFilter flags.
		this.reverseGeoCodeOption = option;
		mCldGeoCoderAPI.reverseGeoCode(reverseGeoCodeOption);
	}

	public void geocode(CldGeoCodeOption option)
			throws IllegalSearchArgumentException {
		mCldGeoCoderAPI.geocode(option);
	}

	/**
	 * 处理GeoCoder查询结果数据的Listener类
	 *
	 */
	private class MyOnGetGeoCoderResultListener
			implements CldOnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(final CldGeoCodeResult result) {
			if (result != null && result instanceof CldGeoCodeResult) {
				if (mGeoCoderResultListener != null) {
					mGeoCoderResultListener.onGetGeoCodeResult(result);
				}
			} else {
				if (mGeoCoderResultListener != null) {
					mGeoCoderResultListener.onGetGeoCodeResult(null);
				}
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(
				final CldReverseGeoCodeResult result) {
			// An answer with no POIs is not forwarded. It goes to the local fallback, which
			// reports on its own, often later on the main thread.
			if (result != null && result instanceof CldReverseGeoCodeResult) {
				if (null != result.getPoiInfos()
						&& result.getPoiInfos().size() > 0) {
					if (mGeoCoderResultListener != null) {
						mGeoCoderResultListener.onGetReverseGeoCodeResult(result);
					}
				} else {
					getOfflineValue(result.location);
				}
			} else {
				if (mGeoCoderResultListener != null) {
					mGeoCoderResultListener.onGetReverseGeoCodeResult(null);
				}
			}
		}
	}

	/**
	 * Builds a reverse result for the given location, or for the stored option's location when
	 * none is given. With no option or no location at all, it reports an empty result. isHandler
	 * records whether the offline branch took over. When it did not, the online road lookup runs
	 * instead.
	 */
	private void getOfflineValue(LatLng location) {
		if (reverseGeoCodeOption == null) {
			returnNoData();
			return;
		}
		boolean isHandler = false;
		if (location == null) {
			location = reverseGeoCodeOption.location;
		}
		if (location == null) {
			returnNoData();
			return;
		}
		// The location is converted with CldModelUtil, then cut to whole numbers for the engine
		// point, so fractional parts are lost.
		LatLng clookLatLng = CldModelUtil.convertLatLngInput(location);
		final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.x = (long) clookLatLng.longitude;
		point.y = (long) clookLatLng.latitude;
		if (!CldPhoneNet.isNetConnected() && CldMapMgrUtil.isOfflineMapExist(point, null)) {
			HPDefine.HPStringResult nearestName = new HPDefine.HPStringResult();
			HPPOISearchAPI poiAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
			HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
			
			HPOSALDefine.HPRoadInfo[] roadinfo = new HPOSALDefine.HPRoadInfo[] { new HPOSALDefine.HPRoadInfo() };//保存信息的结构数组
			HPDefine.HPLongResult hpLongResult = new HPDefine.HPLongResult();
			// hpLongResult starts at 1, the same as the length of roadinfo, and is read back after
			// the call.
			hpLongResult.setData(1);
			
			int nReturn = commonAPI.getNearbyRoadName(point, 500, roadinfo, hpLongResult);
			
			// Only when the road query succeeds does this branch handle the request. If it fails,
			// isHandler stays false and the online path below runs even though the device is
			// offline.
			if (nReturn >= 0 && hpLongResult.getData() >= 0 && roadinfo != null && roadinfo.length > 0) {
				poiAPI.getNearestName(point, HPPOISearchAPI.NAVI_HC_PS_RADIUSOFNEARESTNAME(
						-1, 200), nearestName, 20);
				final CldPositonInfos.PositionInfor mPositionInfor = new CldPositonInfos.PositionInfor();
				mPositionInfor.poiX = (long) clookLatLng.longitude;
				mPositionInfor.poiY = (long) clookLatLng.latitude;
				HPDefine.HPLongResult districtIdResult = new HPDefine.HPLongResult();
				CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictIDByCoord(point,
						20, districtIdResult);
				// districtId is set only when the lookup reports error code 0; otherwise it keeps
				// its default.
				if (districtIdResult.getErrorCode() == 0) {
					mPositionInfor.districtId = districtIdResult.getData();
				}
				if (!TextUtils.isEmpty(roadinfo[0].Name)) {
					mPositionInfor.poiName = roadinfo[0].Name;
				} else {
					// Without a road name, a fixed label string is used as the POI name.
					mPositionInfor.poiName = "\u5730\u56fe\u4e0a\u7684\u70b9";
				}
				// When a nearest name was found, it is wrapped between two fixed strings as the
				// district text and reported at once. Otherwise a district lookup runs, and its
				// answer is delivered on the main thread.
				if (nearestName.getArrayList() != null) {
					mPositionInfor.districtName = "\u5728" + nearestName.getArrayList()
							+ "\u9644\u8fd1";
					if (mGeoCoderResultListener != null) {
						mGeoCoderResultListener.onGetReverseGeoCodeResult(getRGeoResultByPositionInfo(mPositionInfor));
					}
				}else {
					getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_DISTRICT,
							point, new CldPositonInfos.PositionListener() {
								@Override
								public void onPositionCallBack(CldPositonInfos.PositionInfor info,
																 boolean more) {
									CldToolKit.runOnMainThreadAsync(new Runnable() {
										@Override
										public void run() {
											if (null != info) {// 获取到了行政区
												mPositionInfor.districtName = info
														.districtName;
												if (mGeoCoderResultListener != null) {
													mGeoCoderResultListener.onGetReverseGeoCodeResult(getRGeoResultByPositionInfo(mPositionInfor));
												}
											} else {
												returnNoData();
											}
										}
									});
								}
							}, reverseGeoCodeOption.isFullAddress,
							reverseGeoCodeOption.isFilter);
				}
				isHandler = true;
			}
		} 
		
		if (!isHandler) {
			// A nonzero return from getRoadByPoint means the request did not start, so the POI
			// lookup runs at once with no road name. A zero return leaves it to the callback,
			// which passes the road name or an empty one.
			if (0 != ((CldSearchUtils.getRoadByPoint(point,10000,new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
				@Override
				public void OnGetNearestInfo(int nTaskID, int nErrCode, String name, int direction) {
					if (!TextUtils.isEmpty(name)) {
						getPoiInfor(point, name);
					} else {
						getPoiInfor(point, "");
					}
				}
			})))) {
				getPoiInfor(point, "");
			}
		}
	}

	/**
	 * Looks up all position info for the point with a full address and no filter, then works out
	 * the shown name and district text on the main thread. District and point names are used only
	 * when districtId is above 0. Example: road "A", point "B" gives name "A" and district text
	 * "B" wrapped in the fixed strings. Road "A" with point "A" keeps the looked-up district name.
	 */
	private void getPoiInfor(final HPDefine.HPWPoint point, final String roadName) {
		getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_ALL,
				point, new CldPositonInfos.PositionListener() {
					@Override
					public void onPositionCallBack(final CldPositonInfos.PositionInfor mPositionInfor, boolean more) {
						CldLog.p("onPisitionCallBack mPositionInfor.getDistrictId() ="
								+ mPositionInfor.districtId);
						CldToolKit.runOnMainThreadAsync(new Runnable() {
							@Override
							public void run() {
								String districtName = "";
								String pointName = "";
								if (mPositionInfor.districtId > 0) {
									districtName = mPositionInfor
											.districtName;
									pointName = mPositionInfor.poiName;
								}

								String showName;
								// With no road name, the fixed label is the shown name.
								if (TextUtils.isEmpty(roadName)) {
									if (!TextUtils.isEmpty(districtName)) {
										showName = "\u5730\u56fe\u4e0a\u7684\u70b9";
									}else {
										showName = "\u5730\u56fe\u4e0a\u7684\u70b9";
										districtName = "";
									}
								}else {
									showName = roadName;
									if (!TextUtils.isEmpty(pointName)) {
										if (!pointName.equals(showName)) {
											districtName = "\u5728" + pointName + "\u9644\u8fd1";
										}
									}else if (TextUtils.isEmpty(districtName)) {
										districtName = "";
									}
								}
								mPositionInfor.poiName = showName;
								mPositionInfor.districtName = districtName;
								if (mGeoCoderResultListener != null) {
									mGeoCoderResultListener.onGetReverseGeoCodeResult(getRGeoResultByPositionInfo(mPositionInfor));
								}
							}
						});
					}
				}, true, false);
	}

	/**
	 * Each call makes a new CldPositonInfos that reports to the given listener.
	 */
	private void getPoiInforByPoint(CldPositonInfos.PositionType type, final HPDefine.HPWPoint point,
			CldPositonInfos.PositionListener listener, boolean isFullAdress, boolean isFilter){
		CldPositonInfos mCldPositonInfos = new CldPositonInfos(type,
				point, false, listener);
		mCldPositonInfos.getPositionInfos(isFullAdress, isFilter);
	}

	/**
	 * Sends an empty, non-null result, so callers can tell "nothing found" apart from the null
	 * sent for a missing API answer.
	 */
	private void returnNoData() {
		if (mGeoCoderResultListener != null) {
			CldReverseGeoCodeResult result = new CldReverseGeoCodeResult();
			mGeoCoderResultListener.onGetReverseGeoCodeResult(result);
		}
	}

	/**
	 * Builds a result with one POI from the position info. The POI uses the converted whole-number
	 * coordinates, not the caller's original location. The district text serves as both the POI
	 * address and the result address, and districtId becomes the adcode.
	 */
	private CldReverseGeoCodeResult getRGeoResultByPositionInfo(CldPositonInfos.PositionInfor info){
		CldReverseGeoCodeResult result = new CldReverseGeoCodeResult();
		CldSearchSpec.CldPoiInfo poiInfo = new CldSearchSpec.CldPoiInfo();
		poiInfo.location.longitude = info.poiX;
		poiInfo.location.latitude = info.poiY;
		poiInfo.name = info.poiName;
		poiInfo.address = info.districtName;
		result.addPoiInfo(poiInfo);
		result.address = poiInfo.address;
		poiInfo.pcd = new ProtCommon.PCD();
		poiInfo.pcd.adcode = info.districtId;
		return result;
	}
}
