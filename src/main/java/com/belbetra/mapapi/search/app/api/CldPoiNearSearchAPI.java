package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.poi.AbsPoiNearSearch;
import com.belbetra.mapapi.search.poi.AbsPoiResult;

/**
 * Near-by search adapter that hands results to one optional listener; instances come only from
 * newInstance.
 */
public class CldPoiNearSearchAPI extends AbsPoiNearSearch {

    private CldOnPoiSearchResultListener poiSearchListner = null;

    private CldPoiNearSearchAPI() {
    }

    public static CldPoiNearSearchAPI newInstance() {
        return new CldPoiNearSearchAPI();
    }

    public CldOnPoiSearchResultListener getPoiSearchListner() {
        return poiSearchListner;
    }

    public void setPoiSearchListner(CldOnPoiSearchResultListener poiSearchListner) {
        this.poiSearchListner = poiSearchListner;
    }

    @Override
    protected void setPoiData(int error, AbsPoiResult result) {
        CldSearchResult searchResult = null;
        // A result of another type reaches the listener as null; a matching one is tagged with the
        // current keyword first.
        if (result != null && result instanceof CldSearchResult) {
            searchResult = (CldSearchResult) result;
            searchResult.keyword = keyword;
        }
        if (poiSearchListner != null) {
            poiSearchListner.onGetPoiSearchResult(error, searchResult);
        }
    }

    @Override
    public void destroy() {
        // The listener is cleared before the base teardown so no later callback reaches it.
        poiSearchListner = null;
        super.destroy();
    }

    @Override
    protected boolean isOfflineSearch() {
        return false;
    }
}
