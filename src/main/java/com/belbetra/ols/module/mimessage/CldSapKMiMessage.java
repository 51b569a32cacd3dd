/*
 * Builds the request parameters for the push-message server endpoints and sends them through
 * CldOlsNetUtils.getGetParms against the base address from CldDalKConfig, always passing key.
 * Every request carries the app's apptype, prover, bussinessid and appid from CldOlsEnv.
 * uploadMessage signs with an explicit kuid and an MD5 session built from key, while the history
 * and delete calls use the logged-in kuid and session from CldKDecoupAPI. Each method returns the
 * CldKReturn produced by getGetParms.
 */
package com.belbetra.ols.module.mimessage;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.tools.MD5Util;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

public class CldSapKMiMessage {
    
    /**
     * Shared by all requests: it is hashed into the upload session and also passed to getGetParms
     * with each call.
     */
    private static String key = "YOUR_MIMESSAGE_KEY";
    
    /**
     * 上传收到通知消息响应
     * 
     * @param messageid
     *            消息ID
     * @param kuid
     *            用户kuid
     * @return 请求返回
     */
    public static CldKReturn uploadMessage(String messageid, long kuid) {
        // The kuid comes from the caller here, not from the current login.
        Map<String, Object> postParms = new HashMap<String, Object>();

        postParms.put("apptype", CldOlsEnv.getInstance().getApptype());
        postParms.put("prover", CldOlsEnv.getInstance().getProver());
        postParms.put("kuid", kuid);
        // The session is MD5 of key followed by "&kuid=" and the kuid; for kuid 42 the hashed text
        // is key + "&kuid=42".
        postParms.put("session", MD5Util.MD5(key + "&kuid=" + kuid));
        postParms.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
        postParms.put("appid", CldOlsEnv.getInstance().getAppid());
        postParms.put("messageid", messageid);
        // The endpoint file name is appended to the configured message server base address.
        return CldOlsNetUtils.getGetParms(postParms, CldDalKConfig.getNaviSvrMiMessage() + "push_message_upload.php", key);
    }
    
    /**
     * 查询推送消息
     * 
     * @return 请求返回
     */
    public static CldKReturn getLastestMessageHistory() {
        // Sends no messageid, unlike getNewMessageHistory, so the server decides which history to
        // return.
        Map<String, Object> postParms = new HashMap<String, Object>();

        postParms.put("apptype", CldOlsEnv.getInstance().getApptype());
        postParms.put("prover", CldOlsEnv.getInstance().getProver());
        postParms.put("kuid", CldKDecoupAPI.getInstance().getKuid());
        postParms.put("session", CldKDecoupAPI.getInstance().getSession());
        postParms.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
        postParms.put("appid", CldOlsEnv.getInstance().getAppid());

        return CldOlsNetUtils.getGetParms(postParms, CldDalKConfig.getNaviSvrMiMessage() + "push_message_download_history.php", key);
    }
    
   /**
    * 查询
    * @param localnewmsgid
    * @return
    */

    public static CldKReturn getNewMessageHistory(String localnewmsgid) {
        // Sends localnewmsgid as messageid to the download_history_new endpoint.
        Map<String, Object> postParms = new HashMap<String, Object>();

        postParms.put("apptype", CldOlsEnv.getInstance().getApptype());
        postParms.put("prover", CldOlsEnv.getInstance().getProver());
        postParms.put("kuid", CldKDecoupAPI.getInstance().getKuid());
        postParms.put("session", CldKDecoupAPI.getInstance().getSession());
        postParms.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
        postParms.put("appid", CldOlsEnv.getInstance().getAppid());
        postParms.put("messageid", localnewmsgid);

        return CldOlsNetUtils.getGetParms(postParms, CldDalKConfig.getNaviSvrMiMessage() + "push_message_download_history_new.php", key);
    }
    
    /**
     * 删除远端记录
     * 
     * @param messageId
     *            消息ID
     * @return 请求返回
     */
    public static CldKReturn deleteMessageHistory(String messageId) {
        // Asks the server to delete the given message for the logged-in kuid and session.
        Map<String, Object> postParms = new HashMap<String, Object>();

        postParms.put("apptype", CldOlsEnv.getInstance().getApptype());
        postParms.put("prover", CldOlsEnv.getInstance().getProver());
        postParms.put("kuid", CldKDecoupAPI.getInstance().getKuid());
        postParms.put("session", CldKDecoupAPI.getInstance().getSession());
        postParms.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
        postParms.put("appid", CldOlsEnv.getInstance().getAppid());
        postParms.put("messageid", messageId);

        return CldOlsNetUtils.getGetParms(postParms, CldDalKConfig.getNaviSvrMiMessage() + "push_message_delete.php", key);
    }
}
