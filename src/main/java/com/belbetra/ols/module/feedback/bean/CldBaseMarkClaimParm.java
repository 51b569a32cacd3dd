/*
 * Common input for adding a POI mark or a merchant claim; CldAddPoiMarkParm and CldAddClaimParm
 * add only isMerchant or poiID. isParamValid checks name and errorpoint and nothing else.
 */
package com.belbetra.ols.module.feedback.bean;

import android.text.TextUtils;

import com.belbetra.olsbase.CldShapeCoords;

import java.util.Map;

/**
 * POI标注/商家认领的公共参数
 */
public class CldBaseMarkClaimParm {
    /** 名称 */
    public String name;
    /** 大类 */
    public String fType;
    /** 小类 */
    public String sType;
    /** 地址 */
    public String address;
    /** 营业开始时间 */
    public int sTime;
    /** 营业结束时间 */
    public int eTime;
    /** 电话 */
    public String tel;
    /** 位置 */
    public CldShapeCoords errorpoint;
    /** 描述 */
    public String description;
    /** 提交方式，0为草稿 */
    public int submitType;
    /** 联系方式 */
    public String linkinfo;
    /** 联系人 */
    public String contact;
    /** 扩展信息 */
    public Map<String, String> extendMap;
    /** 上传的图片 */
    public byte[][] upLoadImgData;
    /** 营业执照图片 */
    public byte[] merchantImgData;

    /**
     * 名称与位置必填
     */
    public boolean isParamValid() {
        // Null and empty names fail through TextUtils.isEmpty, but a blank name such as " "
        // passes, as does any combination of unset other fields.
        if (TextUtils.isEmpty(name) || errorpoint == null)
            return false;
        return true;
    }
}
