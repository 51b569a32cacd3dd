/*
 * Every method is static, so the online-service settings form one process-wide native state rather
 * than one per instance. The overloads only fill in defaults: init without the flag passes false
 * for useOpenPlatForm, and setDomain without callMeUrl passes null. Every result is the native
 * int, returned unchanged.
 */
package hmi.packages;

/**
 * 在线服务（K云）接口：用户、域名、网络状态与流量统计，均由引擎实现。
 */
public class HPKintrAPI {

	public static int init(long kuid, long duid, int appId) {
		return hpInit(kuid, duid, appId, false);
	}

	public static int init(long kuid, long duid, int appId, boolean useOpenPlatForm) {
		return hpInit(kuid, duid, appId, useOpenPlatForm);
	}

	public static int uninit() {
		return hpUninit();
	}

	public static int setUserInfo(long kuid, long duid) {
		return hpSetUserInfo(kuid, duid);
	}

	public static int setAuthentToken(String token) {
		return hpSetAuthentToken(token);
	}

	/** 0: 网络可用，1: 网络不可用 */
	public static int setInvalidNetWork(int invalid) {
		return hpSetInvalidNetWork(invalid);
	}

	public static int setTMCStatMode(int mode) {
		return hpSetTMCStatMode(mode);
	}

	/**
	 * value is passed as an HPLongResult widened to Object, so one signature serves every option
	 * type.
	 */
	public static int setOption(int type, HPDefine.HPLongResult value) {
		return hpSetOption(type, value);
	}

	public static int setStatistListener(HPKintrStatistListener listener) {
		return hpSetStatistListener(listener);
	}

	public static int setDomain(String naviDomain, String tmcDomain, String openDomain, String vdsDomain) {
		return hpSetDomain(naviDomain, tmcDomain, openDomain, vdsDomain, null);
	}

	public static int setDomain(String naviDomain, String tmcDomain, String openDomain, String vdsDomain,
			String callMeUrl) {
		return hpSetDomain(naviDomain, tmcDomain, openDomain, vdsDomain, callMeUrl);
	}

	private static native int hpInit(long kuid, long duid, int appId, boolean useOpenPlatForm);
	private static native int hpUninit();
	private static native int hpSetUserInfo(long kuid, long duid);
	private static native int hpSetAuthentToken(String token);
	private static native int hpSetInvalidNetWork(int invalid);
	private static native int hpSetTMCStatMode(int mode);
	private static native int hpSetOption(int type, Object value);
	private static native int hpSetStatistListener(Object listener);
	private static native int hpSetDomain(String naviDomain, String tmcDomain, String openDomain, String vdsDomain,
			String callMeUrl);

	/** 流量统计回调 */
	public interface HPKintrStatistListener {
		/**
		 * Receives a message ID, its size and a count; Java code only registers the listener
		 * through setStatistListener, and nothing in this class calls it.
		 */
		public void onStatistRecall(int msgID, int msgSize, int count);
	}
}
