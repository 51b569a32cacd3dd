/*
 * Relays navigation guide events to the SDK's message handler as Android Messages, each tagged
 * with its own code between 2021 and 2031 and carrying any payload in arg1, obj or a Bundle. Every
 * handler-bound event is dropped when getUndefineHandler() returns null. The onYaWingPlan
 * callbacks also switch the guide refresh type: 0 while replanning runs, and back to 1 on success
 * or failure. Voice prompts from onGuideVoicePlay are held in a field and attached to the next HUD
 * update, so those two callbacks share that state.
 */
package com.belbetra.navisdk.listener;

import android.os.Bundle;
import android.os.Message;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.CldHudModel;
import com.belbetra.nv.guide.poster.ICldGuideObserver;

public class CldGuideObserver implements ICldGuideObserver {

	/**
	 * Holds the last voice prompt so the next HUD update can carry it; it is replaced by an empty
	 * one after each HUD send, so each prompt goes out once.
	 */
	private CldHudModel.HudTTS hudTTS = new CldHudModel.HudTTS();
	
	/**
	 * Start, cancel and interrupt do nothing, so a prompt stored in hudTTS before a cancel still
	 * rides on the next HUD update.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onCancle() {
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onArriveDest(Object startPointInfo) {
		CldLog.i("GD","onArriveDest");
		// A null start point drops the arrival event, so no message 2024 is sent.
		if(startPointInfo==null)
		{
			return;
		}
		if (CldModeUtils.getUndefineHandler() != null) {
			CldModeUtils.getHandler().sendEmptyMessage(2024);
		}
	}

	@Override
	public void onArriveDestNear() {
		CldLog.i("GD","onArriveDestNear");
		if (CldModeUtils.getUndefineHandler() != null) {
			CldModeUtils.getHandler().sendEmptyMessage(2025);
		}
	}

	@Override
	public void onArrivePass(Object waypointInfo) {
		if (CldModeUtils.getUndefineHandler() != null) {
			// The waypoint object goes into obj as it is, for the handler to cast.
			Message message = CldModeUtils.getUndefineHandler().obtainMessage();
			message.what = 2028;
			message.obj = waypointInfo;
			CldModeUtils.getUndefineHandler().sendMessage(message);
		}
	}

	@Override
	public void onYaWingPlanStart() {
		CldLog.i("SDK", "onYaWingPlanStart");
		// Refresh type 0 holds while replanning; onYaWingPlanFail and onYaWingPlanSuccess both
		// restore 1.
		CldGuide.setNaviRefreshType(0);
		if (CldModeUtils.getUndefineHandler() != null) {
			CldModeUtils.getHandler().sendEmptyMessage(2021);
			try {
				// Blocks the calling thread for 200 ms after posting 2021; an interrupt ends the
				// sleep early and is only printed.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onYaWingPlanFail(int nReplanState) {
		CldGuide.setNaviRefreshType(1);
		if (CldModeUtils.getUndefineHandler() != null) {
			Message message = CldModeUtils.getUndefineHandler().obtainMessage();
			message.what = 2023;
			// arg1 carries the engine's replan state code unchanged.
			message.arg1 = nReplanState;
			CldModeUtils.getUndefineHandler().sendMessage(message);
		}
	}

	@Override
	public void onYaWingPlanSuccess(Bundle bundle) {
		CldGuide.setNaviRefreshType(1);
		if (CldModeUtils.getUndefineHandler() != null) {
			CldModeUtils.getHandler().sendEmptyMessage(2022);
		}
	}

	@Override
	public void onOverSpeed(int speed) {
		if (CldModeUtils.getUndefineHandler() != null) {
			Message message = CldModeUtils.getUndefineHandler().obtainMessage();
			message.what = 2029;
			message.arg1 = speed;
			CldModeUtils.getUndefineHandler().sendMessage(message);
		}
	}

	@Override
	public void onHudUpdate(CldHudInfo hudInfo) {
		// Without a handler nothing is sent and hudTTS is not reset, so the pending prompt waits
		// for a later update.
		if (CldModeUtils.getUndefineHandler() != null) {
			Message message = CldModeUtils.getUndefineHandler().obtainMessage();
			message.what = 2030;
			// hudInfo must not be null: it is changed in place to carry the pending prompt, then
			// put into the Bundle as a Parcelable under the key hudInfo.
			hudInfo.setHudTTS(hudTTS);
			Bundle bundle = new Bundle();
			bundle.putParcelable("hudInfo", hudInfo);
			message.obj = bundle;
			CldModeUtils.getUndefineHandler().sendMessage(message);
			// Replaces the prompt object after sending, keeping its type, so a prompt reaches only
			// one HUD update; later updates carry an empty voice text until onGuideVoicePlay runs again.
			CldHudModel.HudTTS nextTTS = new CldHudModel.HudTTS();
			nextTTS.type = hudTTS.type;
			nextTTS.voiceText = "";
			hudTTS = nextTTS;
		}
	}

	@Override
	public void onCityChange(String startCityName, String cityName) {
		if (CldModeUtils.getUndefineHandler() != null) {
			Message message = CldModeUtils.getUndefineHandler().obtainMessage();
			message.what = 2031;
			Bundle bundle = new Bundle();
			bundle.putString("startCityName", startCityName);
			bundle.putString("cityName", cityName);
			message.obj = bundle;
			CldModeUtils.getUndefineHandler().sendMessage(message);
		}
	}

	@Override
	public void onRouteTmcReNew() {
		if (CldModeUtils.getUndefineHandler() != null) {
			CldModeUtils.getUndefineHandler().sendEmptyMessage(2027);
		}
	}

	@Override
	public void onGuideVoicePlay(String voiceText, int type) {
		if(hudTTS ==null)
		{
			hudTTS = new CldHudModel.HudTTS();
		}
		// Overwrites any prompt not yet sent, so when two prompts arrive between HUD updates only
		// the later one reaches the HUD.
		hudTTS.voiceText = voiceText;
		hudTTS.type = type;
	}
	
}
