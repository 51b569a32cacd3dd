/*
 * Builds the requests of the collection module. Each method starts from the common apiver,
 * rscharset and rsformat map and adds its own fields. It then hands the map, a URL under the
 * configured collection server and a signing key to CldOlsNetUtils, and returns the resulting
 * CldKReturn. initKeyCode is signed with a fixed key chosen by build type; the key it obtains must
 * be passed to setKeyCode before the other requests, which all sign with the stored keyCode.
 * uploadData and reportMapErr go out as POST and the rest as GET.
 */
package com.belbetra.ols.module.scat;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.ols.module.scat.bean.CldEventReportInfor;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集模块请求组装
 */
public class CldSapKScat {
    /**
     * Fixed protocol values sent as apiver, rsformat and rscharset on every request.
     */
    private static final int APIVER = 1;
    private static final int RSFORMAT = 1;
    private static final int RSCHARSET = 1;

    /** 解出的模块key，setKeyCode之前为null */
    private static String keyCode;

    /**
     * Builds a new map on each call, so fields added by one request never leak into another.
     */
    private static Map<String, Object> getPubMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiver", APIVER);
        map.put("rscharset", RSCHARSET);
        map.put("rsformat", RSFORMAT);
        return map;
    }

    /**
     * Read on every call, so a change in CldDalKConfig takes effect for the next request.
     */
    private static String getUrlHead() {
        return CldDalKConfig.getNaviSvrScat();
    }

    /**
     * 取模块key，用测试或正式的固定key签名
     */
    public static CldKReturn initKeyCode() {
        Map<String, Object> map = getPubMap();
        map.put("apptype", CldOlsEnv.getInstance().getApptype());
        map.put("prover", CldOlsEnv.getInstance().getProver());
        // The only request not signed with keyCode, since it is the one that obtains it.
        String keyStr = (CldOlsEnv.getInstance().isTestVersion() ? "TEST_KEY_PLACEHOLDER"
                : "RELEASE_KEY_PLACEHOLDER");
        return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_code.php", keyStr);
    }

    /**
     * 保存解出的模块key
     */
    public static void setKeyCode(String key) {
        // Overwrites any earlier key with what CldPubFuction.decodeKey returns for the server
        // string.
        keyCode = CldPubFuction.decodeKey(key);
    }

    /**
     * 上传设备与应用信息
     */
    public static CldKReturn uploadData(int apptype, int bussinessid, String session, long kuid,
            long duid, int screenW, int screenH, int osType, int uimtype, String wifiMac,
            String imei, String blueMac, String prover, String appver, String model, String sn,
            String sdkVersion, String osVersion) {
        // The device fields are passed through unchanged; screenW/screenH go under screenw/screenh
        // and sdkVersion/osVersion under sdkver/osver.
        Map<String, Object> map = getPubMap();
        map.put("apptype", apptype);
        map.put("bussinessid", bussinessid);
        map.put("session", session);
        map.put("kuid", kuid);
        map.put("duid", duid);
        map.put("screenw", screenW);
        map.put("screenh", screenH);
        map.put("ostype", osType);
        map.put("uimtype", uimtype);
        map.put("wifimac", wifiMac);
        map.put("imei", imei);
        map.put("bluemac", blueMac);
        map.put("prover", prover);
        map.put("appver", appver);
        map.put("model", model);
        map.put("sn", sn);
        map.put("sdkver", sdkVersion);
        map.put("osver", osVersion);
        return CldOlsNetUtils.getPostParms(map, getUrlHead() + "upload_data.php", keyCode);
    }

    /**
     * 升级检测
     */
    public static CldKReturn checkUpgrade(int apptype, int type, int screenWidth, int screenHeight) {
        Map<String, Object> map = getPubMap();
        map.put("apptype", apptype);
        map.put("type", type);
        map.put("screenw", screenWidth);
        map.put("screenh", screenHeight);
        // prover comes from CldOlsEnv here, while apptype is taken from the caller.
        map.put("prover", CldOlsEnv.getInstance().getProver());
        return CldOlsNetUtils.getGetParms(map, getUrlHead() + "check_upgrade.php", keyCode);
    }

    /**
     * 事件上报地址；truckParam为空时为普通事件
     * 
     * @param limitType 限行类型，-1为无
     */
    public static CldKReturn reportKtmcEvent(CldTruckParam truckParam, int limitType) {
        Map<String, Object> map = getPubMap();
        map.put("apptype", CldOlsEnv.getInstance().getApptype());
        // Truck fields and limit_type are sent only for a truck event; a plain event carries just
        // apptype and the common fields.
        if (truckParam != null) {
            // Dimensions are sent as strings built with "" + value, while axles_num and limit_type
            // stay numeric; height goes out under the key high.
            map.put("weight", "" + truckParam.weight);
            map.put("length", "" + truckParam.length);
            map.put("width", "" + truckParam.width);
            map.put("high", "" + truckParam.height);
            map.put("axles_num", truckParam.axles);
            map.put("limit_type", limitType);
        }
        return CldOlsNetUtils.getGetParms(map, getUrlHead() + "report_event.php", keyCode);
    }

    /**
     * 事件内容，JSON的UTF-8字节
     */
    public static byte[] covertReportEvent(CldEventReportInfor infor) {
        // Serialises the whole bean, for example lX and lY, to JSON and returns its UTF-8 bytes
        // for a request body.
        String json = CldSapParser.objectToJson(infor);
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset; since UTF-8 is always supported, this
            // path is not reached in practice.
            return json.getBytes();
        }
    }

    /**
     * 地图报错
     */
    public static CldKReturn reportMapErr(int apptype, String prover, long kuid, String loginname,
            long regioncode, long x, long y, int type, String error) {
        Map<String, Object> map = getPubMap();
        map.put("apptype", apptype);
        map.put("prover", prover);
        map.put("kuid", kuid);
        map.put("loginname", loginname);
        map.put("regioncode", regioncode);
        map.put("x", x);
        map.put("y", y);
        map.put("type", type);
        map.put("error", error);
        // Sent as POST, like uploadData.
        return CldOlsNetUtils.getPostParms(map, getUrlHead() + "report_map_err.php", keyCode);
    }

    /**
     * 在线精细版本
     */
    public static CldKReturn checkOnlineJvVersion() {
        Map<String, Object> map = getPubMap();
        // Only apptype is added beyond the common fields.
        map.put("apptype", CldOlsEnv.getInstance().getApptype());
        return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_jv_version.php", keyCode);
    }
}
