package com.belbetra.ols.module.metro.bean;

/**
 * 功能：支持地铁图的城市
 */
public class CldMetroSupportCity {
    /** 城市id */
    public int cityId;
    /** 城市名 */
    public String cityName;
}
