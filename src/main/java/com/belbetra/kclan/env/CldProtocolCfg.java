/*
 * Protocol settings passed to initProtocol; the constructor fills three of the four fields.
 */
package com.belbetra.kclan.env;

/**
 * 协议配置
 */
public class CldProtocolCfg {

    /** 应用类型 */
    public int AppType;

    /** 业务ID */
    public int BussinessID;

    /** 版本类型：0测试，1正式 */
    public int VersionType;

    /** 外部版本号 */
    public String ExternalVer;

    /**
     * BussinessID is not set here and stays 0 unless it is assigned on the instance afterwards.
     */
    public CldProtocolCfg(int appType, int versionType, String externalVer) {
        AppType = appType;
        VersionType = versionType;
        ExternalVer = externalVer;
    }
}
