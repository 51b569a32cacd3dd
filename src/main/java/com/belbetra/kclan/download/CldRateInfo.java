package com.belbetra.kclan.download;

/**
 * 下载速率信息(由native层填写)
 */
public class CldRateInfo {
}
