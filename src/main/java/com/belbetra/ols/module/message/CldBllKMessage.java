/*
 * Runs the message feature's network and history work on CldOlsThreadPool and reports through
 * listeners. initKey gets the module key, retrying until one is stored, and publishes it as
 * CldSapKMessage.keyCode; any request answered with 402 clears the stored key and calls initKey
 * again. Downloads ask for the user's messages when kuid is positive, otherwise the device's, tag
 * each with that receiver type and save them to CldKMessageHitroyDB before handing them out.
 */
package com.belbetra.ols.module.message;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.message.CldKMessageAPI.ICldKMStatusListener;
import com.belbetra.ols.module.message.CldKMessageAPI.ICldKMessageListener;
import com.belbetra.ols.module.message.CldKMessageAPI.IKMessageListener;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtKeyCode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息业务层：分享消息的发送与下载，本地历史由CldKMessageHitroyDB保存
 */
public class CldBllKMessage {
	private static final String TAG = "ols_msg";

	/** 分享POI消息类型 */
	private static final int MSG_TYPE_SHARE_POI = 1;
	/** 分享路线消息类型 */
	private static final int MSG_TYPE_SHARE_ROUTE = 2;
	/** 接收对象：用户 */
	private static final int RECEIVE_USER = 1;
	/** 接收对象：设备 */
	private static final int RECEIVE_DEVICE = 2;
	/** 本地历史每页条数 */
	private static final int PAGE_SIZE = 20;

	private static CldBllKMessage instance;

	/**
	 * One shared listener for send and download results, read by each worker task when it
	 * finishes.
	 */
	private ICldKMessageListener listener;
	/**
	 * Set on the calling thread and cleared by the worker only after a key is obtained, so any
	 * initKey call in between returns at once and its initListener is never called.
	 */
	private boolean isRequestKey = false;

	public static CldBllKMessage getInstance() {
		if (instance == null) {
			synchronized (CldBllKMessage.class) {
				if (instance == null) {
					instance = new CldBllKMessage();
				}
			}
		}
		return instance;
	}

	private CldBllKMessage() {
	}

	public void setCldKMessageListener(ICldKMessageListener listener) {
		this.listener = listener;
	}

