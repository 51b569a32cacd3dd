package com.belbetra.ols.env.base.bean;

/**
 * 版本更新参数
 */
public class CldOlsUpdateParam {

    /** 应用版本 */
    public String appver;

    /** 地图版本 */
    public String mapver;
}
