/*
 * Builds the device module's requests as CldKReturn descriptors without sending them: fetching the
 * signing key, registering and updating the terminal, and fetching server time. Every request
 * starts from the same common parameter map and targets CldDalKConfig.getNaviSvrKA(). The key
 * request goes out unsigned. Its reply is passed to setKeyCode, and the stored key then signs the
 * register, update and server-time requests, so that step must come first.
 */
package com.belbetra.ols.env.device;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备模块协议：组装请求
 */
public class CldSapKDevice {

    /** 设备模块签名密钥 */
    public static String key;

    private static final int APIVER = 1;

    /**
     * Returns a new map on every call, so callers can add parameters without affecting other
     * requests.
     */
    private static Map<String, Object> getPubMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiver", APIVER);
        map.put("cid", CldOlsEnv.getInstance().getCid());
        map.put("prover", CldOlsEnv.getInstance().getProver());
        map.put("apptype", CldOlsEnv.getInstance().getApptype());
        return map;
    }

    /**
     * 获取设备模块密钥(不签名)
     */
    public static CldKReturn initKeyCode() {
        return CldOlsNetUtils.getGetParms(getPubMap(), CldDalKConfig.getNaviSvrKA() + "api/get_key.php", null);
    }

    /**
     * 保存服务器下发的密钥
     */
    public static void setKeyCode(String keyCode) {
        // Stores the decoded form, not the raw server string. Requests built afterwards pick it up
        // because key is read when each request is built, and CldSapKAccount signs with the same
        // static field.
        key = CldPubFuction.decodeKey(keyCode);
    }

    /**
     * 终端注册
     */
    public static CldKReturn deviceRegister(String deviceCode, String deviceName, int osType, int apptype,
            String sdkVer, String model, String wifiMac, String blueMac, String imei, String sn, String prover,
            String phoneNum, String appver, String mapver, String imsi) {
        // Register identifies the terminal by devicecode, while updateDeviceInfo sends a duid in
        // its place; the remaining fields are identical.
        Map<String, Object> map = getPubMap();
        CldSapParser.putStringToMap(map, "devicecode", deviceCode);
        putDevice(map, deviceName, osType, apptype, sdkVer, model, wifiMac, blueMac, imei, sn, prover, phoneNum,
                appver, mapver, imsi);
        return CldOlsNetUtils.getPostParms(map, CldDalKConfig.getNaviSvrKA() + "api/device_register.php", key);
    }

    /**
     * 终端信息更新
     */
    public static CldKReturn updateDeviceInfo(long duid, String deviceName, int osType, int apptype,
            String sdkVer, String model, String wifiMac, String blueMac, String imei, String sn, String prover,
            String phoneNum, String appver, String mapver, String imsi) {
        Map<String, Object> map = getPubMap();
        map.put("duid", duid);
        putDevice(map, deviceName, osType, apptype, sdkVer, model, wifiMac, blueMac, imei, sn, prover, phoneNum,
                appver, mapver, imsi);
        return CldOlsNetUtils.getPostParms(map, CldDalKConfig.getNaviSvrKA() + "api/device_update.php", key);
    }

    /**
     * 获取服务器时间
     */
    public static CldKReturn getKAconfig() {
        // Signed with key, so it needs setKeyCode to have run; the reply has the ProtGetSvrTime
        // shape.
        return CldOlsNetUtils.getGetParms(getPubMap(), CldDalKConfig.getNaviSvrKA() + "api/get_svr_time.php", key);
    }

    /**
     * Shared by register and update so both send the same field names. String fields go through
     * CldSapParser.putStringToMap, while the two ints are put directly.
     */
    private static void putDevice(Map<String, Object> map, String deviceName, int osType, int apptype,
            String sdkVer, String model, String wifiMac, String blueMac, String imei, String sn, String prover,
            String phoneNum, String appver, String mapver, String imsi) {
        CldSapParser.putStringToMap(map, "devicename", deviceName);
        map.put("ostype", osType);
        // Replaces the apptype already placed by getPubMap from CldOlsEnv, so the caller's
        // argument is the value sent.
        map.put("apptype", apptype);
        CldSapParser.putStringToMap(map, "sdkver", sdkVer);
        CldSapParser.putStringToMap(map, "model", model);
        CldSapParser.putStringToMap(map, "wifimac", wifiMac);
        CldSapParser.putStringToMap(map, "bluemac", blueMac);
        CldSapParser.putStringToMap(map, "imei", imei);
        CldSapParser.putStringToMap(map, "sn", sn);
        CldSapParser.putStringToMap(map, "prover", prover);
        CldSapParser.putStringToMap(map, "phonenum", phoneNum);
        CldSapParser.putStringToMap(map, "appver", appver);
        CldSapParser.putStringToMap(map, "mapver", mapver);
        CldSapParser.putStringToMap(map, "imsi", imsi);
    }
}
