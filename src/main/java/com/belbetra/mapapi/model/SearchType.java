package com.belbetra.mapapi.model;

/**
 * 搜索结果来源
 */
public enum SearchType {
    /** 在线 */
    ONLINE,
    /** 离线 */
    OFFLINE
}
