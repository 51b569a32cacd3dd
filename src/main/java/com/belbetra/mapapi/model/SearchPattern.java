package com.belbetra.mapapi.model;

/**
 * 搜索方式
 */
public enum SearchPattern {
    /** 在线搜索 */
    SEARCH_ONLINE,
    /** 离线搜索 */
    SEARCH_OFFLINE,
    /** 先在线，失败后离线 */
    SEARCH_ONLINE_TO_OFFLINE
}
