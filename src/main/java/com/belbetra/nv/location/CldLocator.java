/*
 * Feeds position fixes into the native HPLocAPI engine and keeps the app's own view of where the
 * device is. CldLocationChangeListener receives platform GPS, network and satellite callbacks. It
 * converts degrees to engine units (degrees × 3,600,000), fills the single shared HPLocData and
 * satellite buffers, and queues them with addData2Queue. setLocation injects external positions
 * instead: it switches the engine into single-locate mode and blocks device callbacks for 10
 * seconds through isUseCustomLocation. Static getters expose the cached position, district, speed
 * and GPS quality. start() must run first, because its listener constructor creates the shared
 * buffers and fetches mLocator.
 */
package com.belbetra.nv.location;

import android.content.Context;

import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.math.CldMathApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;
import hmi.packages.HPLocAPI.HPLocGpsSatelliteItem;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSGetNearestInfoInterface;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.Calendar;
import java.util.HashMap;

/**
 *
 * 类描述:封装定位管理类
 */
public class CldLocator {
    /**
     * Engine locator fetched in the listener constructor; every queueing and mode-switch call goes
     * through it.
     */
    private static HPLocAPI mLocator;
    /**
     * Single reusable location record filled in place by inflateLocation and handed to the engine
     * queue; null until start() builds a listener.
     */
    private static HPLocAPI.HPLocData mLocData;
    private static HPLocAPI.HPLocGpsMsgParams mGpsMsgParams;
    private static HPLocAPI.HPLocGpsSatellite mLocGpsSatellite;
    private static HPSysEnv mSysEnv;
    private static double mLatitude;
    private static double mLongtitude;
    private static double mAltitude;
    /**
     * Running average over an effective window of 10 samples, kept by onLocationChange and
     * reported by getGpsPosInfo.
     */
    private static double mAvgSpeed; // km/h
    /**
     * Sum used for the average: a plain sum for the first 10 samples, then adjusted so that sum
     * divided by 10 tracks the average.
     */
    private static double mTotalSpeed;
    private static int mTotalSpeedNum;
    /**
     * Counts valid GPS callbacks so that the kernel UTC time is refreshed only every 32nd one.
     */
    private static int mModifyUtcCounter;
    /**
     * Last network fix in engine units, written on every network callback, even ones later
     * dropped, and returned by getGPSOrNetPosition when GPS is not valid.
     */
    private static HPDefine.HPWPoint netPosition = new HPDefine.HPWPoint();;
    /**
     * Passed as the altitude of injected positions in setLocation.
     */
    private static int mFloorId;
    /**
     * Time in milliseconds of the last setLocationPosition, used by setLocation to turn distance
     * into speed.
     */
    private static long lastLocationTime;
    /**
     * True while device callbacks drive the engine; setLocation clears it, and the next device fix
     * after the 10-second window restores normal matching and sets it again.
     */
    private static boolean firstDirect = true;
    /**
     * Time of the last injected position or refresh; isUseCustomLocation compares against it.
     */
    private static long lightLocationTime;
    private static long lastLightSpeed;
    private static long lastBearing;
    private static ILocatorListener locatorListener;
    private static ILocationListener mLocationListener;
    /**
     * Last non-null engine car position, returned unchanged while a route is being planned or
     * replanned.
     */
    private static HPLocAPI.HPLocCurrentPosition locCurrentPosition = new HPLocAPI.HPLocCurrentPosition();
    /**
     * Cached position in engine units, returned by reference from getLocationPosition;
     * setLocationPosition overwrites it in place.
     */
    private static HPDefine.HPWPoint mLocPostion = new HPDefine.HPWPoint();
    /**
     * Position of the last successful district lookup, used to throttle recordLoc4RegionMsg.
     */
    private static HPDefine.HPWPoint mLastLocPos = new HPDefine.HPWPoint();
    public static boolean firstGetDistrictIDSucess = true; //开始为true
    // 外部调用请使用getLocationDistrictID()接口
    private static int mLocDistrictID = 440300;    // 根据定位得到的地区ID
    /**
     * When false, the next network fix is dropped and the flag turns true again, so disabling
     * skips exactly one network fix.
     */
    private static boolean mEnableAGps = true;
    private static boolean mNeedCheckGpsSwitch = true;

    /**
     * Set true by any accepted network fix or any valid GPS callback; nothing in this class sets
     * it back to false.
     */
    public static boolean isLocationSuccess;

    private static boolean isClickGpsTips = false;

    private static HashMap<Integer, String> provinceShortNameMap;


