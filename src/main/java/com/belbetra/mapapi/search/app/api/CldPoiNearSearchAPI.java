/*
 * Adapts nearby POI search results for one optional listener. When the superclass passes a
 * PoiResult and holds a search result, setPoiData converts it into a CldSearchResult that carries
 * the incoming paging counts and error message. It then stamps the inherited keyword on the result
 * and hands it to the listener with the error code. destroy drops the listener before the base
 * teardown, and isOfflineSearch reports false.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.poi.AbsPoiNearSearch;
import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.PoiResult;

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
        // AbsPoiNearSearch hands on a PoiResult: its search result (with its type) is carried over into
        // this API's type
        if (result instanceof PoiResult && super.searchResult != null) {
            CldSearchResult cld = CldModelUtil.convertSearchResult2CldResult(super.searchResult);
            // Paging and error fields come from the incoming result. Unlike the city search,
            // resultType is not copied here.
            cld.totalCount = result.totalCount;
            cld.pageCapacity = result.pageCapacity;
            cld.pageNum = result.pageNum;
            cld.errorMsg = result.errorMsg;
            result = cld;
        }
        CldSearchResult searchResult = null;
        if (result != null && result instanceof CldSearchResult) {
            searchResult = (CldSearchResult) result;
            searchResult.keyword = keyword;
        }
        // Without a listener, or after destroy, the result is dropped.
        if (poiSearchListner != null) {
            poiSearchListner.onGetPoiSearchResult(error, searchResult);
        }
    }

    @Override
    public void destroy() {
        // Clearing the listener first means a callback that arrives during or after the base
        // teardown finds no listener.
        poiSearchListner = null;
        super.destroy();
    }

    @Override
    protected boolean isOfflineSearch() {
        return false;
    }
}
