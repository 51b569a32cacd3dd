/*
 * Environment init step: it takes a CldOlsBaseParam, sets prover from appver or the package
 * version, and hands the param to CldOlsEnv. It then turns on full logging when configured and
 * sets the key. Null input returns -1.
 */
package com.belbetra.ols.env.base;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.bean.CldOlsBaseParam;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.utils.CldPackage;

public class CldOlsEnvMod extends CldOlsInitMod {

    /**
     * 初始化
     * 
     * @param object
     * @return 0成功，非0失败
     */
    @Override
    public int init(Object object) {
        if (object != null) {
            // Any non-null object that is not a CldOlsBaseParam throws ClassCastException here;
            // only null is rejected with -1.
            CldOlsBaseParam baseParam = (CldOlsBaseParam) object;
            String appver = baseParam.appver;
            // An empty appver falls back to the installed package version.
            baseParam.prover = TextUtils.isEmpty(appver) ? CldPackage.getAppVersion() : appver;
            baseParam.isTestVersion = baseParam.isTestVersion;
            CldOlsEnv.getInstance().setParam(baseParam);
            // Reapplied through the setter, which ignores values of zero or less.
            CldOlsEnv.getInstance().setPosDeviceType(baseParam.posDeviceType);

            // 日志相关
            if (CldDalKConfig.isOlsLogVer()) {
                CldLog.setLogCat(true);
                CldLog.setLogFile(true);
                CldLog.setLogEMode(true);
                CldLog.e("ols", "open log mode!");
            }
            // 初始化key
            CldOlsEnv.getInstance().initKey(baseParam.key);

            return 0;
        }

        CldLog.e("ols_mod", "env init failed!");
        return -1;
    }

    @Override
    public void initOnlineData(Object object) {

    }

}
