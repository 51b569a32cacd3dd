/*
 * Holds fixed SDK identity strings and a lock flag behind static getters. The kit name is built
 * once from the version string. The reported API version gets a fixed suffix in parentheses only
 * while the lock flag is set.
 */
package com.belbetra.mapapi;

public class VersionInfo {

    private static final String VERSION_INFO = "4_1_0";
    private static boolean isTimeLimit = false; // 是否时间锁产品
    /**
     * Evaluates to the prefix, then "_v", then VERSION_INFO, so a version change also changes the
     * kit name.
     */
    private static final String KIT_NAME = "CldNaviSDK" + "_v" + VERSION_INFO;
    private static final String VERSION_DESC = "careland_android_sdk"; // 版本描述

    /**
     * 返回API版本信息
     * 
     * @return
     */
    public static String getApiVersion() {
        if (isTimeLimit) {
            return VERSION_INFO + "(" + "2019-12-31 00:00:00)";
        }
        return VERSION_INFO;
    }

    /**
     * 判断引擎版本是否时间锁产品
     * 
     * @return true:是时间锁产品; false:否
     */
    public static boolean isTimeLimit() {
        return isTimeLimit;
    }

    /**
     * 返回启动内核文件名
     * 
     * @return
     */
    public static String getKitName() {
        return KIT_NAME;
    }

    /**
     * 返回SDK版本描述
     * 
     * @return
     */
    public static String getVersionDesc() {
        return VERSION_DESC;
    }

}
