/*
 * Base class that gives subclasses shared static state: log tags, the runtime environment, lock
 * objects for separate critical sections, handles to the platform API modules, and a counter for
 * unique negative ids.
 */
package com.belbetra.nv.hy.base;

import com.belbetra.nv.hy.main.ModAssistor;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;

public class HyObject {
	protected static final String LOG_TAG = "hy268_log";
	protected static final String LOG_TAG_OLPRIOR = "hy268_olprior";
	protected static final String LOG_TAG_LIMIT = "hy268_limit";
	protected static final String LOG_TAG_NEXTLIMIT = "hy268_nextlimit";
	protected static final String LOG_TAG_PARA = "hy268_param";
	protected static final String LOG_TAG_MOD = "hy268_module";
	protected static final String LOG_TAG_PF = "hy268_performance";
	protected static final String LOG_TAG_DISPLAY = "hy268_display";
	protected static final String LOG_TAG_FR = "hy268_refresh";
	
	private static final String TAG = "hy268_";
	
	protected static int uid = -255;
	/** mHyEnv */
	protected static HyRtEnv mHyEnv;
 
	/** mTkPLock */
	protected static Object mTkPLock = new Object();
	/** mParseLmtLock*/
	protected static Object mParseLmtLock = new Object();
	/** mAttArrayLock*/
	protected static Object mAttArrayLock = new Object();
	/** mUidBufferLock*/
	protected static Object mUidBufferLock = new Object();
	
	protected static ModAssistor modAsst;
	
	protected static HPSysEnv sysEnv;
	protected static HPCommonAPI comApi;
	protected static HPLocAPI locApi;
	protected static HPRoutePlanAPI rpApi;
	protected static HPGuidanceAPI gdApi;
	protected static HPVoiceAPI vocApi;
	protected static HPPOISearchAPI searchApi;
	protected static HPRestrictAPI rstApi;
	
	/**
	 * Throws instead of returning false, so callers can treat a true result as proof that the
	 * environment has been initialised.
	 */
	protected boolean hyassert() {
		if(null == mHyEnv) {
			throw new NullPointerException("hy mudule hadn't initialized!");
		}
		return true;
	}
	/**
	 * Synchronised decrement from -255, so the first id is -256, then -257, and so on, never
	 * clashing with non-negative ids.
	 */
	protected static synchronized int generateid() {
		return --uid;
	}

}
