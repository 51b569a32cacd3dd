package com.belbetra.mapapi.map.offline;

import java.util.List;

/**
 * 离线地图城市记录
 */
public class MKOLSearchRecord {

	/** 城市编号 */
	public String cityID;

	/** 城市名称 */
	public String cityName;

	/** 数据包大小（字节） */
	public long size;

	/** 压缩包大小（字节） */
	public long zipSize;

	/** 下属城市 */
	public List<MKOLSearchRecord> childCities;
}
