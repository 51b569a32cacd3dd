package com.belbetra.nv.map.assist;

/**
 * 地图皮肤(symbol)
 */
public enum CldMapSkin {
	/** 普通 */
	SKIN_NORMAL,
	/** 导航中 */
	SKIN_IN_NAVI,
	/** 开启路况 */
	SKIN_NORMAL_TMC_ON,
	/** 主题1 */
	SKIN_NORMAL_THEME1;
}
