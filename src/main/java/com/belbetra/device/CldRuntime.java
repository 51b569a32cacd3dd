/*
 * Samples runtime figures for the app: process memory through ActivityManager and network bytes
 * for the app's uid through TrafficStats. All state is static and set by init. Until init runs
 * with a non-null Context, the queries return 0, null or false. Startup-relative traffic is
 * measured against a baseline taken in init.
 */
package com.belbetra.device;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.TrafficStats;

import com.belbetra.utils.CldPackage;

import java.util.List;

public class CldRuntime {

    private static ActivityManager mAm;

    /**
     * Time and value of the last memory sample, used to throttle getCurrentProcessUsedMemory.
     */
    private static long mLastMemMs = 0;
    private static int mMemUsed = 0;

    /**
     * Total uid bytes at init, subtracted when traffic since startup is requested.
     */
    private static long mStartupFlow = 0;
    private static int mUid;

    /**
     * 在能获取到Context后调用
     */
    public static void init(Context context) {

        if (context != null) {
            mAm = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            try {
                // If the package lookup fails, mUid stays 0 and getTotalFlowBytes returns 0.
                mUid = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), 1).uid;
                mStartupFlow = getTotalFlowBytes(false);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 返回当前进程当前使用的内存的大小，以KB为单位，最多每秒刷新一次
     * 
     * @return 无法得到时返回0
     */
    public static int getCurrentProcessUsedMemory() {
        long tMs = System.currentTimeMillis();
        // Refreshes at most once per second: a sample at 10000 ms serves a call at 10500 from the
        // cache, while a call at 11001 refreshes. The first call always refreshes because
        // mLastMemMs starts at 0.
        if (tMs - mLastMemMs > 1000) {
            mLastMemMs = tMs;
            mMemUsed = getProcessUsedMemory(CldPackage.getPackageName());
        }
        return mMemUsed;
    }

    /**
     * 返回指定进程当前使用的内存的大小，以KB为单位
     * 
     * @return 无法得到时返回0
     */
    public static int getProcessUsedMemory(String processName) {
        if (null != mAm) {
            List<RunningAppProcessInfo> appProcessLst = mAm
                    .getRunningAppProcesses();
            if (null == appProcessLst)
                return 0;
            // A one-element pid array, so infos[0] is the only result; getTotalPss reports KB.
            int[] sNameLst = new int[1];
            int procCnt = appProcessLst.size();

            for (int i = 0; i < procCnt; i++) {
                RunningAppProcessInfo ai = appProcessLst.get(i);
                if (processName.equals(ai.processName)) {
                    sNameLst[0] = ai.pid;
                    break;
                }
            }

            android.os.Debug.MemoryInfo[] infos = mAm
                    .getProcessMemoryInfo(sNameLst);

            return infos[0].getTotalPss();
        } else {
            return 0;
        }
    }

    public static RunningAppProcessInfo getProcessInfo(String processName) {
        if (null != mAm) {
            List<RunningAppProcessInfo> appProcessLst = mAm
                    .getRunningAppProcesses();
            if (null == appProcessLst)
                return null;
            int procCnt = appProcessLst.size();

            for (int i = 0; i < procCnt; i++) {
                RunningAppProcessInfo ai = appProcessLst.get(i);
                if (processName.equals(ai.processName)) {
                    return ai;
                }
            }

        }
        return null;
    }

    /**
     * A process counts as background when its importance is neither foreground nor visible; an
     * unknown process returns false.
     */
    public static boolean isRunningBackGround(String processName) {
        RunningAppProcessInfo info = getProcessInfo(processName);
        if (null != info) {
            return (RunningAppProcessInfo.IMPORTANCE_FOREGROUND != info.importance)
                    && (RunningAppProcessInfo.IMPORTANCE_VISIBLE != info.importance);
        } else {
            return false;
        }
    }

    public static boolean isRunningBackGround() {
        return isRunningBackGround(CldPackage.getPackageName());
    }

    private static MemoryInfo mem;

    /**
     * Reuses one MemoryInfo and converts availMem from bytes to KB, e.g. 2147483648 bytes give
     * 2097152.
     */
    public static int getAvailableMemory() {
        if (mAm != null) {
            if (mem == null) {
                mem = new MemoryInfo();
            }
            mAm.getMemoryInfo(mem);
            return (int) (mem.availMem / 1024);
        }
        return 0;
    }

    /**
     * 获得总的流量
     */
    public static long getTotalFlowBytes(boolean isStartup) {
        // Sums transmitted and received bytes for the uid; with isStartup, the init baseline is
        // subtracted, e.g. a baseline of 10000 and a current total of 15000 give 5000.
        if (mUid != 0) {
            long tx = TrafficStats.getUidTxBytes(mUid);
            long rx = TrafficStats.getUidRxBytes(mUid);
            if (isStartup) {
                return tx + rx - mStartupFlow;
            } else {
                return tx + rx;
            }
        }
        return 0;
    }

}
