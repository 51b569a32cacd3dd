/*
 * Reply whose data list holds one CldTruckParam per vehicle.
 */
package com.belbetra.ols.module.hy.parse;

import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 货车信息列表
 */
public class ProtTruckParam extends ProtBase {
    public List<CldTruckParam> data;
}
