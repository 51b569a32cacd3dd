/*
 * Starts the navigation engine and forwards its progress, init result and auth result to a
 * caller-supplied listener. init prepares the base libraries, registers plugins, starts the engine
 * base with a progress listener, registers the network receiver and installs a location listener.
 * The progress listener records step timings and posts start and success messages to a Handler.
 * The Handler sets the init flags, runs the post-init setup and then either starts authentication
 * or reports the stored error code at once. Shared state lives in the singleton's fields and in
 * static timing fields, and unInitEngine discards the singleton.
 */
package com.belbetra.navisdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.download.CldDownloader;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.VersionInfo;
import com.belbetra.mapapi.broadcase.CldNetChandgeReceiver;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.listener.CldCustomMarkListener;
import com.belbetra.mapapi.listener.CldHotSpotListener;
import com.belbetra.mapapi.listener.ILocationChangeListener;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.misc.sensor.CldSensor;
import com.belbetra.mapapi.misc.statistics.CldNvStaticstics;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldSearchOfflinePlugins;
import com.belbetra.mapapi.search.poi.PluginsManager;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.hy.HyPlugin;
import com.belbetra.navisdk.listener.CldGuideObserver;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.listener.CldVoiceListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.CldNvBaseInitParam;
import com.belbetra.nv.frame.CldNvBaseManager;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.poster.CldGuidePoster;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.ILocatorListener;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPDefine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 导航引擎管理
 */
public class CldNaviEngineManager {

	/**
	 * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
	 * to other threads.
	 */
	public static volatile CldNaviEngineManager engineManager;

	private final String TAG_INIT = "CldInitMapView";
	private Context mContext;
	private CldMap.NaviInitListener mNaviInitListener;
	// 导航引擎相关初始化启动时间
	private static long mLaunchTime, mInitTime1, mInitTime2, mInitTime3, mInitTime4;
	// 引擎初始化的状态
	private final int INIT_START = 1001;
	/**
	 * Message codes for the Handler below; INIT_FAILURE is declared but no code shown posts it.
	 */
	private final int INIT_SUCCESS = 1002;
	private final int INIT_FAILURE = 1003;

	/**
	 * When null, onLocChange returns early, so no position callbacks are made.
	 */
	private ILocationChangeListener locationChangeListener;
	/**
	 * Last converted position sent to locationChangeListener; a new fix is forwarded only when it
	 * differs from this.
	 */
	private LatLng lastLatLng;
	private static long mLastTime;
	/**
	 * Error code from onFailure, with 250 stored as 0; reported through onAuthResult when
	 * authentication is not attempted.
	 */
	private int mErrCode = 0;
	/**
	 * 引擎initEngine 是否有初始化成功
	 */
	private boolean engineInitSuccess = false;
	/**
	 * Both flags are set together, and only when the success message is handled; a failure leaves
	 * them false.
	 */
	private boolean engineInitFinish = false;
	private String mApiKeyValue;

	public static CldNaviEngineManager getInstance() {
		if (engineManager == null) {
			synchronized (CldNaviEngineManager.class) {
				if (engineManager == null) {
					// The launch clock starts when the singleton is first created, not when init
					// is called; initAfterBaseNavi later turns this value into an elapsed
					// duration.
					mLaunchTime = System.currentTimeMillis();
					engineManager = new CldNaviEngineManager();
				}
			}
		}
		return engineManager;
	}

	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException on
	 * Android, so the network receiver is unregistered only if init got as far as registering it.
	 */
	public void unInitEngine() {
		if (mNetReceiverRegistered && mContext != null && mContext.getApplicationContext() != null) {
			mContext.getApplicationContext().unregisterReceiver(mNetChandgeReceiver);
			mNetReceiverRegistered = false;
		}
		CldNvBaseManager.getInstance().unInit();
		// The next getInstance builds a fresh manager, which restarts the launch clock and resets
		// the init flags.
		engineManager = null;
	}

	/**
	 * 导航引擎初始化
	 *
	 * @param context
	 * @param initConfig
	 * @param apiKey
	 * @param initListener
	 */
	public void init(Context context, InitConfig initConfig, String apiKey, CldMap.NaviInitListener initListener) {
		if (initConfig != null) {
			// A null config falls back to null paths with HTTPS enabled.
			init(context, initConfig.sdcardRootPath, initConfig.appFolderName, apiKey, initConfig.enableHttps, initListener);
		} else {
			init(context, null, null, apiKey, true, initListener);
		}
	}

