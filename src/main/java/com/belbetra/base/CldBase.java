/*
 * Keeps process-wide static state: the application context, which only init can set, and a
 * resource path set separately through setAppPath. Both start null.
 */
package com.belbetra.base;

import android.content.Context;

/**
 * 基础库：保存应用上下文及应用资源目录
 */
public class CldBase {

    private static Context mAppContext;

    private static String mAppPath;

    private static boolean mIsInit = false;

    /**
     * 初始化
     */
    public static void init(CldBaseParam param) {
        // A null param or null ctx leaves the earlier state untouched, so isInit stays false until
        // a context is supplied.
        if (param != null && param.ctx != null) {
            mAppContext = param.ctx;
            mIsInit = true;
        }
    }

    public static boolean isInit() {
        return mIsInit;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * 设置应用资源目录
     */
    public static void setAppPath(String path) {
        mAppPath = path;
    }

    public static String getAppPath() {
        return mAppPath;
    }
}
