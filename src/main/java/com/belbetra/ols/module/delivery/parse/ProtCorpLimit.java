/*
 * Reply of the route limit query; either list may be absent, which CldKDeliveryAPI reports as a
 * null list with count 0.
 */
package com.belbetra.ols.module.delivery.parse;

import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimit;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpWarning;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 路线上企业限行与预警
 */
public class ProtCorpLimit extends ProtBase {
	public List<CldDeliCorpLimit> limit;
	public List<CldDeliCorpWarning> warning;
}
