/*
 * Wraps the engine's HPEmuAPI as a lazily created singleton that runs simulated navigation. A
 * status field gates engine calls: start moves to WORKING, pause and resume toggle only between
 * WORKING and PAUSE, and stop resets to NONE. prepare installs the three speed levels, and the
 * guider calls postEnginRefreshSimulateGuide on each guidance refresh. An engine message listener,
 * registered at construction, asks the SimulateListener to renew guidance when the engine reports
 * continuation.
 */
package com.belbetra.nv.guide.simulate;

import android.util.Log;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPEmuAPI;

public class CldSimulate {

	private static CldSimulate cldSimulate;
	/**
	 * Static so the nested listener can reach it; only the constructor sets it.
	 */
	private static HPEmuAPI emuApi;
	private SimulateStatus curSimulateStatus = SimulateStatus.NONE;
	private SimulateEngineMsgListener simulateEngineMsgListener;
	private SimulateListener simulateListener;
	/**
	 * Kept across stop, where only hasGetEmuDistrictId is reset, so that flag rather than this
	 * value tells whether a lookup has happened since the last stop.
	 */
	private int mNaviEmuDistrictID = 440300;//模拟导航定位区域id
	private boolean hasGetEmuDistrictId = false;
	
	private boolean isUseSmoothMode = false;
	/**
	 * @return true:Use Simulate Smooth Mode
	 */
	public boolean isUseSmoothMode() {
		return isUseSmoothMode;
	}

	/**
	 * the default value is false
	 * 
	 * @param isUseSmoothMode :true:Use Simulate Smooth Mode
	 */
	public void setUseSmoothMode(boolean isUseSmoothMode) {
		this.isUseSmoothMode = isUseSmoothMode;
	}

	// 以下几个参数是设置模拟导航，每个级别的
	private short[] speedArray = { 60, 60, 60 };// 每个级别原始的速度数组
	private short[] sleepTimeArray = { 100, 100, 50 };// 每个级别休眠时间
	private short[] stepArray = { 2, 4, 32 };// 每个级别的移动步长

	CldSimulate() {
		emuApi = CldNvBaseEnv.getHpSysEnv().getEmuAPI();
		simulateEngineMsgListener = new SimulateEngineMsgListener();
		CldEngine.getInstance().registEngineListener(simulateEngineMsgListener);
	}

	/**
	 * 单例模式
	 */
	public static CldSimulate getInstance() {
		if (cldSimulate == null) {
			cldSimulate = new CldSimulate();
		}
		return cldSimulate;
	}

	/**
	 * 模拟导航进行中时，通知引擎继续模拟
	 */
	public void postEnginRefreshSimulateGuide() {
		// Only a running simulation is advanced, so a paused or stopped one stays put while
		// guidance keeps refreshing.
		if (curSimulateStatus == SimulateStatus.WORKING)
			emuApi.continueWith();
	}

	/**
	 * 开始模拟
	 */
	public void start() {
		// Entered from NONE or PAUSE, so a paused run goes through emuApi.start, not pause(false).
		if (curSimulateStatus != SimulateStatus.WORKING) {
			// When alternative routes exist but none is chosen, the highlighted one is selected
			// before emulation begins.
			if (!CldRoute.isMulRouteSelected()&&CldRoute.getNumOfMulRoute()>0) {
				CldRoute.selectMulRoute(CldRoute.getHighLightMulRouteIndex());
			}
			Log.v("Simulate SDK", "start;time:" + System.currentTimeMillis());
			emuApi.start();
			curSimulateStatus = SimulateStatus.WORKING;
		}
		// The emulation flag is set even when the simulation was already running.
		if(!CldGuide.isInNaviEmuStatus()){
			CldGuide.setInNaviEmuStatus(true);
		}
	}

	/**
	 * 结束模拟导航
	 */
	public void stop() {
		hasGetEmuDistrictId = false;
		curSimulateStatus = SimulateStatus.NONE;
		emuApi.stop();
		CldGuide.setInNaviEmuStatus(false);
	}

	/**
	 * 模拟情况下，暂停模拟
	 */
	public void pause() {
		if (SimulateStatus.WORKING == curSimulateStatus) {
			curSimulateStatus = SimulateStatus.PAUSE;
			emuApi.pause(true);
		}
	}

	/**
	 * 恢复模拟
	 */
	public void resume() {
		if (SimulateStatus.PAUSE == curSimulateStatus) {
			curSimulateStatus = SimulateStatus.WORKING;
			emuApi.pause(false);
		}
	}

	/**
	 * 准备开始模拟导航
	 */
	public int prepare() {
		HPEmuAPI.HPEmuSysSettings sysSettings = new HPEmuAPI.HPEmuSysSettings();
		sysSettings.setSpeedArray(speedArray);
		sysSettings.setSleepTimeArray(sleepTimeArray);
		sysSettings.setStepArray(stepArray);
		sysSettings.iMaxLevel = (short) sleepTimeArray.length;
		// Level 1 is the middle entry, matching NORMAL in the level conversions.
		sysSettings.iStartedLevel = 1;
		return emuApi.setSysSettings(sysSettings);
	}

