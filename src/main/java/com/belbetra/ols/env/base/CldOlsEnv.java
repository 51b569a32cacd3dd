/*
 * Holds process-wide settings for the online service layer. One lazily created instance owns a
 * single CldOlsBaseParam, which setParam, init, setCarMode, setIponeMode and initKey fill in and
 * the getters read back. The IMEI, IMSI, SIM serial, model, SDK and OS version getters query the
 * phone helpers on every call, and each returns the string "empty" when its helper throws.
 * setParam copies apptype, bussinessid, appid, the app path and prover into CldSetting. The
 * test-version flag set by init decides whether getTestProver and initKey read local config files,
 * so init should run before those are first used.
 */
package com.belbetra.ols.env.base;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.base.CldBase;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.bean.CldOlsBaseParam;
import com.belbetra.ols.tools.MD5Util;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.File;

public class CldOlsEnv {

    /** 实例 */
    private static CldOlsEnv     instance                = null;

    /** 承接模式 */
    private boolean              isCCMode                = false;

    /** 对象参数 */
    private final CldOlsBaseParam param;

    /** 升级是否有效 */
    private boolean              isAppUpdate             = false;

    /**
     * Only setVercode assigns this field, so getVercode returns 0 until setVercode is called in
     * the current process.
     */
    private int                  vercode;

    /**
     * Debug version string read from the ini file under the key prover. It is cached once it is
     * non-empty, so later getProver calls skip the file read.
     */
    private String               m_Prover                = null;

    /** 基础平台初始化监听器 */
    public interface ICldOlsBaseInitListener {
        /**
         * 初始化设备
         */
        public void onInitDuid();

        /**
         * 更新配置
         */
        public void onUpdateConfig();

        /**
         * 模块初始化
         */
        public void onModuleInit();
    }

    /** 基础平台拓展监听器 */
    public interface ICldOlsBaseExtListener {
        /**
         * 判断GPS是否有效
         * 
         * @return
         */
        public boolean isGpsValid();
    }

    /** 版本升级监听器 */
    public interface ICldOlsVerUpdateListener {
        /**
         * 升级版本号
         */
        public void onUpdateVer();
    }

    /** 模块初始化监听器 */
    public interface ICldOlsModuleInitListener {
        /**
         * 初始化结果
         */
        public void onInitReslut();
    }

    /**
     * 构造方法
     */
    private CldOlsEnv() {
        isCCMode = false;
        // param is created once and never replaced. setParam copies into it through resetParam
        // instead of swapping objects, so the getters always read this one instance.
        param = new CldOlsBaseParam();
    }

    /**
     * 获取实例
     * 
     * @return
     */
    public static CldOlsEnv getInstance() {
        // Created on the first call and reused after that, with no locking.
        if (instance == null) {
            instance = new CldOlsEnv();
        }
        return instance;
    }

    /**
     * 设置参数
     * 
     * @param olsBaseParam
     */
    public void setParam(CldOlsBaseParam olsBaseParam) {
        // resetParam copies the caller's values into the existing object. isCCMode is then
        // recomputed from the new apptype: apptype 42 gives true and any other value gives false.
        param.resetParam(olsBaseParam);
        isCCMode = (param.apptype == 42);

        // Numeric ids are stored as strings by appending "", so appid 12 is saved as "12".
        // setCarMode and setIponeMode later change param without updating these settings.
        CldSetting.put("apptype", param.apptype + "");
        CldSetting.put("bussinessid", param.bussinessid + "");
        CldSetting.put("appid", param.appid + "");
        CldSetting.put("ols_appPath", param.appPath);
        CldSetting.put("prover", param.prover);
    }

    /**
     * 初始化
     * 
     * @param isTestVersion
     * @param olsPath
     */
    public void init(boolean isTestVersion, String olsPath) {
        param.appPath = olsPath;
        param.isTestVersion = isTestVersion;

        // 测试版本下存在配置文件时，切换为正式版本
        String cfgPath = olsPath + "/cldolsver.cfg";
        // A test build switches to a release build when cldolsver.cfg exists. A release build is
        // never switched to test here.
        if (param.isTestVersion && CldFile.isExist(cfgPath)) {
            CldLog.d("ols", "open rel ver by config!" + "service");
            param.isTestVersion = false;
        }
    }

    /**
     * 设置成车机模式
     */
    public void setCarMode() {
        // Fixed id set for car mode. isCCMode is not recomputed, so it keeps the value from the
        // last setParam.
        param.appid = 24;
        param.apptype = 5;
        param.bussinessid = 5;
        param.osType = 1;
    }

    /**
     * Same pattern as setCarMode, with appid 12, apptype 2, bussinessid 4 and osType 2, and again
     * no CldSetting update.
     */
    public void setIponeMode() {
        param.apptype = 2;
        param.appid = 12;
        param.bussinessid = 4;
        param.osType = 2;
    }

