/*
 * Runs nearby POI searches against the offline engine reached through HPSysEnv, using one
 * process-wide instance created on the first getInstance. search stores the option and the
 * listener, then on a CldTask worker either starts a fresh engine search for page 0 or reads a
 * later page from results the engine already holds. A fresh search completes asynchronously: the
 * engine sends message 1034 to the listener registered in the constructor, which calls
 * searchFinish, and searchFinish loads the requested page through HMISearchRunnable. Pages are
 * written into one shared searchResult under its own lock and delivered to the caller's listener
 * on the main thread, so every delivery reuses, and first clears, the same object.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.List;

/**
 * 
 * 周边搜索
 * 
 * 
 */
public class CldOfflinePoiNearSearch {

    /**
     * One result object serves every page and every search; it is also the lock that serializes
     * the worker, the engine callback and page loading.
     */
    private CldSearchResult searchResult = null;
    private CldPoiNearSearchOption mPoiNearbySearchOption = null;
    /**
     * Page being served. It is set from the option at the start of each worker run, read by
     * searchFinish when the engine reports, and advanced after a non-empty page.
     */
    private int pageNum = 0;

    private static CldOfflinePoiNearSearch mOfflinePoiNearSearch = null;
    private HPSysEnv sysEnv = null;
    private HPPOISearchAPI pPOISearchApi = null;
    private CldEngineMsgListener mEngineMsgListener = null;

    /**
     * Total last reported by the engine; it caps the indices HMISearchRunnable reads.
     */
    private int totalCount = 0;
    private CldOnPoiSearchResultListener poiSearchListner = null;
    /**
     * Untrimmed keyword of the current option; the worker's plain text search sends this field,
     * not the normalized key.
     */
    private String key = "";

    private CldOfflinePoiNearSearch() {
        sysEnv = CldNvBaseEnv.getHpSysEnv();
        pPOISearchApi = sysEnv.getPOISearchAPI();
        mEngineMsgListener = new CldEngineMsgListener();
        // Registering here routes engine message 1034 to searchFinish for as long as this instance
        // lives.
        CldEngine.getInstance().registEngineListener(mEngineMsgListener);
    }

    /**
     * 获取单例检索实例
     */
    public static CldOfflinePoiNearSearch getInstance() {
        if (mOfflinePoiNearSearch == null) {
            mOfflinePoiNearSearch = new CldOfflinePoiNearSearch();
        }
        return mOfflinePoiNearSearch;
    }

