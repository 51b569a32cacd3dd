package com.belbetra.ols.module.authcheck.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 鉴权应答
 */
public class ProtAuthcheck extends ProtBase {
	/** key类型，由服务端给出 */
	public int akeytype;
}
