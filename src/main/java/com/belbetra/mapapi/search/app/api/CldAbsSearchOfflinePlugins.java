package com.belbetra.mapapi.search.app.api;

/**
 * 离线检索插件基类
 */
public abstract class CldAbsSearchOfflinePlugins {
}
