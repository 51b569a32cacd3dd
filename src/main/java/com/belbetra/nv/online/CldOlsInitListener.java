/*
 * Handles initialisation events from the online service layer. onUpdateConfig reads server domains
 * and switches from CldKConfigAPI and pushes them to the TMC module, the native kintr and common
 * APIs, the location manager and the map manager. onInitDuid spreads the device ID to the native
 * layer and a new kclan session, then notifies the optional callback. onModuleInit adjusts search
 * only when the engine init type has bit 4 set. A callback must be set before onInitDuid runs to
 * be notified.
 */
package com.belbetra.nv.online;

import android.text.TextUtils;

import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldOlsInitCallBack;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.search.CldKSearchAPI;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPKintrAPI;

public class CldOlsInitListener implements CldOlsEnv.ICldOlsBaseInitListener {

    @Override
    public void onUpdateConfig() {
        updateSvrDomain();
        updateRateRefer();
    }

    private void updateRateRefer() {
        // No value from the config is used here; the call always passes false and two zeros.
        CldNaviUtil.setLocUploadInterval(false, 0, 0);
    }

    /** 配置域名 **/
    private void updateSvrDomain() {
        String strNaviDomain = CldKConfigAPI.getInstance().getSvrDomain(18);
        String strOpenDomain = CldKConfigAPI.getInstance().getSvrDomain(1014);
        String strNavi1Domain = CldKConfigAPI.getInstance().getSvrDomain(18);
        String strTmcDomain = CldKConfigAPI.getInstance().getSvrDomain(1016);
        String strAppDomain = CldKConfigAPI.getInstance().getSvrDomain(19);
        // In a test build or E mode, nvconfig.ini under the app path can override five domains
        // from its "config" section, with the current value passed as the fallback. The lbs domain
        // read afterwards is never overridden.
        if (CldNaviUtil.isTestVerson() || CldNvBaseEnv.isEMode()) {
            String iniFilePath = CldNvBaseEnv.getAppPath() + "/nvconfig.ini";
            CldIniFile iniFile = new CldIniFile(iniFilePath);
            strTmcDomain = (String)iniFile.getValue("config", "tmc", strTmcDomain);
            strNaviDomain = (String)iniFile.getValue("config", "navi", strNaviDomain);
            strTmcDomain = (String)iniFile.getValue("config", "tmc", strTmcDomain);
            strOpenDomain = (String)iniFile.getValue("config", "open", strOpenDomain);
            strNavi1Domain = (String)iniFile.getValue("config", "navi1", strNavi1Domain);
            strAppDomain = (String)iniFile.getValue("config", "svr_pos", strAppDomain);
        }
        String lbsDomain = CldKConfigAPI.getInstance().getSvrDomain(7);
        CldKNvTmc.getInstance().setSvrAddr(lbsDomain, strAppDomain, strTmcDomain);

        String strSvrLoc = CldKConfigAPI.getInstance().getSvrDomain(1010);
        // If the configured domain is null, string concatenation produces the text "nullloc".
        String strUlr = strSvrLoc + "loc";
        CldLog.d("locUlr_update:", strUlr);
        // 引擎初始化类型含标志位 4 时配置全部域名
        if ((CldEngine.getInstance().enginInitType & 4) == 4) {
            HPKintrAPI.setDomain(strNaviDomain, strTmcDomain, strOpenDomain,strNavi1Domain);
        } else {
            CldLocationManager.getInstance().setInnerLocUrl(strUlr);

            HPKintrAPI.setDomain(strNaviDomain, strTmcDomain, null, strNavi1Domain);
        }

        // 切换路口放大图T的发送方式
        HPCommonAPI api = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        int nCrossImageFormat = CldKConfigAPI.getInstance()
                .getSvrSwitch(1023);
        int intparam = 0;
        // A switch value of 1 sends 2. Any other value, for example 0 or 3, sends 0.
        if (nCrossImageFormat == 1) {
            intparam = 2;
        }
        HPDefine.HPLongResult longParam = new HPDefine.HPLongResult();
        longParam.setData(intparam);
        api.setOtherParams(5, longParam);

        // 放大图等下载地址的域名更新
        String svrDownload = CldKConfigAPI.getInstance().getSvrDomain(23);
        // An empty value is replaced by the built-in default before lowercasing, so the map
        // manager always receives a non-empty lowercase domain.
        if (TextUtils.isEmpty(svrDownload)) {
            // 如果域名为空 直接使用原来默认值
            svrDownload = "http://download.mapvendor.example/data/cnfmm";
        }
        if (!TextUtils.isEmpty(svrDownload)) {
            svrDownload = svrDownload.toLowerCase();
        }
        CnvMapMgr.getInstance().setDownloadDomain(svrDownload);
    }

    @Override
    public void onInitDuid() {
        // The same DUID goes to the native user info, with 0 as the first argument, and into a new
        // session that replaces the one held by the kclan env.
        HPKintrAPI.setUserInfo(0, CldKDeviceAPI.getDuid());
        CldSession session = new CldSession();
        session.DeviceID = CldKDeviceAPI.getDuid();
        CldKclanEnv.getInstanc().setSession(session);
        CldLog.d("ols", "onInitDuid:" + session.DeviceID);
        // The callback is notified last, after the native layer and the session both hold the ID.
        // Nothing is notified while no callback is set.
        if (callBack != null) {
            callBack.onInitDuid();
        }
    }

    @Override
    public void onModuleInit() {
        // 地址搜索模块 不过滤
        if ((CldEngine.getInstance().enginInitType & 4) > 0) {
            CldKSearchAPI.setNoFilterMenu(true);
            CldKSearchAPI.setUnUseCach(false);
        }
    }

    private ICldOlsInitCallBack callBack;

    public ICldOlsInitCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ICldOlsInitCallBack callBack) {
        this.callBack = callBack;
    }
    
    

}
