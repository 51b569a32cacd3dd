/*
 * Lazily created singleton holding OpenGL screen size, scale, orientation and map-centre state,
 * plus a shared media player. Constructing it also registers a new picture-resource API with the
 * system environment.
 */
package com.belbetra.nv.datastruct;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWMediaPlayer;
import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

public class CldBaseGlobalvas {
	public static long mFuncSwitch = 17L;
	private static CldBaseGlobalvas baseGlobalvas = null;
	private HWMediaPlayer mMediaPlayer = null;

	public boolean bInitGl = false;
	/**
	 * OpenGL屏幕宽（非Android屏幕宽）
	 */
	public int glScreenWidth = 0;
	/**
	 * OpenGL屏幕高（非Android屏幕高）
	 */
	public int glScreenHeight = 0;
	public float baseScal = 1.0f;
	public boolean isLandScreen = false;
	public HPDefine.HPLRect screenRect;
	public HPDefine.HPPoint mapScreenCenter; // 地图视野中心点
	
	private CldBaseGlobalvas(){
		mMediaPlayer = new HWMediaPlayer();
		screenRect = new HPDefine.HPLRect();
		HWPicresAPI picresAPI = new HWPicresAPI();
		CldNvBaseEnv.getHpSysEnv().setPicresAPI(picresAPI);
		mapScreenCenter = new HPDefine.HPPoint();
	}
	
	public static CldBaseGlobalvas getInstance() {
		if (baseGlobalvas == null) {
			baseGlobalvas = new CldBaseGlobalvas();
		}
		return baseGlobalvas;
	}
	public HWMediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new HWMediaPlayer();
		}
		return mMediaPlayer;
	}
	public void unInitWaveLoader() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		// Clearing the field lets getMediaPlayer build a fresh player later instead of handing
		// back a released one.
		mMediaPlayer = null;
	}

	
	public void destroy()
	{
		// The cached instance survives destroy, so screenRect reads null afterwards.
		screenRect = null;
		unInitWaveLoader();
	}
}
