/*
 * Response wrapper that carries a list of share-map image entries as data, on top of ProtBase.
 */
package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.ols.module.sharemap.bean.CldSMapImage;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 共享地图图片列表应答
 */
public class ProtSMapImage extends ProtBase {
	public List<CldSMapImage> data;
}
