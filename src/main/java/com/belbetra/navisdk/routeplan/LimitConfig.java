package com.belbetra.navisdk.routeplan;

/**
 * 限行配置
 */
public class LimitConfig {

	/** 车牌号 */
	public String vehno;

	/** 车长(米) */
	public float length;

	/** 车宽(米) */
	public float width;

	/** 车高(米) */
	public float height;

	/** 是否避开限行 */
	public boolean avoidLimit;

	/** 是否允许多路线 */
	public boolean allowMulti = true;
}
