/*
 * Logs launch timings, gated by a static key. load() stores the key, and launch() writes its five
 * timings to the log only while a key is set. unLoad() clears the key, so later launch() calls
 * return at once.
 */
package com.belbetra.mapapi.misc.statistics;

import com.belbetra.log.CldLog;

/**
 * 启动统计
 */
public class CldNvStaticstics {

    private static final String TAG = "CldNvStaticstics";

    private static String mKey;

    /**
     * 加载统计模块
     *
     * @param key 应用key
     */
    public static void load(String key) {
        mKey = key;
    }

    /**
     * 记录启动耗时（毫秒）
     */
    public static void launch(int launchTime, int initTime1, int initTime2, int initTime3, int initTime4) {
        if (mKey == null) {
            return;
        }
        CldLog.i(TAG, "launch " + launchTime + " init " + initTime1 + "," + initTime2 + "," + initTime3 + ","
                + initTime4);
    }

    /**
     * 卸载统计模块
     */
    public static void unLoad() {
        mKey = null;
    }
}
