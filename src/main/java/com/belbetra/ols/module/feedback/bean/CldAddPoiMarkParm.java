package com.belbetra.ols.module.feedback.bean;

/**
 * 添加POI标注参数
 */
public class CldAddPoiMarkParm extends CldBaseMarkClaimParm {
    /** 是否商家 */
    public boolean isMerchant;
}
