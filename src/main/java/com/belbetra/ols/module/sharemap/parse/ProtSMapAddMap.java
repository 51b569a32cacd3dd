package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 添加共享地图(或POI)应答
 */
public class ProtSMapAddMap extends ProtBase {
	/** 地图id */
	public int mid;
	/** POI id，以逗号连接 */
	public String sid;
}
