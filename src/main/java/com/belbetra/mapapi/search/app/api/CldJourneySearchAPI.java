/*
 * Forwards the base journey search's POI results to one CldOnPoiSearchResultListener as a
 * CldSearchResult. When the base class reports a plain PoiResult, its own searchResult is
 * converted and the paging counts are copied from the reported result. The inherited keyword is
 * then stamped on the result, and any result that is not a CldSearchResult reaches the listener as
 * null, with the original errorCode.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.journey.AbsJourneySearch;
import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.PoiResult;

/**
 * 
 * 行程检索
 * 
 */
public class CldJourneySearchAPI extends AbsJourneySearch {

    private CldOnPoiSearchResultListener journeySearchResultListener = null;

    private CldJourneySearchAPI() {

    }

    /**
     * 获取检索器
     */
    public static CldJourneySearchAPI newInstance() {
        return new CldJourneySearchAPI();
    }

    /**
     * 
     * 设置该检索器的检索结果监听器
     * 
     */
    public void setOnPoiSearchListner(CldOnPoiSearchResultListener mYAOnJourneySearchListener) {
        this.journeySearchResultListener = mYAOnJourneySearchListener;
    }


    @Override
    protected void setPoiData(int errorCode, AbsPoiResult absResult) {
        // AbsJourneySearch hands on a PoiResult: its search result (with its type) is carried over into
        // this API's type
        if (absResult instanceof PoiResult && super.searchResult != null) {
            // The converted content comes from the base class's searchResult, not from absResult;
            // only totalCount, pageCapacity and pageNum are taken from absResult.
            CldSearchResult cld = CldModelUtil.convertSearchResult2CldResult(super.searchResult);
            cld.totalCount = absResult.totalCount;
            cld.pageCapacity = absResult.pageCapacity;
            cld.pageNum = absResult.pageNum;
            absResult = cld;
        }
        CldSearchResult searchResult = null;
        // The keyword is written onto the delivered object itself, so a listener sees the keyword
        // of the search that produced it.
        if (absResult != null && absResult instanceof CldSearchResult) {
            searchResult = (CldSearchResult) absResult;
            searchResult.keyword = keyword;
        }
        // With no listener set, the converted result is built and then dropped.
        if (journeySearchResultListener != null) {
            journeySearchResultListener.onGetPoiSearchResult(errorCode, searchResult);
        }
    }


    @Override
    public void destroy() {
        journeySearchResultListener = null;
        super.destroy();
    }


}
