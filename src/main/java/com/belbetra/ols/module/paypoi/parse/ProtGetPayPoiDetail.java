/*
 * Builds one CldPayPoi from the detail object in the public data field: id, name, type code and
 * coordinates go on the POI, and phone numbers, address, description, scale, payment months and
 * show time go on an attached CldPayPoiDetail.
 */
package com.belbetra.ols.module.paypoi.parse;

import android.text.TextUtils;

import com.belbetra.ols.module.paypoi.bean.CldPayPoi;
import com.belbetra.ols.module.paypoi.bean.CldPayPoiDetail;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.List;

public class ProtGetPayPoiDetail extends ProtBase {

	public ProtPayPoiDetail data;
	
	public CldPayPoi protParse(){
		// Returns null when no detail is present.
		if(data == null){
			return null;
		}
		
		CldPayPoi payPoi = new CldPayPoi();
		payPoi.id = data.uid;
		payPoi.name = data.show_name;
		payPoi.typecode = data.search_code;
		payPoi.x = data.x;
		payPoi.y = data.y;
		
		CldPayPoiDetail detail = new CldPayPoiDetail();
		List<String> telNums = new ArrayList<String>();
		if(!TextUtils.isEmpty(data.tel_number)){
			// A slash separates several numbers; for example "111//222" splits into "111", "" and
			// "222", and the empty part is skipped, giving two numbers, while text without a slash
			// is kept whole as one number.
			if(data.tel_number.contains("/"))
			{
				String[] sarray = data.tel_number.split("/");
				if(sarray != null){
				    for(int i = 0; i < sarray.length; i++){
				        if(!TextUtils.isEmpty(sarray[i])){
				            telNums.add(sarray[i]);
				        }
				    }
				}
			}
			else{
				telNums.add(data.tel_number);
			}
		}
		
		detail.telNum = telNums;
		detail.address = data.address;
		detail.description = data.description;
		detail.showScale = data.show_scale;
		detail.paymentMonth = data.payment_months;
		detail.showTime = data.show_time;
		
		payPoi.detail = detail;
		
		return payPoi;
	}
}
