package com.belbetra.ols.module.hy.bean;

/**
 * 货车参数
 */
public class CldTruckParam {
    /** 车牌号 */
    public String vehno;
    /** 车牌类型 */
    public int vehlctype;
    /** 车辆类型 */
    public int vehtype;
    /** 重量(吨) */
    public float weight;
    /** 长(米) */
    public float length;
    /** 宽(米) */
    public float width;
    /** 高(米) */
    public float height;
    /** 轴数 */
    public int axles;
}