	/**
	 * 取模块key：本地已有则直接用，否则联网取，失败后等待时间每次加5秒，最多30秒
	 */
	public void initKey(final CldOlsEnv.ICldOlsModuleInitListener initListener) {
		if (isRequestKey) {
			return;
		}
		isRequestKey = true;
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Seconds to wait after a failed fetch: 5, 10, 15, 20, 25, then 30 for every later
				// failure.
				int waittime = 5;
				// A stored non-empty key skips the loop, so no request is made and the listener is
				// called right away from the worker.
				String key = CldDalKMessage.getInstance().getCldKMKey();
				while (TextUtils.isEmpty(key)) {
					// Offline, the loop polls every 3 seconds without changing waittime, so the
					// wait grows only after a real failed request.
					if (!CldPhoneNet.isNetConnected()) {
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						continue;
					}
					CldKReturn ckr = CldSapKMessage.initKeyCode();
					ProtKeyCode code = CldSapParser.parseJson(CldHttpClient.get(ckr.url),
							ProtKeyCode.class, ckr);
					CldLog.d(TAG, ckr.errCode + "_initKMessageKey");
					CldOlsErrManager.handleErr(ckr, null);
					// Success needs a parsed object, code 0 and a non-empty code; only then is the
					// key persisted and the loop left.
					if (code != null && ckr.errCode == 0 && !TextUtils.isEmpty(code.code)) {
						key = code.code;
						CldDalKMessage.getInstance().setCldKMKey(key);
						break;
					}
					// Waits in one-second steps; an interrupt ends only this wait, and the loop
					// then retries.
					for (int i = 0; i < waittime; i++) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							break;
						}
					}
					if (waittime < 30) {
						waittime += 5;
					}
				}
				CldSapKMessage.keyCode = key;
				isRequestKey = false;
				if (initListener != null) {
					initListener.onInitReslut();
				}
			}
		});
	}

	/**
	 * 402时清空key并重新取
	 */
	private void errCodeFix(CldKReturn ckr) {
		// The stored key is emptied first because initKey would otherwise find it non-empty and
		// finish without a request; the request that got 402 still reports 402.
		if (ckr.errCode == 402) {
			CldDalKMessage.getInstance().setCldKMKey("");
			initKey(null);
		}
	}

	/**
	 * 分享POI
	 */
	public void sendSharePoiMsg(final CldKMessage.SharePoiParm parm, final int sendTo) {
		// A null parm returns silently: no task runs and the listener hears nothing.
		if (parm == null) {
			return;
		}
		// The whole parm, receiver included, becomes the message content; true routes the result
		// to onSendPoiResult.
		sendMsg(MSG_TYPE_SHARE_POI, sendTo, parm.receiver, CldSapParser.objectToJson(parm),
				true);
	}

	/**
	 * 分享路线
	 */
	public void sendShareRouteMsg(final CldKMessage.ShareRouteParm parm, final int sendTo) {
		if (parm == null) {
			return;
		}
		sendMsg(MSG_TYPE_SHARE_ROUTE, sendTo, parm.receiver, CldSapParser.objectToJson(parm),
				false);
	}

	private void sendMsg(final int messagetype, final int sendTo, final String receiver,
			final String content, final boolean isPoi) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				CldKReturn ckr;
				// Offline, no request is built and the listener gets ERR_NET_NOCONNECT from the
				// worker thread.
				if (!CldPhoneNet.isNetConnected()) {
					ckr = new CldKReturn();
					ckr.errCode = CldOlsErrManager.ERR_NET_NOCONNECT;
				} else {
					ckr = CldSapKMessage.sendMsg(CldKDeviceAPI.getDuid(),
							CldKDecoupAPI.getInstance().getKuid(),
							CldKDecoupAPI.getInstance().getSession(), messagetype, sendTo,
							receiver, content);
					// Only ckr.errCode is used from the reply.
					CldSapParser.parseJson(CldHttpClient.post(ckr.url, ckr.jsonPost),
							ProtBase.class, ckr);
					CldLog.d(TAG, ckr.errCode + "_sendMsg");
					CldOlsErrManager.handleErr(ckr, null);
					errCodeFix(ckr);
				}
				if (listener != null) {
					if (isPoi) {
						listener.onSendPoiResult(ckr.errCode);
					} else {
						listener.onSendRouteResult(ckr.errCode);
					}
				}
			}
		});
	}

	/**
	 * 下载消息(同步)，成功的消息存入本地历史
	 * 
	 * @return 错误码
	 */
	private int downloadMsg(int messageSystem, long starttime, long endtime,
			List<CldKMessage> out) {
		// Runs synchronously on the worker thread that calls it; offline it returns before
		// touching out.
		if (!CldPhoneNet.isNetConnected()) {
			return CldOlsErrManager.ERR_NET_NOCONNECT;
		}
		long kuid = CldKDecoupAPI.getInstance().getKuid();
		// A positive kuid sends the session and RECEIVE_USER (1); otherwise no session is sent and
		// RECEIVE_DEVICE (2) is used.
		boolean isUser = kuid > 0;
		CldKReturn ckr = CldSapKMessage.recShareMsg(CldKDeviceAPI.getDuid(),
				CldOlsEnv.getInstance().getApptype(), CldSapKMessage.keyCode, kuid,
				messageSystem, starttime, endtime, CldOlsEnv.getInstance().getBussinessid(),
				isUser ? CldKDecoupAPI.getInstance().getSession() : null,
				CldOlsEnv.getInstance().getAppid(), isUser ? RECEIVE_USER : RECEIVE_DEVICE);
		CldSapParser.parseJson(CldHttpClient.get(ckr.url), ProtBase.class, ckr);
		CldLog.d(TAG, ckr.errCode + "_downloadMsg");
		CldOlsErrManager.handleErr(ckr, null);
		errCodeFix(ckr);
		// On any error out stays unchanged and nothing is saved.
		if (ckr.errCode == 0) {
			List<CldKMessage> msgList = new ArrayList<CldKMessage>();
			CldSapKMessage.parseMessage(ckr.jsonReturn, msgList, kuid,
					CldOlsEnv.getInstance().getApptype());
			for (CldKMessage msg : msgList) {
				// Each message gets the receiver type used for this request, so saved history
				// records whether it came for the user or the device.
				msg.receiveobject = isUser ? RECEIVE_USER : RECEIVE_DEVICE;
			}
			CldKMessageHitroyDB.saveMessageHistory(msgList);
			out.addAll(msgList);
		}
		return ckr.errCode;
	}

	/**
	 * 下载最新消息
	 */
	public void recLastestMsgHistory(final String imei) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldKMessage> list = new ArrayList<CldKMessage>();
				// Window from 0 to now in whole seconds, e.g. 5250 ms gives 5; the listener
				// receives only the newly downloaded messages.
				int errCode = downloadMsg(0, 0, System.currentTimeMillis() / 1000, list);
				if (listener != null) {
					listener.onRecLastestMsgHistoryResult(errCode, 0, list, null);
				}
			}
		});
	}

	/**
	 * 下载时间段内较新的消息
	 */
	public void recNewMsgHistory(String senduid, final int messagetype, final int messageSystem,
			final long starttime, final long endtime) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldKMessage> list = new ArrayList<CldKMessage>();
				int errCode = downloadMsg(messageSystem, starttime, endtime, list);
				if (listener != null) {
					listener.onRecNewMsgHistoryResult(errCode, list);
				}
			}
		});
	}

	/**
	 * 下载时间段内较早的消息
	 */
	public void recOldMsgHistory(String senduid, final int messagetype, final int messageSystem,
			final long starttime, final long endtime) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldKMessage> list = new ArrayList<CldKMessage>();
				int errCode = downloadMsg(messageSystem, starttime, endtime, list);
				if (listener != null) {
					listener.onRecOldMsgHistoryResult(errCode, list);
				}
			}
		});
	}

	/**
	 * 本地历史中早于starttime的一页消息
	 */
	public void recOldMessageHistory(final int messagetype, final int messageSystem,
			final long starttime, final long endtime, final IKMessageListener msgListener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Reads local history only, with PAGE_SIZE (20) as page size; since no request is
				// made the listener always gets code 0.
				List<CldKMessage> list = CldKMessageHitroyDB.downOrUpMessageHistory(
						messageSystem, starttime, 0, PAGE_SIZE, false);
				if (msgListener != null) {
					msgListener.onGetMessageListResult(0, list);
				}
			}
		});
	}

	/**
	 * 本地历史的第一页
	 */
	public void initMessageHistory(final int messagetype, final int messageSystem,
			final IKMessageListener msgListener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// First page for messageSystem from local history only, code always 0.
				List<CldKMessage> list = CldKMessageHitroyDB.getMessageHistory(messageSystem,
						PAGE_SIZE);
				if (msgListener != null) {
					msgListener.onGetMessageListResult(0, list);
				}
			}
		});
	}

	/**
	 * 标记已读并上传；上传失败时本地仍标已读，待下次上传
	 */
	public void updateMsgStatus(final List<CldKMessage> list,
			final ICldKMStatusListener statusListener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Starts as ERR_NET_NOCONNECT so a null list and no network both report that code
				// without a request.
				int errCode = CldOlsErrManager.ERR_NET_NOCONNECT;
				if (list != null && CldPhoneNet.isNetConnected()) {
					StringBuilder ids = new StringBuilder();
					for (CldKMessage msg : list) {
						// Null entries are skipped and ids joined with commas, e.g. messageids 7,
						// a null entry and 9 give "7,9".
						if (msg == null) {
							continue;
						}
						if (ids.length() > 0) {
							ids.append(",");
						}
						ids.append(msg.messageid);
					}
					CldKReturn ckr = CldSapKMessage.updateMsgStatus(CldKDeviceAPI.getDuid(),
							CldKDecoupAPI.getInstance().getKuid(),
							CldKDecoupAPI.getInstance().getSession(), ids.toString());
					CldSapParser.parseJson(CldHttpClient.post(ckr.url, ckr.jsonPost),
							ProtBase.class, ckr);
					CldLog.d(TAG, ckr.errCode + "_updateMsgStatus");
					CldOlsErrManager.handleErr(ckr, null);
					errCodeFix(ckr);
					errCode = ckr.errCode;
				}
				// Called in every case, even with a null list; the second argument is true only
				// when the upload returned 0.
				CldKMessageHitroyDB.updateReadStatus(list, errCode == 0);
				if (statusListener != null) {
					statusListener.onUpdateResult(errCode, list);
				}
			}
		});
	}

	/**
	 * 未读消息数，结果(类型对数目)存入CldDalKMessage
	 */
	public void requestUnreadCount(final String imei, final ICldResultListener resultListener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				int errCode = CldOlsErrManager.ERR_NET_NOCONNECT;
				if (CldPhoneNet.isNetConnected()) {
					CldKReturn ckr = CldSapKMessage.requestUnreadCount(CldKDeviceAPI.getDuid(),
							CldKDecoupAPI.getInstance().getKuid(),
							CldKDecoupAPI.getInstance().getSession(), imei);
					CldSapParser.parseJson(CldHttpClient.get(ckr.url), ProtBase.class, ckr);
					CldLog.d(TAG, ckr.errCode + "_requestUnreadCount");
					CldOlsErrManager.handleErr(ckr, null);
					errCodeFix(ckr);
					errCode = ckr.errCode;
					if (errCode == 0) {
						// Replaced only on success; an unparsable body yields an empty map, which
						// still overwrites the previous counts.
						CldDalKMessage.getInstance().setCountMap(parseCount(ckr.jsonReturn));
					}
				}
				if (resultListener != null) {
					resultListener.onGetResult(errCode);
				}
			}
		});
	}

	/**
	 * 应答data对象的键值对
	 */
	private static Map<String, Object> parseCount(String json) {
		// Copies every key of the top-level data object as is, e.g. {"data":{"1":3}} gives a map
		// of "1" to 3; no data object or unparsable text gives an empty map, the exception being
		// only printed.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject data = new JSONObject(json).optJSONObject("data");
			if (data != null) {
				Iterator<String> keys = data.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, data.opt(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 本地历史中某类消息的总数
	 */
	public int getTotalMessageCount(int messageType) {
		return CldKMessageHitroyDB.getTotalMessageCount(CldKDecoupAPI.getInstance().getKuid(),
				messageType);
	}

	/**
	 * 下载某类消息
	 */
	public void recAPPKMessage(final int messagetype, final long starttime, final long endtime,
			final IKMessageListener msgListener) {
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				List<CldKMessage> list = new ArrayList<CldKMessage>();
				// messagetype fills downloadMsg's messageSystem argument, so it is sent as that
				// request field.
				int errCode = downloadMsg(messagetype, starttime, endtime, list);
				if (msgListener != null) {
					msgListener.onGetMessageListResult(errCode, list);
				}
			}
		});
	}

	/**
	 * 存入本地历史
	 */
	public void saveSpecialMsgToHistory(List<CldKMessage> list) {
		// Saves the list as given, without the receiveobject tagging that downloadMsg applies.
		CldKMessageHitroyDB.saveMessageHistory(list);
	}
}
