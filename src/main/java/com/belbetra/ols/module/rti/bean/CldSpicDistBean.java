package com.belbetra.ols.module.rti.bean;

/**
 * 支持切片路况的区域(城市)
 */
public class CldSpicDistBean {
    /** 区域id */
    public int distId;
}
