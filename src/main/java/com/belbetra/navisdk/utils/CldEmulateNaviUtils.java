/*
 * Runs a simulated navigation session on the map through one shared instance. start switches
 * guidance into simulate mode, turns off hotspot drawing and RC events while saving the RC setting
 * and the 2D/3D view, and then sends a timed chain of steps to a Handler. The chain pans the map
 * to the route start, animates into the navigator's view angle 100 ms after the pan ends, and
 * starts the simulator at normal speed 500 ms after the animation ends. stop puts back the values
 * saved by start, ends guidance and removes pending steps. The shouldStart flag, checked at each
 * step, keeps a callback already in flight from carrying on after stop.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.routeguide.CldNavigator;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapRotateScalBothAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

public class CldEmulateNaviUtils {

    private boolean rcEventOpen = false;
    private int enterEmulateBeforeMapViewMode;
    private HPDefine.HPWPoint wholeRouteCenter;

    private static CldEmulateNaviUtils emulateNaviUtils;

    /**
     * The instance is created on the first call, and the Handler field is built during that
     * construction, so it binds to the Looper of the thread making the first call.
     */
    public static CldEmulateNaviUtils getInstance() {
        if (emulateNaviUtils == null) {
            emulateNaviUtils = new CldEmulateNaviUtils();
        }
        return emulateNaviUtils;
    }

    /**
     * Message codes for the three chain steps, listed in the order they are sent.
     */
    private final int MSG_A1_NV_START = 2;
    private final int MSG_A1_NV_START_DELAY = 3;
    private final int MSG_A1_NV_START_EMU = 4;

    /**
     * Used by the pan step between start and stop; stop clears it.
     */
    private static Context mContext;

    private boolean shouldStart = false;//是否需要执行导航模拟

    public void start(Context context) {
        // shouldStart is set only when guidance was not already running. Calling start during
        // active navigation still reconfigures the map, but the chain ends at its first step.
        boolean isNav = !CldGuideRecord.getInStance().isNaviStatu();
        if (isNav) {
            shouldStart = true;
        } else {
            shouldStart = false;
        }

        mContext = context;
        //处理多路线
        if (!CldRoute.isMulRouteSelected() && CldRoute.getNumOfMulRoute() > 0) {

            // When alternative routes exist but none was chosen, the highlighted one is selected
            // before guidance starts.
            int num = CldRoute.getHighLightMulRouteIndex();
            CldRoute.selectMulRoute(num);
        }
        //开始导航
        CldNaviUtil.naviStart(context, CldGuiderType.SIMULATE);

        //算路定位点和匹配结果
        CldGuide.setNaviRefreshType(1);
        CldMapApi.setMapCursorMode(1);

        //电子眼
        CldHotSpotManager.getInstatnce().isDrawHotSpot = false;
        // The current RC event setting is saved here and restored by stop.
        rcEventOpen = CldKclanSetting.isViewRcEventOpen();
        CldKclanSetting.setViewRcEventOpen(false);
        //未进入导航前的2D/3D模式
        enterEmulateBeforeMapViewMode = CldMapApi.getMapAngleView();

        // Zoom and centre are read before the whole-route view is cancelled and are then
        // reapplied, so leaving that view neither moves nor rescales the map.
        int zoomLevel = CldMapApi.getZoomLevel();
        wholeRouteCenter = CldMapApi
                .getMapCenter();
        if (CldMapApi.isWholeRoute()) {
            CldMapApi.cancelWholeRoute();
        }
        CldMapApi.setZoomLevel(zoomLevel);
        CldMapApi.setBMapCenter(wholeRouteCenter);
        //进入导航之前先切换地图视角
        CldMapApi.setMapAngleView(0);
        // The first chain step fires one second later; by then the setup calls below have already
        // prepared the simulator and marked guidance as running and emulated.
        myHandler.sendEmptyMessageDelayed(MSG_A1_NV_START, 1000);

        CldSimulate.getInstance().prepare();//模拟导航，提前地图和定位的数据
        CldModeUtils.setNaviClearRoute(false);
        CldGuideRecord.getInStance().setNaviStatu(true);
        CldGuideRecord.getInStance().setNaviEmulate(true);
        CldNaviUtil.setBuildingColor();//楼块
    }

    /**
     * Reverses start: the simulator and guidance are ended, hotspots, the saved RC-event setting,
     * the saved view angle and the return cursor mode are restored, and the map bound listeners
     * are cleared. Clearing shouldStart first lets a pan or animation callback that is still
     * running post its step harmlessly, and the removeMessages calls drop any steps already
     * queued.
     */
    public void stop() {
        shouldStart = false;
        CldSimulate.getInstance().stop();
        CldGuideRecord.getInStance().setNaviStatu(false);
        CldGuideRecord.getInStance().setNaviEmulate(false);
        CldGuide.forceEndNavigation(null);
        CldHotSpotManager.getInstatnce().isDrawHotSpot = true;
        CldKclanSetting.setViewRcEventOpen(rcEventOpen);
        CldMapApi.setMapAngleView(enterEmulateBeforeMapViewMode);
        CldMapApi.setMapCursorMode(CldModeUtils.getBackMapCusorMode());

        CldModeUtils.setNaviClearRoute(true);
        CldMapUpdateListener.setMapBoundportrait(null);
        CldMapUpdateListener.setHalfJvBound_landscape(null);
        CldMapUpdateListener.setHalfJvBound_portrait(null);
        CldMapUpdateListener.setFullJvBound(null);
        mContext = null;
        CldNavigator.getInstance().reset();
        myHandler.removeMessages(MSG_A1_NV_START);
        myHandler.removeMessages(MSG_A1_NV_START_DELAY);
        myHandler.removeMessages(MSG_A1_NV_START_EMU);
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so every chain step runs on that
     * thread, in order with start and stop.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_A1_NV_START:
                    if (!shouldStart) return;
                    HPRoutePlanAPI.HPRPPosition startPos = CldRoute.getStart();
                    // Only a start point with positive x and y becomes the pan target; otherwise
                    // the pan goes to whichever target centre is already set.
                    if (startPos != null && startPos.getPoint() != null && startPos.getPoint().x > 0 && startPos.getPoint().y > 0) {
                        CldMapApi.setNMapCenter(startPos.getPoint());
                    }

                    CldModeUtils.smoothMoveMap(mContext,
                            CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(),
                            true, new CldModeUtils.ISmoothMoveMapListener() {

                                @Override
                                public void onMoveEnd(HPDefine.HPWPoint preCenter) {
                                    myHandler.sendEmptyMessageDelayed(MSG_A1_NV_START_DELAY, 100);
                                }
                            });
                    break;
                case MSG_A1_NV_START_DELAY:
                    // stop may run while the pan is in progress; the rotate animation must not run
                    // after stopping.
                    if (!shouldStart) return;
                    // The current scale index is passed to the animation so that it rotates while
                    // keeping this zoom.
                    int zoom = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
                    //传到地图库当前方向
                    int rotation = CldMapApi.getMapRotationAngle();

                    //保持当前方向不变
                    CldMapApi.setCarDir(rotation);
                    HPMapAPI.HPMapUserSettings xSettings = new HPMapAPI.HPMapUserSettings();
                    CldNvBaseEnv.getHpSysEnv().getMapView().getUserSettings(xSettings);

                    int startAngle;
                    // In the 2D case, a stored direction of 30 gives (30 - 90 + 360) % 360 = 300;
                    // adding 360 before the modulo keeps directions below 90 from going negative.
                    if (CldNavigatorManager.getNavigatorAngleView() == 2) {
                        //Demo进入导航之前要切回2d，小人是向上的,angle是90
                        startAngle = (((int) xSettings.b9Direction) - 90 + 360) % 360;
                    } else {
                        startAngle = (int) xSettings.b9Direction;
                    }
                    CldMapApi.setMapAngleView(CldNavigatorManager.getNavigatorAngleView());
                    CldMapRotateScalBothAnimation rotateScalBothAnimation = new CldMapRotateScalBothAnimation(
                            rotation, startAngle, zoom, 2);
                    rotateScalBothAnimation.mListener = new CldMapAnimation.ICldMapAnimationListener() {

                        @Override
                        public void onAnimationStart(CldMapAnimation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(CldMapAnimation animation) {
                        }

                        @Override
                        public void onAnimationEnd(CldMapAnimation animation) {
                            // Cursor mode 0 is set once the rotation ends, before the simulator
                            // starts half a second later.
                            CldMapApi.setMapCursorMode(0);
                            myHandler.sendEmptyMessageDelayed(MSG_A1_NV_START_EMU, 500);
                        }
                    };
                    rotateScalBothAnimation.start(0);

                    break;
                case MSG_A1_NV_START_EMU:
                    if (!shouldStart) return;
                    // Starts the simulator that start prepared earlier, then sets its speed level
                    // to normal.
                    CldSimulate.getInstance().start();// 模拟导航
                    CldSimulate.getInstance().setStartLevel(SimulateSpeedLevel.NORMAL);

                    break;
            }
        }
    };

}
