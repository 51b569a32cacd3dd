/*
 * Keeps one shared holiday table and answers whether a given yyyyMMdd date is a holiday. The
 * constructor runs init, which reuses the table saved by HolidayParam if it was downloaded today
 * and otherwise starts a HolidayDownloader. The listener stores and saves the result on success
 * and retries after a minute on failure. Queries read the initialize state, which the download
 * thread sets to 1 once data is present.
 */
package com.belbetra.nv.hy.utils.holiday;

import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.Calendar;

/**
 * 文件名称 ：HolidayManager.java
 * 文件描述： 
  	1、判断是否是节假日
    2、更新节假日数据
 **/

public class HolidayManager {

	private int initialize = -1; // 初始化状态 -1初始化失败 0 初始化中 1 初始化成功
	private HolidayParam holidayParam;
	private HolidayDownloader holidayDownloader;
	private HolidayInfo holidayInfo;
	private static HolidayManager instance = null;

	public static HolidayManager getInstance() {
		if (instance == null) {
			synchronized (HolidayManager.class) {
				instance = new HolidayManager();
			}
		}
		return instance;
	}

	protected HolidayManager() {
		String pathUser = CldNvBaseEnv.getUserParamFilePath();
		holidayParam = new HolidayParam(pathUser);
		init();
	}

	private int getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		return (calendar.get(Calendar.YEAR) * 10000)
				+ (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DATE);
	}

	/**
	 * 
	 * 初始化
	 */
	public void init() {
		initialize = 0;

		if (holidayParam.load() == 0) {
			HolidayInfo holidayInfo = holidayParam.getHolidayInfo();
			if (holidayInfo.downloadDate == getCurrentDate()) {
				this.holidayInfo = holidayInfo;
				initialize = 1;
			}
		}
		// This tests the field, not the local variable above, so a load that fails or is not from
		// today leads to a download.
		if (holidayInfo == null) { //若本地没有当天下载的节假日数据，去网上请求
			download();
		}
	}

	/**
	 * 
	 * 下载节假日信息数据
	 */
	private void download() {
		holidayDownloader = new HolidayDownloader();
		holidayDownloader.download(listener);
	}

	HolidayDownloader.HolidayDownloadListener listener = new HolidayDownloader.HolidayDownloadListener() {

		@Override
		public int onSuccess(HolidayInfo holidayInfo) {
			synchronized (instance) {
				holidayParam.setHolidayInfo(holidayInfo);
				holidayParam.save();
				HolidayManager.this.holidayInfo = holidayInfo;
				initialize = 1;
			}
			return 0;
		}

		@Override
		public int onFailed(int errorCode) {
			// 一分钟后重试
			try {
				// The sleep runs on the download's pool thread, and download then starts a fresh
				// downloader, so failures repeat once a minute with no limit.
				Thread.sleep(60 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			download();
			return 0;
		}
	};

	// 返回-1初始化失败 -2 正在初始化 0 无记录，否则返回该日期的类型
	public int checkDateHoliday(int date) {
		if (initialize == -1) {
			return -1;
		} else if (initialize == 0) {
			return -2;
		} else if (initialize == 1) {
			// A linear scan; the first entry whose date matches wins, so any later duplicate of
			// that date is never seen.
			for (int i = 0; i < holidayInfo.holiday.length; i++) {
				if (holidayInfo.holiday[i].date == date) {
					return holidayInfo.holiday[i].type;
				}
			}
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * 检查今天是否是节假日
	 */
	public int checkTodayHoliday() {
		return checkDateHoliday(getCurrentDate());
	}
}
