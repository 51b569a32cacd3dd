package com.belbetra.ols.module.sharemap.bean;

/**
 * 共享地图图片
 */
public class CldSMapImage {
}
