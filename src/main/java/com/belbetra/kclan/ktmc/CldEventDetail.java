package com.belbetra.kclan.ktmc;

/**
 * 事件详情(由native层填写)
 */
public class CldEventDetail {
}
