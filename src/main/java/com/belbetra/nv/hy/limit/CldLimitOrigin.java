package com.belbetra.nv.hy.limit;

/**
 * 限行数据来源
 */
public enum CldLimitOrigin {
	/** 引擎限行数据 */
	CLDENGIN,
	/** 企业限行 */
	ENTERPRISE
}
