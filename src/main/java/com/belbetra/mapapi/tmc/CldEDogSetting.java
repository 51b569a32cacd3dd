/*
 * Stores three voice-alert switches (safety warnings, speed cameras, traffic) in CldSetting and
 * mirrors each one into CldNvSetting, the navigation engine's settings. Every getter reads with a
 * default of true. setEdogSetting pushes the three stored values into the engine.
 * recoveryNaviSetting resets the engine to its own navigation values through initParams.
 */
package com.belbetra.mapapi.tmc;

import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

public class CldEDogSetting {
    /**************************************
     * key & value设计
     **************************************/
    /** 预警是否播报语音 */
    private static final String EDOG_SETTING_SAFE = "e_dog_safe";
    /**
     * The keys are fixed strings, so renaming one loses any value saved under the old key and that
     * switch reads as on again.
     */
    private static final String EDOG_SETTING_CAMREA = "e_dog_camera";
    private static final String EDOG_SETTING_TMC = "e_dog_tmc";

    /**
     * 查询语音播报开关
     */
    public static boolean isPlaySafe() {
        return CldSetting.getBoolean(EDOG_SETTING_SAFE, true);
    }

    /**
     * 设置语音播报开关
     */
    public static void setPlaySafe(boolean isOpen) {
        // The stored value is written first, so a later setEdogSetting call re-applies the same
        // value to the engine.
        CldSetting.put(EDOG_SETTING_SAFE, isOpen);
        CldNvSetting.setSafeVoiceSwitch(isOpen);
    }

    /**
     * 查询摄像头语音播报开关
     */
    public static boolean isPlayCamera() {
        return CldSetting.getBoolean(EDOG_SETTING_CAMREA, true);
    }

    /**
     * 设置摄像头语音播报开关
     */
    public static void setPlayCamera(boolean isOpen) {
        CldSetting.put(EDOG_SETTING_CAMREA, isOpen);
        CldNvSetting.setCameraVoiceSwitch(isOpen);
    }

    /**
     * 查询路况语音播报开关
     */
    public static boolean isPlayTmc() {
        return CldSetting.getBoolean(EDOG_SETTING_TMC, true);
    }

    /**
     * 设置路况语音播报开关
     */
    public static void setPlayTmc(boolean isOpen) {
        CldSetting.put(EDOG_SETTING_TMC, isOpen);
        CldNvSetting.setTmcVoiceSwitch(isOpen);
    }

    /**
     * 恢复导航播报的设置。
     */
    public static void recoveryNaviSetting() {
        CldNvSetting.initParams(); // 恢复到NAVI中的设置状态
    }

    /**
     * 设置预警、路况播报功能。
     */
    public static void setEdogSetting() {
        CldNvSetting.setCameraVoiceSwitch(CldSetting.getBoolean(
                EDOG_SETTING_CAMREA, true));
        CldNvSetting.setSafeVoiceSwitch(CldSetting.getBoolean(EDOG_SETTING_SAFE,
                true));
        CldNvSetting.setTmcVoiceSwitch(CldSetting.getBoolean(EDOG_SETTING_TMC,
                true));
    }
}
