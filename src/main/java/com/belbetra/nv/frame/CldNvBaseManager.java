/*
 * Bootstraps the navigation stack. It loads the native libraries and prepares paths and logging.
 * It then registers the resource, OLS and engine models with a shared CldBaseModelManager and
 * initializes them in that order. Progress from the resource copy and from the engine passes
 * through two inner listeners to the single caller listener held in mProgress. loadData,
 * loadDefaultData and unInit are forwarded to the same model manager.
 */
package com.belbetra.nv.frame;

import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.mapmgr.CldMapOnlineCheck;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.utils.CldPackage;

import java.util.List;

/**
 * 导航代理模块
 * 
 */
public class CldNvBaseManager extends CldBaseModel {
	
	static{
		try{
			System.loadLibrary("navione");
			System.loadLibrary("hmi_opengl_android");
			System.loadLibrary("cldbase");
			System.loadLibrary("hmi_package_android");
			System.loadLibrary("hmi_facade_android");
			System.loadLibrary("kclan_jni");
			System.loadLibrary("navicm_misc_v1.0");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private AppProperty appProperty;
	private boolean isCallMe = false;
	
	private ICldProgressListener mProgress = null;
	
	private static CldNvBaseManager mNvBaseMgr;
	
	/**
	 * Static and created only in getInstance, so regist and the lifecycle methods depend on
	 * getInstance having run.
	 */
	private static CldBaseModelManager mModelMgr;
	
	public static CldNvBaseManager getInstance(){
		if(mNvBaseMgr == null){
			mNvBaseMgr = new CldNvBaseManager();
			mModelMgr = new CldBaseModelManager();
		}
		return mNvBaseMgr;
	}
	
	/**
	 * Returns the CldAppUtilJni.init code. The model manager logs the results of the models' init,
	 * but they are not returned from here.
	 */
	public int initBase(final CldNvBaseInitParam initParam,
			ICldProgressListener listener) {
		mProgress = listener;
		if (mProgress != null) {
			mProgress.onStart();
		}
		int ret = 0;
		// An empty or null path is replaced by the NaviOne directory on the first storage card, or
		// by /mnt/sdcard when no card is listed.
		if (TextUtils.isEmpty(initParam.naviPath)) {
			initParam.naviPath = getDefaultAppPath();
		}
		// A stored AppProperty overwrites the identity fields in initParam itself, so the OLS
		// model later sees the overwritten values.
		if(appProperty != null){
			initParam.appid = appProperty.appId;
			initParam.appname = appProperty.appName;
			initParam.apptype = appProperty.appType;
			initParam.bussinessid = appProperty.busssinessId;
		}
		isCallMe = false;
		if (initParam.apptype == 366) {
			isCallMe = true;
		}
		// initParam.context must be non-null, and its application context is what gets stored.
		CldNvBaseEnv.setAppContext(initParam.context.getApplicationContext());
		CldNvBaseEnv.saveNaviOnePath(initParam.naviPath);
		CldLog.setLogFileName(CldNvBaseEnv.getAppLogFilePath() + "/cldlog.txt");
		// Logging starts with every switch off. An nvconfig.ini in the app path can turn each
		// switch on: any value other than "0" under [config] enables it, so logcat=1 turns on
		// logcat output.
		CldLog.setLogCat(false);
		CldLog.setLogFile(false);
		CldLog.setLogEMode(false);
		String nvconfPath = CldNvBaseEnv.getAppPath() + "/nvconfig.ini";
		if (CldFile.isExist(nvconfPath)) {
			CldIniFile nvconfig = new CldIniFile(nvconfPath);
			boolean logcat = !"0".equals((String) nvconfig.getValue("config",
					"logcat", "0"));
			boolean logfile = !"0".equals((String) nvconfig.getValue("config",
					"logfile", "0"));
			boolean logemode = !"0".equals((String) nvconfig.getValue("config",
					"logemode", "0"));
			CldLog.setLogCat(logcat);
			CldLog.setLogFile(logfile);
			CldLog.setLogEMode(logemode);
		}
		
		ret = CldAppUtilJni.init(CldNvBaseEnv.getAppPath(),
				initParam.authCode, CldPackage.getSafeCodeMD5());
		// A JNI failure is reported to the listener, but initialization still continues with the
		// models below.
		if (ret != 0) {
			CldLog.e("CldAppUtilJni.init ret = " + ret);
			if (mProgress != null) {
				mProgress.onFailure(ret, "apputil jni init fail");
			}
		}
		
		CldNvResource res = new CldNvResource(new CldResProgressListener());
		// Registration order is init order: resources first, then OLS, then the engine. unInit
		// later releases them in reverse.
		regist(res);
		
		CldOlsModel ols = new CldOlsModel();
		// When the manager initializes the OLS model, it receives this same initParam object
		// through this callback.
		ols.mInterface = new ICldModelInterface() {
			
			@Override
			public Object getInitParams() {
				return initParam;
			}
		};
		regist(ols);

		CldEngine engine = CldEngine.getInstance();
		engine.mInterface = new ICldModelInterface() {
			
			@Override
			public Object getInitParams() {
				// Each call creates a fresh CldProgressListener, which forwards engine progress to
				// mProgress with shifted values.
				return new CldProgressListener();
			}
		};
		engine.showParkLoft = initParam.showParkLoft;
		engine.mapBgMode = initParam.mapBgMode;
		engine.initSpeedLimit = initParam.initSpeedLimit;
		engine.complexModel = initParam.complexModel;
		CldHttpClient.setUseHttps(initParam.useHttps);
		regist(engine);
		
		// The same engine flag bit is tested in CldNvResource.hasResData and again below.
		if ((CldEngine.getInstance().enginInitType & 4) == 4) {
			CldMapOnlineCheck.enableSymbolUpdate(false);
		}
		
		// Runs each registered model's init in turn. CldNvResource returns as soon as its copy
		// task has been queued.
		init();

		String url = CldKConfigAPI.getInstance()
				.getSvrDomain(1010) + "loc";
		CldLog.d("locUlr:", url);
		// The URL is the server domain returned for key 1010 with "loc" appended. It is applied
		// only when flag bit 4 is clear.
		if ((4 & CldEngine.getInstance().enginInitType) == 0) {
			CldLocationManager.getInstance().setInnerLocUrl(url);
		}
		CldLocator.start(CldNvBaseEnv.getAppContext());
		
		return ret;
	}
	
	@Override
	public int init(Object params) {
		CldLog.i("INIT", "CldNvBaseManager init:bInit=" + bInit);
		int ret = 0;
		// bInit turns repeated calls into no-ops that return 0. It is set even when initBase
		// returns an error code.
		if (!bInit) {
			CldNvBaseInitParam initParam = (CldNvBaseInitParam) params;
			ret = this.initBase(initParam, initParam.listener);
			bInit = true;
		}
		return ret;
	}
	
	@Override
	public int unInit() {
		// bInit is cleared before teardown, so a later init runs initBase again even if a model
		// fails to uninitialize.
		if(bInit){
			bInit = false;
			int ret = mModelMgr.unInit();
			CldLocator.stop();
			return ret;
		}else{
			return 0;
		}
	}

	@Override
	public int loadData() {
		return mModelMgr.loadData();
	}
	
	@Override
	public int loadDefaultData() {
		return mModelMgr.loadDefaultData();
	}

	@Override
	public Object getParams() {
		return null;
	}

	@Override
	public int setParams(Object params) {
		return 0;
	}
	
	private void regist(CldBaseModel model){
		mModelMgr.regist(model);
	}
	
	private void init(){
		mModelMgr.init();
	}

	private String getDefaultAppPath() {
		List<String> list = CldPhoneStorage.getInstance().getStorageCardPaths();
		if (list.size() > 0) {
			String sPath = list.get(0);
			return CldNvBaseEnv.getNaviOnePath(sPath);
		} else
			return "/mnt/sdcard";
	}

	public void setAppProperty(AppProperty property){
		this.appProperty = property;
	}
	
	public AppProperty getAppProperty(){
		return appProperty;
	}
	
	public boolean isCallMeSDK() {
		return isCallMe;
	}
	
	/**
	 * Shifts engine progress for the caller: step and value are both increased by 2. An engine
	 * update of (0, 3) therefore reaches mProgress as (2, 5), after the resource steps 0 and 1.
	 * onStart only logs.
	 */
	private class CldProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			CldLog.i("engine init start!");
		}

		@Override
		public void updateProgress(int step, int currValue) {
			if (null != mProgress) {
				mProgress.updateProgress(step + 2, currValue + 2);
			}
		}

		@Override
		public void onSuccess() {
			CldLog.i("engine init success!");
			if (null != mProgress) {
				mProgress.onSuccess();
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			if (null != mProgress) {
				mProgress.onFailure(errorCode, errorMsg);
			}
		}

		@Override
		public void onCancel() {
			if (null != mProgress) {
				mProgress.onCancel();
			}
		}

		@Override
		public void onLoadUnZipDataStart() {
			if (null != mProgress) {
				mProgress.onLoadUnZipDataStart();
			}
		}

		@Override
		public void onLoadUnZipDataEnd() {
			if (null != mProgress) {
				mProgress.onLoadUnZipDataEnd();
			}
		}

		@Override
		public void onLoadUnZipDataProgress(int step, int total, int currValue) {
			if (null != mProgress) {
				mProgress.onLoadUnZipDataProgress(step, total, currValue);
			}
		}

		@Override
		public void onMoveDataStart() {
			if (null != mProgress) {
				mProgress.onMoveDataStart();
			}
		}

		@Override
		public void onMoveDataFinish() {
			if (null != mProgress) {
				mProgress.onMoveDataFinish();
			}
		}

		@Override
		public String onSetFontPath() {
			if (null != mProgress) {
				return mProgress.onSetFontPath();
			} else
				return "";
		}

	}
	
	/**
	 * Forwards the resource copy's step but always sends 5 as the value. The copy's (0, 2) and (1,
	 * 2) therefore arrive as (0, 5) and (1, 5). onStart and onSuccess only log.
	 */
	private class CldResProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			CldLog.i("res init start!");
		}

