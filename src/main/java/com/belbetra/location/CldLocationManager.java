/*
 * Process-wide singleton that drives one CldLocationGps and holds static settings for GPS
 * priority, per-second updates and file logging. setContext and setLocationListener take effect
 * only if called before the first startLocation(), which builds the CldLocationGps from them.
 * Until then, the query methods return null or false. startLocation() and stopLocation() also
 * start and stop CldLoctionUpl. The static log() method writes timestamped lines to a file when
 * logging is on, and CldLocationClient routes its fix traces through it.
 */
package com.belbetra.location;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.location.inner.CldLoctionUpl;
import com.belbetra.locationex.provider.DefaultLocationProvider;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <pre>
 * 该类为单例类
 * 提供了启止定位服务的方法，注册位置信息的监听器，查询卫星数量、速度等功能。
 * </pre>
 */
public class CldLocationManager {
	
	/**定位结果所有者的类型，GPS和网络定位*/
	public static class CldLocType {
		public static final int GPS		= 1;
		public static final int NLP		= 2;
	} /* end class CldLocType */
	
	/**定位提供商的gps速度、卫星信息*/
	public static class CldGPSInfo {
		/**
		 * Returned by getGpsInfo() from CldLocationGps; the no-arg constructor zeroes every field.
		 */
		public long lTime;
		public float fSpeed;
		public int iSatCount;
		
		public CldGPSInfo() {
			lTime = 0;
			fSpeed = 0.0f;
			iSatCount = 0;
		}
	} /* end class CldGPSInfo */
	
	private static String mLocPackageVersion = "3.0";

	/**该类的单例变量*/
	private static CldLocationManager mCldLocMgr = null;
	
	/**Application的context*/
	private static Context mCtx = null;
	
	private static boolean mbUpdatePerSec = true;
	
	private static String mstrGpsLogFile = "/sdcard/CLDLBSLOG.TR"; //默认的log文件路径
	
	/**
	 * The path log() actually writes to. It is copied from mstrGpsLogFile on the first write
	 * attempt made while storage is mounted and then kept, so a later setGpsLogFile call does not
	 * move the log.
	 */
	private static String mLocLogFile = null;
	
	/**
	 * True until the header block has been written to the log file.
	 */
	private static boolean mbOpenFirst = true; // log文件第一次打开
	
	private static boolean mbGpsLogEnable = false; //默认是不记录GPS日志
	
	private static boolean mbGpsFirst = true;
	
	private ICldLocationChangeListener mLocListener = null;
	
	private CldLocationGps mGpsLoc = null;
	
	private int mUpdatePeriod = 0;
	
	/**构造函数定义为私有，以避免外部构造其他对象*/
	private CldLocationManager(){}
	
	/**
	 * 配置Application的context，在用户定位前配置
	 * @param cldApp
	 */
	public void setContext(Context cldApp) {
		mCtx = cldApp;
	}
	
	/**
	 * 设置定位结果的监听器，只在尚未设置时生效
	 * @param listener
	 */
	public void setLocationListener(ICldLocationChangeListener listener) {
		// Once a listener is held, later calls are ignored, so this method cannot replace or clear
		// it.
		if(mLocListener == null) {
			mLocListener = listener;
		}
	}
	
	/**
	 * 设置GPS是否优先
	 * @param bGps 默认为true
	 */
	public void setGpsFirst(boolean bGps) {
		mbGpsFirst = bGps;
	}
	
	/**
	 * 判断是否gps优先
	 * @return
	 */
	public static boolean isGpsFirst() {
		return mbGpsFirst;
	}
	
	/**
	 * 获取该类的单例对象
	 * @return
	 */
	public static CldLocationManager getInstance() {
		if(mCldLocMgr == null) {
			synchronized (CldLocationManager.class) {
				if(mCldLocMgr == null) {
					mCldLocMgr = new CldLocationManager();
				}
			}
		}
		return mCldLocMgr;
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation() {
		// The CldLocationGps is built once and then reused, so mCtx and mLocListener must be set
		// before the first call.
		if(mGpsLoc == null) {
			mGpsLoc = new CldLocationGps(mCtx, mLocListener);
		}
		// mUpdatePeriod is passed on only when it is non-zero; otherwise CldLocationGps keeps its
		// own period.
		if (mUpdatePeriod != 0) {
			mGpsLoc.setUpdatePeriod(mUpdatePeriod);
		}
		mGpsLoc.startLocation();
		CldLoctionUpl.start();
	}
	
	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (mGpsLoc != null) {
			mGpsLoc.stopLocation();
		}
		CldLoctionUpl.stop();
	}
	
	/**
	 * 获取当前省份
	 * @return 未开始定位时返回null
	 */
	public String getLocationProvince() {
		return (mGpsLoc != null) ? mGpsLoc.getLocationProvince() : null;
	}
	
	/**
	 * 获取当前城市
	 * @return 未开始定位时返回null
	 */
	public String getLocationCity() {
		return (mGpsLoc != null) ? mGpsLoc.getLocationCity() : null;
	}
	
	/**
	 * 获取当前位置速度，卫星数量等
	 * @return 如果当前GPS无效则返回null
	 */
	public CldGPSInfo getGpsInfo() {
		// Returns null both before startLocation() and while CldLocationGps reports no valid GPS
		// fix.
		return (mGpsLoc != null && mGpsLoc.isGpsValid()) ? mGpsLoc.getGpsInfo() : null;
	}
	
