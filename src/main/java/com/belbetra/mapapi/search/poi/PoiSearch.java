/*
 * Runs keyword POI searches and single-POI detail lookups, with the same offline-plugin routing as
 * the nearby search. isOfflineSearch sends forced-offline requests and later pages of an offline
 * session to the plugin, and setPoiData falls back to the plugin when the first online page fails
 * or is empty. parsePoiDetailData turns the first POI of a raw protocol result into a detail
 * result, filling a blank address from its region names. Any error becomes an empty
 * PoiDetailResult that carries the server's error description.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;

/**
 * <p>
 * Title: PoiSearch
 * </p>
 * <p>
 * Description: 根据一个关键字及给定区域进行检索,并获得其中的局部兴趣点的详细信息.
 * </p>
 */
public class PoiSearch extends AbsPoiSearch {
	
	private OnPoiSearchResultListener poiSearchListner = null;
	private OnPoiDetailSearchResultListener poiDetailSearchListner = null;
	private boolean isOfflineSearch = false;

	private PoiSearch(){
	}
	
	/**
	 *获取实例
	 */
	public static PoiSearch newInstance(){
		return new PoiSearch();
	}
	
	public void setOnPoiSearchListner(OnPoiSearchResultListener poiSearchListner){
		this.poiSearchListner = poiSearchListner;
	}
	
	public void setOnPoiDetailSearchListner(OnPoiDetailSearchResultListener poiDetailSearchListner){
		this.poiDetailSearchListner = poiDetailSearchListner;
	}

	@Override
	protected void parsePoiDetailData(int errorCode, ProtSearch.SearchResult data) {
		// Only the first POI is used as the detail result.
		if(errorCode == 0 && data !=null && data.pois != null && data.pois.size() > 0){
			int count = data.pois.size();
			if(poiDetailSearchListner != null){
				if(count > 0){
					ProtSpec.PoiSpec poiSpec = data.pois.get(0);
					String address = "";
					if(TextUtils.isEmpty(poiSpec.address)){
						// Builds the address from the region parts, skipping null ones: for
						// example, province "A", city "B" and a null district give "AB".
						address = (poiSpec.pcd.province != null ? poiSpec.pcd.province : "") + (poiSpec.pcd.city != null ? poiSpec.pcd.city : "") + (poiSpec.pcd.district != null ? poiSpec.pcd.district : "");
					}
					// If the built address is also empty, the original address is kept.
					if(!TextUtils.isEmpty(address)){
						poiSpec.address = address;
					}
					poiDetailSearchListner.onGetPoiDetailResult(errorCode, CldModelUtil.convertPoi2Detail(poiSpec));
				} else {
					PoiDetailResult result = new PoiDetailResult();
					// The error message is left empty when the description is missing or equals
					// "ok".
					result.errorMsg = (data != null && data.getErrorcode() != null && !"ok".equals(data.getErrorcode().desc)) ? data.getErrorcode().desc : "";
					poiDetailSearchListner.onGetPoiDetailResult(errorCode, result);
				}
				return;
			}
		} 
		// Reached on an error code, null data or an empty list; with no detail listener set, the
		// result is dropped.
		if(poiDetailSearchListner != null){
			PoiDetailResult result = new PoiDetailResult();
			result.errorMsg =(data != null && data.getErrorcode() != null && !"ok".equals(data.getErrorcode().desc)) ? data.getErrorcode().desc : "";
			poiDetailSearchListner.onGetPoiDetailResult(errorCode, result);
			return;
		}
		
	}
	
	@Override
	protected void setNoPoiDetailData() {
		if(poiDetailSearchListner != null){
			// -1 with a null result tells the listener that no detail data exists.
			poiDetailSearchListner.onGetPoiDetailResult(-1, null);
		}
	}

	@Override
	protected void setPoiData(int errorCode, AbsPoiResult re) {
		PoiResult result = null;
		if(re != null && re instanceof PoiResult) result = (PoiResult) re;
		AbsSearchOfflinePlugins searchInstance = PluginsManager.getSearchOfflinePlugins();
		// Falls back to the plugin only for page 0 and only under the OFFLINE or ONLINE_TO_OFFLINE
		// patterns.
		if(searchInstance != null 
				&& ((errorCode != 0 || result == null) 
						|| (result !=null && (result.getPoiInfos() == null || result.getPoiInfos().size() == 0)) )
				&& mPoiSearchOption != null && mPoiSearchOption.pageNum == 0 && searchInstance.isEnable() 
				&& (mPoiSearchOption.searchPattern == SearchPattern.SEARCH_OFFLINE
				|| mPoiSearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE)){
			isOfflineSearch = true;
			searchInstance.setPoiSearch(this);
			searchInstance.searchPoi(poiSearchListner, mPoiSearchOption, errorCode, re != null ? re.errorMsg : "");
		} else {
			isOfflineSearch = false;
			if(poiSearchListner != null){
				poiSearchListner.onGetPoiSearchResult(errorCode, result);
			}
		}
	}

	@Override
	protected boolean isOfflineSearch() {
		// 仅支持在线
		if(mPoiSearchOption != null && mPoiSearchOption.searchPattern == SearchPattern.SEARCH_ONLINE){
			isOfflineSearch = false;
			return isOfflineSearch;
		}
		AbsSearchOfflinePlugins searchInstance = PluginsManager.getSearchOfflinePlugins();
		if(searchInstance != null){
			// The plugin is linked to this search before isEnable is checked.
			searchInstance.setPoiSearch(this);
			if(mPoiSearchOption != null && searchInstance.isEnable()){
				
				//强制离线
				if(mPoiSearchOption.searchPattern == SearchPattern.SEARCH_OFFLINE){
					searchInstance.searchPoi(poiSearchListner, mPoiSearchOption, 0, "");
					isOfflineSearch = true;
				} 
				else {
					// Continues offline only when the previous page was served offline; otherwise
					// the request goes online.
					if(mPoiSearchOption.pageNum > 0 && isOfflineSearch){
						searchInstance.searchPoi(poiSearchListner, mPoiSearchOption, 0, "");
						isOfflineSearch = true;
					}else {
						isOfflineSearch = false;
					}
				}
				
			} else {
				isOfflineSearch = false;
			}
		} else {
			isOfflineSearch = false;
		}
		return isOfflineSearch;
	}

	@Override
	public void destroy() {
		poiSearchListner = null;
		poiDetailSearchListner = null;
		isOfflineSearch = false;
		AbsSearchOfflinePlugins searchInstance = PluginsManager.getSearchOfflinePlugins();
		// Detaches this search from the plugin before the base class cleans up.
		if(searchInstance != null) searchInstance.setPoiSearch(null);
		super.destroy();
	}

}
