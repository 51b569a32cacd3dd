/*
 * Counts the engine-side network traffic and writes per-key statistics to hp_statistics.log.
 * updateFlow adds bytes to one shared CldFlowBean, split by network type, and logFlowInfo tallies
 * calls and bytes per "[type:x,sid]" key. When logging or E mode is on, logFlowInfo writes changed
 * keys at most once a second. summarize runs CldNetworkFlow.summarize first, then writes per-key
 * totals and a comparison with the runtime's count at most once a minute. getTotalSize and
 * getTotalFlowInfo merge these counts with the HTTP client's own.
 */
package com.belbetra.navi.truck.misc;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldRuntime;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldFlowBean;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.HashMap;

public class CldNetFlowUtil {

	/**
	 * Set by the first logFlowInfo call; summarize measures elapsed time for its hourly averages
	 * from here.
	 */
	private static long lStartTime = 0;
	/**
	 * Stays 0 until logFlowInfo writes the log header, so summarize writes nothing unless logging
	 * was on at least once.
	 */
	private static long lLastLogTime = 0;
	/**
	 * Time of the last per-key write, used to space writes more than 1000 ms apart.
	 */
	private static long lLastTime = 0;
	/**
	 * Cleared by every logFlowInfo call and set again by summarize, so a summary is written only
	 * when new data has arrived.
	 */
	private static boolean mbSumrize = true; 
	private static CldFlowBean mHpFlow = new CldFlowBean();	
	private static Object syncObj = new Object();
	
	private static HashMap<String, StatisItem> mStatis = new HashMap<String, StatisItem>();
	
	/**
	 * count is the number of calls and size is the running byte total; tsize holds bytes since the
	 * last write and record marks a key already written.
	 */
	public static class StatisItem {
		public long count = 0;
		public long size = 0;
		public boolean record = false;
		public long tsize = 0;
	}
	
	
	public synchronized static void updateFlow(long send, long recv) {
        int netType = CldPhoneNet.getNetworkType();
        // netType 1 and 2 go to the wifi counters and every other value to the mobile counters;
        // both branches also feed the totals.
        if (netType == 1 || netType == 2) {
        	mHpFlow.wifiSend += send;
        	mHpFlow.wifiRecv += recv;
        } else {
        	mHpFlow.mobileSend += send;
        	mHpFlow.mobileRecv += recv;
        }
        mHpFlow.totalSend += send;
        mHpFlow.totalRecv += recv;
	}
	
	public static long getTotalSize() { 
		return CldNetFlowUtil.getHpTotalSize() + CldHttpClient.getTotalFlowBytes();
	}
	
	public static long getHpTotalSize() {
		return mHpFlow.totalSend + mHpFlow.totalRecv;
	}
	
	public static CldFlowBean getTotalFlowInfo() {
		CldFlowBean bean = new CldFlowBean();
		CldFlowBean httpFlow = CldHttpClient.getFlowInfo();
		bean.totalSend = httpFlow.totalSend + mHpFlow.totalSend;
		bean.totalRecv = httpFlow.totalRecv + mHpFlow.totalRecv;
		bean.wifiSend = httpFlow.wifiSend + mHpFlow.wifiSend;
		bean.wifiRecv = httpFlow.wifiRecv + mHpFlow.wifiRecv;
		bean.mobileSend = httpFlow.mobileSend + mHpFlow.mobileSend;
		bean.mobileRecv = httpFlow.mobileRecv + mHpFlow.mobileRecv;
		return bean;
	}
	
