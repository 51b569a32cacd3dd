/*
 * Starts and stops guidance sessions and prepares the map around them, with state held in static
 * fields. The three start methods hand a CldGuiderLaunchListener to
 * CldNavigatorManager.launchNavigation. On success, naviStart and naviWalkStart run initAfter and
 * then post MSG_A1_NV_START to a main-looper handler. That message recenters the map on the route
 * start, plays the start announcement once per entry, and animates the map into the navigation
 * view. naviStop cancels through the stored launch listener, ends guidance and calls reset. The
 * fields mContext, mNaviType, hasPlayStartVoice, backMapAngleView and isMapAniWorking are shared
 * across these calls and callbacks.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.CldNaviEngineManager;
import com.belbetra.navisdk.HyPluginManager;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.routeguide.CldNavigator;
import com.belbetra.nv.anim.CldMapAnimationPresenter;
import com.belbetra.nv.anim.CldMapRotateScalBothAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI;

public class CldNaviUtil {

	/**
	 * Guider type of the last naviStart or naviWalkStart; the start handler reads it to choose
	 * between real and simulated announcement text.
	 */
	static CldGuiderType mNaviType;

	private static final int MSG_A1_NV_GOIN_ABSORB = 1;
	private static final int MSG_A1_NV_START = 2;
	private static final int MSG_A1_NV_START_DELAY = 6;
	/**
	 * True once the start announcement has played for the current session; initAfter clears it and
	 * the start paths set it.
	 */
	static boolean hasPlayStartVoice = false;
	
	public static boolean hasPlayStartVoice() {
		return hasPlayStartVoice;
	}

	private static HPDefine.HPWPoint wholeRouteCenter;
	/**
	 * The map angle view to restore when navigation ends, captured at class load and again on
	 * every successful start.
	 */
	public static int backMapAngleView = CldMapApi.getMapAngleView();


	/**
	 * Bound to the main looper, so every case below runs on the UI thread whatever thread posts
	 * the message.
	 */
	static Handler myHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_A1_NV_START_DELAY: {
				int zoomLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
				int startAngle = CldMapApi.getMapRotationAngle();
				CldMapApi.setCarDir(startAngle);
				HPMapAPI.HPMapUserSettings settings = new HPMapAPI.HPMapUserSettings();
				HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
				mapView.getUserSettings(settings);
				// When the navigator angle view is 2 the target is the map direction rotated back
				// 90 degrees, e.g. a direction of 30 gives (30-90+360)%360=300; otherwise the
				// direction is used as is.
				int targetAngle = CldNavigatorManager.getNavigatorAngleView() == 2?(settings.b9Direction - 90 + 360) % 360 : (int) settings.b9Direction;
				CldMapApi.setMapAngleView(CldNvSetting.getNaviMapMode());
				CldMapRotateScalBothAnimation anim = new CldMapRotateScalBothAnimation(startAngle, targetAngle, zoomLevel, 2);
				anim.refreshRate = 10;
				anim.mDuration = 300;
				anim.mInterpolator = new LinearInterpolator();
				anim.mListener = new CldMapRotateScalBothAnimation.AniListener() {
					
					@Override
					public void onAniStart() {
						isMapAniWorking = true;
					}
					
					@Override
					public void onAniEnd() {
						isMapAniWorking = true;
					}
				};
				anim.start(0);
				isMapAniWorking = true;
				break;
			}
			case MSG_A1_NV_START: {
				HPRoutePlanAPI.HPRPPosition start = CldRoute.getStart();
				// Recenters only when the route start has positive coordinates, which leaves the
				// map where it is for a missing or zero start.
				if (null != start && null != start.getPoint() && start.getPoint().x > 0 
						&& start.getPoint().y > 0) {
					CldMapApi.setNMapCenter(start.getPoint());
				}
				// If the start announcement already played, the guidance voice is asked to play
				// instead of repeating the start text.
				if (hasPlayStartVoice) {
					CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				}
				// arg1 is 0 only when the guide record was not yet marked as navigating when the
				// launch succeeded, i.e. a fresh entry rather than a relaunch during an active
				// session.
				if(msg.arg1 == 0){
					CldGuider navigator = CldGuide.getNavigator();
					HPGuidanceAPI.HPGDInfo gdInfo = null;
					if(navigator!=null){
						gdInfo = navigator.requestNewGuideInfomation();
					}
						
					// Falls back to the guide's own info when the navigator is missing or returns
					// nothing.
					if(gdInfo == null) {//之前就没有过诱导播报
						gdInfo = CldGuide.getGdInfo(true);
					}
					
					// Real navigation announces the start text except on walk routes; simulated
					// navigation uses the emulation text through CldModeUtils.
					if (mNaviType != CldGuiderType.SIMULATE) {
						if(CldRoute.routeType!=RouteType.WALK)
						{
							CldVoiceApi.PlayVoice(
									CldModeUtils
											.getNvStartText(gdInfo),
									-1);
						}
					} else {
						CldModeUtils
								.PlayVoice(
										CldModeUtils
												.getEmuNvStartText(gdInfo),
										-1);
					}
					// Set even when nothing was spoken on a walk route, so the next
					// MSG_A1_NV_START for this session takes the guidance-voice branch above.
					hasPlayStartVoice = true;
				}

				isMapAniWorking = true;
				// Slides the map from the B map center to the N center (set above to the route
				// start when valid), then, when the slide finishes, animates the scale from the
				// current level to 14.
				CldModeUtils.smoothMoveMap(
						mContext,
						CldMapApi
								.getBMapCenter(),
						CldMapApi
								.getNMapCenter(),
						true,
						new CldModeUtils.IPlayMoveAnimCallback() {
							@Override
							public void onAniStart() {
							}

							@Override
							public void onAniFinish() {
								int zoomLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex(); 
								CldMapShowHelper.animScaleMapByAngle(zoomLevel, 14, 2, new CldMapShowHelper.ISmoothCallback() {

									@Override
									public void onAniStart() {
										isMapAniWorking = true;
									}

									@Override
									public void onAniEnd() {
										// isMapAniWorking is cleared only by the scale animation's
										// end or by a cancelled slide.
										isMapAniWorking = false;
									}
								});
							}

							@Override
							public void onAniCancel() {
								isMapAniWorking = false;
							}
						});
				break;
			}
			// While navigating, switches cursor mode 1 to mode 0 and posts message 2009 to the
			// CldModeUtils handler.
			case MSG_A1_NV_GOIN_ABSORB:
				if (CldGuide.isInNaviStatus()) {
					if (CldMapApi
							.getMapCursorMode() == 1) {
						 CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
					}
					CldModeUtils
							.getHandler()
							.sendEmptyMessage(
									2009);
				} 
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Set while the start animations run on the main thread; read elsewhere to tell whether the
	 * map is still animating.
	 */
	public static boolean isMapAniWorking = false;
	/**
	 * Context of the current session, used by the start handler's map slide; reset nulls it.
	 */
	static Context mContext;

	/**
	 * Launches guidance of the given type and returns launchNavigation's result, -1 for a null
	 * context or 0 once the request is handed to the guide; the outcome arrives later through the
	 * listener.
	 */
	public static int naviStart(Context context, CldGuiderType type) {
		Context uiContext = context;
		mContext = uiContext;
		mNaviType = type;
		// Selects the highlighted alternative before launching, because launchNavigation would
		// otherwise select route index 1 when none is selected.
		if (!CldRoute.isMulRouteSelected() && CldRoute.getNumOfMulRoute() > 0) {
			int highLightMulRouteIndex = CldRoute.getHighLightMulRouteIndex();
			CldRoute.selectMulRoute(highLightMulRouteIndex);
		}
		return CldNavigatorManager.launchNavigation(uiContext, 0,
				new CldGuiderLaunchListener() {
					@Override
					public void onFinish() {
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
						CldMapApi.setNMapCenter(CldLocator
								.getLocationPosition());
						CldMapApi
								.setMapAngleView(backMapAngleView);
						CldMapApi
								.setMapCursorMode(CldModeUtils
										.getBackMapCusorMode());
						CldModeUtils.setNaviClearRoute(false);
						CldGuide.setNaviRefreshType(1);
						CldRoute.clearRoute();
						CldNvSetting.setMute(false);
						CldModeUtils.switchMapShowCtrl(false);
					}

					@Override
					public void onInterupt(Bundle bundle) {

					}

					@Override
					public void onCancle(Bundle bundle) {
						CldNvSetting.setMute(false);
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
						CldMapApi.setNMapCenter(CldLocator
								.getLocationPosition());
						CldMapApi
								.setMapAngleView(backMapAngleView);
						CldMapApi
								.setMapCursorMode(CldModeUtils
										.getBackMapCusorMode());
						CldModeUtils.setNaviClearRoute(false);
						CldGuide.setNaviRefreshType(1);
						CldGuide.forceEndNavigation(bundle);
					}

					@Override
					public void onFail(int errorCode) {
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
					}

					@Override
					public void onSuccess(CldGuider guider) {
						// Saves the current angle view before initAfter resets it to 0, so finish
						// or cancel can put it back.
						backMapAngleView = CldMapApi
								.getMapAngleView();
						Message msg = myHandler.obtainMessage(MSG_A1_NV_START);
						// The record must be read before it is set to true below; reading it
						// afterwards would always give arg1=1 and the start announcement would
						// never play.
						if (CldGuideRecord
								.getInStance()
								.isNaviStatu()) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 0;
						}
						CldGuideRecord.getInStance()
								.setNaviStatu(true);

						CldModeUtils.switchMapShowCtrl(true);
						CldModeUtils.setNaviClearRoute(true);
						CldGuide.setNaviRefreshType(1);

						// Runs before the message is handled, so hasPlayStartVoice is already
						// false when MSG_A1_NV_START is processed.
						initAfter();
						// Even with no delay the message waits in the main queue, so it runs after
						// this callback returns.
						myHandler.sendMessageDelayed(msg, 0);
						CldLog.i("nv", "onSuccess");
						// Freight routes also have the truck plugin process its limit data, when
						// the plugin is present.
						if(RouteType.FREIGHT==CldRoute.routeType){
							if(HyPluginManager.getHyPlugins()!=null)
							   HyPluginManager.getHyPlugins().dealHyLimitData();
						}
					}
				}, type);
	}
	
	/** HUD 设置语音播放 **/
	public static int naviHudStart(Context context, CldGuiderType type) {
		// Launches guidance without any map handling and announces the start directly from the
		// success callback; mNaviType is not changed.
		mContext = context;
		return CldNavigatorManager.launchNavigation(context, 0,
				new CldGuiderLaunchListener() {
					@Override
					public void onFinish() {
						CldNvSetting.setMute(false);
						CldRoute.clearRoute();
						CldNvSetting.setMute(false);
					}

					@Override
					public void onInterupt(Bundle bundle) {

					}

					@Override
					public void onCancle(Bundle bundle) {
						CldNvSetting.setMute(false);
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
						CldGuide.forceEndNavigation(bundle);
					}

					@Override
					public void onFail(int errorCode) {
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
					}

					@Override
					public void onSuccess(CldGuider guider) {
						// Read before the record is set to true, so the start text plays only for
						// a fresh entry.
						boolean isNaviStatu = CldGuideRecord
								.getInStance()
								.isNaviStatu();
						CldGuideRecord.getInStance()
								.setNaviStatu(true);
						if (hasPlayStartVoice) {
							CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
						}

						if (!isNaviStatu) {
							CldVoiceApi.PlayVoice(
									CldModeUtils.getNvStartText(CldGuide
											.getGdInfo(true)), -1);
							hasPlayStartVoice = true;
						}
					}
				}, type);
	}
	
	/**
	 * Like naviStart but always real-time guidance, with no multi-route selection and no freight
	 * plugin step.
	 */
	public static int naviWalkStart(Context context) {
		Context uiContext = context;
		mContext = uiContext;
		mNaviType = CldGuiderType.REAL;
		return CldNavigatorManager.launchNavigation(uiContext, 0,
				new CldGuiderLaunchListener() {
					@Override
					public void onFinish() {
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
						CldMapApi.setNMapCenter(CldLocator
								.getLocationPosition());
						CldMapApi
								.setMapAngleView(backMapAngleView);
						CldMapApi
								.setMapCursorMode(CldModeUtils
										.getBackMapCusorMode());
						CldModeUtils.setNaviClearRoute(false);
						CldGuide.setNaviRefreshType(1);
						CldRoute.clearRoute();
						CldNvSetting.setMute(false);
						CldModeUtils.switchMapShowCtrl(false);
					}

					@Override
					public void onInterupt(Bundle bundle) {

					}

					@Override
					public void onCancle(Bundle bundle) {
						CldNvSetting.setMute(false);
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
						CldMapApi.setNMapCenter(CldLocator
								.getLocationPosition());
						CldMapApi
								.setMapAngleView(backMapAngleView);
						CldMapApi
								.setMapCursorMode(CldModeUtils
										.getBackMapCusorMode());
						CldModeUtils.setNaviClearRoute(false);
						CldGuide.setNaviRefreshType(1);
						CldGuide.forceEndNavigation(bundle);
					}

					@Override
					public void onFail(int errorCode) {
						CldGuideRecord.getInStance()
								.setNaviStatu(false);
					}

					@Override
					public void onSuccess(CldGuider guider) {
						backMapAngleView = CldMapApi.getMapAngleView();
						// Replays the first driving prompt immediately, in addition to the
						// announcement MSG_A1_NV_START may play.
						CldVoiceApi.replayFirstDriving();

						Message msg = myHandler.obtainMessage(MSG_A1_NV_START);
						if (CldGuideRecord
								.getInStance()
								.isNaviStatu()) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 0;
						}
						CldGuideRecord.getInStance()
								.setNaviStatu(true);

						CldModeUtils.switchMapShowCtrl(true);
						CldModeUtils.setNaviClearRoute(true);
						CldGuide.setNaviRefreshType(1);

						initAfter();
						myHandler.sendMessageDelayed(msg, 0);
						CldLog.i("nv", "onSuccess");
					}
				}, CldGuiderType.REAL);
	}

	/**
	 * Tears down the session in order: leave the whole-route view, stop map animations, cancel
	 * through the stored listener, clear overlay bounds, end guidance, then reset.
	 */
	public static void naviStop() {
		// 如果正在显示全览，那么取消全览再开始动画处理
		if(CldMapApi.isWholeRoute()){
			CldMapApi.cancelWholeRoute();
		}
		CldMapAnimationPresenter.clearAllAnimation();
		if(CldNavigatorManager.getNavigationLaunchListener() !=null)
			CldNavigatorManager.getNavigationLaunchListener().onCancle(new Bundle());
		CldMapUpdateListener.setMapBoundportrait(null);
		CldMapUpdateListener.setHalfJvBound_landscape(null);
		CldMapUpdateListener.setHalfJvBound_portrait(null);
		CldMapUpdateListener.setFullJvBound(null);
		// Also ends guidance directly, so stopping works when no listener was stored.
		CldGuide.forceEndNavigation(null);
		CldNaviUtil.reset();
		CldModeUtils.setHandler(null);
		CldTruckUtil.removeTruckOverlays();
		setBuildingColor();
		
		CldLocator.setLocationListener(null);
	}

	/**
	 * Render mode 1 turns the building colour flag on and mode 2 turns it off.
	 */
	public static void setBuildingColor() {
		int mapRenderMode = CldMapSetting.getMapRenderMode();
		switch (mapRenderMode) {
		// Any other mode first runs the day/night check, which may set the render mode, then
		// applies the re-read value; if it is still neither 1 nor 2 the colour is left unchanged.
		default:
			CldModeUtils.checkDayNight(true/* isSetVal */);
			mapRenderMode = CldMapSetting.getMapRenderMode();

			if (mapRenderMode == 1) {
				CldNaviEngineManager.getInstance().setBuildingColor(true);
			} else if (mapRenderMode == 2) {
				CldNaviEngineManager.getInstance().setBuildingColor(false);
			}
			break;
		case 1:
			CldNaviEngineManager.getInstance().setBuildingColor(true);
			break;
		case 2:
			CldNaviEngineManager.getInstance().setBuildingColor(false);
			break;
		}
	}

	/**
	 * Drops pending handler messages so a queued start cannot run after navigation stops, and
	 * forgets the session context and launch listener.
	 */
	public static void reset() {
		mContext = null;
		myHandler.removeMessages(MSG_A1_NV_START);
		myHandler.removeMessages(MSG_A1_NV_START_DELAY);
		myHandler.removeMessages(MSG_A1_NV_GOIN_ABSORB);
		CldNavigator.getInstance().reset();
		CldNavigatorManager.navigationLaunchListener = null;
	}

	public static void initAfter() {
		// Zoom and center are captured before leaving the whole-route view and written back
		// afterwards, so the map stays where it was when guidance begins.
		int bak_zoomlevel = CldMapApi.getZoomLevel();
		wholeRouteCenter = CldMapApi.getMapCenter();
		if (CldMapApi.isWholeRoute()) {
			CldMapApi.cancelWholeRoute();
		}
		CldMapApi.setZoomLevel(bak_zoomlevel);
		CldMapApi.setBMapCenter(wholeRouteCenter);
		// 进入导航后重置地图视角
		CldMapApi.setMapAngleView(0);

		CldModeUtils.switchMapShowCtrl(true);
		CldGuide.setNaviRefreshType(1);
		// Day/night mode 0 runs the automatic check, mode 1 forces render mode 2, and other values
		// leave the render mode unchanged.
		int naviDayNightMode = CldNvSetting.getNaviDayNightMode();
		if (naviDayNightMode == 0) {
			CldModeUtils.checkDayNight(true);
		} else if (naviDayNightMode == 1) {
			CldMapSetting
					.setMapRenderMode(2);
		} 
		
		hasPlayStartVoice = false;
	}
	
	/**
	 * Stores the three limits in navigation settings, for highway, expressway and national roads
	 * in that order.
	 */
	public static void setSpeedLimit(int highWaySpeed, int expresswaySpeed,
			int nationalSpeed) {
		CldNvSetting.setHighWayLimitSpeed(highWaySpeed);
		CldNvSetting.setFastLimitSpeed(expresswaySpeed);
		CldNvSetting.setNormalLimitSpeed(nationalSpeed);
	}

}
