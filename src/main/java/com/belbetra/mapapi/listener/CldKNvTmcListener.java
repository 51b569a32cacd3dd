/*
 * Receives TMC callbacks from CldKNvTmc, and only two of them do work. A successful update passes
 * the per-tile events to the map's K-clan listener. A roam broadcast result hands the first
 * event's content to CldEdogTmcApi for voice playback when CldEDogSetting allows it.
 */
package com.belbetra.mapapi.listener;

import com.belbetra.kclan.ktmc.CldKtmcRoamEvent;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.CldEdogTmcApi;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.tmc.CldEDogSetting;
import com.belbetra.nv.kclan.CldKNvTmc;

public class CldKNvTmcListener implements CldKNvTmc.ICldKNvTmcListener {

	@Override
	public void onUpdateUTmcSuccess() {

	}

	@Override
	public void onUpdateUTmcFailed() {

	}

	@Override
	public void onUpdateTmcFailed() {
	}

	@Override
	public void onNetStatusExcept() {
	}

	@Override
	public void onNetStatusNormal() {
	}

	@Override
	public void onUpdateSucessToUpdateMap() {
		// TMC数据更新成功，将分块事件通知给路况监听
		if (CldMap.getKclanListener() != null) {
			// The events are fetched at notification time, so the listener gets whatever CldKNvTmc
			// holds right after the update.
			CldMap.getKclanListener().onGetTileEvents(CldKNvTmc.getInstance().getEventsByTile());
		}
	}

	@Override
	public void OnUpdateRoamBroadcastResult(int arg0, int arg1, int arg2,
			int arg3, CldKtmcRoamEvent[] event) {
		CldLog.i("CLDLOG", "etmc arg0 ="+arg0+";arg1="+arg1+";arg2="+arg2+";arg3=" +arg3);
		if (event!=null&& event.length>0) {
			CldLog.i("CLDLOG", "etmc size ="+event.length);
			// Only the first event is used; any others show up only in the size log.
			CldKtmcRoamEvent cldKtmcRoamEvent = event[0];
			if (CldEDogSetting.isPlayTmc()) {
				CldEdogTmcApi.getInstance().setTmcPlayContent(cldKtmcRoamEvent.wszContent);
			}
		}else{
			CldLog.i("CLDLOG", "etmc size ==0");
		}
	}

	@Override
	public void OnTMCDataChanged() {
	}
}
