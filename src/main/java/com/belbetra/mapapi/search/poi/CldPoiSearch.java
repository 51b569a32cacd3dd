/*
 * Runs POI keyword searches for a map client. Each public entry point turns a city, smart-bound or
 * rectangle option into one shared CldPoiSearchOption, then doSearch sends it to a search plugin,
 * the online API or the offline searcher, based on the option's search pattern and the network
 * state. Results come back through MyListener, the offline listener or the plugin listener. These
 * update the shared paging state (pageNum, totalCount, lastPageHasData) and forward the result to
 * the listener the caller registered. When the first online page finds nothing, the search falls
 * back to an offline search or to a kcode reverse lookup. next and previous re-run the last search
 * on a neighbouring page.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.model.SearchType;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.mapapi.search.app.api.AbsPoiSearchPlugins;
import com.belbetra.mapapi.search.app.api.CldOfflinePoiSearch;
import com.belbetra.mapapi.search.app.api.CldOnPoiDetailSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiBoundSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiDetailOption;
import com.belbetra.mapapi.search.app.api.CldPoiRecommandOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchAPI;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSmartSearchOption;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchGeo;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldNumber;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.List;

/**
 * One instance holds the state of one search session at a time: the options, keyword, page
 * counters and result are all fields that the async callbacks read and write, so a new search
 * overwrites what the previous one left.
 */
public class CldPoiSearch {

    private HPPOISearchAPI poISearchApi = null;
    /**
     * Result object shared with callers through getSearchResult; the offline and plugin paths
     * clear and refill it in place, while the online and kcode paths replace it with a new object.
     */
    private CldSearchResult searchResult = null;
    /**
     * Keyword of the current search; MyListener uses it to decide on the kcode fallback, and it is
     * copied into every result sent to the caller.
     */
    private String keyWords = "";
    private CldOnPoiSearchResultListener poiSearchListner = null;
    private CldOnPoiDetailSearchResultListener poiDetailSearchListner = null;
    private CldPoiSearchOption mPoiSearchOption = null;
    private CldPoiSmartSearchOption mSmartSearchOption = null;
    private CldPoiCitySearchOption mCitySearchOption = null;
    private CldPoiBoundSearchOption mBoundSearchOption = null;
    /**
     * Page state: doSearch sets it to the requested page index, and a response that has POIs
     * raises it to that index plus one, so after page 0 returns data it reads 1.
     */
    private int pageNum = 0;
    /**
     * Total hit count reported by the last online or offline response; isHaveMore compares it with
     * pageNum times the page capacity.
     */
    private int totalCount = 0;
    /**
     * Source used for the current search. In the online-to-offline pattern, later pages reuse it
     * so that paging stays on the same source as the first page.
     */
    private SearchType mCurrentSearchType = SearchType.ONLINE;
    private SearchPattern mSearchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
    private HPSysEnv sysEnv = null;
    private MyListener listener;
    private MyDetailListener listenerDetail;
    /**
     * Static, so every instance writes the same field; destroy unregisters whatever listener this
     * field holds at that moment.
     */
    private static CldEngineMsgListener mEngineMsgListener;
    private boolean isUserPoiSearch = false;
    private String roadName = "";
    /**
     * Guard that makes the kcode path call getPoiinfor once, whether the road lookup reports
     * through its callback or through its return code.
     */
    private boolean isGetPoiInfo = false;
    /**
     * Caller-supplied result window from the three-argument search overloads; resetOffsetValue
     * sets both to -1 when the overload without a window is used.
     */
    private int start = 0;
    private int count = 0;
    /**
     * True when the option carries filter key-values; a filtered first page that finds nothing
     * online does not fall back to offline search.
     */
    private boolean selectedFilterMenu = false;
    private CldPoiSearchAPI cldPoiSearchAPI = CldPoiSearchAPI.newInstance();
    /**最后一页是否有数据**/
    private boolean lastPageHasData = false;
    /** 是否是第一页或者下一页数据查询(true: 当前页第一次请求:false 当前页非第一次请求)**/
    private boolean isNextPage = true;
    /**
     * Search kind of the last doSearch (one of the TYPE_ constants). previous and next pass it
     * back in so that they re-run the same branch of search.
     */
    private int type;
    
    // 是否可加载插件
    private boolean enablePlugin;
    // 搜索插件
    private AbsPoiSearchPlugins searchPlugins = null;
    
    /* 搜索类型 */
    private static final int TYPE_CITY = 1;
    /**
     * These values select which stored option search sends to the online API; TYPE_CITY and
     * TYPE_JUSTPOI take the same online call, and only these two may switch to offline search when
     * there is no network.
     */
    private static final int TYPE_CITY_SMART = 2;
    private static final int TYPE_BOUND = 3;
    private static final int TYPE_JUSTPOI = 4;
    
    /**
     * All wiring happens in init, so a usable instance comes only from this constructor or
     * newInstance.
     */
    public CldPoiSearch() {
        init();
    }
    
    public static CldPoiSearch newInstance() {
        return new CldPoiSearch();
    }

    /**
     * 接收引擎通知，解析初始化数据
     */
    private class CldEngineMsgListener implements ICldEngineMsgListener {
        /**
         * Only logs: for message 1033 the second and third arguments are printed as the total and
         * download figures; every other message is ignored.
         */
        public void onMessageReceive(int type, int percent, int state) {
            switch (type) {
                case 1033:
                    CldLog.p("关键字搜索返回结果  total:" + percent + ", download:" + state);
                    break;
                default:
                    break;
            }
        }
        /**
         * The engine filters by this method, so onMessageReceive is only expected to see message
         * 1033.
         */
        @Override
        public boolean isNeedHandle(int msg) {
            return (1033 == msg);
        }
    }

