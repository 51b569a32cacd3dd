/*
 * Response body for a transit plan query; the public data list holds one CldPtsChangeScheme per
 * plan.
 */
package com.belbetra.ols.module.bus.parse;

import com.belbetra.ols.module.bus.bean.CldPtsChangeScheme;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 公交换乘规划应答
 */
public class ProtBusPlan extends ProtBase {
	public List<CldPtsChangeScheme> data;
}
