/*
 * Coordinates along-route POI searches that run either online through CldJourneySearchAPI or
 * offline through the navigation engine's HPPOISearchAPI, and delivers each page to one
 * CldOnPoiSearchResultListener. searchJourney chooses the path from mSearchPattern: page 0 always
 * goes online first, and an online failure on page 0 makes MyListener fall back to offline. An
 * offline page 0 starts an engine search whose completion arrives as engine message 1037, which
 * leads to searchFinish; that call and later offline pages read items by index through
 * HMISearchRunnable. next and previous refresh the route shape points and adjust the page number
 * before searching, and both paths update the shared pageNum and lastPageHasData.
 */
package com.belbetra.mapapi.search.journey;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.model.SearchType;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.api.CldJourneySearchAPI;
import com.belbetra.mapapi.search.app.api.CldJourneySearchOption;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldJourneySearch {
    /**
     * Fetched once in init. Its non-null value marks that the engine listener and the online
     * listener are already registered, and destroy nulls it again.
     */
    private HPSysEnv sysEnv = null;

    private HPPOISearchAPI pPOISearchApi = null;

    private MyListener myListener;

    private int totalCount = 0;
    private String key = "";
    /**
     * Path taken by the current search. In online-to-offline mode, later pages follow whichever
     * path page 0 ended on.
     */
    private SearchType mCurrentSearchType = SearchType.ONLINE;

    /**
     * Reused result object for offline pages, and also the lock that searchFinish and
     * HMISearchRunnable hold, so it has to stay non-null while offline work is pending.
     */
    private CldSearchResult searchResult = null;
    private CldOnPoiSearchResultListener poiSearchListner = null;

    private int pageNum = 0;
    /**
     * Not reassigned in this class, so searchJourney always takes the online-to-offline branch.
     */
    private SearchPattern mSearchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
    private CldEngineMsgListener mEngineMsgListener = null;
    private CldJourneySearchOption mPoijourneySearchOption = new CldJourneySearchOption();
    private CldJourneySearchAPI mCldJourneySearchAPI = CldJourneySearchAPI.newInstance();
    /**
     * Set when the last delivered page held data. next only advances the option's page number when
     * this is true, so an empty page is requested again under the same number.
     */
    private boolean lastPageHasData = false;
    private boolean isNextPage = true;

    private CldJourneySearch() {
        init();
    }

    /**
     * 当调用{@link CldJourneySearch#searchJourney(CldJourneySearchOption)}方法后， 该方法传递的的监听器会在
     * 查询结束后被调用<br>
     *
     * @param listener
     */
    public void setOnPoiSearchListner(CldOnPoiSearchResultListener listener) {
        this.poiSearchListner = listener;
    }

    public static CldJourneySearch newInstance() {
        return new CldJourneySearch();
    }

    /**
     * 获得搜索结果总数
     *
     * @return
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 获取当前页号
     *
     * @return
     */
    public int getPageNum() {
        return pageNum;
    }
    /**
     * 设置搜索结果总个数
     *
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 初始化
     */
    private void init() {
        if (searchResult == null) {
            searchResult = new CldSearchResult();
        }
        // The null check keeps a second init from registering the engine listener twice.
        if (sysEnv == null) {
            sysEnv = CldNvBaseEnv.getHpSysEnv();
            pPOISearchApi = sysEnv.getPOISearchAPI();
            // 监听搜索状态
            mEngineMsgListener = new CldEngineMsgListener();
            // The engine reports offline search completion through this listener, which forwards
            // messages of type 1037 to searchFinish.
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
            myListener = new MyListener();
            // Online replies come back through MyListener, which may switch the search to offline.
            mCldJourneySearchAPI.setOnPoiSearchListner(myListener);
        }
    }

    /**
     * 释放所有变量
     */
    public void destroy() {
        sysEnv = null;
        pPOISearchApi = null;

        // The listener is unregistered before its reference is dropped, so the engine stops
        // delivering 1037 messages to this object.
        CldEngine.getInstance().removeEngineListener(mEngineMsgListener);
        mEngineMsgListener = null;
        myListener = null;
        mCldJourneySearchAPI.destroy();
        searchResult = null;
        mPoijourneySearchOption = null;
    }

    /**
     * 搜索前清空数据
     */
    private void clearData() {
    	isNextPage = true;
        totalCount = 0;
        key = "";
        pageNum = 0;
    }

    public void searchJourney(CldJourneySearchOption poijourneySearchOption) {
    	searchJourney(poijourneySearchOption, true);
    }
    
    /**
     * 发起路线上poi搜索
     *
     * <p>
     * </p>
     * 得到搜索结果后会在{@link CldOnPoiSearchResultListener}的
     * {@link CldOnPoiSearchResultListener#onGetPoiSearchResult(int, CldSearchResult)}
     * 方法中返回
     *
     * @param poijourneySearchOption 路线上poi搜索参数类
     */
    public void searchJourney(CldJourneySearchOption poijourneySearchOption, boolean isNextPage) {
    	this.isNextPage = isNextPage;
        this.mPoijourneySearchOption = poijourneySearchOption;
        pageNum = poijourneySearchOption.pageNum;
        // Page 0 starts a new search. clearData also forces isNextPage back to true, overriding
        // the argument just stored.
        if (pageNum == 0) {
            clearData();
        }
        // Assigned after clearData, which blanks it. Offline search falls back to this raw key
        // when no category matches.
        key = poijourneySearchOption.keyword;
       CldLog.p("pageNum =" + pageNum);
        switch (mSearchPattern) {
            case SEARCH_ONLINE:
                mCurrentSearchType = SearchType.ONLINE;
                mCldJourneySearchAPI.searchJourney(poijourneySearchOption);
                break;
            case SEARCH_OFFLINE:
                mCurrentSearchType = SearchType.OFFLINE;
                searchOffline();
                break;
            case SEARCH_ONLINE_TO_OFFLINE:
                // 第0页必须走在线搜索
                if ((pageNum == 0)) {
                    mCurrentSearchType = SearchType.ONLINE;
                    mCldJourneySearchAPI.searchJourney(poijourneySearchOption);
                } else {
                    // 第0页之外的搜索可以继续走离线搜索
                    if (mCurrentSearchType == SearchType.OFFLINE) {
                        // mCurrentSearchType keeps the path page 0 ended on. For example, after
                        // MyListener fell back to OFFLINE, page 1 is read from the engine's local
                        // result list.
                        searchOffline();
                    } else {
                        mCldJourneySearchAPI.searchJourney(poijourneySearchOption);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 离线路线上POI搜索
     */
    private void searchOffline() {
        // Runs on a CldTask worker, so searchJourney returns before any engine call is made.
        CldTask.execute(new Runnable(){

            @Override
            public void run() {
                // A destroy() before this task runs has released the option and the engine API.
                if (mPoijourneySearchOption == null) {
                    return;
                }
                // Reloaded from the option because next or previous may have changed it after this
                // task was queued.
                pageNum = mPoijourneySearchOption.pageNum;
                if (pageNum == 0) {
                    // Page 0 clears the earlier engine results and switches to the offline mode
                    // before searching. The items are fetched only when the engine reports
                    // completion through message 1037.
                    pPOISearchApi.cleanResult(7);
                    pPOISearchApi.switchOnline(0);
                    
                    // 判断搜索的内容是否为 “配货站”
                    if ("配货站".equals(mPoijourneySearchOption.keyword) || "配货".equals(mPoijourneySearchOption.keyword)) {
                        // These two keywords use the dedicated searchAlongRouteDS call with an
                        // empty keyword and skip the category lookup entirely.
                        pPOISearchApi.searchAlongRouteDS("", 0, mPoijourneySearchOption.radius, mPoijourneySearchOption.offLineRouteLength);
                    } else {
                        String keyword = mPoijourneySearchOption.keyword.trim();
                        // The variants listed here are folded into one form before the category
                        // lookup below.
                        if ("港口".equals(keyword) || "码头".equals(keyword) || "港口 码头".equals(keyword) || "港口码头".equals(keyword)) {
                        	keyword = "港口、码头";
                        }
                        List<HPDefine.HPLongResult> lstCatids = new ArrayList<HPDefine.HPLongResult>();
                        // For the two keywords named here, each non-null entry of lstOfCatgory is
                        // looked up as a category name. When the keyword is the fuel one and an
                        // entry finds nothing, the lookup is retried with the entry plus that
                        // keyword.
                        if (("加油站".equals(keyword) || "atm".equals(keyword.toLowerCase())) && mPoijourneySearchOption.lstOfCatgory != null &&
                        		mPoijourneySearchOption.lstOfCatgory.size() > 0) {
                        	lstCatids.clear();
                        	for (String cat : mPoijourneySearchOption.lstOfCatgory) {
                        		if (cat == null) {
                        			continue;
                        		}
                        		List<HPDefine.HPLongResult> lst = CldSearchUtils.getCategoryIdList(cat);
                            	if (lst != null && lst.size() > 0) {
                            		lstCatids.addAll(lst);
                            	} else if ("加油站".equals(keyword)) {
                            		lst = CldSearchUtils.getCategoryIdList(cat + "加油站");
                            		if (lst != null && lst.size() > 0) {
                            			lstCatids.addAll(lst);
                            		}
                            	}
                        	}
                        }
                        // When the list produced no ids, the keyword itself is looked up as a
                        // category name.
                        if (lstCatids.size() == 0) {
                        	lstCatids = CldSearchUtils.getCategoryIdList(keyword);
                        }
                        // Two keywords get one more attempt under an alternative category name
                        // when the direct lookup found nothing.
                        if (lstCatids.size() == 0) {
                            if ("餐饮".equals(keyword)) {
                            	lstCatids = CldSearchUtils.getCategoryIdList("美食");
                            } else if ("住宿".equals(keyword)) {
                            	lstCatids = CldSearchUtils.getCategoryIdList("酒店");
                            } 
                        }
                        // With more than one id, the search runs over the whole id array. With one
                        // positive id, it is a typed search with an empty keyword. Otherwise, the
                        // untrimmed key is sent as a text keyword.
                        if (lstCatids.size() > 1) {
                        	HPDefine.HPLongResult[] catids = lstCatids.toArray(new HPDefine.HPLongResult[lstCatids.size()]);
                            pPOISearchApi.directSearchAlongRoute(catids, lstCatids.toArray().length,
                                    "", 0, mPoijourneySearchOption.radius,
                                    mPoijourneySearchOption.offLineRouteLength);
                        } else if (lstCatids.size() <= 1) {
                            String keyword2 = "";
                            HPPOISearchAPI.HPPSTypeInfo ptypeInfo = null;
                            if (lstCatids.size() == 1) {
                                if (lstCatids.get(0) != null && lstCatids.get(0).getData() > 0) {
                                    ptypeInfo = new HPPOISearchAPI.HPPSTypeInfo();
                                    ptypeInfo.ID = lstCatids.get(0).getData();
                                } else {
                                    keyword2 = key;
                                }
                            } else {
                                keyword2 = key;
                            }
                            pPOISearchApi.searchAlongRoute(ptypeInfo, keyword2, 0, mPoijourneySearchOption.radius,
                                    mPoijourneySearchOption.offLineRouteLength);
                        }
                    }
                    
                } else {
                    int pageCapacity = mPoijourneySearchOption.pageCapacity;
                    // Later offline pages read straight from the engine's stored results. For
                    // example, page 2 with capacity 10 asks for indices 20 up to 30, and
                    // HMISearchRunnable clips that range to the total.
                    getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
                }
            }
        });
    }


    public void getLoadData(int start, int end) {
        // The runnable is run directly on the calling thread, not handed to a new thread, so the
        // caller waits while the items are read.
        HMISearchRunnable run = new HMISearchRunnable(start, end);
        if (run != null) {
            run.run(); //可能会阻塞
        }
    }

    /**
     * 判断当前是否含有下一页
     *
     * @return
     */
    public boolean isHaveMore() {
        final int pageCapacity = mPoijourneySearchOption.pageCapacity;
        // pageNum has already been moved past a delivered page that had data, so this compares the
        // next page's start with the total. For example, after page 0 with capacity 10, pageNum is
        // 1 and 10 < 25 means there is more.
        return !(!(totalCount > 0) || !(pageNum * pageCapacity < totalCount));
    }
    /**
     * 回调
     */
    public void searchFinish(final int total, final int downloadNum) {
        // Called on the engine callback thread with the message's errcode as total and its result
        // as the download count. The lock is reentrant, so the nested getLoadData takes it again
        // on the same thread.
        synchronized (searchResult) {
            setTotalCount(total);
            CldLog.p("沿途搜索搜索结果已下载的总数  downLoadNum" + downloadNum);
            CldLog.p("沿途搜索搜索结果已下载的总数  end" + (downloadNum - 1));
            
            int pageCapacity = mPoijourneySearchOption.pageCapacity;
            if (total > 0) {
                // Fetches the page the search was started for, normally page 0 with indices 0 to
                // capacity minus 1.
                getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
            } else {
                // A search with no hits still reports code 0 together with the key, so the
                // listener receives an empty list rather than an error.
                searchResult.clear();
                if (poiSearchListner != null) {
                	searchResult.keyword = key;
                    poiSearchListner.onGetPoiSearchResult(0, searchResult);
                }
            }
        }
    }

    /**
     * 返回无数据
     */
    private void returnNoData() {
        if (poiSearchListner != null) {
            // Failures are also reported with code 0, in a fresh empty result that has no keyword.
            poiSearchListner.onGetPoiSearchResult(0, new CldSearchResult());
        }
    }

    /**
     * 获取当前每页数据条数
     *
     * @return
     */
    public int getPageCapacity() {
        if (mPoijourneySearchOption == null) {
            throw new NullPointerException(
                    "please guarantee in CldPoiNearSearch the field mPoiAlongRouteSearchOption not be null");
        }
        return mPoijourneySearchOption.pageCapacity;
    }

    /**
     * 翻页,上一页
     *
     * @param listner
     */
    public void previous(CldOnPoiSearchResultListener listner) {
        if (mPoijourneySearchOption == null) {
            throw new NullPointerException(
                    "please guarantee the field CldJourneySearchOption not be null");
        }
        // Page numbers are zero-based, so page 0 has no previous page.
        if (mPoijourneySearchOption.pageNum < 1) {
            throw new IllegalArgumentException(
                    "current page number is already 1 (the first page),please check");
        }
        // 更新为当前路线的形状点
        ArrayList<LatLng> latLngs = CldGuide.getRouteShapes(40, 30000);
        if (latLngs != null) {
            mPoijourneySearchOption.setLatLngs(latLngs);
        }
        // The option itself is changed, so the same object also carries the new page number for
        // later calls.
        mPoijourneySearchOption.pageNum = mPoijourneySearchOption.pageNum - 1;
        this.poiSearchListner = listner;
        searchJourney(mPoijourneySearchOption, false);
    }

    /**
     * 翻页,下一页
     *
     * @param listner
     */
    public void next(CldOnPoiSearchResultListener listner) {
        if (mPoijourneySearchOption == null) {
            throw new NullPointerException(
                    "please guarantee the field CldJourneySearchOption not be null");
        }
        // 更新为当前路线的形状点
        ArrayList<LatLng> latLngs = CldGuide.getRouteShapes(40, 30000);
        if (latLngs != null) {
            mPoijourneySearchOption.setLatLngs(latLngs);
        }
        // 上一页有数据时才翻到下一页
        if (lastPageHasData) {
            // Only the option's page number moves here. The engine or server request for it
            // happens in searchJourney.
            mPoijourneySearchOption.pageNum = mPoijourneySearchOption.pageNum + 1;
        }
        this.poiSearchListner = listner;
        isNextPage = true;
        searchJourney(mPoijourneySearchOption);
    }

    /**
     * 请求查询监听器
     *
     */
    private class CldEngineMsgListener implements ICldEngineMsgListener {

        public boolean isNeedHandle(int requestType) {
            return 1037 == requestType;
        }

        public void onMessageReceive(int requestType, int errcode, int result) {
            if (1037 == requestType) {
               // For this message, errcode carries the total and result carries the downloaded
               // count, which is why searchFinish receives them in that order.
               CldLog.p("沿途搜索返回结果  total:" + errcode + ", download:" + result);
                // 查询结束，响应回调
                searchFinish(errcode, result);
            }
        }
    }

    /**
     * 搜索任务
     *
     */
    protected class HMISearchRunnable implements Runnable {
        private int start;
        private int end;

        public HMISearchRunnable(int s, int e) {
            this.start = s;
            this.end = e;
        }

        @Override
        public void run() {
            synchronized (searchResult) {
                searchResult.clear();
                CldLog.p("HMISearchRunnable  start" + start);
                CldLog.p("HMISearchRunnable  end" + end);
                // The end is clipped to the total. For example, start 20, end 30 and total 25 read
                // indices 20 to 24, and a start at or past the total yields an empty page.
                int count = totalCount >= end ? end : totalCount;
                for (int i = start; i < count; i++) {
                    HPPOISearchAPI.HPPOI poi = new HPPOISearchAPI.HPPOI();
                    HPPOISearchAPI.HPPOIDescription descr = new HPPOISearchAPI.HPPOIDescription();
                    // Each index needs the summary item and the detail record. Entries without a
                    // name are skipped, so a page can hold fewer than capacity items.
                    pPOISearchApi.getNARItem(i, 1, poi, descr);
                    HPPOISearchAPI.HPPOIDetail detail = new HPPOISearchAPI.HPPOIDetail();
                    pPOISearchApi.getDetailData(null, i, detail, null);
                    if (!TextUtils.isEmpty(poi.Name)) {
                        searchResult.pois.add(CldBeanUtil.convertHppoi2PoiInfo(sysEnv,
                                poi, descr, detail, false));
                    }
                }
                // 本页有数据时页号加一
                if (searchResult.pois.size() > 0 || (searchResult.busLineResult != null && searchResult.busLineResult.buslines != null && searchResult.busLineResult.buslines.size() > 0)) {
                    // pageNum now points past the delivered page. An empty page leaves both
                    // pageNum and lastPageHasData unchanged.
                    pageNum = pageNum + 1;
                    lastPageHasData = true;
                }
                searchResult.count = totalCount;
                // Delivered on the main thread while the lock is still held, so a new page cannot
                // refill the same searchResult before the listener has read it.
                CldToolKit.runOnMainThreadSync(new Runnable() {
                    // Delivered on the main thread while the lock is still held, so a new page
                    // cannot refill the same searchResult before the listener has read it.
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

    /**
     * 在线沿途POI搜索回调
     *
     */
    private class MyListener implements CldOnPoiSearchResultListener {
        @Override
        public void onGetPoiSearchResult(int code, CldSearchResult result) {
            if (code == 0 && result != null) {
                if (result instanceof CldSearchResult) {
                    // The online total replaces any earlier one and is what isHaveMore compares
                    // against.
                    totalCount = result.count;
                    if (result.pois != null && result.pois.size() > 0) {
                        // pageNum becomes the requested page plus one. For example, page 0 with
                        // POIs gives 1, which is stored on the result before delivery.
                        pageNum = mPoijourneySearchOption.pageNum + 1;
                        lastPageHasData = true;
                    } else {
                        lastPageHasData = false;
                    }
                    result.pageNum = pageNum; 
                    if (poiSearchListner != null) {
                        poiSearchListner.onGetPoiSearchResult(code, result);
                    }
                } else {
                    if (poiSearchListner != null) {
                        poiSearchListner.onGetPoiSearchResult(-1, null);
                    }
                }
            } else {
                // 在线失败时第0页转离线搜索
                if (mPoijourneySearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE && pageNum == 0) {
                    // The fallback applies only to the first page, and only when the option's own
                    // searchPattern asks for it, not mSearchPattern.
                    mCurrentSearchType = SearchType.OFFLINE;
                    searchOffline();
                } else {
                    // Any other failure reaches the listener as an empty result with code 0.
                    returnNoData();
                }

            }
        }
    }
}
