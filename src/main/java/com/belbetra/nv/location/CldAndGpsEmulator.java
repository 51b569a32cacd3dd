/*
 * Replays a text log of recorded location fixes as if they came from a GPS receiver, on one
 * background thread that start() launches and stop() ends. The thread reads the log line by line
 * and parses timestamped position lines. It converts each position into engine units of
 * 1/3,600,000 degree and fills static position and satellite buffers. It then pushes them into the
 * locator's queue and notifies the map and location listeners. Pacing follows the log: the thread
 * sleeps only when the ten-character timestamp prefix changes. start() must run first, because the
 * helper methods read the buffers it creates; after end of file the thread waits ten seconds and
 * replays the log from the top.
 */
package com.belbetra.nv.location;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.utils.CldNumber;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;

public class CldAndGpsEmulator {

    /**
     * Non-null from start() until stop(); start() uses it to refuse a second thread, and it stays
     * set even if the thread has already died.
     */
    private static Thread mThread;
    private static HPLocAPI mLocator;
    /**
     * Checked before each log line; once stop() sets it, the reader leaves its inner loop.
     */
    private static boolean mbCancel;

    /**
     * Single location record reused for every fix, so each fix overwrites the previous one in
     * place.
     */
    private static HPLocAPI.HPLocData mLocData;
    private static HPLocAPI.HPLocGpsSatellite mLocGpsSatellite;
    private static HPLocAPI.HPLocGpsMsgParams mGpsMsgParams;
    /**
     * Holds the log-derived date and time of the last queued fix, saved by modifyGpsTime before it
     * overwrites the record's time with server time.
     */
    private static HPDefine.HPSysTime mGpsTime = new HPDefine.HPSysTime();
    /**
     * Pause applied each time the log timestamp prefix changes; one second unless setSleepMs
     * changes it.
     */
    private static long mSleepMs = 1000;
    
    
    /**
     * Builds the shared buffers, binds the locator to the GPS data record, then starts the reader
     * thread; if a thread already exists it returns at once and touches nothing.
     */
    public static void start() {

        if (null != mThread) {
            return;
        }

        mLocData = new HPLocAPI.HPLocData();
        mGpsMsgParams = new HPLocAPI.HPLocGpsMsgParams();
        mLocData.getMsgParams().setLocSignal(mGpsMsgParams);
        mLocGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
        mLocData.getMsgParams().setMsgQueueType(0);
        mLocator = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        mLocator.initGpsRawPosition(mLocData.getMsgParams().getGpsMsgParam().getLocator());
        mbCancel = false;

        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (true) {

                        // The file is reopened on every pass, so a changed log is picked up on the
                        // next replay; if it is missing, FileReader throws, the catch ends the
                        // thread, and mThread stays set until stop().
                        String sFileName = CldNvBaseEnv.getAppPath() + "/" + "AND_GPS_EMU.LOG";
                        BufferedReader buff = new BufferedReader(new FileReader(sFileName));
                        String line = null;
                        // Starting position used until the first fix inside the accepted range;
                        // these values carry from line to line, so a rejected fix keeps the last
                        // good position.
                        double latitude = 22.540884;// 初始化坐标原点
                        double longitude = 114.029828;
                        double altitude = 0;
                        float bearing = 0;
                        float speed = 0;
                        float acc = 15;
                        long time = 0;
                        int satelliteNum = 0;
                        int isPrmc = 0;
                        long lastTime = 0;
                        long currTime = 0;
                        String lastLogTime = null;
                        String logTime = null;

                        // Counts "mSvCount:" lines seen since the last parsed position line.
                        int debugCount = 0;
                        while ((line = buff.readLine()) != null) {
                            if (mbCancel) {
                                break;
                            }

                            // Only lines longer than ten characters that start with "[" are used;
                            // their first ten characters are the key that groups lines for pacing.
                            if (line.length() > 10 && line.startsWith("[")) {
                                logTime = line.substring(0, 10);

                                if (null == lastLogTime) {
                                    lastLogTime = logTime;
                                }

                                // While a route is planned or replanned, lines are skipped and no
                                // fix is fed, but each timestamp change still costs one fixed
                                // second, so playback keeps pace with the log.
                                if ((CldRoute.isPlanningRoute()) || (CldRoute.isYawingReplanningRoute())) {
                                    if (!lastLogTime.equals(logTime)) {
                                        Thread.sleep(1000);
                                        lastLogTime = logTime;
                                    }
                                    continue;
                                }

                                String sSvCount = "mSvCount:";
                                int idx = line.indexOf(sSvCount);
                                // The line is cut to start at the marker before its count is
                                // parsed; the first two such lines since the last fix are consumed
                                // silently, and from the third on the line falls through and feeds
                                // a fix with the previous position.
                                if (idx > 0) {
                                    line = line.substring(idx);
                                    satelliteNum = CldNumber.parseInt(line);
                                    debugCount++;

                                    if (debugCount < 3) {
                                        continue;
                                    }
                                }

                                // Wall-clock time, not log time, so the three-second staleness
                                // check below measures real playback time.
                                currTime = System.currentTimeMillis();
                                int latIndex = line.indexOf("Lat:");
                                int endIndex = line.indexOf("Time:");
                                String l = null;
                                // A position is parsed only when "Lat:" comes after the start and
                                // "Time:" follows it; the comma fields are latitude, longitude,
                                // altitude flag, altitude, bearing flag, bearing, speed flag,
                                // speed, accuracy and time.
                                if (latIndex > 0 && endIndex > latIndex) {
                                    l = line.substring(latIndex);
                                    String[] datas = l.split(",");
                                    if (datas != null && datas.length >= 10) {
                                        double newLatitude = CldNumber.parseDouble(datas[0]);
                                        double newLongitude = CldNumber.parseDouble(datas[1]);
                                        boolean hasAlt = datas[2].contains("hasA:true");
                                        if (hasAlt) {
                                            altitude = CldNumber.parseDouble(datas[3]);
                                        }
                                        else {
                                            altitude = 0;
                                        }
                                        boolean hasBearing = datas[4].contains("hasB:true");
                                        if (hasBearing) {
                                            bearing = CldNumber.parseFloat(datas[5]);
                                        }
                                        else {
                                            bearing = 0;
                                        }
                                        float newSpeed;
                                        boolean hasSpeed = datas[6].contains("hasS:true");
                                        if (hasSpeed) {
                                            newSpeed = CldNumber.parseFloat(datas[7]);
                                        }
                                        else {
                                            newSpeed = 0;
                                        }
                                        acc = CldNumber.parseFloat(datas[8]);
                                        time = CldNumber.parseLong(datas[9]);

                                        // 不在中国地图内时视为无效点，保留上一个有效位置
                                        if (newLongitude < 70 || newLongitude > 140 || newLatitude < 5 || newLatitude > 75) {
                                            satelliteNum = 0;
                                            isPrmc = 0;
                                        }
                                        else {
                                            speed = newSpeed;
                                            latitude = newLatitude;
                                            longitude = newLongitude;
                                            isPrmc = 1;
                                            lastTime = currTime;
                                        }
                                        CldLog.v("Lat:" + newLatitude + ",Lon:" + newLongitude + ",Alt:" + altitude + ",Bea:"
                                                + bearing + ",Speed:" + newSpeed + ",Acc:" + acc + ",Time:" + time+", mSvCount: "+satelliteNum);
                                        debugCount = 0;
                                    }
                                }
                                
                                // 有效点丢失时禁止漂移
                                if (currTime - lastTime > 3 * 1000) {
                                    satelliteNum = 0;
                                    isPrmc = 0;
                                }

                                // Satellites are filled before addData2Queue, because it reads the
                                // satellite count written here to choose the validity status.
                                inflateGpsSatellite(satelliteNum, mLocGpsSatellite);
                                inflateLocation(latitude, longitude, (int) acc, altitude, bearing, time, speed,
                                        mLocData);
                                // Converts the X and Y that inflateLocation just wrote, in place,
                                // before the record is queued.
                                CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                        .convertWGS84Coords(mLocData.getMsgParams().getGpsMsgParam().getLocator());
                                addData2Queue(isPrmc, mLocData, mLocGpsSatellite);

                                CldMapUpdater.postLocUpdateCallBack();

                                ILocatorListener loc = CldLocator.getLocatorListener();
                                if (null != loc) {
                                    loc.onLocChange(15, 0, 0);
                                }
                                
                                CldLocator.recordLoc4RegionMsg();
                                
                                CldGpsEmulator.recordSpeed();

                                // The sleep follows feeding the line whose prefix differs from the
                                // previous one, so lines that share a prefix go out back to back
                                // and the very first line never sleeps.
                                if (!lastLogTime.equals(logTime)) {
                                    Thread.sleep(mSleepMs);
                                    lastLogTime = logTime;
                                }
                            }
                        }

                        buff.close();
                        // After end of file or cancel the reader waits ten seconds and reopens;
                        // after stop() the interrupt makes this or an earlier sleep throw, which
                        // ends the thread through the catch block.
                        Thread.sleep(10000);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, "cld-andgps-emu-thread");

        mThread.start();
    }

