/*
 * Reply listing a city's sliced areas; protParse copies the id and type of each non-null entry
 * into a new CldSpicAreaBean.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市切片区域列表应答
 */
public class ProtGetSpicAreaList {
    public int errorCode;
    public String errorMessage;
    public List<ProtSpicArea> data;

    public static class ProtSpicArea {
        public int id;
        public int type;
    }

    /**
     * 不返回null
     */
    public List<CldSpicAreaBean> protParse(int cityId) {
        // Always returns a list, which is empty when data is missing.
        List<CldSpicAreaBean> lst = new ArrayList<CldSpicAreaBean>();
        if (data == null) {
            return lst;
        }
        for (ProtSpicArea prot : data) {
            // Null entries are dropped; for example [a, null, b] gives two beans.
            if (prot != null) {
                CldSpicAreaBean bean = new CldSpicAreaBean();
                bean.areaId = prot.id;
                bean.areaType = prot.type;
                lst.add(bean);
            }
        }
        return lst;
    }
}
