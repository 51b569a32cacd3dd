package com.belbetra.nbapi.navi.model;

/**
 * 道路路况信息
 */
public class RoadTmcInfo {
    /** 道路UID */
    public int uid;
    /** 路况状态 */
    public int status;
    /** 道路长度(米) */
    public int length;
    /** 是否与下一段连通 */
    public int connectedNext;
}
