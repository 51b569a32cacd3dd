/*
 * Plain holder for the offline map list, grouped as a header, base packages, a special package,
 * the country and the provinces with their cities.
 */
package com.belbetra.mapmgr;

/**
 * 离线地图列表：头信息、基础包、全国、各省及其城市
 */
public class CnvMapListInfo {

	/** 一个省及其城市 */
	public static class CnvProvince {
		/** 省 */
		public CnvMapInfo self;
		/** 城市，没有时为null */
		public CnvMapInfo[] city;
	}

	public CnvMapBase head;
	/** 基础包 */
	public CnvMapInfo base0;
	public CnvMapInfo base1;
	public CnvMapInfo base2;
	public CnvMapInfo base3;
	/** 特殊包 */
	public CnvMapInfo spec;
	/** 全国 */
	public CnvMapInfo country;
	/** 各省 */
	public CnvProvince[] prov;
}
