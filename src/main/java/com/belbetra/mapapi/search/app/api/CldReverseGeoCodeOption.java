package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 逆地理编码参数（扩展）
 */
public class CldReverseGeoCodeOption extends ReverseGeoCodeOption {

    /** 是否返回完整地址 */
    public boolean isFullAddress;
    /** 是否返回商圈 */
    public boolean addBusinessCircle;
    /** 是否过滤 */
    public boolean isFilter;
}
