package com.belbetra.ols.module.sharemap.bean;

/**
 * 共享地图区域
 */
public class CldSMapDistrictInfo {
}
