/*
 * Acts as the single shared entry point that fetches the navigation engine's API handles from
 * ExtPrUtil.getNaviEnv(), creates a HyRtEnv and a ModAssistor, and hands most work to that
 * assistor. Callers get the instance through getIns() and run init(settings) before relying on
 * restriction or display state. init stores the settings, runs the assistor's startup sequence,
 * then writes fixed display scale indexes into the engine. Vehicle and settings getters return
 * clones, so edits by the caller only take effect once passed back through a setter.
 */
package com.belbetra.nv.hy.main;

import android.os.SystemClock;

import com.belbetra.nv.hy.base.HpExs;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.HyRtEnv;
import com.belbetra.nv.hy.base.UserSetting;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.ExtPrUtil;

public class HyModule extends HyObject {

    /**
     * Holder idiom: the instance is built on the first getIns() call, and class initialisation
     * ensures only one is created.
     */
    private static class ModuleHolder {
        private static final HyModule hyModule = new HyModule();
    }

    public static HyModule getIns() {
        return ModuleHolder.hyModule;
    }

    /**
     * mHyEnv and ModAssistor are created only after every API field has been fetched from the
     * environment.
     */
    private HyModule() {
        sysEnv = ExtPrUtil.getNaviEnv();
        comApi = sysEnv.getCommonAPI();
        gdApi = sysEnv.getGuidanceAPI();
        locApi = sysEnv.getLocAPI();
        rstApi = sysEnv.getRestrictAPI();
        vocApi = sysEnv.getVoiceAPI();
        rpApi = sysEnv.getRoutePlanAPI();
        searchApi = sysEnv.getPOISearchAPI();

        mHyEnv = new HyRtEnv();
        modAsst = new ModAssistor();
        DebugUtil.log("hy268_module",
                "createtime=" + System.currentTimeMillis() + ",elapsetime=" + SystemClock.elapsedRealtime());
    }

    /**
     * Returns a clone, so changing the result does not alter the stored settings until it is
     * passed to setUserSetting.
     */
    public UserSetting getUserSetting() {
        return mHyEnv.settings.clone();
    }

    /**
     * A null argument keeps the current settings; otherwise the caller's object itself is stored,
     * not a copy.
     */
    public void setUserSetting(UserSetting lhsSett) {
        if (lhsSett != null) {
            mHyEnv.settings = lhsSett;
        }
    }

    public VehicleBean getVehicle() {
        return modAsst.getVehicle();
    }

    public VehicleBean getPresetVehicle() {
        return modAsst.getPresetVehicle();
    }

    public void setPresetVehicle(VehicleBean presetVeh) {
        modAsst.setPresetVehicle(presetVeh);
    }

    /**
     * Edits a clone from getVehicle and persists it through the bean's own assistor, replacing the
     * stored vehicle with fixed values and a fixed plate string.
     */
    public void setTestVeh() {
        VehicleBean veh = getVehicle();
        veh.height = 5.0f;
        veh.weight = 50.0f;
        veh.width = 4.0f;
        veh.length = 16.0f;
        veh.axles = 4;
        veh.vehno = "\u7ca4A6Q22Z";
        veh.vehtype = 4;
        veh.assistor().save();
    }

    public boolean setVehicle(VehicleBean veh) {
        return modAsst.setVehicle(veh);
    }

    /**
     * Settings are stored before the assistor's init runs, and the display scale indexes are
     * written last; the elapsed milliseconds are logged and 0 is always returned.
     */
    public int init(UserSetting settings) {
        long iBegin=System.currentTimeMillis();
        setUserSetting(settings);
        modAsst.init();
        initDisplayScaleIndex();
        DebugUtil.log("hy268_module","init kill =" + (System.currentTimeMillis() - iBegin));
        return 0;
    }

    public int unInit() {
        return 0;
    }

    public void reset(int rescore) {
        modAsst.reset(rescore);
    }

    public void setDateValid(boolean b) {
        modAsst.setDateValid(b);
    }

    public void setTimeValid(boolean b) {
        modAsst.setTimeValid(b);
    }

    public void setHCUserSetting(HpExs.HCUserSetting p) {
        modAsst.setHCUserSetting(p);
    }

    /**
     * Returns a fresh object that the assistor fills from the restriction API, so every call
     * reflects the engine's current values.
     */
    public HpExs.HCUserSetting getHCUserSetting() {
        HpExs.HCUserSetting mCfg = new HpExs.HCUserSetting();
        modAsst.getHCUserSetting(mCfg);
        return mCfg;
    }

    /**
     * Read-modify-write: fields not assigned here keep the engine's values. For both 2D and 3D
     * arrays, indexes 1 and 2 get 3, indexes 5 and 6 get 6, and indexes 0, 3 and 4 get 10.
     */
    private void initDisplayScaleIndex() {
        HpExs.HCUserSetting mCfg = getHCUserSetting();
        mCfg.b5DisplayIndex = 10;
        mCfg.b5Display3DIndex = 10;
        mCfg.DisplayScaleIndex[2] = 3;
        mCfg.DisplayScaleIndex[1] = 3;
        mCfg.DisplayScaleIndex[6] = 6;
        mCfg.DisplayScaleIndex[5] = 6;
        mCfg.DisplayScaleIndex[0] = 10;
        mCfg.DisplayScaleIndex[4] = 10;
        mCfg.DisplayScaleIndex[3] = 10;

        mCfg.Display3DScaleIndex[2] = 3;
        mCfg.Display3DScaleIndex[1] = 3;
        mCfg.Display3DScaleIndex[6] = 6;
        mCfg.Display3DScaleIndex[5] = 6;
        mCfg.Display3DScaleIndex[0] = 10;
        mCfg.Display3DScaleIndex[4] = 10;
        mCfg.Display3DScaleIndex[3] = 10;
        setHCUserSetting(mCfg);
    }

    public void setMapMode() {
        rstApi.setInitFlag(1);
    }

    /**
     * A null listener is ignored. ModAssistor's route restriction callback calls
     * pUpdateLimit.update(0, 0) from its settings.
     */
    public void setUpdateRecall(HpExs.IUpdateLimitListenter iUpdateLimit) {
        if (mHyEnv != null && iUpdateLimit != null) {
            mHyEnv.settings.pUpdateLimit = iUpdateLimit;
        }
    }

    public void setTimeRecall(HpExs.IGetTimeListenter timeRecall) {
        if (mHyEnv != null && timeRecall != null) {
            mHyEnv.settings.pTimeRecall = timeRecall;
        }
    }
}
