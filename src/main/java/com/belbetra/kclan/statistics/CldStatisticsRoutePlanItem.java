package com.belbetra.kclan.statistics;

/**
 * 路径规划统计项
 */
public class CldStatisticsRoutePlanItem {

    /** 规划原因 */
    public int Reason;
}
