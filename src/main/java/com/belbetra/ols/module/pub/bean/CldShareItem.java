package com.belbetra.ols.module.pub.bean;

/**
 * 分享的kc点
 */
public class CldShareItem {
}
