/*
 * Builds the GET requests for the K-friend service. Each public method fills a parameter map with
 * the fields from addCommonParam, an action name and its own values. It then passes the map to
 * CldOlsNetUtils together with the server address from getSvr and a key. initKeyCode picks its key
 * locally from the test or release setting. Every other request uses the static keyCode set
 * through setKeyCode, so setKeyCode must run before those requests or they pass a null key.
 * getToolUrl turns a tool type into a page address under the same server.
 */
package com.belbetra.ols.module.kfriend;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldSapKFriendNavi {
    /**
     * Decoded key shared by all requests except initKeyCode; it stays null until setKeyCode runs.
     */
    private static String keyCode;
    /**
     * Value sent as the encrypt parameter by every request except initKeyCode, which sends a
     * literal 1 instead.
     */
    private static int    encrypt = 1;
    private static final int APIVER =1;

    /**
     * Sends the kfriend_get_key request; the local keyCode hides the static field, so the key
     * comes only from the test or release switch and nothing is stored in the field here.
     */
    public static CldKReturn initKeyCode() {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_get_key");
        param.put("encrypt", Integer.valueOf(1));
        String keyCode;
        if (CldOlsEnv.getInstance().isTestVersion()) {
            keyCode = "TEST_KEY_PLACEHOLDER";
        } else {
            keyCode = "RELEASE_KEY_PLACEHOLDER";
        }
        return CldOlsNetUtils.getGetParms(param, getSvr(), keyCode);
    }
    /**
     * 批量上传信息任务队列
     */
    public static CldKReturn updateKFriend(List<String> taskList) {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        // A null or empty list leaves taskcodelist out of the map entirely rather than sending an
        // empty value.
        if (taskList != null && taskList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            // Joins the codes with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c".
            for (int i = 0; i < taskList.size(); i++) {
                if (i == taskList.size() - 1) {
                    buffer.append(taskList.get(i));
                } else {
                    buffer.append(taskList.get(i) + ",");
                }
            }
            param.put("taskcodelist", buffer.toString());
        }
        param.put("action", "kfriend_batchtask");
        param.put("encrypt", Integer.valueOf(encrypt));
        // Uses the NoEncode variant, as every request here does except initKeyCode.
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(),getKeyCode());
    }

    public static CldKReturn kFriendLogin() {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_login");
        param.put("encrypt", Integer.valueOf(encrypt));
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(),getKeyCode());
    }

    public static CldKReturn updateNaviTask(long travalDistance) {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_navi");
        param.put("encrypt", Integer.valueOf(encrypt));
        // The long is boxed into the map as given, with no unit conversion in this method.
        param.put("travaldistance", travalDistance);
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(),getKeyCode());
    }

    public static CldKReturn getInfo() {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_info_query");
        param.put("encrypt", Integer.valueOf(encrypt));
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(),getKeyCode());
    }
    
    /***
     * 查询K友信息
     */
    public static CldKReturn getOtherKFriendInfo(int otherKuid, String otherLoginName) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        // Fills the map through CldSapParser helpers instead of direct put calls, with the other
        // user's id and login name added alongside the common fields.
        CldSapParser.putStringToMap(param, "action", "kfriend_other_info_query");
        CldSapParser.putIntToMap(param, "encrypt",  encrypt);
        CldSapParser.putIntToMap(param,"other_kuid", otherKuid);
        CldSapParser.putStringToMap(param,"other_loginname", otherLoginName);
        return CldOlsNetUtils.getGetParmsNoEncode(param,getSvr(),getKeyCode());
    }
    /**
     * 	请求K市场主页面URL
     */
    private static CldKReturn getKMarket(){
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfshop");
        param.put("encrypt", Integer.valueOf(encrypt));
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(),getKeyCode());
    }
    
	/**
	 * 上传城市信息
	 */
    public static CldKReturn updateKGoCity(int x, int y, String cityid,
            String city) {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_city_upload");
        param.put("encrypt", Integer.valueOf(encrypt));
        param.put("x", Integer.valueOf(x));
        param.put("y", Integer.valueOf(y));
        param.put("cityid", cityid);
        param.put("city", city);
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(),getKeyCode());
    }
    
    /**
     * 驾驶事件上报
     * @param startdate	起始时间
     * @param enddate	结束时间
     * @param mileage	里程
     * @param maxrate	速度
     * @param accelerate 急加速
     * @param deceleration 急减速
     * @param speeding	 超速
     */
    public static CldKReturn driveActUpload(int startdate, int enddate, int mileage, int maxrate, 
    		int accelerate, int deceleration, int speeding) {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_drive_act_upload");
        param.put("encrypt", Integer.valueOf(encrypt));
        // Each int is boxed and sent under its own name with no range or order check, so an
        // enddate before startdate is passed through unchanged.
        param.put("startdate", startdate);
        param.put("enddate", enddate);
        param.put("mileage", mileage);
        param.put("maxrate", maxrate);
        param.put("accelerate", accelerate);
        param.put("deceleration", deceleration);
        param.put("speeding", speeding);
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(), getKeyCode());
    }
    
    /**
     * 驾驶事件查询
     */
    public static CldKReturn driveActQuery(int datatype) {
        Map<String, Object> param = new HashMap<String, Object>();
        addCommonParam(param);
        param.put("action", "kfriend_drive_act_query");
        param.put("encrypt", Integer.valueOf(encrypt));
        param.put("datatype", datatype);
        return CldOlsNetUtils.getGetParmsNoEncode(param, getSvr(), getKeyCode());
    }

    /**
     * Adds the fields every request carries; kuid is included only when the current kuid is above
     * zero, so a zero or negative kuid leaves the parameter out.
     */
    private static void addCommonParam(Map<String, Object> param) {
        param.put("model", "api");
        param.put("apptype", CldOlsEnv.getInstance().getApptype());
        if (CldKDecoupAPI.getInstance().getKuid() > 0) {
            param.put("kuid", CldKDecoupAPI.getInstance().getKuid());
        }
        param.put("prover", CldOlsEnv.getInstance().getProver());
        param.put("duid", CldKDeviceAPI.getDuid());
        param.put("apiver", APIVER);
        param.put("session", CldKDecoupAPI.getInstance().getSession());
        param.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
    }

    /**
     * 获取各工具类型对应的H5界面url
     */
    public static String getToolUrl(CldKFriendAPI.KToolType kToolType){
    	// Defaults to an empty string, which is returned for any tool type not matched below; a
    	// null kToolType throws NullPointerException at the switch.
    	String toolUrl = "";
    	switch (kToolType) {
		case KGrowthRule:
			toolUrl = getSvr() + "h5/growthrule.html";
			break;
		case IntegralRule:
			toolUrl = getSvr() + "h5/integralrule.html";
			break;
		case KGrowthBible:
			toolUrl = getSvr() + "h5/growthbible.html";
			break;
		case KMarket:
			// Unlike the other cases, this one takes its address from the kfshop request result
			// instead of appending a fixed page path to the server address.
			toolUrl = getKMarket().url;
			break;
		case CarUpdate:
			toolUrl = getSvr() + "h5/req.html";
			break;
		default:
			break;
		}
    	return toolUrl;
    }
    
    private static String getSvr() {
        return CldDalKConfig.getNaviSvrKFriend();
    }

    public static void setKeyCode(String keyCode) {
        // Stores the decoded form of the argument, so later requests receive the output of
        // CldPubFuction.decodeKey rather than the raw string.
        CldSapKFriendNavi.keyCode = CldPubFuction.decodeKey(keyCode);
    }

    private static String getKeyCode() {
        return keyCode;
    }
}
