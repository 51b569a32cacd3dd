package com.belbetra.kclan.env;

/**
 * kclan各服务地址
 */
public class CldSvrAddrCfg {

    /** 云服务 */
    public String mKCloudSvr;

    /** 位置服务 */
    public String mKPositionSvr;

    /** 路况服务 */
    public String mKRTISvr;

    /** 统计服务 */
    public String mStatisticSvr;

    /** 漫游电子眼 */
    public String mRoamingCamera;

    /** 开放平台 */
    public String mOpenApiSvr;

    /** 在线导航 */
    public String mOnlineNave;
}
