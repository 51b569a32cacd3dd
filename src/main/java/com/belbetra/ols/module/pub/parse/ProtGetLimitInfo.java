/*
 * Reply carrying district restriction entries; each ProtLimitInfo copies its two fields into a
 * caller-supplied CldLimitInfo.
 */
package com.belbetra.ols.module.pub.parse;

import com.belbetra.ols.module.pub.bean.CldLimitInfo;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 区域限行信息应答
 */
public class ProtGetLimitInfo extends ProtBase {
	public List<ProtLimitInfo> data;

	public static class ProtLimitInfo {
		public int districtid;
		public String limitinfo;

		/**
		 * info must be non-null; nothing is checked before the setters run.
		 */
		public void protparse(CldLimitInfo info) {
			info.setDistrictid(districtid);
			info.setLimitinfo(limitinfo);
		}
	}
}