    /**
     * Builds the ID-to-abbreviation map on first use. It takes the province ID from the current
     * district only when location is valid, otherwise it uses key 10000. IDs missing from the map
     * return the same abbreviation as key 10000.
     */
    public static String getLocationProvinceShortName() {
        if (CldLocator.provinceShortNameMap == null
            || CldLocator.provinceShortNameMap.size() == 0) {
            CldLocator.provinceShortNameMap = new HashMap<Integer, String>();
            CldLocator.provinceShortNameMap.put(10000, "京");
            CldLocator.provinceShortNameMap.put(20000, "津");
            CldLocator.provinceShortNameMap.put(30000, "沪");
            CldLocator.provinceShortNameMap.put(40000, "渝");
            CldLocator.provinceShortNameMap.put(130000, "冀");
            CldLocator.provinceShortNameMap.put(140000, "晋");
            CldLocator.provinceShortNameMap.put(150000, "蒙");
            CldLocator.provinceShortNameMap.put(210000, "辽");
            CldLocator.provinceShortNameMap.put(220000, "吉");
            CldLocator.provinceShortNameMap.put(230000, "黑");
            CldLocator.provinceShortNameMap.put(320000, "苏");
            CldLocator.provinceShortNameMap.put(330000, "浙");
            CldLocator.provinceShortNameMap.put(340000, "皖");
            CldLocator.provinceShortNameMap.put(350000, "闽");
            CldLocator.provinceShortNameMap.put(360000, "赣");
            CldLocator.provinceShortNameMap.put(370000, "鲁");
            CldLocator.provinceShortNameMap.put(410000, "豫");
            CldLocator.provinceShortNameMap.put(420000, "鄂");
            CldLocator.provinceShortNameMap.put(430000, "湘");
            CldLocator.provinceShortNameMap.put(440000, "粤");
            CldLocator.provinceShortNameMap.put(450000, "桂");
            CldLocator.provinceShortNameMap.put(460000, "琼");
            CldLocator.provinceShortNameMap.put(510000, "川");
            CldLocator.provinceShortNameMap.put(520000, "贵");
            CldLocator.provinceShortNameMap.put(530000, "云");
            CldLocator.provinceShortNameMap.put(540000, "藏");
            CldLocator.provinceShortNameMap.put(610000, "陕");
            CldLocator.provinceShortNameMap.put(620000, "甘");
            CldLocator.provinceShortNameMap.put(630000, "青");
            CldLocator.provinceShortNameMap.put(640000, "宁");
            CldLocator.provinceShortNameMap.put(650000, "新");
        }
        int provinceID = 10000;
        if (isLocationValid()) {
            provinceID = (int) CldSearchUtils.getProvinceId(CldNvBaseEnv.getHpSysEnv(),
                mLocDistrictID);
        }
        return provinceShortNameMap.containsKey(provinceID) ? provinceShortNameMap
                .get(provinceID) : "京";
    }

    public static void setLocatorListener(ILocatorListener listener) {
        locatorListener = listener;
    }

    public static ILocatorListener getLocatorListener() {
        return locatorListener;
    }

    /**
     * Forwards a district change to the locator listener; nothing happens when no listener is set.
     */
    public static void postLocDistrictChange(int newId, String disName) {

        if (locatorListener != null) {
            locatorListener.onLocDistrictChange(newId, disName);
        }

    }

    /**
     * 添加一个匹配成功后的状态监听器
     *
     * @param listener
     */
    public static void setLocationListener(ILocationListener listener) {
        mLocationListener = listener;
    }

    public static ILocationListener getLocationListener() {
        return mLocationListener;
    }

    /**
     * Platform callback adapter. Its constructor also creates the shared static buffers, so
     * building a second instance replaces them.
     */
    public static class CldLocationChangeListener implements ICldLocationChangeListener {
        @Override
        public void onOutputNmeaData(long time, String sNmeaData) {
        }

