/*
 * Relays guidance events from the navigation core to one registered ICldGuideObserver, held by a
 * lazily created singleton. Every relay skips the observer when none is registered. A few relays
 * also log, update CldDriveAchievement counters, or notify the CldNavi listener.
 */
package com.belbetra.nv.guide.poster;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nbapi.navi.CldNavi;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.location.CldLocator;

public class CldGuidePoster {
	protected ICldGuideObserver guideObserver;
	static CldGuidePoster instance = null;

	public static CldGuidePoster getInstance() {
		if (instance == null) {
			instance = new CldGuidePoster();
		}
		return instance;
	}

	/**
	 * Replaces any previously registered observer; passing null silences every observer callback.
	 */
	public void registerGuideObserver(ICldGuideObserver guideObserver) {
		this.guideObserver = guideObserver;
	}

	public void onStartGuide() {
		if (guideObserver != null) {
			guideObserver.onStart();
		}
	}

	public void onArrivePass(Object arrivePassInfo) {
		if (guideObserver != null) {
			guideObserver.onArrivePass(arrivePassInfo);
		}
	}

	public void onYaWingPlanStart() {
		CldLog.i("GD", "onYaWingPlanStart");
		if (guideObserver != null) {
			guideObserver.onYaWingPlanStart();
		}
	}

	public void onYaWingPlanFail(int errorCode) {
		CldLog.i("GD", "onYaWingPlanFail");
		if (guideObserver != null) {
			guideObserver.onYaWingPlanFail(errorCode);
		}
	}

	public void onCancleGuide() {
		if (guideObserver != null) {
			guideObserver.onCancle();
		}
	}

	public void onArriveDestNear() {
		if (guideObserver != null) {
			guideObserver.onArriveDestNear();
		}
	}

	public void onInterruptGuide() {
		if (guideObserver != null) {
			guideObserver.onInterrupt();
		}

	}

	public void onArriveDest(Object object) {
		// The CldNavi listener is notified first, whether or not an observer is registered.
		if (CldNavi.getInstance().getNaviListener() != null) {
			CldNavi.getInstance().getNaviListener().onArriveDestination();
		}
		if (guideObserver != null) {
			guideObserver.onArriveDest(object);
		}
		
	}

	public void onOverSpeed() {
		CldLog.i("GD", "onOverSpeed");
		CldLocator.GPSInfo gpsinfo = CldLocator.getGpsInfo();
		int speedLimit = 0;
		if (gpsinfo != null) {
			// The current GPS speed, truncated to an int, is what is passed on as speedLimit; e.g.
			// 72.9 gives 72.
			speedLimit = (int) gpsinfo.dSpeed;
		}
		// The over-speed counter is bumped only when both an observer and GPS info exist, so
		// events with no observer go uncounted.
		if (guideObserver != null && gpsinfo != null) {
			guideObserver.onOverSpeed(speedLimit);
			int speedNum = CldDriveAchievement.getInstance().getNumOfOverSpeed();
			CldDriveAchievement.getInstance().setNumOfOverSpeed(speedNum+1);
		}
	}

	/**
	 * Both strings are passed to the observer unchanged; the guider supplies city names here.
	 */
	public void onLocCityChange(String startCityID, String destCityID) {
		CldLog.i("GD", "onNotifyCityChange");
		if (guideObserver != null) {
			guideObserver.onCityChange(startCityID, destCityID);
			CldLog.i("GD", "startCityName:" + startCityID
					+ "cityName:" + destCityID);
		}
	}

	public void onYaWingPlanSuccess(Bundle bundle) {
		CldLog.i("GD", "onYaWingPlanSuccess");
		if (guideObserver != null) {
			guideObserver.onYaWingPlanSuccess(bundle);
		}

		// Unlike the over-speed count, the yaw count grows even when no observer is registered.
		int numYaWing = CldDriveAchievement.getInstance().getNumOfYaWing();
		CldDriveAchievement.getInstance().setNumOfYaWing(numYaWing + 1);
	}

	public void onHudUpdate(CldHudInfo hudInfo) {
		if (guideObserver != null) {
			guideObserver.onHudUpdate(hudInfo);
		}

	}

	public void onRouteTmcReNew() {
		if (guideObserver != null) {
			guideObserver.onRouteTmcReNew();
		}

	}

	public void onGuideVoicePlay( String sVoiceText, int type) {
		// Null or empty voice text is dropped rather than forwarded.
		if (guideObserver != null && !TextUtils.isEmpty(sVoiceText)) {
				guideObserver.onGuideVoicePlay(sVoiceText, type);
		}
	}

}
