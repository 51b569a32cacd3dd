/*
 * Wraps a LocationManagerProxy so callers receive CldLocation results through an
 * ICldLocationListener. Options are copied in with setLocOption and read by start(). start() maps
 * the mode to a provider and a GPS flag, registers the inner LocationListener and arms a timeout
 * loop on the Handler; stop() removes both. Each fix is logged, wrapped as a CldLocation, cached
 * with its arrival time and passed to the listener. When no fix arrives within mlTimeOutMs, the
 * Handler re-sends the last known fix with error code 10000.
 */
package com.belbetra.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.location.inner.CldLoctionUpl;
import com.belbetra.locationex.Const;
import com.belbetra.locationex.LocationManagerProxy;
import com.belbetra.locationex.MapLocation;
import com.belbetra.locationex.MapLocationListener;
import com.belbetra.locationex.MapLocationManager;
import com.belbetra.log.CldLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 实现了定位功能的类入口，定位结果以接口回调的方式返回
 */
public class CldLocationClient {

	/**当前版本号*/
	private final String mVersion = "2.0.0";
	
	/**用于超时检测的Handler*/
	private Handler handler = new Handler() {
		// Runs the timeout check for message 0. The first run is posted 5000 ms after start(), and
		// each later run mlTimeOutMs after the previous one.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (mLocListener != null) {
					// Before any fix mlLastLocTime is 0, so the gap exceeds any timeout. Example:
					// with a timeout of 3000 and the last fix 3500 ms ago, 3500 > 3000, so the
					// last fix is sent again.
					if (System.currentTimeMillis() - mlLastLocTime > mlTimeOutMs) {
						CldLocation location = getLastKnownLocation();
						if (location != null) {
							// 超时错误码
							location.setErrCode(10000);
							// getLastKnownLocation returns the cached object itself when one
							// exists, so the 10000 code stays on it until the next fix replaces
							// the cache.
							mLocListener.onReceiveLocation(location);
						}
					}
				}
				// 本函数将在休眠后循环调用
				if (mlTimeOutMs > 0) {
					// While mlTimeOutMs is still 0 because setTimeOutMs was never called, the
					// check is not re-armed, so it runs once per start().
					handler.sendEmptyMessageDelayed(0, mlTimeOutMs);
				}
			}
				break;
			default:
				break;
			}
		};
	};
	
	/**定位SDK的核心类*/
	private LocationManagerProxy mLocClient = null;
	private CldLocationOption mLocOption = new CldLocationOption();
	
	/**定位结果监听器*/
	private ICldLocationListener mLocListener = null;
	
	/**内部监听函数，由LocationManagerProxy执行回调*/
	private LocationListener mInnerLocListener = new LocationListener();
	
	/**是否已启动定位服务*/
	private boolean mbIsStarted = false;
	
	/**是否已开启上传服务*/
	private boolean mbIsUplOpen = false;
	
	private long mlTimeOutMs = 0;
	private long mlLastLocTime = 0;
	
	private CldLocation mLastLocation = null;
	
	/**
	 * 构造函数
	 * @param locationContext 传入定位的context
	 */
	public CldLocationClient(Context locationContext) {
		if (CldBase.isInit() == false) {
			CldBaseParam baseParam = new CldBaseParam();
			baseParam.ctx = locationContext.getApplicationContext();
			CldBase.init(baseParam);
		}
		this.mLocClient = LocationManagerProxy.getInstance(locationContext); //获取定位管理类对象
	}
	
	/**
	 * 设置option设置类
	 * @param option 这是option的设置类
	 */
	public void setLocOption(CldLocationOption option) {
		if (option != null) {
			// Stores a copy, so later changes to the caller's object do not reach this client; a
			// null option keeps the current one.
			mLocOption = new CldLocationOption(option);
		}
	}
	
	/**
	 * 获取locOption设置类
	 * @return 设置类
	 */
	public CldLocationOption getLocOption() {
		return mLocOption;
	}
	
	
	/**
	 * 注册定位结果监听器
	 * @param listener定位结果监听器
	 */
	public void registerLocationListener(ICldLocationListener listener) {
		mLocListener = listener;
	}
	
	/**
	 * 开始定位，定位结果在注册的的监听器中返回
	 */
	public void start() {
		// Repeated calls while running return early, so the listener is registered and the Handler
		// armed once per start/stop pair.
		if (mLocClient == null || mbIsStarted == true) {
			return;
		}
		CldLog.d("CldLocationClient start!");
		Const.bDebug = false;
		mbIsStarted = true;
		int mode = mLocOption.getLocationMode();
		long netInterVal = mLocOption.getNetworkScanSpan();
		long gpsInterVal = mLocOption.getGpsScanSpan();
		float minDis = mLocOption.getMinDistance();
		MapLocationManager.setCoordType(mLocOption.getCoordType());
		String providerName;
		boolean bGps = false;
		// Mode 1 uses provider gps with GPS on, mode 4 uses lbs with GPS on, and mode 2 or any
		// other value uses lbs with GPS off.
		switch (mode) {
			case 1:
				providerName = "gps";
				bGps = true;
				break;
			case 2:
				providerName = "lbs";
				break;
			case 4:
				providerName = "lbs";
				bGps = true;
				break;
			default:
				providerName = "lbs";
				break;
		}
		mLocClient.setGpsEnable(bGps);
		mLocClient.requestLocationUpdates(providerName,
				netInterVal, gpsInterVal, minDis, mInnerLocListener);
		
		// 开启GPS时同时启动位置上传
		if (bGps) {
			// CldLoctionUpl runs only in the GPS modes; mbIsUplOpen records this so that stop()
			// stops it only when start() started it.
			CldLoctionUpl.start();
			mbIsUplOpen = true;
		}
		
		handler.sendEmptyMessageDelayed(0, 5000);
	}
	
	
	/**
	 * 停止定位
	 */
	public void stop() {
		if (mLocClient == null || mbIsStarted == false) {
			return;
		}
		CldLog.d("CldLocationClient stop!");
		mbIsStarted = false;
		mLocClient.removeUpdates(mInnerLocListener);
		// Drops any pending timeout check so the Handler loop ends with the session.
		handler.removeMessages(0);
		
		// 关闭位置上传
		if (mbIsUplOpen) {
			CldLoctionUpl.stop();
			mbIsUplOpen = false;
		}
	}

	/**
	 * 销毁定位对象
	 */
	public void destroy() {
		if(null != mLocClient){
			mLocClient.destory();
			mLocClient = null;
		}
	}
	
	/**
	 * 判断定位服务是否开启
	 * @return 是否已开启定位
	 */
	public boolean isStarted() {
		return mbIsStarted;
	}
	

	/**
	 * 获取最近一次定位
	 * @return 位置信息
	 */
	public CldLocation getLastKnownLocation() {
		// Before the first fix, asks the proxy for its last fix using the same mode-to-provider
		// mapping as start(), and wraps the result in a new CldLocation that is not cached.
		if(null == mLastLocation) {
			String providerName;
			switch (mLocOption.getLocationMode()) {
				case 1:
					providerName = "gps";
					break;
				case 2:
					providerName = "lbs";
					break;
				case 4:
					providerName = "lbs";
					break;
				default:
					providerName = "lbs";
					break;
			}
			MapLocation location =  mLocClient
			.getLastKnownLocation(providerName, mLocOption.getCoordType());
			return newLocation(location);
		}
		else {
			return mLastLocation;
		}
	}
	
	/**
	 * 启用日志记录, 调试程序用
	 * @param ctx 用Toast做提示用，如果找不到对应的ctx就屏蔽了Toast
	 */
	public void enableLog(Context ctx) {
		
		// 生成日志文件名
		Calendar cal = new GregorianCalendar();
		// Builds the name from the local date and time with zero-padded fields; Calendar.MONTH
		// counts from 0, hence the +1.
		String name = String.format("CLDLOC_%04d%02d%02d%02d%02d%02d.LOG",
									cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
									cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		String logPath = CldPhoneStorage.getInstance().getStorageCardPaths().get(0);
		String filePath = logPath + "/" + name;
		
		CldLocationManager lm = CldLocationManager.getInstance();
		lm.setGpsLogFile(filePath);
		lm.setGpsLogSwith(true);
		if (ctx != null) {
			Toast.makeText(ctx, "开启日志记录功能!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取当前版本号
	 * @return 版本字符串
	 */
	public String getVersion() {
		return mVersion;
	}
	
	/**
	 * 设置某时间内未收到定位结果，就执行上一次定位结果 单位：ms
	 * @param lTimeOut
	 *            到达这个时间，如果未收到新的定位结果，就执行上一次定位结果
	 */
	public void setTimeOutMs(long lTimeOut) {
		// Values at or below 2000 become 2000: 500 gives 2000, while 3000 stays 3000.
		if (lTimeOut > 2000) {
			mlTimeOutMs = lTimeOut;
		}
		else {
			mlTimeOutMs = 2000;
		}
	}

	
	private class LocationListener implements MapLocationListener {
		public void onLocationChanged(MapLocation location) {
			if (location != null) {
				double dAlt = location.getAltitude();
				double dLat = location.getLatitude();
				double dLon = location.getLongitude();
				float fAcc = location.getAccuracy();
				float fBearing = location.getBearing();
				float fSpeed = location.getSpeed();
				long lTime = location.getTime();
				String addr = location.getAddress();
				String adcode = location.getAdCode();
				String dist = location.getDistrict();
				String city = location.getCity();
				String cityCode = location.getCityCode();

				String szNlp = "lat:" + dLat + ",lon:" + dLon + "alt:" + dAlt + ","
					+ "acc:" + fAcc + ",bear:" + fBearing + ",spd:" + fSpeed + ","
					+ "time:" + lTime + ",provice:" + location.getProvince()
					+ "city:" + city + ",code:" + cityCode + ",dist:" + dist + ","
					+ "addr:" + addr + ",adcode:" + adcode;
				
				// When file logging is on, the trace goes to logcat and the CldLocationManager log
				// file; otherwise it goes only to CldLog.
				if (CldLocationManager.isGpsLogEnable()) {
					CldLocationManager.log("[nlp]" + szNlp + "\r\n", true);
				}
				else {
					CldLog.d(szNlp);
				}
								
				// 更新历史数据
				mlLastLocTime = System.currentTimeMillis();
				// The arrival time and the cache are both updated before the listener runs, so a
				// getLastKnownLocation() call made inside the callback sees this fix.
				mLastLocation = newLocation(location);
				
				if(mLocListener != null) {
					mLocListener.onReceiveLocation(mLastLocation);
				}
			}
			
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
		
	} /* end class LocationListener */
	
	/**
	 * Returns null for null input; otherwise copies the base fix and the six address fields,
	 * leaving errCode at 0.
	 */
	private CldLocation newLocation(MapLocation location) {
		if (location == null) {
			return null;
		}

		CldLocation cldLoc = new CldLocation(location);
		cldLoc.setProvince(location.getProvince());
		cldLoc.setCity(location.getCity());
		cldLoc.setCityCode(location.getCityCode());
		cldLoc.setDistrict(location.getDistrict());
		cldLoc.setAddress(location.getAddress());
		cldLoc.setAdCode(location.getAdCode());
		return cldLoc;
	}
	
	
} /* end class CldLocationClient */
