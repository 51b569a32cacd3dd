/*
 * Runs city, nearby, rectangle and suggestion searches against the Tencent place service and
 * returns the answers in this module's own result types. Each public method gets a URL from
 * CldDalKTXSearch. search or searchSuggestion then checks connectivity, issues an HTTP GET through
 * CldHttpClient that parses into ProtTXSearch, and converts the POIs with convertPois. A non-null
 * listener is called once per request: with a local error code and null result when offline, empty
 * or failing, otherwise with the server status and a converted result.
 */
package com.belbetra.ols.module.search.tx;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsSearchParam;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsSuggestParam;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldSearchResultListener;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldSuggestListener;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;
import com.belbetra.ols.module.search.parse.ProtSuggest;
import com.belbetra.ols.module.search.tx.parse.ProtTXSearch;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯地点搜索接口(仅在检索配置打开时使用)
 */
public class CldKTXSearchAPI {
	/**
	 * Lazily created on the first getInstance call.
	 */
	private static CldKTXSearchAPI instance;

	/** 无网络 */
	private static final int ERR_NO_NET = 10001;
	/** 无应答数据 */
	private static final int ERR_NO_DATA = 10004;

	//腾讯坐标到MC坐标转换基准值，与CldDalKTXSearch相同
	private static final double BASE_X = 0.092695;
	private static final double BASE_Y = 0.065917;

	public static CldKTXSearchAPI getInstance() {
		if (instance == null) {
			instance = new CldKTXSearchAPI();
		}
		return instance;
	}

	private CldKTXSearchAPI() {
	}

	/**
	 * 城市内搜索，城市取cityTX，没有时取city
	 */
	public void searchInCity(CldOlsSearchParam param, ICldSearchResultListener listener) {
		// Prefers the Tencent city name. An empty cityTX falls back to city, and a null city
		// becomes an empty string, so the URL builder never receives null.
		String city = !TextUtils.isEmpty(param.cityTX) ? param.cityTX : param.city;
		CldKReturn request = CldDalKTXSearch.getSearchInCityUrl(city == null ? "" : city,
				param.keyword, param.count, getPageIndex(param), null);
		search(request, listener);
	}

	/**
	 * 周边搜索，按距离排序
	 */
	public void searchNearBy(CldOlsSearchParam param, ICldSearchResultListener listener) {
		// range goes through unchanged, including its -1 default. The request asks for ordering by
		// distance.
		CldKReturn request = CldDalKTXSearch.getSearchNearByUrl(param.center, param.range,
				param.keyword, param.count, getPageIndex(param), "_distance");
		search(request, listener);
	}

	/**
	 * 矩形范围搜索
	 */
	public void searchRectAngle(CldOlsSearchParam param, ICldSearchResultListener listener) {
		CldKReturn request = CldDalKTXSearch.getSearchRectAngleUrl(param.ldPoint,
				param.ruPoint, param.keyword, param.count, getPageIndex(param), null);
		search(request, listener);
	}

