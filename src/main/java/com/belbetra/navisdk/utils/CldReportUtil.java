/*
 * Queues event reports and sends them to the event-reporting service one at a time, retrying after
 * failures. reportEvent checks the network, GPS and coordinates, inserts a new node at the head of
 * a shared list and sends it at once. Each send arms a timeout message, and the result callback
 * cancels it and posts success or failure back to the handler. Each of the three outcomes
 * schedules MSG_REPORT_NEXT after a 5 second gap, which sends whatever node is then at index 0.
 * Nodes leave the list on success or on their 20th failed or timed-out attempt.
 */
package com.belbetra.navisdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.module.scat.CldKScatAPI;
import com.belbetra.ols.module.scat.bean.CldEventReportInfor;
import com.belbetra.ols.tools.model.ICldResultListener;

import java.util.Vector;

public class CldReportUtil {

	/**
	 * Delay in ms between one outcome and the next send.
	 */
	private static int REPORT_AUTO_TIME_GAP = 5000; // 自动上报时长
	/**
	 * Time in ms a send may take before the timeout message counts it as a failed attempt.
	 */
	private static int REPORT_OVERTIME = 6000; // 超时无返回自动上报时长
	/**
	 * Pending reports, sent head first; new events are inserted at index 0, so the newest is sent
	 * before older retries.
	 */
	private static Vector<HmiEventReportNode> reporStack = new Vector<HmiEventReportNode>();

	public class BL_STATUS {
		// 上报失败
		public static final int BL_FAIL = 1;
		// 正在上报
		public static final int BL_COMMITING = 2;
		// 无上报信息
		public static final int BL_NONE = 3;
		// 上报成功
		public static final int BL_SUCCESS = 0;
	}

	/** 超时未上报数据，自动上报 */
	private static final int MSG_REPORT_OVERTIME = 1;
	/** 上报数据成功 */
	private static final int MSG_REPORT_SUCESS = 2;
	/** 上报数据失败 */
	private static final int MSG_REPORT_FAIL = 3;
	/** 上报下一条数据 */
	private static final int MSG_REPORT_NEXT = 4;

	private static class HmiEventReportNode {
		public CldEventReportInfor ev;
		public byte reportCount;
		/**
		 * 1 上报超时 2 上报失败
		 */
		public byte reportErrorCode;
	}

	/**
	 * Bound to the main looper, so every list change made by these messages runs on the main
	 * thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REPORT_OVERTIME:
				// 上报超时返回失败
				HmiEventReportNode nodeOvertime = (HmiEventReportNode) msg.obj;
				nodeOvertime.reportErrorCode = 1;
				nodeOvertime.reportCount++;
				// Dropping the node at 20 caps its tries, so the byte counter never gets near
				// overflow.
				if (nodeOvertime.reportCount >= 20) {
					reporStack.remove(nodeOvertime);
				}
				// Scheduled even when the list is now empty; MSG_REPORT_NEXT then finds nothing to
				// send.
				handler.sendEmptyMessageDelayed(MSG_REPORT_NEXT,
						REPORT_AUTO_TIME_GAP);
				break;
			case MSG_REPORT_SUCESS:
				CldLog.i("report", "MSG_REPORT_SUCESS");
				HmiEventReportNode node = (HmiEventReportNode) msg.obj;
				reporStack.remove(node);
				handler.sendEmptyMessageDelayed(MSG_REPORT_NEXT,
						REPORT_AUTO_TIME_GAP);
				break;
			case MSG_REPORT_FAIL:
				// 返回失败
				HmiEventReportNode nodeFail = (HmiEventReportNode) msg.obj;
				nodeFail.reportErrorCode = 2;
				nodeFail.reportCount++;
				if (nodeFail.reportCount >= 20) {
					reporStack.remove(nodeFail);
				}
				handler.sendEmptyMessageDelayed(MSG_REPORT_NEXT,
						REPORT_AUTO_TIME_GAP);
				break;
			case MSG_REPORT_NEXT:
				// A node that failed but was not dropped is still at index 0 and is retried here,
				// unless a newer event was inserted ahead of it.
				if (reporStack.size() > 0) {
					HmiEventReportNode nodeTemp = reporStack.get(0);
					if (nodeTemp != null) {
						report(nodeTemp);
					}
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private static void report(final HmiEventReportNode rptNode) {
		Message msg = Message.obtain();
		msg.obj = rptNode;
		msg.what = MSG_REPORT_OVERTIME;
		// The timeout is armed before the request starts, so a missing reply still ends in an
		// outcome that schedules the next send.
		handler.sendMessageDelayed(msg, REPORT_OVERTIME);
		CldKScatAPI.getInstance().reportKtmcEvent(rptNode.ev,
				new ICldResultListener() {

					@Override
					public void onGetResult(int status) {
						// Removes every pending timeout message, then hands the outcome to the
						// handler so the list is only changed on its thread.
						handler.removeMessages(MSG_REPORT_OVERTIME);
						// 0 与 601 均视为上报成功
						if (status == 0
								|| 601 == status) {
							Message msg = Message.obtain();
							msg.obj = rptNode;
							msg.what = MSG_REPORT_SUCESS;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.obj = rptNode;
							msg.what = MSG_REPORT_FAIL;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 上报事件
	 * 
	 * @return 0 已提交上报，-1 网络未连接，-2 定位无效或坐标无效
	 */
	public static int reportEvent(CldEventReportInfor ev) {
		if (!CldPhoneNet.isNetConnected()) {
			return -1;
		}
		// Events are queued only with a valid GPS fix and positive event coordinates.
		if (CldLocator.isGpsValid() && ev.lX > 0 && ev.lY > 0) {
			// A scheduled retry is cancelled because the new node is sent right away and its own
			// outcome schedules the next send.
			handler.removeMessages(MSG_REPORT_NEXT);
			HmiEventReportNode newNode = new HmiEventReportNode();
			newNode.reportErrorCode = 0;
			newNode.ev = ev;
			// Past 20 pending nodes, all are discarded before the new one is added; with 21
			// pending, the list becomes just the new event.
			if (reporStack.size() > 20) { // 最大记录20条存储在本地
				reporStack.clear();
			}
			reporStack.add(0, newNode);
			HmiEventReportNode nodeTemp = reporStack.get(0);
			if (nodeTemp != null) {
				report(nodeTemp);
			}
			return 0;
		} else {
			return -2;
		}
	}

}
