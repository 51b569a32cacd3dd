/*
 * Maps each entry of the public data list to a CldPayPoi holding only id, name, type code and
 * coordinates, with no detail attached.
 */
package com.belbetra.ols.module.paypoi.parse;

import com.belbetra.ols.module.paypoi.bean.CldPayPoi;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.List;

public class ProtGetViewPayPoi extends ProtBase {

	public List<ProtPayPoi> data;
	
	public List<CldPayPoi> protParse(){
		List<CldPayPoi> payPoiList = new ArrayList<CldPayPoi>();
		
		// A missing list yields an empty result, never null.
		if(data == null){
			return payPoiList;
		}
		
		for (int i = 0; i < data.size(); i++) {
			ProtPayPoi protPayPoi = data.get(i);
			// Null entries are skipped, so the result can be shorter than data.
			if(protPayPoi != null){
				CldPayPoi payPoi = new CldPayPoi();
				payPoi.id = protPayPoi.uid;
				payPoi.name = protPayPoi.show_name;
				payPoi.typecode = protPayPoi.search_code;
				payPoi.x = protPayPoi.x;
				payPoi.y = protPayPoi.y;
				payPoiList.add(payPoi);
			}
		}
		
		return payPoiList;
	}
}
