package com.belbetra.nv.guide.simulate;

/**
 * 模拟导航状态
 */
public enum SimulateStatus {
	/** 未开始 */
	NONE,
	/** 进行中 */
	WORKING,
	/** 暂停 */
	PAUSE;
}
