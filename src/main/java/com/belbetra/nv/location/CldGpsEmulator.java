/*
 * Replays NMEA sentences from a GPS_EMU.LOG file in the app path into the HP locator as if they
 * came from a live receiver. The constructor links the HP data objects so that formatNmeaText
 * writes into the same raw-position, date-time and satellite objects that addDataToQueue later
 * reads through mLocData. start reads the whole file on a new thread, then passes the lines to a
 * MockGpsProvider task. stop cancels that task and clears its field, and the task polls that field
 * to exit. For each RMC fix the task swaps in server time, queues the fix, notifies the map and
 * listeners, sleeps refreshRate ms, then records region and speed data.
 */
package com.belbetra.nv.location;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.location.CldLocator.GPSPosInfo;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLOCFormatNmeaResult;
import hmi.packages.HPLocAPI.HPLocData;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * GPS模拟器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CldGpsEmulator {
    private static boolean isGpsEmu = false;
    /**
     * When true, the task starts again at the first line after the last one. When false, it ends
     * after one pass.
     */
    private boolean isLoop = true;
    /**
     * Milliseconds slept after each RMC fix is pushed. With the default of 1000, playback runs at
     * one fix per second whatever else the log contains.
     */
    private int refreshRate = 1000;
    /**
     * Static, so it is shared by every emulator instance. Each pushed fix calls onLocChange(15,
     * 0L, 0F) on it.
     */
    private static ILocatorListener locatorListener;
    // GPS模拟器测试
    private HPLocData mLocData = null;
    private HPLocGpsMsgParams mGpsMsgParams = null;
    /**
     * This is the locator object inside mGpsMsgParams. It also becomes mNmeaOut's raw position, so
     * parse results land in the params attached to mLocData.
     */
    private HPLocGpsData mGpsData = null;
    private HPLocGpsSatellite mLocGpsSatellite = null;
    private HPLocAPI mLocator = null;
    private HPLOCFormatNmeaResult mNmeaOut = null;
    private MockGpsProvider mMockGpsProviderTask = null;
    /**
     * Static holder for the NMEA-parsed time of the last fix, saved before modifyGpsTime
     * overwrites it with server time.
     */
    private static HPSysTime mGpsTime = new HPSysTime();

    /**
     * The order matters here: mLocData must hold the message params before mNmeaOut is pointed at
     * the same GPS data and local date-time. The HP system environment must be ready, because
     * mLocator is taken from it.
     */
    public CldGpsEmulator() {
        mLocData = new HPLocData();
        mGpsMsgParams = new HPLocGpsMsgParams();
        mGpsData = mGpsMsgParams.getLocator();
        mLocData.getMsgParams().setLocSignal(mGpsMsgParams);
        mLocData.getMsgParams().setMsgQueueType(0);

        mLocGpsSatellite = new HPLocGpsSatellite();
        mNmeaOut = new HPLOCFormatNmeaResult();
        mNmeaOut.setRawPosition(mGpsData);
        mNmeaOut.setLocalDateTime(mLocData.getLocalDateTime());
        mNmeaOut.setSatellite(mLocGpsSatellite);
        mLocator = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        mLocator.initGpsRawPosition(mNmeaOut.getRawPosition());
    }
    
    public static void setLocatorListener(ILocatorListener locatorListener) {
        CldGpsEmulator.locatorListener = locatorListener;
    }
    
    public static boolean isGpsEmu() {
        return isGpsEmu;
    }

    public static void setGpsEmu(boolean isGpsEmu) {
        CldGpsEmulator.isGpsEmu = isGpsEmu;
    }

    /**
     * Turns a formatNmeaText result code into a readable name for the debug log. Codes outside 0
     * to 7 are logged as "unknown".
     */
    private void printf_Messages(int printfParam) {
        String type = "unknown";
        switch (printfParam) {
        case 1:
            type = "eLocFormatType_GPRMC_V";
            break;
        case 2:
            type = "eLocFormatType_GPRMC_A";
            break;
        case 3:
            type = "eLocFormatType_GPGGA";
            break;
        case 4:
            type = "eLocFormatType_GPGSA";
            break;
        case 0:
            type = "eLocFormatType_GPRMC_Ready";
            break;
        case 5:
            type = "eLocFormatType_Satellite";
            break;
        case 6:
            type = "eLocFormatType_Ing";
            break;
        case 7:
            type = "eLocFormatType_Failed";
            break;
        }
        CldLog.d("formatNmeaText: " + type);
    }

    public void setGpsEmuLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
    
    /**
     * Also forwards the rate to CldAndGpsEmulator. The task reads refreshRate at every sleep, so a
     * new value applies from the next fix.
     */
    public void setGpsEmuSpeed(int refreshRate) {
        this.refreshRate = refreshRate;
        CldAndGpsEmulator.setSleepMs(refreshRate);
    }

    /**
     * Feeds the current GPS speed to the drive achievement as an average sample and keeps the
     * larger of the stored and current top speed. For example, stored 80 and current 95 gives 95,
     * while current 60 keeps 80. Nothing is recorded when there is no position info.
     */
    public static void recordSpeed() {
        GPSPosInfo infoGPS = CldLocator.getGpsPosInfo();
        if (infoGPS == null)
            return;
        CldDriveAchievement.getInstance().setSpeedAverage((float) infoGPS.gpsInfo.dSpeed);
        double k = CldDriveAchievement.getInstance().getHighSpeed();
        if (infoGPS.gpsInfo.dSpeed > k) {
            k = infoGPS.gpsInfo.dSpeed;
        }
        CldDriveAchievement.getInstance().setHighSpeed((float) k);
    }

    /**
     * File reading runs off the caller's thread. If the log is missing, or any exception occurs
     * while reading, the thread ends without starting the task.
     */
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Looper.prepare();
                    String tempString = null;
                    List<String> sLlistStr = new ArrayList<String>();
                    String path2 = CldNvBaseEnv.getAppPath() + "/" + "GPS_EMU.LOG";
                    File logFile = new File(path2);
                    if (!logFile.exists()) {
                        return;
                    }
                    FileInputStream is = new FileInputStream(logFile);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    while ((tempString = reader.readLine()) != null) {
                        sLlistStr.add(tempString);
                    }
                    reader.close();
                    // The list is copied to an array because execute takes varargs of String.
                    String[] strtemp = new String[sLlistStr.size()]; 
                    sLlistStr.toArray(strtemp);
                    mMockGpsProviderTask = new MockGpsProvider();
                    // THREAD_POOL_EXECUTOR lets this long-running task run in parallel instead of
                    // blocking the serial default executor that other AsyncTasks share.
                    mMockGpsProviderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strtemp); 
                } catch (Exception e) {
                }
           }
        }, "cld-nemagps-emu-thread").start();
    }
    
    /**
     * cancel(true) interrupts the task's thread, so its sleep ends and the inner loop breaks.
     * Nulling the field then stops the outer loop.
     */
    public void stop() {
        try {
            mMockGpsProviderTask.cancel(true);
            mMockGpsProviderTask = null;
        } catch (Exception e) {
        }
    }

    /**
     * index counts lines handled in the current pass, and it is published for every line.
     */
    private class MockGpsProvider extends AsyncTask<String, Integer, Void> {
        public Integer index = new Integer(0);

        protected Void doInBackground(String... params) {
            // The loop condition polls the outer field, so stop() ends playback even when looping
            // is on.
            while (mMockGpsProviderTask != null) {
                index = 0;
                int result;
                for (String param : params) {
                    if (mMockGpsProviderTask == null) {
                        break;
                    }
                    publishProgress(index);
                    String gpsText = param + "\r\n";
                    // While a route is being planned or replanned, the line is dropped, not
                    // deferred: it is skipped after a one-second wait.
                    if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
                        index++;
                        CldTask.sleep(1000);
                        continue;
                    }
                    // Only results 1 and 2 push a fix. Other results, such as the GGA and GSA
                    // codes, push nothing and cause no sleep.
                    result = mLocator.formatNmeaText(5, gpsText, gpsText.length(),
                            mNmeaOut, null);
                    // 2: GPRMC_A, 1: GPRMC_V
                    if (result == 2 || result == 1) {
                        // Result 1 (RMC void) gives blGPRMC 0 and result 2 (RMC valid) gives 1.
                        int validType = 0;
                        if (result == 1) {
                            validType = 0;
                        } else if (result == 2) {
                            validType = 1;
                        }
                        mLocData.blGPRMC = validType;
                        mLocData.iValidSatellites = mLocGpsSatellite.iSatellitesInView;
                        // This runs before addDataToQueue so the queued fix carries server time
                        // instead of the time in the log.
                        modifyGpsTime(mLocData.getLocalDateTime());
                        mLocator.addDataToQueue(mLocData, mLocGpsSatellite);
                        // Posts to the main-thread map handler, so CldMapUpdater.init must already
                        // have run.
                        CldMapUpdater.postLocUpdateCallBack();
                        if (locatorListener != null) {
                            locatorListener.onLocChange(15, 0L, 0F);
                        }
                        if (CldLocator.getLocationListener() != null) {
                            CldLocator.getLocationListener().onLocationChanged();
                        }
                        try {
                            Thread.sleep(refreshRate);
                            // This catches an interrupt that lands right after sleep returns. The
                            // break leaves only the inner loop, and the outer loop then ends
                            // because stop() has nulled the field.
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException("");
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                        // Region and speed are recorded after the sleep, so an interrupted fix
                        // skips them.
                        CldLocator.recordLoc4RegionMsg();
                        
                        // 记录当前车速相关数据
                        recordSpeed();
                    }
                    index++;
                }
                if (!isLoop) {
                    return null;
                }
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Saves the parsed NMEA time into the static mGpsTime, then overwrites nowTime in place with
     * server time. getSvrTime is treated as seconds (times 1000), and Calendar months start at 0,
     * so January becomes 0 + 1 = 1.
     */
    private void modifyGpsTime(HPSysTime nowTime) {
        mGpsTime.Day = nowTime.Day;
        mGpsTime.DayOfWeek = nowTime.DayOfWeek;
        mGpsTime.Hour = nowTime.Hour;
        mGpsTime.Milliseconds = nowTime.Milliseconds;
        mGpsTime.Minute = nowTime.Minute;
        mGpsTime.Month = nowTime.Month;
        mGpsTime.Second = nowTime.Second;
        mGpsTime.Year = nowTime.Year;
        
        long unix = CldKDeviceAPI.getSvrTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unix * 1000);
        nowTime.Year = cal.get(Calendar.YEAR);
        nowTime.Month = cal.get(Calendar.MONTH) + 1;
        nowTime.Day = cal.get(Calendar.DATE);
        nowTime.Hour = cal.get(Calendar.HOUR_OF_DAY);
        nowTime.Minute = cal.get(Calendar.MINUTE);
        nowTime.Second = cal.get(Calendar.SECOND);
        nowTime.Milliseconds = cal.get(Calendar.MILLISECOND);
    }
    
    /**
     * Returns the shared static instance, which changes with every fix.
     */
    public static HPSysTime getGpsTime() {
        return mGpsTime;
    }
}
