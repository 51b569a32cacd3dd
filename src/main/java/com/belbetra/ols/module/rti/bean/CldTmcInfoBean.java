package com.belbetra.ols.module.rti.bean;

/**
 * 路况信息
 */
public class CldTmcInfoBean {
}
