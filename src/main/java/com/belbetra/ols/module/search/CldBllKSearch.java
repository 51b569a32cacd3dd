/*
 * Runs online searches and geocoding. Each public method turns its parameter object into a request
 * through CldSapKSearch, posts it with CldHttpClient and reports the outcome to a listener. All
 * nine search variants share the private search helper and the SearchResult reply type.
 * Suggestion, hot query, geocode and reverse geocode each post and parse on their own. Every path
 * checks connectivity first and reports 10001 without sending anything when offline; otherwise it
 * reports 10004 for an empty reply, the reply's status code, or the code CldOlsErrManager derives
 * from a transport error. A null listener means results are silently dropped.
 */
package com.belbetra.ols.module.search;

import com.android.volley.VolleyError;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsGeoParam;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsHotQueryParam;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsRGeoParam;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsSearchParam;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsSuggestParam;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldGeoCodeListener;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldHotQueryListener;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldRGeoCodeListener;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldSearchResultListener;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldSuggestListener;
import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoResult;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoResult;
import com.belbetra.ols.module.search.parse.ProtHotQuery.HotQueryResult;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.ols.module.search.parse.ProtSuggest.SuggestResult;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;

/**
 * 在线检索业务层：CldSapKSearch组请求，发往检索域名，应答解析为ProtSearch/ProtGeo/ProtSuggest/ProtHotQuery
 */
public class CldBllKSearch {
    /**
     * Log tag for the per-search result code lines written in search.
     */
    private static final String TAG = "ols_search";

    /** 无网络 */
    private static final int ERR_NO_NET = 10001;

    /** 无应答数据 */
    private static final int ERR_NO_DATA = 10004;