        @Override
        public void onLocationChange(int iType, double lat, double lng, int fix,
                                     double altitude, float bearing, long time, float speed) {
            // Ignores device fixes for 10 seconds after an injected position, so the two sources
            // do not fight.
            if (isUseCustomLocation()) {
                return;
            }
            // First device fix after injection stops: restores normal matching, turns
            // single-locate off and sets the GRP distances back from 10/10 to 75/50.
            if (!firstDirect) {
                //如果定位不是外部的,那么设置为false让之后可以恢复定位的点
                mLocator.setFirstDirctLocator(0);
                //关闭单次匹配模式
                mLocator.singleLocateSwitch((short) 0);
                mLocator.setGRPDistance((short) 75, (short) 50);
                CldGuide.setNearDestDistance();
                firstDirect = true;
                setIsArrivalDestRecall(false);
                CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/loc-custom.log",
                    "setFirstDirctLocator 0");
            }
            try {
                if (!CldEngine.getInstance().isCoreInitOK()) {
                    return;
                }
                if (CldGpsEmulator.isGpsEmu()) {
                    return;
                }

                if (CldRoute.isPlanningRoute()) {
                    return;
                }

                if (CldRoute.isYawingReplanningRoute()) {
                    return;
                }

                // Runs before the mSysEnv check and throttles itself; see recordLoc4RegionMsg.
                recordLoc4RegionMsg();

                if (null == mSysEnv) {
                    return;
                }
                boolean hasLocation = true;
                HPCommonAPI pCommonAPI = mSysEnv.getCommonAPI();
                // 2：网络定位
                if (iType == 2) {
                    HPDefine.HPWPoint wp = new HPDefine.HPWPoint();
                    // Engine units are thousandths of an arcsecond; for example 22.5° becomes
                    // 81,000,000.
                    wp.x = (long) (lng * (1000 * 3600));
                    wp.y = (long) (lat * (1000 * 3600));
                    netPosition.x = wp.x;
                    netPosition.y = wp.y;
                    // 向服务器发送位置信息
                    int radard_switch = CldKConfigAPI.getInstance().getSvrSwitch(1021);
                    if (mLocator != null && 1 == radard_switch) {
                        HPLocAPI.HPLocUploadPosition uploadCoord = mLocator.new HPLocUploadPosition();
                        uploadCoord.lX = (int) wp.x;
                        uploadCoord.lY = (int) wp.y;
                        uploadCoord.lZ = 0;
                        uploadCoord.lSpeed = 0;
                        // Server UTC in seconds is turned into milliseconds, split into local
                        // calendar fields, then turned back into the engine's timestamp form.
                        long tempSvrUtc = CldKclanEnv.getInstanc().getSvrUTC() * 1000L;
                        HPDefine.HPSysTime time2 = new HPDefine.HPSysTime();
                        splitDateTime(tempSvrUtc, time2);
                        HPDefine.HPLong64Result result = new HPDefine.HPLong64Result();
                        pCommonAPI.dateTimeToUTCTimesStamp(time2, result);
                        uploadCoord.lTime = result.getData();

                        // Attaches the nearest road found within 100 of the point, or 0 when none
                        // is found.
                        HPRoutePlanAPI.HPRoadUID roadUID = CldRoute.getNearestRoadUIDByPoint(wp,
                            100);
                        uploadCoord.lRoadUID = (roadUID != null) ? roadUID.UID : 0;
                        int ret = mLocator.addUpLoadPosition(uploadCoord);
                        CldLog.i("addUpLoadPosition retValue:" + ret + "");
                    }

                    // With a planned route, network fixes are still stored and uploaded but never
                    // move the map or the cached position.
                    if (CldRoute.isPlannedRoute()) {
                        return;
                    }

                    if (!mEnableAGps) {
                        mEnableAGps = true;
                        return;
                    }

                    // Coordinates of type 0 are not used to move the map.
                    if (CldCoordUtil.getCoordType(wp.y, wp.x) == 0) {
                        return;
                    }

                    HPMapView mapAPI = mSysEnv.getMapView();
                    if (mapAPI == null) {
                        return;
                    }
                    // Centres the map on the network fix before caching it, so getLocationPosition
                    // matches the displayed centre.
                    mapAPI.setCenter(0, wp);
                    setLocationPosition(wp);
                    isLocationSuccess = true;

                    if (CldLocationManager.isGpsLogEnable()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("[use nlp] ");
                        sb.append("x:");
                        sb.append(wp.x);
                        sb.append(", y: ");
                        sb.append(wp.y);
                        sb.append("\r\n");
                        CldLocationManager.log(sb.toString(), true);
                    }

                    CldMapUpdater.postLocUpdateCallBack();

                    if (locatorListener != null) {
                        locatorListener.onLocChange(fix, time, speed);
                    }
                } else {
                    // Fix flag for the engine queue: 1 normally, 0 when GPS is reported invalid.
                    int newFix = 1;
                    // 检测一下gps是否正常
                    boolean isStart = CldLocationManager.getInstance().isGpsValid();
                    if (!isStart) {
                        hasLocation = false;
                        // An invalid GPS still queues a record, but with zero satellites, which
                        // addData2Queue marks with status 9.
                        newFix = 0;
                        // 传回一个空数据
                        inflateGpsSatellite(0, null, null, null, null, mLocGpsSatellite);
                    } else {
                        // 只要有GPS信息，就认为定位成功
                        isLocationSuccess = true;
                        // 低速定位，速度模糊，此处进行补偿
                        if (speed < 3) {
                            // Compares the last stored raw fix with this one in engine units.
                            // Below 3 m/s, movement of more than 6 metres forces speed to 3; for
                            // example 1 m/s with 8 m moved becomes 3. The first fix, measured from
                            // a zero position, also gets 3.
                            int currentX = (int) (mLongtitude * (3600 * 1000));
                            int currentY = (int) (mLatitude * (3600 * 1000));
                            int newX = (int) (lng * (3600 * 1000));
                            int newY = (int) (lat * (3600 * 1000));
                            double len = mSysEnv.getMathAPI().getLengthByMeterEx(currentX, currentY,
                                newX, newY);
                            if (len > 6) {
                                speed = 3;
                            }
                        }

                        // 在gps有效情况下每隔一段时间刷新一次UTC时间
                        if (mModifyUtcCounter++ > 30) {
                            // Values above 4,000,000,000 are treated as milliseconds and divided
                            // down to seconds.
                            long lUtc = (time > 4000000000L) ? (time / 1000) : time;
                            CldKclanEnv.getInstanc().setCurUTC(lUtc);
                            mModifyUtcCounter = 0;
                        }

                        // 存储原始经纬度和高度
                        mLatitude = lat;
                        mLongtitude = lng;
                        mAltitude = altitude;

                        // m/s to km/h; for example 10 m/s gives 36 km/h.
                        double curSpeedKmph = speed * 3.6;
                        // 求前10次的平均速度
                        if (mTotalSpeedNum < 10) {
                            mTotalSpeed += curSpeedKmph;
                            mTotalSpeedNum++;
                        } else {
                            // u(k) = u(k-1) + ( x(k) - u(k-1) ) / n
                            mTotalSpeed += (curSpeedKmph - mAvgSpeed);
                        }

                        mAvgSpeed = mTotalSpeed / mTotalSpeedNum;
                        CldDriveAchievement.getInstance().setSpeedAverage((float) mAvgSpeed);
                        double highSpeed = CldDriveAchievement.getInstance().getHighSpeed();
                        // The 0.0001 margin keeps equal values from counting as a new high.
                        if (curSpeedKmph - highSpeed > 0.0001) {
                            highSpeed = curSpeedKmph;
                        }
                        CldDriveAchievement.getInstance().setHighSpeed((float) highSpeed);
                    }
                    // Fills the shared record even when GPS is invalid, so the engine still
                    // receives the time and position fields.
                    inflateLocation(lat, lng, fix, altitude, bearing, time, speed, mLocData);

                    // The raw locator data must be filled before this WGS84 conversion and before
                    // queueing.
                    pCommonAPI.convertWGS84Coords(mLocData.getMsgParams()
                        .getGpsMsgParam().getLocator());

                    addData2Queue(newFix, mLocData, mLocGpsSatellite);
                    // 如果是独立定位，需要定位回调后需要立即刷出图面
                    if ((CldEngine.getInstance().enginInitType & 0x04) > 0) {
                        CldMapUpdater.postLocUpdateCallBack();
                    }

                    if (locatorListener != null) {
                        if (hasLocation) {
                            // Listener receives 15 when GPS is valid and -1 otherwise. The network
                            // path passes the platform fix value instead.
                            locatorListener.onLocChange(15, time, speed);
                        } else {
                            locatorListener.onLocChange(-1, time, speed);
                        }
                    }
                    if (mLocationListener != null) {
                        mLocationListener.onLocationChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSatelliteStatusChange(int iCount, int[] iPrn, float[] isnr, float[] iele,
                                            float[] iazi) {
            if (isUseCustomLocation()) {
                return;
            }
            inflateGpsSatellite(iCount, iPrn, isnr, iele, iazi, mLocGpsSatellite);
        }

        public CldLocationChangeListener() {
            // Links the GPS message params into the location record and fixes queue type 0. The
            // locator's raw-position store is initialised from the same locator data object that
            // later fills are written into.
            mLocData = new HPLocAPI.HPLocData();
            mGpsMsgParams = new HPLocAPI.HPLocGpsMsgParams();
            mLocData.getMsgParams().setLocSignal(mGpsMsgParams);
            mLocGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
            mLocData.getMsgParams().setMsgQueueType(0);
            mSysEnv = CldNvBaseEnv.getHpSysEnv();
            mLocator = mSysEnv.getLocAPI();
            mLocator.initGpsRawPosition(mLocData.getMsgParams()
                .getGpsMsgParam().getLocator());
        }

        /**
         * Clamps the count to 0–12 and negative readings to 0. The arrays must hold at least the
         * clamped count; null arrays work only when the count is 0.
         */
        protected void inflateGpsSatellite(int nCount, int[] prnNums, float[] signals,
                                           float[] elevation, float[] azimuth, HPLocAPI.HPLocGpsSatellite satellite) {
            if (nCount < 0) {
                nCount = 0;
            }
            if (nCount >= 12) {
                nCount = 12;
            }
            // Writes the count into the shared location record as well as the satellite buffer,
            // and addData2Queue reads it from there.
            mLocData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = nCount;
            satellite.iSatellitesInView = (short) nCount;
            HPLocAPI.HPLocGpsSatelliteItem[] items = satellite.getItems();
            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                items[nIndex].ucSatelliteID = (byte) (prnNums[nIndex] < 0 ? 0 : prnNums[nIndex]);
                items[nIndex].iNSRate = (short) (signals[nIndex] < 0 ? 0 : signals[nIndex]);
                items[nIndex].iAngleOfElevation = (short) (elevation[nIndex] < 0 ? 0
                    : elevation[nIndex]);
                items[nIndex].iAzimuth = (short) (azimuth[nIndex] < 0 ? 0 : azimuth[nIndex]);
            }
        }
    }

    /**
     * Creates a new listener, which rebuilds the shared buffers. It then starts location and
     * restores the district ID that recordLoc4RegionMsg last saved, with 440300 as default.
     */
    public static void start(Context ctx) {
        CldLocationManager mgr = CldLocationManager.getInstance();
        mgr.setLocationListener(new CldLocationChangeListener());
        mgr.setContext(ctx);
        mgr.startLocation();
        mLocDistrictID = CldSetting.getInt("regmsg_id", 440300);
    }

    /**
     * Stops platform location only; the cached positions and speeds stay as they are.
     */
    public static void stop() {
        CldLocationManager.getInstance().stopLocation();
    }

    /**
     * 将定位数据添加到队列中
     */
    protected static void addData2Queue(int iType, HPLocAPI.HPLocData pLocData,
                                        HPLocAPI.HPLocGpsSatellite pLocGpsSatellite) {
        // Stores the fix flag: 1 for a valid or injected fix, 0 for invalid GPS.
        pLocData.blGPRMC = iType;
        // 卫星数少于3颗时标记为无效数据
        int status = mLocData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum < 3 ? 9 : 1;
        mLocData.getMsgParams().getGpsMsgParam().getLocator().ValidateDataStatus = status;
        pLocData.iValidSatellites = pLocGpsSatellite.iSatellitesInView;
        mLocator.addDataToQueue(pLocData, pLocGpsSatellite);
    }

    protected static void inflateLocation(double lat, double lng, int fix, double altitude,
                                          float bearing, long time, float speed, HPLocAPI.HPLocData pLocData) {
        HPLocAPI.HPLocGpsData gpsData = mLocData.getMsgParams()
            .getGpsMsgParam().getLocator();
        // Truncating casts drop sub-unit fractions; for example 114.0578° becomes 410,608,080.
        int x = (int) (lng * 3600 * 1000);
        int y = (int) (lat * 3600 * 1000);
        int z = (int) (altitude);
        int gpsTime = parseTime(time);
        gpsData.X = x;
        gpsData.Y = y;
        gpsData.Z = z;
        gpsData.OriginX = x;
        gpsData.OriginY = y;
        gpsData.OriginZ = z;
        gpsData.GPSTime = gpsTime;

        // Bearing is truncated to whole degrees.
        gpsData.GPSCourse = (short) bearing;

        // Stored as knots × 3600, which getGpsPosInfo reverses. For example, 10 m/s is 36 km/h,
        // 69,978 stored here and about 36.0 km/h read back.
        double speedKMPH = speed * 3.6 * 3600 / 1.852;
        gpsData.GPSSpeed = (int) (float) speedKMPH;
        gpsData.DriveSpeed = 0;
        gpsData.GyroSpeed = 0;
        // Splits the same time into the record's local date-time; zero or negative means the
        // current time.
        splitDateTime(time, pLocData.getLocalDateTime());
        // Extra logging runs only while injected positions are active.
        if (!firstDirect) {
            CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/loc-custom.log",
                "gpsData[x:" + x + ",y:" + y + ",z:" + z + ",OriginX:" + gpsData.OriginX
                    + ",OriginY:" + gpsData.OriginY + ",OriginZ:" + gpsData.OriginZ + ",GPSTime:"
                    + gpsData.GPSTime + ",GPSCourse:" + gpsData.GPSCourse + ",GPSSpeed:"
                    + gpsData.GPSSpeed + ",DriveSpeed:" + gpsData.DriveSpeed + ",GyroSpeed:"
                    + gpsData.GyroSpeed + "]");
        }
    }

