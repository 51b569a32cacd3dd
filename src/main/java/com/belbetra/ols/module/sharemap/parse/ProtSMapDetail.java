/*
 * Response wrapper that adds one share-map detail object to the common ProtBase fields.
 */
package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.ols.module.sharemap.bean.CldSMapDetail;
import com.belbetra.olsbase.parse.ProtBase;

/**
 * 共享地图详情应答
 */
public class ProtSMapDetail extends ProtBase {
	public CldSMapDetail data;
}
