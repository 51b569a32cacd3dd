package com.belbetra.mapmgr;

/**
 * 地图列表的头信息，由引擎填写
 */
public class CnvMapBase {
}
