package com.belbetra.mapmgr;

/**
 * 离线地图信息（省、市、基础包等），由引擎填写
 */
public class CnvMapInfo {
	/** 地图编号 */
	public String DistNo;
	/** 地图名称 */
	public String DistName;
	/** 压缩包大小 */
	public long DistSize;
	/** 解压后大小 */
	public long NPakSize;
	/** 地图状态 */
	public int Status;
	/** 下级地图个数 */
	public int childNum;
}
