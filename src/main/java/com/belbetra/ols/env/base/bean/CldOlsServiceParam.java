package com.belbetra.ols.env.base.bean;

/**
 * 在线服务初始化参数
 */
public class CldOlsServiceParam {

    /** 是否测试版 */
    public boolean isTestVer;

    /** 应用资源目录 */
    public String appPath;
}
