/*
 * Tracks the device position through the system LocationManager, preferring a satellite provider
 * and falling back to a network source or to mLocNlp when no fix arrives, and passes positions,
 * satellite tables and NMEA sentences to an ICldLocationChangeListener. startLocation picks a
 * provider, registers the location, NMEA and status listeners, and starts a Timer task that runs
 * once per MIN_LOCAL_INTERVAL. stopLocation undoes all of this and must come between two starts,
 * because startLocation does nothing while mLocationProvider is set. The listeners fill shared
 * fields (last position, satellite arrays, validity flags, counters). The timer task reads those
 * fields to decide when the fix is lost, to resend the last position and to post handler messages
 * that turn on fallback sources.
 */
package com.belbetra.location.inner;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.locationex.core.GCJProjection;
import com.belbetra.locationex.util.Utils;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CldLocationGps {
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * LocationManager calls posted from the timer thread run there. Message 0 starts network
     * updates. Message 1 re-registers them. Message 3 is a watchdog that requestNetworkLocation
     * posts 5 s ahead and CldNetworkListener cancels on a real fix. Message 4 starts mLocNlp.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // The flag is set before the request so stopLocation and the GPS listener later
                // know that mNetworkListener must be removed.
                mIsUseNetwork = true;
                requestNetworkLocation();
                break;

            case 1:
                
                CldLog.i("net work location reset!");
                try {
                    // Drops the current network registration so the request below uses the current
                    // mNlp and MIN_NET_INTERVAL.
                    mGpsLocationManager.removeUpdates(mNetworkListener);
                } catch (Exception e) {
                   
                    e.printStackTrace();
                }
                requestNetworkLocation();
                break;
                
            case 3:
                CldLog.i("net work location delay!");
                if (mNetworkListener != null)
                    try {
                        // Feeds the provider's cached location through the normal network path. A
                        // null result is ignored by CldNetworkListener, and any thrown error is
                        // caught here.
                        Location loc = mGpsLocationManager.getLastKnownLocation(mNlp);
                        mNetworkListener.onLocationChanged(loc);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                break;
                
            case 4:
                mLocNlp.start();
                break;
            default:
                break;
            }
        }
    };
    
    private Context mContext; 
    private LocationManager mGpsLocationManager; 
    private CldLocationListener mLocationListener;
    private CldNetworkListener mNetworkListener;
    private CldNmeaListener mNmeaListener;
    private CldGPSStatusListener mGPSStatusListener;
    private ICldLocationChangeListener mCldLocationListener; 
    
    /**
     * GPS update interval and timer period in ms. It is 1000 by default, and setUpdatePeriod can
     * raise it to at most 3000.
     */
    private int MIN_LOCAL_INTERVAL = 1000; 
    /**
     * Network update interval in ms. Divided by 1000 it is also the number of timer ticks without
     * a network fix before the network request is restarted.
     */
    private int MIN_NET_INTERVAL = 30 * 1000;
    /**
     * Milliseconds without a satellite status pass before the timer clears the satellite arrays.
     */
    private int MAX_SATUPDATE_DELAY = 5000; 
    /**
     * Milliseconds without a GPS fix before the timer starts pushing the stored satellite table on
     * its own.
     */
    private int MAX_LOCUPDATE_DELAY = 5000;
    private float mMinDistance = 0.0F;
    
    /**
     * Capacity of the four parallel satellite arrays and the clamp for the satellite count.
     */
    private final int MAX_SATELLITE_NUM = 32; 

    /**
     * The position fields are static, so every instance and the static getters share them. They
     * start at a fixed default and are overwritten only by GPS fixes inside the accepted range.
     */
    private static double mLatitude = 22.540884;
    private static double mLongtitude = 114.029828;
    private static float mAccuracy = 15.0f;
    private static float mSpeed = 0;
    private double mAltitude = 0;
    private float mBearing = 0.0f;
    /**
     * Time of the last GPS fix in ms. Each timer resend advances it by 1000 so that repeated
     * positions carry increasing times.
     */
    private long mTime = 0;
    /**
     * Number of leading array entries that count as the current satellite list; isPrnFiltered only
     * searches this prefix.
     */
    private int mSvCount = 0;
    private int[] mPrns = null;
    private float[] mSnrs = null;
    private float[] mElev = null;
    private float[] mAzim = null;
    /**
     * Set after each satellite status pass and cleared when satellite data goes stale.
     */
    private boolean mIsSatInfoFill = false;
    
    private long mLocLastUpdateTime = 0;
    private long mSatLastUpdateTime = 0;
    private long mLastLogUpdateTime = 0;
    
    /**
     * True after an in-range GPS fix. It is cleared by the timer after more than three ticks
     * without a fix, by onProviderDisabled and by stopLocation.
     */
    private boolean mIsGPSValide = false;
    /**
     * True when the last fix carried a different time from the one before. The GSV fallback pass
     * in the status listener requires it.
     */
    private boolean mIsGpsTimeValid = false;
    /**
     * Set when a network fix is accepted and cleared when the timer restarts network updates.
     */
    private boolean mIsAGPSValide = false;
    /**
     * True while mNetworkListener is registered with LocationManager.
     */
    private boolean mIsUseNetwork = false;
    
    /**
     * mGpsMonitorCounter counts timer ticks since the last in-range GPS fix. mAGpsMonitorCounter
     * counts ticks since the last accepted network fix while network updates are on.
     */
    private Timer mGpsCheckTimer = null;
    private int mGpsMonitorCounter = 0;
    private int mAGpsMonitorCounter = 0;
    
    /**
     * Object returned by getGpsInfo. The GPS listener fills time, speed and satellite count, and
     * the timer zeroes them when the fix is lost.
     */
    private CldLocationManager.CldGPSInfo mGpsInfo = new CldLocationManager.CldGPSInfo();

    private String mProvince = null;
    private String mCity = null;
    /**
     * Name of the network or passive provider used as a fallback, or null when neither exists.
     */
    private String mNlp = null;
    private CldLocationNlp mLocNlp = null;
    
    /**
     * Provider chosen by startLocation. Non-null means started, so it gates both startLocation and
     * stopLocation.
     */
    private String mLocationProvider = null; 
    
    /**
     * The NMEA log header is written only for the first sentence this instance logs.
     */
    private boolean mbOpenFirst = true;  
    /**
     * Lock around listener callbacks and mGpsInfo writes from both the timer thread and the
     * listener thread. As a string literal it is one interned object, so every instance locks on
     * the same object.
     */
    private String mLocSyn = "location_Synchronized";
    
    /**
     * Start of the current fix run, the distance moved from it and the resend count. The timer
     * uses them to limit repeated positions when per-second updates are off.
     */
    private double mStartLat = 0;
    private double mStartLng = 0;
    private float mfDistance = 0.0f;
    private int mRepeatNum = 0;
    
    /**
     * Allocates the arrays and listeners once, so stopLocation can remove the same listener
     * objects that startLocation registered.
     */
    public CldLocationGps(Context context, ICldLocationChangeListener listener) {
        CldLog.i("create!");
        mContext = context;
        mGpsLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mCldLocationListener = listener;
        mPrns = new int[MAX_SATELLITE_NUM];
        mSnrs = new float[MAX_SATELLITE_NUM];
        mElev = new float[MAX_SATELLITE_NUM];
        mAzim = new float[MAX_SATELLITE_NUM];
        
        mGPSStatusListener = new CldGPSStatusListener();
        mLocationListener = new CldLocationListener();
        mNetworkListener = new CldNetworkListener();
        mNmeaListener = new CldNmeaListener();
        
        mLocNlp = new CldLocationNlp(mContext, mCldLocationListener);
    }

    public void startLocation() {
        try {
            // Runs only when stopped; a second call while running is ignored.
            if (null == mLocationProvider) {
                CldLog.i("startLocation! MIN_LOCAL_INTERVAL: " + MIN_LOCAL_INTERVAL);
                mLocationProvider = getLocProvider(); 
                if (null == mLocationProvider) {
                    CldLog.e("gps provider null!"); 
                    return;
                }
                
                // Any provider whose name contains "gps" also gets fallback network location, NMEA
                // and satellite status listeners. Other providers get location updates only.
                if (mLocationProvider.toLowerCase().contains("gps")) {
                    if (null != mLocNlp) {
                        // While mLocNlp exists it serves as the fallback, and the mNlp branch
                        // below is not entered.
                        mLocNlp.start();
                    } else {
                        // Tries the network provider first, then the passive one. mNlp ends null
                        // when neither exists, which later stops the timer from requesting network
                        // updates.
                        mNlp = LocationManager.NETWORK_PROVIDER;
                        LocationProvider locProvider = mGpsLocationManager.getProvider(mNlp);  
                        if (null == locProvider) {
                            mNlp = LocationManager.PASSIVE_PROVIDER;
                            locProvider = mGpsLocationManager.getProvider(mNlp);
                            if (null == locProvider) {
                                mNlp = null; 
                            }
                        }
                        
                        if (null != locProvider) {
                            mIsUseNetwork = true; 
                            requestNetworkLocation();
                        }
                    }

                    // 强制更新AGPS数据
                    try {
                        // Asks the provider to refresh its assistance data. A provider that
                        // rejects the command is ignored.
                        mGpsLocationManager.sendExtraCommand(mLocationProvider, "force_xtra_injection", null);
                    } catch (Exception e) {
                        // do nothing
                    }
                    mGpsLocationManager.requestLocationUpdates(mLocationProvider, MIN_LOCAL_INTERVAL, mMinDistance,
                            mLocationListener);
                    mGpsLocationManager.addNmeaListener(mNmeaListener);
                    mGpsLocationManager.addGpsStatusListener(mGPSStatusListener);
                } else {
                    // Non-GPS providers are polled every 15 s, whatever MIN_LOCAL_INTERVAL is.
                    mGpsLocationManager.requestLocationUpdates(mLocationProvider, 15 * 1000, mMinDistance,
                            mLocationListener);
                }
                // GPS有效性检测定时器
                mGpsCheckTimer = new Timer("cld-gps-check-timer"); 
                // First run after MAX_LOCUPDATE_DELAY, then every MIN_LOCAL_INTERVAL. With
                // defaults that is 5000 ms, then every 1000 ms. The Timer keeps the values it was
                // given, so changing the period needs a stop and start.
                mGpsCheckTimer.schedule(getGpsCheckTimerTask(), MAX_LOCUPDATE_DELAY, MIN_LOCAL_INTERVAL); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
    
    public void stopLocation() {
        try {
            if (null != mLocationProvider) {
                CldLog.i("stopLocation!");
                mGpsLocationManager.removeNmeaListener(mNmeaListener);  
                mGpsLocationManager.removeGpsStatusListener(mGPSStatusListener); 
                if (mIsUseNetwork) {
                    mIsUseNetwork = false; 
                    // Network updates are removed only when they were registered, as tracked by
                    // mIsUseNetwork.
                    mGpsLocationManager.removeUpdates(mNetworkListener);
                }
                mGpsLocationManager.removeUpdates(mLocationListener); 
                // The timer can be null if startLocation failed after mLocationProvider was set.
                if (null != mGpsCheckTimer) {
                    mGpsCheckTimer.cancel(); 
                }
                mGpsCheckTimer = null; 
                // Clearing the provider lets the next startLocation run again. Clearing validity
                // makes the next in-range fix start a new run.
                mLocationProvider = null;
                mIsGPSValide = false; 
                if (null != mLocNlp) {
                    mLocNlp.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setUpdatePeriod(int time) {
        CldLog.i("setUpdatePeriod: " + time);
        // Values of 1000 or less are ignored. For example, 2000 gives an interval of 2000 and both
        // delays of 10000. 60000 gives an interval of 3000, delays of 15000 and a network interval
        // of 60000. The network interval is only set when the value is above 30000.
        if (MIN_LOCAL_INTERVAL == time) {
            return;
        }
        
        if (time > 1000) {
            stopLocation();
            MIN_LOCAL_INTERVAL = (time > 3000) ? 3000 : time; 
            MAX_LOCUPDATE_DELAY = MAX_SATUPDATE_DELAY = MIN_LOCAL_INTERVAL * 5; 
            if (time > 30 * 1000) {
                MIN_NET_INTERVAL = time; 
            }
            startLocation();
        }
    }

    public void restoreUpdatePeriod() {
        CldLog.i("setUpdatePeriod default! ");
        // Checks only the GPS interval, so a changed network interval stays if the GPS interval is
        // already 1000.
        if (1000 == MIN_LOCAL_INTERVAL) {
            return;
        }
        
        stopLocation();
        MIN_LOCAL_INTERVAL = 1000;
        MIN_NET_INTERVAL = 30 * 1000;
        MAX_SATUPDATE_DELAY = 5000;
        MAX_LOCUPDATE_DELAY = 5000;
        startLocation();
    }

    public boolean isGpsValid() {
        return mIsGPSValide;
    }
    
    public boolean isGpsEnabled() {
        // Before start this checks the GPS provider, and after start the chosen provider. It
        // returns false on a missing manager or any exception.
        try {
            // 未启动location前，直接判断GPS provider
            if (null != mGpsLocationManager) {
                if (null == mLocationProvider) {
                    return mGpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } else { 
                    return mGpsLocationManager.isProviderEnabled(mLocationProvider);
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return false;
    }
    
    public CldLocationManager.CldGPSInfo getGpsInfo() {
        return mGpsInfo;
    }
    
    /**
     * Returns true for a non-positive PRN or one already in the first mSvCount entries. The status
     * listener uses it to append only satellites not yet listed.
     */
    private boolean isPrnFiltered(int prn) {
        if (prn <= 0) {
            return true;
        }
        
        for (int i = 0; i < mSvCount; i++) {
            if (prn == mPrns[i]) {
                return true;
            }
        }
        return false;
    }
    
    protected TimerTask getGpsCheckTimerTask() {
        return new TimerTask() {
            public void run() {
                // Everything in this block runs only while there is no valid GPS fix.
                if (!mIsGPSValide) {
                    // GPS判断，卫星信息及位置信息都要判断
                    if (System.currentTimeMillis() - mLocLastUpdateTime > MAX_LOCUPDATE_DELAY) {
                        // GPS未定位时，刷新卫星信息用来显示
                        if (mIsSatInfoFill && null != mCldLocationListener) {
                            // Keeps the display updated with the last satellite table while no
                            // fixes arrive.
                            mCldLocationListener.onSatelliteStatusChange(mSvCount, mPrns, mSnrs, mElev, mAzim);
                        }
                        
                        // 卫星信息超时未更新，清除卫星信息，回复到初始状态
                        if (System.currentTimeMillis() - mSatLastUpdateTime > MAX_SATUPDATE_DELAY) {
                            // After MAX_SATUPDATE_DELAY without a status pass, the arrays are
                            // zeroed and nothing more is pushed until a new pass fills them.
                            mIsSatInfoFill = false; 
                            resetGpsStatus(); 
                        }
                    }
                    
                    // In per-second mode the last position is resent on every tick for as long as
                    // the fix is missing.
                    if (CldLocationManager.isUpdatePerSec()) {
                        synchronized (mLocSyn) {
                            // GPS未定位，推送当前位置信息
                            if (null != mCldLocationListener) {
                                // Advances the reported time by one second per tick, whatever
                                // MIN_LOCAL_INTERVAL is.
                                mTime += 1000;
                                mCldLocationListener.onLocationChange(CldLocationManager.CldLocType.GPS, mLatitude, mLongtitude, (int) mAccuracy, mAltitude, mBearing,
                                                                        mTime, mSpeed);
                            }
                        }
                    } else {
                        // mStartLat > 1 means a fix run has begun. The distance, in the units
                        // Utils.distance returns, is computed only while it is still below 1, so
                        // the first non-trivial value is kept.
                        if (mStartLat > 1 && mfDistance < 1) {
                            double[] pos ={mStartLat, mStartLng, mLatitude, mLongtitude};
                            mfDistance = Utils.distance(pos);
                        }
                        
                        // Resends while the distance moved exceeds 100, or for the first three
                        // ticks. After that, with distance at most 100, the block is skipped and
                        // mRepeatNum stays at 3.
                        if (mfDistance > 100 || mRepeatNum < 3) {
                            synchronized (mLocSyn) {
                                // GPS未定位，推送当前位置信息
                                if (null != mCldLocationListener) {
                                    mRepeatNum++;
                                    // Only reached with distance above 100. After 1201 resends the
                                    // run data is cleared, which allows three more resends before
                                    // stopping.
                                    if (mRepeatNum > 20*60) {
                                        mRepeatNum = 0;
                                        mStartLat = 0;
                                        mfDistance = 0;
                                    }
                                    
                                    mTime += 1000;
                                    mCldLocationListener.onLocationChange(CldLocationManager.CldLocType.GPS, mLatitude, mLongtitude, (int) mAccuracy, mAltitude, mBearing,
                                                                            mTime, mSpeed);
                                }
                            }
                        }
                    }
                }
                
                // 超过四秒，绿点判断无效
                if (mGpsMonitorCounter > 3) {
                    // GPS定位无效判断
                    mIsGPSValide = false;
                    // Mirrors the lost fix in the info object so readers see no time, speed or
                    // satellites.
                    mGpsInfo.lTime = 0;
                    mGpsInfo.fSpeed = 0;
                    mGpsInfo.iSatCount = 0;
                    
                    // Trace with no fixes: the counter goes 0 to 4 over four ticks. Validity is
                    // dropped from the fifth tick on, and the fallback below runs on every tick
                    // from the eighth, when the counter exceeds 6 and stops growing.
                    if (mGpsMonitorCounter > 6) {
                        // 切换位置源，定位有效不需要再切换
                        if (null != mLocNlp) {
                            if (!mLocNlp.isValid()) {
                                // Re-posted on each tick until mLocNlp reports valid.
                                handler.sendEmptyMessage(4);
                            }
                        } else {
                            if (!TextUtils.isEmpty(mNlp)) {
                                // 未启动网络定位，则启动网络定位
                                if (!mIsUseNetwork) {
                                    // The first fallback tick turns network updates on. Later
                                    // ticks fall to the restart check.
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // 启动网络定位，定位失败，则重启一次
                                    if (mAGpsMonitorCounter > (MIN_NET_INTERVAL / 1000)) {
                                        // Restarts when more than MIN_NET_INTERVAL/1000 ticks pass
                                        // without a network fix. With defaults that is 31 ticks. A
                                        // network fix resets the counter.
                                        mAGpsMonitorCounter = 0;
                                        mIsAGPSValide = false;
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        }
                    } else {
                        mGpsMonitorCounter++; 
                    }
                } else {
                    // Counts up from the last fix; onLocationChanged resets it to 0.
                    mGpsMonitorCounter++; 
                }
                
                if (mIsUseNetwork) {
                    // Advances once per tick while network updates are registered.
                    mAGpsMonitorCounter++; 
                }
                
                if (CldLocationManager.isGpsLogEnable() && 0 != mLastLogUpdateTime) {
                    // mLastLogUpdateTime等于0，卫星信息每秒多条，防止没有解析出来写日志
                    if ((System.currentTimeMillis() - mLastLogUpdateTime) > 1100) {
                        // Writes a zero-satellite line when nothing has been logged for more than
                        // 1100 ms.
                        CldLocationManager.log("[onGpsStatusChanged] iTotalSatNum: 0", true);
                    }
                }
            }
        };
    }
    
    private void requestNetworkLocation() {
        // Reads mNlp and MIN_NET_INTERVAL at call time. The delayed message 3 supplies the cached
        // location if no network callback arrives within 5 s.
        try {
            mGpsLocationManager.requestLocationUpdates(mNlp, MIN_NET_INTERVAL, mMinDistance, mNetworkListener);
            handler.sendEmptyMessageDelayed(3, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected String getLocProvider() {
        String strProvider = LocationManager.GPS_PROVIDER;
        
        // In GPS-first mode the result is GPS unless no GPS provider exists. In that case it is
        // the best enabled low-power coarse provider, which may be null and makes startLocation
        // abort.
        if (CldLocationManager.isGpsFirst()) {
            if (null == mGpsLocationManager.getProvider(LocationManager.GPS_PROVIDER)) {
                Criteria criteria = new Criteria(); 
                criteria.setAccuracy(Criteria.ACCURACY_COARSE); 
                criteria.setAltitudeRequired(false); // 设置是否需要海拔信息
                criteria.setBearingRequired(false); // 设置是否需要方位信息
                criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置耗电要求

                strProvider = mGpsLocationManager.getBestProvider(criteria, true);
            }
        } else {
            // Otherwise the result is the best enabled fine provider with altitude, bearing and
            // speed, or GPS if none matches.
            Criteria criteria = new Criteria(); 
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(true); // 设置是否需要海拔信息
            criteria.setBearingRequired(true); // 设置是否需要方位信息
            criteria.setSpeedRequired(true);
            String str = mGpsLocationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(str)) {
                strProvider = str;
            }
        }
        
        CldLog.i("getLocProvider: " + strProvider);
        return strProvider;
    }

    public String getLocationProvince() {
        // mLocNlp's value when it exists. Otherwise the value the Geocoder stored for the last
        // accepted network fix, or null before one.
        if (null != mLocNlp) {
            return mLocNlp.getProvince();
        } else {
            return mProvince;
        }
    }
    
    public String getLocationCity() {
        if (null != mLocNlp) {
            return mLocNlp.getCity();
        } else{
            return mCity;
        }
    }
    
    /**
     * Without mLocNlp, network location counts as valid only while registered and after an
     * accepted fix since the last restart.
     */
    public boolean isNetworkLocValid() {
        if (null != mLocNlp) {
            return mLocNlp.isValid();
        } else { 
            return mIsUseNetwork && mIsAGPSValide;
        }
    }
    
    public void startNlp() {
        if (null != mLocNlp) {
            mLocNlp.start();
        }
    } 

    public void stopNlp() {
        if (null != mLocNlp) {
            mLocNlp.stop();
        }
    }
    
    public static double getLatitude() {
        return mLatitude;
    }
   
    public static double getLongtitude() {
        return mLongtitude;
    }
    
    public static float getAccuracy() {
        return mAccuracy;
    }
    
    public static float getSpeed() {
        return mSpeed;
    }
    
    private void resetGpsStatus() {
        // Zeroes the count and all MAX_SATELLITE_NUM entries, not just the first mSvCount.
        mSvCount = 0;
        for (int i = 0; i < MAX_SATELLITE_NUM; i++) {
            mPrns[i] = 0;
            mSnrs[i] = 0;
            mElev[i] = 0;
            mAzim[i] = 0;
        }
    }
    
    /**
     * mbGsaValid is set by the NMEA listener when a GSA sentence shows a 2D or 3D fix. It is
     * cleared by the next satellite pass, so one such sentence enables one standard pass.
     */
    protected class CldGPSStatusListener implements GpsStatus.Listener {
        private boolean mbGsaValid = false;
        
        public void setGsaValid() {
            mbGsaValid = true; 
        }
        
        public void onGpsStatusChanged(int event) {
            int iTotalSatNum = 0; 
            int iSatType = 0;
            int iIndexEnd = 0; 
            
            switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                if (null == mGpsLocationManager)
                    return;
            
                GpsStatus status = null;
                try {
                    status = mGpsLocationManager.getGpsStatus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == status)
                    return;

                // The reported maximum is clamped to 32. It caps the count but not how many
                // entries are filled.
                mSvCount = status.getMaxSatellites();
                mSvCount = (mSvCount < MAX_SATELLITE_NUM) ? mSvCount : MAX_SATELLITE_NUM;
                // 有卫星信息的提供者卫星信息刷新
                if (mSvCount > 0) {
                    Iterator<GpsSatellite> iterSats = status.getSatellites().iterator();
                    if (null != iterSats) {
                        // 标准解析方式
                        if (mbGsaValid) {
                            iSatType = 1; 
                            mbGsaValid = false;
                            while (iterSats.hasNext()) {
                                iTotalSatNum++;
                                if (iIndexEnd >= MAX_SATELLITE_NUM) {
                                    break;
                                }
    
                                GpsSatellite sat = iterSats.next();
                                if (sat.getPrn() > 0 && sat.getSnr() > 0) {
                                    mPrns[iIndexEnd] = sat.getPrn();
                                    mSnrs[iIndexEnd] = sat.getSnr();
                                    mElev[iIndexEnd] = sat.getElevation();
                                    mAzim[iIndexEnd] = sat.getAzimuth();
                                    iIndexEnd++;
                                }
                            }
                        // 按参与定位的卫星解析
                        } else {
                            iSatType = 2; 
                            while (iterSats.hasNext()) {
                                iTotalSatNum++;
                                if (iIndexEnd >= MAX_SATELLITE_NUM) {
                                    break;
                                }
    
                                GpsSatellite sat = iterSats.next();
                                if (sat.usedInFix() && sat.getSnr() > 0) {
                                    mPrns[iIndexEnd] = sat.getPrn();
                                    mSnrs[iIndexEnd] = sat.getSnr();
                                    mElev[iIndexEnd] = sat.getElevation();
                                    mAzim[iIndexEnd] = sat.getAzimuth();
                                    iIndexEnd++;
                                }
                            }
                        }
                    }
                    
                    // GSV信息显示，做定位判断
                    iterSats = status.getSatellites().iterator();
                    // When fewer than 3 satellites were kept, a fix arrived in the last 3000 ms
                    // and its time changed, the table is rebuilt from every satellite with
                    // positive SNR.
                    if ((null != iterSats) && (iIndexEnd < 3) && ((System.currentTimeMillis() - mLocLastUpdateTime) < 3000)
                                                                    && mIsGpsTimeValid) {
                        iSatType = 3; 
                        iTotalSatNum = 0;
                        iIndexEnd = 0;
                        while (iterSats.hasNext()) {
                            iTotalSatNum++;
                            if (iIndexEnd >= MAX_SATELLITE_NUM) {
                                break;
                            }

                            GpsSatellite sat = iterSats.next();
                            if (sat.getSnr() > 0) {
                                mPrns[iIndexEnd] = sat.getPrn();
                                mSnrs[iIndexEnd] = sat.getSnr();
                                mElev[iIndexEnd] = sat.getElevation();
                                mAzim[iIndexEnd] = sat.getAzimuth();
                                iIndexEnd++;
                            }
                        }
                    }
                }
                
                // Count is the smaller of the kept entries and the clamped maximum. For example, a
                // maximum of 12 with 7 kept gives 7.
                mSvCount = (iIndexEnd < mSvCount) ? iIndexEnd : mSvCount;
                // Zeroes PRNs left over from a longer previous pass beyond the kept entries.
                for (int i = iIndexEnd; i < MAX_SATELLITE_NUM; i++) {
                    mPrns[i] = 0; 
                }

                // 补充未重复的卫星数据
                Iterator<GpsSatellite> iterSats = status.getSatellites().iterator();
                int iIndex = iIndexEnd;
                if (null != iterSats) {
                    while (iterSats.hasNext() && (iIndex < MAX_SATELLITE_NUM)) {
                        GpsSatellite sat = iterSats.next();
                        if (!isPrnFiltered(sat.getPrn())) {
                            mPrns[iIndex] = sat.getPrn();
                            mSnrs[iIndex] = sat.getSnr();
                            mElev[iIndex] = sat.getElevation();
                            mAzim[iIndex] = sat.getAzimuth();
                            iIndex++;
                        }
                    }
                }
                
                // Marks the table filled and stamps its time for the timer's staleness check.
                mIsSatInfoFill = true;
                mSatLastUpdateTime = System.currentTimeMillis();
                if (CldLocationManager.isGpsLogEnable()) {
                    CldLocationManager.log("[onGpsStatusChanged] iTotalSatNum: " + iTotalSatNum + ", mSvCount: " + mSvCount
                            + ", iSatType: " + iSatType + "\r\n", true);
                    mLastLogUpdateTime = System.currentTimeMillis();
                } else {
                    CldLog.d("[onGpsStatusChanged] iTotalSatNum: " + iTotalSatNum + ", mSvCount: " + mSvCount + ", iSatType: " + iSatType);
                }
                break;
            default:
                break;
            }
        }
    }
    
    protected class CldLocationListener implements LocationListener {
        public void onLocationChanged(Location location) {
        	// A null location is ignored and changes no state.
        	if (null == location) {
                return; 
            }
            // The first GPS callback drops network updates, even if its position is later
            // rejected.
            if (mIsUseNetwork) {
                mIsUseNetwork = false;
                mGpsLocationManager.removeUpdates(mNetworkListener);
            }
            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("[onLocationChanged] " + 
                        "Lat:" + String.valueOf(location.getLatitude()) + ",Lon:" + String.valueOf(location.getLongitude()) + 
                        ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:" + String.valueOf(location.getAltitude()) + 
                        ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:" + String.valueOf(location.getBearing()) + 
                        ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:" + String.valueOf(location.getSpeed()) + 
                        ",Acc:" + String.valueOf(location.getAccuracy()) + 
                        ",Time:" + String.valueOf(location.getTime()) + ",Duration:" + String.valueOf(MIN_LOCAL_INTERVAL) + "\r\n", true);
                mLastLogUpdateTime = System.currentTimeMillis();
            } else {
                CldLog.d("[onLocationChanged] " + 
                        "Lat:" + String.valueOf(location.getLatitude()) + ",Lon:" + String.valueOf(location.getLongitude()) + 
                        ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:" + String.valueOf(location.getAltitude()) + 
                        ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:" + String.valueOf(location.getBearing()) + 
                        ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:" + String.valueOf(location.getSpeed()) + 
                        ",Acc:" + String.valueOf(location.getAccuracy()) + 
                        ",Time:" + String.valueOf(location.getTime()) + ",Duration:" + String.valueOf(MIN_LOCAL_INTERVAL));
            }
            
            // Compares against the previous fix time before mTime is overwritten below.
            if (mTime != location.getTime()) {
                mIsGpsTimeValid = true; 
            } else {
                mIsGpsTimeValid = false; 
            }

            double lon = location.getLongitude();
            double lat = location.getLatitude();
            float fSpeed = 0.0f;
            if (location.hasSpeed()) {
                fSpeed = location.getSpeed();
            }
            // Accepts longitude 70 to 140 and latitude 5 to 75. For example, lat 40 and lon 10 is
            // rejected. The stored position is then kept, validity is not set and the satellite
            // count is zeroed.
            if (lon < 70 || lon > 140 || lat < 5 || lat > 75) {
                lat = lon = 0.0d;
                mSvCount = 0;
            } else {
                mLatitude = lat;
                mLongtitude = lon;
                mSpeed = fSpeed;
                // The first in-range fix after an invalid period starts a new run for the timer's
                // distance and repeat checks.
                if (!mIsGPSValide) {
                	// 定位有效，首次赋值
                	mStartLat = mLatitude;
                	mStartLng = mLongtitude;
                	mfDistance = 0;
                	mRepeatNum = 0;
				}
            }
            // 位置有效，切换到GPS位置源
            if (lat > 0 && lon > 0) {
                mIsGPSValide = true;
                mGpsMonitorCounter = 0; 
                // 切换到GPS定位后，网络定位关闭
                if (null != mLocNlp) {
                    mLocNlp.stop();
                }
            }
            
            mTime = location.getTime();
            // Missing accuracy, altitude or bearing is reported as 0. These fields are updated
            // even when the position was rejected.
            mAccuracy = location.hasAccuracy() ? location.getAccuracy() : 0;
            mAltitude = location.hasAltitude() ? location.getAltitude() : 0;
            mBearing = location.hasBearing() ? location.getBearing() : 0;
            synchronized (mLocSyn) {
                if (null != mCldLocationListener) {
                    // Sends the stored position, so a rejected fix repeats the last accepted one
                    // with the new time.
                    mCldLocationListener.onLocationChange(CldLocationManager.CldLocType.GPS, mLatitude, mLongtitude, (int) mAccuracy, mAltitude, mBearing, mTime,
                                                            mSpeed);
                }
                mGpsInfo.lTime = mTime; 
                mGpsInfo.fSpeed = mSpeed; 
            }
            // The satellite table goes out only with a valid fix. The count reported in mGpsInfo
            // is raised to at least 3.
            if (mIsSatInfoFill && mIsGPSValide) {
                if (null != mCldLocationListener) {
                    mCldLocationListener.onSatelliteStatusChange(mSvCount, mPrns, mSnrs, mElev, mAzim);
                }
                if (mSvCount < 3) {
                    mSvCount = 3;
                }
                mGpsInfo.iSatCount = mSvCount;
            }
            // Read by the timer and by the GSV pass of the status listener.
            mLocLastUpdateTime = System.currentTimeMillis(); 
        }
        
        public void onProviderDisabled(String provider) {
            // Clears validity only; the timer's counter keeps its value and drives fallback on
            // later ticks.
            mIsGPSValide = false;
            CldLog.i("onProviderDisabled! provider: " + provider);
        }
        
        public void onProviderEnabled(String provider) {
            CldLog.i("onProviderEnabled! provider: " + provider);
        }
        
        public void onStatusChanged(String provider, int status, Bundle extras) {
            CldLog.i("onStatusChanged! provider: " + provider + ", status: " + status);
            if (LocationProvider.OUT_OF_SERVICE == status) {
                CldLog.e("LocationProvider.OUT_OF_SERVICE!! provider: " + provider);
            }
        }
    }
    
    protected class CldNmeaListener implements GpsStatus.NmeaListener {
        /**
         * Forwards each sentence first, then logs it. Exceptions from either are swallowed.
         */
        public void onNmeaReceived(long timestamp, String nmea) {
            try {
                if (null != mCldLocationListener) {
                    mCldLocationListener.onOutputNmeaData(timestamp, nmea);
                }
                if (CldLocationManager.isGpsLogEnable()) {
                    String strFile = CldLocationManager.getGpsLogFile() + ".nmea";
                    if (mbOpenFirst) {
                        mbOpenFirst = false;
                        // The first logged sentence creates the file entry with a header.
                        CldLog.logToFileNoSizeLimit(strFile, CldLog.getLogHeader("[gps nmea]"), false);
                    }
                    CldLog.logToFileNoSizeLimit(strFile, nmea, false);
                }
                
                // GSA为2D/3D定位时，标记GSA有效
                if (null != mGPSStatusListener) {
                    // Matches 2D or 3D fix mode, for example a sentence starting $GPGSA,A,3.
                    if (nmea.contains("GSA,A,2") || nmea.contains("GSA,A,3")) {
                        mGPSStatusListener.setGsaValid();
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
    
    protected class CldNetworkListener implements LocationListener {
        /**
         * Last accepted network position. The Geocoder task reads these fields when it runs.
         */
        double lon = 0.0;
        double lat = 0.0;
        
        public void onLocationChanged(Location location) {
            if (null == location) {
                return; 
            }
            
            // Network fixes are dropped while GPS is valid, and the watchdog message is then left
            // pending.
            if (isGpsValid()) {
                return; 
            }
            // Cancels the pending message 3, since a real network fix arrived.
            handler.removeMessages(3);
            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("[onLocationChanged Network]" + "\r\n", true);
                CldLocationManager.log("Lat:" + String.valueOf(location.getLatitude()) + ",Lon:" + String.valueOf(location.getLongitude()) + 
                        ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:" + String.valueOf(location.getAltitude()) + 
                        ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:" + String.valueOf(location.getBearing()) + 
                        ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:" + String.valueOf(location.getSpeed()) + 
                        ",Acc:" + String.valueOf(location.getAccuracy()) + 
                        ",Time:" + String.valueOf(location.getTime()) + "\r\n" , true);
            } else {
                CldLog.i("Network Lat:" + String.valueOf(location.getLatitude()) + ",Lon:" + String.valueOf(location.getLongitude()) + 
                        ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:" + String.valueOf(location.getAltitude()) + 
                        ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:" + String.valueOf(location.getBearing()) + 
                        ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:" + String.valueOf(location.getSpeed()) + 
                        ",Acc:" + String.valueOf(location.getAccuracy()) + 
                        ",Time:" + String.valueOf(location.getTime()) + "\r\n");
            }

            lon = location.getLongitude(); 
            lat = location.getLatitude(); 
            int iAcc = (int) location.getAccuracy();
            // Same coordinate range as GPS, plus accuracy truncated to int must be under 2000. For
            // example, 1999.9 becomes 1999 and is accepted.
            if (lon < 70 || lon > 140 || lat < 5 || lat > 75 || iAcc >= 2000) {
                return;
            } else {
                if (null != mCldLocationListener) {
                    double[] point = {0, 0};
                    // project writes the converted coordinates into point, and fixed offsets are
                    // then added. The fix is reported as NLP with zero altitude, bearing, time and
                    // speed.
                    GCJProjection.project(lon, lat, point);

					lon = point[0] + 0.092695d;
					lat = point[1] + 0.065917d;
                    mCldLocationListener.onLocationChange(CldLocationManager.CldLocType.NLP, lat, lon, iAcc, 0.0, 0.0f, 0, 0.0f);
                }
                // Resets the restart countdown and marks network location valid.
                mAGpsMonitorCounter = 0; 
                mIsAGPSValide = true; 
                // Geocoding runs off this thread through CldTask, using the listener's lat and lon
                // fields as they are when the task runs.
                CldTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Geocoder通过经纬度获取省市区和街道等地址信息
                        Geocoder gc = new Geocoder(mContext);
                        
                        try {
                            // Asks for at most one address. On IOException or no result, the
                            // previous province and city stay.
                            List<Address> resultList = gc.getFromLocation(lat, lon, 1);
                            if (resultList != null && resultList.size() > 0) {
                                Address result = resultList.get(0);
                                mProvince = result.getAdminArea();
                                mCity = result.getLocality();
                                if (CldLocationManager.isGpsLogEnable()) {
                                    CldLocationManager.log("address: " + result.getAdminArea() + result.getLocality() + result.getSubLocality()
                                            + result.getThoroughfare(), true);
                                } else {
                                    CldLog.i("address: " + result.getAdminArea() + result.getLocality() + result.getSubLocality() + result.getThoroughfare());
                                }
                            }
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                });
            }
        }
        
        public void onProviderDisabled(String provider) {
            CldLog.i("Network onProviderDisabled! provider: " + provider);
        }
        
        public void onProviderEnabled(String provider) {
            CldLog.i("Network onProviderEnabled! provider: " + provider);
        }

        /**
         * Status changes of the network provider are only logged.
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            CldLog.i("Network onStatusChanged! provider: " + provider + ", status: " + status);
        }
    }
}
