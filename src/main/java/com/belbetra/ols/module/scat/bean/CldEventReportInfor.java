/*
 * Event position bean that CldSapKScat.covertReportEvent serialises to JSON; toString is for
 * logging.
 */
package com.belbetra.ols.module.scat.bean;

/**
 * 路况事件上报信息
 */
public class CldEventReportInfor {
    /** 事件位置 */
    public long lX;
    public long lY;

    @Override
    public String toString() {
        return "CldEventReportInfor [lX=" + lX + ", lY=" + lY + "]";
    }
}
