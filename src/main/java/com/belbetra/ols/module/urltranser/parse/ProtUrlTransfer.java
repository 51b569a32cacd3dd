package com.belbetra.ols.module.urltranser.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 长短链接转换结果
 */
public class ProtUrlTransfer extends ProtBase {
	/** 短链接 */
	public String shorturl;
	/** 长链接 */
	public String longurl;
}
