package com.belbetra.kclan.ktmc;

/**
 * 上报事件信息(由native层填写)
 */
public class CldReportEventInfo {
}
