/*
 * Keyword road-condition reply: paging values in x and y plus the tmc_data list, filled by field
 * name.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldTmcInfoBean;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 按关键字查路况应答
 */
public class ProtGetTmcInfo extends ProtBase {
    /** 当前页 */
    public int x;
    /** 总页数 */
    public int y;
    public List<CldTmcInfoBean> tmc_data;
}
