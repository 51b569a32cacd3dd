/*
 * Talks to the message server: init records the app ids, sets up environment and configuration and
 * starts a background configuration refresh, and recMessage downloads messages for a time range
 * into a caller's list. The getters read ids, session and app values from CldSetting on each call,
 * with the init values as the fallback for apptype, bussinessid and appid. The service key is
 * fetched over the network only when none is stored, then kept both in CldSetting and in
 * CldSapKMessage.keyCode.
 */
package com.belbetra.ols.module.message;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldBllKConfig;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.net.CldNetResponeListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtKeyCode;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.List;

public class CldKServiceAPI {
	private static CldKServiceAPI cldKServiceAPI;
	private int appid;
	private int apptype;
	private int bussinessid;

	private CldKServiceAPI() {
	}

	public static CldKServiceAPI getInstance() {
		if (cldKServiceAPI == null) {
			cldKServiceAPI = new CldKServiceAPI();
		}
		return cldKServiceAPI;
	}

	/**
	 * Call before recMessage; default configuration is loaded synchronously, before the update
	 * task is submitted to the thread pool.
	 */
	public void init(CldServiceParam param) {
		appid = param.appid;
		apptype = param.apptype;
		bussinessid = param.bussinessid;
		CldDalKConfig.initMsgTestDomain();
		CldHttpClient.setReponseListener(new CldNetResponeListener());
		CldOlsEnv.getInstance().init(param.isTestVer, param.appPath);
		// 配置管理init
		CldBllKConfig.getInstance().initDefConfig();
		// 更新配置
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				CldBllKConfig.getInstance().updateCofig(null);
			}
		});
	}

	public void uninit() {

	}

	/**
	 * 获取消息服务keycode
	 */
	public void initKMkey() {
		// The request runs only when no key is stored; if it fails, keyStr stays empty and that
		// empty value is still assigned to keyCode.
		String keyStr = CldSetting.getString("CldKMKey");
		if (TextUtils.isEmpty(keyStr)) {
			CldKReturn ckr = CldSapKMessage.initKeyCode();
			ProtKeyCode protKeyCode = CldSapParser.parseJson(
					CldHttpClient.get(ckr.url), ProtKeyCode.class, ckr);
			CldOlsErrManager.handleErr(ckr, null);
			if (protKeyCode != null) {
				if (ckr.errCode == 0) {
					keyStr = protKeyCode.code;
					CldSetting.put("CldKMKey", keyStr);
				}
			}
		}
		CldSapKMessage.keyCode = keyStr;
	}

	/**
	 * 获取duid
	 * 
	 * @return
	 */
	public long getDuid() {
		// Returns 0 when nothing is stored; recMessage treats 0 as not ready and returns without a
		// request.
		String idStr = CldSetting.getString("duid");
		if (TextUtils.isEmpty(idStr)) {
			return 0;
		}
		return Long.parseLong(idStr);
	}

	/**
	 * 获取kuid
	 * 
	 * @return
	 */
	public long getKuid() {
		String idStr = CldSetting.getString("kuid");
		if (TextUtils.isEmpty(idStr)) {
			return 0;
		}
		return Long.parseLong(idStr);
	}

	/**
	 * 获取session
	 * 
	 * @return
	 */
	public String getSession() {
		String result = CldSetting.getString("session");
		return result;
	}

	/**
	 * 获取apptype
	 * 
	 * @return
	 */
	public int getApptype() {
		// A stored setting overrides the value passed to init; the same holds for bussinessid and
		// appid.
		String typeStr = CldSetting.getString("apptype");
		if (TextUtils.isEmpty(typeStr)) {
			return apptype;
		}
		return Integer.parseInt(typeStr);
	}

	/**
	 * 获取bussinessid
	 * 
	 * @return
	 */
	public int getBussinessid() {
		String bussidStr = CldSetting.getString("bussinessid");
		if (TextUtils.isEmpty(bussidStr)) {
			return bussinessid;
		}
		return Integer.parseInt(bussidStr);
	}

	/**
	 * 获取appid
	 * 
	 * @return
	 */
	public int getAppId() {
		String appidStr = CldSetting.getString("appid");
		if (TextUtils.isEmpty(appidStr)) {
			return appid;
		}
		return Integer.parseInt(appidStr);
	}

	/**
	 * 从服务器拉取消息
	 * 
	 * @param list
	 * @param cldKMKey
	 * @param msgSystem
	 * @param timeHead
	 * @param timEed
	 * @param isKuid
	 * @return
	 */
	public int recMessage(List<CldKMessage> list, String cldKMKey, int msgSystem, long timeHead, long timEed, boolean isKuid) {

		// A null list and a missing duid both return 0 with no request, so a 0 result alone does
		// not show that messages arrived.
		if (list != null) {
			initKMkey();
			long kuid = getKuid();
			int appType = getApptype();
			long duid = getDuid();
			if(duid==0){
				CldLog.e("ols", "duid is zero!");
				return 0;
			}
			CldKReturn ckr = null;
			// With isKuid the request carries the kuid and session; otherwise kuid 0 and a null
			// session are sent.
			if (isKuid) {
				ckr = CldSapKMessage.recShareMsg(duid, getApptype(), cldKMKey, kuid, msgSystem, timeHead, timEed, getBussinessid(),
						getSession(), getAppId(),1);
			} else {
				ckr = CldSapKMessage.recShareMsg(duid, getApptype(), cldKMKey, 0, msgSystem, timeHead, timEed, getBussinessid(),
						null, getAppId(),1);
			}
			CldSapParser.parseJson(CldHttpClient.get(ckr.url), ProtBase.class, ckr);
			CldOlsErrManager.handleErr(ckr, null);
			CldLog.d("ols", ckr.errCode + "_downloadMsg");
			CldLog.d("ols", ckr.errMsg + "_downloadMsg");
			if (ckr.errCode == 0) {

				List<CldKMessage> msglist = new ArrayList<CldKMessage>();
				// Each parsed message is rebuilt from its strJson, messages that fail to parse are
				// dropped, and the caller's list is appended to, not cleared.
				CldSapKMessage.parseMessage(ckr.jsonReturn, msglist, kuid, appType);
				for (int i = 0; i < msglist.size(); i++) {
					CldKMessage msg = new CldKMessage();
					msg = CldSapKMessage.parseCldKMessage(msglist.get(i).strJson);
					if (msg != null) {
						list.add(msg);
					}
				}
			} else if (ckr.errCode == 402) {
				CldDalKMessage.getInstance().setCldKMKey("");
				initKMkey();
			}
			CldLog.d("ols", "recsize:" + list.size());
			return ckr.errCode;
		}
		return 0;
	}
	
	
	/**
	 * 判断session是否失效
	 * @param errCode
	 * @return
	 */
	public boolean isSessionInValid(int errCode){
		// 500 and 501 are the codes treated as an expired session.
		if(500==errCode||501==errCode){
			return true;
		}
		return false;
	}

	/**
	 * Defaults used when the caller does not change the fields before init.
	 */
	public static class CldServiceParam {
		public int appid = 9; // 应用软件ID
		public int apptype = 1; // 用户类型
		public int bussinessid = 1; // 业务ID
		public boolean isTestVer = false;
		public String appPath = "";
	}
}
