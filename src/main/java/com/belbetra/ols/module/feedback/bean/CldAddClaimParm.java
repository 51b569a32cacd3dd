package com.belbetra.ols.module.feedback.bean;

/**
 * 添加商家认领参数
 */
public class CldAddClaimParm extends CldBaseMarkClaimParm {
    /** 认领的POI id */
    public String poiID;
}
