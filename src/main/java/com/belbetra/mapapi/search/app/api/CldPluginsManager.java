/*
 * Holds process-wide static search configuration: the search init parameters and a single
 * registered offline-search plugin. getSearchInitParam creates default parameters on first use,
 * and setSearchInitParam replaces them. Both then fill an empty appver with the package's app
 * version and an empty prover with appver. The plugin slot is set by regist and cleared by
 * unRegist. getSearchOfflinePlugins returns null while nothing is registered.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.file.CldIniFile;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.utils.CldPackage;

/**
 * 离线检索管理工具
 */

public class CldPluginsManager {
	private static SearchInitParam searchInitParam;
	private static CldAbsSearchOfflinePlugins offlinePlugins;

	/**
     * 获取初始化参数
     * 
     * @return 初始化参数  SearchInitParam
     */
	public static SearchInitParam getSearchInitParam() {
		if (null == searchInitParam) {
			searchInitParam = new SearchInitParam();
		}
		// Defaults are refilled on every read, so blank version fields set after
		// setSearchInitParam are restored here.
		initParam();
		return searchInitParam;
	}

	/**
     * 设置初始化参数
     * 
     * @param param SearchInitParam
     */
	public static void setSearchInitParam(SearchInitParam param) {
		// A null argument resets the parameters to defaults instead of clearing them.
		if (null == param) {
			searchInitParam = new SearchInitParam();
		} else {
			searchInitParam = param;
		}
		initParam();
		// File logging is switched on only when approot is set and the ini key searchlog equals 1.
		// Nothing here switches it off again.
		if(searchInitParam != null && !TextUtils.isEmpty(searchInitParam.approot)
                        && CldIniFile.getValue("searchlog", 0L) == 1L){
		        CldKSearchAPI.mLogToFile = true;
		}
	}

	private static void initParam() {
		if (searchInitParam != null) {
			if (TextUtils.isEmpty(searchInitParam.appver)) {
				searchInitParam.appver = CldPackage.getAppVersion();
			}
			if (TextUtils.isEmpty(searchInitParam.prover)) {
				searchInitParam.prover = searchInitParam.appver;// 不指定
			}
		}
	}
	/**
     * 注册离线检索插件监听
     * 
     * @param absSearchOfflinePlugins 离线检索插件
     */
	public static void regist(
			CldAbsSearchOfflinePlugins absSearchOfflinePlugins) {
		// Replaces any previously registered plugin.
		offlinePlugins = absSearchOfflinePlugins;
	}
	/**
	 * 获取注册的离线检索插件监听
	 * 
	 * @return CldAbsSearchOfflinePlugins
	 */
	public static CldAbsSearchOfflinePlugins getSearchOfflinePlugins() {
		return offlinePlugins;
	}
	/**
     * 反注册离线检索插件监听
     */
	public static void unRegist() {
		offlinePlugins = null;
	}
}
