/*
 * Hooks the position module into the init framework: init has no local setup and returns 0, and
 * online init calls initKey with no listener.
 */
package com.belbetra.ols.module.position;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 文件说明：酷友位置模块初始化
 */
public class CldPositionMod extends CldOlsInitMod {
	@Override
	public int init(Object arg) {
		return 0;
	}

	@Override
	public void initOnlineData(Object arg) {
		CldBllKPosition.getInstance().initKey(null);
	}
}
