/*
 * Boots and configures the map and navigation engine as a process-wide singleton. init() queues
 * one task through CldTask that runs HPMainEntry.appInit twice, with a CoreInitListener of type 1
 * and then of type 2. Each CoreInitListener handles the task ids passed to OnInitTask (resource
 * packs, init parameters, callbacks, map data paths, map and voice settings, online and Kintr
 * setup, picture resources, time callback), and HPOnInitProgress runs initMapVersion at progress
 * step 5. The steps share state through mSysEnv, the progress listener, mapOptions, the
 * enginInitType bit flags and currentNdzType, which hasOldMapData sets on task 9 and
 * setModuleParams reads on task 10. unInit tears the modules down, saves settings and clears the
 * init flags.
 */
package com.belbetra.nv.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldProtocolCfg;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nbapi.navi.CldNavi;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.poster.CldGuidePoster;
import com.belbetra.nv.hy.base.HpExs;
import com.belbetra.nv.hy.main.HyModule;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapOptions;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.map.MapUpdateAfterListener;
import com.belbetra.nv.map.MapUpdateBeforeListener;
import com.belbetra.nv.map.MapUpdateListener;
import com.belbetra.nv.map.assist.CldMapSkin;
import com.belbetra.nv.map.config.MapExpConfigLoader;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.mapmgr.CldMapOnlineCheck;
import com.belbetra.nv.online.CldKclanCallBack;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldCommonSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviTextUtils;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.nv.util.CldTimeUtil;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.bean.CldOlsUpdateParam;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.init.CldOlsBase;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMainEntry;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPInitAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;
import hmi.packages.HPWindowManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Singleton engine model; bInit comes from CldBaseModel and guards both init and unInit, so each
 * runs its body once per cycle.
 */
public class CldEngine extends CldBaseModel {
	/**
	 * Passed to the engine as ulMinOfMsg in setInitParams.
	 */
	private static final int MSG_ID_BASE = 1024;
	private static final char COLOR_DEPTH = 32;
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CldEngine coreInitInst;
	/**
	 * Full name of the last district reported, or the seed value; notifyCityChange compares
	 * against it to decide whether to post a district change.
	 */
	public static String lastRegionName;
	/**
	 * Set only from the result of the second appInit pass; stays false if the system env was
	 * missing, and unInit clears it.
	 */
	private boolean isCoreInitOK;
	private HPSysEnv mSysEnv;
	private ICldProgressListener listener;
	private HPOnInitProgress mInitProgress = null;
	private CldEngineNotifier mNotifier = null;
	/**
	 * Total passed to updateProgress; the code reports step 0 on task 17, step 2 after both
	 * appInit passes, and step 3 on task 14.
	 */
	private int mTotalStep = 3;
	private CldMapOptions mapOptions = null;
	/**
	 * Bit flags read across init: the 4 bit switches Kintr open-platform setup, restriction and
	 * conflict flags, symbol updates and the camera file path; the 2 bit switches the one-try map
	 * manager mode, the truck limit tip and the time callback on task 21.
	 */
	public int enginInitType = 1;
	private String TAG = "CldEngine";
	/**
	 * These four fields remember the last colours given to setBuildingColor so resetBuildingColor
	 * can send them again; the defaults here are never sent unless setBuildingColor is called.
	 */
	private boolean hasSetBuildingColor = false;
	private int roofArgb = 0xd8f0f0f0;
	private int wallLightArgb = 0xd8e8e8e8;
	private int wallDarkArgb = 0xd8e1e1e1;
	/**当前ndz是新的区块文件，还是旧的版本。 老的ndz是不分区块的，老版本存在的老版本只支持一个区块。*/
	private int currentNdzType = 0;

	/**
	 * Called at the end of initMapBefore after all defaults are filled in and before they are
	 * written to the map view, so changes made here win.
	 */
	public ICldOnInitMapBeforeListener mICldOnInitMapBeforeListener;
	
	/**
	 * Replaced on the init task by whether UseMachineTime.cfg exists in the app path; the task 21
	 * time callback reads it on every call.
	 */
	public boolean isUseMachineTime = true;

	public interface ICldOnInitMapBeforeListener {
		void onInitMapBefore(HPMapAPI.HPMapSysSettings sysSettings, HPMapAPI.HPMapBeforeInit beforeInit,
				HPMapAPI.HPMapUserSettings userSettings);
	}

	private CldEngine() {
	}

	/**
	 * Not synchronized, so the first call should happen on one thread before others use the
	 * engine.
	 */
	public static CldEngine getInstance() {
		if (coreInitInst == null) {
			coreInitInst = new CldEngine();
		}
		return coreInitInst;
	}

	/**
	 * Only takes effect if called before init: initMapBefore reads the centre, view and render
	 * modes from it, and task 14 chooses resetParams over initParams when it is set.
	 */
	public void setMapOptions(CldMapOptions options) {
		this.mapOptions = options;
		// 设置mapOptions
		CldMapSetting.setMapOptions(options);
	}

