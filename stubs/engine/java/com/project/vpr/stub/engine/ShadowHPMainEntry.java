// Stand-in for the native navigation engine (libhmi_package_android): HPMainEntry.hpAppInit, the
// engine's start, as a Robolectric shadow. Not the engine.
package com.project.vpr.stub.engine;

import hmi.mapctrls.HPMainEntry;
import hmi.packages.HPDefine;
import hmi.packages.HPInitAPI;
import hmi.packages.HPOffenUsedAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine drives its start by calling the host back with init tasks. Task 18 asks the host
 * which half to run ("AskingForInitHC": 1 = resources and parameters, 2 = maps, modules, route
 * and guidance); the stand-in then calls that half's tasks in order with the objects each task
 * fills in, and reports progress step 5 (map version) after the second half. From the init
 * parameters (task 4) it keeps the number of often-used place slots.
 */
@Implements(value = HPMainEntry.class, callNativeMethodsByDefault = false)
public class ShadowHPMainEntry {

	private static final int[] FIRST_HALF = {17, 4, 5};
	private static final int[] SECOND_HALF = {9, 10, 11, 12, 13, 14, 15, 21};

	@Implementation
	protected int hpAppInit(Object context, Object sysEnv, int mode, Object progress, Object initTask) {
		HPInitAPI.HPOnInitTaskInterface tasks = (HPInitAPI.HPOnInitTaskInterface) initTask;
		HPDefine.HPIntResult half = new HPDefine.HPIntResult();
		tasks.OnInitTask(18, sysEnv, half);
		for (int task : half.getData() == 1 ? FIRST_HALF : SECOND_HALF) {
			Object param = taskParam(task);
			int res = tasks.OnInitTask(task, sysEnv, param);
			if (res != 0) {
				return res;
			}
			if (task == 4) {
				EngineState.offenUsed = new HPOffenUsedAPI.HPOffenUsedItem[((HPInitAPI.HPInitParams) param).iMaxOfOffenUsedItems];
			}
		}
		if (half.getData() != 1 && progress != null) {
			((HPInitAPI.HPOnInitProgressInterface) progress).OnInitProgress(5, sysEnv, null);
		}
		return 0;
	}

	/** The object the host fills in for a task, as the task's handler casts it. */
	private static Object taskParam(int task) {
		switch (task) {
		case 4:
			return new HPInitAPI.HPInitParams();
		case 10:
			return new HPInitAPI.HPFilePath();
		case 11:
			return new HPDefine.HPLong();
		case 17:
			return new HPDefine.HPStringResult();
		default:
			return null;
		}
	}
}
