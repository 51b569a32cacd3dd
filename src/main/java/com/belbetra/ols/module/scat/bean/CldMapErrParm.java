/*
 * Plain holder for the map error fields that match the parameters of CldSapKScat.reportMapErr.
 */
package com.belbetra.ols.module.scat.bean;

/**
 * 地图报错参数
 */
public class CldMapErrParm {
    /** 行政区编码 */
    public long regioncode;
    /** 坐标 */
    public long x;
    public long y;
    /** 错误类型 */
    public int type;
    /** 错误描述 */
    public String error;
}