    protected static int parseTime(long time) {
        HPSysTime tm = new HPSysTime();
        splitDateTime(time, tm);
        // Packs local time as HHMMSS; for example 14:05:09 becomes 140509.
        int gpsTime = tm.Hour * 10000 + tm.Minute * 100 + tm.Second;
        return gpsTime;
    }

    protected static void splitDateTime(long time, HPSysTime gpsTime) {
        Calendar cal = Calendar.getInstance();
        // A time of zero or less keeps the calendar at the current time.
        if (time > 0) {
            cal.setTimeInMillis(time);
        }
        gpsTime.Year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to give 1–12.
        gpsTime.Month = cal.get(Calendar.MONTH) + 1;
        gpsTime.Day = cal.get(Calendar.DAY_OF_MONTH);
        gpsTime.Hour = cal.get(Calendar.HOUR_OF_DAY);
        gpsTime.Minute = cal.get(Calendar.MINUTE);
        gpsTime.Second = cal.get(Calendar.SECOND);
        gpsTime.Milliseconds = cal.get(Calendar.MILLISECOND);
    }

    public static boolean ismNeedCheckGpsSwitch() {
        return mNeedCheckGpsSwitch;
    }

    /**
     * 得到单次定位的坐标
     */
    public static double[] getLocationPos() {
        // A zero latitude means no raw GPS fix has been stored yet. The array order is longitude,
        // latitude, altitude.
        if (0 == mLatitude) {
            return null;
        }
        return new double[]{
                mLongtitude, mLatitude, mAltitude
        };
    }

