/*
 * Reply for report-type requests; its data list holds ReportResult entries, which declare no
 * fields.
 */
package com.belbetra.ols.module.kfriend;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * K友积分上报等请求的应答
 */
public class CldKFrientReportBean extends ProtBase {
    public List<ReportResult> data;

    /**
     * 上报结果
     */
    public static class ReportResult {
    }
}
