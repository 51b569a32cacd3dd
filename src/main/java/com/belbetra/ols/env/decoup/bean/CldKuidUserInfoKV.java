package com.belbetra.ols.env.decoup.bean;

/**
 * 用户信息(按kuid)
 */
public class CldKuidUserInfoKV {

    /** 用户ID */
    public long kuid;

    /** 头像地址 */
    public String photoUrl;

    /** 自定义车牌号 */
    public String customVehicleNum;

    /** 自定义车型 */
    public String customVehicleType;
}