    /**
     * 返回定位所属地区ID。
     */
    public static int getLocationDistrictID() {
        // Refreshes the cached ID only when the district file exists, a position is known and the
        // lookup within 200 returns a positive ID. Otherwise it returns the cached, restored or
        // default value.
        if ( CldMapMgrUtil.isDistrictFileExist()) {
            HPPOISearchAPI poiSearchAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
            HPWPoint locationPt = CldLocator.getLocationPosition();
            HPDefine.HPLongResult intResult = new HPDefine.HPLongResult();
            if (locationPt != null) {
                poiSearchAPI.getDistrictIDByCoord(locationPt, 200, intResult);
                if (intResult.getData() > 0) {
                    mLocDistrictID = intResult.getData();
                }
            }
        }

        return mLocDistrictID;
    }

    /**
     * return location position.
     */
    public static HPWPoint getLocationPosition() {
        // Prefers the cached engine-unit point. If none is cached, it converts the last raw WGS84
        // fix and caches that result, so later setLocationPosition calls write into the converted
        // object.
        if (mLocPostion.x > 0) {
            return mLocPostion;
        } else if (mLatitude > 0) {
            mLocPostion = CldCoordUtil.wgs84ToCLD(mLatitude, mLongtitude, 50);
            return mLocPostion;
        }
        return null;
    }

    /**
     * inject location position.
     */
    public static void setLocationPosition(HPWPoint _pos) {
        // Copies the coordinates instead of keeping the caller's object. A null argument changes
        // neither the position nor lastLocationTime.
        if (null != _pos) {
            mLocPostion.x = _pos.x;
            mLocPostion.y = _pos.y;
            lastLocationTime = System.currentTimeMillis();
        }
    }