		@Override
		public void updateProgress(int step, int currValue) {
			if (null != mProgress) {
				mProgress.updateProgress(step, 5);
			}
		}

		@Override
		public void onSuccess() {
			CldLog.i("res init success!");
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			if (null != mProgress) {
				mProgress.onFailure(errorCode, errorMsg);
			}
		}

		@Override
		public void onCancel() {
			if (null != mProgress) {
				mProgress.onCancel();
			}
		}

		@Override
		public void onLoadUnZipDataStart() {
			if (null != mProgress) {
				mProgress.onLoadUnZipDataStart();
			}
		}

		@Override
		public void onLoadUnZipDataEnd() {
			if (null != mProgress) {
				mProgress.onLoadUnZipDataEnd();
			}
		}

		@Override
		public void onLoadUnZipDataProgress(int step, int total, int currValue) {
			if (null != mProgress) {
				mProgress.onLoadUnZipDataProgress(step, total, currValue);
			}
		}

		@Override
		public void onMoveDataStart() {
			if (null != mProgress) {
				mProgress.onMoveDataStart();
			}
		}

		@Override
		public void onMoveDataFinish() {
			if (null != mProgress) {
				mProgress.onMoveDataFinish();
			}
		}

		@Override
		public String onSetFontPath() {
			if (null != mProgress) {
				return mProgress.onSetFontPath();
			} else
				return "";
		}

	}

}