	/**
	 * Callers pass a message ID as netType and -1 as sid, so such a key reads like "[type:5,-1]".
	 */
	public synchronized static void logFlowInfo(int netType, int sid, int nFlow, int times) {
		synchronized (syncObj) {
			String strKey = "[type:" + netType + "," + sid + "]";
			StatisItem stat = mStatis.get(strKey);
			if (null == stat) {
				stat = new StatisItem();
			}
			stat.count++;
			stat.size = stat.size + nFlow;
			stat.tsize += nFlow;
			stat.record = false;
			mStatis.put(strKey, stat);
			if (0 == lStartTime) {
				lStartTime = System.currentTimeMillis();
			}
			if (CldLog.isLogOpen() || CldNvBaseEnv.isEMode()) {
				long curTime = System.currentTimeMillis();
				String logPath = CldNvBaseEnv.getAppLogFilePath() + "/hp_statistics.log";
				// Calls that arrive within a second only accumulate; their keys keep record false
				// and are written by the next call after the gap.
				if (curTime - lLastTime > 1000) {
					if (0 == lLastTime) {
						CldLog.logToFile(logPath, CldLog.getLogHeader("[hp flow]"));
						lLastLogTime = curTime;
					}
					lLastTime = curTime;
					for (String key : mStatis.keySet()) {
						stat = mStatis.get(key);
						if (!stat.record) {
							String logString;
							// times is the current call's value and is printed on every key's
							// line, not each key's own value.
							logString = key + " bytes: " + stat.tsize + ", times: " + times + ", total: " + stat.size +
									"(" + bytesToString(stat.size) + ")";
							 long hpTotalSize = mHpFlow.totalSend + mHpFlow.totalRecv;
							logString += ", 共 "+hpTotalSize+"("+bytesToString(hpTotalSize)+")";
							CldLog.logToFile(logPath, logString);
							stat.record = true;
							// Resetting tsize makes the next line for this key show only the bytes
							// added since this write.
							stat.tsize = 0;
							mStatis.put(key, stat);
						}
					}
				}
			}
			mbSumrize = false;
		}
	}
	
	public static void summarize() {
		CldNetworkFlow.summarize();
		long curTime = System.currentTimeMillis();
		// Needs new data since the last summary, a written header and 60 s since lLastLogTime; the
		// timer that calls this runs more often.
		if (!mbSumrize && 0 != lLastLogTime && curTime - lLastLogTime >= 60000) {
			mbSumrize = true;
			lLastLogTime = curTime;
			synchronized(syncObj) {
				String logPath = CldNvBaseEnv.getAppLogFilePath() + "/hp_statistics.log";
				String logString;
				long totalTime = (curTime - lStartTime) / 1000;	// 时间总和，单位秒
				for (String key : mStatis.keySet()) {
					StatisItem stat = mStatis.get(key);	
					logString = "[汇总] " + key +  ", " + stat.count + "次, " + stat.size + "(" + bytesToString(stat.size) + ")";
					// Averages appear only after 600 s and more than 10 calls; for example, 6 MB
					// over 1200 s is logged as 6 MB × 3600 / 1200 = 18.00MB/h.
					if (totalTime > 600 && stat.count > 10) {
						logString += ", avg: " + bytesToString(stat.size * 3600 / totalTime) + "/h";
					}
					CldLog.logToFile(logPath, logString);
				}
				
				long ard_total = CldRuntime.getTotalFlowBytes(true);
				long hp_total = CldNetFlowUtil.getHpTotalSize();
				long http_total = CldHttpClient.getTotalFlowBytes();
				long app_total = hp_total + http_total;
				logString = "[对比] art total: " + ard_total 
						+ "(" + bytesToString(ard_total) + ")" 
						+ ", app total: " + app_total 
						+ "(" + bytesToString(app_total) + ")" 
						+ "[hp:" + hp_total + ",nf:" + http_total + "]";
				if (totalTime > 600) {
					logString += ", avg: " + bytesToString(app_total * 3600 / totalTime) + "/h";
				}
				CldLog.logToFile(logPath, logString);
				
				// 100<<20 is 104857600 bytes (100 MB) of runtime-reported traffic.
				if (ard_total > (100<<20)) {
					CldLog.e("warning: net flow over size!!! total: " + ard_total);
				}
			}
		}
	}
	
	/**
	 * Values below 0 print as 0B. Below 1 KB, bytes are printed as they are. Below 1 MB, the value
	 * is rounded to the nearest KB, so 1536 becomes (1536+512)/1024 = 2KB.
	 */
	public static String bytesToString(long bytes) {
		if (bytes < 0) bytes = 0;
		String result = "0";
		if (bytes < (1<<10)) {
			result = bytes + "B";
		} else if (bytes < (1<<20)) {
			bytes = (bytes + (1<<9)) / (1<<10);
			result = bytes + "KB";
		} else if (bytes < 10 * (1<<20)) {
			long divisor = (1<<20);
			long a = bytes / divisor;
			long b = (bytes % divisor) * 100 / divisor;
			if (b < 10) {
				result = a + ".0" + b + "MB";
			} else {
				result = a + "." + b + "MB";
			}
		} else if (bytes < (1<<30)) {
			long divisor = (1<<20);
			long a = bytes / divisor;
			long b = (bytes % divisor) * 10 / divisor; 
			result = a + "." + b + "MB";
		} else {
			long divisor = (1<<30);
			long a = bytes / divisor;
			long b = (bytes % divisor) * 10 / divisor; 
			result = a + "." + b + "GB";
		}
		return result;
	}
		
}