	/**
	 * Only the first call while bInit is false does work; it returns 0 at once, and success or
	 * failure is only reported later through the ICldProgressListener passed as param.
	 */
	@Override
	public int init(Object param) {
		// bInit is set right after the task is queued, so a second call returns 0 even while the
		// first task is still running or after it failed.
		if (bInit == false) {
			listener = (ICldProgressListener) param;
			mNotifier = new CldEngineNotifier();
			mInitProgress = new HPOnInitProgress();
			if (listener != null) {
				listener.onStart();
			}
			
			// Runs before the task is queued, so the map updater exists before any engine callback
			// can reach it.
			CldMapUpdater.init();
			CldTask.add(new Runnable() {

				@Override
				public void run() {
					// Everything below runs inside the queued task; the listener callbacks are
					// therefore made from wherever CldTask runs it.
					HPMainEntry appEntry = new HPMainEntry();
					mSysEnv = CldNvBaseEnv.getHpSysEnv();
					// Without a system env nothing is initialised and isCoreInitOK stays false.
					if (mSysEnv == null) {
						if (listener != null) listener.onFailure(-1, "system env null!");
						return;
					}
					CldLog.i(TAG, "engin init start");
					// The NvVersion files act as markers; if neither exists, or the NaviDBuf
					// buffer is over 500 * 1024 * 1024 = 524,288,000 bytes, both buffer files are
					// deleted before appInit.
					String cdtFile = CldNvBaseEnv.getAppPath() + "/" + "NvVersion.cdt";
					String cdxFile = CldNvBaseEnv.getAppPath() + "/" + "NvVersion.cdx";
					long corebufferSize = CldFile.getSize(CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.cdt");
					if ((CldFile.isExist(cdtFile) == false && CldFile.isExist(cdxFile) == false)
							|| corebufferSize > 500 * 1024 * 1024) {
						CldFile.delete(CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.cdt");
						CldFile.delete(CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.cdx");
					}
					// First pass with type 1; its result is ignored. Task 18 writes the listener's
					// type back to the engine, which is how the two passes are told apart.
					appEntry.appInit(null, mSysEnv, 0, mInitProgress, new CoreInitListener(1));
					// Only this second pass decides success: res 0 means success, any other value
					// is passed to onFailure.
					int res = appEntry.appInit(null, mSysEnv, 0, mInitProgress, new CoreInitListener(2));
					if (listener != null) {
						// Reported after both passes whether or not they succeeded.
						listener.updateProgress(2, mTotalStep);
					}
					// Kclan protocol setup runs even when res is non-zero.
					initCoreEX();
					isCoreInitOK = (res == 0);
					CldLog.i(TAG, "engin init result:" + res);
					// 检查是否使用手机时间
					File besUseMachineTime = new File(CldNvBaseEnv.getAppPath(), "UseMachineTime.cfg");
					// Presence of the file alone decides the flag; its contents are not read.
					if (besUseMachineTime.exists()) {
						isUseMachineTime = true;
					}else{
						isUseMachineTime = false;
						
					}
					// The failure path skips the skin switch and speed-limit loading.
					if (res != 0) {
						// core init failed.
						if (listener != null) listener.onFailure(res, "engine appInit fail!");
					} else {
						// core init succeed.
						if (listener != null) listener.onSuccess();
						// Switching to the normal skin may throw MapSymbolChangeException; it is
						// only printed, and success has already been reported.
						try {
							// 设置日夜模式
							CldMapApi.switchMapSymbol(CldMapSkin.SKIN_NORMAL);
						} catch (CldMapApi.MapSymbolChangeException e) {
							e.printStackTrace();
						}
						
						// initSpeedLimit is false unless set before init; the speed-limit data is
						// read from appPath/data/speedlimit.
						if (initSpeedLimit) {
							mSysEnv.getGuidanceAPI().initSpeedLimit(
									CldNvBaseEnv.getAppPath() + "/data/speedlimit");
						}
					}
				}
			});
			// The flag is set before the queued task finishes, so isCoreInitOK, not bInit, tells
			// whether the engine is usable.
			bInit = true;
		}
		return 0;
	}

	/**
	 * Tears down voice, map thread, Kintr, route, guide and map modules, then saves the setting
	 * files before the map manager is uninitialised; does nothing when init was never called.
	 */
	@Override
	public int unInit() {
		if (bInit) {
			// Global values are destroyed first, before the modules that were set up later in
			// init.
			CldBaseGlobalvas.getInstance().destroy();
			CldVoiceApi.unInit();
			if (mSysEnv != null) {
				HPMapView mapView = mSysEnv.getMapView();
				if (mapView != null
						&& mapView.getMapWarper() != null) {
					mapView.getMapWarper().destroyThread();
				}
			}

			// HPKintrAPI is uninitialised only when the 4 bit is set.
			if ((CldEngine.getInstance().enginInitType & 4) == 4) {
				HPKintrAPI.uninit();
			}

			CldRoute.unInit();
			CldGuide.unInit();
			CldMapApi.destroy();
			CldMapController.getInstatnce().destroy();

			// 保存用户参数文件
			CldMapSetting.saveParams();
			// Both setting files are saved after the map modules are destroyed and before the map
			// manager goes away.
			CldNvSetting.saveParams();

			CnvMapMgr.getInstance().uninitMapMgr();

			// Clearing both flags lets a later init run the whole sequence again.
			this.bInit = false;
			this.isCoreInitOK = false;
		}
		return 0;
	}

	public boolean isCoreInitOK() {
		return isCoreInitOK;
	}

	/**
	 * Before init mNotifier is null, so listeners registered too early are silently dropped.
	 */
	public void registEngineListener(ICldEngineMsgListener listener) {
		if (mNotifier != null) {
			mNotifier.registListener(listener);
		}
	}

	public void removeEngineListener(ICldEngineMsgListener listener) {
		if (mNotifier != null) {
			mNotifier.removeListener(listener);
		}
	}

	/**
	 * 设置kclan统计监听
	 * 
	 * @param listener
	 */
	public static void setFlowListener(HPKintrAPI.HPKintrStatistListener listener) {
		mFlowListener = listener;
	}

	/**
	 * Static, so the listener survives engine instances; HPKintrStatistic reads it on each
	 * callback, so it may be set before or after Kintr is initialised.
	 */
	private static HPKintrAPI.HPKintrStatistListener mFlowListener;

	/**
	 * Registered on task 14; forwards each statistics callback to whatever mFlowListener holds at
	 * that moment and drops it when none is set.
	 */
	private class HPKintrStatistic implements HPKintrAPI.HPKintrStatistListener {
		@Override
		public void onStatistRecall(int param1, int param2, int param3) {
			if (mFlowListener != null) {
				mFlowListener.onStatistRecall(param1, param2, param3);
			}
		}
	}

	public static void setLastRegionName(String regionName) {
		lastRegionName = regionName;
	}

	public static String getLastRegionName() {
		return lastRegionName;
	}

	/**
	 * 城市变化检测
	 * 
	 * @param blVoiceNotify 是否由语音播报触发
	 */
	public static void notifyCityChange(boolean blVoiceNotify) {
		// A district id of 0 or below means no located district, and the method does nothing.
		int districtId = CldLocator.getNaviDistrictId();
		if (districtId > 0) {
			// Element 2 of the array returned for level 2 is used as the city name; an empty value
			// skips both the change post and the poster call.
			String cityName = (String) CldSearchUtils.getSingleDistrict(districtId, 2)[2];
			String startCityName = CldGuide.getStartCityName();
			// The first call only seeds lastRegionName with the current full name, so it cannot
			// post a change on that call because the names are equal.
			if (TextUtils.isEmpty(lastRegionName)) {
				lastRegionName = CldSearchUtils.getDistrictFullName(districtId, false);
				CldLog.i("GD", "lastRegionName:" + lastRegionName);
			}
			if (!TextUtils.isEmpty(cityName)) {
				// 无离线地图时，通知定位区域变化
				if (!blVoiceNotify && !TextUtils.isEmpty(lastRegionName) && CldPhoneNet.isNetConnected()
						&& !CldMapMgrUtil.isOfflineMapExist(CldLocator.getLocationPosition(), null)) {
					// Posted only when the call did not come from voice, a network is connected
					// and no offline map covers the position; e.g. lastRegionName "A" and new full
					// name "B" posts B and stores it, while "A" again posts nothing.
					String districtFullName = CldSearchUtils.getDistrictFullName(districtId, false);
					if (!TextUtils.isEmpty(districtFullName) && !districtFullName.equals(lastRegionName)) {
						lastRegionName = districtFullName;
						CldLocator.postLocDistrictChange(districtId, districtFullName);
					}
				}
				// The poster hears about every non-empty city name, including calls from voice id
				// 324 that skip the district post.
				CldGuidePoster.getInstance().onLocCityChange(startCityName, cityName);
			}
		}
	}

	/**
	 * 初始化kclan协议环境
	 */
	private void initCoreEX() {

		// External version flag is 0 for an OLS test build and 1 otherwise.
		int authentization = CldOlsEnv.getInstance().getApptype();
		int external = CldNaviUtil.isOlsTestVer() ? 0 : 1;
		String appversion = CldPackage.getAppVersion();
		CldKclanEnv env = CldKclanEnv.getInstanc();
		// A package key is set as the token before initProtocol, then replaced by the OLS key
		// after it, so the protocol is initialised with the first key and later calls use the
		// second.
		env.SetAuthentToken(CldPackage.getKey());
		
		CldProtocolCfg cfg = new CldProtocolCfg(authentization, external, appversion);
		cfg.BussinessID = CldOlsEnv.getInstance().getBussinessid();

		CldLog.d("kclan", "initKclan:AppType=" + cfg.AppType + ",BussinessID=" + cfg.BussinessID + ",ExternalVer="
				+ cfg.ExternalVer + ",VersionType=" + cfg.VersionType);

		env.initProtocol(cfg);
		// The log size argument is 1024 * 1024 * 4 = 4,194,304.
		env.setLogFile(CldNvBaseEnv.getAppLogFilePath() + "/kclan.txt", 1024 * 1024 * 4);
		// 设置正式key
		env.SetAuthentToken(CldOlsEnv.getInstance().getKey());
		
		// TMC and the online map check start only after the protocol and token are in place.
		CldKNvTmc.getInstance().init();

		CldMapOnlineCheck.start();
	}

	/**
	 * Called from setProjectFileName on task 17; sets the execute path, then the font path, then
	 * the file API mode.
	 */
	private void setFileAPI(HPSysEnv sysEnv) {
		HPOSEXAPI hpOSEXAPI = sysEnv.getOSEXAPI();
		hpOSEXAPI.setExecutePath(CldNvBaseEnv.getAppPath());
		// 设置字库路径，优先使用自定义字库
		String fontPath = "";
		// Font choice order: a path returned by the progress listener, then the font file bundled
		// in the app path, then a system font path on API 24 and above; on older systems with
		// neither, no font path is set.
		if (listener != null) {
			fontPath = listener.onSetFontPath();
		}
		if (!TextUtils.isEmpty(fontPath)) {
			CldLog.v("CLDLOG", "set custom font path");
			hpOSEXAPI.setFontPath(fontPath, null);
		} else if (CldFile.isExist(CldNvBaseEnv.getAppPath() + "/wqy-microhei.ttc")) {
			hpOSEXAPI.setFontPath(CldNvBaseEnv.getAppPath() + "/wqy-microhei.ttc", null);
		} else if (Build.VERSION.SDK_INT >= 24) {
			hpOSEXAPI.setFontPath("/system/fonts/NotoSansCJK-Regular.ttc", null);
		}
		// File API mode 1 is set whichever font path was chosen.
		hpOSEXAPI.setFileApi(1);
	}

	/**
	 * The same HWPicresAPI instance is given to the system env and to the drawable launcher, and
	 * setPicresParams later casts getPicresAPI back to HWPicresAPI, so this must run first.
	 */
	private void setProjectFileName(HPSysEnv sysEnv, Object param) {
		setFileAPI(sysEnv);
		if (sysEnv != null) {
			HWPicresAPI picresAPI = new HWPicresAPI();
			sysEnv.setPicresAPI(picresAPI);
			HWDrawableLauncher launcher = new HWDrawableLauncher(picresAPI);
			sysEnv.setDrawableLauncher(launcher);
		}
		// param is the engine's string result holder; it receives the layout directory under
		// appPath/lay/720x1280/.
		HPDefine.HPStringResult sr = (HPDefine.HPStringResult) param;
		if (sr != null) {
			sr.setArrayList(CldNvBaseEnv.getAppPath() + "/lay/720x1280/");
		}
	}

	/* 加载地图数据 */
	private int initMapData(HPSysEnv sysEnv) {
		//处理NaviDBuf文件
		String corebufferfile = CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.CDT";
		// If either buffer file is missing both are deleted, so the loader never sees half of the
		// pair.
		String xbufferfile = CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.CDX";
		if (CldFile.isExist(corebufferfile) == false || CldFile.isExist(xbufferfile) == false) {
			CldFile.delete(corebufferfile);
			CldFile.delete(xbufferfile);
		}

		// Returns the loader's result; the progress listener is passed through so the loader can
		// report to it.
		return CldMapLoader.loadData(sysEnv, listener);
	}

	// 设置模块文件参数
	private void setModuleParams(Object param) {

		// A null path holder leaves every path unset.
		HPInitAPI.HPFilePath filePathParam = (HPInitAPI.HPFilePath) param;
		if (filePathParam == null)
			return;

		String userParamPath;
		File dirTmp;

		// 定义需要写入用户参数的路径
		userParamPath = CldNvBaseEnv.getUserParamFilePath() + "/" + CldSetting.getLong("lastUserId", 0L);
		//创建需要写入的路径，系统默认不创建，UserParam
		try {
			// The user parameter directory is the user-param path plus the stored lastUserId (0
			// when none), e.g. ".../0"; it is created if absent and a failure is only printed.
			dirTmp = new File(userParamPath);
			if (!dirTmp.exists()) {
				dirTmp.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With currentNdzType 0 the map path is appPath/data; with the legacy value 1 it stays
		// appPath itself.
		String mapPath = CldNvBaseEnv.getAppPath();
		// 处理地图文件，对于data文件打包，地图文件放到data文件夹中
		if(currentNdzType == 0){
			mapPath = mapPath + "/data";
		}

		// Settings, location parameters and user data share the per-user directory, while TTS and
		// written map data use the app path.
		filePathParam.sMap = mapPath;
		filePathParam.sParams = userParamPath;
		filePathParam.sTTS = CldNvBaseEnv.getAppPath();
		filePathParam.sLocParams = userParamPath;
		filePathParam.sWaveTemp = getWaveTempFilePath();
		filePathParam.sWriteMapDataDir = CldNvBaseEnv.getAppPath();
		// The camera file name is set only when the 4 bit is clear.
		if(0 == (CldEngine.getInstance().enginInitType & 4)){
		    filePathParam.sCamera = "nvcamera.cld";
		}
	}

	/**
	 * The wave temp path is the app's cache directory, so it is not user-specific.
	 */
	private String getWaveTempFilePath() {
		return CldNvBaseEnv.getAppContext().getCacheDir().getAbsolutePath();
	}

	/**
	 * Package-visible options read during init: parking lot display, map background mode,
	 * speed-limit loading and the complex model switch; they must be set before init to matter.
	 */
	boolean showParkLoft = false;
	int mapBgMode = 2;
	boolean initSpeedLimit = false;
	boolean complexModel = false;

	/**
	 * Reads the map view's current system and user settings, overrides selected fields, lets
	 * mICldOnInitMapBeforeListener adjust them, then writes both back.
	 */
	private void initMapBefore(HPSysEnv sysEnv) {

		HPMapAPI.HPMapBeforeInit beforeInit = new HPMapAPI.HPMapBeforeInit();
		HPMapAPI.HPMapSysSettings msyss = new HPMapAPI.HPMapSysSettings();
		HPMapAPI.HPMapUserSettings userSettings = new HPMapAPI.HPMapUserSettings();
		
		// With no env or map view the settings objects are discarded and nothing is written.
		if (sysEnv == null)
			return;
		HPMapView mapView = sysEnv.getMapView();
		if (mapView == null)
			return;

		// Reading first keeps every field not set below at the engine's own value.
		mapView.getSysSettings(msyss, beforeInit);

		// Highway scale index set to 4 alongside the highway scale switch below.
		msyss.b5HWScaleIndex = 4;
		// 高速公路比例尺
		msyss.blHighWayScale = true;
		// 电子眼模式走全屏过街放大图
		msyss.blFullScreenJV = true;
		// 主地图重点置中
		msyss.blResetCenter = true;
		// 手动放大比例尺时是否走导航实景比例尺
		msyss.blZoomNormalJV = false;
		// 是否同步比例尺，主要用于缩小地图联动逻辑
		msyss.blSyncScale = true;
		// The default centre comes from mapOptions when given, otherwise from the stored regmsg_x
		// and regmsg_y values with fixed fallbacks.
		if (mapOptions != null) {
			msyss.getDefaultPos().x = mapOptions.mapCenter.x;
			msyss.getDefaultPos().y = mapOptions.mapCenter.y;
		} else {
			long x = CldSetting.getLong("regmsg_x", 419364588L);
			long y = CldSetting.getLong("regmsg_y", 143908600L);
			msyss.getDefaultPos().x = x;
			msyss.getDefaultPos().y = y;

		}
		msyss.uiDefaultName = "";

		// 地图设置
		mapView.getUserSettings(userSettings);
		// 智能放大缩小模式
		userSettings.eJVASMode = 1;
		// 光标模式
		userSettings.eCursorMode = 0;
		// 使用2D、3D模式
		userSettings.eViewMode = (short)(mapOptions != null ? mapOptions.mapViewMode : 0);
		// 3D建筑渲染模式
		userSettings.eRenderMode = (short)(mapOptions != null ? mapOptions.mapRenderMode : 1);
		// Day period runs from 07:00 to 19:00, stored as hour and minute fields.
		userSettings.b5StartHourOfDay = 7;
		userSettings.b6StartMinuteOfDay = 0;
		userSettings.b5EndHourOfDay = 19;
		userSettings.b6EndMinuteOfDay = 0;
		// 地图显示
		userSettings.blDisplayJV = true;
		userSettings.b5ScaleIndex = 2;
		userSettings.b5ScaleIndexOf3D = 2;

		// 北向上（north up）
		userSettings.b9Direction = 0;
		// 动态道路名
		userSettings.blDynamicRoadName = true;
		// 路径显示设置
		userSettings.eDisplayRouteMode = 1;

		// The current centre starts equal to the default position chosen above.
		userSettings.getWpCurrentCenter().x = msyss.getDefaultPos().x;
		userSettings.getWpCurrentCenter().y = msyss.getDefaultPos().y;
		
		// 系统设置
		HPWindowManager windowManager = new HPWindowManager(CldNvBaseEnv.getAppContext());
		// Metrics are read from the default display; they drive DPI and scaling below.
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// DPI最大取320
		float fontDPI = DisplayMetrics.DENSITY_XHIGH;
		// Example: 480 dpi keeps fontDPI at 320 and gives scaling 480 / 320 = 1.5; 240 dpi gives
		// fontDPI 240 and scaling 1.0.
		if (dm.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
			fontDPI = dm.densityDpi;
		}
		float scaling = dm.densityDpi / fontDPI;
		
		// Both horizontal and vertical DPI use the capped value, while beforeInit.fontDPI below is
		// fixed at 320 whatever the device.
		beforeInit.uiVDPI = beforeInit.uiHDPI = (int)fontDPI;
		beforeInit.fScaling = scaling;
		beforeInit.lJuncViewScale = 4000;

		beforeInit.lpNotDisMapLabelPoi = null;
		beforeInit.iMaxOfNotDisMapLabelPoi = 0;
		beforeInit.sugArrowSpaceDis = 50;
		beforeInit.slaveSugArrowSpaceDis = 50;
		beforeInit.ucNormalTextSizeOffsetIn3D = 0;
		beforeInit.ucFarTextSizeOffsetIn3D = 4;
		beforeInit.b2DisplayPOIPicSize = 2;
		beforeInit.eDisplayMetroPolygon = 2;
		beforeInit.blUnselectedRouteTmc = true;
		beforeInit.eMapBGMode = mapBgMode;
		beforeInit.eLabelingType = 2;
		
		//是否使用卡车绘制
		beforeInit.notUseTruckRender = true;
		beforeInit.fontDPI = 320;
		beforeInit.parkingLot = showParkLoft;
		beforeInit.keepValidPosForSugRoute = true;
		
		beforeInit.scopeScale = 250;
		//设置简易模型或复杂模型
		beforeInit.complexModel = complexModel;
		
		// Last so the caller's changes override every default set above.
		if (mICldOnInitMapBeforeListener != null) {
			mICldOnInitMapBeforeListener.onInitMapBefore(msyss, beforeInit, userSettings);
		}
		
		
		// System settings are written before user settings, matching the order they were read.
		mapView.setSysSettings(msyss, beforeInit);
		mapView.setUserSettings(userSettings);
	}

	// 设置语音系统参数
	protected void setVoiceSysSettings(HPSysEnv sysEnv) {
		// Read-modify-write of the voice system settings; called on task 12 and again on task 14.
		HPVoiceAPI.HPVoiceSysSettings voiceSys = new HPVoiceAPI.HPVoiceSysSettings();
		HPVoiceAPI voiceAPI = sysEnv.getVoiceAPI();
		voiceAPI.getSysSettings(voiceSys);
		// 设置tts缓冲区大小
		voiceSys.lTTSBufferBytes = 2800 * 1024;
		// 设置tts播报速度
		voiceSys.iTTSSpeed = 3276;
		// The TTS buffer above is 2800 * 1024 = 2,867,200 bytes.
		voiceAPI.setSysSettings(voiceSys);
		// 设置读数字模式
		voiceAPI.setDigitReadType(0);
	}

	/**
	 * Read-modify-write of the POI search settings; nothing happens if the env has no POI search
	 * API.
	 */
	private void setOnLineSearch(HPSysEnv sysEnv, boolean isCheck) {

		HPPOISearchAPI poiApi = sysEnv.getPOISearchAPI();
		if (poiApi != null) {
			HPPOISearchAPI.HPPSSysSettings sysSettings = new HPPOISearchAPI.HPPSSysSettings();
			poiApi.getSysSettings(sysSettings);
			// eOnline is 1 when isCheck is true, else 0; task 12 always passes true.
			sysSettings.eOnline = (short)(isCheck ? 1 : 0);
			poiApi.setSysSettings(sysSettings);
		}

	}

	/**
	 * 加载公共数据包
	 * */
	private int initResource(HPSysEnv sysEnv) {
		// Adds commdata.ndz from the app path as a pack and returns addPack's result, which task 4
		// does not check.
		String str = CldNvBaseEnv.getAppPath() + "/" + "commdata.ndz";
		return sysEnv.getOSEXAPI().addPack(str);
	}

	@SuppressLint("NewApi")
	private void setInitParams(HPSysEnv sysEnv, Object param) {
		// A null param leaves the engine's init parameters untouched and skips the map buffer
		// setup.
		HPInitAPI.HPInitParams iniParams = (HPInitAPI.HPInitParams) param;
		if (iniParams == null)
			return;

		//查找手机分辨率
		HPWindowManager wm = new HPWindowManager(CldNvBaseEnv.getAppContext());
		//获取默认的显示屏幕
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Real metrics include system bars, so iFBHeight can exceed iScreenHeight; width comes
		// from the normal metrics in both cases.
		DisplayMetrics di = new DisplayMetrics();
		display.getRealMetrics(di);

		iniParams.iScreenWidth = (short)dm.widthPixels;
		iniParams.iScreenHeight = (short)dm.heightPixels;
		//地图显示尺寸。
		iniParams.iFBWidth = (short)dm.widthPixels;
		iniParams.iFBHeight = (short)di.heightPixels;

		iniParams.iMaxOfTmcSubscribes = 20; // 路况订阅最大个数
		display.getMetrics(dm);

		//在线增量电子眼、安全信息等开关
		if ((CldEngine.getInstance().enginInitType & 4) == 4 && 0L == (CldBaseGlobalvas.mFuncSwitch & 1L)) {
			// This branch runs when the 4 bit is set and bit 1 of mFuncSwitch is clear; all four
			// online features are switched off together, otherwise all are on.
			iniParams.blIncrementalCamera = false;
			iniParams.blIncrementalSafety = false;
			iniParams.blOnlineTunnelInertial  = false;
			iniParams.blOnlineLockRoad = false; 
		}else{
			iniParams.blIncrementalCamera = true;
			iniParams.blIncrementalSafety = true;
			iniParams.blOnlineTunnelInertial  = true;
			iniParams.blOnlineLockRoad = true;

		}
		
		// 创建增量电子眼目录
		File dir = new File(CldNvBaseEnv.getAppPath(), "NaviCmaFile");
		// The camera directory is made only when incremental cameras are on; mkdir creates one
		// level, so the app path must already exist.
		if (iniParams.blIncrementalCamera){
			if (dir.exists() == false || dir.isDirectory() == false) {
				dir.mkdir();
			} 
		}


		// Pool is 18 MiB (18,874,368 bytes), or 22 MiB (23,068,672) above 400 dpi.
		int lMapPoolSize = 18 * 1024 * 1024;
		if(dm.densityDpi > 400){
			lMapPoolSize = 22 * 1024 * 1024;
		}
		
		// On tablets the pool is raised to height * width * 12 bytes if larger; e.g. 1920x1200
		// gives 27,648,000, which beats 22 MiB.
		if(CldPhoneManager.isTabletDevice(CldNvBaseEnv.getAppContext())){
			int tabletPoolSize = dm.heightPixels * dm.widthPixels * 2 * 6;
			lMapPoolSize = lMapPoolSize < tabletPoolSize ? tabletPoolSize : lMapPoolSize;
		}
		
		iniParams.lMapPoolSize = lMapPoolSize;
		iniParams.iScreenColorDepth = 32;
		iniParams.b6FBColorDepth = 32;
		iniParams.blSingleThread = true;

		// Engine message ids start at MSG_ID_BASE.
		iniParams.ulMinOfMsg = MSG_ID_BASE;

		iniParams.blOnline = true;
		// Drawing mode is set on the env itself, not in the init parameters.
		sysEnv.setDrawingMode(1);
		// 获取地址薄的最大记录数量
		iniParams.iMaxOfAddressBookItems = 500;
		// 获取地址薄的最大组数量
		iniParams.iMaxOfAddressBookGroups = 22;
		// 每个地址组下面最多多少条收藏
		iniParams.iMaxGroupOfItem = 200;
		// 获取最大的共享数量
		iniParams.iMaxOfShareMapItems = 50;
		// 设置可存储个私有兴趣点的最大数量
		iniParams.iMaxOfCharactPoiItems = 1000;

		iniParams.iMaxOfColeShareMapItems = 50;
		// 设置可存储个群组兴趣点的最大数量
		iniParams.iMaxOfColeCharactPoiItems = 1000;

		iniParams.drawTMSThreads = 4;

		iniParams.iMaxOfHistoryTrackItems = 15;
		
		iniParams.iMaxOfOffenUsedItems = 0X08;
		
		iniParams.blIgnore3DCityImageFile = true;
		
		iniParams.iMaxOfHistoryPositionItems = 100;
		
		iniParams.iMaxOfCustomCameraItems = 500;
		
		// 支持多路线方案
		iniParams.blMultiRoute = true;
		// 开启动态申请内存
		iniParams.blMRDynamicMem = true;
		
		// 单条路径规避自定义路段最多个数
		iniParams.iMaxOfRpAvoided = 2;
		// 单条路径拥堵路段最多个数
		iniParams.iMaxOfRpJamLinks = 64;
		// 单条路径已途经最多个数
		iniParams.iMaxOfRpPassed = 256;
		// 有红绿灯的最大道路数量
		iniParams.iMaxOfRpRS = 0x64;
		// 设置每页显示红绿灯的数量
		iniParams.iNumOfRpRSPerPage = 6;
		// 使能路由模块使用颜色深度动态控制
		iniParams.blSupportedDepth = true;
		// 设置详细路径缓存大小
		iniParams.lSizeOfDetailRouteBuff = 0X400000;
		//TMC使能
		iniParams.blTMC = true;
		//K路况使能
		iniParams.blKTmc = true;
		//k线云路况使能
		iniParams.blKCloud = true;
		//避开拥堵使能
		iniParams.blAvoidCongestion = true;

		
		// 初始化地图缓冲区
		sysEnv.initMapBuffer(iniParams.iScreenWidth, iniParams.iScreenHeight, iniParams.iScreenColorDepth);
		
		//用户设置设备id
		iniParams.sDeviceID = CldCommonSetting.getInstatnce().getDeviceID();
		iniParams.sLicense = CldCommonSetting.getInstatnce().getLicense();
		// 设置是否进行离线地图数据更新
		if ((CldEngine.getInstance().enginInitType & 4) == 4) {
			// With the 4 bit set, offline symbol updates are switched off.
			CldMapOnlineCheck.enableSymbolUpdate(false);
		}
		
		iniParams.blKCloud = true;

		CldBaseGlobalvas globalvas = CldBaseGlobalvas.getInstance();

		// Shared screen rectangle used by other modules; left and top are fixed at 0.
		globalvas.screenRect.left = 0;
		globalvas.screenRect.top = 0;
		// Width and height are rounded down to even, then 1 is taken off for an inclusive edge;
		// e.g. 1081 or 1080 pixels both give 1079.
		globalvas.screenRect.right = ((dm.widthPixels >> 1) << 1) - 1;
		globalvas.screenRect.bottom = ((dm.heightPixels >> 1) << 1) - 1;
		// 检查是否有3D地图，有则需要初始化vds
		String mapFile = CldNvBaseEnv.getAppPath() + "/3d_a1.ndz";
		// The 3D pack must exist and contain a root-level navimapa.cld entry for cNaviMapNumber to
		// be set.
		if (hasNaviMapaFile(mapFile) && iniParams != null) {
			// bit6 包含vds
			iniParams.cNaviMapNumber = 0x41;
		}

		iniParams.blNewVerRouteService = true;
		// 设置离线采用大于等于 -升级需求
		iniParams.blHadVersion = false;
		// 副屏幕绘制模式。
		iniParams.eSlaveMapFBType = 1;
		
		// Restriction flags are set when the project type is not 1 or the 4 bit is set; otherwise
		// the engine's values stay.
		if ((CldNvBaseEnv.getProjectType() != 1) || (CldEngine.getInstance().enginInitType & 4) == 4){
			iniParams.blRestrict = true;
			iniParams.blNewRestrict = true;
		}
		// Conflict handling follows the 4 bit exactly.
		if ((CldEngine.getInstance().enginInitType & 4) == 4) {
			iniParams.blConflict = true;
		}else{
			iniParams.blConflict = false;
		}
		
	}

	/**
	 * 设置图形接口监听
	 * 
	 * @param sysEnv
	 */
	protected void setGrListener(HPSysEnv sysEnv) {
		// Copy-to-screen is a no-op, while the JPEG and RGB565 scalers keep the env so they can
		// reach its OSEX API.
		HPGraphicAPI.HPGraphicListener listener = new HPGraphicAPI.HPGraphicListener();
		// 注册copy图形监听
		listener.setOnCopyScreenToTargetListener(new HMIGRCopyScreenToTargetListener());
		// 注册jpeg缩放监听
		listener.setOnScaleJpegToRgb565Listener(new HMIScaleJpegToRgb565Interface(sysEnv));
		// 注册rgb565缩放监听
		listener.setOnScaleRgb565Listener(new HMIScaleRgb565Interface(sysEnv));
		// The listener is installed on the graphic API after all three callbacks are attached.
		HPGraphicAPI api = sysEnv.getGraphicAPI();
		api.setGraphicListener(listener);
	}

	/**
	 * Each drawing callback reads CldMapController's mapUpdateListener at call time, so it can be
	 * replaced after init; with none set they return false and notifications are dropped.
	 */
	protected void setMapListener(HPSysEnv sysEnv) {

		HPGlobalVars globalVars = sysEnv.getGlobalVars();

		HPMapListener mapListener = new HPMapListener();

		// 注册地图更新前监听
		mapListener.setOnBeforeUpdate(new MapUpdateBeforeListener());

		// 注册地图更新后监听
		mapListener.setOnMasterAfterUpdate(new MapUpdateAfterListener());

		// 注册副屏更新后监听
		mapListener.setOnSlaveAfterUpdate(new HMIOnSlaveAfterUpdateInterface(sysEnv));
		
		// 地图更新消息通知接口
		mapListener.setOnNotify(new HPMapListener.HPOnNotifyInterface() {
			@Override
			public int OnNotify(int param1, Object param2) {
				// Always returns 0, whether or not a listener received the notification.
				IMapUpdateListener listener = CldMapController.getInstatnce().mapUpdateListener;
                if (listener != null) {
                	listener.OnNotify(param1, param2);
                }
				return 0;
			}
		});
		
		// 沿路径PIN信息接口
		mapListener.setDrawAlongRoutePinEx(new HPMapListener.HPOnDrawAlongRoutePinExInterface() {
			@Override
			public boolean OnDrawAlongRoutePinEx(Object param0, Object param1, Object param2, short param3) {
				// Returns true once the pin call is delegated and false when no listener exists;
				// param2 is cast to HPPoint.
				IMapUpdateListener listener = CldMapController.getInstatnce().mapUpdateListener;
                if (listener != null) {
                	listener.onDrawAlongRoutePinEx(param0, param1, (HPDefine.HPPoint)param2, param3);
                	return true;
                }
				
				return false;
			}
		});
		
		// 地图绘制摄像头接口
		mapListener.setDrawCamera(new HPMapListener.HPOnDrawCameraInterface() {
			
			@Override
			public boolean OnDrawCamera(Object param0, Object param1, Object param2, byte param3, byte param4,
					short param5) {
				IMapUpdateListener listener = CldMapController.getInstatnce().mapUpdateListener;
                if (listener != null) {
                	listener.onDrawCamera((HPCommonAPI.HPCamera)param0, (HPDefine.HPPoint)param1,
                			(HPDefine.HPPoint)param2, param3, param4, param5);
                	return true;
                }
				return false;
			}
		});
		
		// 地图绘制安全信息
		mapListener.setDrawSafety(new HPMapListener.HPOnDrawSafetyInterface() {
			@Override
			public boolean OnDrawSafety(Object param0, Object param1, byte param2, short param3) {
				IMapUpdateListener listener = CldMapController.getInstatnce().mapUpdateListener;
                if (listener != null) {
                	listener.onDrawSafety((HPCommonAPI.HPSafety)param0, (HPDefine.HPPoint)param1, param2, param3);
                	return true;
                }
				return false;
			}
		});
		
		// 地图天空绘制接口 
		mapListener.setOnDrawSky(new HPMapListener.HPOnDrawBirdViewSkyInterface() {
			@Override
			public boolean OnDrawBirdViewSky(Object param1, Object param2, Object param3, int param4) {
				// Unlike the other drawing callbacks, sky drawing returns the listener's own
				// result.
				IMapUpdateListener listener = CldMapController.getInstatnce().mapUpdateListener;
                if (listener != null) {
                	return listener.onDrawSky((HPDefine.HPIRect)param1, (HPMapAPI.HPMapScreenSettings)param2,
                			(HPDefine.HPPoint)param3, param4);
                }
				return false;
			}
		});
		
		// Both listeners go on the global vars rather than on a single map view.
		globalVars.setMapListener(mapListener);

		// Map view updates go to a separate MapUpdateListener, apart from the callbacks above.
		globalVars.setMapViewUpdateListener(new MapUpdateListener());

	}

	/**
	 * Wires playback, voice id rewriting, text replacement and start/stop notifications into one
	 * HPVoiceListener.
	 */
	protected void setVoiceListener(HPSysEnv sysEnv) {

		HPVoiceAPI voiceAPI = sysEnv.getVoiceAPI();

		HPVoiceAPI.HPVoiceListener voiceListener = new HPVoiceAPI.HPVoiceListener();

		// 注册声音播放
		voiceListener.setOnPlaySoundListener(new CldVoiceApi.HMIVoicePlaySoundListener());

		// VoiceIdListener turns the ids about to be spoken into text for the guide poster and
		// listeners.
		voiceListener.setOnModifyVoiceIDsListener(new VoiceIdListener());

		voiceListener.setOnReplaceTextListener(new HPVoiceAPI.HPReplaceTextInterface() {
			@Override
			public int OnReplaceText(int lVoiceID, String in_puiText, Object out_puiText, Object param3) {
				// Ids 162 and 163 trigger the overspeed notice; id 324 runs the city check with
				// blVoiceNotify true, which skips posting a district change.
				if (lVoiceID == 162 || 163 == lVoiceID) {
					CldGuidePoster.getInstance().onOverSpeed();
				}else if(324 == lVoiceID){
					//城市变化检测
					notifyCityChange(true);
				}
				// Returns 0 when no voice listener is set; otherwise the listener's return value
				// is passed back to the engine.
				int ret = 0;
				CldVoiceApi.IVoiceListener voiceNotify = CldVoiceApi.voiceListener;
				if (voiceNotify != null) {
					HPDefine.HPString hpOut_puiText = (HPDefine.HPString) out_puiText;
					CldLog.i("Voice","lVoiceID:" + lVoiceID + "in_puiText:" + in_puiText + "out_puiText:" + hpOut_puiText.getData());
					ret = voiceNotify.onTextReplace(lVoiceID, in_puiText, hpOut_puiText);
				}
				return ret;
			}
		});

		// 声音播放前
		voiceListener.setOnStartListener(new HPVoiceAPI.HPVoiceStartInterface() {
			@Override
			public void OnStart() {
				CldVoiceApi.IVoiceListener voiceNotify = CldVoiceApi.voiceListener;
				if (voiceNotify != null) {
					voiceNotify.onStart();
				}
				// The playing flag is set after the listener's onStart, so code reading it inside
				// onStart still sees the old value.
				CldVoiceApi.isPlayingVoice = true;
			}
		});

		// 声音播放后
		voiceListener.setOnStopListener(new HPVoiceAPI.HPVoiceStopInterface() {
			@Override
			public void OnStop() {
				CldVoiceApi.IVoiceListener voiceNotify = CldVoiceApi.voiceListener;
				if (voiceNotify != null) {
					voiceNotify.OnStop();
				}
				// Cleared after OnStop is delivered, mirroring OnStart.
				CldVoiceApi.isPlayingVoice = false;
			}
		});

		// Installed last, once all five callbacks are attached.
		voiceAPI.setVoiceListener(voiceListener);

	}

	/**
	 * Works only in e-dog mode or while navigating or emulating a planned route; elsewhere it
	 * returns 0 and leaves the ids untouched.
	 */
	private class VoiceIdListener implements HPVoiceAPI.HPModifyVoiceIDsInterface {
		@Override
		public int OnModifyVoiceIDs(Object[] arVoiceIDs, Object lpnNumber, int nVolume, int lVoiceIDs) {

			if (!CldGuide.isInEDogMode() && !(CldRoute.isPlannedRoute() && (CldGuide.isInNaviStatus() || CldGuide.isInNaviEmuStatus()))) {
				return 0;
			}

			// An empty id array returns before the count holder is touched.
			if (arVoiceIDs.length <= 0) {
				return 0;
			}
			HPVoiceAPI.HPVoiceId[] arVoiceID = (HPVoiceAPI.HPVoiceId[]) arVoiceIDs;

			// The loop count comes from lpnNumber, not the array length; a null holder gives 0 and
			// the method returns at the empty-text check.
			short nNumber = 0;
			HPDefine.HPLong pnLong = null;
			if (lpnNumber != null) {
				pnLong = (HPDefine.HPLong) lpnNumber;
				nNumber = (short) pnLong.getData();
			}
			String curTTSName = "";
			HPVoiceAPI.HPVoiceId id = null;

			// Example: a text entry "A", wave id 3 and wave id 20 give "A" plus the text of wave
			// 20; wave 3 is skipped as 0 to 8.
			for (int i = 0; i < nNumber; i++) {
				id = arVoiceID[i];
				if (id == null) {
					continue;
				}
				if (id.blUText) {
					String text = id.getText();
					if (!CldNaviTextUtils.isEmpty(text)) {
						curTTSName += text;
					}
				} else {
					// 0~8 的语音ID不转换为文本
					if (id.lID >= 0 && id.lID <= 8) {
						continue;
					}

					// Wave ids outside 0 to 8 are converted through the engine's voice API.
					String waveText = CldNvBaseEnv.getHpSysEnv().getVoiceAPI().waveIdToUText(id.lID);
					if (!CldNaviTextUtils.isEmpty(waveText)) {
						curTTSName += waveText;
					}
				}

			}

			// The count holder is set to 0 after reading, even when no text was built.
			if (pnLong != null) {
				pnLong.setData(0);
			}

			// With nothing to say no listener is called.
			if (TextUtils.isEmpty(curTTSName)) {
				return 0;
			}

			String formatStr = curTTSName;
			// Each "[W]" marker becomes an ideographic full stop plus a space; e.g. "A[W]B"
			// becomes "A。 B".
			formatStr = formatStr.replaceAll("\\[W\\]", "\u3002 ");

			// 通知播报文本
			CldGuidePoster.getInstance().onGuideVoicePlay(formatStr, lVoiceIDs);

			// 处理导航播报词语-开发者模式
			if (CldNavi.getInstance().getNaviListener() != null) {
				// The navi listener, if present, gets the same formatted text as the poster and
				// voice listener.
				CldNavi.getInstance().getNaviListener().onGetNavigationText(formatStr);
			}

			CldVoiceApi.IVoiceListener voiceNotify = CldVoiceApi.voiceListener;
			if (voiceNotify != null) {
				voiceNotify.OnModifyVoiceIDs(formatStr);
			}

			return 0;
		}
	}

	/**
	 * 设置引擎消息、图形、地图及语音回调接口。
	 */
	private void setHCAPI(HPSysEnv sysEnv) {
		// Sets the magic code and message API first; HMIOSEXMessage serves as both message targets
		// so engine messages reach mNotifier.
		HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
		osexApi.setMagicCode(CldCommonSetting.getInstatnce().getMagicCode());
		HMIOSEXMessage msgHM = new HMIOSEXMessage();
		osexApi.setMsgApi(msgHM, msgHM);
		// 设置freetype库，频道映射，必须与应用层HP_OS_FT_MAP_NUMBER定义一致
		int FTMap[] = new int[8];
		// Eight font sizes, from 9 to 30, in ascending order.
		FTMap[0] = 9;
		FTMap[1] = 10;
		FTMap[2] = 12;
		FTMap[3] = 15;
		FTMap[4] = 18;
		FTMap[5] = 22;
		FTMap[6] = 24;
		FTMap[7] = 30;
		osexApi.setFreetypeMapTable(FTMap);
		// 设置图形接口
		setGrListener(sysEnv);
		// Graphic, map and voice listeners are installed in that order on task 5.
		setMapListener(sysEnv);
		setVoiceListener(sysEnv);
	}

	/**
	 * 检测license是否能使用。
	 * */
	private void checkLicense(HPSysEnv sysEnv) {
		// Checks the license from common settings and only logs the outcome; a failed check does
		// not stop init.
		HPCommonAPI commonAPI = sysEnv.getCommonAPI();

		//为检测独立license 而给入的lic。
		String lic = CldCommonSetting.getInstatnce().getLicense();
		boolean isAlly = commonAPI.checkLicense(lic);

		if (isAlly)
			CldLog.i(TAG, "check license succeed!");
		else
			CldLog.e(TAG, "check license failed!");
	}

	void initMapAfter(HPSysEnv sysEnv) {
		// Reads the display control, adjusts it and writes it back; a null env returns before
		// anything is read.
		HPMapAPI.HPMapDisCtrl discCrl = new HPMapAPI.HPMapDisCtrl();
		if (sysEnv == null ) return;
		HPMapView mapView = sysEnv.getMapView();
		mapView.getDisCtrl(discCrl);
		
		// Bird view shares the main scale table rather than a copy.
		discCrl.lpMapScaleTableBirdview = discCrl.lpMapScaleTable;
		// This count is replaced below by ucNumOfSacleTable, so the final bird view count equals
		// the main table's.
		discCrl.ucNumOfSacleTableBirdView = 5;
		
		//盖板不渲染A匝道开关（true 不渲染）
		discCrl.blDisableARoad = true;
		//3D控制开关, 盖板项目使用2D渲染（true 使用2D渲染），默认3D渲染
		discCrl.blUse2DRender = true;
		discCrl.blNewLookDownAngle = true;
		
		HPDefine.HPWPoint center = new HPDefine.HPWPoint();
		mapView.getCenter(0, center);
		// If either centre coordinate is 0 or below, a fixed fallback centre is set for view 0.
		if (center.x <= 0 || center.y <= 0) {
			center.x = 410817200L;
			center.y = 81362500L;
			mapView.setCenter(0, center);
		}
		// 设置3D景深,前五级
		float f[] = {6f, 4f, 3f, 2f, 2f};
		// Five heights for the first five levels.
		discCrl.pfZLevelHeight = f;
		// 设置3D道路名最大长度
		discCrl.ucMaxRoadNameLenIn3D = 10;

		// 设置阴影透明度
		discCrl.ucShadowAlpha = 128;
		
		// Index 10 requires at least eleven entries in the scale table.
		discCrl.lTilePngMinScaleValue = discCrl.lpMapScaleTable[10];
		// 11 is 1 + 2 + 8.
		discCrl.eIconScalesSwitch = 11;//1|2|8
		discCrl.fIconWidthScales = 1f;
		discCrl.fIconHeightScales = 1f;

		discCrl.eDisplayMetroMode = 1;
		// 3D显示层厚
		discCrl.floorHeightCM = 100;
		discCrl.lBuildingMaxScaleValue = 4777;
		discCrl.blDepthBuffer = true;
		
	    // Overwrites the earlier value of 5.
	    discCrl.ucNumOfSacleTableBirdView = discCrl.ucNumOfSacleTable;
		// 设置所有显示
		mapView.setDisCtrl(discCrl);
		
		//获取离线地图版本信息。
		HPOSALDefine.HPManifestInfo manifestInfo = new HPOSALDefine.HPManifestInfo();
		// Same manifest read, update and save as initMapVersion, run again on task 14.
		CldNvBaseEnv.getHpSysEnv().getOSEXAPI().getManifestGetInfo(manifestInfo);
		// 更新离线地图版本信息
		CldMapLoader.updateMapInfo(manifestInfo);
		CldMapLoader.saveMapVer2File(manifestInfo.strMapVersion2);
	}

	/**
	 * 初始化地址簿
	 * */
	public void InitAddressBook(HPSysEnv sysEnv) {
		// With fewer than two groups all groups are deleted and the two default groups are added
		// and saved; with two or more nothing changes.
		HPAddressBookAPI AddressBook = sysEnv.getAddrBookAPI();
		//分组不足两个时，清除现有分组并重建默认分组
		if (AddressBook.getGroupCount() < 2) {
			// -1 is passed as the group index to delete.
			AddressBook.deleteGroup(-1);
			AddressBook.addGroup("吃喝玩乐", null);
			AddressBook.addGroup("加油停车", null);
			AddressBook.save();

		}
	}

	/**
	 * 设置符号资源
	 * */
	private void setSymbolParams(HPSysEnv sysEnv) {
		// The symbol library is loaded from the app path; needs the HWPicresAPI installed by
		// setProjectFileName.
		String ResourcePath = CldNvBaseEnv.getAppPath();
		HWPicresAPI picresAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		String dllPath = ResourcePath + "/" + "carelandpicsymbol.dll";

		if (picresAPI != null) {
			// 0 from initSymbol is logged as success; if picres is null nothing is logged.
			if (picresAPI.initSymbol(dllPath) == 0) {
				CldLog.i("init resource succeed!");
			} else {
				CldLog.e("init resource failed!");
			}
		}
	}

	/**
	 * 设置导航播报
	 * */
	private void setGdControlParam(HPSysEnv sysEnv) {
		// Uses mSysEnv, not the sysEnv argument.
		HPGuidanceAPI guidanceAPI = mSysEnv.getGuidanceAPI();
		// 设置导航数据输出方式
		guidanceAPI.hwOutputDest((short) 1);
		// One holder is reused, so each setParams call receives the value it holds at that moment:
		// 1 for params 3, 7 and 5, then 0 for param 4.
		HPDefine.HPLongResult longPar = new HPDefine.HPLongResult();
		longPar.setData(1);
		guidanceAPI.setParams(3, longPar);
		guidanceAPI.setParams(7, longPar);
		guidanceAPI.setParams(5, longPar);
		longPar.setData(0);
		guidanceAPI.setParams(4, longPar);
		new HPDefine.HPLongResult();
	}

	/**
	 * 设置矢量图
	 * */
	private void setJVStatus(HPSysEnv sysEnv, boolean isOnline) {
		// Sets normal and special junction pictures on and ZV off; nothing happens without a
		// guidance API.
		HPGuidanceAPI guidanceAPI = mSysEnv.getGuidanceAPI();
		if (guidanceAPI != null) {
			HPGuidanceAPI.HPGDJVStatus gdJVStatus = new HPGuidanceAPI.HPGDJVStatus();
			gdJVStatus.blNormalPic = true;
			gdJVStatus.blSpecPic = true;
			gdJVStatus.blZV = false;
			guidanceAPI.setJVStatus(gdJVStatus);
		}
	}

	/**
	 * Adds resdata.ndz as a pack when present and returns addPack's result.
	 */
	protected int initResData() {
		//设置资源包路径，此处代码路径为resdata.ndz路径。
		String resDataFilePath = CldNvBaseEnv.getAppPath() + "/resdata.ndz";
		HPOSEXAPI hpOSEXAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
		File resDataFile = new File(resDataFilePath);
		if (resDataFile.exists()) {
			return hpOSEXAPI.addPack(resDataFilePath);
		}
		// A missing file counts as success.
		return 0;
	}

	/**
	 * Sends the no-display layer and route width, then the overpass junction view settings, then
	 * landmark alpha; runs on task 13.
	 */
	public void init3DControlParam() {
		//3D控制接口
		HPGLAPI glAPI = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		HPGLAPI.HPGLControlParams contorlPramas = new HPGLAPI.HPGLControlParams();
		int mapView = CldMapApi.getMapAngleView();
		// Only angle views 0 and 1 hide layer 11; other views send an empty layer list.
		boolean bFlag = mapView == 0 || mapView == 1 ? true : false;
		if (bFlag) {
			// 设置不显示的图层
			HPOSALDefine.CNV_GL_NODISLAYERID layer = contorlPramas.getNoDisLayer();
			int[] layerside = layer.getLayerId();
			layerside[0] = 11;
			layer.numOfLayerId = 1;
		}

		// Route width rate 2 is sent together with the layer list in one setContrlParam call.
		contorlPramas.setSugWidthRate(2f);
		int iRet = glAPI.setContrlParam(contorlPramas, 524337);
		CldLog.i(TAG, "init3DControlParam：" + iRet);
		// Read-modify-write: look-down angles {30, 65, 30} and the offline map version are set on
		// the engine's current values.
		HPGLAPI.HPGlSugRouteOverPassJVParams glSugRouteOverPassJVParams = new HPGLAPI.HPGlSugRouteOverPassJVParams();
		glAPI.getSugRouteOverpassJVParams(glSugRouteOverPassJVParams);
		// 设置俯视角度
		glSugRouteOverPassJVParams.setLookDownAngle(new short[]{30,65,30});
		// 离线地图版本设置
		glSugRouteOverPassJVParams.sDataVersion = CldMapLoader.getOfflineMapver();
		glAPI.setSugRouteOverpassJVParams(glSugRouteOverPassJVParams);
		
		HPGLAPI.HPGLControlParams ConPara = new HPGLAPI.HPGLControlParams();
		
		//设置地标透明度。
		ConPara.setLandmarkAlpha((byte) 0xff);
		// A fresh params object carries only landmark alpha 0xff (255), sent with a separate mask.
		glAPI.setContrlParam(ConPara, 33554432L);
	}

	/**
	 * The landscape and portrait resource files are both loaded, plus the common file, then both
	 * private sets are mapped to the common index.
	 */
	private void setPicresParams(HPSysEnv sysEnv, int nType) {
		// 初始化界面图片资源
		HWPicresAPI.HWResourceMapping rm[];
		//查找手机分辨率
		HPWindowManager wm = new HPWindowManager(CldNvBaseEnv.getAppContext());
		//获取默认的显示屏幕
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		String strNIPAddr = CldNvBaseEnv.getAppPath();
		String strCACAddr = CldNvBaseEnv.getAppPath();
		String nRtStatus = strNIPAddr + "/CarelandNaviMain.dll";
		String nRtStatusH = strNIPAddr + "/CarelandNaviMain_h.dll";
		String strSADDRESS = strCACAddr + "/common_2x.dll";
		int result = 0;
		// initResource always gets the shorter side first; e.g. a 2340x1080 landscape screen gives
		// (1080, 2340) with the _h file, a 1080x2340 portrait one gives (1080, 2340) with the main
		// file.
		if (dm.widthPixels > dm.heightPixels) {
		    //横屏的图片资源
			//打开初始化 view 资源文件
			result = ((HWPicresAPI) sysEnv.getPicresAPI()).initResource(dm.heightPixels, dm.widthPixels, nRtStatusH, 1);
			//添加noview_h
			((HWPicresAPI) sysEnv.getPicresAPI()).addResourceFile(nRtStatus);
		} else {
			//打开初始化 view 资源文件
			result = ((HWPicresAPI) sysEnv.getPicresAPI()).initResource(dm.widthPixels, dm.heightPixels, nRtStatus, 1);
			//添加noview
			((HWPicresAPI) sysEnv.getPicresAPI()).addResourceFile(nRtStatusH);
		}

		//添加common_2x相关资源。
		((HWPicresAPI) sysEnv.getPicresAPI()).addResourceFile(strSADDRESS);

		// 设置资源映射
		rm = new HWPicresAPI.HWResourceMapping[2];
		// Private indexes 0 and 1 both map to common index 2.
		rm[0] = new HWPicresAPI.HWResourceMapping();
		rm[0].iPrivateIndex = 0;
		rm[0].iCommonIndex = 2;
		rm[1] = new HWPicresAPI.HWResourceMapping();
		rm[1].iPrivateIndex = 1;
		rm[1].iCommonIndex = 2;
		((HWPicresAPI) sysEnv.getPicresAPI()).setResourceMappings(rm, rm.length);

		// Only the initResource result is logged; addResourceFile results are not checked.
		if (result == 0) {
			CldLog.i(TAG, "init resource succeed!");
		} else
			CldLog.e(TAG, "init resource failed!");

	}

	/**
	 * 是否存在vds底图渲染文件
	 * 
	 * @param zipPath
	 * @return
	 */
	private boolean hasNaviMapaFile(String zipPath) {
		// A missing pack returns false without opening anything.
		if (CldFile.isExist(zipPath) == false) {
			return false;
		}

		boolean ret = false;
		String file = "navimapa.cld";

		ZipFile zf = null;
		try {
			zf = new ZipFile(zipPath);
			for (Enumeration<? extends ZipEntry> enu = zf.entries(); enu.hasMoreElements();) {
				ZipEntry entry = enu.nextElement();
				String name = entry.getName();
				// Entry names with "../" are skipped.
				if (name.contains("../")) {
					continue;
				}

				// Only an entry named exactly navimapa.cld matches, so one inside a folder is not
				// found.
				if (name != null && file.equals(name)) {
					ret = true;
					break;
				}
			}
		} catch (Exception e) {
			// Any error while reading the pack gives false; the file is still closed in finally.
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	// 获取 meta-data 中 com.belbetra.lbsapi.API_KEY 的值
	private static String getAuthValue(Context context) {
		// Returns an empty string when the package lookup fails.
		ApplicationInfo appInfo = null;
		String authValue = "";
		try {
			// 包名
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// 获取"com.belbetra.lbsapi.API_KEY"属性值
			authValue = appInfo.metaData.getString("com.belbetra.lbsapi.API_KEY");
			// Logs whether a key was found, not the key itself.
			CldLog.d("Tag", "api_key loaded:" + !TextUtils.isEmpty(authValue));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return authValue;
	}

	/**
	 * 设置建筑物颜色
	 * 
	 * @param roofArgb 楼顶颜色
	 * @param wallLightArgb 墙壁亮面颜色
	 * @param wallDarkArgb 墙壁暗面颜色
	 */
	public void setBuildingColor(int roofArgb, int wallLightArgb, int wallDarkArgb) {
		// Colours are remembered before being sent, so resetBuildingColor can resend them.
		hasSetBuildingColor = true;
		this.roofArgb = roofArgb;
		this.wallLightArgb = wallLightArgb;
		this.wallDarkArgb = wallDarkArgb;

		HPGLAPI glAPI = CldNvBaseEnv.getHpSysEnv().getGLAPI();
		HPGLAPI.HPGLControlParams params = new HPGLAPI.HPGLControlParams();

		HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR bpColor = new HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR();

		HPOSALDefine.CNV_GL_COLOR roofColor = new HPOSALDefine.CNV_GL_COLOR();
		HPOSALDefine.CNV_GL_COLOR wallLightColor = new HPOSALDefine.CNV_GL_COLOR();
		HPOSALDefine.CNV_GL_COLOR wallDarkColor = new HPOSALDefine.CNV_GL_COLOR();

		// Byte casts keep the low 8 bits after the signed shift; e.g. 0xd8f0f0f0 gives alpha 0xd8
		// and red, green and blue 0xf0.
		roofColor.alpha = (byte) ((roofArgb & 0xFF000000) >> 24);
		roofColor.red = (byte) ((roofArgb & 0x00FF0000) >> 16);
		roofColor.green = (byte) ((roofArgb & 0x0000FF00) >> 8);
		roofColor.blue = (byte) ((roofArgb & 0x000000FF));

		wallLightColor.alpha = (byte) ((wallLightArgb & 0xFF000000) >> 24);
		wallLightColor.red = (byte) ((wallLightArgb & 0x00FF0000) >> 16);
		wallLightColor.green = (byte) ((wallLightArgb & 0x0000FF00) >> 8);
		wallLightColor.blue = (byte) ((wallLightArgb & 0x000000FF));

		wallDarkColor.alpha = (byte) ((wallDarkArgb & 0xFF000000) >> 24);
		wallDarkColor.red = (byte) ((wallDarkArgb & 0x00FF0000) >> 16);
		wallDarkColor.green = (byte) ((wallDarkArgb & 0x0000FF00) >> 8);
		wallDarkColor.blue = (byte) ((wallDarkArgb & 0x000000FF));

		bpColor.setRoof(roofColor);
		bpColor.setWallLight(wallLightColor);
		bpColor.setWallDark(wallDarkColor);

		params.settBPColor(bpColor);
		// The result is only logged.
		int res = glAPI.setContrlParam(params, 8388608L);
		CldLog.d("setGLBuildingColor ret=" + res);
	}

	/**
	 * 恢复设置过的建筑物颜色
	 */
	public void resetBuildingColor() {
		// Does nothing until setBuildingColor has been called at least once.
		if (hasSetBuildingColor) {
			setBuildingColor(roofArgb, wallLightArgb, wallDarkArgb);
		}
	}

	private void initMapVersion() {
		//获取离线地图版本信息。
		HPOSALDefine.HPManifestInfo manifestInfo = new HPOSALDefine.HPManifestInfo();
		// Runs at init progress step 5: updates map info, sets the OLS base env, initialises the
		// map manager and compares backup and current map versions.
		CldNvBaseEnv.getHpSysEnv().getOSEXAPI().getManifestGetInfo(manifestInfo);
		// 更新离线地图版本信息
		CldMapLoader.updateMapInfo(manifestInfo);
		CldMapLoader.saveMapVer2File(manifestInfo.strMapVersion2);
		
		String coremapver = CldMapLoader.getOfflineMapver();
		
		//升级：离线地图版本变更
		CldOlsUpdateParam param = new CldOlsUpdateParam();
		// appver is the first 12 characters of the project info, plus characters 0 to 2 and 7 to
		// 10 of a map version of at least 11 characters; e.g. "ABCDEFGHIJKLM" adds "ABCHIJK", a
		// shorter one adds nothing.
		param.appver = CldAppUtilJni.getProjectInfo().substring(0,12)+(coremapver != null && coremapver.length() >= 11 ? coremapver.substring(0, 3)+coremapver.substring(7,11) : "");
		param.mapver = CldMapLoader.getAutoMapver();
		CldOlsBase.getInstance().updateBaseEnv(param);
		
		// The 2 bit turns on the map manager's one-try mode.
		boolean isUseOneTry = (enginInitType & 2) > 0;
		String carDownloadMapver = CldMapMgrUtil.getBase2Ver();
		String carDownloadMapVerByBase2Ver = CldMapMgrUtil.getAppMapListBase2Ver();
		// Test builds may override all three versions from config.ini; the current and base2
		// versions are replaced only when already non-empty.
		if (CldNaviUtil.isTestVerson()) {
			String path = CldNvBaseEnv.getAppPath() + "/config.ini";
			CldIniFile iniFile = new CldIniFile(path);
			carDownloadMapVerByBase2Ver = iniFile.getValue("config", "carDownloadMapver", carDownloadMapVerByBase2Ver).toString();
			if(!TextUtils.isEmpty(coremapver)) {
				coremapver = iniFile.getValue("config", "curMapVer", coremapver).toString();
			}
			if(!TextUtils.isEmpty(carDownloadMapver)) {
				carDownloadMapver = iniFile.getValue("config", "base2ver", carDownloadMapver).toString();
			}
		}
		// The map manager gets the current map version and both base2 versions.
		CnvMapMgr.getInstance().initMapMgr(CldNvBaseEnv.getAppPath(), null, coremapver, carDownloadMapver,
				(isUseOneTry ? 1 : 0), 0, carDownloadMapVerByBase2Ver, null);
		
		// Server domain 23 is used, with a fixed fallback when empty, lowercased before it is set.
		String downloadDomain = CldKConfigAPI.getInstance().getSvrDomain(23);
		if (TextUtils.isEmpty(downloadDomain)) {
			downloadDomain = "http://download.mapdata.example/data/cnfmm";
		}
		if (!TextUtils.isEmpty(downloadDomain)) {
			downloadDomain = downloadDomain.toLowerCase();
		}
		CnvMapMgr.getInstance().setDownloadDomain(downloadDomain);
		
		//备份文件地图版本
		String backMapver = CnvMapMgr.getInstance().getMapListVer();
		// When the backup map list is newer than the current map, it is set as the new version and
		// the listener gets both shortened versions.
		if (CldMapMgrUtil.compareMapver(backMapver, coremapver) > 0) {
			// 更新地图文件。
			CnvMapMgr.getInstance().setNewMapVersion(backMapver, 0, 1);
			if(CldMapOnlineCheck.mapListUpdateListener != null) {
				String newVer = "";
				String curVer = "";
				// Shortening uses characters 0 to 2 and 7 to 10; versions of 12 characters or
				// fewer are sent as empty strings.
				if(backMapver.length() > 12) {
					newVer = backMapver.substring(0, 3) + backMapver.substring(7, 11);
				}
				if(coremapver.length() > 12) {
					curVer = coremapver.substring(0, 3) + coremapver.substring(7, 11);
				}
				CldMapOnlineCheck.mapListUpdateListener.onBackUpMapListFile(newVer, curVer);
			}
		}
		// 更新地图数据
		if (!CldMapLoader.hasLoadOldMapData() && CldMapMgrUtil.compareMapver(carDownloadMapver, carDownloadMapVerByBase2Ver) != 0) {
			// Runs when old map data is not loaded and the two base2 versions differ; both partial
			// map flags are cleared.
			CldMapMgrUtil.setDistrictFileExist(false);
			CldMapMgrUtil.setUsePartMapData(false);
		}
	}
	
	/**
	 * Decides whether the app path holds legacy pack files; runs on task 9 and sets currentNdzType
	 * to 1 when they are found.
	 */
	private boolean hasOldMapData(){
		boolean isOldMap = false;
		// If either base1.ndz exists, the data counts as the newer layout and nothing else is
		// checked.
		boolean isBaseExist = CldFile.isExist(CldNvBaseEnv.getAppPath() + "/data/base1.ndz")
		        || CldFile.isExist(CldNvBaseEnv.getAppPath() + "/data_new/base1.ndz");
		if(!isBaseExist){
			File dir = new File(CldNvBaseEnv.getAppPath());
			if(dir.exists()){
				File[] ndzFiles = dir.listFiles();
				int ndzCount = 0;
				for (File file : ndzFiles) {
					String mapfile = "dynmap.ndz,data1.ndz,data2.ndz,data3.ndz,data4.ndz,3d_a1.ndz,rjv.ndz,net.ndz,copoi.ndz,data5.ndz,patches.ndz";
					// A file counts when its name occurs in the list and ends in .ndz; four or
					// more counted files mean legacy data.
					if (mapfile.indexOf(file.getName()) >= 0 && file.getName().endsWith(".ndz")) {
						ndzCount++;
						if(ndzCount > 3){
							isOldMap = true;
							break;
						}
					}
				}
				// Otherwise two or more files matching the nvdd_p pattern also mean legacy data.
				if(!isOldMap){
					int patchCount = 0;
					for (File file : ndzFiles) {
						String patchName = "^nvdd_p[\\s\\S]*.ndz$";
						if (CldMapLoader.existFile(file, patchName)) {
						    patchCount++;
						    if (patchCount>=2) {
                                isOldMap = true;
                                break;
                            }
							
						}
					}
				}
			}
		}
		// The type is only ever raised to 1 here, never set back to 0.
		if (isOldMap) {
		    currentNdzType = 1;
        }
		return isOldMap;
	}
	
	
	/**
	 * Runs on task 17: installs the kclan callback, turns on the open API when allowed, then calls
	 * initBaseEnv.
	 */
	private void initKclanEnv() {
		CldKclanEnv kclanEnv = CldKclanEnv.getInstanc();
		kclanEnv.setCallBack(new CldKclanCallBack(CldNvBaseEnv.getAppContext()));
		
		// With no app property the open platform counts as on.
		boolean useOpenPlatForm = CldNvBaseManager.getInstance().getAppProperty() != null ? CldNvBaseManager
				.getInstance().getAppProperty().useOpenPlatForm : true;
				
		// The open API needs both the 4 bit and the open platform option.
		if ((CldEngine.getInstance().enginInitType & 4) == 4 && useOpenPlatForm) {
			kclanEnv.useOpenApi(1);
		}
		// 初始化
		kclanEnv.initBaseEnv();
	}
	
	
	private void initLocParams() {
		HPLocAPI locAPI = HPAppEnv.getSysEnv().getLocAPI();
		if (locAPI == null) {
			return;
		}
		
		// 进隧道切换方式
		locAPI.tunnelInsSwitch((short) 3); 
		
		// Smoothing parameters (step 2, period 5, delay 1000) are set only when bit 0x10 of
		// mFuncSwitch is set; the result is logged.
		if ((CldBaseGlobalvas.mFuncSwitch & 0x10L) != 0) {
			// 设置平滑显示参数
			int pos_smooth_step = 2;
			int pos_smooth_period = 5;
			int pos_smooth_delay = 1000;		
			CldLog.i("setSmoothParam: " + locAPI.setSmoothParam(pos_smooth_step, pos_smooth_period, pos_smooth_delay));
		}
	}

	/**
	 * 设置缩略图显示/比例尺/大小/位置 
	 */
	public void setMinWindowShow(boolean bvisible, boolean bRectangle) {
		// Reads mini window settings under id 7; visibility and shape are written back only when
		// the read returned 0.
		HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
	    HPMapAPI.HPMinWindowSettings settings = new HPMapAPI.HPMinWindowSettings();
	    int ret = mapView.getParams(7, settings);
	    if (ret == 0) {
		    // 缩略窗口 显示/隐藏
		    settings.blVisible = bvisible;
		    // 缩略窗口 比例尺地图 显示矩形/圆形
		    settings.blRectangle = bRectangle;
		    mapView.setParams(7, settings);
	    }
	}
	
	/**
	 * 设置矩形大小
	 */
	public void updateMinWindowSize(Rect rect) {
		// A null rectangle leaves the settings unchanged.
		if(rect == null) {
			return;
		}
		HPMapView mapView = HPAppEnv.getSysEnv().getMapView();
		HPMapAPI.HPMinWindowSettings settings = new HPMapAPI.HPMinWindowSettings();
	    int ret = mapView.getParams(7, settings);
    	if (ret == 0) {
		    // The mini map is a square of the rectangle's shorter side, inset by 5/128 of that
		    // side.
		    int bkSize = Math.min(rect.width(), rect.height());
		    // Example: a 200x300 rect at the origin gives bkSize 200 and inset 1000 / 128 = 7, so
		    // background right and bottom are 201 and mini map edges run from 7 to 194.
		    int minMapImgValid = bkSize * 5 / 128;
		    
		    // 绘制区域
		    settings.rtMinMap.left = rect.left + minMapImgValid;
		    settings.rtMinMap.top = rect.top + minMapImgValid;
		    // (bkSize >> 1) << 1 rounds an odd side down, so 201 behaves like 200.
		    settings.rtMinMap.right = rect.left + ((bkSize >> 1) << 1) + 1 - minMapImgValid;
		    settings.rtMinMap.bottom = rect.top + ((bkSize >> 1) << 1) + 1 - minMapImgValid;
		    
		    //背景区域
		    settings.rtBackground.left = rect.left;
		    settings.rtBackground.top = rect.top;
		    settings.rtBackground.right = rect.left + ((bkSize >> 1) << 1) + 1;
		    settings.rtBackground.bottom = rect.top + ((bkSize >> 1) << 1) + 1;
		    
		    // 指定缩略窗口圆形中心的屏幕像素坐标
		    settings.disCtrl2.scx = (short) rect.centerX();
		    settings.disCtrl2.scy = (short) rect.centerY();
		    // The centre uses the full rectangle, cast to short, not the square.
		    mapView.setParams(7, settings);
    	}
	}

	/**
	 * These base-model hooks do nothing here and return null or 0; configuration goes through init
	 * and the listeners.
	 */
	@Override
	public Object getParams() {
		return null;
	}

	@Override
	public int loadData() {
		return 0;
	}

	@Override
	public int loadDefaultData() {
		return 0;
	}

	@Override
	public int setParams(Object param) {
		return 0;
	}

	/**
	 * 引擎初始化各阶段回调
	 */
	private class CoreInitListener implements HPInitAPI.HPOnInitTaskInterface {
		/**
		 * The type is written back on task 18 so each appInit pass can be told apart.
		 */
		private int type = 1;

		public CoreInitListener(int type) {
			this.type = type;
		}

		@Override
		public int OnInitTask(int taskId, Object param1, Object param2) {
			// Each task id runs one setup step; ids not listed are ignored.
			CldLog.i(TAG, "OnInitTask:" + taskId);
			switch (taskId) {
			// Task 4 adds the common data pack, then fills the engine's init parameters from
			// param2.
			case 4: {
				HPSysEnv sysEnv = (HPSysEnv) param1;
				initResource(sysEnv);
				setInitParams(sysEnv, param2);
				break;
			}
			// Task 5 installs the message, font table, graphic, map and voice callbacks.
			case 5:
				setHCAPI((HPSysEnv) param1);
				break;
			// Task 9 must come before task 10, because the legacy check sets currentNdzType, which
			// setModuleParams reads.
			case 9:
				if (hasOldMapData()) {
					HPOSEXAPI.setNdzLegacyMode(1);
				}
				break;
			// The unzip start and end callbacks fire only when new-version map data exists, around
			// the data load and path setup.
			case 10: {
				boolean hasNewVersionMapData = CldMapLoader.hasNewVersionMapData();
				if (hasNewVersionMapData && listener != null) {
					listener.onLoadUnZipDataStart();
				}
				initMapData((HPSysEnv) param1);
				setModuleParams(param2);
				if (hasNewVersionMapData && listener != null) {
					listener.onLoadUnZipDataEnd();
				}
				break;
			}
			// Task 11 always answers 0 through param2.
			case 11:
				((HPDefine.HPLong) param2).setData(0);
				break;
			// Task 12 applies map, voice and online search settings.
			case 12: {
				HPSysEnv sysEnv = (HPSysEnv) param1;
				initMapBefore(sysEnv);
				setVoiceSysSettings(sysEnv);
				setOnLineSearch(sysEnv, true);
				break;
			}
			// Task 13 sends the 3D control parameters.
			case 13:
				init3DControlParam();
				break;
			// Task 14 reports the last progress step, sets online parameters, checks the license,
			// sets the map display, starts Kintr and its domains, then initialises address book,
			// symbols, route, guide and settings.
			case 14: {
				if (listener != null) {
					listener.updateProgress(3, mTotalStep);
				}
				// 在线参数设置
				HPDefine.HPLongResult longResult = new HPDefine.HPLongResult();
				// One holder is reused, so each call gets the value set just before it.
				longResult.setData(3);
				HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
				commonAPI.setOnlineParams(6, longResult);
				longResult.setData(4);
				commonAPI.setOnlineParams(17, longResult);
				longResult.setData(20000);
				commonAPI.setOnlineParams(5, longResult);
				longResult.setData(3);
				commonAPI.setOnlineParams(14, longResult);
				// Other param 5 is 2 when server switch 1023 equals 1, else 0.
				longResult.setData(CldKConfigAPI.getInstance().getSvrSwitch(1023) == 1 ? 2 : 0);
				commonAPI.setOtherParams(5, longResult);
				HPSysEnv sysEnv = (HPSysEnv) param1;
				checkLicense(sysEnv);
				initMapAfter(sysEnv);
				boolean useOpenPlatForm;
				if (CldNvBaseManager.getInstance().getAppProperty() != null) {
					useOpenPlatForm = CldNvBaseManager.getInstance().getAppProperty().useOpenPlatForm;
				} else {
					useOpenPlatForm = true;
				}
				int kintrResult;
				// Open-platform mode uses the extended Kintr init and sets the token from the
				// manifest key.
				if ((enginInitType & 4) == 4 && useOpenPlatForm) {
					kintrResult = HPKintrAPI.init(CldKDecoupAPI.getInstance().getKuid(), CldKDeviceAPI.getDuid(), 36,
							true);
					HPKintrAPI.setAuthentToken(getAuthValue(CldNvBaseEnv.getAppContext()));
				} else {
					kintrResult = HPKintrAPI.init(CldKDecoupAPI.getInstance().getKuid(), CldKDeviceAPI.getDuid(), 36);
				}
				CldLog.d(TAG, "result:" + kintrResult + "duid:" + CldKDeviceAPI.getDuid());
				HPKintrAPI.setTMCStatMode(1);
				HPDefine.HPLongResult optionResult = new HPDefine.HPLongResult();
				optionResult.setData(1);
				HPKintrAPI.setOption(6, optionResult);
				// Kintr is told whether the network is invalid from the connection state at this
				// moment only.
				if (CldPhoneNet.isNetConnected()) {
					HPKintrAPI.setInvalidNetWork(0);
				} else {
					HPKintrAPI.setInvalidNetWork(1);
				}
				// 存在缓存版本时关闭在线地图下载
				if (!TextUtils.isEmpty(CldMapMgrUtil.getCacheVersion())) {
					// With a cache version present, online param 3 is set to 0.
					longResult.setData(0);
					commonAPI.setOnlineParams(3, longResult);
					CldLog.i("switch off online map download!");
				}
				HPKintrAPI.setStatistListener(new HPKintrStatistic());
				// The navi and vds domains both start from server domain 18.
				String naviDomain = CldKConfigAPI.getInstance().getSvrDomain(18);
				String tmcDomain = CldKConfigAPI.getInstance().getSvrDomain(1016);
				String openDomain = CldKConfigAPI.getInstance().getSvrDomain(1014);
				String vdsDomain = CldKConfigAPI.getInstance().getSvrDomain(18);
				// Test builds and E mode may override the four domains from nvconfig.ini.
				if (CldNaviUtil.isTestVerson() || CldNvBaseEnv.isEMode()) {
					String path = CldNvBaseEnv.getAppPath() + "/nvconfig.ini";
					CldIniFile iniFile = new CldIniFile(path);
					naviDomain = (String) iniFile.getValue("config", "navi", naviDomain);
					tmcDomain = (String) iniFile.getValue("config", "tmc", tmcDomain);
					openDomain = (String) iniFile.getValue("config", "open", openDomain);
					vdsDomain = (String) iniFile.getValue("config", "navi1", vdsDomain);
				}
				// The callback URL is the open domain with every "api/v1/" removed; an empty or
				// null domain is passed unchanged.
				if ((enginInitType & 4) == 4 && useOpenPlatForm) {
					String callMeUrl;
					if (!TextUtils.isEmpty(openDomain)) {
						callMeUrl = openDomain.replace("api/v1/", "");
					} else {
						callMeUrl = openDomain;
					}
					CldLog.v("CLDLOG", "callMeUrl:" + callMeUrl);
					HPKintrAPI.setDomain(naviDomain, tmcDomain, openDomain, vdsDomain, callMeUrl);
				} else {
					HPKintrAPI.setDomain(naviDomain, tmcDomain, null, vdsDomain);
				}
				CldLog.i(TAG, "HPKintrAPI.setDomain: " + naviDomain + ",tmc: " + tmcDomain + ",openPlatForm:"
						+ openDomain + ",vdsAnd3dsDomain:" + vdsDomain);
				HPPOISearchAPI.HPPSDistrictInfo districtInfo = new HPPOISearchAPI.HPPSDistrictInfo();
				// District info is requested for a fixed district code and its result is not used
				// here.
				CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictInfo(440304, districtInfo, null);
				InitAddressBook(sysEnv);
				setSymbolParams(sysEnv);
				CldLog.i(String.format("HPKintrAPI.init=%d.\n", kintrResult));
				CldRoute.init(sysEnv);
				CldGuide.init(sysEnv);
				// Without mapOptions the settings are initialised; with them they are reset.
				if (mapOptions == null) {
					CldNvSetting.initParams();
					CldMapSetting.initParams();
				} else {
					CldNvSetting.resetParams();
					CldMapSetting.resetParams();
				}
				// Voice settings are applied a second time, after settings initialisation.
				setVoiceSysSettings(sysEnv);
				if ((enginInitType & 2) > 0) {
					CldVoiceApi.setTruckLimitTip(true);
				}
				MapExpConfigLoader.getInstatnce().loadMapExpConfig(CldNvBaseEnv.getAppContext(),
						CldNvBaseEnv.getAppPath() + "/poiRectConfig.txt");
				initLocParams();
				setMinWindowShow(false, false);
				break;
			}
			// Task 15 uses the mSysEnv field rather than param1.
			case 15:
				setJVStatus(mSysEnv, CldNvSetting.isSupportOnline());
				setGdControlParam(mSysEnv);
				break;
			// Task 17 must call setProjectFileName before setPicresParams, since the latter casts
			// the picres API that the former installs.
			case 17: {
				initKclanEnv();
				HPSysEnv sysEnv = (HPSysEnv) param1;
				setProjectFileName(sysEnv, param2);
				initResData();
				if (listener != null) {
					listener.updateProgress(0, mTotalStep);
				}
				// The type argument 0 is passed, but the method does not read it.
				setPicresParams(sysEnv, 0);
				break;
			}
			// The listener's type goes back to the engine so each appInit pass can be told apart.
			case 18:
				((HPDefine.HPIntResult) param2).setData(type);
				CldLog.i(TAG, "init AskingForInitHC :" + type);
				break;
			// Task 21 does its work only when the 2 bit is set.
			case 21:
				if ((CldEngine.getInstance().enginInitType & 2) == 2) {
					// Time types 0 to 3 map to millis, UTC, minute of day and calendar; any other
					// type returns null; isUseMachineTime is read on each call.
					HpExs.IGetTimeListenter timeListener = new HpExs.IGetTimeListenter() {
						@Override
						public Object getTimeData(int timeType) {
							if (timeType == 0) {
								return CldTimeUtil.getLogicTime(isUseMachineTime, CldTimeUtil.TimeType.eTimeMillis);
							}
							if (timeType == 1) {
								return CldTimeUtil.getLogicTime(isUseMachineTime, CldTimeUtil.TimeType.eUTCTime);
							}
							if (timeType == 2) {
								return CldTimeUtil.getLogicTime(isUseMachineTime, CldTimeUtil.TimeType.eMinOfDay);
							}
							if (timeType == 3) {
								return CldTimeUtil.getLogicTime(isUseMachineTime, CldTimeUtil.TimeType.eCalendar);
							}
							return null;
						}
					};
					// CldRoute.init is also called here, in addition to task 14.
					CldRoute.init((HPSysEnv) param1);
					HyModule.getIns().setTimeRecall(timeListener);
					HyModule.getIns().init(null);
				}
				break;
			default:
				break;
			}
			// Every task, known or not, returns 0.
			return 0;
		}
	}

	/**
	 * Returns 0 without copying anything.
	 */
	private class HMIGRCopyScreenToTargetListener implements HPGraphicAPI.HPCopyScreenToTargetInterface {
		@Override
		public int OnCopyScreenToTarget(int param1, int param2, byte[] buffer, HPDefine.HPIRect srcRect, int param3,
				int param4, HPDefine.HPIRect dstRect) {
			return 0;
		}
	}

	/**
	 * Messages reaching here before mNotifier exists are dropped.
	 */
	private class HMIOSEXMessage implements HPOSEXAPI.HPOSEXMessageInterface {
		@Override
		public int onTransferMessage(Object target, int msgId, int param1, int param2) {
			if (mNotifier != null) {
				mNotifier.messageNotify(msgId, param1, param2);
			}
			return 0;
		}
	}

	/**
	 * The env argument is ignored and every update returns 0.
	 */
	protected class HMIOnSlaveAfterUpdateInterface implements HPMapListener.HPOnSlaveAfterUpdateInterface {
		public HMIOnSlaveAfterUpdateInterface(HPSysEnv sysEnv) {
		}

		@Override
		public int OnSlaveAfterUpdate(Object param1, int param2) {
			return 0;
		}
	}

	/**
	 * Scales a JPEG with the night flag as 1 or 0; the result is only logged.
	 */
	private class HMIScaleJpegToRgb565Interface implements HPGraphicAPI.HPScaleJpegToRgb565Interface {
		HPSysEnv m_SysEnv = null;

		public HMIScaleJpegToRgb565Interface(HPSysEnv sysEnv) {
			this.m_SysEnv = sysEnv;
		}

		@Override
		public void OnScaleJpegToRgb565(Object srcData, int srcSize, Object dstData, int dstWidth, int dstHeight,
				Object outWidth, Object outHeight, boolean isNight) {
			HPSysEnv sysEnv = this.m_SysEnv;
			if (sysEnv == null) {
				return;
			}
			// A null OSEX API skips scaling without logging.
			HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
			if (osexApi != null) {
				CldLog.i("OnScaleJpegToRgb565 result = " + osexApi.scaleJPEGJV((byte[]) srcData, srcSize,
						(byte[]) dstData, dstWidth, dstHeight, (HPDefine.HPIntResult) outWidth,
						(HPDefine.HPIntResult) outHeight, 1, isNight ? 1 : 0, 480, 60, 230, 80, 35, 0));
			}
		}
	}

	/**
	 * At night the source is first converted in place; scaling runs only if that conversion
	 * returned 0, or always in day mode.
	 */
	private class HMIScaleRgb565Interface implements HPGraphicAPI.HPScaleRgb565Interface {
		HPSysEnv m_SysEnv = null;

		public HMIScaleRgb565Interface(HPSysEnv sysEnv) {
			this.m_SysEnv = sysEnv;
		}

		@Override
		public void OnScaleRgb565(Object srcData, int srcWidth, int srcHeight, Object dstData, int dstWidth,
				int dstHeight, int param, boolean isNight) {
			HPSysEnv sysEnv = this.m_SysEnv;
			if (sysEnv == null) {
				return;
			}
			HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
			int result = 0;
			// 夜间模式先做日夜转换
			if (isNight) {
				// Converts srcData itself, so the caller's source buffer is changed.
				result = osexApi.day2NightJV((byte[]) srcData, srcWidth, srcHeight, 480, 60, 230, 80, 35, 0);
				CldLog.i("day2NightJV result = " + result);
			}
			// If the night conversion fails, dstData is not written.
			if (result == 0) {
				CldLog.i("scaleRGB565JV result = " + osexApi.scaleRGB565JV((byte[]) srcData, srcWidth, srcHeight,
						(byte[]) dstData, dstWidth, dstHeight, param));
			}
		}
	}

	/**
	 * Only progress step 5 acts, by running initMapVersion; other steps are ignored.
	 */
	private class HPOnInitProgress implements HPInitAPI.HPOnInitProgressInterface {
		@Override
		public void OnInitProgress(int step, Object param1, Object param2) {
			if (step == 5) {
				initMapVersion();
			}
		}
	}

}
