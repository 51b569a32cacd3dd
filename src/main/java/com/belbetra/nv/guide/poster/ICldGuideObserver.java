/*
 * Callbacks for guidance events: start, cancel, interrupt, arrival near and at the destination or
 * a waypoint, replanning, overspeed, HUD data, city change, traffic refresh and voice prompts.
 */
package com.belbetra.nv.guide.poster;

import android.os.Bundle;

import com.belbetra.nv.guide.CldHudInfo;

/**
 * 导航过程观察者
 */
public interface ICldGuideObserver {

	public void onStart();

	public void onCancle();

	public void onInterrupt();

	public void onArriveDest(Object startPointInfo);

	public void onArriveDestNear();

	public void onArrivePass(Object waypointInfo);

	public void onYaWingPlanStart();

	public void onYaWingPlanFail(int nReplanState);

	public void onYaWingPlanSuccess(Bundle bundle);

	public void onOverSpeed(int speed);

	public void onHudUpdate(CldHudInfo hudInfo);

	public void onCityChange(String startCityName, String cityName);

	public void onRouteTmcReNew();

	public void onGuideVoicePlay(String voiceText, int type);
}
