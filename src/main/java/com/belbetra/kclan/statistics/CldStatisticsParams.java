package com.belbetra.kclan.statistics;

/**
 * 统计参数(由native层读写)
 */
public class CldStatisticsParams {
}