    /**
     * 发起周边
     * 
     * @param option
     *            搜索条件
     * @param resultListner
     *            搜索结果回调
     */
    public void search(CldPoiNearSearchOption option, CldOnPoiSearchResultListener resultListner) {
        // The result is created lazily, then cleared, so a listener still holding the previous
        // delivery sees it emptied.
        if(searchResult == null){
            searchResult = new CldSearchResult();
        }
        searchResult.clear();
        this.mPoiNearbySearchOption = option;
        // A null option is replaced by a default CldPoiNearSearchOption, so the worker never
        // dereferences a null option.
        if(mPoiNearbySearchOption == null){
            this.mPoiNearbySearchOption = new CldPoiNearSearchOption();
        }
        key = mPoiNearbySearchOption.keyword;
        poiSearchListner = resultListner;

        // The engine calls run on a worker thread; the listener is called later on the main
        // thread, from HMISearchRunnable or from searchFinish.
        CldTask.execute(new Runnable() {
            public void run() {
                synchronized (searchResult) {
                    CldSearchUtils.searchId = "0";
                    int pageCapacity = mPoiNearbySearchOption.pageCapacity;
                    pageNum = mPoiNearbySearchOption.pageNum;
                    searchResult.clear();
                    // Engine positions use its own coordinates, so the location is converted first
                    // and then truncated to whole units for HPWPoint.
                    LatLng target = SDKInitializer.CoordinateConvert.latLng2Cld(mPoiNearbySearchOption.location);
                    HPDefine.HPWPoint nSearchPosition = new HPDefine.HPWPoint();
                    nSearchPosition.x = (long) target.longitude;
                    nSearchPosition.y = (long) target.latitude;
                    // Only page 0 starts an engine search; any later page is read by index from
                    // the engine's stored results, with no new search.
                    if (pageNum == 0) { 
                        // 清除保存的搜索结果
                        pPOISearchApi.cleanResult(6);
                        pPOISearchApi.switchOnline(0);
                        // Freight-station keywords skip category matching and use searchNearbyDS.
                        // In every branch a radius of -1 is sent as 10000.
                        if ("配货站".equals(mPoiNearbySearchOption.keyword)
                                || "配货".equals(mPoiNearbySearchOption.keyword)) {
                            pPOISearchApi.searchNearbyDS("", 0, nSearchPosition, mPoiNearbySearchOption.radius == -1 ? 10000
                                    : mPoiNearbySearchOption.radius);
                        } else {
                            String searchKey = mPoiNearbySearchOption.keyword.trim();
                            // These port and dock spellings are folded into one keyword before the
                            // category lookup.
                            if("港口".equals(searchKey) || "码头".equals(searchKey) 
                                    || "港口 码头".equals(searchKey) || "港口码头".equals(searchKey)){
                                searchKey = "港口、码头";
                            }
                            List<HPDefine.HPLongResult> categoryIdList = CldSearchUtils.getCategoryIdList(searchKey);
                            // When the keyword maps to no category, a broader category word
                            // contained in it is tried, in this order. For example, a keyword
                            // containing both 美食 and 酒店 resolves to 美食.
                            if (categoryIdList.size() == 0 && !TextUtils.isEmpty(searchKey)) {
                                String key = "";
                                if (searchKey.contains("美食")) {
                                    key = "美食";
                                } else if (searchKey.contains("酒店") || searchKey.contains("住宿")) {
                                    key = "酒店";
                                } else if (searchKey.contains("娱乐")) {
                                    key = "娱乐";
                                } else if (searchKey.contains("出行")) {
                                    key = "出行";
                                } else if (searchKey.contains("购物")) {
                                    key = "购物";
                                } else if (searchKey.contains("生活")) {
                                    key = "生活";
                                }
                                if(!TextUtils.isEmpty(key)){
                                   categoryIdList = CldSearchUtils.getCategoryIdList(key);
                                }
                            }
                            // With several categories, the search uses all their ids and no text.
                            if(categoryIdList.size() > 1){
                                HPDefine.HPLongResult[] nCatentry = categoryIdList.toArray(new HPDefine.HPLongResult[categoryIdList.size()]);
                                pPOISearchApi.directSearchNearby(nCatentry, categoryIdList.toArray().length, "", 0,
                                        nSearchPosition, mPoiNearbySearchOption.radius == -1 ? 10000 : mPoiNearbySearchOption.radius);
                            }else{
                                HPPOISearchAPI.HPPSTypeInfo psType = null; 
                                String value = key;
                                // With exactly one category whose id is positive, the search uses
                                // that type and empty text. Otherwise it uses no type and the raw
                                // keyword in value.
                                if(categoryIdList.size() == 1 &&  categoryIdList.get(0) != null && categoryIdList.get(0).getData() > 0){
                                    psType = new HPPOISearchAPI.HPPSTypeInfo();
                                    psType.ID = categoryIdList.get(0).getData();
                                    value = "";
                                }
                                pPOISearchApi.searchNearby(psType,value, 0,
                                        nSearchPosition, mPoiNearbySearchOption.radius == -1 ? 10000 : mPoiNearbySearchOption.radius);
                            }
                        }

                    } else {
                        // For example, pageNum 2 with pageCapacity 10 reads items 20 to 29,
                        // subject to the totalCount cap.
                        getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
                    }
                }

            }
        });

    }

