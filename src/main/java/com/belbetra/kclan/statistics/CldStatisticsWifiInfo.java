package com.belbetra.kclan.statistics;

/**
 * WiFi信息(由native层读写)
 */
public class CldStatisticsWifiInfo {
}
