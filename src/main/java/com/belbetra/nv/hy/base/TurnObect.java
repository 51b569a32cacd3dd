package com.belbetra.nv.hy.base;

import java.util.List;

/**
 * 路段上的一个转向限制
 */
public class TurnObect {
	/** 转向类型 */
	public int turnType;
	/** 转向上的规则，可能为null */
	public List<UnitRule> ru;
}
