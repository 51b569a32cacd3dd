/*
 * Runs POI keyword searches against the offline map engine and hands one CldSearchResult to the
 * caller's listener on the main thread. Each search overload copies the option's keyword, city,
 * bounds and location into fields of the singleton, then searchOffline takes one of two paths. A
 * K-code keyword goes through getKcodeByOffline, getPoiinfor and setKcodeData and yields a single
 * reverse-geocoded point. Any other keyword runs on a CldTask thread: it resolves a district id,
 * runs the engine search through searchOfflineInCity and pages the engine's item list in
 * getOfflineResultOnCitySearch. Every step reads and writes the same fields and searchResult, so a
 * search started before the previous callback fires overwrites that state.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldRGeoItem;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.poi.AbsSearchOption;
import com.belbetra.mapapi.search.poi.CldPositonInfos;
import com.belbetra.mapapi.search.poi.CldPositonInfos.PositionInfor;
import com.belbetra.mapapi.search.poi.CldPositonInfos.PositionListener;
import com.belbetra.mapapi.search.poi.CldPositonInfos.PositionType;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResultType;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongArrayResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSSysSettings;
import hmi.packages.HPSysEnv;

import java.util.List;

/**
 * There is one instance, created by getInstance. The constructor binds to the engine's POI search
 * API and registers a listener that only logs engine messages of type 1033.
 */
@SuppressWarnings("deprecation")
public class CldOfflinePoiSearch {

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static CldOfflinePoiSearch mOfflinePoiSearch;
    private String keyWords = "";
    /**
     * Either a city name or a numeric district id. searchOffline overwrites it with the resolved
     * id as a string.
     */
    private String city = "";
    /**
     * Used in place of city only when city is empty.
     */
    private String cityTX = "";
    /**
     * Zero-based page index, reloaded from the option at the start of each non-K-code search. A
     * value of 0 marks a first search, which queries the engine again.
     */
    private int pageNum = 0;
    private LatLngBounds latLngBounds;
    private LatLng location;
    /**
     * Makes sure getPoiinfor runs once per K-code lookup, whether the nearest-road callback
     * triggers it or the failed road lookup does.
     */
    private boolean isGetPoiInfo = false;
    private HPPOISearchAPI poISearchApi = null;
    private HPSysEnv sysEnv = null;
    /**
     * Hit count returned by the last engine search in searchOfflineInCity. Paging reads it and it
     * is never reset, so later pages that skip the search reuse it.
     */
    private int totalCount = 0;
    /**
     * Set by the last searchOfflineInCity call. It makes paging read records through
     * getUserPOIRecord instead of getItem.
     */
    private boolean isUserPoiSearch = false;
    /**
     * Cleared and reused for keyword searches. The K-code path replaces it with a new object.
     */
    private CldSearchResult searchResult = null;
    /**
     * Nearest road name found for a K-code point, or empty when none was reported.
     */
    private String roadName;
    private CldOnPoiSearchResultListener poiSearchListner = null;
    private static CldEngineMsgListener mEngineMsgListener;
    /**
     * Caller-supplied code and message, returned to the listener when no offline map exists and
     * isAutoSelectOnlineResult is true.
     */
    private int errorCode = 0;
    private String errorMsg = "";
    
    /**
     * Source of pageNum and pageCapacity. searchOffline substitutes a default
     * CldPoiCitySearchOption when it is null.
     */
    private AbsSearchOption mPoiSearchOption;
    
    private CldOfflinePoiSearch() {
        sysEnv = CldNvBaseEnv.getHpSysEnv();
        poISearchApi = sysEnv.getPOISearchAPI();
        
        mEngineMsgListener = new CldEngineMsgListener();
        CldEngine.getInstance().registEngineListener(mEngineMsgListener);
    }

    public static CldOfflinePoiSearch getInstance() {
        if (mOfflinePoiSearch == null) {
            mOfflinePoiSearch = new CldOfflinePoiSearch();
        }
        return mOfflinePoiSearch;
    }

