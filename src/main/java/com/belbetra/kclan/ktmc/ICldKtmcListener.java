/*
 * Callbacks for update, detail, audit and report results, status changes, event guidance and roam
 * broadcast outcomes.
 */
package com.belbetra.kclan.ktmc;

/**
 * ktmc回调
 */
public interface ICldKtmcListener {

    void OnUpdateResult(int type, int msgCode, int parameter);

    /**
     * The detail, audit and report results carry int values rather than Java objects, so the
     * listener gets no fields to read directly.
     */
    void OnGetEventDetailResult(int result, int ptrEventDetail);

    void OnAuditResult(int result, int ptrEventInfo);

    void OnReportEventResult(int result, int ptrData);

    void OnUpdateStatusChanged(int arg0, int arg1);

    void OnEventGuidance(String warn, CldEventInfo info);

    void OnAuditEvent(int arg0, CldEventInfo info);

    void OnTMCDataChanged();

    void OnUpdateRoamBroadcastResult(int msgCode, int parameter, int trackCnt, int segmentNum,
            CldKtmcRoamEvent[] roamEvent);
}
