/*
 * Switches on a fixed set of guidance voice prompts for truck navigation. It reads the current
 * voice settings, sets selected flags and writes the settings back.
 */
package com.belbetra.navi.truck;

import hmi.packages.HPAppEnv;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;

/**
 * 货车导航设置
 */
public class TruckSdkUtils {

    /**
     * 设置货车引导的播报项：距离、路况、转向及车道播报全部打开，其余保持用户设置
     */
    public static void setDumpTruckGuide() {
        HPGDVoiceSettings info = new HPGDVoiceSettings();
        HPGuidanceAPI gdApi = HPAppEnv.getSysEnv().getGuidanceAPI();
        // Reading first keeps every flag not set below at its current value. Without this read,
        // those flags would take the values of a freshly constructed object.
        gdApi.getVoiceSettings(info);
        // 距离播报
        info.blFar1 = true;
        info.blFar2 = true;
        info.blMiddle = true;
        info.blNear = true;
        // 路况
        info.blJVDemoVoice = true;
        info.blTunnel = true;
        info.blBridge = true;
        // 转向
        info.blTurn = true;
        info.blStraight = true;
        // 动态车道
        info.blLaneTTS = true;
        gdApi.setVoiceSettings(info);
    }
}
