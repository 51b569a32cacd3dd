/*
 * Static helpers for the navigation app: resource strings, build-type checks from a cached native
 * version code plus marker files in the app directory, network and screen queries, density-based
 * unit conversions, timestamp formatting, the API key from manifest metadata, and location upload
 * rates sent to the common API's online parameters. The methods do not call each other, apart from
 * isOlsTestVer using isTestVerson. Two static fields carry state between calls: the cached version
 * type and the isUserSet flag.
 */
package com.belbetra.nv.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.base.CldBase;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldNvBaseManager;
import com.belbetra.ols.env.config.CldKConfigAPI;

import hmi.packages.HPCommonAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 导航工具类
 */
public class CldNaviUtil {


	/**
	 * Version type from the native layer. -1 means not fetched yet, so the native call runs only
	 * while the cached value is still -1.
	 */
	private static int m_iVersionType = -1;

	/**
	 * 字符串引用
	 * 
	 * @param id
	 * @return
	 */
	public static String getString(int id) {
		return CldNvBaseEnv.getAppContext().getResources().getString(id);
	}

	/**
	 * 判断是否是Ols测试版本
	 *
	 * @return
	 */
	public static boolean isOlsTestVer() {
		// Checked in this order: the cldolstestver.cfg marker forces true, then for a test build
		// cldolsver.cfg forces false, otherwise the build type decides. The test marker wins if
		// both files exist.
		if (CldFile.isExist(CldNvBaseEnv.getAppPath() + "/cldolstestver.cfg")){
			return true;
		}else if (isTestVerson() && CldFile.isExist(CldNvBaseEnv.getAppPath() + "/cldolsver.cfg")){
			return false;
		}else {
			return isTestVerson();
		}
	}

	/**
	 * 是否为测试版本
	 * 
	 * @return
	 */
	public static boolean isTestVerson() {
		// Type 0 counts as test, and type 1 counts only when the cldolstestver.cfg marker exists.
		// Any other type is not test.
		if (-1 == m_iVersionType)
        {
            m_iVersionType = CldAppUtilJni.getVersionType();
        }
		
        if (1 == m_iVersionType && CldFile.isExist(CldNvBaseEnv.getAppPath()+"/cldolstestver.cfg"))
        {
            return true;
        }
		return (m_iVersionType == 0);
	}

	/**
	 * 判断网络是否连接，true已连接，false网络未连接
	 * 
	 * @return
	 */
	public static boolean isNetConnected() {
		return CldPhoneNet.isNetConnected();

	}

	/**
	 * 判断是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string returns true, while a sign or decimal
		// point returns false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	/**
	 * 地图上的点
	 * @param str
	 * @return
	 */
	public static String getPoiName(String str){
		// Null, empty, or the literal text "null" fall back to the default label for a point on
		// the map.
		if(TextUtils.isEmpty(str) || str.equals("null")){
			str = "地图上的点";
		}
		return str;
	}
	
	
	/**
	 * 获取当前屏幕方向
	 * 
	 * @return Configuration.ORIENTATION_PORTRAIT: 1<br>
	 *         Configuration.ORIENTATION_LANDSCAPE: 2<br>
	 *         Configuration.ORIENTATION_UNDEFINED: 0
	 */

