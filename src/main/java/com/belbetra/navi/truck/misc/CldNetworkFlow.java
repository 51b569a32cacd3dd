/*
 * Receives each HTTP response's byte counts and tallies count and bytes per postBody key. When
 * logging or E mode is on, it also appends one line per response to http_statistics.log. summarize
 * is called from CldNetFlowUtil.summarize and writes every key's totals once at least 60 s have
 * passed and new responses have arrived.
 */
package com.belbetra.navi.truck.misc;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.HashMap;

public class CldNetworkFlow implements CldResponse.ICldNetworkFlow {
	
	/**
	 * Set only when the log header is written, so summarize stays silent if per-response logging
	 * never ran.
	 */
	private static long lLastLogTime = 0;
	private static boolean mbSumrize = true; 
	/**
	 * Read once in the constructor, so later changes to the log switch affect only the E-mode
	 * check.
	 */
	private boolean mbLogStatis = false;
	
	private static Object syncObj = new Object();
	
	/**
	 * Keyed by the raw postBody string, so each distinct URL or body gets its own counter.
	 */
	private static HashMap<String, CldNetFlowUtil.StatisItem> mStatis = new HashMap<String, CldNetFlowUtil.StatisItem>();
	
	public CldNetworkFlow() {
		mbLogStatis = CldLog.isLogOpen();
	}
	
	@Override public void onResponse(long sendBytes, long recvBytes, long consume, String postBody) {
		CldLog.i("send:" + sendBytes + ",recv:" + recvBytes + ",ms:" + consume + ",url:" + postBody);
		synchronized(syncObj) {
			CldNetFlowUtil.StatisItem item = mStatis.get(postBody);
			if (null == item) {
				item = new CldNetFlowUtil.StatisItem();
			}
			// Sent and received bytes are summed into one size; this map does not keep the
			// direction.
			long total = sendBytes + recvBytes;
			item.count++;
			item.size += total;
			mStatis.put(postBody, item);
			if (mbLogStatis || CldNvBaseEnv.isEMode()) {
				long curTime = System.currentTimeMillis();
				String logPath = CldNvBaseEnv.getAppLogFilePath() + "/http_statistics.log";
				if (0 == lLastLogTime) {
					CldLog.logToFile(logPath, CldLog.getLogHeader("[java flow]"));
					lLastLogTime = curTime;
				}
				String logString;
				logString = "[" + postBody + "] bytes: " + total + ", times: " + consume + ", total: " + item.size 
						+ "(" + CldNetFlowUtil.bytesToString(item.size) + ")";
				long allFlow = CldHttpClient.getTotalFlowBytes();
				logString += ", 共 "+allFlow+"("+CldNetFlowUtil.bytesToString(allFlow)+")";
				CldLog.logToFile(logPath, logString);
			}
			// Marks new data so the next summarize call can write totals.
			mbSumrize = false;
		}
	}
	
	public static void summarize() {
		long curTime = System.currentTimeMillis();
		if (!mbSumrize && 0 != lLastLogTime && curTime - lLastLogTime >= 60000) {
			mbSumrize = true;
			lLastLogTime = curTime;
			synchronized(syncObj) {
				String logPath = CldNvBaseEnv.getAppLogFilePath() + "/http_statistics.log";
				String logString;
				for (String key : mStatis.keySet()) {
					CldNetFlowUtil.StatisItem item = mStatis.get(key);
					logString = "[汇总] " + key +  ", " + item.count + "次, " + item.size + "(" + CldNetFlowUtil.bytesToString(item.size) + ")";
					CldLog.logToFile(logPath, logString);
				}
			}
		}
	}

}
