/*
 * Fetches the holiday list from the server on a pool thread and reports the outcome through a
 * HolidayDownloadListener. download submits one task that builds the request URL from the
 * configured domain and parses the JSON reply into HolidayInfo. On success it stamps the result
 * with today's date and calls onSuccess. Otherwise it calls onFailed with -1 for an empty reply or
 * a failed parse, and with the server's errorCode for an error reply.
 */
package com.belbetra.nv.hy.utils.holiday;

import android.text.TextUtils;

import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldSapParser;

import java.util.Calendar;

/**
 * 文件名称 ：HolidayDownloader.java
 * 文件描述： 节假日数据下载
 **/

public class HolidayDownloader {
	
	HolidayInfo holidayInfo;

	private String getHolidayDomain() {
		String serverURL = CldKConfigAPI.getInstance().getSvrDomain(18);
		return serverURL;
	}

	public void download(final HolidayDownloadListener listener) {
		CldOlsThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				CldKReturn ckr = new CldKReturn();
				String postURL = getHolidayDomain() + "trs_get.ums?params={\"query_type\":4,\"date\":0}";
				ckr.url = postURL;
				String outString = CldHttpClient.get(postURL);

				if (!TextUtils.isEmpty(outString)) {
					holidayInfo = CldSapParser.parseJson(outString, HolidayInfo.class, ckr);
					if (holidayInfo != null) {
						// A reply with errorCode 0 but no holiday entries also goes to onFailed,
						// passing 0 as the code.
						if (holidayInfo.errorCode == 0
								&& holidayInfo.holiday != null
								&& holidayInfo.holiday.length > 0) {
							// 取当前日期
							Calendar calendar = Calendar.getInstance();
							// Calendar.MONTH counts from zero, hence the plus one; the stamp is a
							// yyyyMMdd integer that HolidayManager compares with today's date.
							holidayInfo.downloadDate = ((calendar
									.get(Calendar.YEAR) * 10000)
									+ (calendar.get(Calendar.MONTH) + 1) * 100 + calendar
									.get(Calendar.DATE));
							
							if (listener != null) {
								listener.onSuccess(holidayInfo);
							}
						} else {
							if (listener != null) {
								listener.onFailed(holidayInfo.errorCode);
							}
						}
					} else {
						if (listener != null) {
							listener.onFailed(-1);
						}
					}

				} else {
					if (listener != null) {
						listener.onFailed(-1);
					}
				}
			}
		});
	}

	interface HolidayDownloadListener {
		int onSuccess(HolidayInfo holidayInfo);

		int onFailed(int errorCode);
	}

}
