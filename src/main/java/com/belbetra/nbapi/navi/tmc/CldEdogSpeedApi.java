/*
 * Accumulates distance travelled in whole metres by polling the GPS speed on a repeating task and
 * counting km/h ÷ 3.6 as the metres covered in one tick. The single shared instance is driven by
 * start, which schedules the task only once, and stop, which cancels it and clears the total and
 * the carried fraction. getDis returns the whole metres counted so far.
 */
package com.belbetra.nbapi.navi.tmc;

import com.belbetra.nv.location.CldLocator;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

/**
 * 电子狗
 *
 */
public class CldEdogSpeedApi {
	private static CldEdogSpeedApi instance = new CldEdogSpeedApi();
	private int mGoDis = 0; // 前进距离
	private double mDisFraction = 0; // 未计入的小数距离
	private ScheduledFuture<?> disTimer;
	private boolean isStarted = false;

	private CldEdogSpeedApi() {

	}

	public static CldEdogSpeedApi getInstance() {
		return instance;
	}

	/**
	 * 启动获取距离
	 */
	public void start() {
		if (!isStarted) {
			// 100 and 1000 are passed to the scheduler; the km/h to metres conversion in getAddDis
			// counts each run as one second.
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
	 * 停止获取距离
	 */
	public void stop() {
		// Also works when start was never called; the counters are reset either way.
		if(disTimer != null){
			if (!disTimer.isCancelled()) {
				disTimer.cancel(false);
			}
			disTimer = null;
		} 
		mGoDis = 0;
		mDisFraction = 0;
		isStarted = false;
	}


	private void addDis() {
		double addValue = getAddDis();
		if (addValue <= 0) {
			return;
		}
		// The fraction is carried to the next tick, so 50 km/h (13.89 m a tick) is not cut to 13.
		double dTotal = mDisFraction + addValue;
		int nWhole = (int) dTotal;
		mGoDis += nWhole;
		mDisFraction = dTotal - nWhole;
	}

	public int getDis() {
		return mGoDis;
	}

	/**
	 * 获得 增加的距离
	 * 
	 * @return
	 */
	private double getAddDis() {
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		if (gpsInfo == null) {
			return 0;
		}
		double speed2 = gpsInfo.dSpeed;
		if (speed2 > 0) {
			// Example: 36 km/h gives 36 / 3.6 = 10 m for this tick; a missing fix or a speed of
			// zero or less adds nothing.
			return (speed2 / 3.6);
		} else {
			return 0;
		}
	}

}