    public String getAppName() {
        return param.appname;
    }

    /**
     * 获取应用ID
     * 
     * @return
     */
    public int getAppid() {
        return param.appid;
    }

    /**
     * 获取应用类型
     * 
     * @return
     */
    public int getApptype() {
        return param.apptype;
    }

    /**
     * 获取业务Id
     * 
     * @return
     */
    public int getBussinessid() {
        return param.bussinessid;
    }

    public int getOsType() {
        return param.osType;
    }

    public int getModule() {
        return param.module;
    }

    public String getProver() {
        // 获取调试版本号
        String prover = getTestProver();
        // A non-empty debug version overrides param.prover. For example, a test build whose ini
        // holds prover "9.9" returns "9.9" whatever setParam stored.
        if (!TextUtils.isEmpty(prover)) {
            return prover;
        }
        // 没有的情况下，则返回当前版本号
        return param.prover;
    }

    protected String getTestProver() {
        // The cache only hits for non-empty values. An empty or missing ini entry leaves the cache
        // unset, so each call reads the ini again.
        if (!TextUtils.isEmpty(m_Prover)) {
            return m_Prover;
        }

        // Release builds never read the ini, so m_Prover stays null and getProver falls back to
        // param.prover.
        if (CldOlsEnv.getInstance().isTestVersion()) {
            m_Prover = CldIniFile.getValue("prover", "");
        }
        return m_Prover;
    }

    public String getAppver() {
        return param.appver;
    }

    public void setAppver(String theVer) {
        param.appver = theVer;
    }

    public String getMapver() {
        return param.mapver;
    }

    public void setMapver(String theVer) {
        param.mapver = theVer;
    }

    public int getVercode() {
        return vercode;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
        // Persisted under ols_vercode as well as kept in the field that getVercode returns.
        CldSetting.put("ols_vercode", vercode);
    }

    public int getScreenW() {
        return CldPhoneManager.getScreenWidth();
    }

    public int getScreenH() {
        return CldPhoneManager.getScreenHeight();
    }

    public int getUimtype() {
        // -1 is the result when there is no SIM operator, when the operator is not in the list, or
        // when the helper throws.
        int theUimtype = -1;
        try {
            String simOperator = CldPhoneManager.getSimOperator();
            if (simOperator != null && simOperator.length() > 0) {
                // Codes are compared as whole strings: "46003" gives 5, and "46001" gives 6.
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007"))
                    theUimtype = 4;
                else if (simOperator.equals("46003")) {
                    theUimtype = 5;
                } else if (simOperator.equals("46001")) {
                    theUimtype = 6;
                }
            }
        } catch (Exception e) {
            CldLog.e("ols", "has no sim auth!");
        }

        return theUimtype;
    }

    public String getWifiMac() {
        return CldPhoneNet.getMacAddress();
    }

    public String getBlueMac() {
        return CldPhoneNet.getBluetoothAddress();
    }

    public String getImei() {
        // 自定义Imei
        String customImei = param.customImei;
        // A custom IMEI in the param wins, and the phone query and its failure logging are
        // skipped.
        if (!TextUtils.isEmpty(customImei)) {
            return customImei;
        }

        try {
            return CldPhoneManager.getImei();
        } catch (Exception e) {
            CldLog.e("ols", "has no imei auth!");
        }
        // The literal "empty" is the failure value shared by these getters, and getDeviceCode
        // checks for it.
        return "empty";
    }

    public String getImsi() {
        try {

            return CldPhoneManager.getImsi();
        } catch (Exception e) {
            CldLog.e("ols", "has no imsi auth!");
        }
        return "empty";
    }

    public String getSN() {
        try {
            return CldPhoneManager.getSimSerialNumber();
        } catch (Exception e) {
            CldLog.e("ols", "has no sn auth!");
        }
        return "empty";
    }

    public String getModel() {
        try {
            return CldPhoneManager.getPhoneModel();
        } catch (Exception e) {
            CldLog.e("ols", "has no model auth!");
        }
        return "empty";
    }

    public String getSDKVersion() {
        try {
            return CldPhoneManager.getSDKVersion();
        } catch (Exception e) {
            CldLog.e("ols", "has no sdk auth!");
        }
        return "empty";
    }

    public String getOSVersion() {
        try {
            return CldPhoneManager.getOSVersion();
        } catch (Exception e) {
            CldLog.e("ols", "has no os auth!");
        }
        return "empty";
    }

