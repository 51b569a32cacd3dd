package com.belbetra.mapapi.map.offline;

/**
 * 离线地图下载/更新信息
 */
public class MKOLUpateElement {

	/** 城市编号 */
	public String cityID;

	/** 城市名称 */
	public String cityName;

	/** 已下载大小（字节） */
	public long downSize;

	/** 总大小（字节） */
	public long size;

	/** 状态 */
	public int status;
}
