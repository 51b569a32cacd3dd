/*
 * Runs POI keyword searches online and turns their answers into paged PoiResult objects for the
 * subclass's setPoiData hook. doSearch copies the option into fields and then takes one of two
 * routes. A K-code keyword goes to searchByKcode. Any other keyword goes to searchOnline, unless
 * isOfflineSearch says otherwise. searchOnline can query CldKSearchAPI and CldKTXSearchAPI side by
 * side. Their listeners post messages to a main-looper Handler, and fixData merges the answers
 * into cachePois. Once both sides count as finished, getCacheData slices one page out of the cache
 * and returnData posts setOnlineSearchResultValues. The flags isCldSearchFinished and
 * isTXSearchFinished, together with cachePois and searchResult, are shared by every step.
 */
package com.belbetra.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.app.api.CldPoiDetailOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSmartSearchOption;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsSearchParam;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldSearchResultListener;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoLevel;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoNode;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoItem;
import com.belbetra.ols.module.search.parse.ProtSearch.DetailLevel;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResultType;
import com.belbetra.ols.module.search.parse.ProtSpec;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;
import com.belbetra.ols.module.search.tx.CldKTXSearchAPI;
import com.belbetra.utils.CldTask;
import com.belbetra.utils.CldTask.ICldRunResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPoiSearch {
	
	/** 执行搜索结束消息 */
	private static final int MESSAGE_ID_SCHFINISHED_CLD = 104;
	/**
	 * The second provider's answers use their own message id, separate from 104, so handleMessage
	 * can tell which listener reported and merge the answers in the right direction.
	 */
	private static final int MESSAGE_ID_SCHFINISHED_TX = 105;
	/** 搜索超时消息 */
	private static final int MESSAGE_ID_TIMEOUT = 103;
	/** 搜索结束超时时间 */
	private static final int TIME_OUT = 20000;
	
	/**
	 * Search type codes that doSearch hands to searchOnline to pick the CldKSearchAPI call: 1 uses
	 * searchInCity, 2 uses searchInCityByBounds and 3 uses searchInBounds.
	 */
	private static final int TYPE_CITY = 1;
	
	private static final int TYPE_CITY_SMART = 2;
	
	private static final int TYPE_BOUND = 3;
	
	/**
	 * Holds the current result and is the lock in searchOnline. A CLD answer replaces it in
	 * fixData, and returnData reads it when its posted task runs. destroy sets it to null, which
	 * makes a late K-code callback return early.
	 */
	protected SearchResult searchResult = null;
	
	protected String keyword = "";

	protected CldPoiSearchOption mPoiSearchOption = null;

	/**
	 * Created lazily and then reused across searches; destroy clears it, so the next search builds
	 * a new one.
	 */
	private CldKSearchAPI.ICldSearchResultListener listener;
	
	private CldKSearchAPI.ICldSearchResultListener listenerTX;

	private PoiCitySearchOption mCitySearchOption = null;

	private PoiBoundSearchOption mBoundSearchOption = null;

	/**
	 * Zero-based page index copied from the option. The cache is sliced as [pageCapacity *
	 * pageNum, pageCapacity * (pageNum + 1)).
	 */
	private int pageNum = 0;

	private int totalCount = 0;

	private DetailLevel mDetailLevel = DetailLevel.DETAIL_REGULAR;

	/**
	 * True only after the offset/count overloads. It makes getParamFromOption use start and count,
	 * and it keeps searchOnline from merging with the second provider or paging from the cache.
	 */
	private boolean isOffsetEnable = false;

	private int start = 0;

	private int count = 0;
	
	protected boolean mIsRange = false;
	
	/**
	 * Decided again by each doSearch; the second provider is queried only while this is true.
	 */
	private boolean isTXSearchOpen = false;
	
	/**
	 * Merged POIs from both providers, accumulated across pages. Pages are cut from it rather than
	 * taken straight from one answer.
	 */
	private List<PoiSpec> cachePois = new ArrayList<PoiSpec>();
	
	/**
	 * Next CLD offset when the cache runs short. Page 0 sets it to the first request's size, and a
	 * partial refill advances it by the count requested.
	 */
	private int cldFirstPageDataSize = 10;
	
	private boolean isTXSearchFinished = false;
	
	private boolean isCldSearchFinished = false; 
	
	/**
	 * Stays -1 until the first doSearch copies the option's page size.
	 */
	private int pageCapacity = -1;
	
	/**
	 * Last return code from the CLD listener; setOnlineSearchResultValues passes it to setPoiData.
	 */
	private int errorCode = 0;
	
	private boolean autoRefresh = true; // 是否刷新
	
	private boolean isFastPinyin = false; // 是否快速拼音搜索
	
	/**
	 * When true, doSearch sends no non-K-code keyword online; K-code keywords still go through
	 * searchByKcode.
	 */
	protected abstract boolean isOfflineSearch();
	
	public PoiCitySearchOption getPoiCitySearchOption() {
		return mCitySearchOption;
	}
	
	public PoiBoundSearchOption getPoiBoundSearchOption() {
		return mBoundSearchOption;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * Clears the paging counters and the merged cache. doSearch calls it for a fresh first page
	 * with autoRefresh set.
	 */
	private void init() {
		totalCount = 0;
		pageNum = 0;
		keyword = "";
		cachePois.clear();
	}

	/**
	 * 城市内搜索</br>
	 * 根据PoiCitySearchOption中的配置进行搜索，网络请求成功后，结果为PoiResult类对象
	 * @param poiCitySearchOption
	 * @see PoiCitySearchOption
	 * @see PoiResult
	 */
	public void searchInCity(PoiCitySearchOption poiCitySearchOption) {
		// Paging by page number, so getParamFromOption computes start as pageNum * pageCapacity.
		isOffsetEnable = false;
		this.mCitySearchOption = poiCitySearchOption;
		doSearch(CldModelUtil.convertCityOptin2PoiOption(poiCitySearchOption),
				TYPE_CITY);
	}
	
	/**
	 * 城市内搜索</br>
	 * 根据poiCitySearchOption中的配置进行搜索，网络请求成功后，结果为PoiResult类对象
	 * @param poiCitySearchOption
	 * @param offset 请求的开始位置从0开始
	 * @param count 请求个数
	 */
	public void searchInCity(PoiCitySearchOption poiCitySearchOption, int offset, int count) {
		// The offset and count are used only if offset >= 0 and count > 0 (see
		// getParamFromOption); otherwise the page fields apply.
		isOffsetEnable = true;
		this.start = offset;
		this.count = count;
		this.mCitySearchOption = poiCitySearchOption;
		doSearch(CldModelUtil.convertCityOptin2PoiOption(poiCitySearchOption),
				TYPE_CITY);
	}

	/**
	 * 范围内搜索</br>
	 * 根据PoiBoundSearchOption中的配置进行搜索，网络请求成功后，结果为PoiResult类对象
	 * @param poiBoundSearchOption
	 * @throws IllegalSearchArgumentException
	 * @see PoiBoundSearchOption
	 * @see PoiResult
	 */
	public void searchInBound(PoiBoundSearchOption poiBoundSearchOption)
			throws IllegalSearchArgumentException {
		isOffsetEnable = false;
		this.mBoundSearchOption = poiBoundSearchOption;
		// A CldPoiSmartSearchOption is routed to searchInCityByBounds; any other bound option goes
		// to searchInBounds.
		int type = poiBoundSearchOption instanceof CldPoiSmartSearchOption ? TYPE_CITY_SMART
				: TYPE_BOUND;
		if (isOptionEnable(poiBoundSearchOption)) {
			doSearch(
					CldModelUtil.convertBoundOptin2PoiOption(poiBoundSearchOption),
					type);
		} else {
			throw new IllegalSearchArgumentException(
					"Illegal option,lstOfLatLng is not available");
		}
	}
	
	/**
	 * SDK检索（Android类参数）根据经纬度区域查找poi信息</br>
	 * 根据poiBoundSearchOption中的配置进行搜索，网络请求成功后，结果为PoiResult类对象
	 * @param poiBoundSearchOption
	 * @param offset 请求的开始位置从0开始
	 * @param count 请求个数
	 * @throws IllegalSearchArgumentException
	 */
	public void searchInBound(PoiBoundSearchOption poiBoundSearchOption, int offset, int count)
			throws IllegalSearchArgumentException {
		isOffsetEnable = true;
		this.start = offset;
		this.count = count;
		this.mBoundSearchOption = poiBoundSearchOption;
		int type = poiBoundSearchOption instanceof CldPoiSmartSearchOption ? TYPE_CITY_SMART
				: TYPE_BOUND;
		if (isOptionEnable(poiBoundSearchOption)) {
			doSearch(
					CldModelUtil.convertBoundOptin2PoiOption(poiBoundSearchOption),
					type);
		} else {
			throw new IllegalSearchArgumentException(
					"Illegal option,lstOfLatLng is not available");
		}
	}

	/**
	 * A bound option is usable only when it, its bounds and both corner points are non-null.
	 */
	private boolean isOptionEnable(PoiBoundSearchOption poiBoundSearchOption) {
		if (poiBoundSearchOption == null
				|| poiBoundSearchOption.latLngBounds == null
				|| poiBoundSearchOption.latLngBounds.northeast == null
				|| poiBoundSearchOption.latLngBounds.southwest == null) {
			return false;
		}
		return true;
	}

	/**
	 * Copies the option into fields before branching. searchOnline, getParamFromOption and the
	 * handler all read those fields, not the option parameter.
	 */
	private void doSearch(CldPoiSearchOption poiSearchOption, int type) {
		errorCode = 0;
		// The second provider is used only if three things hold: the plugin init parameter
		// txSearchOpen is 1, CldModelUtil accepts the keyword, and the option's searchTXData is
		// set.
		isTXSearchOpen = CldPluginsManager.getSearchInitParam().txSearchOpen == 1 &&
				CldModelUtil.isTXSearchEanble(poiSearchOption != null ? poiSearchOption.keyword : "");
		if(isTXSearchOpen){
			isTXSearchOpen = poiSearchOption.searchTXData;
		}
		isTXSearchFinished = false;
		isCldSearchFinished = false;
		mPoiSearchOption = poiSearchOption;
		pageCapacity = mPoiSearchOption.pageCapacity;
		pageNum = mPoiSearchOption.pageNum;
		autoRefresh = mPoiSearchOption.autoRefresh;
		isFastPinyin = mPoiSearchOption.isFastPinyin;
		
		// Page 0 without autoRefresh keeps the cache, so returning to the first page can be served
		// from merged data without a new request.
		if(pageNum == 0 && autoRefresh){
			init();
		}
		
		if(searchResult == null){
			searchResult = new SearchResult();
		}
		
		keyword = mPoiSearchOption.keyword;

		// 如果当前是请求k码操作
		if (SearchUtils.isKcode(keyword)) {
			searchByKcode();
		} else if(!isOfflineSearch()){// 正常的搜索操作
			searchOnline(type);
		}
	}

	/**
	 * k码操作
	 */
	private void searchByKcode() {
		// Starts from an empty result. The callback only checks that searchResult is non-null,
		// meaning destroy has not run, and that the current keyword is still a K-code.
		searchResult = new SearchResult();
		if (CldPhoneNet.isNetConnected()) {
			CldOlsSearchParam param = new CldOlsSearchParam();
			// Removes leading, trailing and inner spaces, so "12 34 " is sent as "1234".
			param.keyword = keyword.trim().replaceAll(" ", "");
			param.detailLevel = DetailLevel.DETAIL_REGULAR;
			CldKSearchAPI.searchByKCode(param,
					new ICldSearchResultListener() {

						@Override
						public void onResult(int retCode, SearchResult result) {
							
							if(searchResult == null){
								return;
							}
							// 如果当前不是k码操作
							if (!SearchUtils.isKcode(keyword)) {
								return;
							}

							if (retCode == 0) {
								searchResult = result;
								setKCodeResult(result);
							} else {
								pageNum = 0;
								// The server's error description is passed on; setNoResult turns
								// "ok" into an empty message.
								setNoResult(retCode,result != null ? result.getErrorcode().desc : "");
							}
						}
					});
		} else {
			// Without a network connection the failure is reported at once with retCode -1 and no
			// message.
			pageNum = 0;
			setNoResult(-1, "");
		}
	}

	/**
	 * 正常的网络搜索操作
	 * @param type
	 */
	private void searchOnline(final int type) {
		
		// doSearch has already created searchResult, so the lock object is non-null; the
		// replacement on the next lines does not change which object is locked.
		synchronized (searchResult) {
			
			if(listener == null){
				// 构建网络搜索回调
				listener = new ICldSearchResultListener() {
					@Override
					public void onResult(int retCode, SearchResult result) {
						onGetResult(retCode, result, true);
					}
				};
			}
			
			if(listenerTX == null){
				// 构建网络搜索回调 腾讯
				listenerTX = new ICldSearchResultListener() {
					@Override
					public void onResult(int retCode, SearchResult result) {
						onGetResult(retCode, result, false);
					}
				};
			}
			
			if((pageNum == 0 && autoRefresh) || searchResult == null){
				searchResult = new SearchResult();
			}
			
			// Empties the previous page's POIs so a reused result does not carry them into this
			// page.
			if(searchResult.pois != null){
				searchResult.pois.clear();
			}
			
			CldOlsSearchParam param = getParamFromOption();
			CldOlsSearchParam paramTX = null;
			boolean sub = true;
			if(!isOffsetEnable && isTXSearchOpen){
				if(pageNum == 0){
					paramTX = param.newInstance();
					// On page 0, CLD is asked for at least 50 items and the second provider for
					// 20. For example, capacity 10 requests 50, while capacity 60 requests 60.
					cldFirstPageDataSize = mPoiSearchOption.pageCapacity >= 50 ? mPoiSearchOption.pageCapacity : 50;
					param.count = cldFirstPageDataSize;
					
					paramTX.count = 20;
				}
				
				// Example with capacity 10 and 70 cached items. Page 3 needs indices 30 to 40,
				// which are already cached, so no request is sent. Page 7 needs 70 to 80, so CLD
				// is asked for 10 items from cldFirstPageDataSize, which then grows by 10.
				if(((pageNum == 0 && !autoRefresh) || pageNum > 0) && cachePois != null && cachePois.size() > 0){
					int size = cachePois.size();
					int start = mPoiSearchOption.pageCapacity * pageNum;
					int end = mPoiSearchOption.pageCapacity * (pageNum + 1);
					
					if(size >= end){
						sub = false;
					}else{
						if(size >= start && size < end){
							param.start = cldFirstPageDataSize;
							param.count = end - size;
							
							cldFirstPageDataSize += param.count;
						}else{
							// The cache ends before this page starts, so a full page is requested
							// from cldFirstPageDataSize without advancing it.
							param.start = cldFirstPageDataSize;
							param.count = mPoiSearchOption.pageCapacity;
						}
					}
				}
			}
			
			if(sub){
				isCldSearchFinished = false;
				if (type == TYPE_CITY) {
					CldKSearchAPI.searchInCity(param, listener);
				} else if (type == TYPE_BOUND) {
					CldKSearchAPI.searchInBounds(param, listener);
				} else if (type == TYPE_CITY_SMART) {
					CldKSearchAPI.searchInCityByBounds(param, listener);
				}
				
				if(paramTX != null){
					// The 20-second timeout is armed only when the second provider is queried, so
					// one silent provider cannot block delivery.
					setTimeOut();
					// Uses a city search for city searches, and for smart searches that carry
					// cityTX; every other case uses a rectangle search.
					if (type == TYPE_CITY
							|| (type == TYPE_CITY_SMART && !TextUtils.isEmpty(paramTX.cityTX))) {
						isTXSearchFinished = false;
						CldKTXSearchAPI.getInstance().searchInCity(paramTX, listenerTX);
					}else{
						if(paramTX.ldPoint != null){
							// Each corner coordinate is multiplied by 3.6 and truncated before the
							// rectangle request.
							paramTX.ldPoint.x = (int) (paramTX.ldPoint.x * 3.6);
							paramTX.ldPoint.y = (int) (paramTX.ldPoint.y * 3.6);
						}
						if(paramTX.ruPoint != null){
							paramTX.ruPoint.x = (int) (paramTX.ruPoint.x * 3.6);
							paramTX.ruPoint.y = (int) (paramTX.ruPoint.y * 3.6);
						}
						if(paramTX.ldPoint != null && paramTX.ruPoint != null){
							// An axis narrower than 1333333 is widened evenly on both sides. For
							// example, x values 1000000 and 1500000 have width 500000, so each
							// moves by 416666 to 583334 and 1916666. Integer division leaves the
							// width at 1333332.
							int a = Math.abs(paramTX.ldPoint.x - paramTX.ruPoint.x);
							if(a < 1333333){
								a = (1333333 - a) / 2;
								if(paramTX.ldPoint.x < paramTX.ruPoint.x){
									paramTX.ldPoint.x -= a;
									paramTX.ruPoint.x += a;
								}else{
									paramTX.ldPoint.x += a;
									paramTX.ruPoint.x -= a;
								}
							}
							a = Math.abs(paramTX.ldPoint.y - paramTX.ruPoint.y);
							if(a < 1333333){
								a = (1333333 - a) / 2;
								if(paramTX.ldPoint.y < paramTX.ruPoint.y){
									paramTX.ldPoint.y -= a;
									paramTX.ruPoint.y += a;
								}else{
									paramTX.ldPoint.y += a;
									paramTX.ruPoint.y -= a;
								}
							}
						}
						isTXSearchFinished = false;
						CldKTXSearchAPI.getInstance().searchRectAngle(paramTX, listenerTX);
					}
				}else{
					// Later pages, and searches without the second provider, count that provider
					// as already finished. The CLD answer alone then completes the merge in
					// fixData, and on pages after 0 that answer is appended to the cache.
					isTXSearchFinished = true;
				}
				
			} else {
				// The cache already holds the whole page, so the result is delivered without a
				// request or a timeout.
				getCacheData(pageNum, true);
			}
			
		}
	}

	/**
	 * 从缓存中取出指定页的数据并返回结果
	 */
	private void getCacheData(int pageNum, boolean autoReturn){
		int ret = -1;
		int size = 0;
		
		int start = 0;
		int end = 0;
		if(pageNum > 0 || (autoReturn && pageNum == 0)){
			start = pageCapacity * pageNum;
			end = pageCapacity * (pageNum + 1);
			if(cachePois != null){
				size = cachePois.size();
				if(autoReturn){
					if(size >= end){
						ret = 0;
					}else{
						if(size >= start && size < end){
							ret = end - size;
						}else{
							ret = -1;
						}
					}
				}
			}
		}
		
		if(autoReturn){
			if(ret >= 0){
				List<PoiSpec> pagePois = new ArrayList<PoiSpec>();
				for(int i = start; i < end && i < size; i++){
					pagePois.add(cachePois.get(i));
				}
				if(searchResult.pois == null){
					searchResult.pois = new ArrayList<PoiSpec>();
				}
				
				searchResult.pois.clear();
				searchResult.pois.addAll(pagePois);
				// Pages after the first clear a stale error code; page 0 keeps the CLD return
				// code.
				if(pageNum > 0){
					errorCode = 0;
				}
			}
		}
		// Delivery happens whether or not the page was found in the cache.
		returnData();
		
	}
	
	/**
	 * Builds the CLD request from mPoiSearchOption, creating a default option if none is set, and
	 * copies pageNum from it again.
	 */
	private CldOlsSearchParam getParamFromOption() {
		if(mPoiSearchOption == null){
			mPoiSearchOption = new CldPoiSearchOption();
		}
		
		pageNum = mPoiSearchOption.pageNum;
		int pageCapacity = mPoiSearchOption.pageCapacity;
		CldOlsSearchParam param = new CldOlsSearchParam();
		if (mPoiSearchOption.latLngBounds != null) {
			param.ldPoint = CldModelUtil
					.convertLatlng2Shape(mPoiSearchOption.latLngBounds.southwest);
			param.ruPoint = CldModelUtil
					.convertLatlng2Shape(mPoiSearchOption.latLngBounds.northeast);
		}
		
		param.keyword = keyword;
		param.city = mPoiSearchOption.city;
		param.cityTX = mPoiSearchOption.cityTX;
		// Example: with paging, page 2 and capacity 10 give start 20 and count 10. An offset
		// request with count 0 falls back to this page computation.
		if (isOffsetEnable && start >= 0 && count > 0) {
			param.start = start;
			param.count = count;
		} else {
			param.start = pageNum * pageCapacity;
			param.count = pageCapacity;
		}

		param.detailLevel = mDetailLevel;
		param.sortType = mPoiSearchOption.sortType;
		param.isRoutingEnd = false;
		param.isHorizontal = mPoiSearchOption.isHorizontal;
		param.noJump = mPoiSearchOption.noJump;
		param.center = CldModelUtil.convertLatlng2Shape(mPoiSearchOption.location);
		param.lstOfCategory = mPoiSearchOption.lstOfCatgory;
		param.searchFrom = mPoiSearchOption.searchFrom;
		param.isRoutingEnd = mPoiSearchOption.isRoutEnd;

		param.lstOfPoint = CldModelUtil.convertLatLon2Points(mPoiSearchOption.lstOfLatLng);

		param.isBusline = mPoiSearchOption.isBusline;
		param.isRouting = mPoiSearchOption.isRouting;
		return param;
	}

	/** 获取结果后通知Handler*/
	private void onGetResult(int retCode, SearchResult result, boolean isCld) {
		if (mPoiSearchOption == null) {
			return;
		}
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = isCld ? MESSAGE_ID_SCHFINISHED_CLD : MESSAGE_ID_SCHFINISHED_TX;
			message.obj = result;
			message.arg1 = retCode;
			if(isCld){
				// Only the CLD return code is kept; the second provider's code does not reach
				// setPoiData.
				errorCode = retCode;
			}
			mHandler.sendMessage(message);
		}
	}
	
	
	/**
	 * Builds an empty PoiResult for the current page and size and reports it with the given code.
	 */
	private void setNoResult(int retCode, String error){
		PoiResult poiResult = new PoiResult();
		poiResult.setCurrentPageCapacity(mPoiSearchOption.pageCapacity);
		poiResult.setCurrentPageNum(pageNum);
		poiResult.errorMsg = "ok".equals(error) ? "" : error;
		
		setPoiData(retCode, poiResult);
	}

	/**
	 * For the route's origin and its destination separately, if any POI is marked preferred, that
	 * list is cut down in place to the preferred ones. If none is marked, the list is left
	 * unchanged.
	 */
	private SearchResult filterPreferredLines(SearchResult result) {
			
		if(result == null || result.route == null){
			return result;
		}
		if(result.route.origin != null && result.route.origin.pois != null){
			int size = result.route.origin.pois.size();
			List<PoiSpec> tempStart = new ArrayList<ProtSpec.PoiSpec>();
			boolean canChange = false;
			if(size > 0){
				for(int i = 0; i < size; i++){
					if(result.route.origin.pois.get(i).preferred){
						canChange = true;
						tempStart.add(result.route.origin.pois.get(i));
					}
				}
			}
			if(canChange){
				result.route.origin.pois.clear();
				result.route.origin.pois.addAll(tempStart);
			}
		}
		if(result.route.destination != null && result.route.destination.pois != null){
			int size = result.route.destination.pois.size();
			List<PoiSpec> tempEnd = new ArrayList<ProtSpec.PoiSpec>();
			boolean canChange = false;
			if(size > 0){
				for(int i = 0; i < size; i++){
					if(result.route.destination.pois.get(i).preferred){
						canChange = true;
						tempEnd.add(result.route.destination.pois.get(i));
					}
				}
			}
			if(canChange){
				result.route.destination.pois.clear();
				result.route.destination.pois.addAll(tempEnd);
			}
		}
		
		return result;
	}
	
	/**
	 * 搜索结果缓存用来显示
	 * @param searchResult
	 */
	private void setOnlineSearchResultValues(SearchResult searchResult) {

		// totalCount follows the server's count, not the number of POIs in the delivered page.
		totalCount = searchResult != null ? searchResult.count : 0;

		PoiResult poiResult = new PoiResult();
		poiResult.setCurrentPageCapacity(mPoiSearchOption != null ? mPoiSearchOption.pageCapacity : pageCapacity);
		poiResult.setCurrentPageNum(pageNum);
		
		poiResult.totalCount = totalCount;

		// A null or untyped result is reported as an empty keyword search, with the last CLD code.
		if (searchResult == null || searchResult.type == null) {
			poiResult.setTotalPoiNum(0);
			poiResult.resultType = SearchResultType.RESULT_SEARCH;
			setPoiData(errorCode, poiResult);
			return;
		}
		poiResult.setTotalPoiNum(searchResult.count);
		poiResult.resultType = searchResult.type;
		if (searchResult.type == SearchResultType.RESULT_SEARCH) {
			poiResult.setPoiInfos(CldModelUtil.convertPois2Infos(searchResult.pois));
			setPoiData(errorCode, poiResult);
		} else if (searchResult.type == SearchResultType.RESULT_RGEO) { // 逆地理
			// Reverse-geocode results go through setKCodeResult, which builds a single POI and
			// calls setPoiData itself.
			setKCodeResult(searchResult);
		} else if (searchResult.type == SearchResultType.RESULT_ROUTING) { // 途经点
			setPoiData(errorCode, poiResult);
		} else if (searchResult.type == SearchResultType.RESULT_LOCATION) {// 普通地址搜索
			// An address match becomes a one-item result, with totalCount forced to 1.
			if (searchResult.location != null) {
				poiResult.totalCount = 1;
				poiResult.addPoiInfo(CldModelUtil.convertGeoItem2Poi(searchResult.location));
			}
			setPoiData(errorCode, poiResult);
		} else {
			setPoiData(errorCode, poiResult);
		}
	}

	/**
	 * Condenses a reverse-geocode answer into a single POI with id "0", stores a matching RGeoItem
	 * in searchResult.rgeo and reports it with code 0. A null result reports nothing.
	 */
	private void setKCodeResult(SearchResult result) {
		if(result == null){
			return;
		}
		String name = "\u5730\u56fe\u4e0a\u7684\u70b9";
		GeoPoint xy = new GeoPoint();
		String address = "";
		
		RGeoItem rGeoItem = result.rgeo;
		PCD pcdTemp = null;
		if (rGeoItem != null) {
			// 获得详细地址
			name = result.rgeo.address;
			if(xy.x == 0 || xy.y == 0){
				xy.x = rGeoItem.xy.x;
				xy.y = rGeoItem.xy.y;
			}
			
			pcdTemp = rGeoItem.pcd;
			int poisSize = rGeoItem.pois != null ? rGeoItem.pois.size() : 0;
			
			// pcd
			String poiPcd = "";
			// Joins province, city and district and skips null parts; for example "A", null and
			// "C" give "AC".
			if (rGeoItem.pcd != null) {
				StringBuilder sb = new StringBuilder();
				if (rGeoItem.pcd.province != null) {
					sb.append(rGeoItem.pcd.province);
				}
				if (rGeoItem.pcd.city != null) {
					sb.append(rGeoItem.pcd.city);
				}
				if (rGeoItem.pcd.district != null) {
					sb.append(rGeoItem.pcd.district);
				}
				poiPcd = sb.toString();
			}
			
			GeoPoint location = new GeoPoint();
			if (rGeoItem.location != null && rGeoItem.location.size() > 0) {
				
				int size = rGeoItem.location.size();
				
				boolean gotRoad = false;
				GeoNode road = null;
				GeoNode aoi = null;
				GeoNode number = null;

				String area = "";
				GeoNode geoNode = null;
				// Each level keeps the last node seen. After the loop, geoNode is the last node in
				// the list, and it becomes the fallback name.
				for (int i = 0; i < size; i++) {
					geoNode = rGeoItem.location.get(i);

					if (geoNode.level == GeoLevel.GEO_NUMBER) {
						number = geoNode;
					}
					if (geoNode.level == GeoLevel.GEO_ROAD) {
						road = geoNode;
					}
					if (geoNode.level == GeoLevel.GEO_AREA) {
						area = geoNode.name;
					}
					if (geoNode.level == GeoLevel.GEO_AOI) {
						aoi = geoNode;
					}
				}

				if (geoNode == null) {
					geoNode = rGeoItem.location.get(0);
				}

				String addressTemp = "";
				// A road name is preferred over an AOI name. The house number is appended only
				// when the AOI branch was not taken, because that branch sets gotRoad.
				if (road != null && road.level == GeoLevel.GEO_ROAD) {
					addressTemp += (road.name);
				} else if (aoi != null && aoi.level == GeoLevel.GEO_AOI) {
					addressTemp += aoi.name;
					gotRoad = true;
				}
				if (!gotRoad) {
					if (number != null
							&& number.level == GeoLevel.GEO_NUMBER) {
						addressTemp += number.name;
					}
				}

				if (geoNode != null) {
					// With nearby POIs, the name combines the region text with the street text,
					// and the first POI's name is wrapped into the address.
					if (poisSize > 0) { // 附近有pois
						PoiSpec poiSpec = rGeoItem.pois.get(0);
						location.x = xy.x;
						location.y = xy.y;

						name = poiPcd + addressTemp;
						address = "\u5728" + poiSpec.name
								+ "\u9644\u8fd1";

					} else {
						name = addressTemp.equals("") ? geoNode.name
								: addressTemp;
						// With no nearby POIs, a POI with id "0" is added to the reverse-geocode
						// item's list, so that list is not empty for later readers.
						PoiSpec poiSpecTemp = new PoiSpec();
						poiSpecTemp.address = poiPcd;
						poiSpecTemp.name = name;
						poiSpecTemp.xy = new GeoPoint();
						poiSpecTemp.xy.x = rGeoItem.xy.x;
						poiSpecTemp.xy.y = rGeoItem.xy.y;
						poiSpecTemp.id = "0";
						if(rGeoItem.pois == null){
							rGeoItem.pois = new ArrayList<ProtSpec.PoiSpec>();
						}
						
						rGeoItem.pois.add(poiSpecTemp);
						address = poiPcd;
					}
				}
			} else {
				name = "\u5730\u56fe\u4e0a\u7684\u70b9";

				if (!"".equals("")) {
					address = poiPcd + "";
				} else {
					address = poiPcd;
				}
				// Without location nodes, the first nearby POI's address becomes the name; with no
				// nearby POI, a placeholder POI is added instead.
				if (poisSize > 0) {
					PoiSpec poiSpec = rGeoItem.pois.get(0);
					name = poiSpec.address;// 获得详细地址
					address = "\u5728"
							+ poiSpec.name
							+ "\u9644\u8fd1";
				} else {
					PoiSpec poiSpecTemp = new PoiSpec();
					poiSpecTemp.address = address;
					poiSpecTemp.name = "\u5730\u56fe\u4e0a\u7684\u70b9";
					poiSpecTemp.xy = new GeoPoint();
					poiSpecTemp.xy.x = rGeoItem.xy.x;
					poiSpecTemp.xy.y = rGeoItem.xy.y;
					poiSpecTemp.id = "0";
					if(rGeoItem.pois == null){
						rGeoItem.pois = new ArrayList<ProtSpec.PoiSpec>();
					}
					rGeoItem.pois.add(poiSpecTemp);
				}
			}
		}

		PoiSpec poiTemp = new PoiSpec();
		poiTemp.xy = new GeoPoint();
		poiTemp.xy.x = xy.x;
		poiTemp.xy.y = xy.y;
		poiTemp.name = name;
		poiTemp.address = address;
		poiTemp.id = "0";
		if(pcdTemp != null){
			poiTemp.pcd = pcdTemp;
		}

		// 使其包含location
		RGeoItem gp = new RGeoItem();
		gp.pois = new ArrayList<PoiSpec>();
		gp.pois.add(poiTemp);
		
		gp.pcd = pcdTemp;
		gp.xy = new GeoPoint();
		gp.xy.x = (int) (poiTemp.xy.x * 3.6);
		gp.xy.y = (int) (poiTemp.xy.y * 3.6);
		// The stored coordinates are integer quotients of the POI's values by 3600 and then by
		// 1000; for example 419940000 becomes 116.
		gp.xy.x = poiTemp.xy.x / 3600 / 1000;
		gp.xy.y = poiTemp.xy.y / 3600 / 1000;

		searchResult.rgeo = gp;

		PoiResult poiResult = new PoiResult();
		poiResult.setCurrentPageCapacity(mPoiSearchOption.pageCapacity);
		poiResult.setCurrentPageNum(pageNum);
		poiResult.addPoiInfo(CldModelUtil.convertPoi2Info(poiTemp));
		poiResult.resultType = SearchResultType.RESULT_RGEO;
		setPoiData(0, poiResult);
		
	}

	/**
	 * 搜索POI详细信息
	 * 
	 * @see CldPoiDetailOption
	 * @param poiDetailOption
	 */
	public void searchPOIDetail(PoiDetailOption poiDetailOption) {
		if (null == poiDetailOption
				|| TextUtils.isEmpty(poiDetailOption.poiId)) {
			setNoPoiDetailData();
			return;
		} else {
			CldOlsSearchParam param = new CldOlsSearchParam();
			param.keyword = "" + poiDetailOption.poiId;
			if (poiDetailOption.location != null) {
				param.center = CldModelUtil.convertLatlng2Shape(poiDetailOption.location);
			}
			if (poiDetailOption instanceof CldPoiDetailOption) {
				param.searchFrom = ((CldPoiDetailOption)poiDetailOption).searchFrom;
				param.detailLevel = DetailLevel.DETAIL_VERBOSE;
			}
			CldKSearchAPI.searchPoiDetail(param,
					new ICldSearchResultListener() {
						
						@Override
						public void onResult(int retCode, SearchResult result) {
							parsePoiDetailData(retCode, result);
						}
					});
		}
	}
	
	/**
	 * Subclass hook that receives the raw detail answer and return code.
	 */
	protected abstract void parsePoiDetailData(int retCode, SearchResult result);
	
	protected abstract void setNoPoiDetailData();

	/**
	 * Subclass hook for every list, K-code and no-result outcome; it runs on the thread
	 * CldTask.postResponse or the K-code listener uses.
	 */
	protected abstract void setPoiData(int retCode, AbsPoiResult poiResult);

	/**
	 * Clears the state of the current search and removes pending finish and timeout messages. The handler is
	 * set to null, so any later search work that uses it will fail.
	 */
	protected void destroy() {
		// cachePois, listenerTX and the finish flags are left as they are; the next fresh
		// first-page search clears the cache through init.
		searchResult = null;
		keyword = "";
		mPoiSearchOption = null;
		mCitySearchOption = null;
		mBoundSearchOption = null;
		listener = null;
		pageNum = 0;
		totalCount = 0;
		mDetailLevel = DetailLevel.DETAIL_REGULAR;
		isOffsetEnable = false;
		start = 0;
		count = 0;
		mIsRange = false;
		if(mHandler != null){
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
			mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
			mHandler = null;
		}
	}
	
	/**
	 * Whichever answer arrives second merges through CldModelUtil.sort with the cache, which holds
	 * the first answer; the fifth argument is true when the new list came from the second
	 * provider. A first answer simply replaces the cache. On later pages a CLD answer is appended.
	 */
	private void fixData(SearchResult result, boolean isCld){
		if(result != null){
			if(result.pois == null){
				result.pois = new ArrayList<PoiSpec>();
			}
			if(isCld){
				// Only CLD answers become searchResult, so its type, count and other fields come
				// from CLD.
				searchResult = result;
				if(isTXSearchFinished){
					if(pageNum == 0){
						CldModelUtil.sort(result.pois, cachePois, mPoiSearchOption.keyword, searchResult, false, false, false, isFastPinyin);
					}else{
						if(result.pois != null){
							cachePois.addAll(result.pois);
						}
					}
				}else{
					cachePois.clear();
					if(result.pois != null){
						cachePois.addAll(result.pois);
					}
				}
			}else{
				if(isCldSearchFinished){
					CldModelUtil.sort(result.pois, cachePois, mPoiSearchOption.keyword, searchResult, true, false, false, isFastPinyin);
				}else{
					cachePois.clear();
					if(result.pois != null){
						cachePois.addAll(result.pois);
					}
				}
			}
		}
		// A page is delivered only after both sides count as finished; the timeout sets both flags
		// and calls here with no result.
		if(isCldSearchFinished && isTXSearchFinished){
			getCacheData(pageNum, true);
		}
	}
	
	/**
	 * Removes any pending timeout first, so only one is ever pending.
	 */
	private void setTimeOut(){
		mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
		Message msg = mHandler.obtainMessage();
		msg.what = MESSAGE_ID_TIMEOUT;
		mHandler.sendMessageDelayed(msg, TIME_OUT);
	}
	
	/**
	 * Pending finish and timeout messages are removed so a late answer does not merge again after
	 * delivery. The posted task reads searchResult when it runs, not when it is posted.
	 */
	private void returnData() {
		mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
		mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
		mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
		CldTask.postResponse(null, new ICldRunResponse() {
			@Override
			public void onResponse(Object data) {
				setOnlineSearchResultValues(searchResult);
			}
		});
	}
	
	/** 用于处理搜索结束的消息 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// On timeout both sides count as finished, and whatever the cache holds is delivered.
			if(msg.what == MESSAGE_ID_TIMEOUT){
				isCldSearchFinished = true;
				isTXSearchFinished = true;
				fixData(null, false);
				
			}else if(isCldSearchFinished && isTXSearchFinished){
				return;
				
			}else if (msg.what == MESSAGE_ID_SCHFINISHED_CLD) {
				// Duplicate queued CLD messages are removed so one search merges once.
				mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
				isCldSearchFinished = true;
				fixData((SearchResult)msg.obj, true);
				
			} else if (msg.what == MESSAGE_ID_SCHFINISHED_TX) {
				mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
				isTXSearchFinished = true;
				fixData((SearchResult)msg.obj, false);
				
			}
		}
	};
	
}
