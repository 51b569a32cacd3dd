/*
 * Stores the last navigation launch listener and the navigator's entry angle view, and funnels
 * launches into CldGuide. launchNavigation records the listener that CldNaviUtil later reads to
 * cancel and then clears. It selects route index 1 when alternatives exist but none is chosen, and
 * then delegates the launch. The angle view is read from persistent settings once and cached.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.setting.CldSetting;

public class CldNavigatorManager {

	public static CldGuiderLaunchListener navigationLaunchListener;


	public static CldGuiderLaunchListener getNavigationLaunchListener() {
		return navigationLaunchListener;
	}
	
	/**
	 * -1 means not yet loaded from settings.
	 */
	private static int navigatorAngleView = -1;

	/**
	 * 进入导航的角度视角，未设置时从本地配置中读取
	 * 
	 * @return
	 */
	public static int getNavigatorAngleView() {
		// Loads the stored value once, defaulting to 1; later calls return the cached value.
		if (-1 == navigatorAngleView) {
			navigatorAngleView = CldSetting.getInt("CldNavigatorManager_navigatorAngleView", 1);
		}
		return navigatorAngleView;
	}

	/**
	 * Updates the cache and the persisted setting together, so both always agree.
	 */
	public static void setNavigatorAngleView(int navigatorAngleView) {
		CldNavigatorManager.navigatorAngleView = navigatorAngleView;
		CldSetting.put("CldNavigatorManager_navigatorAngleView", navigatorAngleView);
	}
	
	public static class LaunchMode {
		public static final int MOD_NORMAL = 1;
		public static final int MOD_SHORT_SHOWWHOLE = 2;
	}

	public interface NavigatorLaunchListener {
		/**
		 * 启动导航成功
		 */
		void onSuccess();

		/**
		 * 启动导航失败
		 */
		void onFail(int errcode);

		/**
		 * 导航结束
		 * 
		 * @param obj
		 */
		void onFinish(Object obj);

		/**
		 * 导航取消
		 * 
		 * @param obj
		 */
		void onCancle(Bundle obj);
	}

	/**
	 * 
	 * @param context
	 * @param mapMod
	 *            地图初始状态 {@link LaunchMode}
	 * @param listener
	 * @param type
	 */
	public static int launchNavigation(Context context, int mapMod, CldGuiderLaunchListener listener, 
			CldGuiderType type) {
		// A null context fails with -1 only when a listener exists to be told; with no listener,
		// the launch goes ahead.
		if (context == null && listener!=null) {
			listener.onFail(-1);
			return -1;
		}
		navigationLaunchListener = listener;
		// Picks alternative index 1 when several routes exist and none is selected; callers that
		// want another route select it first.
		if (!CldRoute.isMulRouteSelected()
				&& CldRoute.getNumOfMulRoute() > 0) {
			CldRoute.selectMulRoute(1);
		}
		 // The result of the launch comes only through the listener; 0 means the request was
		 // handed to the guide.
		 CldGuide.launchNavigation(type, listener);
		return 0;
	}
	
}
