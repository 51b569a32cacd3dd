/*
 * Static helpers that turn raw numbers into display strings for navigation screens: seconds or
 * minutes become clock or Chinese hour/minute text, metres become metre or kilometre text, byte
 * counts become B/KB/MB/GB, and part of a string can be given a colour span. The methods keep no
 * state; each uses only its arguments or the current clock. The spoken-Chinese variants pass
 * whole-number parts to CldDigit2Cnchars.numberToChinese. formateDis is the one method here that
 * relies on another, taking its rounded kilometre value from m2Km.
 */
package com.belbetra.navisdk.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.belbetra.utils.CldDigit2Cnchars;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CldDataFromat {

	/**
	 * 将时间转换成时分格式,不足一分钟显示1分钟
	 * @param time  秒
	 * @return
	 */
	public static String formatTime(int time){
		// Input is in seconds. Example: 3725 gives hour 1 and minute 2, so "01:02"; 30 gives
		// minute 1 by the rule below, while 0 stays "00:00".
		int hour = time/3600;
		int minute = (time%3600)/60;
		if(time > 0 && time < 60){
			minute = 1;
		}

		// From 360000 seconds on, the hour count exceeds 99, which %02d would widen past two
		// digits, so a fixed placeholder is returned instead.
		if(hour > 99){
			return "--:--";
		} else {
			return String.format("%02d:%02d", hour, minute);	
		}

	}

	/**
	 * 将时间转换为简体汉字显示
	 * @param time
	 * @return
	 */
	public static String formatTime_1(int time){
		// Input is in seconds. Example: 3660 gives "1小时1分钟", 7200 gives "2小时" and 90 gives "1分钟";
		// anything under 60 seconds, zero included, reaches the "1 分钟" branch.
		int hour = time/3600;
		int minute = (time%3600)/60;
		if(hour>0 && minute!=0){
			return String.format("%d小时%d分钟", hour, minute);
		} else if(hour>0 && minute==0) {
			return String.format("%d小时", hour);
		} else if(minute==0){
			return "1 分钟";
		}else{
			return String.format("%d分钟", minute);
		}
	}

	/**
	 * 将时间转换成 %d 小时 %d 分钟 的格式,小时为 0 的不显示,以空格分开...
	 * @param time  分钟
	 * @return
	 */
	public static String formatTime_2(int time){
		// Example: 125 minutes gives "2 小时 5 分钟"; unlike formatTime_1, a zero minute count is
		// still printed, so 120 gives "2 小时 0 分钟".
		int hour = time/60;
		int minute = time%60;
		if(hour > 0){
			return String.format("%d 小时 %d 分钟", hour, minute);
		}else{
			return String.format("%d 分钟", minute);
		}
	}

	/**
	 * 获取当前和时间
	 * @return
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		// A new formatter is built on each call and uses the device's default time zone and
		// locale.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return  dateString;
	}

	/**
	 * 格式化地铁时间，主要是将0变为00
	 * @Title: forSubWayTime
	 * @return String
	 */
	public static String forSubWayTime(int time) {
		String str = "";
		// The input packs hours and minutes as hhmm: 830 becomes "8 : 30" and 900 becomes "9 :
		// 00"; only a zero minute is padded, so 905 becomes "9 : 5".
		int i = time / 100;
		int j = time % 100;
		str = i + " : " + (j == 0 ? "00" : j);
		return str;
	}

	/**
	 * 获取hh:mm格式的时间
	 * @return
	 */
	public static String getCurrTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String time = formatter.format(new Date(System.currentTimeMillis()));
		return time;
	}

	/**
	 * 将距离转换成字符串显示
	 * @param dis  米
	 * @return
	 */
	public static String formateDis(int dis){
		String result = "";
		// Example: 1250 metres goes through m2Km to 1.3 and gives "1.3公里"; 2000 gives 2.0, and
		// removing ".0" leaves "2公里"; 800 gives "800米".
		int km = dis/1000;
		int m = dis%1000;
		if(km>0){
			result = String.format(m2Km(dis, 1) + "公里");
		}else{
			result = String.format(m + "米");
		}
		result = result.replace(".0", "");
		return result;
	}

	public static String formateDigit(float digit){
		// Integer part plus one rounded tenth; 3.46 gives 3点5, 3.96 gives 4, and a tenth of 0
		// drops the 点 part.
		int a = (int) Math.floor(digit*10f + 0.5) / 10;
		int b = (int) Math.floor(digit*10f + 0.5) % 10;
		if(b>0){
			return CldDigit2Cnchars.numberToChinese(a, true) + "点" + CldDigit2Cnchars.numberToChinese(b);
		}else{
			return CldDigit2Cnchars.numberToChinese(a, true);
		}
	}
	
	
	public static String formateTimeStr(int cost){
		// Input is in seconds. Example: 3725 gives h 1 and m 2, so both the hour and minute words
		// are built.
		int h = cost/3600;
		// Minutes left over after whole hours; under an hour m is at least 1, and an exact hour
		// shows no minutes.
		int m = cost/60 - h*60;
		if(m<=0 && h==0) {
			m=1;
		}
		String hStr="";
		if(h>0){
			hStr=CldDigit2Cnchars.numberToChinese(h, true)+"小时";
		}
		String mStr="";
		if(m>0){
			mStr= CldDigit2Cnchars.numberToChinese(m, true)+"分钟";
		}
		return  hStr + mStr;
	}


	public static  float m2Km(int dis, int decimal){
		// valueOf(dis, 3) moves the decimal point three places, giving exact kilometres; the value
		// is rounded half-up to decimal places and only then turned into a float. Example: 1250
		// with decimal 1 is 1.250, which rounds to 1.3.
		BigDecimal b = BigDecimal.valueOf(dis, 3);
		float result = b.setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
		return result;
	}



	public static  String second2String(long time) {
		String timeString = new String();
		long hourCount = 0L;
		long minuteCount = 0L;
		String hourStr = "";
		String minuteStr = "";

		// Seconds are truncated to whole minutes first, so 3725 becomes 62, then 1 hour and 2
		// minutes, printed "01:02"; the hour field has no upper cap.
		time /= 60L;
		hourCount = time / 60L;
		minuteCount = time - hourCount * 60L;

		if (hourCount >= 10L) {
			hourStr = String.valueOf(hourCount);
		} else {
			hourStr = "0" + String.valueOf(hourCount);
		}

		if (minuteCount >= 10L) {
			minuteStr = String.valueOf(minuteCount);
		} else {
			minuteStr = "0" + String.valueOf(minuteCount);
		}

		timeString = hourStr + ":" + minuteStr;

		return timeString;
	}


	public static  String meterDis2String(int disMeter, int sign) {
		String sDis = "";
		String sDanwei = "";
		// sign 0 selects English units and 1 Chinese units; any other value leaves the unit text
		// empty.
		if (sign == 0) {
			sDanwei = "km";
		} else if (1 == sign) {
			sDanwei = "公里";
		}

		int distance = disMeter;
		int km = distance / 1000;
		int m = distance % 1000;

		// Precision falls as distance grows, and the digits after the point are truncated: 1234
		// gives "1.23km", 12345 gives "12.3km", 1234567 gives "1234km", and below 1000 metres the
		// plain metre count is used, such as "850m".
		if (km >= 1000) {
			sDis = String.format("%d%s", km, sDanwei);
		} else if (km >= 10) {
			sDis = String.format("%d.%d%s", km, m / 100, sDanwei);
		} else if (km >= 1) {
			sDis = String.format("%d.%02d%s", km, m / 10, sDanwei);
		} else {
			if (sign == 0) {
				sDanwei = "m";
			} else if (1 == sign) {
				sDanwei = "米";
			}
			sDis = String.format("%d%s", m, sDanwei);
		}

		return sDis;
	}


    /**
     * Colours the characters from begin up to, but not including, end; SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text later inserted at either edge uncoloured, and setSpan rejects a range outside
     * str.
     */
    public static Spannable formateString(int color, String str, int begin, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(color), begin, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

	public static  String meterDis2String(int disMeter, boolean isEnglish, boolean isOnlyKm) {
		String sDis = "";
		String sDanwei = "";
		if (isEnglish) {
			sDanwei = "km";
		} else {
			sDanwei = "公里";
		}

		int distance = disMeter;
		int km = distance / 1000;
		int m = distance % 1000;

		// From 2 km on, only whole kilometres are shown, so 2999 gives "2公里"; between 1 and 2 km,
		// at most one truncated decimal is added.
		if (km >= 2) {
			sDis = String.format("%d%s", km, sDanwei);
		} else if (km >= 1) {
			// m / 100 is integer division, so this holds when m is below 100: 1050 gives "1公里" and
			// 1250 gives "1.2公里".
			if(m / 100 < 0.1){
				sDis = String.format("%d%s", km, sDanwei);
			}else {
				sDis = String.format("%d.%d%s", km, m / 100, sDanwei);
			}
		} else {
			if (isEnglish) {
				sDanwei = "m";
			} else {
				sDanwei = "米";
			}
			sDis = String.format("%d%s", m, sDanwei);
		}

		return sDis;
	}

	public static String bytesToString(long sizeBytes) {
		String fileSize = "";
		if (sizeBytes < 0) {
			sizeBytes = 0L;
		}

		// Thresholds are powers of 1024, and a negative size has already become 0B. KB is
		// truncated to whole units, so 1536 gives "1KB", while MB and GB get one truncated
		// decimal.
		if (sizeBytes < 1024L)
			fileSize = sizeBytes + "B";
		else if ((sizeBytes < 1048576L) && (sizeBytes >= 1024L))
			fileSize = sizeBytes / 1024L + "KB";
		else if ((sizeBytes < 1073741824L) && (sizeBytes >= 1048576L)) {
			// The decimal is the remainder times 10, divided by the unit. Example: 1572864 bytes
			// gives 1 and 524288 * 10 / 1048576 = 5, so "1.5MB".
			fileSize = sizeBytes / 1048576L + "." + sizeBytes % 1048576L
					* 10L / 1048576L + "MB";
		} else {
			fileSize = sizeBytes / 1073741824L + "." + sizeBytes % 1073741824L
					* 10L / 1073741824L + "GB";
		}
		return fileSize;
	}

}
