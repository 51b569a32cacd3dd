/*
 * Response wrapper listing the share maps in a district, each as a full CldSMapDetail including
 * its POIs.
 */
package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.ols.module.sharemap.bean.CldSMapDetail;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 区域内共享地图列表应答
 */
public class ProtSMapsByDistrict extends ProtBase {
	public List<CldSMapDetail> data;
}
