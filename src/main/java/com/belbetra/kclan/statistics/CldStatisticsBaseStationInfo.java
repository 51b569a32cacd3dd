package com.belbetra.kclan.statistics;

/**
 * 基站信息(由native层读写)
 */
public class CldStatisticsBaseStationInfo {
}