	/**
	 * 设置打开关闭GPS日志开关
	 * @param b
	 */
	public void setGpsLogSwith(boolean b) {
		mbGpsLogEnable = b;
	}
	
	/**
	 * 判断GPS日志开关是否已经打开
	 * @return
	 */
	public static boolean isGpsLogEnable() {
		return mbGpsLogEnable;
	}
	
	/**
	 * 设置GPS日志存放文件路径，默认的GPS日志"/sdcard/CLDLBSLOG.TR"
	 * @param strFile
	 */
	public void setGpsLogFile(String strFile) {
		mstrGpsLogFile = strFile;
	}
	
	/**
	 * 获取当前GPS配置的日志路径
	 * @return
	 */
	public static String getGpsLogFile() {
		return mstrGpsLogFile;
	}
	
	/**
	 * 判断定位结果是否有效，只要有一种定位提供商的定位结果有效都会返回true
	 * @return
	 */
	public boolean isLocationValid() {
		// True when either the GPS fix or the network fix is valid; false before startLocation().
		return (mGpsLoc != null) ? (mGpsLoc.isGpsValid() || mGpsLoc.isNetworkLocValid()) : false;
	}
	
	/**
	 * GPS定位结果是否有效
	 * @return
	 */
	public boolean isGpsValid() {
		return (mGpsLoc != null) ? mGpsLoc.isGpsValid() : false;
	}
	
	/**
	 * 判断GPS是否打开
	 * @return
	 */
	public boolean isGpsEnabled() {
		return (mGpsLoc != null) ? mGpsLoc.isGpsEnabled() : false;
	}
	
	/**
	 * 设置内部定位服务器地址
	 * @param strUrl
	 */
	public void setInnerLocUrl(String strUrl) {
		DefaultLocationProvider.setInnerProviderUrl(strUrl);
	}
	
	/**
	 * 设置定位服务器地址
	 * @param strUrl
	 */
	public void setLocUrl(String strUrl) {
		DefaultLocationProvider.setProviderUrl(strUrl);
	}
	
	/**
	 * 开启Nlp的请求
	 */
	public void startNlp() {
		if (mGpsLoc != null) {
			mGpsLoc.startNlp();
		}
	}
	
	/**
	 * 关闭Nlp的请求
	 */
	public void stopNlp() {
		if (mGpsLoc != null) {
			mGpsLoc.stopNlp();;
		}
	}
	
	/**
	 * 设置更新当前GPS位置时是否使用每秒更新的定位结果
	 * @param bUpdatePerSec 为true表示使用每秒刷新的定位结果，否则就是每次进行检索的GPS定位结果
	 */
	public void setUpdatePerSec(boolean bUpdatePerSec) {
		mbUpdatePerSec = bUpdatePerSec;
	}
	
	/**
	 * 判断当前更新是否需要每秒更新
	 * @return
	 */
	public static boolean isUpdatePerSec() {
		return mbUpdatePerSec;
	}
	
	/**
	 * 定位信息日志记录
	 * @param szLog
	 * @param bMainLock 是否同时写入日志文件
	 */
	public static void log(String szLog, boolean bMainLock) {
		Log.i("CldLocationManager", szLog);
		// Every message goes to logcat, but only calls with bMainLock true also reach the file.
		if (!bMainLock) {
			return;
		}
		if (null == mLocLogFile) {
			//SD卡状态检测
			String state = Environment.getExternalStorageState(); 
			// Without mounted external storage the file write is skipped and mLocLogFile stays
			// null, so the check repeats on the next call.
			if(!Environment.MEDIA_MOUNTED.equals(state)){
				return;
			}
			
			mLocLogFile = getGpsLogFile();
			mbOpenFirst = true;
		}
		
		synchronized (mLocLogFile) {
			FileOutputStream out;
			try {
				// Opens the file in append mode for each message and closes it afterwards, so
				// earlier entries are kept.
				out = new FileOutputStream(mLocLogFile, true);
				// Writes the version, device, model and OS release header once; mbOpenFirst is set
				// back to true only when mLocLogFile is first chosen.
				if (mbOpenFirst) {
					//写入版本信息
					out.write(("location info for com.belbetra.location V" + mLocPackageVersion + "\r\n").getBytes());
					out.write("=========================================\r\n".getBytes());
					out.write(("device: " + Build.DEVICE + "\r\n").getBytes());
					out.write(("model: " + Build.MODEL + "\r\n").getBytes());
					out.write(("build: " + Build.VERSION.RELEASE + "\r\n").getBytes());
					out.write("=========================================\r\n".getBytes());
					mbOpenFirst = false;
				}

				Calendar cal = new GregorianCalendar();
				String strFmt = String.format("[%02d:%02d:%02d]    %s",
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						cal.get(Calendar.SECOND), szLog);
				// Adds CRLF only when the message does not already end with it, so callers may
				// pass messages with or without a trailing CRLF.
				if (!szLog.endsWith("\r\n")) {
					strFmt += "\r\n";
				}
				out.write(strFmt.getBytes());
				out.close();
				out = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
	
} /* end class CldLocationManager */