    /**
     * Time of the last district lookup request, set before the async result arrives, so failed
     * lookups also count towards the throttle.
     */
    private static long m_lRecordTime;


    public static void recordLoc4RegionMsg() {
        final HPWPoint pnt = CldLocator.getLocationPosition();
        if (pnt == null) {
            return;
        }

        long lCurTime = System.currentTimeMillis();
        // Lookups are at least 10 seconds apart. Within 60 seconds they need a move of 33,000 or
        // more units on some axis. For example, 30 seconds with a 10,000-unit move is skipped,
        // while 40,000 in x triggers a lookup.
        if (lCurTime - m_lRecordTime < 10 * 1000) {
            return;
        }
        // 较近
        boolean bNear = false;
        if (Math.abs(mLastLocPos.x - pnt.x) < 33 * 1000
            && Math.abs(mLastLocPos.y - pnt.y) < 33 * 1000) {
            bNear = true;
        }
        if (lCurTime - m_lRecordTime < 60 * 1000 && bNear) {
            return;
        }

        m_lRecordTime = lCurTime;

        // 获取地区ID;
        CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetDistrictIDByCoord(pnt, 20,
            new HPPSGetNearestInfoInterface() {
                @Override
                public void OnGetNearestInfo(int result, int nearestType, String name, int reginid) {
                    // A negative result leaves the settings, cached ID and last lookup position
                    // unchanged, so the next lookup compares against the older position.
                    if (result >= 0) {
                        // 成功;
                        CldSetting.put("regmsg_x", pnt.x );
                        CldSetting.put("regmsg_y", pnt.y );
                        CldSetting.put("regmsg_id", reginid );

                        // A changed ID notifies with false. The first success with an unchanged ID
                        // notifies once with true, tracked by firstGetDistrictIDSucess.
                        if ( mLocDistrictID != reginid ) {
                            // ID 变化通知一次;
                            mLocDistrictID = reginid;
                            CldEngine.notifyCityChange(false);
                        } else {
                            // ID 没有变化;
                            if (firstGetDistrictIDSucess) {
                                firstGetDistrictIDSucess = false;
                                // 第一次;
                                CldEngine.notifyCityChange( true );
                            }
                        }

                        mLastLocPos.x = pnt.x;
                        mLastLocPos.y = pnt.y;
                    }
                }
            }, 1010);
    }

    public static void enableAGps(boolean enable) {
        mEnableAGps = enable;
    }

    public static void enableCheckGpsSwitch(boolean enable) {
        mNeedCheckGpsSwitch = enable;
    }

    /**
     * Speed and time summary derived from the engine's last stored GPS record by getGpsPosInfo.
     */
    public static class GPSInfo {
        public HPSysTime time = null;
        public double dSpeed = 0;
        public double dAvgSpeed = 0;
        public int iSatNum = 0;
        public int iSigStrn = 0;

        @Override
        public String toString() {
            return "GPSInfo [time=" + time + ", dSpeed=" + dSpeed + ", dAvgSpeed=" + dAvgSpeed
                + ", iSatNum=" + iSatNum + ", iSigStrn=" + iSigStrn + "]";
        }
    }

    public static class GPSPosInfo {
        public GPSInfo gpsInfo;

        /** GPS position x */
        public int x;
        /** GPS position y */
        public int y;
        /** GPS position z */
        public int z;

        /** position direction */
        public short nDirection;
        /** road ID */
        public long lRoadUId;
        /** cell ID */
        public long lCellId;
    }

    public static GPSInfo getGpsInfo() {
        GPSPosInfo posInfo = getGpsPosInfo();
        if (posInfo != null) {
            return posInfo.gpsInfo;
        }
        return null;
    }

