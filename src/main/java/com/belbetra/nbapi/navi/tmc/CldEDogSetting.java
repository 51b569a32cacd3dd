/*
 * Keeps three electronic-dog voice switches (safety warnings, cameras, traffic) in two places: the
 * persisted app settings through CldSetting and the navigation engine through CldNvSetting. Each
 * setter writes both stores, so the stored value and the engine stay in step. The getters read
 * only the stored value, and a key that was never written reads as true. setEdogSetting copies all
 * three stored values back into the engine without changing storage.
 */
package com.belbetra.nbapi.navi.tmc;

import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

/**
 * 电子狗设置
 */
public class CldEDogSetting {
    private static final String  EDOG_SETTING_SAFE      = "e_dog_safe";           //安全警示
    private static final String  EDOG_SETTING_CAMREA    = "e_dog_camera";         //电子眼
    private static final String  EDOG_SETTING_TMC       = "e_dog_tmc";            //交通状况
    
    /**
     * 是否播放安全提醒
     */
    public static boolean isPlaySafe() {
        // Defaulting to true means the prompt is on until the user turns it off.
        return CldSetting.getBoolean(EDOG_SETTING_SAFE, true);
    }
    
    /**
     * 设置是否播放安全提醒
     * @param is
     */
    public static void setPlaySafe(boolean is) {
        // The value is persisted first and then pushed to the engine, so the next getter call sees
        // it right away.
        CldSetting.put(EDOG_SETTING_SAFE, is);
        CldNvSetting.setSafeVoiceSwitch(is);
    }
    
    /**
     * 是否播放电子眼提醒
     */
    public static boolean isPlayCamera() {
        return CldSetting.getBoolean(EDOG_SETTING_CAMREA, true);
    }
    
    /**
     * 设置是否播放电子眼提醒
     * @param is
     */
    public static void setPlayCamera(boolean is) {
        CldSetting.put(EDOG_SETTING_CAMREA, is);
        CldNvSetting.setCameraVoiceSwitch(is);
    }
    
    /**
     * 是否播放交通状况
     */
    public static boolean isPlayTmc() {
        return CldSetting.getBoolean(EDOG_SETTING_TMC, true);
    }
    
    /**
     * 设置是否播放交通状况
     * @param is
     */
    public static void setPlayTmc(boolean is) {
        CldSetting.put(EDOG_SETTING_TMC, is);
        CldNvSetting.setTmcVoiceSwitch(is);
    }
    
    /**
     * 恢复导航的设置
     */
    public static void recoveryNaviSetting() {
        CldNvSetting.initParams();
    }
    
    /**
     * Reapplies the three stored switches to the engine, using the same true default as the
     * getters so engine and getters agree when no value was stored.
     */
    public static void setEdogSetting() {
        CldNvSetting.setCameraVoiceSwitch(CldSetting.getBoolean(EDOG_SETTING_CAMREA, true));
        CldNvSetting.setSafeVoiceSwitch(CldSetting.getBoolean(EDOG_SETTING_SAFE, true));
        CldNvSetting.setTmcVoiceSwitch(CldSetting.getBoolean(EDOG_SETTING_TMC, true));
    }
}
