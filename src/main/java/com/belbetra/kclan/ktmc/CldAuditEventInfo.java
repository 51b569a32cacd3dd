package com.belbetra.kclan.ktmc;

/**
 * 审核事件信息(由native层填写)
 */
public class CldAuditEventInfo {
}