    /**
     * Reads the engine's last stored GPS record and returns null unless its valid flag is 1. It
     * then converts speed back to km/h, caps the satellite count at 12 and scores signal strength.
     */
    public static GPSPosInfo getGpsPosInfo() {
        HPLocAPI pLocAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPIntResult piFixStatus = new HPIntResult();
        HPIntResult piValid = new HPIntResult();
        HPSysTime UTCTime = new HPSysTime();
        HPLocGpsSatellite gpsSatellite = new HPLocGpsSatellite();
        HPLocGpsMsgParams gpsRawPosition = new HPLocGpsMsgParams();
        pLocAPI.getLastInfo(piFixStatus, piValid, UTCTime, gpsSatellite, gpsRawPosition, null);

        if (piValid.getData() != 1) {
            return null;
        }

        GPSPosInfo posInfo = new GPSPosInfo();
        posInfo.gpsInfo = new GPSInfo();
        HPLocGpsData pLocInfo = gpsRawPosition.getLocator();
        posInfo.gpsInfo.dSpeed = (double) pLocInfo.GPSSpeed / 3600 * 1.852;

        posInfo.gpsInfo.iSatNum = pLocInfo.SatelliteNum;
        posInfo.gpsInfo.iSatNum = posInfo.gpsInfo.iSatNum < 12 ? posInfo.gpsInfo.iSatNum : 12;
        // With the GPS emulator, time comes from the emulator and the average speed equals the
        // current speed.
        if (CldGpsEmulator.isGpsEmu()) {
            posInfo.gpsInfo.time = CldGpsEmulator.getGpsTime();
            posInfo.gpsInfo.dAvgSpeed = posInfo.gpsInfo.dSpeed;
        } else {
            posInfo.gpsInfo.time = UTCTime;
            posInfo.gpsInfo.dAvgSpeed = mAvgSpeed;
        }
        if (posInfo.gpsInfo.iSatNum < 6) {
            // Below 6 satellites the score rises with the count: 0 gives 1, 3 gives 51 and 5 gives
            // 84.
            posInfo.gpsInfo.iSigStrn = 1 + 100 * posInfo.gpsInfo.iSatNum / 6;
        } else if (posInfo.gpsInfo.iSatNum <= 9) {
            HPLocGpsSatelliteItem[] pSatelliteItemArray = gpsSatellite.getItems();
            int iSignal = 0;
            // For 6–9 satellites, the per-satellite rates, each capped at 80, are summed. A sum of
            // 240 or more gives 100; otherwise the score is 84 + 16·sum/240, for example 120 gives
            // 92. Ten or more satellites give 100.
            for (int i = 0; i < posInfo.gpsInfo.iSatNum; i++) {
                //最大置为80
                int iTemp = pSatelliteItemArray[i].iNSRate >= 80 ? 80 : pSatelliteItemArray[i].iNSRate;
                iSignal += iTemp;
            }
            //卫星强度大于240总体置为100
            if (iSignal >= 240) {
                posInfo.gpsInfo.iSigStrn = 100;
            } else {
                //否则根据比例策略，总体置为84-100之间
                posInfo.gpsInfo.iSigStrn = 84 + 16 * iSignal / 240;
            }
        } else {
            posInfo.gpsInfo.iSigStrn = 100;
        }

        posInfo.x = pLocInfo.X;
        posInfo.y = pLocInfo.Y;
        posInfo.z = pLocInfo.Z;

        return posInfo;
    }

    /**
     * return current car position.
     */
    public static HPLocAPI.HPLocCurrentPosition getCurrentPosition() {
        // While a route is planned or replanned, returns the cached position instead of querying
        // the engine. Otherwise it returns the engine's result, which may be null, and caches it
        // when it is not.
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            return locCurrentPosition;
        }
        HPLocCurrentPosition tempPos = CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition();
        if (tempPos != null) {
            locCurrentPosition = tempPos;
        }
        return tempPos;
    }

    public static HPWPoint getCurrentPositionEx() {
        return CldMapApi.getNMapCenter();
    }

    /**
     * True if the location manager reports valid GPS. Otherwise it falls back to the valid flag of
     * the engine's last stored record.
     */
    public static boolean isGpsValid() {
        boolean isStart = CldLocationManager.getInstance().isGpsValid();
        if (isStart) {
            return true;
        }

        HPLocAPI pLocAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPIntResult fixStatus = new HPIntResult();
        HPIntResult validData = new HPIntResult();
        HPLocGpsSatellite gpsSatellite = new HPLocGpsSatellite();
        pLocAPI.getLastInfo(fixStatus, validData, null, gpsSatellite, null, null);

        if (validData.getData() != 1) {
            return false;
        }
        return true;
    }

    /**
     *           定位是否有效。
     */
    public static boolean isLocationValid() {
        // Valid when the location manager has any valid location, or when isGpsValid succeeds.
        if ( CldLocationManager.getInstance().isLocationValid() ) {
            return true;
        }


        return isGpsValid();
    }

    public static double getGpsAvgSpeed() {
        return mAvgSpeed;
    }

    public static boolean isClickGpsTips() {
        return isClickGpsTips;
    }

    public static void setClickGpsTips(boolean isClickGpsTips) {
        CldLocator.isClickGpsTips = isClickGpsTips;
    }

    //离目的地较近标志位
    private static boolean isNearDestLightId;

    public static boolean isNearDestLight() {
        return isNearDestLightId;
    }

    public static void setFloorId(int floorId) {
        if (floorId != mFloorId) {
            mFloorId = floorId;
        }
    }

    public static void setLoadPassengers(boolean isLoadPassengers) {
    }