	/**
	 * 设置模拟导航是否循环
	 * 
	 * @param blLoop
	 */
	public void setLoop(boolean blLoop) {
		HPEmuAPI.HPEmuUserSettings settings = new HPEmuAPI.HPEmuUserSettings();
		// Reads the current user settings first so that only blLoop changes.
		emuApi.getUserSettings(settings);
		settings.blLoop = blLoop;
		emuApi.setUserSettings(settings);
	}

	/**
	 * 是否循环模拟导航
	 */
	public boolean isLoop() {
		HPEmuAPI.HPEmuUserSettings settings = new HPEmuAPI.HPEmuUserSettings();

		emuApi.getUserSettings(settings);
		return settings.blLoop;
	}

	/**
	 * 模拟速度级别转换为内部速度级别
	 * 
	 * @param level
	 */
	private static int simulateSpeedLevel2EnginLevel(
			final SimulateSpeedLevel level) {
		// FAST, the default case, maps to 2.
		int iEmuLevel = 2;
		switch (level) {
		case SLOW:
			iEmuLevel = 0;
			break;
		case NORMAL:
			iEmuLevel = 1;
			break;
		default:
			break;
		}
		return iEmuLevel;
	}

	/**
	 * 内部速度级别转换为模拟速度级别
	 * 
	 * @param iLevel
	 */
	private static SimulateSpeedLevel enginLevel2simulateSpeedLevel(
			final int iLevel) {
		// Levels outside 0 to 2 fall back to NORMAL.
		SimulateSpeedLevel emuLevel = SimulateSpeedLevel.NORMAL;
		switch (iLevel) {
		case 0:
			emuLevel = SimulateSpeedLevel.SLOW;
			break;
		case 1:
			emuLevel = SimulateSpeedLevel.NORMAL;
			break;
		case 2:
			emuLevel = SimulateSpeedLevel.FAST;
			break;
		default:
			break;
		}
		return emuLevel;
	}

	/**
	 * 返回模拟速度的等级
	 */
	public SimulateSpeedLevel getSpeedLevel() {
		HPDefine.HPIntResult start_level = new HPDefine.HPIntResult();
		HPDefine.HPIntResult current_level = new HPDefine.HPIntResult();
		if (null != emuApi) {
			emuApi.getLevel(start_level, current_level);
		}
		return enginLevel2simulateSpeedLevel(current_level.getData());
	}

	private void increaseLevel() {
		emuApi.increaseLevel();
	}

	/**
	 * 获取当前模拟导航的状态
	 */
	public SimulateStatus getSimulateStatus() {
		return curSimulateStatus;
	}

	private void decreaseLevel() {
		emuApi.decreaseLevel();
	}

	/**
	 * 修改模拟导航的等级
	 * @param level
	 */
	public void setSpeedLevel(SimulateSpeedLevel level) {
		SimulateSpeedLevel curLevel = getSpeedLevel();
		// The direction comes from the enum's declaration order, and the loop steps one engine
		// level at a time, re-reading the level after each step until it matches.
		if (level.compareTo(curLevel) < 0) {
			while (getSpeedLevel() != level) {
				decreaseLevel();
			}
		} else if (level.compareTo(curLevel) > 0) {
			while (getSpeedLevel() != level) {
				increaseLevel();
			}

		}
	}

	/**
	 * 设置模拟导航所在区划
	 * ID.
	 */
	public void setSimulateDistrictID(int districtID) {
		// Marks the ID as resolved until the next stop.
		hasGetEmuDistrictId  = true;
		mNaviEmuDistrictID = districtID;
	}

	/**
	 * 获取当前模拟导航的区划信息ID.
	 */
	public int getSimulateDistrictId() {
		return mNaviEmuDistrictID;
	}

	public void setStartLevel(SimulateSpeedLevel startLevel) {

	}

	private static class SimulateEngineMsgListener implements
			ICldEngineMsgListener {

		// 1025: 模拟导航继续, 1026: 模拟导航停止
		@Override
		public boolean isNeedHandle(int msgType) {
			// Both codes are accepted, but only 1025 triggers work; 1026 is received and ignored.
			return 1025 == msgType
					|| 1026 == msgType;
		}

		@Override
		public void onMessageReceive(int msgType, int arg1, int arg2) {
			switch (msgType) {
			case 1025: {
				HPEmuAPI.HPEmuSysSettings settings = new HPEmuAPI.HPEmuSysSettings();
				emuApi.getSysSettings(settings);
				CldLog.v("MSG_EMU_CONTINUE iMaxLevel:" + settings.iMaxLevel
						+ ",iStartedLevel:" + settings.iStartedLevel
						+ "getSpeedArray:" + settings.getSpeedArray());
				// Guidance is renewed through the listener only if one is set; otherwise the
				// message just logs the settings.
				SimulateListener listener = CldSimulate.getInstance().getSimulateListener();
				if (listener != null) {
					listener.onNeedRenewGuide();
				}
			}
				break;
			default:
				break;

			}

		}

	}

	public void setSimulateListener(SimulateListener simulateListener) {
		this.simulateListener = simulateListener;
	}

	protected SimulateListener getSimulateListener() {
		return simulateListener;
	}
	
	public boolean hasGetEmuDistrictId(){
		return hasGetEmuDistrictId;
	}

}
