package com.belbetra.kclan.ktmc;

/**
 * ktmc初始化参数
 */
public class CldKtmcInitParam {

    /** 1过滤货车事件 */
    public int FilterTruckEvt;
}
