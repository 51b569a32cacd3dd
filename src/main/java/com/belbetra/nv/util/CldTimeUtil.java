/*
 * Converts HH:mm strings to millisecond offsets within a day and back, and steps them by half an
 * hour within 00:00–23:59. Also supplies a "logic" current time. That time comes from the GPS fix
 * when CldLocator reports it valid with a time, otherwise from server time in seconds, and
 * getLogicTime chooses between it and the system clock by TimeType. Several methods set and read
 * the shared static calendar within one call, while getLogicCalendar builds its own instance.
 */
package com.belbetra.nv.util;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.utils.CldNumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CldTimeUtil {

	/** 半个小时，单位毫秒*/
	public static final long HALF_HOUR = 30 * 60 * 1000;
	
	/** 首段开始时间默认值*/
	public static final String START_TIME_FIRST = "00:00";
	/** 首段结束时间默认值*/
	public static final String END_TIME_FIRST = "12:30";

	/** 末段开始时间默认值*/
	public static final String START_TIME_LAST = "12:00";
	/** 末段结束时间默认值*/
	public static final String END_TIME_LAST = "23:30";
	
	
	public enum TimeType {
		/**毫秒*/
		eTimeMillis, 
		/**UTC秒*/
		eUTCTime, 
		/**Calendar对象*/
		eCalendar, 
		/**一天当中多少分钟*/
		eMinOfDay, 
		/**返回时分*/
		eHourAndMin }

	/**
	 * Shared by the system-time branches of getLogicTime and the logic-time methods. Each call
	 * sets its time before reading fields from it.
	 */
	static Calendar calendar = Calendar.getInstance();

	/**
	 * 毫秒格式化成日期格式
	 * @param millis
	 * @return 格式为 23:59
	 */
	public static String millisToStringShort(long millis) {
		// Hours are not wrapped at 24, so 86,400,000 ms gives "24:00". For example, 5,400,000 ms
		// gives h = 1 and m = 30, hence "01:30". Seconds are dropped, and negative input yields
		// "00:00".
		long h = 0;
		long m = 0;
		String hours = "00";
		String mins = "00";
		h = millis / (1000 * 60 * 60); 
		if (h > 0) { 
		    String hh = h<10?("0"+h):h+""; 
		    hours = hh + ""; 
		} 
		m = (millis % (1000 * 60 * 60)) / (1000 * 60); 
		if (m >0) { 
		    String mm = m<10?("0"+m):m+""; 
		    mins = mm + ""; 
		} 
		String time = hours + ":" + mins; 
		return time;
	}
	
	/**
	 * 日期格式转毫秒
	 * @param str
	 * @return
	 */
	public static long string2Millis(String str) {
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		long times = 0;
		try {		    
			if(!TextUtils.isEmpty(str) && str.equals("24:00")){
				// getHours on the parsed "24:00" would not give 24, so the full day of 86,400,000
				// ms is set explicitly.
				times = 60*24*60*1000;
				times += sf.parse(str).getMinutes()*60*1000;
			}else{
				// For example, "12:30" gives 12 * 3,600,000 + 30 * 60,000 = 45,000,000.
				times = sf.parse(str).getHours() * 60 * 60 * 1000
						+ (sf.parse(str).getMinutes()) * 60 * 1000;
			}
		} catch (ParseException e) {
			Log.e("TAG", e.getMessage());
			// Unparseable text gives 0, the same as "00:00", so callers cannot tell the two apart.
			times = 0;
		}
		return times;
	}
	
	/**
	 * 
	 * @param str 格式是 12:30
	 * @return 减半小时后的时间，如果不能减半小时, 返回为null
	 */
	public static String reduceHalfhour(String str){
		// Unparseable text converts to 0 and so returns "00:00". Any other time below 00:30 goes
		// negative and returns null, e.g. "00:15" gives 900,000 − 1,800,000.
		long long1 = string2Millis(str);
		
        long reduced = long1 - HALF_HOUR;
        
		// 00:00 保持为 00:00
		if (long1 == 0)
			reduced = 0;

		if (reduced < 0)
			return null;
		
		return millisToStringShort(reduced);
	}
	
	/**
	 * 
	 * @param str 格式是 12:30
	 * @return 加半小时后的时间，如果不能加半小时, 返回为null
	 */
	public static String addHalfhour(String str) {
        long long1 = string2Millis(str);
        
        long added = long1 + HALF_HOUR;

        // 23:30 加半小时取 23:59
        if(long1 == 24 * 60 * 60 * 1000 - 30 * 60 * 1000) added = 24 * 60 * 60 * 1000 - 1 * 60 * 1000;
        
		// The limit is 23:59 (86,340,000 ms). "23:30" is clamped to it above, while "23:45" gives
		// 87,300,000 and returns null, as does "24:00".
		if (added > 24 * 60 * 60 * 1000 - 1 * 60 * 1000)
			return null;

		return millisToStringShort(added);
	}
	
	/**
	 * 
	 * @param str1
	 * @param str2
	 * @return str1是否大于等于str2
	 */
	public static boolean compareTime(String str1,String str2){
		// Unparseable strings count as 00:00.
		long long1 =string2Millis(str1);
		long long2 =string2Millis(str2);
		return long1>=long2;
	}


	/**
	 *
	 * 拆分时分秒
	 * @param time 格式为 23:45:30  拆分成数组
	 * @return
	 */
	public static int[] splitTime(String time){
		// Produces one int per colon-separated part, so "23:45" gives two entries and "23:45:30"
		// three.
		String[] times = time.split(":");
		int[] dates = new int[times.length];
		for (int i = 0; i < times.length; i++){
			dates[i] = CldNumber.parseInt(times[i]);
		}
		return dates;
	}

	/**
	 * 
	 * @param isGetSystemTime 是否取系统时间，否则取GPS时间或服务器时间
	 * @param tType
	 * @return
     */
	public static Object getLogicTime(boolean isGetSystemTime, TimeType tType){
		// The boxed result type depends on tType: Long for eTimeMillis and eUTCTime, Calendar for
		// eCalendar, Integer for eMinOfDay, and int[] {hour, minute} for eHourAndMin. Callers must
		// cast to match.
		switch (tType) {
		case eTimeMillis:
			if(isGetSystemTime) return System.currentTimeMillis();
			else return getLogicTimeMillis();
		case eUTCTime:
			if(isGetSystemTime) return System.currentTimeMillis()/1000;
            else return getLogicUTCTime();
		case eCalendar:
			if(isGetSystemTime) return Calendar.getInstance();
            else return getLogicCalendar();
		case eMinOfDay:
			if(isGetSystemTime){
                calendar.setTimeInMillis(System.currentTimeMillis());
                return  calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            }
            else return getLogicMinOfDay();
		case eHourAndMin:
			if(isGetSystemTime){
                int[] logicTime = new int[2];
                calendar.setTimeInMillis(System.currentTimeMillis());
                logicTime[0] = calendar.get(Calendar.HOUR_OF_DAY);
                logicTime[1] =calendar.get(Calendar.MINUTE);
                return logicTime;
            }
            else return getLogicHourAndMin();
		default:
			return null;
		}
	}

	public static int[] getLogicHourAndMin() {
		int[] logicTime = new int[2];
		final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		// GPS time is used only when the fix is valid and carries a time. Otherwise server seconds
		// are scaled by 1000L in long arithmetic and read in the calendar's time zone.
		if (CldLocator.isGpsValid() && gpsInfo != null && gpsInfo.time != null) {
			logicTime[0] = gpsInfo.time.Hour;
			logicTime[1] = gpsInfo.time.Minute;
		} else {
			calendar.setTimeInMillis(CldKDeviceAPI.getSvrTime()*1000L);
			logicTime[0] = calendar.get(Calendar.HOUR_OF_DAY);
			logicTime[1] =calendar.get(Calendar.MINUTE);
		}
		return logicTime;
	}

	public static int getLogicMinOfDay(){
		int min = 0;
		final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		if (CldLocator.isGpsValid() && gpsInfo != null && gpsInfo.time != null) {
			// For example, 14:05 gives 14 * 60 + 5 = 845 minutes.
			min = gpsInfo.time.Hour * 60 + gpsInfo.time.Minute;
		} else {
			calendar.setTimeInMillis(CldKDeviceAPI.getSvrTime()*1000L);
			min = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		}
		return min;
	}
	
    public static long getLogicTimeMillis(){
        long timeMillis = 0;
        final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		if (CldLocator.isGpsValid() && gpsInfo != null && gpsInfo.time != null) {
			// GPS months start at 1 while Calendar months start at 0, hence Month - 1. The fields
			// are read as local time in the calendar's zone.
			calendar.set(gpsInfo.time.Year, gpsInfo.time.Month - 1,
					gpsInfo.time.Day, gpsInfo.time.Hour, gpsInfo.time.Minute,
					gpsInfo.time.Second);
			timeMillis = calendar.getTimeInMillis();
		} else {
			timeMillis = CldKDeviceAPI.getSvrTime() * 1000L;
		}
        return timeMillis;
    }
    
    public static long getLogicUTCTime(){
        long timeMillis = 0;
        final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		if (CldLocator.isGpsValid() && gpsInfo != null && gpsInfo.time != null) {
			calendar.set(gpsInfo.time.Year, gpsInfo.time.Month - 1,
					gpsInfo.time.Day, gpsInfo.time.Hour, gpsInfo.time.Minute,
					gpsInfo.time.Second);
			// Same as getLogicTimeMillis but in whole seconds. Server time is already in seconds,
			// so it is returned unscaled.
			timeMillis = calendar.getTimeInMillis() / 1000;
		} else {
			timeMillis = CldKDeviceAPI.getSvrTime();
		}
        return timeMillis;
    }
    
	public static Calendar getLogicCalendar() {
		// A fresh instance, so callers may modify the returned Calendar without touching the
		// shared field.
		Calendar calendar = Calendar.getInstance();
		final CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		if (CldLocator.isGpsValid() && gpsInfo != null && gpsInfo.time != null) {
			calendar.set(gpsInfo.time.Year, gpsInfo.time.Month - 1,
					gpsInfo.time.Day, gpsInfo.time.Hour, gpsInfo.time.Minute,
					gpsInfo.time.Second);
		} else {
			calendar.setTimeInMillis(CldKDeviceAPI.getSvrTime()*1000L);
		}
		return calendar;
	}
	
}