    /**
     * Returns without calling the listener when the option is null. The search bounds come from
     * the option itself.
     */
    public void search(CldPoiSearchOption mPoiSearchOption,
            final CldOnPoiSearchResultListener poiSearchListner, int errorCode,
            String errorMsg, boolean isAutoSelectOnlineResult) {
        if (mPoiSearchOption == null) {
            return;
        }
        if (null == searchResult) {
            searchResult = new CldSearchResult();
        }
        // Clearing here drops pois left over from the previous call before any new results are
        // appended.
        searchResult.clear();
        this.latLngBounds = mPoiSearchOption.latLngBounds;
        this.poiSearchListner = poiSearchListner;
        this.keyWords = mPoiSearchOption.keyword;
        this.mPoiSearchOption = mPoiSearchOption;
        this.city = mPoiSearchOption.city;
        this.cityTX = mPoiSearchOption.cityTX;
        this.location = mPoiSearchOption.location;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        searchOffline(isAutoSelectOnlineResult);
    }

    /**
     * Same as the other overload, except that the bounds come from the parameter and not from the
     * option.
     */
    public void search(CldPoiCitySearchOption mPoiSearchOption,
            LatLngBounds latLngBounds,
            final CldOnPoiSearchResultListener poiSearchListner, int errorCode,
            String errorMsg, boolean isAutoSelectOnlineResult) {
        if (mPoiSearchOption == null) {
            return;
        }
        if (null == searchResult) {
            searchResult = new CldSearchResult();
        }
        searchResult.clear();
        this.latLngBounds = latLngBounds ;
        this.poiSearchListner = poiSearchListner;
        this.keyWords = mPoiSearchOption.keyword;
        this.mPoiSearchOption = mPoiSearchOption;
        this.city = mPoiSearchOption.city;
        this.cityTX = mPoiSearchOption.cityTX;
        this.location = mPoiSearchOption.location;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        searchOffline(isAutoSelectOnlineResult);
    }
    
