package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * POI点赞应答
 */
public class ProtSMapPoiLike extends ProtBase {
	/** 点赞数 */
	public int like;
}
