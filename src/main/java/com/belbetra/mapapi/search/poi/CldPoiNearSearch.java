/*
 * Runs nearby point-of-interest searches through an online API, the native offline engine, or an
 * optional plugin, and hands each page of results to the single listener held in poiSearchListner.
 * searchNearby reads the option's search pattern and page number and picks a source; for pattern
 * SEARCH_ONLINE_TO_OFFLINE it records that choice in mCurrentSearchType, so later pages stay on
 * the same source. Offline queries run on a background task, and the engine reports completion
 * with message 1034. searchFinish then copies the requested page out of the engine into the shared
 * searchResult and posts it to the main thread. Online results arrive through MyListener, which
 * can fall back to offline when the first page fails; next and previous move the option's pageNum
 * and run the search again.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.model.SearchType;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.api.AbsPoiNearSearchPlugins;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchAPI;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPOI;
import hmi.packages.HPPOISearchAPI.HPPOIDescription;
import hmi.packages.HPPOISearchAPI.HPPOIDetail;
import hmi.packages.HPSysEnv;

import java.util.List;

/**
 * poi周边搜索
 * 
 *
 */
public class CldPoiNearSearch {
    private HPSysEnv sysEnv = null;
    private HPPOISearchAPI pPOISearchApi = null;
    /**
     * Total hits for the current search, taken from the engine message or the online result's
     * count; isHaveMore and HMISearchRunnable use it as the upper bound.
     */
    private int totalCount = 0;
    private String keyword = "";
    /**
     * Source used for the current paging sequence; for SEARCH_ONLINE_TO_OFFLINE it is decided on
     * page 0 and reused for every later page.
     */
    private SearchType mCurrentSearchType = SearchType.ONLINE;
    /**
     * Shared result object: offline paths clear and refill it while holding its own lock, while a
     * successful online reply replaces it with the API's object.
     */
    private CldSearchResult searchResult = null;
    private CldOnPoiSearchResultListener poiSearchListner = null;
    /**
     * Copied from the option when a search starts, then raised by one after a non-empty page, so
     * once a page is delivered it holds the index of the next page.
     */
    private int pageNum = 0;
    private SearchPattern mSearchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
    private CldEngineMsgListener mEngineMsgListener = null;
    private CldPoiNearSearchOption mPoiNearbySearchOption = new CldPoiNearSearchOption();
    /**
     * True when the option carries filter key-values; this blocks MyListener's offline fallback
     * after a failed first page.
     */
    private boolean selectedFilterMenu = false;
    private CldPoiNearSearchAPI mCldPoiNearSearchAPI = CldPoiNearSearchAPI.newInstance();
    private MyListener myListener;
    private int start = 0;
    private int count = 0;
    /**
     * Set after a page with data; next() advances the option's page number only while this is
     * true.
     */
    private boolean lastPageHasData = false;
    private AbsPoiNearSearchPlugins searchPlugins = null ;
    private AbsPoiNearSearchPlugins.IPoiNearSearchListener pluginListenrer;
    /**
     * Searches go to the plugin only when this is true and a plugin has been set.
     */
    private boolean enablePlugin;
    
    public CldSearchResult getSearchResult() {
        return searchResult;
    }

    public CldPoiNearSearchOption getNearSearchOption() {
        return mPoiNearbySearchOption;
    }

    public SearchType getCurrentSearchType() {
        return mCurrentSearchType;
    }

    public CldOnPoiSearchResultListener getPoiSearchListner() {
        return poiSearchListner;
    }

    public void setOnPoiSearchListner(CldOnPoiSearchResultListener poiSearchListner) {
        this.poiSearchListner = poiSearchListner;
    }

    public static CldPoiNearSearch newInstance() {
        CldPoiNearSearch poiSearch = new CldPoiNearSearch();
        return poiSearch;
    }
    
    /**
     * Private, so instances come from newInstance; init wires the engine and online listeners at
     * construction.
     */
    private CldPoiNearSearch() {
        init();
    }

