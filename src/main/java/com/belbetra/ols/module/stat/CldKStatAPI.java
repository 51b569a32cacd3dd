/*
 * Static entry points for the statistics uploads. Each forwards its record and listener to the
 * CldBllKStat singleton, which checks the record, posts it and reports the result code.
 */
package com.belbetra.ols.module.stat;

import com.belbetra.ols.module.stat.bean.CldDownloadFailedInfo;
import com.belbetra.ols.module.stat.bean.CldHYUpData;
import com.belbetra.ols.tools.model.ICldResultListener;

public class CldKStatAPI {
	
	public static void uploadHYData(CldHYUpData data, ICldResultListener listener){
		CldBllKStat.getInstance().uploadHYData(data, listener);
	}
	
	public static void upDownloadFailed(CldDownloadFailedInfo info, ICldResultListener listener){
		CldBllKStat.getInstance().upDownloadFailed(info, listener);
	}
	
}