    /**
     * Fallback order is IMEI, WiFi MAC, SN, then Bluetooth MAC. An empty IMEI or the "empty"
     * placeholder moves on to the next source.
     */
    public String getDeviceCode() {
        String code = null;
        code = getImei();
        if (!TextUtils.isEmpty(code) && !"empty".equals(code)) {
            return code;
        }
        // Later sources are accepted whenever they are non-null, so an empty string here is
        // returned as is. getSN gives "empty" rather than null when its helper throws, and that
        // value also ends the chain.
        code = getWifiMac();
        if (code != null) {
            return code;
        }

        code = getSN();
        if (code != null) {
            return code;
        }
        code = getBlueMac();
        if (code != null) {
            return code;
        }
        return null;
    }

    public String getDeviceName() {
        return CldPhoneManager.getDeviceName();
    }

    public Context getContext() {
        return CldBase.getAppContext();
    }

    public String getAppPath() {
        return param.appPath;
    }

    public boolean isTestVersion() {
        return param.isTestVersion;
    }

    public int getVersionType() {
        // 1 for test builds and 2 for release builds.
        if (param.isTestVersion) {
            return 1;
        } else {
            return 2;
        }
    }

    public String getGuid(long time) {
        String imsi = CldOlsEnv.getInstance().getImsi();
        String imei = CldOlsEnv.getInstance().getImei();
        // The blank placeholders apply only when a getter returns null or "". A failing getter
        // returns "empty", which is hashed as is. For example, a blank IMSI, IMEI 123 and time
        // 1000 hash "SIMCARDID1231000".
        if (TextUtils.isEmpty(imsi)) {
            imsi = "SIMCARDID";
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "IMEI";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(imsi).append(imei).append(time);
        String md5 = MD5Util.MD5(sb.toString());
        return md5;
    }

    public int getCid() {
        return param.cid;
    }

    public boolean isAppUpdate() {
        return isAppUpdate;
    }

    public void setAppUpdate(boolean isAppUpdate) {
        this.isAppUpdate = isAppUpdate;
    }

    public String getKey() {
        return param.key;
    }

    public boolean isGpsValid() {
        // Without an ext listener, GPS is reported as invalid.
        if (param.extListener != null) {
            return param.extListener.isGpsValid();
        }
        return false;
    }

    public ICldOlsBaseExtListener getExtListener() {
        return param.extListener;
    }

    public String getCustomImei() {
        return param.customImei;
    }

    /**
     * 初始化key,key不为空，则直接设置key,为空，则默认测试包读取本地配置文件获取key
     */
    public void initKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            param.key = key;
        } else {
            // A blank key starts from the package key. In test builds the config/key entry of
            // keyconfig.ini replaces it when that entry is non-empty.
            param.key = CldPackage.getKey();
            // 测试包获取本地配置文件
            if (CldOlsEnv.getInstance().isTestVersion()) {
                // Built from the app path stored by init or setParam, so one of them must run
                // first for the file to be found.
                File configFile = new File(CldOlsEnv.getInstance().getAppPath() + "/keyconfig.ini");
                if (configFile.exists()) {
                    CldIniFile cldIniFile = new CldIniFile(configFile);
                    String tKey = (String) cldIniFile.getValue("config", "key", "");
                    if (TextUtils.isEmpty(tKey)) {
                        CldLog.w("ols_search", "config key is empty!");
                    } else {
                        param.key = tKey;
                        CldLog.w("ols_search", "use config key!");
                    }
                }
            }
        }
    }

    /**
     * 获取终端类型
     * 
     * @return
     */
    public int getPosDeviceType() {
        return param.posDeviceType;
    }

    /**
     * 设置地图所需的定位和绘导航的设备类型
     * 
     * @param posType
     */
    public void setPosDeviceType(int posType) {
        // Zero or negative values are ignored and the previous type is kept; posType 0 leaves it
        // unchanged.
        if (posType > 0) {
            param.posDeviceType = posType;
        }
    }

    /**
     * 一键通账号是否相同
     * 
     * @return
     */
    public boolean isAkeyCallSame() {
        return param.isAkeyCallAccountSame;
    }

    /**
     * 检查是否模拟终端(sdk)
     * 
     * @return 是否模拟终端，true模拟终端，false终端
     */
    public boolean isSDKVersion() {
        return param.isSDKVerion;
    }

    /**
     * 是否使用新一代在线服务
     * 
     * @return
     */
    public boolean isUseNewMapOnlineServer() {
        return param.useNewMapOnlineServer;
    }

    /**
     * 是否使用大数据分析
     * 
     * @return
     */
    public boolean isUseBigData() {
        return param.useBigData;
    }

    /**
     * 是否承接模式
     * 
     * @return
     */
    public boolean isCCMode() {
        // Recomputed only in setParam, so changes made by setCarMode and setIponeMode do not
        // affect it.
        return isCCMode;
    }

    public void setUseBigData(boolean useBigData) {
        // Changes only the in-memory param; nothing is written to CldSetting.
        this.param.useBigData = useBigData;
    }
}
