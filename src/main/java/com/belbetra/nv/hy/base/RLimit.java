/*
 * Route restriction rule with geometry bits and a time-window flag; instances sort by type,
 * ascending.
 */
package com.belbetra.nv.hy.base;

/**
 * 路线上的一条限行规则
 */
public class RLimit extends UnitRule implements Comparable<RLimit> {
	/** 几何类型位：1点 2线 4面 */
	public int gtype;
	/** 是否分时段限行 */
	public boolean tutime;

	/** 规则是否生效 */
	public boolean valid() {
		return valid == 1;
	}

	/** 是否分时段限行(含限时转向) */
	@Override
	public boolean isTimeLimit() {
		// Uses the tutime flag rather than the base class's test for type 4.
		return tutime;
	}

	/** 是否点状限行(限高、限宽) */
	public boolean isGeoPoint() {
		return (gtype & 1) == 1;
	}

	@Override
	public int compareTo(RLimit another) {
		// Types 3 and 6 give -3, so type 3 sorts first.
		return this.type - another.type;
	}
}
