package com.belbetra.ols.module.feedback.bean;

/**
 * 更新POI标注参数
 */
public class CldUpdatePoiMarkParm extends CldUpdateClaimParm {
    /** 是否商家 */
    public boolean isMerchant;
}
