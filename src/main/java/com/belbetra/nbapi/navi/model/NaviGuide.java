package com.belbetra.nbapi.navi.model;

/**
 * 路段导航信息(拖动条使用)
 */
public class NaviGuide {
    /** 路名 */
    public String roadName;
    /** 起点信息 */
    public String startInfo;
    /** 图标类型 */
    public int roadType;
    /** 长度(米) */
    public int length;
    /** 路况状态 */
    public int tmcStatus;
    /** 路况条数 */
    public int tmcCount;
    /** 路况长度(米) */
    public int tmcLength;
}
