/*
 * Wraps keyword POI search and POI detail lookup for two independent, optional listeners. For list
 * searches, setPoiData turns a PoiResult into a CldSearchResult when the superclass holds a search
 * result, copies the paging, result type and error fields, stamps the keyword and reports it to
 * the search listener. For detail lookups, parsePoiDetailData converts the first POI of a
 * successful response, filling an empty address from province, city and district. Failed or empty
 * responses, like setNoPoiDetailData, report -1 with null. destroy clears both listeners before
 * the base teardown.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.AbsPoiSearch;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;

public class CldPoiSearchAPI extends AbsPoiSearch {

    private CldOnPoiSearchResultListener poiSearchListner               = null;
    private CldOnPoiDetailSearchResultListener poiDetailSearchListner   = null;

    private CldPoiSearchAPI() {
    }

    public static CldPoiSearchAPI newInstance() {
        return new CldPoiSearchAPI();
    }

    public void setOnPoiSearchListner(CldOnPoiSearchResultListener poiSearchListner) {
        this.poiSearchListner = poiSearchListner;
    }

    public void setOnPoiDetailSearchListner(CldOnPoiDetailSearchResultListener poiDetailSearchListner) {
        this.poiDetailSearchListner = poiDetailSearchListner;
    }

    @Override
    protected void parsePoiDetailData(int error, ProtSearch.SearchResult searchResult) {

        // Success needs error 0 and at least one POI. Any other case is reported as -1 with a null
        // detail, and the original error code is lost.
        if (error == 0 && searchResult != null && searchResult.pois != null 
                && searchResult.pois.size() > 0) {

            int cnt = searchResult.pois.size();
            if (this.poiDetailSearchListner != null) {

                ProtSpec.PoiSpec poi = null;
                CldPoiDetailResult detailResult = null;
                if (cnt > 0) {
                    // Only the first POI is used; later entries are ignored.
                    poi = searchResult.pois.get(0);
                    String address = "";
                    // If the POI has no address, one is built from province, city and district,
                    // with each null part counted as empty. For example, province "A", a null city
                    // and district "C" give "AC".
                    if(TextUtils.isEmpty(poi.address)){
                    	address = (poi.pcd.province != null ? poi.pcd.province : "") + (poi.pcd.city != null ? poi.pcd.city : "") + (poi.pcd.district != null ? poi.pcd.district : "");
                    }
                    // The POI's address field is overwritten only when it was empty and the built
                    // string is not, so the converted detail carries that address.
                    if(!TextUtils.isEmpty(address)){
                    	poi.address = address;
                    }
                    // The cast requires convertPoi2Detail to return a CldPoiDetailResult; any
                    // other type would throw ClassCastException.
                    detailResult = (CldPoiDetailResult) CldModelUtil.convertPoi2Detail(poi);
                    this.poiDetailSearchListner.onGetPoiDetailResult(error, detailResult);
                }else{
                    this.poiDetailSearchListner.onGetPoiDetailResult(error, detailResult);
                }
            }
        } else {
            if (this.poiDetailSearchListner != null) {
                this.poiDetailSearchListner.onGetPoiDetailResult(-1, null);
            }
        }
    }

    @Override
    protected void setNoPoiDetailData() {
        // Reports the same -1/null failure as an unsuccessful detail response.
        if (this.poiDetailSearchListner != null) {
            this.poiDetailSearchListner.onGetPoiDetailResult(-1, null);
        }
    }

    @Override
    protected void setPoiData(int error, AbsPoiResult result) {
        // AbsPoiSearch hands on a PoiResult: its search result is carried over into this API's type
        if (result instanceof PoiResult && super.searchResult != null) {
            CldSearchResult cld = CldModelUtil.convertSearchResult2CldResult(super.searchResult);
            cld.totalCount = result.totalCount;
            cld.pageCapacity = result.pageCapacity;
            cld.pageNum = result.pageNum;
            // Unlike the nearby search, resultType is carried over as well.
            cld.resultType = result.resultType;
            cld.errorMsg = result.errorMsg;
            result = cld;
        }
        CldSearchResult searchResult = null;
        if (result != null && result instanceof CldSearchResult) {
            searchResult = (CldSearchResult) result;
            // The inherited keyword is written onto the result object in place before delivery.
            searchResult.keyword = keyword;
        }
        if (poiSearchListner != null) {
            poiSearchListner.onGetPoiSearchResult(error, searchResult);
        }
    }

    @Override
    public void destroy() {
        // Both listeners are cleared before the base teardown, so late callbacks are dropped.
        poiSearchListner = null;
        poiDetailSearchListner = null;
        super.destroy();
    }
    
    @Override
    protected boolean isOfflineSearch() {
        return false;
    }
}
