package com.belbetra.nv.guide.simulate;

/**
 * 模拟导航监听
 */
public interface SimulateListener {

	/** 需要重新开始引导 */
	public void onNeedRenewGuide();
}
