package com.belbetra.nbapi.navi.model;

/**
 * 算路点(凯立德坐标)
 */
public class NaviLatLng {
    /** 名称 */
    public String name;
    /** 凯立德坐标x */
    public long x;
    /** 凯立德坐标y */
    public long y;
}
