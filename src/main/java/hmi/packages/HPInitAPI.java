/*
 * Holds the native engine's start-up data types and its release call. HPInitParams and HPFilePath
 * are plain field holders, HPOnInitTaskInterface and HPOnInitProgressInterface are callback
 * contracts for the init sequence, and uninit hands an HPSysEnv to the native release.
 */
package hmi.packages;

/**
 * 引擎初始化：初始化参数、模块文件路径、初始化进度与任务回调；释放引擎。
 */
public class HPInitAPI {
	/** 释放引擎 */
	public int uninit(HPSysEnv sysEnv) {
		// The HPSysEnv parameter is widened to Object for the native method, and the native int
		// result is returned unchanged.
		return hpUninit(sysEnv);
	}

	private native int hpUninit(Object sysEnv);


	/** 初始化参数 */
	public static class HPInitParams {
		/**
		 * The class sets no initial values, so every field stays at Java's default of 0, false or
		 * null until the caller assigns it.
		 */
		public short iScreenWidth;
		public short iScreenHeight;
		public short iFBWidth;
		public short iFBHeight;
		public int iMaxOfTmcSubscribes;
		public boolean blIncrementalCamera;
		public boolean blIncrementalSafety;
		public boolean blOnlineTunnelInertial;
		public boolean blOnlineLockRoad;
		public int lMapPoolSize;
		public int iScreenColorDepth;
		public int b6FBColorDepth;
		public boolean blSingleThread;
		public int ulMinOfMsg;
		public boolean blOnline;
		public int iMaxOfAddressBookItems;
		public int iMaxOfAddressBookGroups;
		public int iMaxGroupOfItem;
		public int iMaxOfShareMapItems;
		public int iMaxOfCharactPoiItems;
		public int iMaxOfColeShareMapItems;
		public int iMaxOfColeCharactPoiItems;
		public int drawTMSThreads;
		public int iMaxOfHistoryTrackItems;
		public int iMaxOfOffenUsedItems;
		public boolean blIgnore3DCityImageFile;
		public int iMaxOfHistoryPositionItems;
		public int iMaxOfCustomCameraItems;
		public boolean blMultiRoute;
		public boolean blMRDynamicMem;
		public int iMaxOfRpAvoided;
		public int iMaxOfRpJamLinks;
		public int iMaxOfRpPassed;
		public int iMaxOfRpRS;
		public int iNumOfRpRSPerPage;
		public boolean blSupportedDepth;
		public int lSizeOfDetailRouteBuff;
		public boolean blTMC;
		public boolean blKTmc;
		public boolean blKCloud;
		public boolean blAvoidCongestion;
		public String sDeviceID;
		public String sLicense;
		public byte cNaviMapNumber;
		public boolean blNewVerRouteService;
		public boolean blHadVersion;
		public int eSlaveMapFBType;
		public boolean blRestrict;
		public boolean blNewRestrict;
		public boolean blConflict;
	}

	/** 各模块文件路径 */
	public static class HPFilePath {
		public String sMap;
		public String sParams;
		public String sTTS;
		public String sLocParams;
		public String sWaveTemp;
		public String sWriteMapDataDir;
		public String sCamera;
	}

	/** 初始化任务回调（设置参数、文件路径等），taskId 为任务号 */
	public interface HPOnInitTaskInterface {
		/**
		 * param1 and param2 are typed Object, so an implementation must check taskId before
		 * casting them to what that task carries.
		 */
		public int OnInitTask(int taskId, Object param1, Object param2);
	}

	/** 初始化进度回调 */
	public interface HPOnInitProgressInterface {
		public void OnInitProgress(int step, Object param1, Object param2);
	}
}
