/*
 * Drives background map version polling. start runs at most once and schedules a one-shot online
 * map version query plus a repeating buffer check task, and both queries are answered by
 * CldCheckMapVerListener. Each run of the repeating task saves map settings, resets the navigation
 * buffer when either of its two files is missing, and otherwise re-queries the version while none
 * is known. Its static fields are shared with CldCheckMapVerListener, which reads the symbol and
 * map list flags and the map list update listener.
 */
package com.belbetra.nv.mapmgr;

import android.os.Handler;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.ols.module.pub.CldKCommonAPI;
import com.belbetra.utils.CldTask;

import hmi.packages.HPKintrAPI;

import java.util.TimerTask;

public class CldMapOnlineCheck {
    private final static String NV_BUFFER_INDEX_FILE = "/NaviDBuf.CDX";
    private final static String NV_BUFFER_CONTENT_FILE = "/NaviDBuf.CDT";

    // 是否在检测地图
    private static boolean mbStart = false;

    /**
     * Counts only runs in which both buffer files exist, including runs without a network.
     */
    private static long mTimerCount = 0;

    /**
     * Read by handleMapList; when false the map list file is not downloaded and the list is
     * treated as current.
     */
    public static boolean mLoadMapLst = true;

    private static Handler mHandler;

    /**
     * Consumed by the first run that finds a buffer file missing, which then skips the reset once.
     */
    private static boolean mbClearNVBuffer = false;

    /* 是否升级符号库 */
    private static boolean mbSymbolOlu = true;
    
    public static IMapListUpdateListener mapListUpdateListener;
    

    public static void start() {
        // mbStart turns repeated calls into no-ops, so the tasks are scheduled once.
        if (mbStart) {
            return;
        }
        mbStart = true;

        // 启动5秒后检测一次地图版本
        CldTask.schedule(new TimerTask() {
            @Override
            public void run() {
                CldKCommonAPI.getInstance().checkOnlineMapVersion(
                        new CldCheckMapVerListener(), 1);
            }
        }, 5 * 1000);

        // The repeating buffer check is scheduled with a 10 * 1000 delay, later than the one-shot
        // query's 5 * 1000.
        CldTask.schedule(checkOnlineBuffer(), 10 * 1000, 6 * 1000);
    }

    /**
     * 设置handler
     * @param handler
     */
    public static void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    /**
     * 是否需要升级符号库
     * @param enable
     */
    public static void enableSymbolUpdate(boolean enable){
        mbSymbolOlu = enable;
    }
    
    public static boolean isSymbolUpdateEnable(){
        return mbSymbolOlu;
    }

    /**
     * 定时器，检测nvmap buffer在不在
     * 
     * @return
     */
    protected static TimerTask checkOnlineBuffer() {
        return new TimerTask() {

            @Override
            public void run() {
                CldMapSetting.saveParams();

                boolean reset = false;

                String cdtFile = CldNvBaseEnv.getAppPath()
                        + NV_BUFFER_CONTENT_FILE;
                String idxFile = CldNvBaseEnv.getAppPath()
                        + NV_BUFFER_INDEX_FILE;
                if (!CldFile.isExist(cdtFile) || !CldFile.isExist(idxFile)) {
                    reset = true;
                    if (mbClearNVBuffer) {
                        mbClearNVBuffer = false;
                        return;
                    }
                }

                if (reset) {// 缓存文件不完整时，通知导航引擎缓存值重置
                    // Both files are deleted even when only one was missing. Then the network is
                    // marked invalid and the handler, if set, gets message 1085.
                    CldFile.delete(cdtFile);
                    CldFile.delete(idxFile);
                    HPKintrAPI.setInvalidNetWork(1);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1085);
                    }
                } else {
                    mTimerCount++;
                    if (!CldPhoneNet.isNetConnected()) {
                        return;
                    }

                    String ver = CldKCommonAPI.getInstance().getMapVerInfo()
                            .getOnlinever();
                    // For example, with no online version known, queries go out when the count
                    // reaches 5, 10, 15 and so on.
                    if (TextUtils.isEmpty(ver)) {// 每五次定时作一轮检测
                        if (mTimerCount % 5 == 0) {
                            CldLog.d("try to checkOnlineMapVersion!");
                            CldKCommonAPI.getInstance().checkOnlineMapVersion(
                                    new CldCheckMapVerListener(), 1);
                        }
                    }
                }
            }
        };
    }

    public static void setClearOnlineMapBuffer() {
        mbClearNVBuffer = true;
    }
    
    public interface IMapListUpdateListener {
        
        /**
         * Called by handleMapList with the old and new map format strings before a differing map
         * list is downloaded.
         */
        public void onBackUpMapListFile(String srcFormat, String destFormat);
    }
}