    /**
     * 离线检索
     *
     */
    private void searchOffline(final boolean isAutoSelectOnlineResult) {
        // K-code keywords are resolved on the calling thread. Everything else is queued to a
        // background task, and its callbacks come back through runOnMainThreadSync.
        if (SearchUtils.isKcode(keyWords))
            getKcodeByOffline();
        else
            CldTask.execute(new Runnable() {

                @Override
                public void run() {
                	if(null==mPoiSearchOption){
						mPoiSearchOption = new CldPoiCitySearchOption();
					}
                	pageNum=mPoiSearchOption.pageNum;
                    int districtId = 0;
                    // City resolution order: city name or numeric id, then cityTX, then the
                    // district under the bounds centre or the map centre.
                    if (TextUtils.isEmpty(city)
                            && !TextUtils.isEmpty(cityTX)) {
                        city = cityTX;
                    }
                    if (!TextUtils.isEmpty(city)) {
                        //city搜索结果返回的是城市名称，此处通过城市名称来获取城市id
                        if (!SearchUtils
                                .isNumeric(city)) {
                            city = city.trim();
                            districtId = CldSearchOfflinePlugins
                                    .getCityIdByCityName(city);
                        } else {
                            try {
                                districtId = Integer
                                        .parseInt(city);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Falls back to the area around the search bounds or the map. The id is
                    // written back into city, so a failed lookup leaves city as "0".
                    if (districtId <= 0) {
                        districtId = getCityIdInBound(getMapCenter());
                        city = districtId + "";
                    }
                    CldLog.i("searchOffline districtId:" + districtId);
                    boolean offlineMapIsExist = false;
                    // The offline-map check runs only for a positive id, so an unresolved district
                    // counts as having no map.
                    if (districtId > 0) {
                        HPLongResult districtFileResult = new HPLongResult();
                        districtFileResult.setData(districtId);
                        //离线检索必须判断区域是否可以检索
                        offlineMapIsExist = CldMapMgrUtil.isOfflineMapExist(null, districtFileResult);
                    }
                    // A first page queries the engine only when the district's map exists. Later
                    // pages reuse the engine's previous result list, except for the two freight
                    // keywords, which search again whenever the district id is positive.
                    if(pageNum==0){
                    	//首次搜索情况下，离线地图不存在，不进行离线搜索
                    	if(offlineMapIsExist)
                    		searchOfflineInCity(districtId);
                    }else{
                    	if("配货站".equals(keyWords) || "配货".equals(keyWords)){
                    		//配货站的搜索在非首次搜索时，强制进行离线搜索
                    		if(districtId > 0)
                                searchOfflineInCity(districtId);
                    	}else{
                    		 //非首次搜索情况下，离线地图不存在，不进行离线搜索
                    	}
                    }
                    // When a map exists, paging runs on every page, whether or not the engine was
                    // queried in this call.
                    if (offlineMapIsExist) {
                        searchResult.isOnlineData = false;
                        getOfflineResultOnCitySearch();
                    } else {
                        //离线地图不存在，即查询不到数据，需要返回空数据
                        CldToolKit.runOnMainThreadSync(new Runnable() {
                            @Override
                            public void run() {
                                searchResult.clear();
                                searchResult.keyword = keyWords;
                                searchResult.errorMsg = errorMsg;
                                if (null != poiSearchListner) {
                                    if (isAutoSelectOnlineResult) {
                                        //返回调用方传入的错误码
                                        poiSearchListner.onGetPoiSearchResult(errorCode,
                                                searchResult);
                                    } else if (CldMapMgrUtil
                                            .isDistrictFileExist()) {
                                        //离线数据正常，需要将离线成功返回
                                        poiSearchListner.onGetPoiSearchResult(0,
                                                searchResult);
                                    } else {
                                        //离线数据不存在，需要将离线失败返回
                                        poiSearchListner.onGetPoiSearchResult(-1,
                                                searchResult);
                                    }
                                }
                            }
                        });
                    }
                }
            });
    }

    /**
     * Kcode搜索或输入地图点的逆地理
     */
    private void getKcodeByOffline() {
        // 如果是k码
        if (!CldSearchUtils.isKcode(keyWords))
            return;

        // 轧出道路数据
        int iRoadErrorCode;
        // Reset so that a road name from an earlier K-code lookup cannot leak into this result.
        roadName = "";
        // Spaces are removed before conversion, so a K-code typed in groups decodes the same as
        // the unbroken code.
        HPWPoint coordPoint = CldCoordUtil.kcodeToCLD(keyWords.trim().replaceAll(" ", ""));
        isGetPoiInfo = false;
        // The callback keeps the reported road name and starts the position lookup on its first
        // call only.
        iRoadErrorCode = CldSearchUtils.getRoadByPoint(coordPoint, 200,
                new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

                    @Override
                    public void OnGetNearestInfo(int type,
                            int Id, String pName, int distence) {
                        if (!TextUtils.isEmpty(pName))
                            roadName = pName;
                        if(!isGetPoiInfo) {
                            isGetPoiInfo = true;
                            getPoiinfor();
                        }
                    }
                });
        
        // When the road lookup fails and the callback never fired, the position lookup still runs,
        // with an empty roadName.
        if(iRoadErrorCode != 0 && !isGetPoiInfo) {
            isGetPoiInfo = true;
            getPoiinfor();
        }
    }
    
    /**
     * Converts the K-code again and asks CldPositonInfos for the district and nearby POI at that
     * point. A failed lookup or a non-positive district is reported as district 0 with empty
     * names.
     */
    private void getPoiinfor() {
        final HPWPoint mHPWPoint = CldCoordUtil.kcodeToCLD(keyWords.trim().replaceAll(" ", ""));
        CldPositonInfos positonInfos = new CldPositonInfos(
                PositionType.POSITION_ALL,
                mHPWPoint, false, new PositionListener() {

                    @Override
                    public void onPositionCallBack(PositionInfor infor,
                            boolean isSuc) {
                        if (!isSuc || infor.districtId <= 0) {
                            setKcodeData(0, "", "", mHPWPoint);
                        } else {
                            setKcodeData(infor.districtId, infor.districtName, infor.poiName, mHPWPoint);
                        }
                    }
                });
        positonInfos.getPositionInfos(true, false);
    }

    /**
     * Chooses display text from roadName, poiName and districtName. For example, road "R" with POI
     * "P" gives name R and address "在P附近". No road with district "D" gives the generic map-point
     * name and address D. No road and no district uses the map-point text for both.
     */
    private void setKcodeData(int districtId, String districtName, String poiName, HPDefine.HPWPoint coordPoint) {
        String name = "";
        String address = "";
        if (TextUtils.isEmpty(roadName)) {
            if (TextUtils.isEmpty(districtName))
                name = address = "地图上的点";
            else {
                name = "地图上的点";
                address = districtName;
            }
        } else {
            name = roadName;
            if (!TextUtils.isEmpty(poiName))
                address = "在" + poiName + "附近";
            else if (TextUtils.isEmpty(districtName))
                address = "地图上的点";
            else
                address = districtName;

        }
        
        CldPoiInfo poiinfo = new CldPoiInfo();
        // The K-code's engine x and y are stored unconverted in the longitude and latitude fields.
        poiinfo.location.longitude = coordPoint.x;
        poiinfo.location.latitude = coordPoint.y;
        poiinfo.name = name;
        poiinfo.address = address;
        poiinfo.uid = String.valueOf(0);
        // The coordinates are truncated to int before the distance is measured.
        double distance = CldSearchUtils.getDistances((int) coordPoint.x,
                (int) coordPoint.y);
        poiinfo.distance = (int) distance;
        CldRGeoItem rgeoItem = new CldRGeoItem();
        rgeoItem.pois.add(poiinfo);
        PCD pcd = new PCD();
        pcd.adcode = districtId;
        pcd.district = districtName;
        // The parent district is taken as the city and its parent as the province. For the parent
        // ids listed in the condition, no grandparent is looked up and province stays empty.
        long parentId = CldSearchUtils.getParentDistrictID(sysEnv, districtId);
        String cityName = CldSearchUtils.getDistrictName(sysEnv, (int) parentId);
        pcd.province = "";
        if(parentId != 10000 && parentId != 20000 
                && parentId != 30000 && parentId != 40000
                && parentId != 853000 && parentId != 852000){
            long provinceId = CldSearchUtils.getParentDistrictID(sysEnv, (int)parentId);
            pcd.province = CldSearchUtils.getDistrictName(sysEnv, (int) provinceId);
        }
        pcd.city = cityName;
        
        rgeoItem.pcd = pcd;
        rgeoItem.xy.longitude = coordPoint.x;
        rgeoItem.xy.latitude = coordPoint.y;
        
        // A fresh result object replaces the shared one. It always holds exactly one POI and is
        // typed RESULT_RGEO.
        searchResult = new CldSearchResult();
        searchResult.keyword = keyWords;
        searchResult.rgeo = rgeoItem;
        searchResult.resultType = SearchResultType.RESULT_RGEO;
        
        poiinfo.pcd = pcd;
        searchResult.pois.add(poiinfo);
        searchResult.count = 1;
        searchResult.isOnlineData = false;
        
        CldToolKit.runOnMainThreadSync(new Runnable() {

            @Override
            public void run() {
                if (null != poiSearchListner) {
                    // This path reports success code 0 even when the district lookup failed.
                    poiSearchListner.onGetPoiSearchResult(0, searchResult);
                }
                
            }
        });
    }
    
    private HPWPoint getMapCenter() {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPWPoint mapCenter = new HPWPoint();
        mapView.getCenter(2,
                mapCenter);
        return mapCenter;
    }

    /**
     * Picks the point to query from the midpoint of the bounds first, then the map centre, then
     * the last location. For example, northeast (1000, 2000) and southwest (800, 1600) give (900,
     * 1800). A midpoint coordinate that truncates to 0 counts as having no bounds.
     */
    private int getCityIdInBound(HPWPoint mapCenter) {
        HPWPoint point = new HPWPoint();
        int centerX = 0;
        int centerY = 0;

        if (latLngBounds != null && latLngBounds.northeast != null
                && latLngBounds.southwest != null) {
            centerX = (int) ((latLngBounds.northeast.longitude + latLngBounds.southwest.longitude) / 2.0);
            centerY = (int) ((latLngBounds.northeast.latitude + latLngBounds.southwest.latitude) / 2.0);
        }
        if (centerX == 0 || centerY == 0) {
            if (mapCenter == null) {
                if (location == null || location.latitude == 0
                        || location.longitude == 0) {
                    return 0;
                }
                point.x = (long) location.longitude;
                point.y = (long) location.latitude;
            } else {
                point.x = mapCenter.x;
                point.y = mapCenter.y;
            }
        } else {
            point.x = centerX;
            point.y = centerY;
        }

        HPLongResult nCityId = new HPLongResult();
        // The engine returns the finest district at the point, and getCityId maps it up to its
        // city id. An engine error returns 0.
        poISearchApi.getDistrictIDByCoord(point, 20, nCityId);
        int errorCode = nCityId.getErrorCode();
        int districtId = 0;
        if (errorCode == 0) {
            districtId = nCityId.getData();
            districtId = (int) CldSearchUtils.getCityId(sysEnv, districtId);
        }
        return districtId;
    }

    /**
     * Resets the engine's result list and switches it offline. It then raises the child limit so
     * that every match is collected, because paging is done later from the full list.
     */
    private void searchOfflineInCity(int districtId) {
        int[] adCodes = { districtId };
        final HPWPoint mapCenter = CldMapApi.getNMapCenter();
        poISearchApi
                .cleanResult(1);
        poISearchApi.switchOnline(0);

        HPPSSysSettings sysSetting = new HPPSSysSettings();
        poISearchApi.getSysSettings(sysSetting);
        //此处获取所有检索到的条目，然后根据pageCapacity进行分页
        sysSetting.lMaxNumOfChildren = 50;
        sysSetting.eCompatibility = 3;
        poISearchApi.setSysSettings(sysSetting);
        
        // The freight keywords search the user POI file freight.cld with empty text inside the
        // district. getOfflineResultOnCitySearch closes that file after reading.
        if ("配货站".equals(keyWords) || "配货".equals(keyWords)) {
            isUserPoiSearch = true;
            poISearchApi.openUserPOI("freight.cld");
            totalCount = poISearchApi.searchUserPOI("",
                    1, 1,
                    (adCodes), 0, null);
        } else {
            isUserPoiSearch = false;
            // The trimmed and normalized keyword is written back to the field, so the result's
            // keyword reflects it. The four port and dock spellings collapse into one query
            // string.
            keyWords = keyWords.trim();
            if ("港口".equals(keyWords) || "码头".equals(keyWords)
                    || "港口 码头".equals(keyWords) || "港口码头".equals(keyWords)) {
                keyWords = "港口、码头";
            }
            // This keyword skips category matching and is searched only as text.
            if ("货运".equals(keyWords)) {
                totalCount = poISearchApi.search(
                        keyWords,
                        0,
                        mapCenter, districtId, null, 0);
                return;
            }
            // 城市搜索
            List<HPLongResult> categoryIds = CldSearchUtils
                    .getCategoryIdList(keyWords.trim());
            if (categoryIds.size() == 0 && !TextUtils.isEmpty(keyWords)) {
                String strCategory = keyWords;
                if (keyWords.contains("美食"))
                    strCategory = "美食";
                else if (keyWords.contains("酒店") || keyWords.contains("住宿"))
                    strCategory = "酒店";
                else if (keyWords.contains("娱乐"))
                    strCategory = "娱乐";
                else if (keyWords.contains("出行"))
                    strCategory = "出行";
                else if (keyWords.contains("购物"))
                    strCategory = "购物";
                else if (keyWords.contains("生活"))
                    strCategory = "生活";

                if (!TextUtils.isEmpty(strCategory))
                    categoryIds = CldSearchUtils.getCategoryIdList(strCategory);
            }
            // A category search runs with empty text over the matched category ids. If it finds
            // nothing, a plain text search is used instead.
            if (categoryIds.size() >= 1) {
                HPLongArrayResult pCatID = new HPLongArrayResult();
                int[] array = new int[categoryIds.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = categoryIds.get(i).getData();
                }

                pCatID.setArrayList(array);
                if (array.length > 0) {
                    totalCount = poISearchApi.search("",
                            0, mapCenter,
                            districtId, array, array.length);
                    if (totalCount <= 0)
                        totalCount = poISearchApi.search(
                                keyWords,
                                0,
                                mapCenter, districtId, null, 0);
                } else {
                    totalCount = poISearchApi.search(
                            keyWords,
                            0,
                            mapCenter, districtId, null, 0);
                }
            } else {
                totalCount = poISearchApi.search(keyWords,
                        0, mapCenter,
                        districtId, null, 0);
            }
        }
    }

    /**
     * Copies one page of engine items into searchResult, covering indices pageNum*capacity up to
     * the smaller of totalCount and (pageNum+1)*capacity. For example, total 23, capacity 10 and
     * page 2 read indices 20 to 22. A page starting at or beyond the total reads nothing.
     */
    private void getOfflineResultOnCitySearch() {

        HPPOISearchAPI.HPPOI poi = new HPPOISearchAPI.HPPOI();
        HPPOISearchAPI.HPPOIDescription description = new HPPOISearchAPI.HPPOIDescription();

        CldLog.p("离线搜索数据 ");
        int errorCode = 0;
        int pageCapacity = mPoiSearchOption.pageCapacity;
//      检索到的数据为全部数据，在此进行分页
        poISearchApi.sort(4);
        if (totalCount > pageNum * pageCapacity) {
            int count = totalCount;
            if (totalCount >= (pageNum + 1) * pageCapacity) {
                count = (pageNum + 1) * pageCapacity;
            }
            for (int i = pageNum * pageCapacity; i < count; i++) {
                if(isUserPoiSearch)
                    errorCode = poISearchApi.getUserPOIRecord(i, poi);
                else
                    errorCode = poISearchApi.getItem(i, poi, description);
            
                HPPOISearchAPI.HPPOIDetail detail = new HPPOISearchAPI.HPPOIDetail();
                // Detail is fetched for every index, but a POI is converted and added only when
                // its record or item read returned 0.
                poISearchApi.getDetailData(null, i, detail, null);
                if (errorCode == 0) {
                    CldPoiInfo bean = CldBeanUtil.convertHppoi2PoiInfo(
                            sysEnv, poi, description, detail, isUserPoiSearch);
                    searchResult.pois.add(bean);
                }
            }
        }
        // The user POI file is closed after every read, including non-user searches.
        poISearchApi.closeUserPOI();
        // count is the number of POIs on this page, while totalCount is the engine's full hit
        // count.
        searchResult.count = searchResult.pois.size();
        searchResult.totalCount = totalCount;
        searchResult.pageCapacity = pageCapacity;
        searchResult.pageNum = pageNum;
        CldToolKit.runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                if (null != poiSearchListner) {
                    CldLog.p("sRBuilder.getCount() = "
                            + searchResult.count);

                    CldLog.p("sRBuilder.getPoisCount() = "
                            + searchResult.pois.size());
                    // pageNum advances only after a non-empty page. The listener gets code 0 even
                    // when the page is empty.
                    if (searchResult.pois.size() > 0) {
                        searchResult.isOnlineData = false;
                        pageNum++;
                    }
                    //离线搜索，城市内点搜，统一使用RESULT_SEARCH类型
                    searchResult.resultType = SearchResultType.RESULT_SEARCH;
                    searchResult.keyword = keyWords;
                    poiSearchListner.onGetPoiSearchResult(0,
                            searchResult);
                }
            }
        });
    }
    
    /**
     * isNeedHandle limits handling to type 1033. onMessageReceive only logs the total and download
     * counts carried in arg1 and arg2.
     */
    private class CldEngineMsgListener implements ICldEngineMsgListener {

        @Override
        public void onMessageReceive(int type, int arg1, int arg2) {
            if(type == 1033){
                CldLog.p("关键字搜索返回结果  total:" + arg1 + ", download:" 
                    + arg2);
            }
            
        }

        @Override
        public boolean isNeedHandle(int type) {
            return 1033 == type;
        }
    }

}
