package com.belbetra.nbapi.navi.model;

/**
 * 路况状态
 */
public class TrafficStatus {
}