    /**
     * Lazily created single instance; the class keeps no per-request state, so one object serves
     * all callers.
     */
    private static CldBllKSearch instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null, so later calls
     * return without synchronising.
     */
    public static CldBllKSearch getInstance() {
        if (instance == null) {
            synchronized (CldBllKSearch.class) {
                if (instance == null) {
                    instance = new CldBllKSearch();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an object.
     */
    private CldBllKSearch() {
    }

    /**
     * Looks up by K-code using only keyword, detailLevel and searchFrom from the param; every
     * other field of the param is ignored here.
     */
    public void searchByKCode(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchByKCode(param.keyword, param.detailLevel,
                param.searchFrom);
        search(request, listener);
    }

    /**
     * Forwards the widest set of param fields; they are passed positionally, so the argument order
     * must match CldSapKSearch.searchInCity exactly.
     */
    public void searchInCity(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchInCity(param.keyword, param.lstOfCategory,
                param.city, param.center, param.start, param.count, param.detailLevel,
                param.sortType, param.searchFrom, param.isRoutingEnd, param.isHorizontal,
                param.noJump, param.menu, param.seltectItem, param.isRouting, param.isBusline);
        search(request, listener);
    }

    /**
     * Bounds search takes its area from lstOfPoint rather than from city or center.
     */
    public void searchInBounds(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchInBounds(param.keyword, param.lstOfPoint,
                param.start, param.count, param.lstOfCategory, param.detailLevel, param.sortType,
                param.searchFrom, param.isRouting, param.isBusline);
        search(request, listener);
    }

    /**
     * City search restricted to the rectangle given by ldPoint and ruPoint, with center also
     * forwarded.
     */
    public void searchInCityByBounds(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchInCityByBounds(param.keyword,
                param.lstOfCategory, param.ldPoint, param.ruPoint, param.center, param.start,
                param.count, param.detailLevel, param.sortType, param.searchFrom,
                param.isRoutingEnd, param.isHorizontal, param.noJump, param.menu,
                param.seltectItem, param.isRouting, param.isBusline);
        search(request, listener);
    }

    /**
     * Nearby search around center within range, also scoped by city.
     */
    public void searchNearby(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchNearBy(param.keyword, param.city,
                param.lstOfCategory, param.center, param.range, param.start, param.count,
                param.detailLevel, param.sortType, param.menu, param.seltectItem,
                param.searchFrom, param.isRouting, param.isBusline);
        search(request, listener);
    }

    /**
     * Journey search along lstOfPoint within range; one argument is always passed as null and
     * center is passed last.
     */
    public void searchJourney(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchJourney(param.keyword, param.lstOfCategory,
                param.lstOfPoint, param.range, param.start, param.count, param.detailLevel,
                param.sortType, param.searchFrom, null, param.isRouting, param.isBusline,
                param.center);
        search(request, listener);
    }

    /**
     * Detail lookup uses keyword plus center and searchFrom.
     */
    public void searchPoiDetail(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchPoiDetail(param.keyword, param.center,
                param.searchFrom);
        search(request, listener);
    }

    /**
     * Bus line detail needs only keyword and searchFrom.
     */
    public void searchBusLineDetail(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchBusLineDetail(param.keyword, param.searchFrom);
        search(request, listener);
    }

    /**
     * Bus line search within city and the ldPoint/ruPoint rectangle; note sortType comes before
     * detailLevel in this call.
     */
    public void searchBusLine(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldKReturn request = CldSapKSearch.searchBusLine(param.keyword, param.city,
                param.ldPoint, param.ruPoint, param.center, param.start, param.count,
                param.sortType, param.detailLevel, param.searchFrom);
        search(request, listener);
    }

    /**
     * Posted directly rather than through search because the reply type is SuggestResult and the
     * listener also receives the keyword.
     */
    public void requestSuggestion(CldOlsSuggestParam param, final ICldSuggestListener listener) {
        // Captured before sending so every callback, including the offline one, can echo it; the
        // caller can then match a late reply to the input that produced it.
        final String keyword = param.keyword;
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onResult(ERR_NO_NET, null, keyword);
            }
            return;
        }
        // A fresh holder per call, so the code written by handlerException belongs to this request
        // only.
        final CldKReturn errRes = new CldKReturn();
        CldKReturn request = CldSapKSearch.requestPoiSuggestion(param.keyword, param.city,
                param.ldPoint, param.ruPoint, param.center);
        // Posts request.jsonPost to request.url and asks for the reply parsed as SuggestResult.
        CldHttpClient.post(request.url, request.jsonPost, SuggestResult.class,
                new CldResponse.ICldResponse<SuggestResult>() {
                    @Override
                    public void onResponse(SuggestResult response) {
                        if (listener != null) {
                            // Example: a reply whose status is null gives 0, a reply with status
                            // code 5 gives 5, and a null reply gives 10004; the reply object is
                            // passed along in the first two cases.
                            listener.onResult(response == null ? ERR_NO_DATA : getErrCode(response.status), response, keyword);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Fills errRes.errCode from the transport error; the listener then gets
                        // that code and a null result.
                        CldOlsErrManager.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, null, keyword);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }
                });
    }

    /**
     * Takes center, count and isCategory; no keyword is echoed, unlike suggestions.
     */
    public void requestHotQuery(CldOlsHotQueryParam param, final ICldHotQueryListener listener) {
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onResult(ERR_NO_NET, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        CldKReturn request = CldSapKSearch.requestHotQuery(param.center, param.count,
                param.isCategory);
        CldHttpClient.post(request.url, request.jsonPost, HotQueryResult.class,
                new CldResponse.ICldResponse<HotQueryResult>() {
                    @Override
                    public void onResponse(HotQueryResult response) {
                        if (listener != null) {
                            listener.onResult(response == null ? ERR_NO_DATA : getErrCode(response.status), response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }
                });
    }

    /**
     * Address to coordinates, optionally restricted to city; this listener is called through
     * onGetCodeResult instead of onResult.
     */
    public void geoCode(CldOlsGeoParam param, final ICldGeoCodeListener listener) {
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetCodeResult(ERR_NO_NET, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        CldKReturn request = CldSapKSearch.geoCode(param.address, param.city, param.restricted);
        CldHttpClient.post(request.url, request.jsonPost, GeoResult.class,
                new CldResponse.ICldResponse<GeoResult>() {
                    @Override
                    public void onResponse(GeoResult response) {
                        if (listener != null) {
                            listener.onGetCodeResult(response == null ? ERR_NO_DATA : getErrCode(response.status), response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onGetCodeResult(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }
                });
    }

    /**
     * Coordinates to address for point; isShowAddress and pn are forwarded unchanged.
     */
    public void reverseGeoCode(CldOlsRGeoParam param, final ICldRGeoCodeListener listener) {
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onResult(ERR_NO_NET, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        CldKReturn request = CldSapKSearch.reverseGeoCode(param.point, param.isShowAddress,
                param.pn);
        CldHttpClient.post(request.url, request.jsonPost, RGeoResult.class,
                new CldResponse.ICldResponse<RGeoResult>() {
                    @Override
                    public void onResponse(RGeoResult response) {
                        if (listener != null) {
                            listener.onResult(response == null ? ERR_NO_DATA : getErrCode(response.status), response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }
                });
    }

    /**
     * 发送检索请求，应答解析为SearchResult
     */
    private void search(final CldKReturn request, final ICldSearchResultListener listener) {
        // Callers build the request before calling this, so when offline the request is built but
        // never sent.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onResult(ERR_NO_NET, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        CldHttpClient.post(request.url, request.jsonPost, SearchResult.class,
                new CldResponse.ICldResponse<SearchResult>() {
                    @Override
                    public void onResponse(SearchResult response) {
                        // Computed once so the logged code and the delivered code are always the
                        // same.
                        int errCode = response == null ? ERR_NO_DATA : getErrCode(response.status);
                        // Writes lines such as 0_search or 10004_search.
                        CldLog.d(TAG, errCode + "_search");
                        if (listener != null) {
                            listener.onResult(errCode, response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        CldLog.d(TAG, errRes.errCode + "_search");
                        if (listener != null) {
                            listener.onResult(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }
                });
    }

    /**
     * 应答状态码：无状态视为成功
     */
    private static int getErrCode(ErrorCode status) {
        // A reply without a status object counts as success (0); otherwise its code passes through
        // unchanged, whatever its value.
        return status == null ? 0 : status.code;
    }
}
