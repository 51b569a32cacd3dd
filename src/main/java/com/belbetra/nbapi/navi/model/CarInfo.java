package com.belbetra.nbapi.navi.model;

/**
 * 车辆信息
 */
public class CarInfo {
}
