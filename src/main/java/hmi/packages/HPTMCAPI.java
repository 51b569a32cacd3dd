/*
 * Java front for native real-time traffic settings and event hit-testing. The getters and
 * hittestEvent forward straight to native code. The two setters run their native call while
 * holding HPGLRenderer.SynMapViewUpdate, so a settings change never runs at the same time as any
 * other code that holds that lock.
 */
package hmi.packages;

/**
 * 实时路况（TMC）接口：设置与事件点选，由引擎实现。
 */
public class HPTMCAPI {

	public int getUserSettings(HPTMCUserSettings settings) {
		return hpGetUserSettings(settings);
	}

	public int setUserSettings(HPTMCUserSettings settings) {
		HPLog.d(HPLog.getMethodName());
		// One log line is written before the lock, one after entering it and one after the native
		// call, so the log shows whether the caller had to wait.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The result is taken inside the block, so the lock is released only after the native
			// call returns.
			int ret = hpSetUserSettings(settings);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getSysSettings(HPTMCSysSettings settings) {
		return hpGetSysSettings(settings);
	}

	public int setSysSettings(HPTMCSysSettings settings) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSetSysSettings(settings);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** 点选屏幕点 point 处的路况事件，事件ID写入 eventIds，个数写入 eventNum */
	public int hittestEvent(HPDefine.HPPoint point, HPDefine.HPLongResult[] eventIds, HPDefine.HPLongResult eventNum) {
		return hpHittestEvent(point, eventIds, eventNum);
	}

	private native int hpGetUserSettings(Object settings);
	private native int hpSetUserSettings(Object settings);
	private native int hpGetSysSettings(Object settings);
	private native int hpSetSysSettings(Object settings);
	/**
	 * Object-typed parameters hide the holder classes; the typed hittestEvent wrapper is the only
	 * caller in this class.
	 */
	private native int hpHittestEvent(Object point, Object[] eventIds, Object eventNum);

	/** 用户设置 */
	public static class HPTMCUserSettings {
		public boolean blClosed;				///< 关闭路况
		public boolean blDisplayEIcon;			///< 显示事件图标
		public boolean blDisplayREIcon;			///< 显示路线上的事件图标
		/**
		 * As a short, an interval can be at most 32767 seconds.
		 */
		public short updateRouteIntervalS;		///< 路线路况更新间隔（秒）
		public short updateRoamIntervalS;		///< 周边路况更新间隔（秒）
	}

	/** 系统设置 */
	public static class HPTMCSysSettings {
		public byte iconViewType;
		public byte numOfIcons;
		public int notDisplayState;
		public int useRoadPoint;
	}
}
