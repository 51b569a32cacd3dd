/*
 * Runs a nearby POI search and uses the offline plugin registered in PluginsManager to decide
 * which pages are served offline. isOfflineSearch sends forced-offline requests, and later pages
 * of an offline session, straight to the plugin. setPoiData receives online results and hands the
 * first page to the plugin when it failed or came back empty. The isOfflineSearch field remembers
 * which source served the last page.
 */
package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.SearchPattern;

/**
 * <p>
 * Title: PoiNearSearch
 * </p>
 */
public class PoiNearSearch extends AbsPoiNearSearch{

	private OnPoiSearchResultListener poiSearchListner = null;
	private boolean isOfflineSearch = false;
	private PoiNearSearch(){}
	
	/**
	 *获取实例
	 */
	public static PoiNearSearch newInstance(){
		return new PoiNearSearch();
	}
	
	public OnPoiSearchResultListener getPoiSearchListner() {
		return poiSearchListner;
	}

	public void setOnPoiSearchListner(OnPoiSearchResultListener poiSearchListner){
		this.poiSearchListner = poiSearchListner;
	}
	

	
	
	@Override
	protected void setPoiData(int errorCode, AbsPoiResult re) {
		PoiResult result = null;
		if(re != null && re instanceof PoiResult) result = (PoiResult) re;
		AbsSearchOfflinePlugins searchInstance = PluginsManager.getSearchOfflinePlugins();
		//只支持第一页的离线搜索
		if(searchInstance != null 
				&& ((errorCode != 0 || result == null) 
						|| (result !=null && (result.getPoiInfos() == null || result.getPoiInfos().size() == 0)) )
				&& mPoiNearbySearchOption != null && mPoiNearbySearchOption.pageNum == 0
				&& searchInstance.isEnable() && (mPoiNearbySearchOption.searchPattern == SearchPattern.SEARCH_OFFLINE
				|| mPoiNearbySearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE)){
			isOfflineSearch = true;
			searchInstance.setPoiNearSearch(this);
			// Passes the online error code and message on to the plugin.
			searchInstance.searchNearBy(poiSearchListner, mPoiNearbySearchOption, errorCode, re != null ? re.errorMsg : "");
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
		if(mPoiNearbySearchOption != null && mPoiNearbySearchOption.searchPattern == SearchPattern.SEARCH_ONLINE){
			isOfflineSearch = false;
			return isOfflineSearch;
		}
		AbsSearchOfflinePlugins searchInstance = PluginsManager.getSearchOfflinePlugins();
		if(searchInstance != null){
			searchInstance.setPoiNearSearch(this);
			if(mPoiNearbySearchOption != null && searchInstance.isEnable()){
				//强制离线
				if(mPoiNearbySearchOption.searchPattern == SearchPattern.SEARCH_OFFLINE){
					searchInstance.searchNearBy(poiSearchListner, mPoiNearbySearchOption, 0, "");
					isOfflineSearch = true;
				} 
				else {
					
					// A later page stays offline only if the previous page was served offline;
					// page 0 resets the flag so the next search tries online first.
					if(mPoiNearbySearchOption.pageNum > 0 && isOfflineSearch){
						searchInstance.searchNearBy(poiSearchListner, mPoiNearbySearchOption, 0, "");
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
		isOfflineSearch = false;
		AbsSearchOfflinePlugins searchInstance = PluginsManager.getSearchOfflinePlugins();
		// Clears the plugin's link to this search before the base teardown.
		if(searchInstance != null) searchInstance.setPoiNearSearch(null);
		super.destroy();
	}

}
