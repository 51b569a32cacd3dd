/*
 * Response wrapper that carries the share-map district list as data, alongside the common ProtBase
 * fields.
 */
package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.ols.module.sharemap.bean.CldSMapDistrictInfo;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 共享地图区域列表应答
 */
public class ProtSMapDistrictInfo extends ProtBase {
	public List<CldSMapDistrictInfo> data;
}
