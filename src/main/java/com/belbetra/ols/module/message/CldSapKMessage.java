/*
 * Builds request descriptions for the message service and turns downloaded message JSON into
 * CldKMessage objects. Every request starts from getPubMap's fixed apiver, rscharset and rsformat
 * values and adds its own parameters. It then passes the map, the message server base URL plus a
 * script name, and a signing key to CldOlsNetUtils, which returns a CldKReturn. initKeyCode and
 * recShareMsg sign with a key chosen or passed in. sendMsg, updateMsgStatus and requestUnreadCount
 * sign with the shared static keyCode, so that field has to hold the module key before those three
 * are used. parseMessage walks the reply's data array and hands each element to parseCldKMessage.
 */
package com.belbetra.ols.module.message;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息模块请求组装与解析
 */
public class CldSapKMessage {
	/**
	 * Protocol constants sent unchanged with every request through getPubMap.
	 */
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;

	/** 模块key */
	public static String keyCode;

	/**
	 * Returns a new map on each call, so each request can add its own parameters without touching
	 * another request's map.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		return map;
	}

	/**
	 * All message endpoints share this base URL from the configuration; each method appends its
	 * own script name.
	 */
	private static String getUrlHead() {
		return CldDalKConfig.getNaviSvrMsg();
	}

	/**
	 * 取模块key，用测试或正式的固定key签名
	 */
	public static CldKReturn initKeyCode() {
		Map<String, Object> map = getPubMap();
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		// This request is signed with a fixed key because it is the one that obtains the module
		// key; isTestVersion decides whether the test or the release key is used.
		String keyStr = (CldOlsEnv.getInstance().isTestVersion() ? "TEST_KEY_PLACEHOLDER"
				: "RELEASE_KEY_PLACEHOLDER");
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_code.php", keyStr);
	}

	/**
	 * 下载消息
	 * 
	 * @param key 模块key
	 * @param kuid 用户消息传kuid，设备消息传0
	 * @param msgSystem 消息类型
	 * @param timeHead 起始时间
	 * @param timeEnd 结束时间
	 * @param session 用户消息的会话，设备消息为null
	 * @param receiveObject 接收对象：1用户，2设备
	 */
	public static CldKReturn recShareMsg(long duid, int apptype, String key, long kuid,
			int msgSystem, long timeHead, long timeEnd, int bussinessid, String session,
			int appid, int receiveObject) {
		// Unlike the other requests, apptype, bussinessid and appid come from the caller rather
		// than CldOlsEnv, and so does the signing key.
		Map<String, Object> map = getPubMap();
		map.put("duid", duid);
		map.put("apptype", apptype);
		map.put("kuid", kuid);
		map.put("messagetype", msgSystem);
		map.put("starttime", timeHead);
		map.put("endtime", timeEnd);
		map.put("bussinessid", bussinessid);
		CldSapParser.putStringToMap(map, "session", session);
		map.put("appid", appid);
		map.put("receiveobject", receiveObject);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "download_msg.php", key);
	}

	/**
	 * 发送消息
	 * 
	 * @param sendTo 接收类型
	 * @param content 消息内容(JSON)
	 */
	public static CldKReturn sendMsg(long duid, long kuid, String session, int messagetype,
			int sendTo, String receiver, String content) {
		// Sent through getPostParms and signed with the static keyCode; apptype, bussinessid and
		// appid are read from CldOlsEnv when the request is built.
		Map<String, Object> map = getPubMap();
		map.put("duid", duid);
		map.put("kuid", kuid);
		CldSapParser.putStringToMap(map, "session", session);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("appid", CldOlsEnv.getInstance().getAppid());
		map.put("messagetype", messagetype);
		map.put("sendto", sendTo);
		CldSapParser.putStringToMap(map, "receiver", receiver);
		// content goes in as the string the caller built; it is not parsed or checked here.
		map.put("content", content);
		return CldOlsNetUtils.getPostParms(map, getUrlHead() + "send_msg.php", keyCode);
	}

	/**
	 * 上传已读状态
	 * 
	 * @param messageIds 消息id，以逗号连接
	 */
	public static CldKReturn updateMsgStatus(long duid, long kuid, String session,
			String messageIds) {
		// messageIds is passed as one string that the caller has already joined, e.g. ids 12 and
		// 15 arrive as "12,15".
		Map<String, Object> map = getPubMap();
		map.put("duid", duid);
		map.put("kuid", kuid);
		CldSapParser.putStringToMap(map, "session", session);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("messageids", messageIds);
		return CldOlsNetUtils.getPostParms(map, getUrlHead() + "update_msg_status.php", keyCode);
	}

	/**
	 * 未读消息数
	 */
	public static CldKReturn requestUnreadCount(long duid, long kuid, String session,
			String imei) {
		Map<String, Object> map = getPubMap();
		map.put("duid", duid);
		map.put("kuid", kuid);
		CldSapParser.putStringToMap(map, "session", session);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		CldSapParser.putStringToMap(map, "imei", imei);
		// A read-only query, so it goes through getGetParms, but it is still signed with keyCode
		// like the two requests above.
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_unread_count.php", keyCode);
	}

	/**
	 * 解析下载的消息列表(应答中的data数组)，每条原文存入strJson
	 */
	public static void parseMessage(String json, List<CldKMessage> list, long kuid, int appType) {
		// Null input leaves the list untouched and gives the caller no error signal.
		if (json == null || list == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// optJSONArray returns null when data is absent or is not an array, so such a reply
			// adds nothing.
			JSONArray data = obj.optJSONArray("data");
			if (data == null) {
				return;
			}
			for (int i = 0; i < data.length(); i++) {
				// Elements that are not JSON objects, such as numbers or JSON nulls, are skipped
				// instead of ending the loop.
				JSONObject item = data.optJSONObject(i);
				if (item == null) {
					continue;
				}
				// Each element is serialized again with toString, so strJson stores org.json's
				// rendering of that element rather than the exact text the server sent.
				CldKMessage msg = parseCldKMessage(item.toString());
				if (msg != null) {
					list.add(msg);
				}
			}
		} catch (Exception e) {
			// A malformed reply stops parsing at the point of failure; messages already appended
			// stay in the list.
			e.printStackTrace();
		}
	}

	/**
	 * 由消息原文得到消息；原文不能解析时返回null
	 */
	public static CldKMessage parseCldKMessage(String strJson) {
		// Returning null here lets parseMessage drop the item through its msg != null check.
		if (strJson == null) {
			return null;
		}
		CldKMessage msg = CldSapParser.fromJson(strJson, CldKMessage.class);
		// The source text is attached only when CldSapParser produced an object, so a failed parse
		// returns null.
		if (msg != null) {
			msg.strJson = strJson;
		}
		return msg;
	}
}
