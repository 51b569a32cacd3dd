/*
 * Holds the settings the search module starts with, plus a listener that is asked on every use for
 * values that can change while the app runs. The getters use the listener when one is set. Without
 * a listener, the ids fall back to 0 and the domains fall back to the global configuration.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.ols.env.config.CldKConfigAPI;

/**
 * 检索模块初始化参数
 */
public class SearchInitParam {

    /** 应用id */
    public int appid;
    /** 应用类型 */
    public int apptype;
    /** 业务id */
    public int bussinessid;
    /** 渠道id */
    public int cid;
    /** 应用名称 */
    public String appname;
    /** 应用版本 */
    public String appver;
    /** 协议版本，不设置时同appver */
    public String prover;
    /** 应用根目录 */
    public String approot;
    /** key */
    public String key;
    /** 第二数据源开关，1为开 */
    public int txSearchOpen;
    /** 是否允许第三方数据 */
    public boolean isUseBaiduData;
    /** 动态参数（账号、服务器时间、域名） */
    public IDynamicParamListener dynamicParamListener;

    /**
     * 每次使用时取的动态参数
     */
    public interface IDynamicParamListener {
        long getKuid();

        long getDuid();

        long getSvrTime();

        String getBusPlanDomain();

        String getSearchDomain();
    }

    /**
     * Returns 0 when no listener is set, and getDuid follows the same rule.
     */
    public long getKuid() {
        if (dynamicParamListener != null) {
            return dynamicParamListener.getKuid();
        }
        return 0;
    }

    public long getDuid() {
        if (dynamicParamListener != null) {
            return dynamicParamListener.getDuid();
        }
        return 0;
    }

    /**
     * Without a listener, the domain comes from configuration entry 1014, and getBusPlanDomain
     * does the same with entry 18. Nothing is cached, so every call reads the value again.
     */
    public String getSearchDomain() {
        if (dynamicParamListener != null) {
            return dynamicParamListener.getSearchDomain();
        }
        return CldKConfigAPI.getInstance().getSvrDomain(1014);
    }

    public String getBusPlanDomain() {
        if (dynamicParamListener != null) {
            return dynamicParamListener.getBusPlanDomain();
        }
        return CldKConfigAPI.getInstance().getSvrDomain(18);
    }
}
