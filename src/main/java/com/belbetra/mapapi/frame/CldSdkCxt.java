/*
 * Holds static, process-wide state for the navigation SDK: the app context and Application, intent
 * data, a new-map flag, a native code value and the data directory. getAppPath resolves that
 * directory lazily and caches it in memory. It tries the persisted setting first, then a storage
 * search for COMMON_RES, then the first storage card. A non-empty result is persisted so later
 * runs reuse it. The log and parameter paths are built from it. setNavioneDir changes the
 * directory name but does not clear the cached path, so it must run before the first getAppPath
 * call to take effect.
 */
package com.belbetra.mapapi.frame;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.File;
import java.util.List;

public class CldSdkCxt {
	private static final String NAVIAPK_NAME = "NaviOneSDK.apk";
	/** 导航目录，可由固定字符串和后缀拼接而成 */
	private static String NAVIONE_DIR = "NaviOne.SDK";
	public final static String COMMON_RES = "symbol.ndz";
	private static final String PARAMS_DIR = "NaviParamsFile";

	private static final String PKEY_NAVIONE_PATH = "navione_path";

	private static Context mAppCtx;

	/**
	 * Cached data directory. Null means not resolved yet, so the next getAppPath call repeats the
	 * lookup.
	 */
	private static String mAppPath;
	/** softpro */
	private static int mSpCode = -1;
	/** 部分信息的获取需要application */
	private static Application application;
	/**是否有新的地图版本(离线)*/
	private static boolean bHasNewMapVer;

	/** APP-->导航intent数据 */
	private static String mNaviOneIntent;

	public static Context getAppContext() {
		return mAppCtx;
	}

	public static void setAppContext(Context appCtx) {
		mAppCtx = appCtx;
	}

	public static String getAppPath() {
		if (mAppPath != null) {
			return mAppPath;
		}
		// A stored path counts only while COMMON_RES still exists inside it. For example,
		// /sdcard/NaviOne.SDK needs /sdcard/NaviOne.SDK/symbol.ndz.
		mAppPath = readNaviOnePath();
		if (TextUtils.isEmpty(mAppPath)) {
			CldPhoneStorage phoneStorage = CldPhoneStorage.getInstance();
			mAppPath = phoneStorage.getDesignationPath(NAVIONE_DIR,
					COMMON_RES);
			Log.i("CldNaviCtx", "mNaviOnePath: " + mAppPath);
			if (!TextUtils.isEmpty(mAppPath)) { // 已找到符合条件的路径
				// On API 19 and later, a search hit is kept only if it contains the first storage
				// card path or the package name. Otherwise it becomes null and this call returns
				// null without using the first-card fallback below.
				if (Build.VERSION.SDK_INT >= 19) {
					String builtinPath = phoneStorage.getStorageCardPaths()
							.get(0);
					String pkgPath = CldPackage.getPackageName();
					CldLog.d("builtin: " + builtinPath + ", pkgName: "
							+ pkgPath);
					if (mAppPath.contains(builtinPath)
							|| mAppPath.contains(pkgPath)) {
					} else {
						// 不是内置sdcard
						mAppPath = null;
					}
				}

			} else {
				// 异常路径，先默认使用第一个sd卡。
				List<String> paths = phoneStorage.getStorageCardPaths();
				if (paths != null && paths.size() > 0) {
					// For a first card of /storage/emulated/0 this gives
					// /storage/emulated/0/NaviOne.SDK.
					mAppPath = getNaviOnePath(paths.get(0));
				}
			}
		}
		// Null or empty results are not persisted, so the stored setting keeps its previous value.
		setAppPath(mAppPath);
		return mAppPath;
	}

	public static String readNaviOnePath() {
		String naviOnePath = null;
		try {
			naviOnePath = CldSetting.getString(PKEY_NAVIONE_PATH, null);
			if (naviOnePath != null) {
				if (new File(naviOnePath, COMMON_RES).exists()) { // 需要验证
					return naviOnePath;
				}
				naviOnePath = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return naviOnePath;
	}

	public static void setAppPath(String appPath) {
		mAppPath = appPath;
		if (!TextUtils.isEmpty(appPath)) {
			CldSetting.put(PKEY_NAVIONE_PATH, appPath);
		}
	}

	public static void clearAppPath(){
		mAppPath = null;
		// Writes an empty string because setAppPath skips empty values and so cannot overwrite the
		// stored path.
		CldSetting.put(PKEY_NAVIONE_PATH, "");
	}
	
	public static String getNaviOnePath(String sdPath) {
		return sdPath + "/" + NAVIONE_DIR;
	}

	public static String getAppLogFilePath() {
		String appPath = getAppPath();
		if (TextUtils.isEmpty(appPath)) {
			return null;
		}
		String path = appPath + "/" + "log";
		File file = new File(path);
		if (!file.exists()) {
			// Creates the log directory, including missing parents, so callers can write files
			// into it at once.
			file.mkdirs();
		} 
		return path;
	}
	
	public static String getAppParamFilePath() {
		return getAppPath() + "/" + PARAMS_DIR;
	}

	public static int getSpCode() {
		// A negative value means not fetched yet. If the native call itself returns a negative
		// value, it is queried again on every call.
		if (mSpCode < 0) {
			mSpCode = CldAppUtilJni.getSpCode();
		}
		return mSpCode;
	}
	
	public static void setNewMapVer(boolean isNewMap) {
		bHasNewMapVer = isNewMap;
	}
	
	public static boolean hasNewMapVer() {
		return bHasNewMapVer;
	}

	public static void setAppIntentData(String intentData) {
		mNaviOneIntent = intentData;
	}
	
	public static String getAppIntentData() {
		return mNaviOneIntent;
	}

	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		CldSdkCxt.application = application;
	}
	
	public static void setNavioneDir(String navioneDir) {
		// The prefix is constant, so repeated calls do not stack: "abc" always gives
		// NaviOne.SDK.abc. The same name is passed to CldNvBaseEnv.
		CldSdkCxt.NAVIONE_DIR = "NaviOne.SDK." + navioneDir;
		CldNvBaseEnv.setNaviDir(CldSdkCxt.NAVIONE_DIR);
	}
	
	public static String getNavioneDir() {
		return NAVIONE_DIR;
	}
	public static String getPkName(){
		if(getAppContext() != null){
			return getAppContext().getPackageName();
		}
		return null;
	}
	public static String getNaviApkFileName(){
		
		return NAVIAPK_NAME;
	}
}