    /**
     * 根据条件处理查询的结果
     * 
     * @param start
     * @param end
     */
    private void getLoadData(int start, int end) {
        // Runs synchronously on the calling thread. The caller already holds the searchResult
        // lock, and Java monitors are reentrant, so the nested synchronized block in run does not
        // block.
        HMISearchRunnable runnable = new HMISearchRunnable(start, end);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Called from the engine listener once a fresh search completes. A positive total loads the
     * page that the worker's pageNum points to. A total of 0 delivers the cleared result with code
     * 0.
     */
    private void searchFinish(int total, int downLoadNum) {
        synchronized (searchResult) {
            totalCount = total;
            CldLog.p("周边搜索搜索结果已下载的总数  downLoadNum" + downLoadNum);
            CldLog.p("周边搜索搜索结果已下载的总数  end" + (downLoadNum - 1));
            int pageCapacity = mPoiNearbySearchOption.pageCapacity;
            if (total > 0) {
                getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
            } else {
                CldToolKit.runOnMainThreadSync(new Runnable() {
                    @Override
                    public void run() {
                        searchResult.clear();
                        if (poiSearchListner != null) {
                            poiSearchListner.onGetPoiSearchResult(0, searchResult);
                        }
                    }
                });
            }
        }
    }


    private class CldEngineMsgListener implements ICldEngineMsgListener {

        @Override
        public void onMessageReceive(int msgWhat, int total, int downLoadNum) {
            // Only message 1034 is acted on, which matches isNeedHandle.
            if (1034 == msgWhat) {

                CldLog.p("周边搜索返回结果  total:" + total + ", download:" + downLoadNum);
                searchFinish(total, downLoadNum);

            }
        }

        @Override
        public boolean isNeedHandle(int msgWhat) {
            return 1034 == msgWhat;
        }

    }


    /**
     * 周边搜索处理runnable
     */
    protected class HMISearchRunnable implements Runnable {

        private int start;
        private int end;

        public HMISearchRunnable(int szStart, int szEnd) {
            this.start = szStart;
            this.end = szEnd;
        }

        @Override
        public void run() {
            synchronized (searchResult) {
                searchResult.clear();
                CldLog.p("HMISearchRunnable  start" + start);
                CldLog.p("HMISearchRunnable  end" + end);
                // Reads are clamped to totalCount. With start 20, end 30 and totalCount 25, items
                // 20 to 24 are read. When start is at or past totalCount, nothing is read and an
                // empty page is still delivered.
                int endCount = (totalCount >= end) ? end : totalCount;
                for (int i = start; i < endCount; i++) {
                    HPPOISearchAPI.HPPOI poi = new HPPOISearchAPI.HPPOI();
                    HPPOISearchAPI.HPPOIDescription description = new HPPOISearchAPI.HPPOIDescription();
                    pPOISearchApi.getNARItem(i, 1, poi, description);
                    HPPOISearchAPI.HPPOIDetail detail = new HPPOISearchAPI.HPPOIDetail();
                    pPOISearchApi.getDetailData(null, i, detail, null);
                    // Items with an empty name are skipped, so count can be lower than the number
                    // of indices read.
                    if (!TextUtils.isEmpty(poi.Name)) {
                        searchResult.pois.add(CldBeanUtil.convertHppoi2PoiInfo(sysEnv, poi, description,
                                detail, false));
                    }
                }
                if (mPoiNearbySearchOption != null) {
                    searchResult.setCurrentPageNum(mPoiNearbySearchOption.pageNum);
                    searchResult.setCurrentPageCapacity(mPoiNearbySearchOption.pageCapacity);
                }

                // pageNum advances only when this page produced POIs or bus lines.
                if (searchResult.pois.size() > 0 || (searchResult.busLineResult != null && searchResult.busLineResult.buslines != null && searchResult.busLineResult.buslines.size() > 0)
                        ) {
                    pageNum++;
                }
                // totalCount is the engine's total for the whole search, while count is the size
                // of this page only.
                searchResult.totalCount = totalCount;
                searchResult.count = searchResult.pois.size();
                searchResult.errorMsg = "";
                // Delivered on the main thread while the lock is still held, so the worker cannot
                // refill the same searchResult before the listener has read it.
                CldToolKit.runOnMainThreadSync(new Runnable() {
                    @Override
                    public void run() {
                        if (poiSearchListner != null) {
                            poiSearchListner.onGetPoiSearchResult(0, searchResult);
                        }
                    }
                });

                CldLog.p("HMISearchRunnable  搜索结束");
            }
        }

    }
}
