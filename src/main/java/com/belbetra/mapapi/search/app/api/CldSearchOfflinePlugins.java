/*
 * Serves POI, nearby and reverse geocode requests from the local map engine when the caller hands
 * over an error code and message. searchPoi and searchNearBy store the caller's listener, build an
 * offline option and pass an adapter listener to the offline search singletons. Each adapter is
 * created on first use and then reused. It runs delivery through CldToolKit.runOnMainThreadSync,
 * pushes the total count into the PoiSearch or PoiNearSearch given by the setters, and converts
 * the result back to a PoiResult. Requests that cannot be served offline get the incoming error
 * code and message back. reverseGeoCode resolves an address only when there is no network and
 * offline map data covers the point.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belbetra.mapapi.search.poi.AbsSearchOfflinePlugins;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiNearSearch;
import com.belbetra.mapapi.search.poi.PoiNearSearchOption;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.search.poi.PoiSearch;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.tools.CldToolKit;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

public class CldSearchOfflinePlugins extends AbsSearchOfflinePlugins{
	
	/**
	 * These hold the most recent listeners. The adapters read them at delivery time, so a newer
	 * call redirects the results of a search that is still pending.
	 */
	private OnPoiSearchResultListener poiSearchResultListenerPOI;
	private OnPoiSearchResultListener poiSearchResultListenerNearBy;
	private CldOnPoiSearchResultListener offlineListener = null;
	private CldOnPoiSearchResultListener offlineListenerNearBy = null;
	/**
	 * One option object is reused across calls; each searchPoi call overwrites its fields.
	 */
	private CldPoiCitySearchOption citySearchOption;
	private PoiSearch poiSearch;
	private PoiNearSearch poiNearSearch;

	@Override
	public void searchPoi(final OnPoiSearchResultListener poiSearchResultListenerPOI, 
			CldPoiSearchOption schoption, final int errCode, final String errorMsg) {
		this.poiSearchResultListenerPOI = poiSearchResultListenerPOI;
		// A null listener makes the call a no-op.
		if(this.poiSearchResultListenerPOI != null){
			if (schoption != null) {
				if (citySearchOption == null) {
					citySearchOption = new CldPoiCitySearchOption();
				}
				// An empty city skips the offline search; the caller gets the incoming error code
				// and message in an empty PoiResult.
				if (TextUtils.isEmpty(schoption.city)) {
					// 城市不存在
					PoiResult result = new PoiResult();
					result.errorMsg = errorMsg;
					this.poiSearchResultListenerPOI.onGetPoiSearchResult(errCode, result);
					return;
				}
				citySearchOption.city = schoption.city;
				// Only this location is converted into the engine's coordinate form. The nearby
				// search below copies its location unchanged.
				citySearchOption.location = SDKInitializer.CoordinateConvert.latLng2Cld(schoption.location);
				citySearchOption.pageCapacity = schoption.pageCapacity;
				citySearchOption.pageNum = schoption.pageNum;
				citySearchOption.keyword = schoption.keyword;
				citySearchOption.searchPattern = schoption.searchPattern;
				
				if(offlineListener == null){
					offlineListener = new CldOnPoiSearchResultListener(){
						@Override
						public void onGetPoiSearchResult(final int err, final CldSearchResult cldresult) {
							
							CldToolKit.runOnMainThreadSync(new Runnable() {
								
								@Override
								public void run() {
									if( CldSearchOfflinePlugins.this.poiSearchResultListenerPOI != null ){
										// The total count is pushed only when a result arrived,
										// but conversion still runs on a null result.
										if(cldresult != null && CldSearchOfflinePlugins.this.poiSearch != null){
											CldSearchOfflinePlugins.this.poiSearch.setTotalCount(cldresult.totalCount);
										}
										CldSearchOfflinePlugins.this.poiSearchResultListenerPOI.onGetPoiSearchResult(err, 
												CldModelUtil.convertCldSearchResult2PoiResult(cldresult));
										}
								}
							});
						}
					};
				}
				CldOfflinePoiSearch.getInstance().search(citySearchOption, null, offlineListener, errCode, errorMsg, true);
			}else{
				PoiResult result = new PoiResult();
				result.errorMsg = errorMsg;
				this.poiSearchResultListenerPOI.onGetPoiSearchResult(errCode, result);
			}
		}
	}

	@Override
	public void searchNearBy(final OnPoiSearchResultListener poiSearchResultListenerNearBy, PoiNearSearchOption schoption, final int errCode, final String errorMsg) {
		this.poiSearchResultListenerNearBy = poiSearchResultListenerNearBy;
		if(this.poiSearchResultListenerNearBy != null){
			if(schoption != null){
				if (offlineListenerNearBy == null) {
					offlineListenerNearBy = new CldOnPoiSearchResultListener() {
						@Override
						public void onGetPoiSearchResult(final int error, final CldSearchResult result) {
							CldToolKit.runOnMainThreadSync(new Runnable() {
								
								@Override
								public void run() {
									if(CldSearchOfflinePlugins.this.poiSearchResultListenerNearBy != null){
										if(result != null && CldSearchOfflinePlugins.this.poiNearSearch != null){
											CldSearchOfflinePlugins.this.poiNearSearch.setTotalCount(result.totalCount);
										}
										CldSearchOfflinePlugins.this.poiSearchResultListenerNearBy.onGetPoiSearchResult(error,  
												CldModelUtil.convertCldSearchResult2PoiResult(result));
									}
								}
							});
						}
					};
				}
				
				CldPoiNearSearchOption option = new CldPoiNearSearchOption();
				option.searchPattern = schoption.searchPattern;
				option.keyword = schoption.keyword;
				option.location = schoption.location;
				option.pageCapacity = schoption.pageCapacity;
				option.pageNum = schoption.pageNum;
				// A negative page number is clamped to 0, for example -1 becomes 0, so the
				// online-to-offline check below treats it as the first page.
				if(option.pageNum < 0){
					option.pageNum = 0;
				}
				option.radius = schoption.radius;
				option.sortType = schoption.sortType;
				
				// In online-to-offline mode with a network connection, the first page is not
				// searched offline and the caller gets the incoming error code and message
				// instead. Later pages, and every other mode or offline state, go to the offline
				// nearby search.
				if(option.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE && CldPhoneNet.isNetConnected()){
					if(option.pageNum == 0){
						CldToolKit.runOnMainThreadSync(new Runnable() {
							
							@Override
							public void run() {
								if(CldSearchOfflinePlugins.this.poiSearchResultListenerNearBy != null){
									// An empty CldSearchResult carrying only the message is
									// converted so that the caller still receives a PoiResult.
									CldSearchResult result = new CldSearchResult();
									result.errorMsg = errorMsg;
									CldSearchOfflinePlugins.this.poiSearchResultListenerNearBy.onGetPoiSearchResult(errCode, 
											CldModelUtil.convertCldSearchResult2PoiResult(result));
							}
						}
					});
					}else{
						CldOfflinePoiNearSearch.getInstance().search(option, offlineListenerNearBy);
					}
				}else{
					CldOfflinePoiNearSearch.getInstance().search(option, offlineListenerNearBy);
				}	
			}else{
				// Without an option, the error is reported directly, without the
				// runOnMainThreadSync wrapping used above.
				PoiResult result = new PoiResult();
				result.errorMsg = errorMsg;
				this.poiSearchResultListenerNearBy.onGetPoiSearchResult(errCode, result);
			}
		}
	}

	/**
	 * 
	 * 根据城市名称获取城市ID
	 */
	public static int getCityIdByCityName(String cityName){
		// Stays 0 for an empty name, a missing engine environment or POI search API, or a district
		// search that returns no positive count.
		int currCityid = 0;
		if(TextUtils.isEmpty(cityName)){
			return currCityid;
		}
		HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
		if(hpSysEnv != null){
			HPPOISearchAPI poiSearchAPI = hpSysEnv.getPOISearchAPI();
			if(poiSearchAPI != null){
				int result = poiSearchAPI.searchChildrenDistrict(cityName, 2, -1);
				if (result > 0) {
					HPPOISearchAPI.HPPSDistrictInfo out = new HPPOISearchAPI.HPPSDistrictInfo();
					// Only item 0 of the district search is read; its ID is narrowed to int by the
					// cast.
					poiSearchAPI.getDCItem(0, out, null);
					currCityid = (int) out.ID;
					Log.v("CLDLOG", "cityId:"+currCityid);
				}
			}
		}
		return currCityid;
	}

	@Override
	public void setPoiNearSearch(PoiNearSearch poiNearSearch) {
		this.poiNearSearch = poiNearSearch;
		
	}

	@Override
	public void setPoiSearch(PoiSearch poiSearch) {
		this.poiSearch = poiSearch ;
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public void reverseGeoCode(
			OnGetGeoCoderResultListener OnGetGeoCoderResultListener,
			LatLng latLng, int errCode, String erroMsg) {
		// A null listener or location gets no callback at all.
		if(OnGetGeoCoderResultListener != null && latLng != null){
			getOfflineValue(OnGetGeoCoderResultListener, latLng, errCode, erroMsg);
		}
	}

	private void getOfflineValue(OnGetGeoCoderResultListener OnGetGeoCoderResultListener,
			LatLng latLng, int errCode, String erroMsg) {
		// The result starts as the failure answer: the input coordinates plus the incoming error
		// code and message. Only a successful offline lookup overwrites these.
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location.longitude = latLng.longitude;
		result.location.latitude = latLng.latitude;
		result.errorCode =  errCode;
		result.errorMsg = erroMsg;
		LatLng leLatLng  = CldModelUtil.convertLatLngInput(latLng);
		/**当前位置地址设置**/
		HPDefine.HPWPoint cldwPoint = new HPDefine.HPWPoint();
		// The converted coordinates are truncated to whole numbers for the engine point.
		cldwPoint.x = (long) leLatLng.longitude;
		cldwPoint.y = (long) leLatLng.latitude;
		
		boolean isSuccess = false;
		// The offline lookup is tried only with no network connection and offline map data
		// covering the point; otherwise the failure result is returned.
		if(!CldPhoneNet.isNetConnected()){
			if(CldMapMgrUtil.isOfflineMapExist(cldwPoint, null)){
				isSuccess = true;
			}
		}
		if(isSuccess){
			HPDefine.HPStringResult name = new HPDefine.HPStringResult();
			HPPOISearchAPI poisearchAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
			HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
			HPOSALDefine.HPRoadInfo[] roadinfos = new HPOSALDefine.HPRoadInfo[1];
			roadinfos[0] = new HPOSALDefine.HPRoadInfo();
			HPDefine.HPLongResult outIsMapTopo = new HPDefine.HPLongResult();
			outIsMapTopo.setData(1);
			// The road lookup counts as a success only if both the return value and outIsMapTopo,
			// preset to 1, are non-negative afterwards.
			int res2 = commonAPI.getNearbyRoadName(cldwPoint, 500, roadinfos, outIsMapTopo);
			if(res2 >=0 && outIsMapTopo.getData() >= 0 && roadinfos!=null && roadinfos.length > 0){
				poisearchAPI.getNearestName(cldwPoint, HPPOISearchAPI.NAVI_HC_PS_RADIUSOFNEARESTNAME(-1, 200), name, 20);
				//根据坐标查询区域ID
				HPDefine.HPLongResult districtID = new HPDefine.HPLongResult();
				CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictIDByCoord(cldwPoint, 20, districtID); 
				// addressDetail is set only when the district lookup reports error code 0.
				if(districtID.getErrorCode() == 0){
					result.addressDetail = CldSearchUtils.getAddressComponent(districtID.getData());
				}
				// If the nearest road has no name, a fixed label is used instead.
				if(!TextUtils.isEmpty(roadinfos[0].Name)){
					result.address = roadinfos[0].Name;
				}else{
					result.address = "地图上的点";
				}
			}else{
				// A failed road lookup falls back to the failure result.
				isSuccess = false;
			}
		}
		if(isSuccess){
			result.errorCode = 0;
			result.errorMsg = "";
			// On success the address becomes province + city + district + road label; for example,
			// "P", "C", "D" and road "R" give "PCDR".
			result.address = result.addressDetail.province + result.addressDetail.city
					+ result.addressDetail.district + result.address;
		}
		// With a non-null listener and location, exactly one callback is made, whether or not the
		// offline lookup succeeded.
		OnGetGeoCoderResultListener.onGetReverseGeoCodeResult(result);
	}
}
