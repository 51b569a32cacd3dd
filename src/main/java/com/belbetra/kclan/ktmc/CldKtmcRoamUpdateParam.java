package com.belbetra.kclan.ktmc;

/**
 * 漫游播报更新参数
 */
public class CldKtmcRoamUpdateParam {

    /** 设备ID */
    public long ulDeviceID;

    /** 鉴权key */
    public String szAuthKey;

    /** 定位点个数 */
    public int NumOfPos;

    /** 定位点 */
    public CldRoamParamPosition[] pPositions;
}
