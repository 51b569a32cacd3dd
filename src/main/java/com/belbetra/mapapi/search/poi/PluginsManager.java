package com.belbetra.mapapi.search.poi;

/**
 * <p>
 * Title: PluginsManager
 * </p>
 * <p>
 * Description: 插件管理
 * </p>
 */
public class PluginsManager {
	/**
	 * Only one plugin is held; registering again replaces the previous one.
	 */
	private static AbsSearchOfflinePlugins offlinePlugins = null;
	
	/**
	 *注册插件
	 * @param plugins 插件对象
	 */
	public static void regist(AbsSearchOfflinePlugins plugins){
		offlinePlugins = plugins;
	}
	
	/**
	 *解除注册插件
	 */
	public static void unRegist(){
		offlinePlugins = null;
	}
	
	
	
	/**
	 *获取插件
	 */
	public static AbsSearchOfflinePlugins getSearchOfflinePlugins(){
		// May return null when nothing is registered; callers must check.
		return offlinePlugins;
	}

}