	/**
	 * 导航引擎初始化
	 *
	 * @param context
	 * @param sdcardRootPath
	 * @param appFolderName
	 * @param apiKey
	 * @param enableHttps
	 * @param initListener
	 *
	 */
	public void init(Context context, String sdcardRootPath, String appFolderName,
					 String apiKey, boolean enableHttps, CldMap.NaviInitListener initListener) {
		// In time-limited builds, init stops after calling initFailed if the current time is at or
		// past a fixed cutoff; none of the engine setup below runs.
		if (VersionInfo.isTimeLimit()) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String now = sdf.format(date);
			Calendar curCale = Calendar.getInstance();
			Calendar globalCale = Calendar.getInstance();
			try {
				curCale.setTime(sdf.parse(now));
				globalCale.setTime(sdf.parse("2019-12-31 00:00:00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (curCale.compareTo(globalCale) != -1) {
				initListener.initFailed("版本已过期");
				return;
			}
		}

		CldNvBaseEnv.SDK_VERSION = VersionInfo.getApiVersion();
		// Only the application context is kept, so the manager does not hold on to an Activity.
		this.mContext = context.getApplicationContext();
		this.mApiKeyValue = apiKey;

		CldSdkCxt.setAppContext(context.getApplicationContext());
		CldBaseParam param = new CldBaseParam();
		param.ctx = mContext.getApplicationContext();
		CldBase.init(param);
		CldPhoneManager.init();

		// Stops init if path and key validation fails; the engine base is not started in that
		// case.
		if (!CldMapSdkUtils.initValue(sdcardRootPath, appFolderName, apiKey, initListener)) {
			return;
		}

		// Any previously registered plugin is replaced before its init is called.
		HyPluginManager.regist(new HyPlugin());
		if (HyPluginManager.getHyPlugins() != null) {
			HyPluginManager.getHyPlugins().init();
		}

		CldEngine.getInstance().enginInitType = 6;

		CldNvBaseInitParam basePara = new CldNvBaseInitParam();
		basePara.appid = 31;
		basePara.apptype = 59;
		basePara.appname = "SDKAndroid";
		basePara.bussinessid = 10;
		basePara.initSpeedLimit = true;
		basePara.complexModel = false;
		basePara.useHttps = enableHttps;
		basePara.context = mContext.getApplicationContext();
		basePara.naviPath = CldSdkCxt.getAppPath();
		basePara.authCode = apiKey;

		// 引擎基础部分初始化
		CldNvBaseManager.getInstance().initBase(basePara, new CldProgressListener());

		// The progress listener reports through the Handler, so its messages run on that Handler's
		// looper. If init runs on that same thread, this field is assigned before any start or
		// success message is handled.
		mNaviInitListener = initListener;

		// 网络状态接收
		CldPhoneNet.init();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.getApplicationContext().registerReceiver(mNetChandgeReceiver, intentFilter);
		// Recorded so unInitEngine knows it may unregister the receiver.
		mNetReceiverRegistered = true;

		// 离线搜索注册
		PluginsManager.regist(new CldSearchOfflinePlugins());
		// 定位监听
		CldLocator.setLocatorListener(new ILocatorListener() {
			@Override
			public void onLocDistrictChange(int districtID, String districtName) {

			}

			@Override
			public void onLocChange(int locV, long locT, float direction) {
				// Accuracy is recorded for every fix, including -1, before the listener and
				// validity checks.
				CldMapSurround.locAccuracy = locV;
				// A value of -1 is treated as no usable fix and is not forwarded.
				if (locationChangeListener == null || locV == -1) {
					return;
				}
				if (lastLatLng == null) {
					if (CldLocator.isLocationSuccess) {
						// The reported position is the map centre, not a raw fix, and it is only
						// read once the locator reports success.
						HPDefine.HPWPoint loc = CldMapApi.getNMapCenter();
						if (loc != null) {
							lastLatLng = new LatLng();
							lastLatLng.latitude = loc.y;
							lastLatLng.longitude = loc.x;
							// The engine point has x as longitude and y as latitude, and it is
							// converted before it is stored or sent.
							lastLatLng = CoordinateConverter.CldConverLatLng(lastLatLng);
							locationChangeListener.onLocationChanged(lastLatLng, locT, direction);
						}
					}
				} else {
					if (CldLocator.isLocationSuccess) {
						HPDefine.HPWPoint loc = CldMapApi.getNMapCenter();
						if (loc != null) {
							LatLng positionNew = new LatLng();
							positionNew.latitude = loc.y;
							positionNew.longitude = loc.x;
							positionNew = CoordinateConverter.CldConverLatLng(positionNew);

							// Exact comparison of the converted values, so any coordinate change
							// triggers a callback and an identical fix is dropped.
							if (positionNew.latitude != lastLatLng.latitude || positionNew.longitude != lastLatLng.longitude) {
								lastLatLng = positionNew;
								locationChangeListener.onLocationChanged(lastLatLng, locT, direction);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 引擎是否initEngine 成功
	 *
	 * @return
	 */
	public boolean isEngineInitSuccess() {
		return engineInitSuccess;
	}

	/**
	 * 引擎是否initEngine 完成
	 *
	 * @return
	 */
	public boolean isEngineInitFinish() {
		return engineInitFinish;
	}

	/** 在base init 以后的操作 **/
	private void initAfterBaseNavi() {
		// 地图更新框架
		CldMapController.getInstatnce().mapUpdateListener = new CldMapUpdateListener();
		// toolTip
		CldHotSpotManager.getInstatnce().setHotSpotListener(new CldHotSpotListener());
		// custom
		CldCustomMarkManager.getInstatnce().setCustomMarkListener(new CldCustomMarkListener());

		// 统计
		// statistics
		CldNvStaticstics.load(mApiKeyValue);
		// mLaunchTime changes from a start timestamp into the total time from singleton creation
		// to here. For example, created at 1000 and reaching this line at 4000 gives 3000. The
		// method relies on running once per success.
		mLaunchTime = System.currentTimeMillis() - mLaunchTime;
		CldNvStaticstics.launch((int) mLaunchTime, (int) mInitTime1, (int) mInitTime2,
				(int) mInitTime3, (int) mInitTime4);
		// 设置地图文件更新时保留校验文件
		CldDownloader.setKeepChkFile(1);
	}

	/**
	 * The engine calls this while its base starts up; only start, progress, success and failure do
	 * any work.
	 */
	private class CldProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			handler.sendEmptyMessage(INIT_START);
		}

		@Override
		public void updateProgress(int index, int total) {
			CldLog.i("CldNvBaseManager init update: " + index + "/" + total);
			// Step 1 is timed from launch and steps 2 to 4 from the previous step, while other
			// indices are ignored. For example, launch at 0, step 1 at 300 and step 2 at 500 give
			// mInitTime1=300 and mInitTime2=200.
			switch (index) {
				case 1:
					mInitTime1 = System.currentTimeMillis() - mLaunchTime;
					mLastTime = System.currentTimeMillis();
					break;
				case 2:
					mInitTime2 = System.currentTimeMillis() - mLastTime;
					mLastTime = System.currentTimeMillis();
					break;
				case 3:
					mInitTime3 = System.currentTimeMillis() - mLastTime;
					mLastTime = System.currentTimeMillis();
					break;
				case 4:
					mInitTime4 = System.currentTimeMillis() - mLastTime;
					mLastTime = System.currentTimeMillis();
					break;
				default:
					break;
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onMoveDataStart() {

		}

		@Override
		public void onMoveDataFinish() {

		}

		@Override
		public void onLoadUnZipDataStart() {

		}

		@Override
		public void onLoadUnZipDataProgress(int key, int progress, int max) {

		}

		@Override
		public void onLoadUnZipDataEnd() {

		}

		@Override
		public void onSuccess() {
			CldLog.i("CldNvBaseManager init success!");
			handler.sendEmptyMessage(INIT_SUCCESS);
		}

		/**
		 * 参数: 错误码, 原因
		 */
		@Override
		public void onFailure(int arg0, String arg1) {
			// Code 250 is counted as success, so it neither clears the auth status nor shows up as
			// an error.
			if (arg0 == 250) {
				arg0 = 0;// 错误码250按成功处理
			}
			// No message is posted here, so initFailed is not called and both init flags stay
			// false.
			mErrCode = arg0;
			if (arg0 != 0) {
				CldNaviAuthManager.getInstance().setAuthStatus(false);
			}
		}

		public String onSetFontPath(){
			// Hands the engine the font path set through CldNaviManager, which is an empty string
			// unless setFontPath was given a non-empty value.
			return CldNaviManager.getInstance().getFontPath();
		}

	};

	/**
	 * 引擎初始化成功后在主线程执行的操作
	 */
	private void mainUiTaskInit() {
		// Kclan
		CldKclanUtil.initKclan();

		// 语音监听器
		CldVoiceApi.voiceListener = new CldVoiceListener();
		// 设置到达目的地前广播时间
		CldGuide.setNotifyApproachDestDis(1000);// 1000米时广播即将到达目的地
		// 初始化sensor
		if (CldNvBaseEnv.getVehicleType() != 2) {
			// Sensors are not started when the vehicle type is 2.
			CldSensor.getInstance().onInit();
		}
		// 注册引导信息监听
		CldGuidePoster.getInstance().registerGuideObserver(new CldGuideObserver());
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the looper of the thread that created the manager, because the Handler is built
		// without an explicit looper.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INIT_START:
					if (mNaviInitListener != null) {
						mNaviInitListener.initStart();
					}
					break;
				case INIT_SUCCESS:
					// A route already planned when the engine starts is cleared before success is
					// reported.
					if (CldRoute.isPlannedRoute()) {
						// 如果已经存在路线，首次进入clear下
						CldRoute.clearRoute();
					}
					// The flags are set before initSuccess so that the listener sees the engine as
					// ready.
					engineInitSuccess = true;
					engineInitFinish = true;
					if (mNaviInitListener != null) {
						mNaviInitListener.initSuccess();
					}
					initAfterBaseNavi();
					mainUiTaskInit();

					// Authentication runs only while the auth status is still true and the network
					// is connected, and its result arrives through mAuthManagerListener. Otherwise
					// the stored error code is reported immediately.
					if (CldNaviAuthManager.getInstance().isAuthStatus() && CldPhoneNet.isNetConnected()) {
						CldNaviAuthManager.getInstance().authenticate(mAuthManagerListener, mApiKeyValue);
					} else if (mNaviInitListener != null) {
						mNaviInitListener.onAuthResult(mErrCode, CldNaviAuthManager.getInstance().isAuthStatus() ? "鉴权成功" : "鉴权失败");
						// The listener is released after its auth result, so the result is
						// delivered once.
						mNaviInitListener = null;
					}

					CldLog.d(TAG_INIT, "memoryInfo,getNativeHeapSize:" + Debug.getNativeHeapSize() + ",getNativeHeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize() + ",getNativeHeapFreeSize:" + Debug.getNativeHeapFreeSize());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 网络状态的广播
	 */
	private CldNetChandgeReceiver mNetChandgeReceiver = new CldNetChandgeReceiver();
	private boolean mNetReceiverRegistered = false;
	/**
	 * Forwards the asynchronous auth result once, then drops the init listener.
	 */
	private CldNaviAuthManager.CldAuthManagerListener mAuthManagerListener = new CldNaviAuthManager.CldAuthManagerListener() {
		@Override
		public void onAuthResult(int errCode, String message) {
			if (mNaviInitListener != null) {
				mNaviInitListener.onAuthResult(errCode, message);
				mNaviInitListener = null;
			}
		}
	};

	/**
	 * Chooses between a fixed day palette and a fixed night palette. Note that the engine takes
	 * the colours in the order object, side, roof.
	 */
	public void setBuildingColor(boolean isDayStyle) {
		int objBuildingColor;
		int roofColor;
		int sideColor;
		if (isDayStyle) {
			objBuildingColor = 0xD8EBEBEB;
			roofColor =  0xD8DCDCDC;
			sideColor = 0xD8E3E3E3;
		}else {
			objBuildingColor = 0xD0192A3C;
			roofColor =  0xD00D1F32;
			sideColor = 0xD0132538;
		}
		CldEngine.getInstance().setBuildingColor(objBuildingColor,sideColor,roofColor);
	}

	public void setOnLocationChangeListener(ILocationChangeListener locationChangeListener) {
		this.locationChangeListener = locationChangeListener;
	}
}