	/**
	 * 关键词提示
	 */
	public void searchSuggestion(CldOlsSuggestParam param, final ICldSuggestListener listener) {
		final String keyword = param.keyword;
		// Checked before any request is built. Offline callers get ERR_NO_NET right away, on the
		// calling thread.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onResult(ERR_NO_NET, null, keyword);
			}
			return;
		}
		// Only used to receive the error code that handlerException derives from a failed request.
		final CldKReturn errRes = new CldKReturn();
		CldKReturn request = CldDalKTXSearch.getSuggestUrl(
				param.city == null ? "" : param.city, keyword);
		CldHttpClient.get(request.url, ProtTXSearch.class,
				new CldResponse.ICldResponse<ProtTXSearch>() {
					@Override
					public void onResponse(ProtTXSearch response) {
						// The request is still sent without a listener; its answer is then
						// dropped.
						if (listener == null) {
							return;
						}
						if (response == null) {
							listener.onResult(ERR_NO_DATA, null, keyword);
							return;
						}
						ProtSuggest.SuggestResult result = new ProtSuggest.SuggestResult();
						// The server status is kept in result.status and also passed as errCode.
						// Success or failure is therefore decided by the server value, not by
						// whether the HTTP call completed.
						result.status = new ProtCommon.ErrorCode(response.status, response.message);
						result.pois = convertPois(response.data);
						listener.onResult(response.status, result, keyword);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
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
	 * Shared by the three search kinds. It follows the same offline, empty-response and error
	 * paths as searchSuggestion, minus the keyword.
	 */
	private void search(CldKReturn request, final ICldSearchResultListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onResult(ERR_NO_NET, null);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		CldHttpClient.get(request.url, ProtTXSearch.class,
				new CldResponse.ICldResponse<ProtTXSearch>() {
					@Override
					public void onResponse(ProtTXSearch response) {
						if (listener == null) {
							return;
						}
						if (response == null) {
							listener.onResult(ERR_NO_DATA, null);
							return;
						}
						ProtSearch.SearchResult result = new ProtSearch.SearchResult();
						result.status = new ProtCommon.ErrorCode(response.status, response.message);
						// Always RESULT_SEARCH, because the Tencent response is only ever mapped
						// to a POI list here.
						result.type = ProtSearch.SearchResultType.RESULT_SEARCH;
						result.count = response.count;
						result.pois = convertPois(response.data);
						listener.onResult(response.status, result);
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
	 * 腾讯页码从1开始
	 */
	private static int getPageIndex(CldOlsSearchParam param) {
		// Turns an offset into Tencent's 1-based page. A count of 0 or less avoids dividing by
		// zero and gives page 1. Example: start 20, count 10 gives 20/10+1 = 3. start 25, count 10
		// also gives 3, because integer division drops the remainder.
		if (param.count <= 0) {
			return 1;
		}
		return param.start / param.count + 1;
	}

	/**
	 * 腾讯POI转为PoiSpec，坐标转回凯立德坐标
	 */
	private static List<ProtSpec.PoiSpec> convertPois(List<ProtTXSearch.ProtTXPoi> data) {
		// Always returns a list, empty for null input, so result.pois is never null on this path.
		// Null entries are skipped.
		List<ProtSpec.PoiSpec> pois = new ArrayList<ProtSpec.PoiSpec>();
		if (data == null) {
			return pois;
		}
		for (ProtTXSearch.ProtTXPoi txPoi : data) {
			if (txPoi == null) {
				continue;
			}
			ProtSpec.PoiSpec poi = new ProtSpec.PoiSpec();
			poi.id = txPoi.id;
			poi.name = txPoi.title;
			poi.address = txPoi.address;
			poi.type_name = txPoi.category;
			poi.isCld_data = false;
			// tel_num stays null when there is no phone, rather than holding an empty string.
			if (!TextUtils.isEmpty(txPoi.tel)) {
				poi.tel_num = new ArrayList<String>();
				poi.tel_num.add(txPoi.tel);
			}
			if (txPoi.location != null) {
				poi.xy = new ProtCommon.GeoPoint();
				// The two constants reduce to a factor of about 1,000,000, and the cast truncates
				// toward zero. Example: lng 116.0 gives about (116.0 + 0.092695) × 1,000,000 =
				// 116,092,695.
				poi.xy.x = (int) ((txPoi.location.lng + BASE_X) * 3600000 / 3.6);
				poi.xy.y = (int) ((txPoi.location.lat + BASE_Y) * 3600000 / 3.6);
			}
			// pcd stays null when the POI has no region info, so readers must check it before use.
			if (txPoi.ad_info != null) {
				poi.pcd = new ProtCommon.PCD();
				poi.pcd.adcode = txPoi.ad_info.adcode;
				poi.pcd.province = txPoi.ad_info.province;
				poi.pcd.city = txPoi.ad_info.city;
				poi.pcd.district = txPoi.ad_info.district;
			}
			pois.add(poi);
		}
		return pois;
	}
}
