/*
 * Response wrapper that adds the detail of a single share-map POI to the ProtBase fields.
 */
package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.ols.module.sharemap.bean.CldSMapPoiDetail;
import com.belbetra.olsbase.parse.ProtBase;

/**
 * 共享地图POI详情应答
 */
public class ProtSMapPoiDetail extends ProtBase {
	public CldSMapPoiDetail data;
}
