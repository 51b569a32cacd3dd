/*
 * Mutable set of start-up values for the online modules: app identity, versions, paths, feature
 * flags and two listener callbacks. resetParam copies another instance's values field by field, so
 * an object already held can be refreshed in place instead of replaced.
 */
package com.belbetra.ols.env.base.bean;

import com.belbetra.ols.env.base.CldOlsEnv;

/**
 * 在线模块基础环境参数
 */
public class CldOlsBaseParam {

    /** 应用名 */
    public String appname;

    /** 应用ID */
    public int appid;

    /** 应用类型 */
    public int apptype;

    /** 业务ID */
    public int bussinessid;

    /** 系统类型 */
    public int osType;

    /** 模块 */
    public int module;

    /** 渠道号 */
    public int cid;

    /** 协议版本 */
    public String prover;

    /** 应用版本 */
    public String appver;

    /** 地图版本 */
    public String mapver;

    /** 应用资源目录 */
    public String appPath;

    /** 是否测试版 */
    public boolean isTestVersion;

    /** 授权key */
    public String key;

    /** 自定义IMEI */
    public String customImei;

    /** 终端类型 */
    public int posDeviceType;

    /** 一键通账号是否与账号相同 */
    public boolean isAkeyCallAccountSame;

    /** 是否SDK版本 */
    public boolean isSDKVerion;

    /** 是否使用新的地图在线服务 */
    public boolean useNewMapOnlineServer;

    /** 是否使用大数据 */
    public boolean useBigData;

    /** 初始化监听 */
    public CldOlsEnv.ICldOlsBaseInitListener listener;

    /** 拓展监听 */
    public CldOlsEnv.ICldOlsBaseExtListener extListener;

    /**
     * 用另一参数的值覆盖本参数
     */
    public void resetParam(CldOlsBaseParam p) {
        // A null source leaves every field as it was instead of clearing them.
        if (p == null) {
            return;
        }
        // Every field is overwritten, even with null or false, so a partly filled source erases
        // values this object already had; any new field must also be added here or it will not be
        // copied.
        appname = p.appname;
        appid = p.appid;
        apptype = p.apptype;
        bussinessid = p.bussinessid;
        osType = p.osType;
        module = p.module;
        cid = p.cid;
        prover = p.prover;
        appver = p.appver;
        mapver = p.mapver;
        appPath = p.appPath;
        isTestVersion = p.isTestVersion;
        key = p.key;
        customImei = p.customImei;
        posDeviceType = p.posDeviceType;
        isAkeyCallAccountSame = p.isAkeyCallAccountSame;
        isSDKVerion = p.isSDKVerion;
        useNewMapOnlineServer = p.useNewMapOnlineServer;
        useBigData = p.useBigData;
        // The listener references are shared, not duplicated, so both objects then notify the same
        // listeners.
        listener = p.listener;
        extListener = p.extListener;
    }
}
