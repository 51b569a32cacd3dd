package com.belbetra.ols.module.pub.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 导航仪正版检测应答
 */
public class ProtCheckKpndGenuine extends ProtBase {
	/** 1为正版 */
	public int isvalid;
}
