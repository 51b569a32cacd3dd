/*
 * Assorted helpers for the truck code. It compares floats with Float.compare and serialises
 * objects to and from files. It looks up nearby road names through the engine's common API and
 * wraps boolean and int preferences. It also reports the current time of day or calendar, taken
 * from GPS, the configured time source or the system clock.
 */
package com.belbetra.nv.hy.utils;

import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.main.HyModule;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class MxxUtil extends HyObject {

    /**
     * Uses Float.compare rather than ==, so NaN equals NaN and 0.0f differs from -0.0f.
     */
    public static boolean floatCmp(float a, float b) {
        return Float.compare(a, b) == 0;
    }

    /**
     * True only when a is strictly greater than b under the same Float.compare ordering.
     */
    public static boolean floatCmpV(float a, float b) {
        return Float.compare(a, b) > 0;
    }

    /**
     * 把Object写到文件中
     * 
     * @param fileName
     *            文件路径
     * @param object
     *            待写数据
     * @return true-写文件成功，false-写文件失败
     */
    public static boolean writeObject(String fileName, Object object) {
        // A null object returns false without touching the file system.
        boolean bRet = false;
        if (object != null) {
            try {
                File file = new File(fileName);
                // Missing parent directories are created first; if that fails, opening the stream
                // throws and the method returns false.
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }
                file = new File(fileName);
                FileOutputStream fileOut = new FileOutputStream(file);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                // object must be Serializable, otherwise this throws NotSerializableException, an
                // IOException, and the result is false; an existing file is overwritten.
                out.writeObject(object);
                out.close();
                fileOut.close();
                bRet = true;
            } catch (IOException i) {
                i.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * 从文件中读取Object
     * 
     * @param fileName
     *            文件路径
     * @return 读取的Object，如果文件不存在或读取失败，返回null
     */
    public static Object readObject(String fileName) {
        // Returns null for a missing file or for any read or deserialisation error; callers must
        // cast the result themselves.
        Object object = null;
        File file = new File(fileName);
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                ObjectInputStream objInputStream = new ObjectInputStream(
                        inputStream);
                object = objInputStream.readObject();
                objInputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static String getRoadNameByPoint(long x, long y, int radius) {
        HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
        pt.x = x;
        pt.y = y;
        return getRoadNameByPoint(pt, radius);
    }

    public static String getRoadNameByPoint(HPDefine.HPWPoint pt, int radius) {
        if (null == pt) {
            return "";
        }
        // A radius of zero or less falls back to 10000.
        int iRad = radius > 0 ? radius : 10000;
        HPOSALDefine.HPRoadInfo[] road = { new HPOSALDefine.HPRoadInfo() };
        HPDefine.HPLongResult pLongResult = new HPDefine.HPLongResult();
        // The count is set to 1 to match the single-slot road array.
        pLongResult.setData(1);

        int iRet = ExtPrUtil.getNaviEnv().getCommonAPI().getNearbyRoadName(pt,
                iRad, road, pLongResult);
        // The name is used only when the engine returns 0; any other code yields "".
        return iRet == 0 ? road[0].Name : "";
    }

    public static void setKValue(String key, boolean value) {
        // Two keys also update HyModule's date or time validity flag before the value is
        // persisted.
        if ("navi_truck_start_date".equals(key))
            HyModule.getIns().setDateValid(value);
        else if ("navi_truck_start_time".equals(key))
            HyModule.getIns().setTimeValid(value);
        HyPrefUtil.put(key, value);
    }

    public static boolean getKValue(String key, boolean default_ret) {
        return HyPrefUtil.getBoolean(key, default_ret);
    }

    public static void setKValue(String key, int value) {
        HyPrefUtil.put(key, value);
    }

    public static int getInt(String key, int default_ret) {
        return HyPrefUtil.getInt(key, default_ret);
    }

    /**
     * Minutes since midnight, taken from GPS time when the fix is valid and from the device clock
     * otherwise; for example, 13:45 gives 13*60+45 = 825.
     */
    public static int getCurMinutes() {
        int ret = 0;
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
        if (CldLocator.isGpsValid() && gpsInfo != null) {
            ret = gpsInfo.time.Hour * 60 + gpsInfo.time.Minute;
        } else {
            Calendar cal = Calendar.getInstance();
            ret = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        }
        return ret;
    }

    public static Calendar getCurCalendar() {
        Calendar calendar = null;
        // With a time source configured, its data for code 3 is used; a non-Calendar result is
        // logged and null is returned, so callers must handle null. Without a time source, the
        // current system calendar is returned.
        if (mHyEnv != null && mHyEnv.settings.pTimeRecall != null) {
            Object calendarObj = HyObject.mHyEnv.settings.pTimeRecall
                    .getTimeData(3);
            if (calendarObj instanceof Calendar) {
                calendar = (Calendar) calendarObj;
            } else {
                DebugUtil.log("hy268_log", "navibase getCurCalendar ret type error!");
            }
        } else {
            calendar = Calendar.getInstance();
        }

        return calendar;
    }
    
    public static boolean hasOfflineData() {
        return true;
    }
}
