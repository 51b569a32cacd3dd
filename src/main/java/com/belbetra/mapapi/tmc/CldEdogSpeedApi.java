/*
 * Adds up distance travelled in whole meters from the current GPS speed, using a repeating task
 * that start() schedules and stop() cancels. The singleton's mGoDis and mDisFraction are shared
 * with that task. A second start() schedules nothing, and stop() resets the total to zero.
 */
package com.belbetra.mapapi.tmc;

import com.belbetra.nv.location.CldLocator;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

public class CldEdogSpeedApi {
	private static CldEdogSpeedApi mTmcApi = new CldEdogSpeedApi();

	/** 路程累计的定时器 */
	private ScheduledFuture<?> disTimer;
	/** 累计路程（米） */
	private int mGoDis = 0;
	/** 未计入的小数路程（米） */
	private double mDisFraction = 0;
	/** 是否启动 */
	private boolean isStarted = false;

	private CldEdogSpeedApi() {
	}

	public static CldEdogSpeedApi getInstance() {
		return mTmcApi;
	}

	/**
	 * 启动路程累计
	 */
	public void start() {
		if (!isStarted) {
			disTimer = CldTask.schedule(new Runnable() {

				@Override
				public void run() {
					addDis();
				}
			}, 100, 1000);
			isStarted = true;
		}
	}

	/**
	 * 停止路程累计
	 */
	public void stop() {
		if (disTimer != null) {
			if (!disTimer.isCancelled())
				disTimer.cancel(false);
			disTimer = null;
		}
		mGoDis = 0;
		mDisFraction = 0;
		isStarted = false;
	}

	private void addDis() {
		double nAddDis = getAddDis();
		if (nAddDis <= 0) {
			return;
		}
		double dTotal = mDisFraction + nAddDis;
		// At 50 km/h a run adds 13.89 m. With 0.5 carried over, the total is 14.39, so 14 goes
		// into mGoDis and 0.39 carries to the next run.
		int nWhole = (int) dTotal;
		mGoDis += nWhole;
		mDisFraction = dTotal - nWhole;
	}

	public int getDis() {
		return mGoDis;
	}

	private double getAddDis() {
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		if (gpsInfo == null) {
			return 0;
		}
		double dSpeed = gpsInfo.dSpeed;
		if (dSpeed > 0) { // 速度 KM/H
			// This is the distance covered in one second, so each run counts as one second of
			// travel at the current speed.
			return (dSpeed / 3.6); // 米/秒（M/S）
		}
		return 0;
	}

}
