/*
 * Gated debug logging for the truck navigation code. log() is the single sink. The three output
 * methods each format one parameter object (drive condition, truck setting, route-planning day
 * info) into a single line and send it through log() under the "hy268_param" tag. Nothing is
 * written until setLogEnable(true) is called, and most tags also need the test-version check to
 * pass.
 */
package com.belbetra.nv.hy.utils;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.main.CldDisLimit;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;

/**
 * 调试相关方法
 */
public class DebugUtil extends HyObject {
    private static boolean bOutputCoreLog = true;
    private static boolean bLogEnable = false;
    /**
     * When true, log() prefixes each message with the calling thread's id, for example
     * "tid(12):text".
     */
    private static boolean bLogTid = false;
    /**
     * Extra switch that applies only to the "hy268_limit" tag; even when it is true, those lines
     * still need a test version.
     */
    private static boolean bLogLimitData = true;

    public static boolean isLogEnable() {
        return bLogEnable;
    }

    public static void setLogEnable(boolean logflag) {
        bLogEnable = logflag;
    }

    /**
     * Builds the message first, then routes it by tag. "hy268_performance" goes out as a warning
     * in any build. "hy268_limit" goes out as debug only in test builds with bLogLimitData set.
     * Every other tag, including null, goes out as info only in test builds.
     */
    public static void log(String tag, String text) {
        if (bLogEnable) {
            boolean isTestVer = ExtPrUtil.isTestVerson();
            StringBuilder strbld;
            if (bLogTid) {
                long srvThrdId = Thread.currentThread().getId();
                // Capacity is the text length plus room for the thread prefix; null text counts as
                // 8 and is appended by StringBuilder as "null".
                int iLen = text != null ? text.length() : 8;
                strbld = new StringBuilder(iLen + 72);
                strbld.append("tid(").append(srvThrdId).append("):")
                        .append(text);
            } else {
                // Without the thread prefix, both null and empty text are logged as the literal
                // "null".
                if (TextUtils.isEmpty(text)) {
                    strbld = new StringBuilder("null");
                } else {
                    strbld = new StringBuilder(text);
                }
            }

            if (TextUtils.equals("hy268_performance", tag)) {
                CldLog.w(tag, strbld.toString());
            } else if (TextUtils.equals("hy268_limit", tag)) {
                if (bLogLimitData && isTestVer) {
                    CldLog.d(tag, strbld.toString());
                }
            } else {
                if(isTestVer)CldLog.i(tag, strbld.toString());
            }
        }
    }

    public static void outputDriveCondition(String szTag) {
        StringBuilder strBld = new StringBuilder(512);
        HPRestrictAPI.HPRestrictDriveCondition driCond = new HPRestrictAPI.HPRestrictDriveCondition();
        // This call fills driCond in place, so the fields read below hold whatever it wrote, or
        // the defaults of a new object.
        CldDisLimit.getIns().getFilterParam(1, driCond);
        strBld.append(szTag);
        strBld.append(":");
        strBld.append("LicenseNumber=").append(driCond.LicenseNumber);
        strBld.append(",VehicleType=").append(driCond.VehicleType);
        strBld.append(",WeightGrade=").append(driCond.WeightGrade);
        strBld.append(",BlueYellowPlate=").append(driCond.BlueYellowPlate);
        // limit time
        strBld.append(",Year=").append(driCond.Year);
        strBld.append(",Month=").append(driCond.Month);
        strBld.append(",Date=").append(driCond.Date);
        strBld.append(",IsHoliday=").append(driCond.IsHoliday);
        strBld.append(",IsWorkday=").append(driCond.IsWorkday);
        strBld.append(",Week=").append(driCond.Week);
        strBld.append(",FromTime=").append(driCond.FromTime);
        strBld.append(",TimeSpan=").append(driCond.TimeSpan);
        // This tag falls into log()'s default branch, so the line appears only in test builds with
        // logging enabled.
        log("hy268_param", strBld.toString());
    }

    /**
     * 输出卡车对象
     */
    public static void outputTruckSetting(String szTag, HPOSALDefine.HPTruckSetting setting) {
        // setting must be non-null because its fields are read without a check; output takes the
        // same test-build-only "hy268_param" path.
        StringBuilder bld = new StringBuilder(128);
        bld.append(szTag);
        bld.append(":");
        bld.append("iHeight=").append(setting.iHeight);
        bld.append(",iWidth=").append(setting.iWidth);
        bld.append(",iWeight=").append(setting.iWeight);
        bld.append(",iAxleLoad=").append(setting.iAxleLoad);
        bld.append(",ulVehicleType=").append(setting.ulVehicleType);
        bld.append(",uiLicenseNumberType=").append(setting.uiLicenseNumberType);
        bld.append(",LicenseNumber=").append(setting.LicenseNumber);
        log("hy268_param", bld.toString());
    }

    /**
     * 输出算路基础信息
     */
    public static void outputTodayInfo(String strTag, HPRoutePlanAPI.HPRPTodayInfo info) {
        // info must be non-null; the line goes through the same "hy268_param" path as the other
        // two dumps.
        StringBuilder bld = new StringBuilder(128);
        bld.append(strTag);
        bld.append(":");
        bld.append("lYear=").append(info.lYear);
        bld.append(",lMonth=").append(info.lMonth);
        bld.append(",lDay=").append(info.lDay);
        bld.append(",bIsHoliday=").append(info.bIsHoliday);
        bld.append(",bWeek=").append(info.bWeek);
        log("hy268_param", bld.toString());
    }
}
