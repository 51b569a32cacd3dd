package com.belbetra.ols.module.rti.bean;

/**
 * 城市切片区域
 */
public class CldSpicAreaBean {
    /** 区域id */
    public int areaId;
    /** 区域类型，0为全市 */
    public int areaType;
}
