package com.belbetra.ols.env.config;

/**
 * 在线配置的类型
 */
public class CldConfigVal {

    /** 域名配置 */
    public static final long CONFIG_DOMAIN = 1;
}
