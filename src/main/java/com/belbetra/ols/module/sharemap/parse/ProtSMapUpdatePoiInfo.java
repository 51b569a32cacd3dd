package com.belbetra.ols.module.sharemap.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 修改POI应答
 */
public class ProtSMapUpdatePoiInfo extends ProtBase {
}
