/*
 * Thin static facade over the navigation environment, network state and map-manager helpers, so
 * the hy utilities reach them through one class; each method delegates directly and adds no logic.
 */
package com.belbetra.nv.hy.utils;

import android.content.Context;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

public class ExtPrUtil {
    
    /**
     * 获取导航环境
     */
    public static HPSysEnv getNaviEnv() {
    	return CldNvBaseEnv.getHpSysEnv();
    }
    
    public static Context getAppContext() {
    	return CldNvBaseEnv.getAppContext();
    }
    
    public static boolean isTestVerson() {
        return CldNaviUtil.isTestVerson();
    }
    
    public static boolean isNetConnected() {
        return CldNaviUtil.isNetConnected();
    }
    
    public static boolean isDistrictFileExist() {
        return CldMapMgrUtil.isDistrictFileExist();
    }
    
    /**
     * pt0 and distId are passed straight through, so any value the map manager writes into distId
     * is seen by the caller.
     */
    public static boolean isOfflineMapExist(HPDefine.HPWPoint pt0, HPDefine.HPLongResult distId) {
        return CldMapMgrUtil.isOfflineMapExist(pt0, distId);
    }
}
