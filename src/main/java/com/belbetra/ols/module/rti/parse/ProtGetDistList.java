/*
 * Reply listing districts that support sliced road conditions; protParse turns each non-null entry
 * into a CldSpicDistBean carrying its id.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldSpicDistBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持切片路况的区域列表应答
 */
public class ProtGetDistList {
    public int errorCode;
    public String errorMessage;
    public List<ProtDist> data;

    public static class ProtDist {
        public int id;
    }

    /**
     * 不返回null
     */
    public List<CldSpicDistBean> protParse() {
        List<CldSpicDistBean> lst = new ArrayList<CldSpicDistBean>();
        // A missing data list gives an empty result rather than null.
        if (data == null) {
            return lst;
        }
        for (ProtDist prot : data) {
            // Null entries are skipped, so the result can be shorter than data.
            if (prot != null) {
                CldSpicDistBean bean = new CldSpicDistBean();
                bean.distId = prot.id;
                lst.add(bean);
            }
        }
        return lst;
    }
}
