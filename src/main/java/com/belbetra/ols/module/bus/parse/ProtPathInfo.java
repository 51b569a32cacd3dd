/*
 * Response body extending ProtBase whose public data list carries CldPathInfo line descriptions.
 */
package com.belbetra.ols.module.bus.parse;

import com.belbetra.ols.module.bus.bean.CldPathInfo;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 公交线路信息应答
 */
public class ProtPathInfo extends ProtBase {
	public List<CldPathInfo> data;
}