    /**
     * Writes the page number into the option, not into the internal pageNum counter that
     * getPageNum returns.
     */
    public void setPageNum(int pageNum) {
        if (mPoiNearbySearchOption != null) {
            mPoiNearbySearchOption.pageNum = pageNum;
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageNum() {
        return pageNum;
    }
    
    private boolean isNextPage = true;
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The sysEnv null check means the engine listener and online listener are registered once per
     * instance; destroy undoes this registration.
     */
    private void init() {
        if (searchResult == null) {
            searchResult = new CldSearchResult();
        }
        if (sysEnv == null) {
            sysEnv = CldNvBaseEnv.getHpSysEnv();
            pPOISearchApi = sysEnv.getPOISearchAPI();
            mEngineMsgListener = new CldEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
            myListener = new MyListener();
            mCldPoiNearSearchAPI.setPoiSearchListner(myListener);
        }
    }

    /**
     * Unregisters the engine listener and drops the native API, option and result references; init
     * is not run again afterwards, so the engine listener stays detached for this instance.
     */
    public void destroy() {
        sysEnv = null;
        pPOISearchApi = null;
        CldEngine.getInstance().removeEngineListener(mEngineMsgListener);
        mEngineMsgListener = null;
        myListener = null;
        mCldPoiNearSearchAPI.destroy();
        mPoiNearbySearchOption = null;
        searchResult = null;
    }

    /**
     * Resets paging state for a fresh search; searchNearby calls it whenever the option asks for
     * page 0.
     */
    private void clearData() {
        isNextPage = true;
        totalCount = 0;
        keyword = "";
        pageNum = 0;

    }

    /**
     * Convenience form that treats the request as forward paging.
     */
    public void searchNearby(CldPoiNearSearchOption option, int start, int count) {
        searchNearby(option, start, count, true);
    }

    /**
     * Main entry point: a null option is answered at once with an empty result and code 0, without
     * touching the engine.
     */
    public void searchNearby(CldPoiNearSearchOption mPoiNearbySearchOption, int start, int count,
            boolean isNextPage) {
        this.isNextPage = isNextPage;
        this.start = start;
        this.count = count;
        if (mPoiNearbySearchOption == null) {
            returnNoData(0);
            return;
        }
        this.mPoiNearbySearchOption = mPoiNearbySearchOption;
        mSearchPattern = mPoiNearbySearchOption.searchPattern;

        // Any filter key-value pair marks the search as filtered, which later turns off the
        // offline fallback in MyListener.
        if (this.mPoiNearbySearchOption.lstOfKv != null
                && this.mPoiNearbySearchOption.lstOfKv.size() > 0) {
            selectedFilterMenu = true;
        } else {
            selectedFilterMenu = false;
        }

        pageNum = mPoiNearbySearchOption.pageNum;
        // Page 0 starts a new sequence; clearData also empties keyword, which is set again from
        // the option on the next step.
        if (pageNum == 0) {
            clearData();
        }
        keyword = mPoiNearbySearchOption.keyword;
        CldLog.p("pageNum =" + pageNum);
        // The plugin path skips the pattern switch completely, so mCurrentSearchType is not
        // updated here.
        if(enablePlugin && searchPlugins != null) {
            searchPlugins.search(mPoiNearbySearchOption, pluginListenrer);
            return ;
        }
        switch (mSearchPattern) {
        case SEARCH_ONLINE:
            mCurrentSearchType = SearchType.ONLINE;
            mCldPoiNearSearchAPI.searchNearby(mPoiNearbySearchOption);
            break;
        case SEARCH_OFFLINE:
            mCurrentSearchType = SearchType.OFFLINE;
            searchOffline();
            break;
        case SEARCH_ONLINE_TO_OFFLINE:
            // Example: page 0 with no network and an offline map at the location gives OFFLINE; a
            // later page 1 then reuses OFFLINE even if the network has returned.
            if (pageNum == 0) {
                if (CldPhoneNet.isNetConnected()) {
                    mCurrentSearchType = SearchType.ONLINE;
                    mCldPoiNearSearchAPI.searchNearby(mPoiNearbySearchOption);
                } else {
                    // Coordinates are cast to long, which drops any fraction; with no location the
                    // point keeps its default values.
                    HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
                    
                    if (this.mPoiNearbySearchOption != null && this.mPoiNearbySearchOption.location != null) {
                        pt.x = (long) this.mPoiNearbySearchOption.location.longitude;
                        pt.y = (long) this.mPoiNearbySearchOption.location.latitude;
                    }

                    if (CldMapMgrUtil.isOfflineMapExist(pt, null)) {
                        mCurrentSearchType = SearchType.OFFLINE;
                        searchOffline();
                    } else {
                        mCurrentSearchType = SearchType.ONLINE;
                        mCldPoiNearSearchAPI.searchNearby(mPoiNearbySearchOption);
                    }
                }
            } else {
                // Pages after the first keep the source chosen on page 0 instead of checking the
                // network again.
                if (mCurrentSearchType == SearchType.OFFLINE) {
                    searchOffline();
                } else {
                    mCldPoiNearSearchAPI.searchNearby(mPoiNearbySearchOption);
                }
            }
            break;
        }
    }

    public void searchNearby(CldPoiNearSearchOption option) {

        searchNearby(option, 0, 0);
    }
    
    /**
     * Only starts the query; the offline results come back through engine message 1034, handled by
     * CldEngineMsgListener and searchFinish.
     */
    private synchronized void searchOffline() {
        if (enablePlugin && searchPlugins != null) {
            searchPlugins.searchOffline(mPoiNearbySearchOption, pluginListenrer);
        } else {
            CldTask.execute(new Runnable() {
                public void run() {
                    // Emptying the shared result under its lock keeps a still-running
                    // HMISearchRunnable from interleaving with the reset.
                    synchronized (searchResult) {
                        searchResult.clear();
                    }
                    // A search id of "0" marks the next results as offline for code that reads
                    // CldSearchUtils.searchId.
                    CldSearchUtils.searchId = "0";
                    mCurrentSearchType = SearchType.OFFLINE;
                    pageNum = mPoiNearbySearchOption.pageNum;
                    HPDefine.HPWPoint pt = new HPDefine.HPWPoint();

                    if (mPoiNearbySearchOption.location != null) {
                       pt.x = (long) mPoiNearbySearchOption.location.longitude;
                       pt.y = (long) mPoiNearbySearchOption.location.latitude;
                    }
                    // Prepares the native search API before each query.
                    pPOISearchApi.cleanResult(6);
                    pPOISearchApi.switchOnline(0);
                    // These two keywords use searchNearbyDS with an empty keyword; as everywhere
                    // in this method, a radius of -1 means the default of 10000.
                    if ("配货站".equals(mPoiNearbySearchOption.keyword) ||
                            "配货".equals(mPoiNearbySearchOption.keyword) ) {
                            pPOISearchApi.searchNearbyDS("", 0, pt,
                                     (mPoiNearbySearchOption.radius != -1) ? mPoiNearbySearchOption.radius : 10000);
                    } else {
                        String keywords = mPoiNearbySearchOption.keyword.trim();
                        // Several spellings of the port and dock keyword are normalized to a
                        // single category name before the category lookup.
                        if ("港口".equals(keywords)|| "码头".equals(keywords) 
                                || "港口 码头".equals(keywords)|| "港口码头".equals(keywords)) {
                            keywords = "港口、码头";
                        }
                        List<HPDefine.HPLongResult> categoryIdList = CldSearchUtils.getCategoryIdList(keywords);
                        // When the keyword maps to no category, the first broad category word it
                        // contains, checked in the order below, is used for the lookup instead.
                        if(categoryIdList.size() == 0&&  !TextUtils.isEmpty(keywords)) {
                            String replaceTypeword ="";
                            if (keywords.contains("美食")) {
                                replaceTypeword = "美食";
                            } else if (keywords.contains("酒店") || keywords.contains("住宿")) {
                                replaceTypeword = "酒店";
                            } else if (keywords.contains("娱乐")) {
                                replaceTypeword = "娱乐";
                            } else if (keywords.contains("出行")) {
                                replaceTypeword = "出行";
                            } else if (keywords.contains("购物")) {
                                replaceTypeword = "购物";
                            } else if (keywords.contains("生活")) {
                                replaceTypeword = "生活";
                            }
                            if(!TextUtils.isEmpty(replaceTypeword)) {
                                categoryIdList = CldSearchUtils.getCategoryIdList(replaceTypeword);
                                
                            }
                        }
                        // More than one category: the engine searches all category IDs at once
                        // with an empty keyword.
                        if (categoryIdList.size() > 1) {
                          pPOISearchApi.directSearchNearby(
                              categoryIdList
                                  .toArray(new HPDefine.HPLongResult[categoryIdList.size()]),
                              categoryIdList.toArray().length, "", 0, pt,
                              (mPoiNearbySearchOption.radius != -1) ? mPoiNearbySearchOption.radius
                                  : 10000);
                        } else {
                          // Exactly one category with a positive ID searches by type with an empty
                          // keyword; otherwise type stays null and the field keyword is used. This
                          // field keyword is the option keyword as given, not the trimmed or
                          // normalized copy.
                          HPPOISearchAPI.HPPSTypeInfo type = null;
                          String key = keyword;
                          if (categoryIdList.size() == 1 && categoryIdList.get(0) != null
                              && categoryIdList.get(0).getData() > 0) {
                            type = new HPPOISearchAPI.HPPSTypeInfo();
                            type.ID = categoryIdList.get(0).getData();
                            key = "";
                          }
                          pPOISearchApi.searchNearby(type, key, 0, pt,
                              (mPoiNearbySearchOption.radius != -1) ? mPoiNearbySearchOption.radius
                                  : 10000);
                    }
                    }
                }
            });
        }
    }

    /**
     * Runs the page copy on the caller's thread, usually the engine-message thread, rather than on
     * a new thread.
     */
    public synchronized void getLoadData(int start, int end) {
        HMISearchRunnable task = new HMISearchRunnable(start, end);
        if (task != null) {
            task.run();
        }
    }

    /**
     * Example: totalCount 25 and pageCapacity 10 give true at pageNum 2 (20 < 25) and false at
     * pageNum 3 (30 >= 25); a total of zero always gives false.
     */
    public boolean isHaveMore() {
        int pageCapacity = mPoiNearbySearchOption.pageCapacity;
        if (totalCount <= 0 || (totalCount > 0 && pageNum * pageCapacity >= totalCount)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called when the engine finishes an offline search; total is the hit count and downloadNum is
     * only logged.
     */
    public void searchFinish(int total, int downloadNum) {
        setTotalCount(total);
       
        CldLog.p("周边搜索搜索结果已下载的总数  downLoadNum" + downloadNum);
        CldLog.p("周边搜索搜索结果已下载的总数  end" + (downloadNum - 1));
        int pageCapacity = mPoiNearbySearchOption.pageCapacity;

        // Requests the half-open range for the current page, e.g. pageNum 1 and capacity 10 copy
        // items 10 to 19.
        if (total > 0) {
            getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
        } else {
            // With no hits, the empty result is delivered directly on the calling thread, not
            // posted to the main thread.
            synchronized (searchResult) {
                searchResult.clear();
            }

            if (poiSearchListner != null) {
                poiSearchListner.onGetPoiSearchResult(0, searchResult);
            }
        }
    }

    /**
     * Bridges native engine messages to this search; only message 1034 is handled, and its resId
     * argument carries the total hit count.
     */
    private class CldEngineMsgListener implements ICldEngineMsgListener {

        // 1034: 引擎周边搜索返回结果的消息
        @Override
        public void onMessageReceive(int msgId, int resId, int downLoadNum) {
            if (1034 == msgId) {
                CldLog.p("周边搜索返回结果  total:" + resId + ", download:" + downLoadNum);
                searchFinish(resId, downLoadNum);
            }
        }

        public boolean isNeedHandle(int msgId) {
            if (1034 == msgId) {
                return true;
            }
            return false;
        }

    }

    // 加载脱机数据
    protected class HMISearchRunnable implements Runnable {

        private int start;
        private int end;

        public HMISearchRunnable(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void run() {
            synchronized (searchResult) {
                searchResult.clear();
                searchResult.isOnlineData = false;
                CldLog.p("HMISearchRunnable  start" + start);
                CldLog.p("HMISearchRunnable  end" + end);
                int maxCount = (totalCount >= end) ? end : totalCount;
                for (int i = start; i < maxCount; i++) {
                    HPPOIDescription poiDescription = new HPPOIDescription();
                    HPPOI poi = new HPPOI();
                    pPOISearchApi.getNARItem(i, 1, poi, poiDescription);
                    HPPOIDetail poiDetail = new HPPOIDetail();
                    pPOISearchApi.getDetailData(null, i, poiDetail, null);
                    // Items with an empty name are skipped, so the page can hold fewer entries
                    // than the range it covers.
                    if (!TextUtils.isEmpty(poi.Name)) {
                        CldPoiInfo cldPoiInfo = CldBeanUtil.convertHppoi2PoiInfo(sysEnv, poi,
                                poiDescription, poiDetail, false, mPoiNearbySearchOption.location);
                        searchResult.pois.add(cldPoiInfo);
                    }
                }

                if (mPoiNearbySearchOption != null) {
                    searchResult.setCurrentPageNum(mPoiNearbySearchOption.pageNum);
                    searchResult.setCurrentPageCapacity(mPoiNearbySearchOption.pageCapacity);
                }

                // The page counter advances only when something was added, so an empty page leaves
                // pageNum unchanged.
                if (searchResult.pois.size() > 0
                        || (searchResult.busLineResult != null
                                && searchResult.busLineResult.buslines != null && searchResult.busLineResult.buslines
                                .size() > 0)) {
                    pageNum += 1;
                }
                searchResult.totalCount = totalCount;
                searchResult.count = searchResult.pois.size();
                // Set true even for an empty page, unlike the online path, so next() will still
                // advance the option's page number.
                lastPageHasData = true;
            }
            // The listener is called later on the main thread; keyword is attached there, just
            // before the callback.
            CldToolKit.runOnMainThreadAsync(new Runnable() {
                @Override
                public void run() {
                    if (poiSearchListner != null) {
                        searchResult.keyword = keyword;
                        poiSearchListner.onGetPoiSearchResult(0, searchResult);
                    }
                }
            });
            CldLog.p("HMISearchRunnable  搜索结束");
        }

   }
    


/**
 * Receives online replies: a successful reply becomes the shared result, while a failure may start
 * the offline fallback.
 */
private class MyListener implements CldOnPoiSearchResultListener {
        public void onGetPoiSearchResult(int Code, CldSearchResult result) {
            if (Code == 0 && result != null) {
                if (result instanceof CldSearchResult) {
                    searchResult = result;
                    searchResult.isOnlineData = true;
                    // For online data, totalCount is the result's count field.
                    totalCount = searchResult.count;
                    CldSearchUtils.searchId = searchResult.search_id;
                    if (searchResult.pois != null && searchResult.pois.size() > 0) {
                        // The counter becomes the requested page plus one only when the page has
                        // POIs, e.g. requested page 2 with data gives pageNum 3.
                        pageNum = mPoiNearbySearchOption.pageNum + 1;
                        lastPageHasData = true;
                    } else {
                        lastPageHasData = false;
                    }
                    searchResult.pageNum = pageNum;
                    // 计算子POI到搜索中心点的距离
                    if (searchResult.resultType == ProtSearch.SearchResultType.RESULT_SEARCH
                            && searchResult.pois != null && searchResult.pois.size() > 0) {
                        if (mPoiNearbySearchOption == null
                                || mPoiNearbySearchOption.location == null) {
                            ;
                        } else {
                            for (CldPoiInfo poi : searchResult.pois) {
                                if (poi != null && poi.subPois != null && poi.subPois.pois != null) {
                                    for (CldPoiInfo poiInfo : poi.subPois.pois) {
                                        if (poiInfo != null && poiInfo.location != null) {
                                            poiInfo.distance = (int) CldSearchUtils.getDistances(
                                                    (int) poiInfo.location.longitude,
                                                    (int) poiInfo.location.latitude,
                                                    (int) mPoiNearbySearchOption.location.longitude,
                                                    (int) mPoiNearbySearchOption.location.latitude);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    searchResult.keyword = keyword;
                    searchResult.pageNum = pageNum;
                    if (poiSearchListner != null) {
                        poiSearchListner.onGetPoiSearchResult(Code, searchResult);
                    }
                } else {
                    if (poiSearchListner != null) {
                        CldSearchResult searchResult = new CldSearchResult();
                        searchResult.keyword = keyword;
                        CldPoiNearSearch.this.searchResult.pageNum = pageNum;
                        poiSearchListner.onGetPoiSearchResult(-1, null);
                    }
                }
            } else {
                // Offline fallback requires all of these: pattern SEARCH_ONLINE_TO_OFFLINE, first
                // page, no filters, a known location and an offline map covering it; in every
                // other case the listener gets an empty result with the online error code.
                if (mPoiNearbySearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE
                        && pageNum == 0 && !selectedFilterMenu) {
                    HPDefine.HPWPoint pt = null;
                    if (mPoiNearbySearchOption.location != null) {
                        pt = new HPDefine.HPWPoint();
                        pt.x = (long) mPoiNearbySearchOption.location.longitude;
                        pt.y = (long) mPoiNearbySearchOption.location.latitude;
                    }
                    if (pt != null) {
                        boolean isExist = CldMapMgrUtil.isOfflineMapExist(pt, null);
                        if (isExist) {
                            searchOffline();
                        } else {
                            returnNoData(Code);
                        }
                    } else {
                        returnNoData(Code);
                    }

                } else {
                    returnNoData(Code);
                }
            }
        }
 }
    /**
     * Sends an empty result carrying the current keyword and page counter, through
     * CldToolKit.runOnMainThreadSync, with the given code.
     */
    private void returnNoData(final int Code) {
        CldToolKit.runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                if (poiSearchListner != null) {
                    CldSearchResult searchResult = new CldSearchResult();
                    searchResult.keyword = keyword;
                    searchResult.pageNum = pageNum;
                    poiSearchListner.onGetPoiSearchResult(Code, searchResult);
                }
            }
        });

    }
    /**
     * After a page without data the option's page number is not raised, so the same page is
     * requested again; for example, an empty online page 2 leads to another request for page 2.
     */
    public void next(CldOnPoiSearchResultListener poiSearchListener) {
        if (mPoiNearbySearchOption == null) {
            throw new NullPointerException(
                    "please guarantee the field poiNearbySearchOption not be null");
        }
        if(lastPageHasData) {
            mPoiNearbySearchOption.pageNum += 1;
        }
        isNextPage = true;
        setOnPoiSearchListner(poiSearchListener);
        searchNearby(mPoiNearbySearchOption);
    }

    /**
     * Throws when the option is already on page 0; otherwise it asks for the page before and
     * passes false for isNextPage.
     */
    public void previous(CldOnPoiSearchResultListener poiSearchListener) {
        if (mPoiNearbySearchOption == null) {
            throw new NullPointerException(
                    "please guarantee the field poiNearbySearchOption not be null");
        }
        if(mPoiNearbySearchOption.pageNum  <1) {
            throw new IllegalArgumentException("current page number is already 0 (the first page),please check");
        }
        mPoiNearbySearchOption.pageNum -= 1;
        setOnPoiSearchListner(poiSearchListener);
        searchNearby(mPoiNearbySearchOption, 0, 0,false);
    }
    
    /**
     * Throws rather than returning a default when the option has been cleared, for example after
     * destroy.
     */
    public int getPageCapacity() {
        int pageCapacity ;
        if (mPoiNearbySearchOption == null) {
            throw new NullPointerException(
                "please guarantee in CldPoiNearSearch the field poiNearbySearchOption not be null");
        }
        pageCapacity = mPoiNearbySearchOption.pageCapacity;
        return pageCapacity;
    }
    
    /**
     * The plugin listener is created the first time a plugin is set and reused afterwards, even if
     * the plugin is replaced.
     */
    public void setSearchPlugin(AbsPoiNearSearchPlugins plugin){
        searchPlugins = plugin;
        if(searchPlugins != null && pluginListenrer == null) {
            pluginListenrer = new AbsPoiNearSearchPlugins.IPoiNearSearchListener() {
                
                @Override
                public void onGetPois(int errcode, List<CldPoiInfo> pois, final int total) {
                    // A non-empty page fills the shared result and reports page pageNum + 1
                    // without changing the pageNum field itself. An error or an empty list both
                    // produce an empty result with code 0.
                    if(errcode ==0 && pois  != null && pois.size() >0) {
                        searchResult.clear();;
                        searchResult.pois.addAll(pois);
                        searchResult.pageNum = pageNum + 1;
                        searchResult.totalCount = total ;
                        searchResult.pageCapacity  = getPageCapacity();
                        CldToolKit.runOnMainThreadSync(new Runnable() {
                            @Override
                            public void run() {
                                if (poiSearchListner != null) {
                                    poiSearchListner.onGetPoiSearchResult(0, searchResult);
                                }
                            }
                        });
                        
                    } else {
                        returnNoData(0);
                    }
                }
            };
        }
    }

    /**
     * Takes effect on the next searchNearby or searchOffline call; setSearchPlugin must also have
     * supplied a plugin.
     */
    public void setEnableSearchPlugin(boolean enabled) {
        enablePlugin = enabled;
    }

}
