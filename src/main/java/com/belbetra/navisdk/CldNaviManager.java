/*
 * Public entry point of the navigation SDK. Each init overload reads the auth value from the
 * context and passes it to CldNaviEngineManager, and unInit unloads statistics, shuts the engine
 * down and drops this singleton. Route planning goes to CldRoutePlaner, whose callbacks are
 * adapted to this class's RoutePlanListener. The font path stored here is read back by the engine
 * during start-up.
 */
package com.belbetra.navisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.misc.statistics.CldNvStaticstics;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.NavigatorConfig;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;

import java.util.List;

public class CldNaviManager {

	private static volatile CldNaviManager cldNaviManager;
	private String apiKeyValue;
	/**
	 * Starts as an empty string and is read by the engine's progress listener through getFontPath.
	 */
	private String fontPath = "";

	/**
	 * 导航SDK 管理类
	 * @return CldNaviManager实例
     */
	public static CldNaviManager getInstance() {
		if (cldNaviManager == null) {
			synchronized (CldNaviManager.class) {
				if (cldNaviManager == null) {
					cldNaviManager = new CldNaviManager();
				}
			}
		}
		return cldNaviManager;
	}

	/**
	 * 导航SDK 初始化
	 *
	 * @param context
	 * @param naviInitListener
     */
	public void init(Context context, CldMap.NaviInitListener naviInitListener) {
		apiKeyValue = CldNaviSdkUtils.getAuthValue(context);
		CldNaviEngineManager.getInstance().init(context, (InitConfig) null, apiKeyValue, naviInitListener);
	}

	/**
	 * 导航SDK 初始化；
	 *
	 * @param context
	 * @param initConfig
	 * @param naviInitListener
     */
	public void init(Context context, InitConfig initConfig, CldMap.NaviInitListener naviInitListener) {
		apiKeyValue = CldNaviSdkUtils.getAuthValue(context);
		CldNaviEngineManager.getInstance().init(context, initConfig, apiKeyValue, naviInitListener);
	}

	/**
	 * 导航SDK 初始化；
	 *
	 * @param context
	 * @param sdcardRootPath
	 * @param appFolderName
	 * @param naviInitListener
     */
	public void init(Context context, String sdcardRootPath, String appFolderName, CldMap.NaviInitListener naviInitListener) {
		apiKeyValue = CldNaviSdkUtils.getAuthValue(context);
		// This overload always enables HTTPS.
		CldNaviEngineManager.getInstance().init(context, sdcardRootPath, appFolderName, apiKeyValue, true, naviInitListener);
	}

	/**
	 * 导航SDK 反初始化
	 */
	public void unInit() {
		CldNvStaticstics.unLoad();
		CldNaviEngineManager.getInstance().unInitEngine();
		// A later getInstance creates a new manager, so any font path set earlier is lost.
		cldNaviManager = null;
	}

	/**
	 * 开始导航 平台调启动导航的接口，当前直接返回 true
	 *
	 * @param activity
	 * @param naviPoints 算路输入点
	 * @param naviPreference 路线规划偏好
	 * @param planListener 算路结果监听
     */
	public boolean launchNavigator(Activity activity, List<RoutePlanNode> naviPoints, int naviPreference,
			boolean isSupportOnline, final RoutePlanListener planListener) {
		return true;
	}

	/**
	 * 开始导航 普通导航调启动导航的接口
	 *
	 * @param activity
	 * @param naviConfig naviConfig
     */
	public void launchNavigator(Activity activity, NavigatorConfig naviConfig) {
		// naviConfig.planListener must be non-null, because both the success and failure callbacks
		// call it.
		final RoutePlanListener planListener = naviConfig.planListener;
		// No via point is passed, and a cancelled plan is ignored without notifying planListener.
		CldRoutePlaner.getInstance().routePlan(activity,
				naviConfig.startPoint,
				null,
				naviConfig.endPoint,
				naviConfig.preference,
				new CldRoutePlaner.RoutePlanListener() {
					@Override
					public void onRoutePlanSuccessed() {
						planListener.onJumpToNavigator();
					}

					@Override
					public void onRoutePlanFaied(int resultCode, String msg) {
						planListener.onResultPlanFailed(resultCode, msg);
					}

					@Override
					public void onRoutePlanCanceled() {
					}
				});
	}

	/**
	 * Both checks read flags that are set together when the engine's success message is handled.
	 */
	public static boolean isNaviSoLoadSuccess() {
		return CldNaviEngineManager.getInstance().isEngineInitSuccess();
	}

	public static boolean isNaviInited() {
		return CldNaviEngineManager.getInstance().isEngineInitFinish();
	}

	/**
	 * 创建 navimapview
	 *
	 * @param context
	 * @return
     */
	public MapView createNMapView(Context context) {
		return new MapView(context);
	}

	/**
	 * 路线规划偏好
	 */
	public interface RoutePlanPreference {
		/**
		 * Each value is a distinct single bit.
		 */
		int ROUTE_PLAN_MOD_RECOMMEND = 1;
		int ROUTE_PLAN_MOD_MIN_DIST = 8;
		int ROUTE_PLAN_MOD_MIN_TOLL = 16;
		int ROUTE_PLAN_MOD_AVOID_TAFFICJAM = 64;
		int ROUTE_PLAN_MOD_MIN_TIME = 2;
		int ROUTE_PLAN_MOD_FERRY = 128;
		int ROUTE_PLAN_MOD_WALK = 32;
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		// A null or empty path is ignored and the previous value is kept.
		if(!TextUtils.isEmpty(fontPath)){
			this.fontPath = fontPath;
		}
	}

	public void setFuncSwitch(long funcSwitch) {
		// Writes a process-wide static field, so every user of CldBaseGlobalvas sees the new
		// value.
		CldBaseGlobalvas.mFuncSwitch = funcSwitch;
	}

	public interface RoutePlanListener {
		/**
		 * 算路成功，并准备跳转到导航普通导航
		 */
		void onJumpToNavigator();

		/**
		 * 算路失败回调
		 * @param resultCode 错误码
		 * @param msg 错误消息
         */
		void onResultPlanFailed(int resultCode, String msg);
	}
}
