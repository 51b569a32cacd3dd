/*
 * Carries out the module's startup and reset logic on the runtime environment mHyEnv and on the
 * engine's guidance and restriction APIs. init runs a fixed sequence of steps, each timed and
 * logged, and later steps read what earlier ones set: initBase picks the default parameters
 * (recoverVar) that loadEnvParam and checkLastValid compare against, and the flags loaded by
 * loadEnvParam feed initLimitRelate. User flags are persisted through MxxUtil under string keys,
 * and vehicle data is persisted through each VehicleBean's assistor. reset puts chosen groups of
 * flags back to the recoverVar defaults and then re-applies the restriction display state.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.main.mgr.LimitDataMgr;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.ExtPrUtil;
import com.belbetra.nv.hy.utils.MxxUtil;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRestrictAPI;

import java.io.File;

/**
 * HPNavi经过数据层的包装，提供大致应用层可参考的接口：<br />
 * ModAssistor应该专注于完成功能单一，每个接口完整的功能，而不是多个接口完成某一功能。<br />
 */
public class ModAssistor extends HyObject {

    public ModAssistor() {
        hyassert();
    }

    /**
     * 执行一些初始化流程
     * 1. 初始化基础信息 
     * 2. 初始化限行数据管理器
     * 3. 加载env参数
     * 4. 初始化引擎设置项
     * 5. 更新限行显示参数
     * 6. 初始化检索类型
     * 7. 校验车辆模式
     * 8. 初始化日志
     */
    void init() {
        // Order matters: recoverVar must exist before loadEnvParam reads it as fallback values,
        // and the engine callbacks are registered before initLimitRelate pushes display and
        // vehicle filters.
        long iBegin=System.currentTimeMillis();
        initBase();
        DebugUtil.log("hy268_module","init initBase kill=" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        initLimitMgr();
        DebugUtil.log("hy268_module","init initLimitMgr kill=" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        loadEnvParam();
        DebugUtil.log("hy268_module","init loadEnvParam kill=" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        initHpSettings();
        DebugUtil.log("hy268_module","init initHpSettings kill=" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        initLimitRelate();
        DebugUtil.log("hy268_module","init initLimitRelate kill=" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        initSearchType();
        DebugUtil.log("hy268_module","init initSearchType kill=" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        checkLastValid();
        DebugUtil.log("hy268_module","init initBase kill =" + (System.currentTimeMillis() - iBegin));
        iBegin=System.currentTimeMillis();
        initDebugLog();
        DebugUtil.log("hy268_module","init initDebugLog kill=" + (System.currentTimeMillis() - iBegin));
    }

    private void initBase() {
        // 路径配置相关
        mHyEnv.paths.szNaviPath = CldNvBaseEnv.getAppPath();
        mHyEnv.paths.szParamPath = CldNvBaseEnv.getAppParamFilePath();
        mHyEnv.paths.szLogPath = CldNvBaseEnv.getAppLogFilePath();
        mHyEnv.paths.szUserParamPath = CldNvBaseEnv.getUserParamFilePath();
        // TextUtils.isEmpty also covers null. Example: a parameter path P with no file name set
        // gives P + separator + NaviTruckParams.cld.
        if (TextUtils.isEmpty(mHyEnv.settings.szTkParamFName)) {
            mHyEnv.settings.szTkParamFName = "NaviTruckParams.cld";
        }
        mHyEnv.paths.szVehParamPath = mHyEnv.paths.szParamPath + File.separator + mHyEnv.settings.szTkParamFName;

        // recoverVar is the truck or car default set, chosen by the engine init type; calpara
        // follows its cal_mode, so mode 1 gives CalRParam(6) and any other mode gives
        // CalRParam(0).
        mHyEnv.recoverVar = ParamFactory.getRecoverBaseParams();
        mHyEnv.calpara = ParamFactory.getCalRParam(mHyEnv.recoverVar.cal_mode);
    }

    private void loadEnvParam() {
        // Each persisted flag is read under its key, with the matching recoverVar value passed as
        // the fallback argument.
        mHyEnv.bShowFlag = MxxUtil.getKValue("navi_layer_limit_state", mHyEnv.recoverVar.bShowFlag);
        mHyEnv.bShowWeight = MxxUtil.getKValue("navi_layer_limit_weight", mHyEnv.recoverVar.bShowWeight);
        mHyEnv.bCalForbiddenHw = MxxUtil.getKValue("navi_forbid_hw_flag", mHyEnv.recoverVar.bCalForbiddenHw);

        // This flag is not read from storage at load; it always starts from the default set.
        mHyEnv.bHideNotImpact = mHyEnv.recoverVar.bHideNotImpact;

        // When no stored vehicle loads, the preset vehicle is saved so a stored vehicle exists
        // afterwards; if no preset is set either, nothing is saved.
        if (mHyEnv.vehicles.assistor().load() == null) {
            VehicleBean vehBean = mHyEnv.settings.presetVeh;
            if (vehBean != null) {
                vehBean.assistor().save();
            }
        }
        mHyEnv.bSDateValid = MxxUtil.getKValue("navi_truck_start_date", mHyEnv.recoverVar.bSDateValid);
        mHyEnv.bSTimeValid = MxxUtil.getKValue("navi_truck_start_time", mHyEnv.recoverVar.bSDateValid);
        mHyEnv.cal_mode = MxxUtil.getInt("navi_current_route_mode", mHyEnv.recoverVar.cal_mode);
        // 偏离原路径时，是否自动弹出输入净重对话框
        mHyEnv.bAlwayPopWDlg = MxxUtil.getKValue("navi_alway_pop_weight_dlg", mHyEnv.recoverVar.bAlwayPopWDlg);
        // Env-环境变量-限行-是否开启限行避让快捷选项
        mHyEnv.bCarAvoidLimit = MxxUtil.getKValue("navi_car_type_avoid_limit", mHyEnv.recoverVar.bCarAvoidLimit);

        // 设置Hmi默认处理的限行类型
        // Env-环境变量-限行-限行地理包类型
        mHyEnv.sLmtType = MxxUtil.getInt("navi_default_limit_geo_type", mHyEnv.recoverVar.sLmtType);
    }

    // 校验车辆模式和当前导航类型的最新数值是否同步，如果不同步将进行车辆模式的更新。
    private void checkLastValid() {
        // 车辆模式与曾经车辆模式是否同步
        if (!ExtPrUtil.isTestVerson()) {
            // Skipped when ExtPrUtil reports a test build. Otherwise the vehicle's carmode is
            // forced to the default mode, 1 for truck init and 0 for car, and saved only when it
            // differs.
            if (mHyEnv.vehicles.carmode != mHyEnv.recoverVar.cal_mode) {
                // 车辆模式与曾经车辆模式不同步，将自动进行车辆模式的同步。
                mHyEnv.vehicles.carmode = mHyEnv.recoverVar.cal_mode;
                mHyEnv.vehicles.assistor().saveme();
            }
        }
    }

    private void initLimitMgr() {
        // A new manager is created on each init call, replacing any earlier one.
        mHyEnv.lmtMgr = new LimitDataMgr();
    }

    // 限行数据异步起始更新回调更新
    private void setHmiNotifyEvent() {
        if (mHyEnv.settings != null && mHyEnv.settings.pUpdateLimit != null) {
            mHyEnv.settings.pUpdateLimit.update(0, 0);
        }
    }

    private void initHpSettings() {
        // 1. 语音设置
        HPGuidanceAPI.HPGDVoiceSettings gdSetting = new HPGuidanceAPI.HPGDVoiceSettings();
        // Read-modify-write, so voice fields not set here keep the engine's values.
        gdApi.getVoiceSettings(gdSetting);
        // 限行警告
        gdSetting.blRestrict = true;
        // 货车模式下开启货车超速提示
        if ((CldEngine.getInstance().enginInitType & 2) == 2)
            gdSetting.blTkSpeedLimitTip = true;
        gdApi.setVoiceSettings(gdSetting);

        HPDefine.HPLongResult longResult = new HPDefine.HPLongResult();
        longResult.setData(0);
        gdApi.setParams(15, longResult);

        HPRestrictAPI.HPRestrictUserSetting mCfg = new HPRestrictAPI.HPRestrictUserSetting();
        rstApi.getUserSetting(mCfg);
        // Read-modify-write on the restriction settings; only blSugRouteRestrict changes, to 0.
        mCfg.blSugRouteRestrict = 0;
        rstApi.setUserSetting(mCfg);

        // 2. 限行接口回调，更新器回调
        mHyEnv.in_pReCallApi = new HPRestrictAPI.HPRestrictRecallApi();

        // 回调函数OnRouteRestrictUpdated，限行更新信息: arg1:影响的路段个数;arg2:最近路段距离
        HPRestrictAPI.HPRestrictRouteRestrictUpdatedInterface routeRestrictListener = new HPRestrictAPI.HPRestrictRouteRestrictUpdatedInterface() {
            @Override
            public int OnRouteRestrictUpdated(int numOfImpact, int frontDis) {
                // The impact count, distance, update flag and timestamp are stored in mHyEnv for
                // other code to read, then the HMI listener is notified.
                mHyEnv.numOfImpact = numOfImpact;
                mHyEnv.frontDis = frontDis;
                mHyEnv.bUpdateFlag = true;
                mHyEnv.tickUpdate = System.currentTimeMillis();
                setHmiNotifyEvent();
                DebugUtil.log("hy268_log","Hp:OnRouteRestrictUpdated:mHyEnv.tickUpdate=" + mHyEnv.tickUpdate
                        + ",mHyEnv.numOfImpact=" + mHyEnv.numOfImpact+",impactNums=" + numOfImpact);
                return 0;
            }

        };
        mHyEnv.in_pReCallApi.setmOnRouteRestrictUpdated(routeRestrictListener);

        // 引擎查询值: 0 当前时间(分钟), 1 返回0, 其它 -1
        HPRestrictAPI.HPRestrictQueryValueInterface queryValueListener = new HPRestrictAPI.HPRestrictQueryValueInterface() {
            @Override
            public int OnRouteRestrictQueryValue(int arg1, int arg2) {
                if (arg1 == 0) {
                    return MxxUtil.getCurMinutes();
                } else if (arg1 == 1) {
                    return 0;
                }
                return -1;
            }
        };
        mHyEnv.in_pReCallApi.setmOnRouteRestrictQueryValue(queryValueListener);

        rstApi.setRecallApi(mHyEnv.in_pReCallApi);

        // 3. 限行信息更新器回调
        CldDisLimit disApi = CldDisLimit.getIns();
        disApi.setResultTypeParam(0);

        // 设置限行更新点之间的间隔
        longResult = new HPDefine.HPLongResult();
        longResult.setData(mHyEnv.settings.intervalsForRLimit);
        rstApi.setParams(5, longResult);
        // 设置限行扫描最大距离
        longResult = new HPDefine.HPLongResult();
        longResult.setData(mHyEnv.settings.maxDisScaned);
        rstApi.setParams(4, longResult);
        // 开启限行避让
        setHCRtAvoidLimit(true);
    }

    /**
     * Called at the end of both init and reset, so it always pushes the current flags and vehicle
     * filter to CldDisLimit. Route-plan restriction handling is set to true only when cal_mode is
     * 0.
     */
    private void initLimitRelate() {
        // 1. 关联设置展示限行
        CldDisLimit.getIns().setLimitVisible(mHyEnv.bShowFlag);

        // 2. 刷新(重要)
        CldDisLimit.getIns().setVehFilter(mHyEnv.vehicles);

        // 3. 限行规划参数设置
        CldHyRoute.setRpLimitParam(mHyEnv.cal_mode == 0);
    }

    // eScore = 1，重置车辆信息(保留避让/播报重量设置和车牌号)，以及出发日期、时间、规划模式等
    // eScore = 0，重置限行显示、避让等设置
    void reset(int eScore) {

        // Builds a default vehicle from a clone of the preset, or a new bean when no preset is
        // set, keeps the current avoidwt and isplaywt flags and any non-empty plate, and saves it.
        if (eScore == 1) {
            boolean avoidwt = mHyEnv.vehicles.avoidwt;
            boolean isplaywt = mHyEnv.vehicles.isplaywt;
            VehicleBean defVeh;
            if (mHyEnv.settings.presetVeh != null) {
                defVeh = mHyEnv.settings.presetVeh.clone();
            } else {
                defVeh = new VehicleBean();
            }
            defVeh.avoidwt = avoidwt;
            defVeh.isplaywt = isplaywt;
            if (!TextUtils.isEmpty(mHyEnv.vehicles.vehno)) {
                defVeh.vehno = mHyEnv.vehicles.vehno;
            }
            defVeh.assistor().save();

            // Each flag is reset to its default and written under the same key loadEnvParam reads,
            // but only when it differs from the default.
            if (mHyEnv.bSDateValid != mHyEnv.recoverVar.bSDateValid) {
                mHyEnv.bSDateValid = mHyEnv.recoverVar.bSDateValid;
                MxxUtil.setKValue("navi_truck_start_date", mHyEnv.recoverVar.bSDateValid);
            }
            if (mHyEnv.bSTimeValid != mHyEnv.recoverVar.bSTimeValid) {
                mHyEnv.bSTimeValid = mHyEnv.recoverVar.bSTimeValid;
                MxxUtil.setKValue("navi_truck_start_time", mHyEnv.recoverVar.bSTimeValid);
            }
            if (mHyEnv.cal_mode != mHyEnv.recoverVar.cal_mode) {
                mHyEnv.cal_mode = mHyEnv.recoverVar.cal_mode;
                MxxUtil.setKValue("navi_current_route_mode", mHyEnv.recoverVar.cal_mode);
            }
            if (mHyEnv.bAlwayPopWDlg != mHyEnv.recoverVar.bAlwayPopWDlg) {
                mHyEnv.bAlwayPopWDlg = mHyEnv.recoverVar.bAlwayPopWDlg;
                MxxUtil.setKValue("navi_alway_pop_weight_dlg", mHyEnv.recoverVar.bAlwayPopWDlg);
            }
        }

        if (eScore == 0) {
            // wtFlag is true only in carmode 1. Example: carmode 1 with avoidwt false sets both
            // weight flags to true and saves the vehicle; if both already match, nothing is saved.
            boolean wtFlag = mHyEnv.vehicles.carmode == 1;
            if (mHyEnv.vehicles.avoidwt != wtFlag || mHyEnv.vehicles.isplaywt != wtFlag) {
                mHyEnv.vehicles.avoidwt = wtFlag;
                mHyEnv.vehicles.isplaywt = wtFlag;

                mHyEnv.vehicles.assistor().save();
            }

            if (mHyEnv.bShowFlag != mHyEnv.recoverVar.bShowFlag) {
                CldDisLimit.getIns().setLimitVisible(mHyEnv.recoverVar.bShowFlag);
            }
            if (mHyEnv.bShowWeight != mHyEnv.recoverVar.bShowWeight) {
                mHyEnv.bShowWeight = mHyEnv.recoverVar.bShowWeight;
                MxxUtil.setKValue("navi_layer_limit_weight", mHyEnv.recoverVar.bShowWeight);
            }
            if (mHyEnv.bCalForbiddenHw != mHyEnv.recoverVar.bCalForbiddenHw) {
                mHyEnv.bCalForbiddenHw = mHyEnv.recoverVar.bCalForbiddenHw;
                MxxUtil.setKValue("navi_forbid_hw_flag", mHyEnv.recoverVar.bCalForbiddenHw);
            }

            if (mHyEnv.bHideNotImpact != mHyEnv.recoverVar.bHideNotImpact) {
                mHyEnv.bHideNotImpact = mHyEnv.recoverVar.bHideNotImpact;
                MxxUtil.setKValue("navi_filter_not_impact_limit", mHyEnv.recoverVar.bHideNotImpact);
            }
            if (mHyEnv.bCarAvoidLimit != mHyEnv.recoverVar.bCarAvoidLimit) {
                mHyEnv.bCarAvoidLimit = mHyEnv.recoverVar.bCarAvoidLimit;
                MxxUtil.setKValue("navi_car_type_avoid_limit", mHyEnv.recoverVar.bCarAvoidLimit);
            }
            // Route avoidance of restrictions is switched back on after a display reset.
            setHCRtAvoidLimit(true);
        }
        // Runs for every eScore and changes only the in-memory value; nothing is persisted.
        if (mHyEnv.sLmtType != mHyEnv.recoverVar.sLmtType) {
            mHyEnv.sLmtType = mHyEnv.recoverVar.sLmtType;
        }

        // Both calls run for any eScore, including values other than 0 or 1.
        checkLastValid();
        // 刷新
        initLimitRelate();
    }

    /**
     * 仅用于查询用，并不触发车辆重置功能。
     * 
     * @return 当前车辆信息
     * 
     */
    VehicleBean getVehicle() {
        // Returns a clone, so the caller's edits stay out of mHyEnv.vehicles unless saved through
        // setVehicle.
        return mHyEnv.vehicles.clone();
    }

    VehicleBean getPresetVehicle() {
        // Returns null when no preset has been set, otherwise a clone.
        if (mHyEnv.settings.presetVeh != null) {
            return mHyEnv.settings.presetVeh.clone();
        }
        return null;
    }

    void setPresetVehicle(VehicleBean init_v) {
        if (init_v != null) {
            // A null argument is ignored; otherwise the object itself is stored, not a copy.
            mHyEnv.settings.presetVeh = init_v;
        }
    }

    // 保存车辆信息，返回是否保存成功
    boolean setVehicle(VehicleBean pVehicles) {
        // Returns the result of the bean's own save; a null vehicle returns false.
        if (pVehicles != null) {
            return pVehicles.assistor().save();
        }
        return false;
    }

    void setDateValid(boolean b) {
        // Storage is written only when the value changes.
        if (mHyEnv.bSDateValid != b) {
            mHyEnv.bSDateValid = b;
            MxxUtil.setKValue("navi_truck_start_date", b);
        }
    }

    void setTimeValid(boolean b) {
        if (mHyEnv.bSTimeValid != b) {
            mHyEnv.bSTimeValid = b;
            MxxUtil.setKValue("navi_truck_start_time", b);
        }
    }

    void setHCUserSetting(HPRestrictAPI.HPRestrictUserSetting p) {
        if (p != null) {
            rstApi.setUserSetting(p);
        }
    }

    void getHCUserSetting(HPRestrictAPI.HPRestrictUserSetting p) {
        rstApi.getUserSetting(p);
    }

    // 设置引擎规划时是否避让限行
    void setHCRtAvoidLimit(boolean b1AvoidRestrict) {
        // Reads the full setting first so only b1AvoidRestrict changes when the setting is written
        // back.
        HPRestrictAPI.HPRestrictUserSetting mCfg = new HPRestrictAPI.HPRestrictUserSetting();
        getHCUserSetting(mCfg);
        mCfg.b1AvoidRestrict = b1AvoidRestrict;
        setHCUserSetting(mCfg);
    }

    private void initSearchType() {
    }

    void initDebugLog() {
    }
}
