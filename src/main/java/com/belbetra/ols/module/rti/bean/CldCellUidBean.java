package com.belbetra.ols.module.rti.bean;

/**
 * 道路的图幅号与uid
 */
public class CldCellUidBean {
    /** 图幅号 */
    public int cell;
    /** 道路uid */
    public int uid;
}
