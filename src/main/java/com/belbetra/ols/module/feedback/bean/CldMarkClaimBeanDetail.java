/*
 * Full record of one mark or claim: review feedback, int x and y position, categories, hours,
 * contact details, uploaded image URLs, merchant data and an extension map.
 */
package com.belbetra.ols.module.feedback.bean;

import java.util.List;
import java.util.Map;

/**
 * 标注/认领详情
 */
public class CldMarkClaimBeanDetail {
    public String id;
    /** 状态 */
    public int status;
    /** 审核意见 */
    public String feedBackDesc;
    /** 审核时间 */
    public long feedBackUtc;
    public String name;
    public String address;
    /** 位置 */
    public int x;
    public int y;
    public String tel;
    /** 大类 */
    public String fType;
    /** 小类 */
    public String sType;
    /** 营业时间 */
    public int sTime;
    public int eTime;
    /** 已上传图片地址 */
    public List<String> lstOfUpImgUrl;
    public String description;
    /** 联系人 */
    public String contact;
    /** 联系方式 */
    public String linkinfo;
    /** 认领模式 */
    public int markType;
    /** 是否商家 */
    public boolean isMerchant;
    /** 营业执照地址 */
    public String merchantImgUrl;
    /**
     * Spelled poiId here, while CldAddClaimParm uses poiID.
     */
    public String poiId;
    /** 扩展信息 */
    public Map<String, String> extendMap;
}
