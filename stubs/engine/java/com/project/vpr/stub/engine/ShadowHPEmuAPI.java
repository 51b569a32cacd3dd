// Stand-in for the native navigation engine (libhmi_package_android): the HPEmuAPI natives of
// simulated navigation, as a Robolectric shadow. Not the engine: the emulator drives the selected
// route at speed x elapsed time (EngineRoute), stepping on the main looper.
package com.project.vpr.stub.engine;

import android.os.SystemClock;

import hmi.packages.HPDefine;
import hmi.packages.HPEmuAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Levels index the settings' arrays (speed km/h, step, sleep time ms); the car moves speed x step
 * km/h and the emulator steps every sleep time. Natives not written here answer their default.
 */
@Implements(value = HPEmuAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPEmuAPI {

	@Implementation
	protected int hpSetSysSettings(Object settings) {
		HPEmuAPI.HPEmuSysSettings s = (HPEmuAPI.HPEmuSysSettings) settings;
		synchronized (EngineRoute.class) {
			if (s.getSpeedArray() != null && s.getStepArray() != null && s.getSleepTimeArray() != null) {
				EngineRoute.speeds = s.getSpeedArray().clone();
				EngineRoute.steps = s.getStepArray().clone();
				EngineRoute.sleeps = s.getSleepTimeArray().clone();
			}
			EngineRoute.maxLevel = Math.max(1, Math.min(s.iMaxLevel, EngineRoute.speeds.length));
			EngineRoute.startLevel = Math.max(0, Math.min(s.iStartedLevel, EngineRoute.maxLevel - 1));
		}
		return 0;
	}

	@Implementation
	protected int hpGetSysSettings(Object settings) {
		HPEmuAPI.HPEmuSysSettings s = (HPEmuAPI.HPEmuSysSettings) settings;
		synchronized (EngineRoute.class) {
			s.setSpeedArray(EngineRoute.speeds.clone());
			s.setStepArray(EngineRoute.steps.clone());
			s.setSleepTimeArray(EngineRoute.sleeps.clone());
			s.iMaxLevel = (short) EngineRoute.maxLevel;
			s.iStartedLevel = (short) EngineRoute.startLevel;
		}
		return 0;
	}

	@Implementation
	protected int hpGetUserSettings(Object settings) {
		((HPEmuAPI.HPEmuUserSettings) settings).blLoop = EngineRoute.emuLoop;
		return 0;
	}

	@Implementation
	protected int hpSetUserSettings(Object settings) {
		EngineRoute.emuLoop = ((HPEmuAPI.HPEmuUserSettings) settings).blLoop;
		return 0;
	}

	/** Starts on the selected route; -1 without one. */
	@Implementation
	protected int hpStart() {
		if (EngineRoute.route() == null) {
			return -1;
		}
		EngineRoute.emuStart();
		return 0;
	}

	@Implementation
	protected int hpStop() {
		EngineRoute.emuStop();
		return 0;
	}

	@Implementation
	protected int hpPause(boolean pause) {
		List<int[]> notes;
		synchronized (EngineRoute.class) {
			notes = EngineRoute.advance();
			EngineRoute.emuPaused = pause;
			EngineRoute.emuClock = SystemClock.uptimeMillis();
		}
		EngineRoute.notifyGuidance(notes);
		return 0;
	}

	@Implementation
	protected boolean hpIsPaused() {
		return EngineRoute.emuPaused;
	}

	/** The app asks the emulator to go on: it drives on to now. */
	@Implementation
	protected void hpContinue() {
		List<int[]> notes;
		synchronized (EngineRoute.class) {
			notes = EngineRoute.advance();
		}
		EngineRoute.notifyGuidance(notes);
	}

	@Implementation
	protected boolean hpIncreaseLevel() {
		return changeLevel(1);
	}

	@Implementation
	protected boolean hpDecreaseLevel() {
		return changeLevel(-1);
	}

	private static boolean changeLevel(int by) {
		List<int[]> notes;
		synchronized (EngineRoute.class) {
			int level = EngineRoute.level + by;
			if (level < 0 || level >= EngineRoute.maxLevel) {
				return false;
			}
			notes = EngineRoute.advance();
			EngineRoute.level = level;
		}
		EngineRoute.notifyGuidance(notes);
		return true;
	}

	/**
	 * The started level into the first holder, the current level into the second: the second is
	 * what the one caller (CldSimulate.getSpeedLevel) reads as the current level.
	 */
	@Implementation
	protected int hpGetLevel(Object first, Object second) {
		((HPDefine.HPIntResult) first).setData(EngineRoute.startLevel);
		((HPDefine.HPIntResult) second).setData(EngineRoute.level);
		return 0;
	}
}
