package com.belbetra.ols.module.pub.bean;

/**
 * 导航仪升级信息(服务端data)
 */
public class CldKpndUpdateInfo {
}
