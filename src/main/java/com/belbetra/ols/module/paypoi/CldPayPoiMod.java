/*
 * Module hook: init does nothing and returns 0, while initOnlineData starts the background key
 * fetch with no listener.
 */
package com.belbetra.ols.module.paypoi;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 文件说明：初始化模块
 * 
 */
public class CldPayPoiMod extends CldOlsInitMod {
	@Override
	public int init(Object arg) {
		return 0;
	}

	@Override
	public void initOnlineData(Object arg) {
		CldBllKPayPoi.getInstance().initKey(null);
	}
}