    /**
     * Injects an external position whose latitude and longitude are already in engine units. It
     * stores the near-destination flag even when it returns early. Null or zero coordinates, or a
     * call before start(), do nothing more. Otherwise it puts the engine in single-locate mode
     * with 10/10 GRP distances and derives speed and a smoothed bearing from the previous injected
     * point.
     */
    public static void setLocation(LatLng latLng, boolean isNearDestLightId) {
        CldLocator.isNearDestLightId = isNearDestLightId;
        CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/loc-custom.log",
            "setLocation isNearDestLightId:" + isNearDestLightId);
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            return;
        }
        if (mLocData == null || mLocGpsSatellite == null) {
            return;
        }
        mLocator.setFirstDirctLocator(2);
        mLocator.setGRPDistance((short) 10, (short) 10);
        mLocator.singleLocateSwitch((short) 1);
        if (firstDirect) {
            firstDirect = false;
            setIsArrivalDestRecall(true);
            CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/loc-custom.log",
                "setFirstDirctLocator 2");
        }
        CldGuide.setNearDestDistance();
        double distance = 0;
        // Speed is measured only when both a previous injected point and a position timestamp
        // exist. Distance per elapsed millisecond is scaled to per second and kept only when it is
        // 16 or less (60·1000/3600 ≈ 16.67). Otherwise the previous speed is kept.
        if (lastLocationTime > 0 && pos.x > 0 && pos.y > 0) {
            long time = System.currentTimeMillis() - lastLocationTime;
            posCustom.x = (long) (latLng.longitude);
            posCustom.y = (long) (latLng.latitude);
            if (time > 0) {
                distance = CldMathApi.calWorldLineLen(pos, posCustom);
                long speed = (long) (distance / time * 1000);
                if (speed <= (60 * 1000) / 3600.0) {
                    lastLightSpeed = speed;
                }
            }
        }
        lightLocationTime = System.currentTimeMillis();
        long x = (long) (latLng.longitude) - pos.x;
        long y = (long) (latLng.latitude) - pos.y;
        // 本次两点间的原始方向角
        double bearingTemp = 0;
        // 修正后的方向角
        double bearing;
        // The first injection, or one with no distance measured, reuses the last bearing.
        if (distance == 0) {
            bearing = lastBearing;
        } else if (x == 0 && y == 0) {
            bearing = lastBearing;
        } else {
            // acos of the north component gives 0–180° measured from the y axis, and a negative x
            // mirrors it to 180–360. For example, x=1, y=0 gives 90, and x=-1, y=0 gives 270.
            bearingTemp = Math.toDegrees(Math.acos(y / Math.sqrt(x * x + y * y)));
            if (x < 0) {
                bearingTemp = 360 - bearingTemp;
            }
            //需要补偿偏移量
            boolean isRight = bearingTemp > lastBearing ? true : false;
            double bearingOffset = Math.abs(bearingTemp - lastBearing);
            // Works with the shorter way round the circle. For example, last 350 and new 20 gives
            // an offset of 30, with the direction flipped.
            if (bearingOffset > 180) {
                bearingOffset = 360 - bearingOffset;
                isRight = !isRight;
            }
            bearing = bearingTemp;
            //偏移量修正角度
            if (bearingOffset > 70) {
                bearing = isRight ? (bearingTemp - bearingOffset / 2) : (bearingTemp + bearingOffset / 2);
            }
            bearing = (bearing + 360) % 360;
        }
        pos.x = (long) (latLng.longitude);
        pos.y = (long) (latLng.latitude);
        posCustom.x = pos.x;
        posCustom.y = pos.y;
        setLocationPosition(pos);
        // Reported speed never falls below 3.
        lastLightSpeed = lastLightSpeed >= 3 ? lastLightSpeed : 3;
        CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/loc-custom.log",
            "distance:" + distance + ",lastLightSpeed:"
                + lastLightSpeed + ",lastBearing:" + lastBearing + ",bearingTemp:" + bearingTemp
                + ",location:[" + (long) (latLng.longitude) + "," + (long) (latLng.latitude) + "]"
                + ",time:" + System.currentTimeMillis() / 1000);
        // Fixed satellite count of 6 keeps addData2Queue's status at 1. The floor ID goes in as
        // altitude and 10 as the fix value.
        mLocData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = 6;
        inflateLocation(latLng.latitude / (1000 * 3600), latLng.longitude / (1000 * 3600),
            10, mFloorId, (int) bearing,
            System.currentTimeMillis(), lastLightSpeed, mLocData);
        // Starts the 10-second window through lightLocationTime above; device callbacks stay
        // ignored until it runs out.
        addData2Queue(1, mLocData, mLocGpsSatellite);
        lastBearing = (long) bearing;

        // 如果是独立定位，需要定位回调后需要立即刷出图面
        if ((CldEngine.getInstance().enginInitType & 0x04) > 0) {
            CldMapUpdater.postLocUpdateCallBack();
        }
        if (locatorListener != null) {
            locatorListener.onLocChange(15, lightLocationTime,
                lastLightSpeed);
        }
        CldMapController.getInstatnce().updateMap(true);
    }

    /**
     * True within 10,000 ms of the last injection or refresh, and the device callbacks check it
     * first.
     */
    public static boolean isUseCustomLocation() {
        return System.currentTimeMillis() - lightLocationTime < 10000;
    }

    /**
     * Extends the injected-location window without sending a new position.
     */
    public static void refreshUseCustomLocTime() {
        lightLocationTime = System.currentTimeMillis();
    }

    /**
     * Last injected point in engine units; zero until the first injection, which disables speed
     * measurement.
     */
    private static HPWPoint pos = new HPWPoint();

    /**
     * Scratch point used for the distance between the previous and the new injected point.
     */
    private static HPWPoint posCustom = new HPWPoint();

    private static void setIsArrivalDestRecall(boolean isArrival) {
    }

    /**
     * Valid location with GPS returns the cached position. Valid location without GPS returns the
     * last network fix. Otherwise it returns the cached position, which may be null.
     */
    public static HPWPoint getGPSOrNetPosition() {
        if (isLocationValid()) {
            if (isGpsValid()) {
                return getLocationPosition();
            } else {
                return netPosition;
            }
        }
        return getLocationPosition();
    }

    /**
     * 获取导航区域ID
     */
    public static int getNaviDistrictId() {
        // During simulated navigation the simulator's district replaces the location-based one.
        if (CldGuide.isInNaviEmuStatus()) {
            return CldSimulate.getInstance().getSimulateDistrictId();
        } else {
            return getLocationDistrictID();
        }
    }
}
