/*
 * Static uploader. Once started, it takes the current GPS fix every 60 seconds, builds a request
 * through the location service, encrypts it and posts the bytes to the provider's upload address.
 * The accuracy and speed of the last fix used are exposed in public static fields.
 */
package com.belbetra.location.inner;

import com.belbetra.location.CldLocationManager;
import com.belbetra.locationex.LocationService;
import com.belbetra.locationex.provider.DefaultLocationProvider;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

/**
 * GPS位置上传：GPS有效时周期性地把当前位置及基站/wifi信息上报给定位服务
 */
public class CldLoctionUpl {
	/** 上传间隔 */
	private static final long UPL_INTERVAL = 60 * 1000;

	/** 最近一次上传位置的精度和速度 */
	public static float mAccuracy = 0;
	public static float mSpeed = 0;

	private static ScheduledFuture<?> mTask = null;

	private CldLoctionUpl() {
	}

	/**
	 * 已开始时不重复开始
	 */
	public static synchronized void start() {
		if (null != mTask) {
			return;
		}
		// The first upload comes after one full interval, not immediately.
		mTask = CldTask.schedule(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}, UPL_INTERVAL, UPL_INTERVAL);
	}

	public static synchronized void stop() {
		if (null != mTask) {
			mTask.cancel(false);
			mTask = null;
		}
	}

	private static void upload() {
		try {
			// 只有GPS有效且网络定位服务已就绪时上传
			if (!CldLocationManager.getInstance().isGpsValid() || !LocationService.isReady()) {
				return;
			}
			// These are recorded before the request is built, so they update even when building,
			// encrypting or posting later gives up.
			mAccuracy = CldLocationGps.getAccuracy();
			mSpeed = CldLocationGps.getSpeed();
			LocationService service = (LocationService) LocationService.getInstance();
			// Longitude is passed before latitude.
			String req = service.getOneLocReq(CldLocationGps.getLongtitude(), CldLocationGps.getLatitude(), "gps");
			if (null == req) {
				return;
			}
			String encReq = service.encript(req);
			if (null == encReq) {
				return;
			}
			// ISO-8859-1 turns each char in the range 0 to 255 into exactly one byte, so the
			// encrypted string keeps its length as bytes.
			CldHttpClient.postb(DefaultLocationProvider.getProviderUpUrl(), encReq.getBytes("iso8859-1"), false, true);
		} catch (Exception e) {
			// Failures are logged and swallowed so that the scheduled task keeps running.
			CldLog.e("location upload failed: " + e.getMessage());
		}
	}
}