    /**
     * Sets the cancel flag, then interrupts the thread and drops the shared buffers; a later
     * start() builds them again.
     */
    public static void stop() {
        mbCancel = true;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
            mLocGpsSatellite = null;
            mGpsMsgParams = null;
            mLocData = null;
        }
    }
    
    /**
     * Returns the shared object itself, whose fields change on every queued fix.
     */
    public static HPDefine.HPSysTime getGpsTime() {
        return mGpsTime;
    }
    
    /**
     * Must not be negative: Thread.sleep rejects negative values, and the resulting exception
     * would end the reader thread.
     */
    public static void setSleepMs(long sleepMs) {
        mSleepMs = sleepMs;
    }

    /**
     * Writes the position into the locator record reached through mLocData and the date into
     * locData; for example, longitude 114.029828 becomes 410,507,380 and latitude 22.540884
     * becomes 81,147,182 after scaling by 3,600,000 and truncating.
     */
    protected static void inflateLocation(double latitude, double longitude, int accuracy, double altitude,
            float bearing, long time, float speed, HPLocAPI.HPLocData locData) {
        HPLocAPI.HPLocGpsData loc = mLocData.getMsgParams().getGpsMsgParam().getLocator();
        int x = (int) (longitude * 3600.0 * 1000.0);
        int y = (int) (latitude * 3600.0 * 1000.0);
        // A negative altitude is clamped to 0, and fractions are truncated.
        int z = (int) (altitude > 0 ? altitude : 0);
        int gpsTime = parseTime(time);
        loc.X = x;
        loc.Y = y;
        loc.Z = z;
        loc.OriginX = x;
        loc.OriginY = y;
        loc.OriginZ = z;
        loc.GPSTime = gpsTime;
        loc.GPSCourse = (short) bearing;
        // Example: a speed of 10 gives 10 × 3.6 × 3600 / 1.852 ≈ 69,978.4, stored as 69978.
        loc.GPSSpeed = (int) (float) (speed * 3.6 * 3600.0 / 1.852);
        loc.DriveSpeed = 0;
        loc.GyroSpeed = 0;
        splitDateTime(time, locData.getLocalDateTime());
    }

    /**
     * Packs hour, minute and second of the default time zone into one integer HHMMSS; 14:05:09
     * gives 140509.
     */
    protected static int parseTime(long mSavedTime) {
        HPDefine.HPSysTime date = new HPDefine.HPSysTime();
        splitDateTime(mSavedTime, date);

        int utcTime = date.Hour * 10000 + date.Minute * 100 + date.Second;
        return utcTime;
    }

    /**
     * Takes epoch milliseconds; Calendar months are zero-based, hence the +1. A time of 0, the
     * value before any fix is parsed, yields the epoch in the default zone, and DayOfWeek is not
     * set.
     */
    protected static void splitDateTime(long mSavedTime, HPDefine.HPSysTime date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mSavedTime);
        date.Year = cal.get(Calendar.YEAR);
        date.Month = cal.get(Calendar.MONTH) + 1;
        date.Day = cal.get(Calendar.DATE);
        date.Hour = cal.get(Calendar.HOUR_OF_DAY);
        date.Minute = cal.get(Calendar.MINUTE);
        date.Second = cal.get(Calendar.SECOND);
        date.Milliseconds = cal.get(Calendar.MILLISECOND);
    }

    /**
     * Clamps the count to 0..12 and writes it to the locator record and the satellite record; it
     * fills only the first number items, so item 3 gets ID 3, rate 12, elevation 90 and azimuth
     * 90, and later items keep old values.
     */
    protected static void inflateGpsSatellite(int number, HPLocAPI.HPLocGpsSatellite locGpsSatellite) {
        if (number < 0)
            number = 0;
        if (number >= 12)
            number = 12;
        mLocData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = number;
        locGpsSatellite.iSatellitesInView = (short) number;
        HPLocAPI.HPLocGpsSatelliteItem items[] = locGpsSatellite.getItems();
        for (int i = 0; i < number; i++) {
            items[i].ucSatelliteID = (byte) i;
            items[i].iNSRate = (short) (i * 4);
            items[i].iAngleOfElevation = (short) (i * 30);
            items[i].iAzimuth = (short) (i * 30);
        }
    }

    /**
     * Sets the fix flag and picks status 9 below three satellites and 1 otherwise, so a rejected
     * fix with count 0 gets 9; the time is then replaced before queueing.
     */
    protected static void addData2Queue(int isPrmc, HPLocAPI.HPLocData data, HPLocAPI.HPLocGpsSatellite satellite) {
        data.blGPRMC = isPrmc;
        int isPrmcValid = mLocData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum < 3 ? 9
                : 1;
        mLocData.getMsgParams().getGpsMsgParam().getLocator().ValidateDataStatus = isPrmcValid;
        data.iValidSatellites = satellite.iSatellitesInView;
        modifyGpsTime(data.getLocalDateTime());
        mLocator.addDataToQueue(data, satellite);
    }
    
    /**
     * Saves the record's log-derived time into mGpsTime, then overwrites the record with the
     * server clock, which getSvrTime returns in seconds and is scaled to milliseconds; DayOfWeek
     * in the record is left as it was.
     */
    private static void modifyGpsTime(HPDefine.HPSysTime gpsTime) {
        mGpsTime.Day = gpsTime.Day;
        mGpsTime.DayOfWeek = gpsTime.DayOfWeek;
        mGpsTime.Hour = gpsTime.Hour;
        mGpsTime.Milliseconds = gpsTime.Milliseconds;
        mGpsTime.Minute = gpsTime.Minute;
        mGpsTime.Month = gpsTime.Month;
        mGpsTime.Second = gpsTime.Second;
        mGpsTime.Year = gpsTime.Year;
        long time = CldKDeviceAPI.getSvrTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        gpsTime.Year = calendar.get(Calendar.YEAR);
        gpsTime.Month = calendar.get(Calendar.MONTH) + 1;
        gpsTime.Day = calendar.get(Calendar.DATE);
        gpsTime.Hour = calendar.get(Calendar.HOUR_OF_DAY);
        gpsTime.Minute = calendar.get(Calendar.MINUTE);
        gpsTime.Second = calendar.get(Calendar.SECOND);
        gpsTime.Milliseconds = calendar.get(Calendar.MILLISECOND);
    }
}