	public static int getOrientation() {
		return CldNvBaseEnv.getAppContext().getResources().getConfiguration().orientation;
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest whole number. At
		// density 2.0, 5 px gives 2.5 + 0.5 = 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(float dpValue) {
		final float scale = CldNvBaseEnv.getAppContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (spValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * 冒泡排序
	 * 
	 * @param pay
	 */
	public static void bubbleSort(int[] pay) {
		// Sorts in place, ascending. Every pass scans the whole array, so it always makes (n-1)^2
		// comparisons, and arrays of length 0 or 1 are left untouched.
		int m = pay.length;
		for (int i = 0; i < m - 1; i++) {
			for (int j = 0; j < m - 1; j++) {
				if (pay[j] > pay[j + 1]) {
					int temp = pay[j];
					pay[j] = pay[j + 1];
					pay[j + 1] = temp;
				}
			}
		}
	}
	
	/**
	 * 将时间戳转为字符串
	 * 
	 * @param timeStamp 时间戳(秒)
	 * @param format 日期格式，为空时使用 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String timeStamp2Date(String timeStamp, String format) {
		// An empty or literal "null" timestamp gives an empty string instead of throwing.
		if (TextUtils.isEmpty(timeStamp) || timeStamp.equals("null")) {
			return "";
		}
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending "000" turns seconds into milliseconds as text, e.g. "60" becomes 60000. A
		// non-numeric timestamp throws NumberFormatException from Long.valueOf.
		String date = sdf.format(new Date(Long.valueOf(timeStamp + "000")));
		return date;
	}

	/**
	 * 时间转时间戳
	 * 
	 * @param sDate
	 * @param format
	 * @return
	 */
	public static String date2TimeStamp(String sDate, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Integer division drops sub-second precision. Any failure, such as text not matching
			// the format, is printed and yields an empty string.
			long date = sdf.parse(sDate).getTime() / 1000;
			return String.valueOf(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取appKey
	 *
	 * @return
	 */
	public static String getAuthKey() {
		// Stays empty when there is no context, no metadata, or the package lookup fails. It may
		// become null when the metadata lacks the key.
		String authkey = "";
		Context context = CldBase.getAppContext();
		if (context != null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					authkey = appInfo.metaData
							.getString("com.belbetra.lbsapi.API_KEY");
					CldLog.d("auth", "key:" + (TextUtils.isEmpty(authkey) ? "" : "***"));
				} else {
					CldLog.w("auth", "The authKey has not been set!!");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return authkey;
	}

	/**
	 * Once a user-chosen rate has been applied, this stays true and later non-user calls are
	 * ignored.
	 */
	private static  boolean isUserSet = false;


	/**
	 * 点上传频率
	 * @param isUserSet	是否为用户设置的时间间隔
	 * @param gpsTimeIntervalS 定位点上传时间间隔
	 * @param gpspackagePoints 定位点上传个数
	 */
	public static void setLocUploadInterval(boolean isUserSet, int gpsTimeIntervalS, int gpspackagePoints) {
		// A default update cannot overwrite a user setting, but a new user setting always replaces
		// the previous one.
		if (CldNaviUtil.isUserSet && !isUserSet){
			return;
		}
		CldNaviUtil.isUserSet = isUserSet;

		int defSecond = CldKConfigAPI.getInstance().getSvrRate(0);
		// The default point count is server rate 1 divided by server rate 0. For example, rates 5
		// and 20 give 4 points.
		int defPoint = CldKConfigAPI.getInstance().getSvrRate(1)/defSecond;

		if (isUserSet){
			// User values outside 1–10 seconds or 5–30 points keep the server defaults. The point
			// count is divided by the interval in effect, so 3 s and 30 points give 10.
			if (gpsTimeIntervalS >= 1 && gpsTimeIntervalS <= 10){
				defSecond = gpsTimeIntervalS;
			}

			if (gpspackagePoints >= 5 && gpspackagePoints <= 30){
				defPoint = gpspackagePoints / defSecond;
			}
		}

		CldLog.v("CLDLOG", "setLocUploadInterval isUserSet:"+isUserSet+",gpsTimeIntervalS:" + defSecond + ",gpspackagePoints:" + defPoint);

		HPCommonAPI.HPOnlineUppositionParams params = new HPCommonAPI.HPOnlineUppositionParams();
		params.setGpsTimeIntervalS((short) defSecond);// GPS上传时间间隔
		params.setGpsPackagePoints((short) defPoint);// 提交的GPS点个数
		if (CldNvBaseManager.getInstance().isCallMeSDK()) {
			params.setBssTimeIntervalS((short) 30);// 基站定位信息数据上传时间间隔 (s)
			params.setBssPackagePoints((short) 6);// 提交的基站定位词条数
		} else {
			params.setBssTimeIntervalS((short) 30);// 基站定位信息数据上传时间间隔 (s)
			params.setBssPackagePoints((short) 6);// 提交的基站定位词条数
		}
		params.setBlFileSavePoints(true);// 定位点存库
		params.setBlUseBigDataInter(true); // 定位点使用大数据接口上传
		// The maximum number of cached points works out to 1440 * 60 = 86,400.
		params.setlFileMaxPoints(1440 * 60);// 定位文件缓存最大点数
		CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(9, params);
	}
}
