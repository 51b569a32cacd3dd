/*
 * Gives the account module CldOlsInitMod hooks that do no work; init returns 0.
 */
package com.belbetra.ols.module.account;

import com.belbetra.ols.tools.model.CldOlsInitMod;

/**
 * 文件说明：帐号模块初始化，登录与会话由解耦接口提供，无需在线数据
 */
public class CldKAccountMod extends CldOlsInitMod {
	@Override
	public int init(Object arg) {
		return 0;
	}

	@Override
	public void initOnlineData(Object arg) {
	}
}
