/*
 * Sets up Tencent Bugly crash reporting with the app ID and offers two methods that deliberately
 * raise a Java or native crash to test it.
 */
package com.belbetra.navi.truck.misc;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class CldCrashReport {
    /** 腾讯Bugly AppID  */
    private final String APPID= "YOUR_BUGLY_APP_ID";

    public void init(Context context) {
        CrashReport.initCrashReport(context, APPID, false);
    }

    public void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public void testNativeCrash() {
        CrashReport.testNativeCrash();
    }

}
