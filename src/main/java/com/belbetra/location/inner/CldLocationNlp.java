/*
 * Polls the network location service on a scheduled task every 30 seconds and reports each result
 * to the listener as an NLP-type location with zero altitude, bearing and speed. Each success
 * records its time, province and city, and isValid reads that time. start and stop are
 * synchronized so that at most one task exists. The service is initialised once, in start, on the
 * caller's thread.
 */
package com.belbetra.location.inner;

import android.content.Context;

import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.locationex.ILocationService;
import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.LocationServiceFactory;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

/**
 * 网络定位：周期性地向定位服务请求位置，结果以类型2回调给监听器
 */
public class CldLocationNlp {
	/** 请求间隔 */
	private static final long NLP_INTERVAL = 30 * 1000;
	/** 结果有效期 */
	private static final long NLP_VALID_TIME = 2 * NLP_INTERVAL;

	private Context mContext;
	private ICldLocationChangeListener mListener;
	private ScheduledFuture<?> mTask = null;
	/**
	 * mLastLocTime is written on the task thread and read by isValid on other threads, so it is
	 * volatile.
	 */
	private volatile boolean mbInit = false;
	private volatile long mLastLocTime = 0;
	private String mProvince = null;
	private String mCity = null;

	public CldLocationNlp(Context context, ICldLocationChangeListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * 已开始时不重复开始
	 */
	public synchronized void start() {
		// Without a context nothing is scheduled, and a task that is already running is never
		// replaced.
		if (null != mTask || null == mContext) {
			return;
		}
		CldLog.i("nlp start!");
		// 定位服务及其监听需要Looper：在调用start的线程(主线程)上初始化，不在定时任务线程上
		if (!mbInit) {
			LocationServiceFactory.getInstance().init(mContext);
			mbInit = true;
		}
		// The zero initial delay runs the first request at once; later requests follow every
		// NLP_INTERVAL.
		mTask = CldTask.schedule(new Runnable() {
			@Override
			public void run() {
				requestLocation();
			}
		}, 0, NLP_INTERVAL);
	}

	public synchronized void stop() {
		if (null != mTask) {
			CldLog.i("nlp stop!");
			// Passing false lets a request already in progress finish, so it may still update the
			// fields and call the listener after stop returns.
			mTask.cancel(false);
			mTask = null;
		}
	}

	/**
	 * 最近一次网络定位是否仍然有效
	 */
	public boolean isValid() {
		// A result at time t stays valid until t + 59,999 ms; a value of 0 means no success yet.
		return mLastLocTime > 0 && System.currentTimeMillis() - mLastLocTime < NLP_VALID_TIME;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	private void requestLocation() {
		try {
			ILocationService service = LocationServiceFactory.getInstance();
			LocationInfo info = service.getLocation();
			// A null result leaves the previous time and region unchanged, so validity keeps
			// counting from the last success.
			if (null == info) {
				return;
			}
			mLastLocTime = System.currentTimeMillis();
			mProvince = info.getProvince();
			mCity = info.getCity();
			if (null != mListener) {
				// The float accuracy is truncated to int, so 12.9 is reported as 12.
				mListener.onLocationChange(CldLocationManager.CldLocType.NLP, info.getLat(), info.getLon(), (int) info.getAccuracy(), 0.0,
						0.0f, info.getTime(), 0.0f);
			}
		} catch (Exception e) {
			// 定时任务抛出异常会停止后续执行
			CldLog.e("nlp request failed: " + e.getMessage());
		}
	}
}
