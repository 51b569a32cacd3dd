/*
 * Raw route plan reply; rpdata is Base64 text that CldKDeliveryAPI decodes to bytes.
 */
package com.belbetra.ols.module.delivery.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 企业路线规划应答，路线包数据为Base64
 */
public class ProtCorpRoutePlan extends ProtBase {
	public int isroute;
	public long routeid;
	public long naviid;
	public String rpdata;
}
