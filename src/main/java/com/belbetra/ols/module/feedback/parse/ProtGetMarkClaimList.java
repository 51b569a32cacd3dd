/*
 * Holds a parsed mark-claim list response, and protParse turns each ProtMarkClaimData entry into a
 * CldMarkClaimBean by copying its mark id, name, address, status and add time.
 */
package com.belbetra.ols.module.feedback.parse;

import com.belbetra.ols.module.feedback.bean.CldMarkClaimBean;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.List;

public class ProtGetMarkClaimList extends ProtBase {
    public int                  total;
    public int                  totalPage;
    public List<ProtMarkClaimData> data;

    public List<CldMarkClaimBean> protParse() {
        List<CldMarkClaimBean> lst = new ArrayList<CldMarkClaimBean>();
        // A null or empty data list gives an empty, non-null list, so callers can iterate without
        // checking for null.
        if(data == null || data.size() <= 0)
            return lst;
        for(int i = 0;i < data.size(); i++) {
            ProtMarkClaimData protDt  = data.get(i);
            CldMarkClaimBean dt = new CldMarkClaimBean();
            // The field names differ between the two types: mark_adr becomes address and markid
            // becomes id.
            dt.address = protDt.mark_adr;
            dt.id = protDt.markid;
            dt.name = protDt.mark_name;
            dt.status = protDt.status;
            dt.add_time = protDt.add_time;
            lst.add(dt);
        }
        return lst;
    }

    public class ProtMarkClaimData {
        public String markid;
        public String mark_name;
        public String mark_adr;
        public int    status;
        public String add_time;
    }
}