    /**
     * Guarded by sysEnv being null so the wiring runs only once; it registers the engine listener
     * and binds MyListener and MyDetailListener to the online API before any search can start.
     */
    private void init() {
        if (sysEnv == null) {
            sysEnv = CldNvBaseEnv.getHpSysEnv();
            poISearchApi = sysEnv.getPOISearchAPI();
            // 注册引擎消息监听
            mEngineMsgListener = new CldEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);

            listener = new MyListener();
            listenerDetail = new MyDetailListener();
            cldPoiSearchAPI.setOnPoiSearchListner(listener);
            cldPoiSearchAPI.setOnPoiDetailSearchListner(listenerDetail);
            
            // Offline results arrive here; the work is moved to the main thread so that the shared
            // fields and the caller's listener are touched on one thread.
            offlineListener = new CldOnPoiSearchResultListener() {
                
                @Override
                public void onGetPoiSearchResult(final int error, final CldSearchResult offlineResult) {
                    CldToolKit.runOnMainThreadSync(new Runnable() {
                        @Override
                        public void run() {
                            if (poiSearchListner != null) {
                                // doSearch creates searchResult before any offline search starts,
                                // so the in-place clear and refill keep the same object callers
                                // got from getSearchResult.
                                searchResult.clear();
                                searchResult.pois.addAll(offlineResult.pois);
                                totalCount = offlineResult.totalCount;
                                if (offlineResult.pois != null && offlineResult.pois.size() > 0) {
                                    // Same paging rule as the online path: a non-empty page sets
                                    // pageNum to the requested page plus one; an empty page leaves
                                    // pageNum alone and marks lastPageHasData false, so next will
                                    // not advance.
                                    pageNum = mPoiSearchOption.pageNum + 1;
                                    lastPageHasData = true;
                                } else {
                                    lastPageHasData = false;
                                }
                                // The caller receives the offline result object itself, while
                                // searchResult holds a copy of its POI list.
                                poiSearchListner.onGetPoiSearchResult(error, offlineResult);
                            }
                        }
                    });
                }
            };
        }
    }

    /**
     * Created lazily so callers get an empty result, never null, before the first search.
     */
    public CldSearchResult getSearchResult() {
        if (searchResult == null) {
            searchResult = new CldSearchResult();
        }
        return searchResult;
    }

    /**
     * 设置poi检索结果监听 
     * @param listener
     */
    public void setOnPoiSearchListner(CldOnPoiSearchResultListener listener) {
        poiSearchListner = listener;
    }

    /**
     * 设置poi详情信息监听 
     * @param listener 
     */
    public void setOnPoiDetailSearchListner(CldOnPoiDetailSearchResultListener listener) {
        poiDetailSearchListner = listener;
    }

    /**
     * 获取当前搜索的类型(离线或者在线) 
     */
    public SearchType getCurrentSearchType() {
        return mCurrentSearchType;
    }

    public CldPoiSearchOption getPoiSearchOption() {
        return mPoiSearchOption;
    }

    public CldPoiSmartSearchOption getPoiSmartSearchOption() {
        return mSmartSearchOption;
    }

    public CldPoiCitySearchOption getPoiCitySearchOption() {
        return mCitySearchOption;
    }

    public CldPoiBoundSearchOption getPoiAreaSearchOption() {
        return mBoundSearchOption;
    }

    /**
     * 当前请求的页数
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * 总的结果数
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Unregisters from the engine, destroys the online API and drops all state. init runs only
        // from the constructor, so a destroyed instance is not rewired.
        CldEngine.getInstance().removeEngineListener(mEngineMsgListener);
        cldPoiSearchAPI.destroy();
        listener = null;
        listenerDetail = null;
        mEngineMsgListener = null;
        poISearchApi = null;
        sysEnv = null;
        searchResult = null;
        mPoiSearchOption = null;
        mSmartSearchOption = null;
        mCitySearchOption = null;
        mBoundSearchOption = null;
        keyWords = "";
    }

    /*
     * 普通搜索，只搜索poi点的接口
     */
    public void searchJustPOI(CldPoiCitySearchOption option) {
        // This overload has no result window, so start and count are marked -1.
        resetOffsetValue();
        if(option != null) {
            // Forces horizontal mode on the caller's option; the next lines dereference option, so
            // a null option is not supported here.
            option.isHorizontal = true;
        }
        mCitySearchOption = option;
        // Fills in the map centre when the location is missing or has a zero component, writing it
        // back into the caller's option object.
        mCitySearchOption.location = setCenterValue(mCitySearchOption.location);
        // The conversion also records keyWords and pageNum from the option before doSearch runs.
        mPoiSearchOption = changeCityOptin2PoiOption(option);
        doSearch(mPoiSearchOption, TYPE_JUSTPOI);
    }
    
    /*
     * 普通搜索，只搜索poi点的接口
     */
    public void searchJustPOI(CldPoiCitySearchOption option, int start, int count) {
        // Stores the caller's window instead of resetting it; the rest matches the one-argument
        // overload.
        this.start = start;
        this.count = count;
        if(option != null) {
            option.isHorizontal = true;
        }
        mCitySearchOption = option;
        mCitySearchOption.location = setCenterValue(mCitySearchOption.location);
        mPoiSearchOption = changeCityOptin2PoiOption(option);
        doSearch(mPoiSearchOption, TYPE_JUSTPOI);
    }

    /**
     * 根据城市名称检索
     * @param option 请求的参数  
     */
    public void searchInCity(CldPoiCitySearchOption option) {
        // City search: same steps as searchJustPOI but without forcing horizontal mode, and routed
        // as TYPE_CITY.
        resetOffsetValue();
        mCitySearchOption = option;
        mCitySearchOption.location = setCenterValue(mCitySearchOption.location);
        mPoiSearchOption = changeCityOptin2PoiOption(option);
        doSearch(mPoiSearchOption, TYPE_CITY);
    }

    /**
     * 根据城市名称检索
     * @param option 请求的参数  
     * @param start 请求第几个数据
     * @param count 一次请求多少条
     */
    public void searchInCity(CldPoiCitySearchOption option, int start, int count) {
        // Window variant of searchInCity; start and count are kept as given.
        this.start = start;
        this.count = count;
        mCitySearchOption = option;
        mCitySearchOption.location = setCenterValue(mCitySearchOption.location);
        mPoiSearchOption = changeCityOptin2PoiOption(option);
        doSearch(mPoiSearchOption, TYPE_CITY);
    }

    /**
     * 根据经纬度范围和关键字搜索
     * @param option
     */
    public void searchInCityByBound(CldPoiSmartSearchOption option) {
        // Clears any window from an earlier call before the new smart-bound search.
        resetOffsetValue();
        //出图范围超过9级时，不检索途雅数据
        if(option.searchTXData){
            // The flag can only be turned off here, never on. For example, a current scale index
            // of 12 sets searchTXData to false, and an index of 9 keeps it true.
            int curLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
            option.searchTXData = curLevel<= 9;
        }
        
        mSmartSearchOption = option;
        mSmartSearchOption.location = setCenterValue(mSmartSearchOption.location);
        // The smart conversion copies the bounds, filter list, bus-line and routing flags, and
        // sets city to an empty string.
        mPoiSearchOption = changeCityBoundOptin2PoiOption(option);
        doSearch(mPoiSearchOption, TYPE_CITY_SMART);
    }

    /**
     * 根据经纬度范围和关键字搜索
     * @param option
     */
    public void searchInCityByBound(CldPoiSmartSearchOption option, int start, int count) {
        // Window variant; the scale-level check and conversion match the one-argument overload.
        this.start = start;
        this.count = count;
        //出图范围超过9级时，不检索途雅数据
        if(option.searchTXData){
            int curLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
            option.searchTXData = curLevel<= 9;
        }
        
        mSmartSearchOption = option;
        mSmartSearchOption.location = setCenterValue(mSmartSearchOption.location);
        mPoiSearchOption = changeCityBoundOptin2PoiOption(option);
        doSearch(mPoiSearchOption, TYPE_CITY_SMART);
    }

    /**
     * 检测指定区域内POI信息，分页显示 
     */
    public void searchInBound(CldPoiBoundSearchOption option) {
        // Rectangle search. When the bounds or either corner is missing, nothing is searched and
        // no listener is called; only an error is logged.
        resetOffsetValue();
        mBoundSearchOption = option;
        mBoundSearchOption.location = setCenterValue(mBoundSearchOption.location);
        mPoiSearchOption = changeBoundOptin2PoiOption(option);
        // Validation happens after the option is stored and converted, so a rejected option still
        // replaces mBoundSearchOption and mPoiSearchOption.
        if (isOptionEnable(option)) {
            doSearch(mPoiSearchOption, TYPE_BOUND);
        } else {
            CldLog.e("searchInBound option error");
        }
    }
    
    /**
     * 检测指定区域内POI信息，分页显示 
     */
    public void searchInBound(CldPoiBoundSearchOption option, int start, int count) {
        // Window variant of searchInBound with the same validation rule.
        this.start = start;
        this.count = count;
        mBoundSearchOption = option;
        mBoundSearchOption.location = setCenterValue(mBoundSearchOption.location);
        mPoiSearchOption = changeBoundOptin2PoiOption(option);
        if (isOptionEnable(option)) {
            doSearch(mPoiSearchOption, TYPE_BOUND);
        } else {
            CldLog.e("searchInBound option error");
        }
    }
    
    /**
     * Accepts the option only when it, its bounds and both corner points are all non-null.
     */
    private boolean isOptionEnable(CldPoiBoundSearchOption option) {
        if (option == null) {
            return false;
        } else if (option.latLngBounds == null) {
            return false;
        } else if (option.latLngBounds.northeast == null) {
            return false;
        } else if (option.latLngBounds.southwest == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据poi的uid检索poi的详细信息
     * @param option 请求的参数 
     */
    public void searchPOIDetail(CldPoiDetailOption option) {
        // Detail requests go straight to the online API; the reply comes back through
        // MyDetailListener, and no paging state changes.
        cldPoiSearchAPI.searchPOIDetail(option);
    }

    private void doSearch(CldPoiSearchOption poiSearchOption, int type) {
        // Every entry point except previous marks the request as a first or next page request.
        doSearch(poiSearchOption, type, true);
    }
    
    /**
     * Central dispatcher: it records type, pattern, filter state, page and keyword, which the
     * result callbacks and next/previous read later, and then picks the search source.
     */
    private void doSearch(CldPoiSearchOption poiSearchOption, int type, boolean isNextPage) {
        this.type = type;
        mPoiSearchOption = poiSearchOption;
        mSearchPattern = mPoiSearchOption.searchPattern;

        // Any non-empty filter list marks this as a filtered search, which disables the offline
        // fallback in MyListener.
        if (mPoiSearchOption.lstOfKv != null && mPoiSearchOption.lstOfKv.size() > 0) {
            selectedFilterMenu = true;
        } else {
            selectedFilterMenu = false;
        }
        // 搜索请求的页码
        pageNum = mPoiSearchOption.pageNum;
        this.isNextPage = isNextPage;

        // Ensures the offline and plugin listeners, which clear and refill searchResult in place,
        // always have an object to work on.
        if (searchResult == null) {
            searchResult = new CldSearchResult();
        }
        keyWords = mPoiSearchOption.keyword;
        
        // A plugin, when enabled and set, replaces both the online and offline paths whatever the
        // search pattern.
        if (enablePlugin && searchPlugins != null) {
            searchPlugins.search(poiSearchOption, pluginListenrer);
        } else {
            switch (mSearchPattern) {
                case SEARCH_ONLINE: // 默认使用在线搜索
                    mCurrentSearchType = SearchType.ONLINE;
                    search(type);
                    break;
                case SEARCH_OFFLINE:// 离线搜索
                    searchOffline(0, false, "");
                    break;
                case SEARCH_ONLINE_TO_OFFLINE:
                    // Only the first page chooses the source. The default is online. Offline is
                    // chosen only when there is no network, the type is city or just-POI, the city
                    // field is numeric, and an offline map with that id exists.
                    if (pageNum == 0) {
                        boolean isNetConnected = true;
                        // 若不联网，则查找离线包
                        if (!CldPhoneNet.isNetConnected()) {
                            if ((type == TYPE_CITY || type == TYPE_JUSTPOI) && mCitySearchOption != null
                                    && SearchUtils.isNumeric(mCitySearchOption.city)) {//按城市code搜索需判断偏移参数是否传了离线地图id
                                    // The numeric city string becomes the id checked against the
                                    // installed offline maps.
                                    int offilineId = CldNumber.parseInt(mCitySearchOption.city, 10000);
                                    HPDefine.HPLongResult result = new HPDefine.HPLongResult();
                                    result.setData(offilineId);
                                    if(CldMapMgrUtil.isOfflineMapExist(null, result)){
                                        isNetConnected = false;
                                    }else{
                                        isNetConnected = true;
                                    }
                            }else{
                                isNetConnected = true;
                            }
                        }
                        // Without a network but with no usable offline map, the search still goes
                        // online; the online reply then decides whether to fall back.
                        if (isNetConnected) {
                            mCurrentSearchType = SearchType.ONLINE;
                            search(type);
                        } else {
                            // 在线、离线均搜索 从离线开始查找
                            searchOffline(0, false, "");
                        }
                    } else {// 搜索上次的模式
                        // Later pages follow the source recorded for the first page, so a session
                        // that went offline keeps paging offline.
                        if (mCurrentSearchType == SearchType.OFFLINE) {
                            searchOffline(0, false, "");
                        } else {
                            search(type);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 执行在线搜索
     * @param type 搜索类型  1---城市搜索 2---坐标范围 3---矩形范围 4---只搜索poi
     */
    private void search(int type) {
        // Picks the stored option that matches the type and resets pageNum from it. An
        // IllegalSearchArgumentException from the bound searches is only printed, and no listener
        // is called for that request.
        if (type == TYPE_CITY) {
            pageNum = mCitySearchOption.pageNum;
            cldPoiSearchAPI.searchInCity(mCitySearchOption);
        } else if (type == TYPE_CITY_SMART) {
            // 坐标范围搜索
            pageNum = mSmartSearchOption.pageNum;
            try {
                cldPoiSearchAPI.searchInBound(mSmartSearchOption);
            } catch (IllegalSearchArgumentException e) {
                e.printStackTrace();
            }
        } else if (type == TYPE_BOUND) {
            // 矩形范围搜索
            pageNum = mBoundSearchOption.pageNum;
            try {
                cldPoiSearchAPI.searchInBound(mBoundSearchOption);
            } catch (IllegalSearchArgumentException e) {
                e.printStackTrace();
            }
        } else if (type == TYPE_JUSTPOI) {
            pageNum = mCitySearchOption.pageNum;
            cldPoiSearchAPI.searchInCity(mCitySearchOption);
        }
    }

    /** kcode反查路名**/
    private void getKcodeByOffline() {
        // Reverse lookup for a kcode keyword: it builds a single pseudo-POI from road, district
        // and place names instead of returning search hits. Any keyword that is not a kcode
        // returns at once.
        boolean isKcode = CldSearchUtils.isKcode(keyWords);
        if (!isKcode) {
            return;
        }
        // Cleared so a road name from an earlier kcode lookup cannot leak into this one.
        roadName = "";// 搜索kcode前清除之前的离线路名记录
        // Spaces are stripped before conversion; the search type is then set to OFFLINE so the
        // result is treated as offline data.
        HPDefine.HPWPoint mHPWPoint = CldCoordUtil.kcodeToCLD(keyWords.trim().replaceAll(" ", ""));
        //设置为离线搜索数据来源
        mCurrentSearchType = SearchType.OFFLINE;
        
        /** 保证getPoiinfor只调用一次**/
        isGetPoiInfo = false;
        // The road name arrives asynchronously and may be reported more than once; each non-empty
        // name overwrites roadName, but only the first report goes on to getPoiinfor.
        int result = CldSearchUtils.getRoadByPoint(mHPWPoint, 200,
                new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

                    @Override
                    public void OnGetNearestInfo(int first, int second, String name, int third) {
                        if (!TextUtils.isEmpty(name)) {
                            roadName = name;
                        }
                        if (!isGetPoiInfo) {
                            isGetPoiInfo = true;
                            getPoiinfor();
                        }
                    }
                });
        
        // A non-zero return code is handled as if no callback will report, so getPoiinfor is
        // called directly, still guarded by the once-only flag.
        if (result != 0) {
            if(!isGetPoiInfo){
                isGetPoiInfo = true;
                getPoiinfor();
            }
        }
    }

    /**
     * 获取 小区名/乡镇/区县等信息
     */
    private void getPoiinfor() {
        // The point is converted again from keyWords, the same way as in getKcodeByOffline, so
        // both steps use the same coordinates.
        final HPDefine.HPWPoint mHPWPoint = CldCoordUtil.kcodeToCLD(keyWords.trim().replaceAll(" ", ""));
        new CldPositonInfos(CldPositonInfos.PositionType.POSITION_ALL, mHPWPoint, false,
                new CldPositonInfos.PositionListener() {
            
            @Override
            public void onPositionCallBack(CldPositonInfos.PositionInfor positionInfor, boolean isTrue) {
                // Only a successful lookup with a positive district id is used; otherwise the
                // result is built with district id 0 and empty names.
                if (isTrue && positionInfor.districtId > 0) {
                    setKcodeData(positionInfor.districtId, positionInfor.districtName, positionInfor.poiName, mHPWPoint);
                } else {
                    setKcodeData(0, "", "", mHPWPoint);
                }
            }
        }).getPositionInfos(true, false);
    }

    /**
     * 组装Kcode反查的数据
     * @param adcode
     * @param strDistrict
     * @param pointinfo
     * @param point
     */
    private void setKcodeData(int adcode, String strDistrict, String pointinfo, HPDefine.HPWPoint point) {
        // Name and address rules. With no road name and district "D", name is the map-point text
        // and address is "D". With road "R" and place "P", name is "R" and address is "在P附近". With
        // road "R", no place and no district, both fall back to the map-point text.
        String roadString = "";
        String rsTip = "";
        if (TextUtils.isEmpty(roadName)) {
            // 路名为空，rsTip给定为区县信息，如果区县信息也为空，预设值
            if (TextUtils.isEmpty(strDistrict)) {
                rsTip = "地图上的点";
            } else {
                rsTip = strDistrict;
            }
            roadString = "地图上的点";
        } else {
            // 路名有，则路名+小区名
            roadString = roadName;
            if (!TextUtils.isEmpty(pointinfo)) {
                rsTip = "在" + pointinfo + "附近";
            } else {
                if (TextUtils.isEmpty(strDistrict)) {
                    rsTip = "地图上的点";
                } else {
                    rsTip = strDistrict;
                }
            }
        }

        // 数据组装
        CldSearchSpec.CldPoiInfo poi = new CldSearchSpec.CldPoiInfo();
        // Engine point x maps to longitude and y to latitude, matching how MyListener reads POI
        // coordinates.
        poi.location.longitude = point.x;
        poi.location.latitude = point.y;
        poi.name = roadString;
        poi.address = rsTip;
        poi.uid = String.valueOf(0);
        // Uses the two-argument distance form, the same one MyListener uses when no search centre
        // is known.
        poi.distance = (int)CldSearchUtils.getDistances((int)point.x, (int)point.y);
        
        CldSearchGeo.CldRGeoItem rgeo = new CldSearchGeo.CldRGeoItem();
        rgeo.pois.add(poi);
        ProtCommon.PCD pcd = new ProtCommon.PCD();
        pcd.adcode = adcode;
        pcd.district = strDistrict;
        // The city name comes from the district's parent. The province comes from the parent's
        // parent, except when the parent id is one of the six listed values, in which case
        // province stays empty.
        long parentID = CldSearchUtils.getParentDistrictID(sysEnv, adcode);
        String strCity = CldSearchUtils.getDistrictName(sysEnv, (int) parentID);
        pcd.province = "";
        if (parentID != 10000 && parentID != 20000 && parentID != 30000 && parentID != 40000
                && parentID != 853000 && parentID != 852000) {
            long parentId = CldSearchUtils.getParentDistrictID(sysEnv, (int) parentID);
            pcd.province = CldSearchUtils.getDistrictName(sysEnv, (int) parentId);
        }
        pcd.city = strCity;
        rgeo.pcd = pcd;

        rgeo.xy.latitude = point.y;
        rgeo.xy.longitude = point.x;
        // A new result object replaces searchResult, so callers holding the old object do not see
        // this single-POI result through it.
        searchResult = new CldSearchResult();
        searchResult.keyword = keyWords;
        searchResult.rgeo = rgeo;
        searchResult.resultType = ProtSearch.SearchResultType.RESULT_RGEO;
        poi.pcd = pcd;
        searchResult.pois.add(poi);
        // The result holds exactly one POI and is flagged as not online, matching the OFFLINE
        // search type set earlier.
        searchResult.count = 1;
        searchResult.isOnlineData = false;
        
        // Delivered on the main thread with error 0, even when every lookup fell back to defaults.
        CldToolKit.runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                if (poiSearchListner != null) {
                    poiSearchListner.onGetPoiSearchResult(0, searchResult);
                }
            }

        });

    }    

    /**
     * Marks the source as offline before starting, so later pages in the online-to-offline pattern
     * stay offline. The online error, message and failure flag are passed through to the offline
     * searcher.
     */
    private void searchOffline(int error,boolean bRequestOnlineError,String msg) {
        mCurrentSearchType = SearchType.OFFLINE;
        CldOfflinePoiSearch.getInstance().search(mPoiSearchOption, offlineListener, error, msg, bRequestOnlineError);
    }

    /**
     * 是否有更多数据。适用于直接翻页器
     */
    public boolean isHaveMore() {
        // Needs a prior search, because mPoiSearchOption is read unguarded. Example: capacity 10
        // and total 25 give true after page 0 or 1 (pageNum 1 or 2: 10 or 20 < 25), and false once
        // pageNum is 3 (30 >= 25).
        int pageCapacity = mPoiSearchOption.pageCapacity;
        if ((totalCount > 0) && ((pageNum * pageCapacity) < totalCount)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 组装周边推荐关键字的查询参数
     * @param poiRecommandOption
     * @param searchListener
     */
    public void searchRecommend(CldPoiRecommandOption poiRecommandOption,
            OnPoiSearchResultListener searchListener) {
        ProtCommon.GeoPoint mGeoPoint = new ProtCommon.GeoPoint();
        mGeoPoint.x = (int)poiRecommandOption.location.longitude;
        mGeoPoint.y = (int)poiRecommandOption.location.latitude;

        CldKSearchAPI.CldOlsSearchParam mOlsSearchParam = new CldKSearchAPI.CldOlsSearchParam();
        mOlsSearchParam.keyword = poiRecommandOption.keyword;
        mOlsSearchParam.center = mGeoPoint;
        mOlsSearchParam.start = poiRecommandOption.pageNum
                * poiRecommandOption.pageCapacity;
        mOlsSearchParam.count = poiRecommandOption.pageCapacity;
        mOlsSearchParam.searchFrom = poiRecommandOption.searchFrom;
    }

    /**
     * Writes the page index into every stored option that exists, without touching the pageNum
     * field; the new value is used when a search next reads these options.
     */
    public void setPageNum(int pageNum) {
        if (mPoiSearchOption != null) {
            mPoiSearchOption.pageNum = pageNum;
        }

        if (mSmartSearchOption != null) {
            mSmartSearchOption.pageNum = pageNum;
        }

        if (mCitySearchOption != null) {
            mCitySearchOption.pageNum = pageNum;
        }
        if (mBoundSearchOption != null) {
            mBoundSearchOption.pageNum = pageNum;
        }
    }
    
    /**
     * Created in init; used only by searchOffline.
     */
    private CldOnPoiSearchResultListener offlineListener = null;
    /** 在线搜索结果监听，无数据时尝试离线搜索 **/
    private class MyListener implements CldOnPoiSearchResultListener {
        /**
         * Online result handler: it updates the paging state, fills in distances, decides whether
         * the response counts as data, and on a first-page miss can fall back to the kcode lookup
         * or to offline search.
         */
        @Override
        public void onGetPoiSearchResult(int error, CldSearchResult result) {
            // A non-zero error counts as no data from the start; only an error-free response can
            // clear that state.
            boolean isNoData = error != 0;
            if (error == 0 && result != null) {
                if (result instanceof CldSearchResult) {
                    result.isOnlineData = true;
                    totalCount = result.totalCount;
                    if (result.pois != null && result.pois.size() > 0) { // 说明该页有数据
                        // Example: a request for page 2 that returns POIs sets pageNum to 3. An
                        // empty page leaves pageNum at the requested index, which the fallback
                        // check below relies on.
                        pageNum = mPoiSearchOption.pageNum + 1;
                        lastPageHasData = true;
                    } else {
                        lastPageHasData = false;
                    }
                    result.pageNum = pageNum;

                    boolean hasData = true;
                    // For reverse-geocode results, each POI distance is measured from the option's
                    // location when both coordinates are positive, and otherwise with the
                    // two-argument form.
                    if (result.resultType == ProtSearch.SearchResultType.RESULT_RGEO) {// 逆地址
                        int currentPos_x = 0;
                        int currentPos_y = 0;
                        if (mPoiSearchOption != null
                                && mPoiSearchOption.location != null
                                && (mPoiSearchOption.location.longitude > 0.0)
                                && (mPoiSearchOption.location.latitude > 0.0)) {
                            LatLng tmpCenterPoint = CldModelUtil.convertLatLngInput(mPoiSearchOption.location);
                            currentPos_x = (int)tmpCenterPoint.longitude;
                            currentPos_y = (int)tmpCenterPoint.latitude;
                        }
                        if (result.rgeo != null && result.rgeo.pois != null) {
                            for (CldSearchSpec.CldPoiInfo marks : result.rgeo.pois) {
                                if (currentPos_x > 0 && currentPos_y > 0) {// 中心点存在
                                    marks.distance = (int)CldSearchUtils.getDistances(marks.getX(),
                                            marks.getY(),currentPos_x, currentPos_y);
                                } else {// 没有中心点
                                    marks.distance = (int)CldSearchUtils.getDistances(
                                            marks.getX(), marks.getY());
                                }
                            }
                        }
                    } else if (result.resultType == ProtSearch.SearchResultType.RESULT_SEARCH) {// POI搜索
                        // Search results with POIs always count as data; only their sub-POIs get
                        // new distances.
                        if (result.pois != null && result.pois.size() > 0) {
                            hasData = true;
                            // 矩形框搜索时计算子poi到框中心的距离
                            if (mPoiSearchOption != null
                                    && mPoiSearchOption.latLngBounds != null
                                    && mPoiSearchOption.latLngBounds.northeast != null
                                    && mPoiSearchOption.latLngBounds.southwest != null) {
                                // Distances are measured from the box centre, the mean of the two
                                // corners. For example, a northeast latitude of 200 and a
                                // southwest latitude of 100 give 150. Values are cast to int
                                // before the call.
                                LatLng mLatLngBounds = new LatLng();
                                mLatLngBounds.latitude = (mPoiSearchOption.latLngBounds.northeast.latitude
                                        + mPoiSearchOption.latLngBounds.southwest.latitude) / 2;
                                mLatLngBounds.longitude = (mPoiSearchOption.latLngBounds.northeast.longitude
                                        + mPoiSearchOption.latLngBounds.southwest.longitude) / 2;
                                for (CldSearchSpec.CldPoiInfo marks : result.pois) {
                                    if (marks != null && marks.subPois != null && marks.subPois.pois != null) {
                                        for (CldSearchSpec.CldPoiInfo poi : marks.subPois.pois) {
                                            if (poi != null && poi.location != null) {
                                                poi.distance = (int)CldSearchUtils.getDistances(
                                                        (int) poi.location.longitude,
                                                        (int) poi.location.latitude,
                                                        (int) mLatLngBounds.longitude,
                                                        (int) mLatLngBounds.latitude);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // 在线返回的公交路线 或者 返回的有city_suggestion 或者 advices
                            if ((result.busLineResult != null
                                    && result.busLineResult.buslines != null && result.busLineResult.buslines.size() > 0) // 公交路线
                                    || (result.city_suggestion != null && result.city_suggestion.size() > 0)
                                    || ((result.advices != null && result.advices.size() > 0))) { // 城市建议或提示数据
                                hasData = true;
                            } else {
                                hasData = false;
                            }
                        }
                    }
                    isNoData = !hasData;
                    if (!isNoData) {
                        // Only responses that count as data replace searchResult and reach the
                        // caller directly; misses are handled in the block below.
                        searchResult = result;
                        if (poiSearchListner != null) {
                            result.keyword = keyWords;
                            poiSearchListner.onGetPoiSearchResult(error, result);
                        }
                    }
                } else {
                    if (poiSearchListner != null) {
                        CldSearchResult in = new CldSearchResult();
                        in.keyword = keyWords;
                        poiSearchListner.onGetPoiSearchResult(-1, in);
                    }
                }
            }
            
            // The fallback runs only for a first-page request in the online-to-offline pattern
            // with no filters. A kcode keyword goes to the reverse lookup; any other keyword goes
            // to offline search, with the online error and message passed along.
            if (isNoData) { // 无数据，尝试从离线查找
                if (mPoiSearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE
                        && pageNum == 0 && !selectedFilterMenu) { // 首页，要求支持离线搜索，且未选择筛选条件
                    // 首页在线未搜索到结果，需要从离线搜索
                    boolean isKcode = SearchUtils.isKcode(keyWords);
                    if (isKcode) { //kcode失败
                        getKcodeByOffline();
                    } else { //线上尝试发现离线
                        searchOffline(error,true,result != null?result.errorMsg:"");
                    }
                } else {// 在线搜索返回null,第二页返回了null时
                    // Any other miss, such as an empty later page, gets an empty result carrying
                    // the online error code, which may be 0.
                    returnNoData(error);
                }
            }
        }

    }  
    
    private class MyDetailListener implements CldOnPoiDetailSearchResultListener {
        @Override
        public void onGetPoiDetailResult(int error, CldPoiDetailResult result) {
            // The caller sees either the original detail result with error 0, or error -1 with a
            // null result.
            if (error == 0 && result != null && result instanceof CldPoiDetailResult) {
                if (poiDetailSearchListner != null) {
                    poiDetailSearchListner.onGetPoiDetailResult(error, result);
                }
            } else {
                if (poiDetailSearchListner != null) {
                    poiDetailSearchListner.onGetPoiDetailResult(-1, null);
                }
            }            
        }

    }  

    /**
     * Sends an empty result that carries only the keyword, on the main thread.
     */
    private void returnNoData(final int error) {
        CldToolKit.runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                if (poiSearchListner != null) {
                    CldSearchResult result = new CldSearchResult();
                    result.keyword = keyWords;
                    poiSearchListner.onGetPoiSearchResult(error, result);
                }
            }
        });
    }

    /**
     * Maps a city option to the shared option. A null input yields a default option and leaves
     * keyWords and pageNum unchanged; otherwise it also records them.
     */
    private CldPoiSearchOption changeCityOptin2PoiOption(CldPoiCitySearchOption option) {
        CldPoiSearchOption mCldPoiSearchOption = new CldPoiSearchOption();
        if (option == null) {
            return mCldPoiSearchOption;
        }
        mCldPoiSearchOption.city = option.city;
        mCldPoiSearchOption.cityTX = option.cityTX;
        mCldPoiSearchOption.pageCapacity = option.pageCapacity;
        mCldPoiSearchOption.pageNum = option.pageNum;
        mCldPoiSearchOption.keyword = option.keyword;
        
        mCldPoiSearchOption.searchFrom = option.searchFrom;
        mCldPoiSearchOption.lstOfCatgory = option.lstOfCatgory;
        mCldPoiSearchOption.isRoutEnd = option.isRoutEnd;
        mCldPoiSearchOption.lstOfKv = option.lstOfKv; // 筛选项
        mCldPoiSearchOption.menu = option.menu;
        mCldPoiSearchOption.noJump = option.noJump;
        mCldPoiSearchOption.isAutoExpand = option.isAutoExpand;
        mCldPoiSearchOption.isHorizontal = option.isHorizontal;
        // The search pattern is copied, so the city option decides between online, offline and
        // online-to-offline.
        mCldPoiSearchOption.searchPattern = option.searchPattern; // 搜索模式
        
        //传入坐标点为空或则（0，0）时则用当前地图中心
        mCldPoiSearchOption.location = setCenterValue(option.location);
        
        mCldPoiSearchOption.searchTXData = option.searchTXData;

        // 记录搜索关键字，第几次搜索
        keyWords = option.keyword;
        pageNum = option.pageNum;
        return mCldPoiSearchOption;
    }

    /**
     * Maps a smart-bound option. Unlike the city mapping, it does not set keyWords or pageNum
     * itself; doSearch sets both afterwards.
     */
    private CldPoiSearchOption changeCityBoundOptin2PoiOption(CldPoiSmartSearchOption option) {
        CldPoiSearchOption mCldPoiSearchOption = new CldPoiSearchOption();
        if (option == null) {
            return mCldPoiSearchOption;
        }
        mCldPoiSearchOption.pageCapacity = option.pageCapacity;
        mCldPoiSearchOption.pageNum = option.pageNum;
        mCldPoiSearchOption.keyword = option.keyword;
        // City is blanked so the search is driven by the bounds and location, while the TX city
        // value is still passed.
        mCldPoiSearchOption.city = "";
        mCldPoiSearchOption.cityTX = option.cityTX;
        mCldPoiSearchOption.latLngBounds = option.latLngBounds;
        mCldPoiSearchOption.lstOfKv = option.lstOfKv; // 筛选项
        mCldPoiSearchOption.lstOfCatgory = option.lstOfCatgory;
        mCldPoiSearchOption.isRoutEnd = option.isRoutEnd;
        
        mCldPoiSearchOption.location = setCenterValue(option.location);
        mCldPoiSearchOption.searchFrom = option.searchFrom;
        mCldPoiSearchOption.searchPattern = option.searchPattern; // 搜索模式
        
        // 可选择是否搜索途雅数据
        mCldPoiSearchOption.searchTXData = option.searchTXData;
        // 可选择是否搜索公交
        mCldPoiSearchOption.isBusline = option.isBusline;
        // 可选择是否在算路过程中
        mCldPoiSearchOption.isRouting = option.isRouting;
        return mCldPoiSearchOption;
    }

    /**
     * Maps a rectangle option. No filters and no search pattern are copied, so selectedFilterMenu
     * ends up false and doSearch uses the pattern a fresh CldPoiSearchOption holds.
     */
    private CldPoiSearchOption changeBoundOptin2PoiOption(CldPoiBoundSearchOption option) {
        CldPoiSearchOption mCldPoiSearchOption = new CldPoiSearchOption();
        if (option == null) {
            return mCldPoiSearchOption;
        }
        mCldPoiSearchOption.pageCapacity = option.pageCapacity;
        mCldPoiSearchOption.pageNum = option.pageNum;
        mCldPoiSearchOption.keyword = option.keyword;
        mCldPoiSearchOption.city = "";
        mCldPoiSearchOption.cityTX = "";
        mCldPoiSearchOption.latLngBounds = option.latLngBounds;
        mCldPoiSearchOption.lstOfCatgory = option.lstOfCatgory;
        
        mCldPoiSearchOption.location = setCenterValue(option.location);
        mCldPoiSearchOption.searchFrom = option.searchFrom;
        return mCldPoiSearchOption;
    }

    /**
     * Returns the same object it was given, mutated, or a new one for null. If either coordinate
     * is 0, both are replaced by the current map centre: for example, latitude 0 with longitude
     * 116 becomes the full centre point.
     */
    private LatLng setCenterValue(LatLng location) {
        if(location == null) {
            location = new LatLng();
        }
        
        //传入坐标点为空或则经纬度有一个为0时则用当前地图中心
        if(location.latitude == 0 || location.longitude == 0) {
            HPDefine.HPWPoint hpWPoint = CldMapApi.getNMapCenter();
            location.longitude = hpWPoint.x;
            location.latitude = hpWPoint.y;
        }
        return location;
    }
    
    /**
     * 外部设置坐标时内部使用坐标需要重置移动偏移坐标
     */
    private void resetOffsetValue() {
        // -1 marks that no window was supplied by the caller.
        start = -1;
        count = -1;
    }

    /**
     * 查询上一页，并设置结果监听
     */
    public void previous(final CldOnPoiSearchResultListener listener) {
        // Needs a prior search and a current page of at least 1; otherwise it throws. Example:
        // page 2 becomes 1, which is copied to every stored option, and then the last search type
        // runs again.
        if (mPoiSearchOption == null) {
            throw new NullPointerException("please guarantee the field poiSearchOption not be null");
        }
        if (mPoiSearchOption.pageNum < 1) {
            throw new IllegalArgumentException("current page number is already 0 (the first page),please check");
        }
        mPoiSearchOption.pageNum = mPoiSearchOption.pageNum - 1;
        if (mSmartSearchOption != null) {
            mSmartSearchOption.pageNum = mPoiSearchOption.pageNum;
        }
        if (mCitySearchOption != null) {
            mCitySearchOption.pageNum = mPoiSearchOption.pageNum;
        }
        if (mBoundSearchOption != null) {
            mBoundSearchOption.pageNum = mPoiSearchOption.pageNum;
        }
        // Replaces the session listener, so later results from any path go to this listener.
        setOnPoiSearchListner(listener);
        // Passes false so the request is marked as a repeat rather than a next-page request.
        doSearch(mPoiSearchOption, type, false);
    }

    /**
     * 查询下一页数据，并设置结果监听
     * @param listener 结果监听
     */
    public void next(final CldOnPoiSearchResultListener listener) {
        // Advances only when the last response had POIs. After an empty page, calling next
        // re-requests the same page index instead of skipping further ahead.
        if (mPoiSearchOption == null) {
            throw new NullPointerException("please guarantee the field poiSearchOption not be null");
        }
        if (lastPageHasData) {// 上一页有数据才翻页
            mPoiSearchOption.pageNum = mPoiSearchOption.pageNum + 1;
        }
        if (mSmartSearchOption != null) {
            mSmartSearchOption.pageNum = mPoiSearchOption.pageNum;
        }
        if (mCitySearchOption != null) {
            mCitySearchOption.pageNum = mPoiSearchOption.pageNum;
        }
        if (mBoundSearchOption != null) {
            mBoundSearchOption.pageNum = mPoiSearchOption.pageNum;
        }
        // Set here and again inside doSearch, which marks the request as a next-page request.
        isNextPage = true;
        setOnPoiSearchListner(listener);
        doSearch(mPoiSearchOption, type);
    }
    
    /**
     * 获取当前分页参数，用于直接翻页器使用 
     */
    public int getPageCapacity() {
        // Throws before any search has run; the plugin listener calls this to fill in the result's
        // page capacity.
        if (mPoiSearchOption == null) {
            throw new NullPointerException("please guarantee in CldPoiSearch the field poiSearchOption not be null");
        }
        return mPoiSearchOption.pageCapacity;
    }
    
    // 插件接口
    private AbsPoiSearchPlugins.IPoiSearchListener pluginListenrer;
    /**
     * 设置搜索插件
     */
    public void setSearchPlugin(AbsPoiSearchPlugins plugins) {
        // The plugin listener is created once and kept even if the plugin is later replaced or
        // cleared; it fills the shared searchResult in place and reports pageNum plus one as the
        // result page.
        searchPlugins = plugins;
        if (searchPlugins != null && pluginListenrer == null) {
            pluginListenrer = new AbsPoiSearchPlugins.IPoiSearchListener() {
                
                @Override
                public void onGetPois(int error, final List<CldSearchSpec.CldPoiInfo> poiList, final int totalNum) {
                    if (error == 0 && poiList != null && poiList.size() > 0) {
                        searchResult.clear();
                        searchResult.pois.addAll(poiList);
                        searchResult.pageNum = pageNum + 1;
                        searchResult.totalCount = totalNum;
                        searchResult.pageCapacity = getPageCapacity();
                        CldToolKit.runOnMainThreadSync(new Runnable() {
                            @Override
                            public void run() {
                                if (poiSearchListner != null) {
                                    poiSearchListner.onGetPoiSearchResult(0, searchResult);
                                }
                            }

                        });
                    } else {
                        // An error or an empty list gives an empty result with error 0, not the
                        // plugin's error code.
                        returnNoData(0);
                    }
                }
            };
        }
    }
    
    /**
     * 设置是否加载(true:use plugin search; false:user default search)
     */
    public void setEnableSearchPlugin(boolean enable) {
        // Both this flag and a non-null plugin are needed before doSearch uses the plugin.
        enablePlugin = enable;
    }
}
