/*
 * Forwards engine start-up to one native call, passing the environment and both callback objects
 * as Object and returning its int result unchanged.
 */
package hmi.mapctrls;

import hmi.packages.HPInitAPI;
import hmi.packages.HPSysEnv;

/**
 * 引擎入口：初始化引擎，初始化进度与各初始化任务通过回调通知。
 */
public class HPMainEntry {

	public int appInit(Object pContext, HPSysEnv pSysEnv, int nMode,
			HPInitAPI.HPOnInitProgressInterface pProgress, HPInitAPI.HPOnInitTaskInterface pInitTask) {
		return hpAppInit(pContext, pSysEnv, nMode, pProgress, pInitTask);
	}

	private native int hpAppInit(Object pContext, Object pSysEnv, int nMode, Object pProgress, Object pInitTask);
}
