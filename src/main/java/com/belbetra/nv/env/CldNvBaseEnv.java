/*
 * Static environment holding the app context and the project and vehicle type flags. It also
 * resolves the package directory from which the param, user, resource, log and download paths are
 * built. getAppPath resolves the directory once and caches it. It first reads a saved path from
 * settings, then asks phone storage using the directory and data-file names, and saves back any
 * path it accepts. setNaviDir must run before the first successful getAppPath for a custom
 * directory name to take part in that lookup.
 */
package com.belbetra.nv.env;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldDirectory;
import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import hmi.packages.HPAppEnv;
import hmi.packages.HPSysEnv;

import java.io.File;

public class CldNvBaseEnv {
	
	// 下载目录
	private static final String DOWNLOAD_DIR = "download";
	
	// NaviOne包目录
	private static String NAVIONE_DIR = "NaviOne.CM";

	// NaviOne包内目录
	private static final String NAVIRES_DIR = "resources";
	private static final String PARAMS_DIR = "NaviParamsFile";
	
	// 用户目录
	private static final String USER_PARAMS_DIR = "user";
	
	// 日志目录
	private static final String NAVILOG_DIR = "log";
	
	public static String SDK_VERSION = "";

	public static final String DOWNLOAD_DOMAIN = "http://download.example/data/cnfmm";
	public static final String COMMON_RES = "commdata.ndz";
	
	// 上下文
	private static Context mAppCtx = null;
	
	private static boolean mEMode = false;
	// 路径key
	private static String PKEY_NAVIONE_PATH = "navione_path";
	// 路径
	private static String mNaviOnePath = null;
	// 项目类型
	private static int project_type = ProjectType.TYPE_CM;
	// 车辆类型(货车，专车)
	private static int vehicle_type = VehicleType.VT_CAR;
	
	static public final class ProjectType {
		public static final int TYPE_CM = 1;
		public static final int TYPE_HY = 2;
	}

	static public final class VehicleType {
		public static final int VT_CAR = 0;
		public static final int VT_TRUCK = 1;
		public static final int VT_DUMP = 2;// 自卸车
	};
	
	public static HPSysEnv getHpSysEnv(){
		return HPAppEnv.getSysEnv();
	}
	
	public static Context getAppContext(){
		return mAppCtx;
	}

	public static void setAppContext(Context ctx) {
		mAppCtx = ctx;
	}

	/**
	 * 获取到NaviOne.CM包存放路径 [需要保证commdata.ndz的存在,不能只返回路径]
	 */
	public static String getAppPath() {
		if (mNaviOnePath != null) {
			return mNaviOnePath;
		}

		// 先尝试从SharePreference中读取
		mNaviOnePath = readNaviOnePath();
		// An empty saved path, or one that readNaviOnePath rejected, falls through to the storage
		// lookup.
		if (TextUtils.isEmpty(mNaviOnePath)) {
			// 获取配置的存储路径
			CldPhoneStorage storage = CldPhoneStorage.getInstance();
			mNaviOnePath = storage.getDesignationPath(NAVIONE_DIR, COMMON_RES);
			CldLog.i("mNaviOnePath: " + mNaviOnePath);
			if (!TextUtils.isEmpty(mNaviOnePath)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// KK或以上系统：路径须位于内置存储卡或包含包名，否则不用
					String builtin = storage.getStorageCardPaths().get(0);
					String pkgName = CldPackage.getPackageName();
					CldLog.d("builtin: " + builtin + ", pkgName: " + pkgName);
					// A path is kept if it contains either string; for example,
					// "/storage/emulated/0/nav" passes when the built-in card is
					// "/storage/emulated/0".
					if (!mNaviOnePath.contains(builtin)
							&& !mNaviOnePath.contains(pkgName)) {
						// A rejected path stays null, so it is not saved and the next getAppPath
						// call repeats the whole lookup.
						mNaviOnePath = null;
					}
				}
			}
			if (!TextUtils.isEmpty(mNaviOnePath)) {
				// 存到SharePreference中，下次优先使用
				saveNaviOnePath(mNaviOnePath);
			}
		}
		return mNaviOnePath;
	}
	
	public static String getNaviOnePath(String basePath){
		return basePath + File.separator + NAVIONE_DIR;
	}

	/**
	 * 获取导航引擎运行参数文件目录，不存在则创建
	 */
	public static String getAppParamFilePath() {
		String path = getAppPath() + File.separator + PARAMS_DIR;
		File paramFilePath = new File(path);
		try {
			// mkdir creates only the last level, so the folder is made only when the app path
			// directory already exists.
			if (!paramFilePath.exists() && !paramFilePath.isDirectory()) {
				paramFilePath.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}

	// 用户配置及数据存放位置
	public static String getUserParamFilePath() {

		return getAppParamFilePath() + File.separator + USER_PARAMS_DIR;
	}


	// 获取当前APP私有目录
	public static String getPrivateDataPath() {
		// Built from a fixed prefix and the package name, so setAppContext has to have been called
		// first.
		String path = "/data/data/" + getAppContext().getPackageName();
		return path;
	}

	// 获取当前资源路径
	public static String getAppResFilePath(){
		return getAppPath() + "/" + NAVIRES_DIR;
	}
	
	// 获取当前LOG存放路径
	public static String getAppLogFilePath() {
		String path = getAppPath();
		// Unlike the other path getters, this one returns null when no app path resolves, and it
		// creates any missing levels with mkdirs.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		path += "/" + NAVILOG_DIR;
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return path;
	}
	
	public static String getAppDownloadFilePath(){
		
		return getAppPath() + File.separator + DOWNLOAD_DIR;
		
	}
	
	private static String readNaviOnePath() {
		String result = null;
		try {
			result = CldSetting.getString(PKEY_NAVIONE_PATH, null);
			if (!TextUtils.isEmpty(result)) {
				File file = new File(result);
				// A saved path is accepted only while the common data file is still found in it;
				// otherwise the setting is reset to an empty string so later reads skip it.
				if (CldDirectory.findFileInDirectory(file, COMMON_RES)) {
					result = file.getAbsolutePath();
				} else {
					result = null;
					CldSetting.put(PKEY_NAVIONE_PATH, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存NaviOne路径
	 * @param path
	 */
	public static void saveNaviOnePath(String path) {
		if (TextUtils.isEmpty(path))
			return;
		// The cache is updated first, so it holds the new path even if writing the setting below
		// fails.
		mNaviOnePath = path;
		// 保存到SharePreference
		try {
			CldSetting.put(PKEY_NAVIONE_PATH, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getAppVersion(){
		return CldPackage.getAppVersion();
	}
	
	public static int getAppVersionCode(){
		return CldPackage.getAppVersionCode();
	}
	
	public static boolean isEMode(){
		return mEMode;
	}
	
	public static void setEMode(boolean become){
		mEMode = become;
	}
	
	/**
	 * 设置NaviOne包的目录名
	 * @param dir
	 */
	public static void setNaviDir(String dir) {
		if (!TextUtils.isEmpty(dir))
			NAVIONE_DIR = dir;
	}
	
	/**
	 * 设置项目类型
	 * @param type
	 */
	public static void setProjectType(int type) {
		project_type = type;
	}

	/**
	 * 获取项目类型
	 */
	public static int getProjectType() {
		return project_type;
	}

	/**
	 * 设置车辆类型
	 * @param type
	 */
	public static void setVehicleType(int type) {
		vehicle_type = type;
	}

	/**
	 * 获取车辆类型
	 */
	public static int getVehicleType() {
		return vehicle_type;
	}
}
