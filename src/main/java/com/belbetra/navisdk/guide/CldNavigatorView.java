/*
 * Hosts a map view and draws turn-by-turn guidance over it: next-turn panels, half and full
 * junction pictures, highway services, lanes, satellite status, limit details and a timed prompt
 * for a faster alternative route. Almost every refresh goes through the handler, where
 * MSG_ID_UPDATE or 2026 falls out of the switch into a shared tail that fetches fresh guidance
 * info, runs updateGuideUi and updateLogoScalePosition and redraws the map. Map drags and taps
 * unlock the view and schedule a return to lock-on eight seconds later. init() re-inflates the
 * layout and rebinds every widget field at construction and on each configuration change.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapPoi;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.map.MarkerOptions;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;
import com.belbetra.navisdk.HyPluginManager;
import com.belbetra.navisdk.hy.routeplan.HYRoutePlanParm;
import com.belbetra.navisdk.hy.utils.CldHyGuideDrawer;
import com.belbetra.navisdk.hy.utils.CldLimitUtils;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.hy.utils.IOnClickLimitListener;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.routeinfo.AcirtRouteInfo;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.utils.CldAvoidUtils;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CldNavigatorView extends BaseNavigorView {
    /**
     * Scratch slot that init() reuses for each drawable it looks up by name; after init() it holds
     * only the last one fetched.
     */
    private Drawable drawable;
    /**
     * Set to null by stopNavi and by the arrival teardown, so a later stopNavi skips the window
     * flag and finish steps.
     */
    private Activity mActivity;
    private Context mContext;

    /**
     * Widget references below are bound by name from the inflated layout in init() and replaced on
     * every re-init, so a reference kept elsewhere goes stale after a rotation.
     */
    private LinearLayout oneService, layout_llt_lanes;
    private RelativeLayout moreService;
    private TextView serviceMeterLeft, serviceNameLeft, serviceMeterRight, serviceNameRight, tv_next_road_name, serviceMeter, serviceName, tv_next_road_distance
            , tv_next_road_half_jv_name, tv_next_road_half_jv_distance, tv_next_road_full_jv_name, tv_next_road_full_jv_distance;
    private ImageView img_next_direction, img_half_jv_direction, img_full_jv_direction, img_half_jv_picture, img_full_jv_picture,
            img_zoom_in, img_zoom_out, img_turn_direction, img_bottom_pause, img_bottom_cancel, img_statellite, imgBtn_whole_show
            , imgBtn_traffic_switch, imgBtn_enter_hud;
    private ProgressBar pb_half_jv, pb_full_jv;
    private Button btn_half_jv_close, btn_full_jv_close, btn_bottom_pause, btn_bottom_cancel, btn_zoom_in, btn_zoom_out,
            btn_continue_navi;
    private RelativeLayout layout_rlt_normal_information, layout_rlt_half_jv, layout_rlt_bottom_tool, layout_rlt_full_jv,
            layout_rlt_satellite, layout_rlt_other_operation, layout_rlt_highway_information;
    /**
     * Replaced on every init() and used to fetch widgets, drawables and strings by resource name
     * from the current layout.
     */
    private ReflectResource reflectResource;
    /**
     * Last alternative-route info filled by getAcirtRouteInfo; displayAcirtBtn, bDisplayAcirtTip,
     * the marker code, getTipContent and isClickAvoidTimeMarker all read this cached copy, and
     * cancelAvoidTask clears its bDisplayTip.
     */
    private HPRoutePlanAPI.HPRpAcirtRouteInfo hpRpAcirtRouteInfo;
    /**
     * Settings dialog opened from a pause button; kept so the start of a route recalculation can
     * dismiss it.
     */
    private NaviSetting setDialog;
    /**
     * Recreated and hidden in each init(); shown only while locked to the car with no junction
     * panel visible.
     */
    private CldTrafficLightView trafficLightView;
    /**
     * Root of the inflated navigator layout; init() removes the previous root before inflating
     * again, so only one copy is attached.
     */
    private View v;
    /**
     * Handler codes of this view; MSG_ID_UPDATE is the one that reaches the shared refresh tail,
     * while the others do their own work and return.
     */
    private final int MSG_ID_UPDATE = 1000;
    private final int MSG_ID_SCREENORIENTATION_CHANGE = 1001;
    private final int MSG_ID_RETURN_NAVI = 1002;
    private final int MSG_ID_START_END = 1003;
    private final int MSG_A1_NV_START_DELAY = 1004;
    /**
     * Delay in milliseconds, 8000, after a map drag or tap before MSG_ID_RETURN_NAVI locks the map
     * to the car again.
     */
    private final int RETURN_NAVI_TIME = 8 * 1000;
    private static final String CldCommCtrlId = null;

    /**
     * True while the map follows the car with the side controls hidden; init() reapplies it so a
     * rotation keeps the state.
     */
    private boolean isAbsorbInNv = false;
    /**
     * When true, the arrival message stops guidance and finishes the activity; when false only
     * guideListener.onArriveDest runs.
     */
    private boolean autoFinish = true;
    private FullScreenGuideView fullScreenView;
    /**
     * Index into the route limit list shown in the detail panel; set from
     * CldTruckUtil.firstLimitIndex on a tap on the tips or from msg.arg1 of
     * MSG_ID_SHOW_LIMIT_INFO.
     */
    private int mSelectedLimitId = -1;
    private RelativeLayout layout_rl_limit_info;
    private TextView tv_limit_disAndRoad, tv_limit_info;
    private ImageView iv_limit;
    private Button btn_limit_info_avoid, btn_limit_info_close;
    /**
     * Milliseconds, 8000, before the limit detail panel is hidden again by a delayed
     * MSG_ID_START_LIMIT_INFO.
     */
    private final int ATUO_HIDE_TIME = 8 * 1000;
    private LinearLayout ll_limit_tips;

    private ImageView img_limit;
    private TextView distance_limit;
    private MapView mapView;
    /**
     * True once checkAvoidInfo has seen a usable alternative route; when that route goes away it
     * triggers a single reset of the countdown and prompt flags.
     */
    private boolean mIsAvoided = false;
    /**
     * Guards startAvoidTask so only one countdown task is scheduled at a time; cleared by
     * cancelAvoidTask and by a tap on the alternative line.
     */
    private boolean mIsWaitChooseAvoidRoute = false;
    private LinearLayout layout_continue;
    private TextView tv_whole_remaining;
    private LinearLayout layout_llt_no_satellite;
    private LinearLayout layout_llt_have_satellite;
    private LinearLayout layout_llt_zoom;
    private Marker marker;
    private Button btn_swith_route;
    private LinearLayout layout_avoid;
    private Button btn_avoid_dismiss;
    private Button btn_avoid_confirm;
    private TextView txt_avoid_time;
    /**
     * Countdown task that posts 2036 once per second; the timer below runs it on its own named
     * thread and is shared by every prompt.
     */
    protected TimerTask mWaitTimerTask;
    protected Timer mWaitTimer = new Timer("cld-a1-avoid-timer");
    private static final int AVOIDWIATTIME = 10;
    /**
     * Seconds left on the prompt countdown, starting at AVOIDWIATTIME (10); reset by
     * cancelAvoidTask and by a tap on the alternative line.
     */
    private int mWaitTime = AVOIDWIATTIME;
    /**
     * Set once a prompt has been confirmed or has run out; after that the 2000 distance rule in
     * checkAvoidInfo no longer reopens it, only a tap on the line does.
     */
    private boolean mIsAvoidLayerShowed = false;
    /**
     * True after a tap hit the alternative line on the map: it forces the prompt open in
     * checkAvoidInfo and blocks further hit tests until reSet clears it.
     */
    private boolean mIsClickAvoidLine = false;
    private TextView tv_satellite_num;
    private LinearLayout layout_llt_whole_continue;
    private LinearLayout layout_llt_whole;
    /**
     * Settings key read by getAvoidRouteSwitch; with no stored value the alternative-route prompt
     * stays off.
     */
    public static final String AVOID_ROUTE_SWITCH = "is_avoid_route";
    /**
     * Limit click listener taken out of CldTruckUtil by the map constructor and put back on stop
     * or arrival, so it is not installed while this view navigates.
     */
    private IOnClickLimitListener mClickLimitListenerbak = null;
    private LinearLayout layout_llt_information_after_direct;
    /**
     * Reused by convertAvoidInfo, which overwrites and returns this same instance on each call.
     */
    private AcirtRouteInfo acirtRouteInfo = null;
    /**
     * Tracks whether this view has a recalculation progress dialog open, so onResume and
     * MSG_ID_BEGIN_CALCULATE do not open a second one.
     */
    private boolean isShowingProgess = false;

    /**
     * Fills the highway service panels from the first one or two entries. One entry uses the
     * single panel; two or more use the left and right columns and ignore the rest. For each entry
     * the false call fills the meter view and the true call the name view. An empty list changes
     * nothing here; updateGuideUi hides the highway layout itself in that case.
     */
    public void setHighWayService(ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList) {
        int SANum = serviceList.size();
        CldLog.i("GD", "SANum" + SANum);
        if (SANum > 0) {
            if (1 == SANum) {
                oneService.setVisibility(VISIBLE);
                moreService.setVisibility(GONE);
                serviceMeter.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), false));
                serviceName.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), true));

            } else {
                oneService.setVisibility(GONE);
                moreService.setVisibility(VISIBLE);
                serviceMeterLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), false));
                serviceNameLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), true));
                serviceMeterRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(1), false));
                serviceNameRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(1), true));
            }
        }
    }

    /**
     * 动态修改logo和比例尺位置
     */
    private void updateLogoScalePosition(HPGuidanceAPI.HPGDInfo hpgdInfo) {
        if (hpgdInfo == null) {
            return;
        }
        // Offsets are density-independent amounts multiplied by the display scale and truncated to
        // int; with scale 2 and a visible bottom bar at top 1000 in portrait, the logo goes to y
        // 900 and the scale control to x left+30, y 800.
        float scale = CldNaviSdkUtils.getDisplayScale();
        CldLog.d("left:" + layout_rlt_bottom_tool.getLeft() + " top:" + layout_rlt_bottom_tool.getTop());
        // Portrait, or any junction picture: both controls anchor to the bottom bar. In landscape
        // with the bar made INVISIBLE by enableAbsorb, the logo sits 50 units below its top edge;
        // otherwise both are lifted above the bar so they do not overlap it.
        if (CldModeUtils.isPortraitScreen() || CldGuide.isDisplayJvPic()) {
            if (!CldModeUtils.isPortraitScreen() && layout_rlt_bottom_tool.getVisibility() == INVISIBLE) {
                Point point = new Point(layout_rlt_bottom_tool.getLeft(), layout_rlt_bottom_tool.getTop() + (int) (50 * scale));
                mapView.setMapLogoPosition(point);
                Point pointScale = new Point(layout_rlt_bottom_tool.getLeft() + (int) (15 * scale), layout_rlt_bottom_tool.getTop());
                mapView.setScaleControlPosition(pointScale);
            } else {
                Point point = new Point(layout_rlt_bottom_tool.getLeft(), layout_rlt_bottom_tool.getTop() - (int) (50 * scale));
                mapView.setMapLogoPosition(point);
                Point pointScale = new Point(layout_rlt_bottom_tool.getLeft() + (int) (15 * scale), layout_rlt_bottom_tool.getTop() - (int) (100 * scale));
                mapView.setScaleControlPosition(pointScale);
            }
        } else {
            // Landscape without a junction picture: the controls move right of the bar's left edge
            // by 115 and 130 units, or 30 units less when scale is below 1; at scale 0.75 the logo
            // offset is 86 minus 22, so 64 px.
            if (layout_rlt_bottom_tool.getVisibility() == INVISIBLE) {
                Point point = new Point(layout_rlt_bottom_tool.getLeft(), layout_rlt_bottom_tool.getTop() + (int) (50 * scale));
                mapView.setMapLogoPosition(point);
                Point pointScale = new Point(layout_rlt_bottom_tool.getLeft() + (int) (15 * scale), layout_rlt_bottom_tool.getTop());
                mapView.setScaleControlPosition(pointScale);
            } else if (scale < 1) {
                Point point = new Point(layout_rlt_bottom_tool.getLeft() + (int) (115 * scale) - (int) (30 * scale), layout_rlt_bottom_tool.getTop() + (int) (50 * scale));
                mapView.setMapLogoPosition(point);
                Point pointScale = new Point(layout_rlt_bottom_tool.getLeft() + (int) (130 * scale) - (int) (30 * scale), layout_rlt_bottom_tool.getTop());
                mapView.setScaleControlPosition(pointScale);
            } else {
                Point point = new Point(layout_rlt_bottom_tool.getLeft() + (int) (115 * scale), layout_rlt_bottom_tool.getTop() + (int) (50 * scale));
                mapView.setMapLogoPosition(point);
                Point pointScale = new Point(layout_rlt_bottom_tool.getLeft() + (int) (130 * scale), layout_rlt_bottom_tool.getTop());
                mapView.setScaleControlPosition(pointScale);
            }
        }
        // The compass goes below whichever top-left panel is showing: the limit tips on freight or
        // waybill routes, else the highway panel when services exist, else a junction close button
        // or the normal information panel. In portrait with a junction picture but neither close
        // button visible, the compass is not moved.
        if (CldModeUtils.isPortraitScreen()) {
            if (CldGuideUtil.getServiceList(hpgdInfo).size() > 0) {
                if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
                    if (ll_limit_tips.getVisibility() == View.VISIBLE) {
                        mapView.setCompassPosition(new Point(ll_limit_tips.getLeft(), ll_limit_tips.getBottom() + 10));
                    } else {
                        mapView.setCompassPosition(new Point(layout_rlt_highway_information.getLeft() + 10, layout_rlt_highway_information.getBottom() + 5));
                    }
                } else {
                    mapView.setCompassPosition(new Point(layout_rlt_highway_information.getLeft() + 10, layout_rlt_highway_information.getBottom() + 5));
                }
            } else {
                if (CldGuide.isDisplayJvPic()) {
                    if (btn_half_jv_close.getVisibility() == View.VISIBLE) {
                        mapView.setCompassPosition(new Point(btn_half_jv_close.getLeft() + 10, btn_half_jv_close.getBottom() + 5));
                    } else if (btn_full_jv_close.getVisibility() == View.VISIBLE) {
                        mapView.setCompassPosition(new Point(btn_full_jv_close.getLeft(), btn_full_jv_close.getBottom()));
                    }
                } else {
                    if (ll_limit_tips.getVisibility() == View.GONE) {
                        mapView.setCompassPosition(new Point(layout_rlt_normal_information.getLeft() + 10, layout_rlt_normal_information.getBottom() + 5));
                    } else {
                        mapView.setCompassPosition(new Point(ll_limit_tips.getLeft(), ll_limit_tips.getBottom() + 10));
                    }
                }
            }
        } else {
            // Landscape puts the compass to the right of the left column by using that column's
            // width as x, except on the highway and limit-tip paths, which use their own left and
            // bottom edges.
            if (CldGuideUtil.getServiceList(hpgdInfo).size() > 0) {
                if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
                    if (ll_limit_tips.getVisibility() == View.VISIBLE) {
                        mapView.setCompassPosition(new Point(ll_limit_tips.getLeft(), ll_limit_tips.getBottom()));
                    } else {
                        mapView.setCompassPosition(new Point(layout_rlt_highway_information.getLeft() + 20, layout_rlt_highway_information.getBottom() + 10));
                    }
                } else {
                    mapView.setCompassPosition(new Point(layout_rlt_highway_information.getLeft() + 20, layout_rlt_highway_information.getBottom() + 10));
                }
            } else {
                if (CldGuide.isDisplayJvPic()) {
                    mapView.setCompassPosition(new Point(layout_rlt_half_jv.getWidth() + 20, 10));
                } else {
                    if (ll_limit_tips.getVisibility() == View.GONE) {
                        mapView.setCompassPosition(new Point(layout_rlt_normal_information.getWidth() + 20, 10));
                    } else {
                        mapView.setCompassPosition(new Point(layout_rlt_normal_information.getWidth() + 20, ll_limit_tips.getBottom() + 5));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the lane strip with one image per drawable. A null list leaves the strip untouched
     * and an empty one hides it. Odd positions get a 30 by 56 slot and even ones 48 by 60, both
     * scaled, so at scale 1.5 they become 45 by 84 and 72 by 90 pixels.
     */
    private void updateLanesInfo(List<Drawable> drawables) {
        // Fetched from the current root view on each call, so it always belongs to the layout last
        // inflated by init().
        LinearLayout layout = (LinearLayout) reflectResource.getResWidgetView(v, "llt_lanes", ResourcesType.ID);
        if (drawables == null) {
            return;
        }
        if (drawables.size() > 0) {
            layout.setBackgroundDrawable(reflectResource.getResDrawable("bg_lanes", ResourcesType.DRAWABLE));
            // Old lane images are removed first so repeated refreshes do not pile up views.
            layout.removeAllViews();
            for (int i = 0; i < drawables.size(); i++) {
                ImageView imgLanes = new ImageView(getContext());
                if (i % 2 != 0) {
                    imgLanes.setLayoutParams(new RelativeLayout.LayoutParams((int) (CldNaviSdkUtils.getDisplayScale() * 30), (int) (CldNaviSdkUtils.getDisplayScale() * 56)));
                } else {
                    imgLanes.setLayoutParams(new RelativeLayout.LayoutParams((int) (CldNaviSdkUtils.getDisplayScale() * 48), (int) (CldNaviSdkUtils.getDisplayScale() * 60)));
                }
                imgLanes.setImageDrawable(drawables.get(i));
                layout.addView(imgLanes);
            }
            layout.setVisibility(VISIBLE);
        } else {
            layout.setVisibility(GONE);
        }
    }

    /**
     * Shows the satellite count with a coloured icon: six or more satellites with a valid fix use
     * white in portrait and green in landscape, fewer use red, and with no valid fix or no GPS
     * info the icon is red and the count reads 0.
     */
    private void updateSatellite() {
        CldLocator.GPSInfo info = CldLocator.getGpsInfo();
        boolean isPort = CldModeUtils.isPortraitScreen();
        if (CldLocator.isGpsValid() && info != null) {
            if (info.iSatNum >= 6) {
                tv_satellite_num.setTextColor(isPort ? Color.parseColor("#ffffff") : Color.rgb(42, 116, 84));
                img_statellite.setImageDrawable(isPort ? reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_white", ResourcesType.DRAWABLE) : reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_green", ResourcesType.DRAWABLE));
            } else {
                tv_satellite_num.setTextColor(Color.rgb(144, 33, 33));
                img_statellite.setImageDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_red", ResourcesType.DRAWABLE));

            }
            tv_satellite_num.setText(info.iSatNum + "");
        } else {
            img_statellite.setImageDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_satellite_red", ResourcesType.DRAWABLE));
            tv_satellite_num.setTextColor(Color.rgb(144, 33, 33));
            tv_satellite_num.setText("0");
        }
    }

    /**
     * 恢复锁车全览状态
     */
    private void enableAbsorb(boolean isAbsorbInNv) {
        // Outside navigation it returns before storing the flag, so neither the flag nor any
        // widget changes.
        if (!CldGuide.isInNaviStatus()) {
            return;
        }
        this.isAbsorbInNv = isAbsorbInNv;
        // Locking leaves the whole-route overview with cursor mode 0, hides the operation and zoom
        // groups and, in landscape, makes the bottom bar INVISIBLE, which updateLogoScalePosition
        // checks for. Unlocking shows them again and hides the traffic light.
        if (isAbsorbInNv) {
            if (CldMapApi.isWholeRoute()) {
                CldMapApi.cancelWholeRoute();
                CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
            }
            layout_rlt_other_operation.setVisibility(View.GONE);
            layout_llt_zoom.setVisibility(View.GONE);
            if (!CldModeUtils.isPortraitScreen()) {
                layout_rlt_bottom_tool.setVisibility(INVISIBLE);
            }

            enableTrafficLight();
        } else {
            layout_rlt_other_operation.setVisibility(View.VISIBLE);
            layout_rlt_bottom_tool.setVisibility(View.VISIBLE);
            layout_llt_zoom.setVisibility(View.VISIBLE);

            if (trafficLightView != null) {
                CldLog.d("debug", "hid tl 1408");
                trafficLightView.setVisible(false);
            }
        }
        // Independent of the flag: cursor mode 1, which MSG_ID_GLOBAL sets when the map is
        // dragged, shows the continue-navigation button instead of the overview entry, and any
        // other mode does the reverse.
        if (CldMapApi.getMapCursorMode() == 1) {
            if (layout_continue != null) {
                layout_continue.setVisibility(VISIBLE);
            }
            btn_continue_navi.setVisibility(VISIBLE);
            layout_llt_whole.setVisibility(View.GONE);
        } else {
            if (layout_continue != null) {
                layout_continue.setVisibility(View.GONE);
            }
            btn_continue_navi.setVisibility(View.GONE);
            layout_llt_whole.setVisibility(VISIBLE);
        }
        imgBtn_whole_show.setImageDrawable(CldMapApi.isWholeRoute()
                ? reflectResource.getResDrawable("img_whole_show_true", ResourcesType.DRAWABLE)
                : reflectResource.getResDrawable("img_whole_show", ResourcesType.DRAWABLE));
    }

    /**
     * Shows the traffic light only when locked, not already shown and with no junction panel
     * visible; the second check hides it whenever a junction panel is up, whatever the lock state.
     */
    private void enableTrafficLight() {
        if (isAbsorbInNv && trafficLightView != null && !trafficLightView.isShow()) {
            if (layout_rlt_half_jv.getVisibility() != View.VISIBLE && layout_rlt_full_jv.getVisibility() != View.VISIBLE) {
                CldLog.d("debug", "enableTrafficLight");
                trafficLightView.setVisible(true);
            }
        }
        if (layout_rlt_full_jv.getVisibility() == View.VISIBLE || layout_rlt_half_jv.getVisibility() == View.VISIBLE) {
            trafficLightView.setVisible(false);
        }
    }

    /**
     * 更新导航状态
     */
    private void updateGuideUi(HPGuidanceAPI.HPGDInfo info) {
        // When mIsNoGdMode is set, each guidance overlay that is visible becomes INVISIBLE and
        // nothing else is refreshed.
        if (mIsNoGdMode) {
            if (layout_rlt_normal_information.getVisibility() == VISIBLE) {
                layout_rlt_normal_information.setVisibility(INVISIBLE);
            }
            if (layout_rlt_half_jv.getVisibility() == VISIBLE) {
                layout_rlt_half_jv.setVisibility(INVISIBLE);
            }
            if (layout_rlt_highway_information.getVisibility() == VISIBLE) {
                layout_rlt_highway_information.setVisibility(INVISIBLE);
            }
            if (layout_rlt_full_jv.getVisibility() == VISIBLE) {
                layout_rlt_full_jv.setVisibility(INVISIBLE);
            }
            if (layout_llt_lanes.getVisibility() == VISIBLE) {
                layout_llt_lanes.setVisibility(INVISIBLE);
            }
            if (layout_rlt_satellite.getVisibility() == VISIBLE) {
                layout_rlt_satellite.setVisibility(INVISIBLE);
            }
            if (layout_llt_no_satellite.getVisibility() == VISIBLE) {
                layout_llt_no_satellite.setVisibility(INVISIBLE);
            }
            if (layout_llt_have_satellite.getVisibility() == VISIBLE) {
                layout_llt_have_satellite.setVisibility(INVISIBLE);
            }
            return;
        }
        // Everything below needs a junction object in the guidance info and a location API;
        // without them the panels keep their last content.
        final HPLocAPI locAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPGuidanceAPI.HPGDJV jv = info.getJv();
        if (jv != null && locAPI != null) {
            // On highways with junction pictures off, info goes through
            // CldGuide.filterNoNameICJCSA before the service list and lanes are read from it
            // further down, so that call must stay ahead of them.
            if (locAPI.isHighWay()) {
                if (!CldGuide.isDisplayJvPic()) {
                    CldGuide.filterNoNameICJCSA(info);
                }

            }
            Boolean isGPS_Valid = CldLocator.isGpsValid();
            // In a tunnel the have-satellite panel is forced on whatever the fix; elsewhere the
            // fix picks one of the two panels.
            if (CldNvBaseEnv.getHpSysEnv().getLocAPI().isTunnel()) {
                layout_llt_no_satellite.setVisibility(View.GONE);
                layout_llt_have_satellite.setVisibility(View.VISIBLE);
            } else {
                layout_llt_no_satellite.setVisibility(isGPS_Valid ? View.GONE : View.VISIBLE);
                layout_llt_have_satellite.setVisibility(isGPS_Valid ? View.VISIBLE : View.GONE);
            }
            updateSatellite();

            // 剩余距离和时间均为0时不再刷新引导信息
            if (info.lRemDistance == 0 && info.lRemTime == 0) {
                return;
            }
            // 设置右上面行进方向
            Drawable drawNormalDirection = CldGuideUtil.drawNormalDirection(info);
            // The same direction icon, distance and road name go into the normal, half and full
            // panels, so switching panels later needs no extra update.
            if (drawNormalDirection != null) {
                img_next_direction.setImageDrawable(drawNormalDirection);
                img_half_jv_direction.setImageDrawable(drawNormalDirection);
                img_full_jv_direction.setImageDrawable(drawNormalDirection);
            }

            // 距离转向的信息
            SpannableStringBuilder builder = CldGuideUtil.getNextCrossDistance(info);

            tv_next_road_distance.setText(builder);
            tv_next_road_half_jv_distance.setText(builder);
            tv_next_road_full_jv_distance.setText(builder);

            // 下个路口名称
            SpannableStringBuilder crossName = CldGuideUtil.getNextCrossRoadName(info);
            tv_next_road_name.setText(crossName);
            tv_next_road_half_jv_name.setText(crossName);
            tv_next_road_full_jv_name.setText(crossName);

            pb_half_jv.setProgress(CldGuideUtil.getHalfJVProgress(info));
            // The full panel's progress bar gets the same value as the half panel's, from
            // getHalfJVProgress.
            pb_full_jv.setProgress(CldGuideUtil.getHalfJVProgress(info));

            // 服务路
            ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList = CldGuideUtil.getServiceList(info);
            setHighWayService(serviceList);
            //车道线信息
            List<Drawable> list_l = CldGuideUtil.getLanesDrawable(info);
            CldLog.d("lane:", list_l.size() + "");
            updateLanesInfo(list_l);

            // Freight and waybill routes let HyPluginManager's plugin update the limit tip
            // widgets; without a plugin they stay as they are.
            if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
                if (HyPluginManager.getHyPlugins() != null) {
                    HyPluginManager.getHyPlugins().updateLimitData(info, reflectResource, ll_limit_tips, img_limit, distance_limit);
                }
            }
            // Remaining distance and time are joined with two spaces into the single overview
            // line.
            tv_whole_remaining.setText(CldGuideUtil.getRemainDistance(info, false).append("  ") + CldGuideUtil.getRemainTime(info, false).toString());

            // Panel choice: with junction pictures on and a non-zero junction type, landscape type
            // 3 takes the full panel and every other case the half panel; otherwise the normal
            // panel returns. Each branch acts only on a change of visibility, so animations start
            // once per transition rather than on every refresh.
            if (CldGuide.isDisplayJvPic() && jv.eType != 0) {
                if (!CldModeUtils.isPortraitScreen() && jv.eType == 3) {
                    // 横屏全屏放大图
                    if (layout_rlt_full_jv.getVisibility() != View.VISIBLE) {
                        // Entering the full panel hides the half panel, the traffic light, the
                        // normal information, the after-direction strip, the highway panel and the
                        // lane strip, each with a hide animation.
                        layout_rlt_full_jv.setVisibility(View.VISIBLE);
                        layout_rlt_half_jv.setVisibility(View.GONE);
                    if (trafficLightView.isShow()) {
                        CldLog.d("debug", "hid tl 1555");
                        trafficLightView.setVisible(false);
                    }
                        Animation.AnimationListener animationListner = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                btn_full_jv_close.setVisibility(INVISIBLE);// 避免按钮闪动
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btn_full_jv_close.setVisibility(VISIBLE);// 避免按钮闪动
                            }
                        };
                        layout_rlt_full_jv.setAnimation(CldModeUtils.getShowAnimation(animationListner));
                        layout_rlt_normal_information.setVisibility(View.GONE);
                        layout_rlt_normal_information.setAnimation(CldModeUtils.getHiddenAnimation(null));

                        if (layout_llt_information_after_direct.getVisibility() == View.VISIBLE) {
                            layout_llt_information_after_direct.setVisibility(View.GONE);
                            layout_llt_information_after_direct
                                    .setAnimation(CldModeUtils.getHiddenAnimation(null));
                        }

                        if (layout_rlt_highway_information.getVisibility() == View.VISIBLE) {
                            layout_rlt_highway_information.setVisibility(View.GONE);
                            layout_rlt_highway_information.setAnimation(CldModeUtils.getHiddenAnimation(null));
                        }
                        if (layout_llt_lanes.getVisibility() == View.VISIBLE) {
                            layout_llt_lanes.setVisibility(View.GONE);
                            layout_llt_lanes.setAnimation(CldModeUtils.getHiddenAnimation(null));
                        }
                    }
                } else if (layout_rlt_half_jv.getVisibility() != View.VISIBLE) {
                    // 半屏
                    layout_rlt_half_jv.setVisibility(View.VISIBLE);
                    // Entering the half panel also hides the full panel; lanes are shown beside it
                    // when any exist, and in portrait the hidden panels skip their hide animation.
                    layout_rlt_full_jv.setVisibility(View.GONE);
                    if (trafficLightView.isShow()) {
                        CldLog.d("debug", "hid tl 1607");
                        trafficLightView.setVisible(false);
                    }
                    Animation.AnimationListener animationListner = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            btn_half_jv_close.setVisibility(INVISIBLE);// 避免按钮闪动
                            btn_full_jv_close.setVisibility(INVISIBLE);// 避免按钮闪动
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_half_jv_close.setVisibility(VISIBLE);// 避免按钮闪动
                            btn_full_jv_close.setVisibility(VISIBLE);// 避免按钮闪动
                        }
                    };
                    layout_rlt_half_jv.setAnimation(CldModeUtils.getShowAnimation(animationListner));
                    layout_rlt_normal_information.setVisibility(View.GONE);
                    layout_rlt_normal_information.setAnimation(CldModeUtils.getHiddenAnimation(null));
                    if (layout_llt_information_after_direct.getVisibility() == View.VISIBLE) {
                        layout_llt_information_after_direct.setVisibility(View.GONE);
                        if (!CldModeUtils.isPortraitScreen()) {
                            layout_llt_information_after_direct
                                    .setAnimation(CldModeUtils.getHiddenAnimation(null));
                        }

                    }
                    if (layout_rlt_highway_information.getVisibility() == View.VISIBLE) {
                        layout_rlt_highway_information.setVisibility(View.GONE);
                        if (!CldModeUtils.isPortraitScreen()) {
                            layout_rlt_highway_information.setAnimation(CldModeUtils.getHiddenAnimation(null));
                        }
                    }
                    if (list_l.size() > 0) {
                        layout_llt_lanes.setVisibility(View.VISIBLE);
                        layout_llt_lanes.setAnimation(CldModeUtils.getShowAnimation(null));
                    } else if (layout_llt_lanes.getVisibility() == View.VISIBLE) {
                        layout_llt_lanes.setVisibility(View.GONE);
                        layout_llt_lanes.setAnimation(CldModeUtils.getHiddenAnimation(null));
                    }
                }

            } else {
                // Returning to the normal panel hides whichever junction panel was up; the full
                // panel is checked first, so the half panel is hidden only when the full one is
                // not visible.
                if (layout_rlt_normal_information.getVisibility() != View.VISIBLE) {
                    if (layout_rlt_full_jv.getVisibility() == View.VISIBLE) {
                        layout_rlt_full_jv.setVisibility(View.GONE);
                        Animation.AnimationListener animationListner = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                btn_full_jv_close.setVisibility(INVISIBLE);// 避免按钮闪动
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btn_full_jv_close.setVisibility(VISIBLE);// 避免按钮闪动
                            }
                        };
                        layout_rlt_full_jv.setAnimation(CldModeUtils.getHiddenAnimation(animationListner));
                    } else {
                        layout_rlt_half_jv.setVisibility(View.GONE);
                        Animation.AnimationListener animationListner = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                btn_half_jv_close.setVisibility(INVISIBLE);// 避免按钮闪动
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btn_half_jv_close.setVisibility(VISIBLE);// 避免按钮闪动
                            }
                        };
                        layout_rlt_half_jv.setAnimation(CldModeUtils.getHiddenAnimation(animationListner));
                    }
                    layout_rlt_normal_information.setVisibility(View.VISIBLE);
                    layout_rlt_normal_information.setAnimation(CldModeUtils.getShowAnimation(null));
                }
                CldLog.d("num:" + jv.ucNumber + " " + (layout_rlt_highway_information.getVisibility() == VISIBLE));
                // The highway panel appears only once the normal panel is visible and services
                // exist; with no services it is hidden at once without animation. The lane strip
                // follows the same rule below.
                if (serviceList.size() > 0) {
                    if (layout_rlt_normal_information.getVisibility() == VISIBLE
                            && layout_rlt_highway_information.getVisibility() != VISIBLE) {
                        layout_rlt_highway_information.setVisibility(View.VISIBLE);
                        layout_rlt_highway_information.setAnimation(CldModeUtils.getShowAnimation(null));
                    }
                } else {
                    layout_rlt_highway_information.setVisibility(View.GONE);
                }

                if (list_l.size() > 0) {
                    if (layout_rlt_normal_information.getVisibility() == VISIBLE
                            && layout_llt_lanes.getVisibility() != VISIBLE) {
                        layout_llt_lanes.setVisibility(View.VISIBLE);
                        layout_llt_lanes.setAnimation(CldModeUtils.getShowAnimation(null));
                    }
                } else {
                    layout_llt_lanes.setVisibility(View.GONE);
                }

            }
            // While unlocked, the bottom bar and zoom group are brought back on every refresh,
            // since enableAbsorb(true) may have hidden them.
            if (layout_rlt_bottom_tool.getVisibility() != View.VISIBLE && !isAbsorbInNv) {
                layout_rlt_bottom_tool.setVisibility(View.VISIBLE);
                layout_rlt_bottom_tool.setAnimation(CldModeUtils.getHiddenAnimation(null));
            }

            if (layout_llt_zoom.getVisibility() != View.VISIBLE && !isAbsorbInNv) {
                layout_llt_zoom.setVisibility(View.VISIBLE);
                layout_llt_zoom.setAnimation(CldModeUtils.getHiddenAnimation(null));
            }
            // Runs last so the traffic light sees the panel visibility chosen above.
            enableTrafficLight();
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The constructor without a map never calls init(), so a rotation does nothing in that
        // variant.
        if (mapView == null) {
            return;
        }
        init();// 横竖屏切换
        // Code 2009 is MSG_ID_ABSORB in this view's handler; it is posted through CldModeUtils'
        // current handler to lock the map to the car again eight seconds after the rotation.
        CldModeUtils.getHandler().sendEmptyMessageDelayed(2009, 8 * 1000);
    }

    /**
     * Closes the full-screen guide, drops the reference so init() will not move it again, clears
     * the HUD flag and registers this view's handler with CldModeUtils again.
     */
    private void hiddenHud() {
        layout_flt_full_screen_view.setVisibility(View.GONE);
        fullScreenView = null;
        CldGuideUtil.setHud(false);
        CldModeUtils.setHandler(handler);
    }

    /**
     * Ends navigation, detaches the map listeners, notifies the host, finishes the activity and
     * puts back the saved limit listener. Calling it again skips the window and finish calls.
     */
    @Override
    public void stopNavi() {
        // The avoid-route switch turned on by MSG_ID_START_END is turned off and the handler
        // registration cleared before guidance stops.
        CldAvoidUtils.setAvoidRouteSwitch(false);
        CldModeUtils.setHandler(null);
        CldNaviUtil.naviStop();
        if (mapView != null) {
            mapView.getMap().setOnMapMovingListener(null);
            mapView.getMap().setOnMapClickListener(null);
            // A pending return-to-lock message is dropped so it cannot fire after the stop.
            handler.removeMessages(MSG_ID_RETURN_NAVI);
            if (onStopListener != null) {
                if (mapView != null) {
                    // Zoom controls hidden by the map constructor are shown again before the host
                    // is told.
                    mapView.showZoomControls(true);
                }
                onStopListener.onStop();
            }

        } else if (onStopListener != null) {
            onStopListener.onStop();
        }
        if (fullScreenView != null) {
            fullScreenView.reset();
            fullScreenView = null;
        }
        if (mActivity != null) {
            // Passing the same flag as value and mask sets FLAG_KEEP_SCREEN_ON on the window.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mActivity.finish();
        }
        mActivity = null;
        if (mClickLimitListenerbak != null) {
            CldTruckUtil.setmClickLimitListener(mClickLimitListenerbak);
            mClickLimitListenerbak = null;
        }
    }

    /**
     * Back first closes the full-screen guide if it is showing; otherwise the host's onBeforeStop
     * can return true to veto stopping. The event is passed on to the superclass in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (layout_flt_full_screen_view != null
                    && layout_flt_full_screen_view.getVisibility() == View.VISIBLE) {
                hiddenHud();
            } else {
                if (onStopListener != null && onStopListener.onBeforeStop()) {
                } else {
                    stopNavi();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same decision as the back key in onKeyDown, without passing an event on; the cancel buttons
     * and the full-screen guide call it.
     */
    public void onBackPressed() {
        if (layout_flt_full_screen_view != null
                && layout_flt_full_screen_view.getVisibility() == View.VISIBLE) {
            hiddenHud();
        } else {
            if (onStopListener != null && onStopListener.onBeforeStop()) {
            } else {
                stopNavi();
            }
        }
    }

    /**
     * Creates a new full-screen guide on each call and shows its container. When that guide asks
     * to stop with no planned route only the host is notified; with a route it acts as back,
     * which, because the guide is visible, just closes it.
     */
    private void enterHud() {
        fullScreenView = new FullScreenGuideView(mActivity);
        layout_flt_full_screen_view.addView(fullScreenView);
        layout_flt_full_screen_view.setVisibility(VISIBLE);
        fullScreenView.setOnStopListener(new FullScreenGuideView.OnStopListener() {
            @Override
            public void onStop() {
                if (!CldRoutePlaner.getInstance().hasPlannedRoute()) {
                    if (onStopListener != null) {
                        onStopListener.onStop();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Posts a fresh MSG_CLICK_MAP with no position: it unlocks the map and restarts the
     * eight-second return timer but skips the alternative-line hit test, which needs a LatLng.
     */
    private void dealMapClick() {
        handler.removeMessages(MSG_CLICK_MAP);
        handler.sendEmptyMessage(MSG_CLICK_MAP);
    }

    /**
     * Container for the full-screen guide, rebound by each init(); the back handlers use its
     * visibility to tell whether that guide is open.
     */
    private FrameLayout layout_flt_full_screen_view;

    /**
     * Variant without a map and without init(): a full-screen guide is added straight to this
     * view, and its stop request ends navigation through the no-map branch of stopNavi.
     */
    public CldNavigatorView(Activity activity) {
        super(activity);
        mActivity = activity;
        mContext = CldNvBaseEnv.getAppContext();
        CldGuideUtil.setHud(true);
        CldModeUtils.setHandler(handler);
        fullScreenView = new FullScreenGuideView(mActivity);
        addView(fullScreenView);
        fullScreenView.setOnStopListener(new FullScreenGuideView.OnStopListener() {
            @Override
            public void onStop() {
                stopNavi();
            }
        });
    }

    /**
     * Map variant: the given map fills the view and its zoom controls stay hidden until stop, then
     * init() builds the overlay on top of it.
     */
    public CldNavigatorView(Activity activity, MapView mapView) {
        super(activity);
        mActivity = activity;
        mContext = CldNvBaseEnv.getAppContext();
        this.mapView = mapView;
        if (this.mapView != null) {
            addView(this.mapView, new RelativeLayout.LayoutParams(-1, -1));
            this.mapView.showZoomControls(false);
        }
        // The limit click listener is saved and cleared only once, before the overlay exists; stop
        // or arrival puts it back.
        if (mClickLimitListenerbak == null) {
            mClickLimitListenerbak = CldTruckUtil.getClickLimitListener();
            CldTruckUtil.setmClickLimitListener(null);
        }
        init();
        CldModeUtils.setHandler(handler);
        CldModeUtils.switchMapShowCtrl(true);
        // Any map drag posts MSG_ID_GLOBAL, which switches to cursor mode 1, unlocks and schedules
        // the return to lock-on.
        this.mapView.getMap().setOnMapMovingListener(new CldMap.OnMapMovingListener() {
            @Override
            public void onMapMoveStoped() {
            }

            @Override
            public void onMapMoving() {
                handler.sendEmptyMessage(MSG_ID_GLOBAL);

            }
        });
        // A tap sends its LatLng with MSG_CLICK_MAP so the handler can test it against the
        // alternative line; POI clicks return true with no handling here.
        this.mapView.getMap().setOnMapClickListener(new CldMap.OnMapClickListener() {

            @Override
            public void OnMapClick(LatLng ldLatLng) {
                Message msg = handler.obtainMessage();
                msg.obj = ldLatLng;
                msg.what = MSG_CLICK_MAP;
                handler.sendMessage(msg);
            }

            @Override
            public boolean OnMapPoiClick(MapPoi mapPoi) {
                return true;
            }
        });
        this.mapView.getMap().setLocationIconEnabled(true);
    }

    private static final int MSG_CLICK_MAP = 2006;

    /**
     * Inflates the navigator layout through ReflectResource and binds every widget field, drawable
     * and listener to it. Drawables with portrait and landscape variants are chosen from
     * CldModeUtils.isPortraitScreen at the moment of the call.
     */
    private void init() {
        // Removes the previous layout so a re-init does not stack a second copy.
        if (v != null) {
            removeView(v);
        }
        reflectResource = new ReflectResource(mActivity);
        v = reflectResource.getResLayoutView(mActivity, "navisdk_navigator", ResourcesType.LAYOUT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        addView(v, layoutParams);
        layout_flt_full_screen_view = (FrameLayout) reflectResource.getResWidgetView(v, "full_screen_view",
                ResourcesType.ID);

        layout_rlt_normal_information = (RelativeLayout) reflectResource.getResWidgetView(v, "information",
                ResourcesType.ID);

        layout_llt_information_after_direct = (LinearLayout) reflectResource.getResWidgetView(v,
                "information_after_direct", ResourcesType.ID);

        // The after-direction strip gets an orientation-specific background and starts GONE.
        if (CldModeUtils.isPortraitScreen()) {
            drawable = reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg",
                    ResourcesType.DRAWABLE);
        } else {
            drawable = reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg_land",
                    ResourcesType.DRAWABLE);
        }

        layout_llt_information_after_direct.setBackgroundDrawable(drawable);
        layout_llt_information_after_direct.setVisibility(GONE);
        layout_rlt_half_jv = (RelativeLayout) reflectResource.getResWidgetView(v, "half_jv_layout",
                ResourcesType.ID);
        layout_rlt_full_jv = (RelativeLayout) reflectResource.getResWidgetView(v, "rlt_full_jv",
                ResourcesType.ID);
        layout_rlt_bottom_tool = (RelativeLayout) reflectResource.getResWidgetView(v, "bottom_view",
                ResourcesType.ID);
        layout_rlt_highway_information = (RelativeLayout) reflectResource.getResWidgetView(v,
                "information_highway_service", ResourcesType.ID);
        layout_llt_lanes = (LinearLayout) reflectResource.getResWidgetView(v, "layout_llt_lanes",
                ResourcesType.ID);

        layout_llt_zoom = (LinearLayout) reflectResource.getResWidgetView(v, "zoom_in_out", ResourcesType.ID);
        layout_rlt_satellite = (RelativeLayout) reflectResource.getResWidgetView(v, "layout_rlt_satellite",
                ResourcesType.ID);
        layout_llt_no_satellite = (LinearLayout) reflectResource.getResWidgetView(v, "layout_llt_no_satellite",
                ResourcesType.ID);
        layout_llt_have_satellite = (LinearLayout) reflectResource.getResWidgetView(v, "layout_llt_have_satellite",
                ResourcesType.ID);

        layout_llt_whole_continue = (LinearLayout) reflectResource.getResWidgetView(v, "layout_llt_whole_continue",
                ResourcesType.ID);
        layout_llt_whole = (LinearLayout) reflectResource.getResWidgetView(v, "layout_llt_whole",
                ResourcesType.ID);

        layout_rlt_other_operation = (RelativeLayout) reflectResource.getResWidgetView(v,
                "layout_rlt_other_operation", ResourcesType.ID);

        oneService = (LinearLayout) reflectResource.getResWidgetView(v, "service_equal_one", ResourcesType.ID);
        moreService = (RelativeLayout) reflectResource.getResWidgetView(v, "service_more_one", ResourcesType.ID);
        serviceMeterLeft = (TextView) reflectResource.getResWidgetView(v, "title_service_meter_left",
                ResourcesType.ID);
        serviceNameLeft = (TextView) reflectResource.getResWidgetView(v, "title_service_name_left",
                ResourcesType.ID);
        serviceMeterRight = (TextView) reflectResource.getResWidgetView(v, "title_service_meter_right",
                ResourcesType.ID);
        serviceNameRight = (TextView) reflectResource.getResWidgetView(v, "title_service_name_right",
                ResourcesType.ID);
        serviceMeter = (TextView) reflectResource.getResWidgetView(v, "title_service_meter", ResourcesType.ID);
        serviceName = (TextView) reflectResource.getResWidgetView(v, "title_service_name", ResourcesType.ID);
        tv_next_road_distance = (TextView) reflectResource.getResWidgetView(v, "title_kilometer", ResourcesType.ID);

        tv_next_road_name = (TextView) reflectResource.getResWidgetView(v, "title_address", ResourcesType.ID);
        img_next_direction = (ImageView) reflectResource.getResWidgetView(v, "navi_title_direction",
                ResourcesType.ID);
        tv_next_road_half_jv_distance = (TextView) reflectResource.getResWidgetView(v, "half_jv_kilometer",
                ResourcesType.ID);
        tv_next_road_half_jv_name = (TextView) reflectResource.getResWidgetView(v, "half_jv_next_road",
                ResourcesType.ID);
        img_half_jv_direction = (ImageView) reflectResource.getResWidgetView(v, "half_jv_direction",
                ResourcesType.ID);
        pb_half_jv = (ProgressBar) reflectResource.getResWidgetView(v, "progress_half_jv", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("progress_background", ResourcesType.DRAWABLE);
        pb_half_jv.setProgressDrawable(drawable);
        btn_half_jv_close = (Button) reflectResource.getResWidgetView(v, "close_half_jv", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ResourcesType.DRAWABLE);
        btn_half_jv_close.setBackgroundDrawable(drawable);
        img_half_jv_picture = (ImageView) reflectResource.getResWidgetView(v, "half_jv", ResourcesType.ID);
        ll_limit_tips = (LinearLayout) reflectResource.getResWidgetView(v, "information_limit_tips",
                ResourcesType.ID);
        drawable = reflectResource.getResDrawable("shape_white", ResourcesType.DRAWABLE);
        // Margins of 20 px and the white background are applied only when both the tips widget and
        // its drawable exist.
        if (ll_limit_tips != null && drawable != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_limit_tips.getLayoutParams();
            params.leftMargin = 20;
            params.topMargin = 20;
            ll_limit_tips.setBackgroundDrawable(drawable);
        }
        img_limit = (ImageView) reflectResource.getResWidgetView(v, "limit_img", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("limit_height_width", ResourcesType.DRAWABLE);
        if (img_limit != null && drawable != null) {
            img_limit.setImageDrawable(drawable);
        }
        distance_limit = (TextView) reflectResource.getResWidgetView(v, "limit_distance", ResourcesType.ID);
        // Sizes come from the screen: portrait gives the half picture full width and half height;
        // landscape gives it half width and full height, reused for the half panel, and the normal
        // panel a third of the width, e.g. 960 by 1080 and 640 by 1080 on a 1920 by 1080 screen.
        if (CldModeUtils.isPortraitScreen()) {
            img_half_jv_picture.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels,
                    CldMapSdkUtils.getScreenDisplay().heightPixels / 2));

        } else {
            img_half_jv_picture.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels / 2,
                    CldMapSdkUtils.getScreenDisplay().heightPixels));
            layout_rlt_half_jv.setLayoutParams(img_half_jv_picture.getLayoutParams());
            layout_rlt_normal_information.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils
                    .getScreenDisplay().widthPixels / 3, CldMapSdkUtils.getScreenDisplay().heightPixels));

        }

        tv_next_road_full_jv_distance = (TextView) reflectResource.getResWidgetView(v, "full_jv_kilometer",
                ResourcesType.ID);
        tv_next_road_full_jv_name = (TextView) reflectResource.getResWidgetView(v, "full_jv_next_road",
                ResourcesType.ID);
        img_full_jv_direction = (ImageView) reflectResource.getResWidgetView(v, "full_jv_direction",
                ResourcesType.ID);
        pb_full_jv = (ProgressBar) reflectResource.getResWidgetView(v, "full_progress", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("progress_background", ResourcesType.DRAWABLE);
        pb_full_jv.setProgressDrawable(drawable);
        btn_full_jv_close = (Button) reflectResource.getResWidgetView(v, "full_jv_close", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ResourcesType.DRAWABLE);
        btn_full_jv_close.setBackgroundDrawable(drawable);
        img_full_jv_picture = (ImageView) reflectResource.getResWidgetView(v, "full_jv_pic", ResourcesType.ID);
        img_turn_direction = (ImageView) reflectResource.getResWidgetView(v, "after_direction", ResourcesType.ID);

        img_bottom_pause = (ImageView) reflectResource.getResWidgetView(v, "img_bottom_pause", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_setting", ResourcesType.DRAWABLE);
        img_bottom_pause.setImageDrawable(drawable);
        btn_bottom_pause = (Button) reflectResource.getResWidgetView(v, "btn_bottom_pause", ResourcesType.ID);
        img_bottom_cancel = (ImageView) reflectResource.getResWidgetView(v, "img_bottom_cancel", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_cancel", ResourcesType.DRAWABLE);
        img_bottom_cancel.setImageDrawable(drawable);
        btn_bottom_cancel = (Button) reflectResource.getResWidgetView(v, "btn_bottom_cancel", ResourcesType.ID);
        // In landscape both bottom buttons get the round selector background.
        if (!CldModeUtils.isPortraitScreen()) {
            btn_bottom_cancel.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector", ResourcesType.DRAWABLE));
            btn_bottom_pause.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector", ResourcesType.DRAWABLE));
        }
        img_zoom_in = (ImageView) reflectResource.getResWidgetView(v, "img_zoomin", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_zoomin_selector", ResourcesType.DRAWABLE);
        img_zoom_in.setImageDrawable(drawable);
        img_zoom_out = (ImageView) reflectResource.getResWidgetView(v, "img_zoomout", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("img_zoomout_selector", ResourcesType.DRAWABLE);
        img_zoom_out.setImageDrawable(drawable);
        btn_zoom_in = (Button) reflectResource.getResWidgetView(v, "btn_zoomin", ResourcesType.ID);
        if (CldModeUtils.isPortraitScreen()) {
            drawable = reflectResource.getResDrawable("btn_zoomin_background_selector",
                    ResourcesType.DRAWABLE);
        } else {
            drawable = reflectResource.getResDrawable("btn_zoomin_land_background_selector",
                    ResourcesType.DRAWABLE);
        }
        btn_zoom_in.setBackgroundDrawable(drawable);

        btn_zoom_out = (Button) reflectResource.getResWidgetView(v, "btn_zoomout", ResourcesType.ID);

        if (CldModeUtils.isPortraitScreen()) {
            drawable = reflectResource.getResDrawable("btn_zoomout_background_selector",
                    ResourcesType.DRAWABLE);
        } else {
            drawable = reflectResource.getResDrawable("btn_zoomout_land_background_selector",
                    ResourcesType.DRAWABLE);
        }
        btn_zoom_out.setBackgroundDrawable(drawable);
        ProgressBar pb_satellite = (ProgressBar) reflectResource.getResWidgetView(v, "navigator_pb",
                ResourcesType.ID);
        drawable = reflectResource.getResDrawable("navisdk_satellite_progressbar_animation",
                ResourcesType.DRAWABLE);
        pb_satellite.setIndeterminateDrawable(drawable);
        img_statellite = (ImageView) reflectResource.getResWidgetView(v, "img_satellite_state", ResourcesType.ID);
        tv_satellite_num = (TextView) reflectResource.getResWidgetView(v, "tv_satellite_num", ResourcesType.ID);

        // The satellite area always starts visible; updateGuideUi picks which of its two inner
        // panels shows.
        layout_rlt_satellite.setVisibility(VISIBLE);
        btn_continue_navi = (Button) reflectResource.getResWidgetView(v, "btn_continue_navi", ResourcesType.ID);

        // The portrait continue button is transparent; landscape gets a selector background and a
        // left icon.
        if (CldModeUtils.isPortraitScreen()) {
            btn_continue_navi.setBackgroundColor(Color.TRANSPARENT);
        } else {
            drawable = reflectResource.getResDrawable("land_continue_navi_btn_bg_selector",
                    ResourcesType.DRAWABLE);
            btn_continue_navi.setBackgroundDrawable(drawable);
            btn_continue_navi.setCompoundDrawablesWithIntrinsicBounds(
                    reflectResource.getResDrawable("img_land_continue_btn", ResourcesType.DRAWABLE),
                    null, null, null);
        }
        btn_swith_route = (Button) reflectResource.getResWidgetView(v, "btn_swith_route", ResourcesType.ID);
        layout_continue = (LinearLayout) reflectResource.getResWidgetView(v, "layout_continue", ResourcesType.ID);
        tv_whole_remaining = (TextView) reflectResource.getResWidgetView(v, "tv_whole_remaining",
                ResourcesType.ID);
        imgBtn_whole_show = (ImageView) reflectResource.getResWidgetView(v, "imgBtn_whole_show", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("round_bg_selector", ResourcesType.DRAWABLE);
        imgBtn_whole_show.setBackgroundDrawable(drawable);
        // The overview button is visible only in portrait; landscape uses layout_llt_whole as its
        // entry.
        if (CldModeUtils.isPortraitScreen()) {
            imgBtn_whole_show.setVisibility(VISIBLE);
        } else {
            imgBtn_whole_show.setVisibility(GONE);
        }
        imgBtn_traffic_switch = (ImageView) reflectResource.getResWidgetView(v, "imgBtn_traffic_switch",
                ResourcesType.ID);
        drawable = reflectResource.getResDrawable("round_bg_selector", ResourcesType.DRAWABLE);
        // The traffic icon mirrors the map's traffic setting at inflation time.
        imgBtn_traffic_switch.setImageDrawable(mapView.getMap().isTrafficEnabled()
                ? reflectResource.getResDrawable("img_traffic_open", ResourcesType.DRAWABLE)
                : reflectResource.getResDrawable("img_traffic_close", ResourcesType.DRAWABLE));
        imgBtn_traffic_switch.setBackgroundDrawable(drawable);
        imgBtn_enter_hud = (ImageView) reflectResource.getResWidgetView(v, "imgBtn_enter_hud", ResourcesType.ID);
        drawable = reflectResource.getResDrawable("round_bg_selector", ResourcesType.DRAWABLE);
        imgBtn_enter_hud.setBackgroundDrawable(drawable);
        drawable = reflectResource.getResDrawable("img_enter_hud", ResourcesType.DRAWABLE);
        imgBtn_enter_hud.setImageDrawable(drawable);
        // Hidden from the start; the full-screen guide can also be opened through the settings
        // dialog's enter listener.
        imgBtn_enter_hud.setVisibility(View.GONE);
        // Every click handler below returns at once when CldMapSdkUtils.doubleClick() is false.
        img_bottom_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                onBackPressed();
            }
        });
        img_bottom_pause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                // A new settings dialog is created on each tap and kept in setDialog so a
                // recalculation start can dismiss it.
                setDialog = NaviSetting.create(mActivity);

                setDialog.setEnterHudListener(new NaviSetting.OnEnterHudListener() {

                    @Override
                    public void OnEnterHud() {
                        if (!CldMapSdkUtils.doubleClick()) {
                            return;
                        }
                        enterHud();
                    }
                });
            }
        });
        btn_zoom_in.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }

                // Each map button unlocks the map and restarts the eight-second return timer
                // through dealMapClick before acting.
                dealMapClick();
                int level = CldMapApi.getZoomLevel();
                // Zoom in animates from the current level to level - 1 over 500 ms, and zoom out
                // below goes to level + 1. At the end a toast appears when the scale limit is
                // reached, a refresh updates the zoom buttons and any double-finger zoom listener
                // is told.
                CldMapScaleAnimation anim = new CldMapScaleAnimation(level, level - 1);
                anim.mDuration = 500;

                anim.mListener = new CldMapAnimation.ICldMapAnimationListener() {
                    @Override
                    public void onAnimationStart(CldMapAnimation animation) {

                    }

                    @Override
                    public void onAnimationEnd(CldMapAnimation animation) {
                        if (CldMapApi.isMaxScal()) {
                            Toast.makeText(getContext(), reflectResource.getResString("hmimodeutils_toast_scale_max",
                                    ResourcesType.STRING), Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessage(MSG_ID_UPDATE);
                        if (CldMap.getMapDoubleFingerZoomListener() != null) {
                            CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(CldMapAnimation animation) {

                    }
                };
                anim.start(0);

            }
        });

        btn_zoom_out.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }

                dealMapClick();
                int level = CldMapApi.getZoomLevel();
                CldMapScaleAnimation anim = new CldMapScaleAnimation(level, level + 1);
                anim.mDuration = 500;

                anim.mListener = new CldMapAnimation.ICldMapAnimationListener() {
                    @Override
                    public void onAnimationStart(CldMapAnimation animation) {

                    }

                    @Override
                    public void onAnimationEnd(CldMapAnimation animation) {
                        if (CldMapApi.isMinScal()) {
                            Toast.makeText(getContext(), reflectResource.getResString("hmimodeutils_toast_scale_min",
                                    ResourcesType.STRING), Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessage(MSG_ID_UPDATE);
                        if (CldMap.getMapDoubleFingerZoomListener() != null) {
                            CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(CldMapAnimation animation) {

                    }
                };
                anim.start(0);
            }
        });
        btn_half_jv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                dealMapClick();
                // Both close buttons flip the shared junction-picture setting rather than only
                // hiding the panel; the refresh then brings back the normal panel.
                CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
                handler.sendEmptyMessage(MSG_ID_UPDATE);
            }
        });
        btn_full_jv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                dealMapClick();
                CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
                handler.sendEmptyMessage(MSG_ID_UPDATE);
            }
        });
        imgBtn_whole_show.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                dealMapClick();
                // Toggles the whole-route overview and sets the icon from the resulting state.
                if (!CldMapApi.isWholeRoute()) {
                    CldMapApi.showWholeRoute();
                } else {
                    CldMapApi.cancelWholeRoute();
                }
                imgBtn_whole_show.setImageDrawable(CldMapApi.isWholeRoute()
                        ? reflectResource.getResDrawable("img_whole_show_true", ResourcesType.DRAWABLE)
                        : reflectResource.getResDrawable("img_whole_show", ResourcesType.DRAWABLE));

                CldMapController.getInstatnce().updateMap(true);
            }
        });
        imgBtn_traffic_switch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                dealMapClick();
                // Flips map traffic and sets the icon from the new value.
                mapView.getMap().setTrafficEnabled(!mapView.getMap().isTrafficEnabled());
                imgBtn_traffic_switch.setImageDrawable(mapView.getMap().isTrafficEnabled()
                        ? reflectResource.getResDrawable("img_traffic_open", ResourcesType.DRAWABLE)
                        : reflectResource.getResDrawable("img_traffic_close", ResourcesType.DRAWABLE));

            }
        });
        imgBtn_enter_hud.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                dealMapClick();
                enterHud();
            }
        });
        // The pause button's presence decides whether both bottom buttons get listeners.
        if (btn_bottom_pause != null) {
            btn_bottom_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CldMapSdkUtils.doubleClick()) {
                        return;
                    }
                    dealMapClick();
                    onBackPressed();
                }
            });
            btn_bottom_pause.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CldMapSdkUtils.doubleClick()) {
                        return;
                    }

                    // The settings dialog's enter callback here unlocks the map before opening the
                    // full-screen guide.
                    setDialog = NaviSetting.create(mActivity);

                    setDialog.setEnterHudListener(new NaviSetting.OnEnterHudListener() {

                        @Override
                        public void OnEnterHud() {
                            dealMapClick();
                            enterHud();
                        }
                    });
                }
            });

        }
        // In landscape the overview entry only ever enters the overview, then unlocks through
        // MSG_CLICK_MAP; portrait gets no handler on it and uses imgBtn_whole_show instead.
        if (!CldModeUtils.isPortraitScreen()) {
            layout_llt_whole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CldMapSdkUtils.doubleClick()) {
                        return;
                    }

                    if (!CldMapApi.isWholeRoute()) {
                        CldMapApi.showWholeRoute();
                    }
                    handler.sendEmptyMessage(MSG_CLICK_MAP);
                }
            });
        } else {
            layout_llt_whole.setOnClickListener(null);
        }
        // Continue leaves any overview, sets cursor mode 0 and locks the map to the car again.
        btn_continue_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CldMapSdkUtils.doubleClick()) {
                    return;
                }
                //点击退出全览恢复路线展示
                if (CldMapApi.isWholeRoute()) {
                    CldMapApi.cancelWholeRoute();
                }
                CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
                enableAbsorb(true);
                CldMapController.getInstatnce().updateMap(true);
            }
        });

        // A null listener still makes these panels clickable, so taps on them are consumed instead
        // of reaching the map below.
        layout_rlt_normal_information.setOnClickListener(null);
        layout_rlt_half_jv.setOnClickListener(null);
        layout_rlt_full_jv.setOnClickListener(null);
        layout_rlt_highway_information.setOnClickListener(null);
        // Refreshes the new widgets at once from current guidance.
        handler.sendEmptyMessage(MSG_ID_UPDATE);

        // A new traffic light is built on the new layout each time and starts hidden.
        trafficLightView = new CldTrafficLightView(v, reflectResource);
        trafficLightView.setVisible(false);

        // Bounds of the current panels and junction pictures go to CldMapUpdateListener; a re-init
        // replaces them with the new widgets.
        CldMapUpdateListener.setMapBoundportrait(layout_rlt_normal_information);
        CldMapUpdateListener.setHalfJvBound_landscape(img_half_jv_picture);
        CldMapUpdateListener.setHalfJvBound_portrait(img_half_jv_picture);
        CldMapUpdateListener.setFullJvBound(img_full_jv_picture);

        // A full-screen guide open before a rotation is moved from its old parent into the new
        // container and stays visible.
        if (fullScreenView != null) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
            layout_flt_full_screen_view.addView(fullScreenView);
            layout_flt_full_screen_view.setVisibility(VISIBLE);
        }

        // Reapplies the stored lock state to the fresh controls.
        enableAbsorb(isAbsorbInNv);

        // 300 ms later MSG_ID_START_END sets the overview icon and turns the avoid-route switch
        // on.
        handler.sendEmptyMessageDelayed(MSG_ID_START_END, 300);
        layout_rl_limit_info = (RelativeLayout) reflectResource.getResWidgetView(v, "rll_limit_info", ResourcesType.ID);
        // When the layout has no limit detail panel, none of its widgets or listeners are bound.
        if (layout_rl_limit_info != null) {
            layout_rl_limit_info.setVisibility(View.GONE);
            // Tapping the limit tips opens the detail panel for the first limit index; any pending
            // hide is removed first so the auto-hide timer restarts.
            ll_limit_tips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeMessages(MSG_ID_START_LIMIT_INFO);
                    handler.sendEmptyMessageDelayed(MSG_ID_START_LIMIT_INFO, ATUO_HIDE_TIME);
                    layout_rl_limit_info.setVisibility(View.VISIBLE);
                    mSelectedLimitId = CldTruckUtil.firstLimitIndex;
                    updateLimitInfo(mSelectedLimitId);
                }
            });
            //防止事件穿透
            layout_rl_limit_info.setOnClickListener(null);
            tv_limit_disAndRoad = (TextView) reflectResource.getResWidgetView(v, "tv_limit_disAndRoad",
                    ResourcesType.ID);
            tv_limit_info = (TextView) reflectResource.getResWidgetView(v, "tv_limit_info", ResourcesType.ID);
            iv_limit = (ImageView) reflectResource.getResWidgetView(v, "iv_limit", ResourcesType.ID);
            btn_limit_info_avoid = (Button) reflectResource.getResWidgetView(v, "btn_limit_info_avoid",
                    ResourcesType.ID);

            // Only portrait binds a close button; landscape relies on the timed hide and on map
            // taps, which post MSG_ID_START_LIMIT_INFO.
            if (CldModeUtils.isPortraitScreen()) {
                btn_limit_info_close = (Button) reflectResource.getResWidgetView(v, "btn_limit_info_close",
                        ResourcesType.ID);
                Drawable closeDrawable = reflectResource.getResDrawable("selector_limit_btn_close", ResourcesType.DRAWABLE);
                btn_limit_info_close.setBackgroundDrawable(closeDrawable);
                btn_limit_info_close.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        layout_rl_limit_info.setVisibility(View.GONE);
                    }
                });
            }
            btn_limit_info_avoid.setBackgroundDrawable(reflectResource.getResDrawable("selector_limit_btn_avoid",
                    ResourcesType.DRAWABLE));
            btn_limit_info_avoid.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    avoidLimit(mSelectedLimitId);
                }
            });
        }
        layout_avoid = (LinearLayout) reflectResource.getResWidgetView(v, "layout_avoid", ResourcesType.ID);
        btn_avoid_dismiss = (Button) reflectResource.getResWidgetView(v, "btn_avoid_dismiss", ResourcesType.ID);
        btn_avoid_confirm = (Button) reflectResource.getResWidgetView(v, "btn_avoid_confirm", ResourcesType.ID);
        txt_avoid_time = (TextView) reflectResource.getResWidgetView(v, "txt_avoid_time", ResourcesType.ID);
        // Confirm switches to the alternative route, marks the prompt as handled and lowers the
        // traffic light and zoom group.
        if (btn_avoid_confirm != null) {
            btn_avoid_confirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    avoidUseNewRoute();
                    mIsAvoidLayerShowed = true;
                    moveTrafficLight(false);
                }
            });
        }
    }

    /**
     * The handler hides the limit detail panel for this code; it is posted with a delay for the
     * auto-hide and at once on map taps.
     */
    private static final int MSG_ID_START_LIMIT_INFO = 2035;

    /**
     * Fills the limit detail panel for entry idx of the route's limit list, honouring
     * CldDisLimit's hide-not-impact filter. It returns without change when route info, the list,
     * the guider or guidance info is missing, when idx is past the end, or when the panel is
     * absent or GONE, so callers make the panel visible first.
     */
    private void updateLimitInfo(int idx) {
        RouteAttInfo rat = CldRouteLimit.getIns().getRouteAtt();
        if (rat == null) {
            return;
        }
        List<RouLimitObject> limitInfo = rat.getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
        if (limitInfo == null || idx >= limitInfo.size()) {
            return;
        }
        if (layout_rl_limit_info == null || layout_rl_limit_info.getVisibility() == View.GONE) {
            return;
        }
        CldGuider guider = CldGuide.getNavigator();
        if (guider == null) {
            return;
        }
        HPGuidanceAPI.HPGDInfo hpgdInfo = guider.requestNewGuideInfomation();
        if (hpgdInfo == null) {
            return;
        }
        // With an empty list while a landscape full junction, a junction picture or a bridge
        // junction is shown, the panel is hidden instead of filled.
        if (limitInfo.size() == 0 && ((!CldModeUtils.isPortraitScreen() && hpgdInfo != null
                && hpgdInfo.getJv() != null && hpgdInfo.getJv().eType == 3) || CldGuide.isDisplayJvPic() || CldGuide
                .isPassBridgeJv())) {
            layout_rl_limit_info.setVisibility(View.GONE);
            return;
        }
        // The header joins the formatted distance to the car and the road name with a vertical
        // bar.
        String disAndRoad = "距离您" + CldHyGuideDrawer.formateDisWithEn(limitInfo.get(idx).disToCar) + "|" + limitInfo
                .get(idx).roadName;
        tv_limit_disAndRoad.setText(disAndRoad);

        int lastLimitIcon = CldLimitUtils.getLimitIcon(limitInfo.get(idx));

        // Icon ids of zero or less keep the previous image; positive ids are multiplied by 100
        // before CldMapApi.getPicDrawable.
        if (lastLimitIcon > 0) {
            Drawable limit = CldMapApi.getPicDrawable(lastLimitIcon * 100);

            iv_limit.setImageDrawable(limit);
        }

        StringBuilder limitName = new StringBuilder();
        // Each rule adds its title, or its text when the title is empty, followed by a newline, so
        // the text ends with a trailing newline.
        for (RLimit r : limitInfo.get(idx).lstRules) {
            if (!TextUtils.isEmpty(r.title)) {
                limitName.append(r.title);
            } else {
                limitName.append(r.text);
            }
            limitName.append("\n");
        }
        tv_limit_info.setText(limitName.toString());
    }

    /**
     * Asks the router to avoid the roads of limit idx after the same list and bounds checks as
     * updateLimitInfo, with a progress dialog whose cancel does nothing. Both outcomes close the
     * dialog and post to the handler, which changes the views.
     */
    private void avoidLimit(int idx) {
        RouteAttInfo rat = CldRouteLimit.getIns().getRouteAtt();
        if (rat == null) {
            return;
        }
        List<RouLimitObject> limitInfo = rat.getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
        if (limitInfo == null || idx >= limitInfo.size()) {
            return;
        }
        CldProgress.showProgress(mActivity, "正在回避...", new CldProgress.CldProgressListener() {

            @Override
            public void onCancel() {

            }
        });
        CldRoute.avoidRoadByUIDs(CldRouteLimit.getIns().getUidByObject(limitInfo.get(idx)),
                new CldRoute.IAvoidRoadListner() {

                    @Override
                    public void onAvoidSucess() {
                        CldProgress.cancelProgress();
                        handler.sendEmptyMessage(MSG_ID_AVOID_SUCCESS);
                    }

                    @Override
                    public void onAvoidFail(int arg0) {
                        CldProgress.cancelProgress();
                        handler.sendEmptyMessage(MSG_ID_AVOID_FAIL);
                    }
                });
    }

    /**
     * Further handler codes; the handler also answers bare numbers such as 1030, 2011, 2025 to
     * 2031 and 2036 that have no constant here.
     */
    private static final int MSG_ID_AVOID_FAIL = 2033;
    private static final int MSG_ID_AVOID_SUCCESS = 2032;
    private static final int MSG_ID_CALCULATE_SUCCESS = 2022;
    private static final int MSG_ID_CALCULATE_FAIL = 2023;
    private static final int MSG_ID_BEGIN_CALCULATE = 2021;
    private static final int MSG_ID_NAVI_STOP = 2024;
    private static final int MSG_ID_ABSORB = 2009;
    private static final int MSG_ID_START_NAVI = 2001;
    private static final int MSG_ID_GLOBAL = 2002;
    private static final int MSG_ID_SHOW_LIMIT_INFO = 2034;

    /**
     * Runs on the thread that created the view. Cases that return do their own work; MSG_ID_UPDATE
     * and 2026 break out of the switch into the refresh tail after it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Redraws the map only, without the guidance refresh.
                case 1030:
                    CldMapController.getInstatnce().updateMap(true);
                    return;
                case MSG_ID_UPDATE:
                case 2026:
                    break;

                case MSG_ID_SCREENORIENTATION_CHANGE:
                    // Toggles the requested orientation: from portrait it hands the choice to the
                    // user, from anything else it forces portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    } else {
                        // 切换为竖屏
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    return;
                // Fires RETURN_NAVI_TIME after the last drag or tap: cursor mode 0 and a locked
                // view.
                case MSG_ID_RETURN_NAVI:
                    CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
                    enableAbsorb(true);
                    return;

                case MSG_CLICK_MAP:
                    // Restarts the return timer, hides the limit detail panel now and unlocks.
                    handler.removeMessages(MSG_CLICK_MAP);
                    handler.removeMessages(MSG_ID_RETURN_NAVI);
                    handler.sendEmptyMessageDelayed(MSG_ID_RETURN_NAVI, RETURN_NAVI_TIME);
                    handler.removeMessages(MSG_ID_START_LIMIT_INFO);
                    handler.sendEmptyMessage(MSG_ID_START_LIMIT_INFO);
                    enableAbsorb(false);
                    LatLng latLng = (LatLng) msg.obj;

                    // Rounded longitude and latitude are passed as the x and y that
                    // isClickAvoidTimeMarker converts from screen to world coordinates.
                    if (latLng != null && !mIsClickAvoidLine) {
                        if (isClickAvoidTimeMarker(Math.round(latLng.longitude), Math.round(latLng.latitude))) {
                            // On a hit the line and map codes are set to the swapped pair of what
                            // reSet restores, the wait flag is cleared so a new countdown can
                            // start, and the prompt opens with the countdown back at 10.
                            CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtLineTypeCode(10001, 10050);
                            CldNvBaseEnv.getHpSysEnv().getMapView().setParams(5, new int[]{10007, 10007});
                            mIsWaitChooseAvoidRoute = false;
                            showAvoidView(2);
                            mWaitTime = AVOIDWIATTIME;
                            mIsClickAvoidLine = true;
                        }
                    }
                    return;
                case MSG_ID_START_END:
                    imgBtn_whole_show.setImageDrawable(CldMapApi.isWholeRoute()
                            ? reflectResource.getResDrawable("img_whole_show_true", ResourcesType.DRAWABLE)
                            : reflectResource.getResDrawable("img_whole_show", ResourcesType.DRAWABLE));
                    CldAvoidUtils.setAvoidRouteSwitch(true);
                    return;
                // Refreshes traffic data, starts real guidance and refreshes; posted 200 ms after
                // a successful replan or limit avoid.
                case MSG_A1_NV_START_DELAY:
                    CldKNvTmc.getInstance().update(true);
                    CldNaviUtil.naviStart(mActivity, CldGuiderType.REAL);
                    handler.sendEmptyMessage(MSG_ID_UPDATE);
                    return;
                case MSG_ID_START_NAVI:
                    handler.sendEmptyMessage(MSG_ID_UPDATE);
                    HPGuidanceAPI.HPGDInfo info = (HPGuidanceAPI.HPGDInfo) msg.obj;
                    return;
                // A drag cancels a pending tap, keeps cursor mode 1, restarts the return timer and
                // shows continue instead of the overview entry; the switch-route button appears
                // only when arg1 is 1.
                case MSG_ID_GLOBAL:
                    handler.removeMessages(MSG_CLICK_MAP);
                    if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() != 1) {
                        CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(1);
                    }
                    handler.removeMessages(MSG_ID_RETURN_NAVI);
                    handler.sendEmptyMessageDelayed(MSG_ID_RETURN_NAVI, RETURN_NAVI_TIME);
                    if (layout_continue != null) {
                        layout_continue.setVisibility(VISIBLE);
                    }
                    btn_continue_navi.setVisibility(VISIBLE);
                    layout_llt_whole.setVisibility(View.GONE);
                    enableAbsorb(false);
                    if (btn_swith_route != null) {
                        btn_swith_route.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            btn_swith_route.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                case MSG_ID_ABSORB:
                    enableAbsorb(true);
                    return;
                case 2011: {
                    // 以当前地图中心或原起点重新规划到终点的路线
                    HPDefine.HPWPoint center = new HPDefine.HPWPoint();
                    center.x = CldMapApi.getNMapCenter().x;
                    center.y = CldMapApi.getNMapCenter().y;
                    RoutePlanNode centerNode;
                    // The map centre becomes the start only when both coordinates are positive;
                    // otherwise the stored route start is used, and with neither the start node is
                    // null.
                    if (center.x > 0L && center.y > 0L) {
                        centerNode = new RoutePlanNode(center.y, center.x, "我的位置", "");
                    } else {
                        centerNode = null;
                    }
                    RoutePlanNode startNode = centerNode == null && CldRoute.getStart() != null
                            && CldRoute.getStart().getPoint() != null
                            ? new RoutePlanNode(CldRoute.getStart().getPoint().y,
                            CldRoute.getStart().getPoint().x, CldRoute.getStart().uiName, "",
                            RoutePlanNode.CoordinateType.CLD) : centerNode;
                    // The destination comes from the current route and is null when there is none.
                    RoutePlanNode destNode = CldRoute.getDestination() != null
                            && CldRoute.getDestination().getPoint() != null
                            ? new RoutePlanNode(CldRoute.getDestination().getPoint().y,
                            CldRoute.getDestination().getPoint().x, CldRoute.getDestination().uiName, "",
                            RoutePlanNode.CoordinateType.CLD) : null;
                    int planPreference = CldRoutePreUtil.getPlanPreference();
                    CldProgress.showProgress(getContext(), "正在规划路线...", new CldProgress.CldProgressListener() {

                        @Override
                        public void onCancel() {

                        }
                    });
                    HYRoutePlanParm hyRoutePlanParm = CldTruckUtil.getHYRoutePlanParm();
                    // Plan parameters from CldTruckUtil are passed along; on success guidance
                    // starts 200 ms later through MSG_A1_NV_START_DELAY, while failure or cancel
                    // only close the progress dialog.
                    planSingleRoute(getContext(), startNode, null, destNode, planPreference, hyRoutePlanParm,
                            new CldRoutePlaner.RoutePlanListener() {
                                @Override
                                public void onRoutePlanSuccessed() {
                                    CldProgress.cancelProgress();
                                    handler.sendEmptyMessageDelayed(MSG_A1_NV_START_DELAY, 200);
                                }

                                @Override
                                public void onRoutePlanFaied(int errorCode, String errorMsg) {
                                    CldProgress.cancelProgress();
                                }

                                @Override
                                public void onRoutePlanCanceled() {
                                    CldProgress.cancelProgress();
                                }
                            });
                    return;
                }
                // A recalculation start notifies the host, flips the junction-picture setting,
                // closes any settings dialog, refreshes and, when the map is resumed, opens one
                // progress dialog.
                case MSG_ID_BEGIN_CALCULATE:
                    if (guideListener != null) {
                        guideListener.onYaWingPlanStart();
                    }
                    CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
                    if (setDialog != null && setDialog.isShowing()) {
                        setDialog.dismiss();
                        setDialog = null;
                    }
                    handler.sendEmptyMessage(MSG_ID_UPDATE);
                    if (mapView.isResume() && !isShowingProgess) {
                        CldProgress.showProgress(getContext(), "路线重算中...", null);
                        isShowingProgess = true;
                    }
                    return;
                // Success notifies the host, plays a warning voice, closes the dialog when the map
                // is resumed, asks the plugin for fresh limit data on freight or waybill routes
                // and forces a traffic light refresh.
                case MSG_ID_CALCULATE_SUCCESS:
                    if (guideListener != null) {
                        guideListener.onYaWingPlanSuccess();
                    }
                    CldModeUtils.playWarningVoice();

                    if (mapView.isResume()) {
                        CldProgress.cancelProgress();
                        isShowingProgess = false;
                    }

                    if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
                        //货车偏航需要重新获取限行信息
                        if (HyPluginManager.getHyPlugins() != null) {
                            HyPluginManager.getHyPlugins().requestLimitData();
                        }
                    }
                    if (trafficLightView != null) {
                        trafficLightView.refreshData(true);
                        trafficLightView.forceRefreshTraffic();
                    }
                    return;
                // Failure passes msg.arg1 to the host as the error, closes the dialog when the map
                // is resumed and shows a toast.
                case MSG_ID_CALCULATE_FAIL:
                    if (guideListener != null) {
                        guideListener.onYaWingPlanFail(msg.arg1);
                    }
                    if (mapView.isResume()) {
                        CldProgress.cancelProgress();
                        isShowingProgess = false;
                    }
                    Toast.makeText(getContext(), "路线重算失败", Toast.LENGTH_LONG).show();
                    return;
                // Codes 2025, 2029 and 2028 only forward to guideListener, with arg1 or obj as the
                // value.
                case 2025:
                    if (guideListener != null) {
                        guideListener.onArriveDestNear();
                    }
                    return;
                case 2029:
                    if (guideListener != null) {
                        guideListener.onOverSpeed(msg.arg1);
                    }
                    return;
                case 2028:
                    if (guideListener != null) {
                        guideListener.onArrivePass(msg.obj);
                    }
                    return;
                // Arrival tells the host first; with autoFinish set the same teardown as stopNavi
                // follows, plus a voice call and clearing the route, without asking onBeforeStop.
                case MSG_ID_NAVI_STOP:
                    CldLog.i("GD", "handler");
                    if (guideListener != null) {
                        guideListener.onArriveDest();
                    }
                    if (autoFinish) {
                        CldNaviUtil.naviStop();
                        CldModeUtils.setHandler(null);
                        mapView.getMap().setOnMapMovingListener(null);
                        mapView.getMap().setOnMapClickListener(null);// 地图单击事件
                        handler.removeMessages(MSG_ID_RETURN_NAVI); // 消除自动锁车
                        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                        // Clearing the route happens on this arrival path and not in stopNavi.
                        CldRoute.clearRoute();
                        if (onStopListener != null) {
                            if (mapView != null) {
                                mapView.showZoomControls(true);
                            }
                            onStopListener.onStop();
                        }
                        if (fullScreenView != null) {
                            fullScreenView.reset();
                            fullScreenView = null;
                        }
                        mActivity.finish();
                        mActivity = null;
                        if (mClickLimitListenerbak != null) {
                            CldTruckUtil.setmClickLimitListener(mClickLimitListenerbak);
                            mClickLimitListenerbak = null;
                        }
                    }

                    return;
                // 2030 carries a Bundle whose hudInfo entry goes to onHudUpdate; 2031 carries the
                // start and current city names.
                case 2030:
                    Bundle bundle = (Bundle) msg.obj;
                    if (guideListener != null) {
                        CldHudInfo a1HUDNavInfo = (CldHudInfo) bundle.get("hudInfo");
                        guideListener.onHudUpdate(a1HUDNavInfo);
                    }
                    return;
                case 2031:
                    Bundle cityBundle = (Bundle) msg.obj;
                    if (guideListener != null) {
                        guideListener.onCityChange(cityBundle.getString("startCityName"),
                                cityBundle.getString("cityName"));
                    }
                    return;
                case 2027:
                    if (trafficLightView != null) {
                        trafficLightView.refreshData(true);
                    }
                    return;
                // After avoiding a limit the panel closes, limit data is requested again and
                // guidance restarts 200 ms later; only freight and waybill routes redraw limit
                // icons at once.
                case MSG_ID_AVOID_SUCCESS:
                    layout_rl_limit_info.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "回避成功", Toast.LENGTH_LONG).show();
                    if (HyPluginManager.getHyPlugins() != null) {
                        HyPluginManager.getHyPlugins().requestLimitData();
                    }
                    handler.sendEmptyMessageDelayed(MSG_A1_NV_START_DELAY, 200);
                    if (RouteType.FREIGHT != CldRoute.routeType && RouteType.WAYBILL != CldRoute.routeType) {
                        return;
                    }
                    //画点
                    CldTruckUtil.drawLimitIcons();
                    return;
                case MSG_ID_AVOID_FAIL:
                    layout_rl_limit_info.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "无法回避", Toast.LENGTH_LONG).show();
                    if (HyPluginManager.getHyPlugins() != null) {
                        HyPluginManager.getHyPlugins().requestLimitData();
                    }
                    return;
                case MSG_ID_START_LIMIT_INFO:
                    layout_rl_limit_info.setVisibility(View.GONE);
                    return;
                // Opens the panel for index arg1 with the same auto-hide as a tap on the tips.
                case MSG_ID_SHOW_LIMIT_INFO:
                    handler.removeMessages(MSG_ID_START_LIMIT_INFO);
                    handler.sendEmptyMessageDelayed(MSG_ID_START_LIMIT_INFO, ATUO_HIDE_TIME);
                    layout_rl_limit_info.setVisibility(View.VISIBLE);
                    mSelectedLimitId = msg.arg1;
                    updateLimitInfo(mSelectedLimitId);
                    return;
                // Countdown tick from the timer thread. While time remains, portrait shows it on
                // the dismiss button and it drops by one; at zero the prompt is cancelled and
                // marked handled. Starting from 10, ticks show 10 down to 1 and the eleventh tick,
                // about ten seconds in, closes it.
                case 2036:
                    if (mWaitTime <= 0) {
                        cancelAvoidTask();
                        mIsAvoidLayerShowed = true;
                    } else {
                        if (btn_avoid_dismiss != null && CldModeUtils.isPortraitScreen()) {
                            btn_avoid_dismiss.setText("忽略(" + mWaitTime + "S)");
                        }
                        mWaitTime -= 1;
                    }
                    return;
                default:
                    return;
            }
            // 刷新缩放按钮状态
            CldModeUtils.updateZoomBtnStatus(btn_zoom_in, btn_zoom_out, img_zoom_in, img_zoom_out);
            // 地图动画或路线规划进行中时不刷新
            if (CldNaviUtil.isMapAniWorking || CldRoute.isPlanningRoute()) {
                return;
            }
            // Without a guider or guidance info the refresh stops here, after only the zoom
            // buttons were updated.
            CldGuider naviGuider = CldGuide.getNavigator();
            if (naviGuider == null) {
                return;
            }
            HPGuidanceAPI.HPGDInfo info = naviGuider.requestNewGuideInfomation();
            if (info == null) {
                return;
            }
            updateGuideUi(info);// 更新导航界面

            updateLogoScalePosition(info);// 动态更新mapview的logo和比例尺位置

            if (trafficLightView != null) {
                trafficLightView.invalidate();
                trafficLightView.refreshData(false);
            }

            CldMapController.getInstatnce().updateMap(true);

            // Once navigation status is on and the start voice has played, each refresh calls
            // playGD and re-checks the alternative route.
            if (CldGuideRecord.getInStance().isNaviStatu() && CldNaviUtil.hasPlayStartVoice()) {
                CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                checkAvoidInfo();
            }
            if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
                //更新限行信息
                CldTruckUtil.updateLimitOnRoute();
                //画点
                CldTruckUtil.drawLimitIcons();
            }
        }
    };

    /**
     * Matches the recalculation dialog to the router: closed when no yaw replanning is under way,
     * opened once if one is. Cursor mode 1 is reset to 0 on resume.
     */
    public void onResume() {
        if (!CldRoute.isYawingReplanningRoute()) {
            CldProgress.cancelProgress();
            isShowingProgess = false;
        } else {
            if (!isShowingProgess) {
                CldProgress.showProgress(getContext(), "路线重算中...", null);
                isShowingProgess = true;
            }
        }
        if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() == 1) {
            CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
        }
    }

    /**
     * 路线规划
     */
    private void planSingleRoute(Context context, RoutePlanNode startNode, List<RoutePlanNode> viaList,
                                 RoutePlanNode destNode, final int preference, HYRoutePlanParm hyRoutePlanParm, final CldRoutePlaner.RoutePlanListener l) {
        int routePlanType = CldRouteUtil.getRoutePlanType();
        // Converts nodes and preference into planner params, passing routePlanType == 1 as a flag;
        // a null result fails at once with code -1 after closing the progress dialog.
        RoutePlanParam param = CldRoutePreUtil.planParamsConvert(startNode, viaList, null, destNode, preference,
                true, routePlanType == 1, CldRoutePreUtil.getNetPlanType());
        if (param == null) {
            CldProgress.cancelProgress();
            l.onRoutePlanFaied(-1, "无网络、不能离线规划，路径规划失败");
            return;
        }

        // Without plan parameters a default HYRoutePlanParm is used and stored in CldTruckUtil for
        // later plans.
        if (hyRoutePlanParm == null) {
            hyRoutePlanParm = new HYRoutePlanParm();
        }
        // Each weight flag is true only for its own weightFlag value, so at most one of the two is
        // set.
        param.truckWeightFlag = hyRoutePlanParm.weightFlag == HYRoutePlanParm.HYWeightFlag.WT_NO_AVOID_NO_PLAY;
        param.truckWeightPalyFlag = hyRoutePlanParm.weightFlag == HYRoutePlanParm.HYWeightFlag.WT_NO_AVOID_BUT_PLAY;
        param.truckSetting = CldTruckUtil.newTrucksetting(hyRoutePlanParm,
                CldRoutePreUtil.getNetPlanType());
        CldTruckUtil.setHYRoutePlanParm(hyRoutePlanParm);

        CldRoute.planRoute(param, new IRoutePlanListener() {
            @Override
            public void onRoutePlanSucess() {
                // Success sets plan type 1, closes the dialog, resets and reopens the whole-route
                // overview, then calls back and redraws.
                CldRouteUtil.setRoutePlanType(1);
                CldProgress.cancelProgress();
                if (CldMapApi.isWholeRoute()) {
                    CldMapApi.cancelWholeRoute();
                }
                CldMapApi.showWholeRoute();

                if (null != l) {
                    l.onRoutePlanSuccessed();
                }

                CldMapController.getInstatnce().updateMap(true);
            }

            @Override
            public void onRoutePlanStart() {
                if (CldRoute.isPlannedRoute()) {
                    //有原有路线时，清除全览状态
                    CldMapApi.cancelWholeRoute();
                    // 规划开始前，如果有规划好的路线，则把其清除
                    CldRoute.clearRoute();
                }
            }

            @Override
            public void onRoutePlanFail(int arg0) {
                CldProgress.cancelProgress();
                if (l != null) {
                    String errorMeg = CldRouteUtil.formateError(arg0);

                    l.onRoutePlanFaied(arg0, errorMeg);
                }
            }

            @Override
            public void onRoutePlanCancle() {
                CldProgress.cancelProgress();
                if (l != null) {
                    l.onRoutePlanCanceled();
                }
            }
        });
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    /**
     * Copies native alternative-route info into the shared AcirtRouteInfo, or returns null when
     * there is none or its tip flag is off. The world point's y and x become latitude and
     * longitude before CldModelUtil converts them.
     */
    private AcirtRouteInfo convertAvoidInfo(HPRoutePlanAPI.HPRpAcirtRouteInfo hpRpAcirtRouteInfo) {
        if (hpRpAcirtRouteInfo == null || !hpRpAcirtRouteInfo.bDisplayTip) {
            return null;
        }
        if (acirtRouteInfo == null) {
            acirtRouteInfo = new AcirtRouteInfo();
        }
        acirtRouteInfo.displayTip = hpRpAcirtRouteInfo.bDisplayTip;
        acirtRouteInfo.etaTime = hpRpAcirtRouteInfo.lETATime;
        acirtRouteInfo.forkRemDistance = hpRpAcirtRouteInfo.lForkRemDistance;
        acirtRouteInfo.forkTotalDistance = hpRpAcirtRouteInfo.lForkTotalDistance;
        acirtRouteInfo.lastPlanTime = hpRpAcirtRouteInfo.lLastPlanTime;
        acirtRouteInfo.planResult = hpRpAcirtRouteInfo.lPlanResult;
        acirtRouteInfo.saveTime = hpRpAcirtRouteInfo.lSaveTime;
        acirtRouteInfo.isOnRoute = hpRpAcirtRouteInfo.bOnRoute;
        HPDefine.HPWPoint hpwPoint = hpRpAcirtRouteInfo.wPoint;
        acirtRouteInfo.position = CldModelUtil.coordinate(new LatLng(hpwPoint.y, hpwPoint.x));

        return acirtRouteInfo;
    }

    /**
     * 检查回避路线信息并更新提示和地图标记
     */
    private void checkAvoidInfo() {
        HPRoutePlanAPI.HPRpAcirtRouteInfo acirtRouteInfo = getAcirtRouteInfo();
        if (acirtRouteInfo != null) {
            // When the route fails displayAcirtBtn or the setting is off, the marker is removed
            // and, if a prompt cycle was running, its countdown and flags are reset.
            if (!displayAcirtBtn() || !getAvoidRouteSwitch()) {
                clearAvoidMarker();
                if (mIsAvoided) {
                    cancelAvoidTask();
                    clearAvoidMarker();
                    mIsAvoided = false;
                    mIsAvoidLayerShowed = false;
                }
            } else {
                mIsAvoided = true;
                if (acirtRouteInfo != null) {
                    // The prompt opens when the tip is on and either the fork is within 2000 and
                    // not yet handled or the user tapped the line; a fork distance of 0 or less
                    // opens nothing. A fork at 1500 with no prompt yet opens it, while 2500 hides
                    // it unless tapped.
                    if ((acirtRouteInfo.bDisplayTip)
                            && ((acirtRouteInfo.lForkRemDistance <= 2000 && !mIsAvoidLayerShowed) || mIsClickAvoidLine)) {
                        if (acirtRouteInfo.lForkRemDistance > 0) {
                            showAvoidView(1);
                        }

                    } else {
                        showAvoidView(0);
                    }

                    // The marker is drawn or updated on every check while the route qualifies.
                    drawOverLayToMap();

                }
            }
        } else {
            clearAvoidMarker();
            if (mIsAvoided) {
                cancelAvoidTask();
                clearAvoidMarker();
                mIsAvoided = false;
                mIsAvoidLayerShowed = false;
            }
        }
    }

    /**
     * Fills a new native struct from the route planner on each call and caches it, which replaces
     * any bDisplayTip cleared by cancelAvoidTask.
     */
    private HPRoutePlanAPI.HPRpAcirtRouteInfo getAcirtRouteInfo() {
        HPRoutePlanAPI hpRoutePlanAPI = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
        HPRoutePlanAPI.HPRpAcirtRouteInfo hpRpAcirtRouteInfo = new HPRoutePlanAPI.HPRpAcirtRouteInfo();
        hpRoutePlanAPI.getAcirtRouteInfo(hpRpAcirtRouteInfo);
        this.hpRpAcirtRouteInfo = hpRpAcirtRouteInfo;
        return hpRpAcirtRouteInfo;
    }

    /**
     * 是否展示回避路线相关信息
     */
    private boolean bDisplayAcirtTip() {
        if (hpRpAcirtRouteInfo != null) {
            return hpRpAcirtRouteInfo.bDisplayTip;
        }
        return false;
    }

    /**
     * 是否展示回避路线按钮
     */
    private boolean displayAcirtBtn() {
        // The button needs a plan result of 0 with positive ETA and positive time saving.
        if (hpRpAcirtRouteInfo != null) {
            return hpRpAcirtRouteInfo.lPlanResult == 0 && hpRpAcirtRouteInfo.lETATime > 0
                    && hpRpAcirtRouteInfo.lSaveTime > 0;
        }
        return false;
    }

    private boolean getAvoidRouteSwitch() {

        return CldSetting.getBoolean(AVOID_ROUTE_SWITCH, false);
    }

    /**
     * The first call builds the marker from createMarkerView with a 32 unit y offset and the
     * option defaults, then registers it; later calls refresh its text and position while
     * displayAcirtBtn holds and remove it otherwise.
     */
    private void drawOverLayToMap() {
        if (hpRpAcirtRouteInfo == null || hpRpAcirtRouteInfo.wPoint == null) {
            return;
        }
        // A marker whose image description is missing is rebuilt as if new.
        if (marker == null || marker.getImageDesc() == null) {
            marker = new Marker();
            MarkerOptions options = new MarkerOptions();
            options.yOffset(32);

            options.getImageDesc().setImageData(createMarkerView());
            marker.setPosition(hpRpAcirtRouteInfo.wPoint);
            marker.setImageDesc(options.getImageDesc());
            marker.setInitImage(options.getImageDesc());
            marker.setAlignType(1024);
            marker.setzIndex(options.getZIndex());
            marker.setxScreenOffset(options.getXOffset());
            marker.setyScreenOffset(options.getYOffset());
            marker.setRotate(options.getRotate());
            marker.setAlpha(options.getAlpha());
            Bundle bundle = options.getExtraInfo();
            if (bundle != null) {
                bundle.putInt("quick_marker", 100);
                marker.setBundle(bundle);
            }
            Object data = marker.getImageDesc().getImageData();
            if (!(data instanceof Integer || data instanceof Bitmap || data instanceof BitmapDrawable)) {
                // 如果没有图片强制设置默认图片
                marker.setImageNdzResouceId(1494000);
            }
            CldCustomMarkManager.getInstatnce().addOverlayCustom(marker);
        } else {
            if (displayAcirtBtn()) {
                marker.getImageDesc().setImageData(createMarkerView());
                marker.setImageDesc(marker.getImageDesc());
                marker.setPosition(hpRpAcirtRouteInfo.wPoint);
            } else {
                clearAvoidMarker();
            }
        }
    }

    /**
     * Builds a bubble of black text: a prefix plus the time saving from convertTimeZh.
     */
    private View createMarkerView() {
        RelativeLayout layout = new RelativeLayout(CldNvBaseEnv.getAppContext());
        TextView t = new TextView(CldNvBaseEnv.getAppContext());
        layout.addView(t);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        t.setLayoutParams(p);
        t.setTextColor(Color.BLACK);
        layout.setBackgroundDrawable(reflectResource.getResDrawable("bg_dialog", ResourcesType.DRAWABLE));
        t.setText("快" + convertTimeZh(hpRpAcirtRouteInfo.lSaveTime));
        return layout;
    }

    /**
     * 清除回避路线marker
     */
    private void clearAvoidMarker() {
        // The field is also nulled, so drawOverLayToMap builds a new marker next time.
        if (marker != null) {
            CldCustomMarkManager.getInstatnce().removeCustom(marker);
            marker = null;
        }
    }

    /**
     * Turns seconds into whole minutes, rounding half up, with a minimum of 1: 59 gives 1, 89
     * gives 1, 90 gives 2 and 150 gives 3. Locale.CHINA fixes the digit format.
     */
    private String convertTimeZh(int time) {
        if (time < 60) {
            return "1分钟";
        }
        int dec = time % 60;
        int value = time / 60;
        if (dec >= 30) {
            value = value + 1;
        }

        return String.format(Locale.CHINA, "%d分钟", value);
    }

    /**
     * 展示回避布局
     *
     * @param type 0 隐藏，其他值展示
     **/
    protected void showAvoidView(int type) {
        if (layout_avoid == null) {
            return;
        }
        // In landscape with junction pictures on, neither hiding nor showing happens, so the
        // prompt keeps its current state.
        if (type == 0) {
            //若是横屏
            if ((CldGuide.isDisplayJvPic() && !CldModeUtils.isPortraitScreen())) {
                return;
            }
            layout_avoid.setVisibility(View.GONE);
            moveTrafficLight(false);
        } else {

            // An already visible prompt is left alone, so repeated checks do not reset its text or
            // countdown.
            if (layout_avoid.getVisibility() == View.VISIBLE) {
                return;
            }
            //若是横屏
            if ((CldGuide.isDisplayJvPic() && !CldModeUtils.isPortraitScreen())) {
                return;
            }

            layout_avoid.setVisibility(View.VISIBLE);
            txt_avoid_time.setText(getTipContent());
            startAvoidTask();
            moveTrafficLight(true);

        }
    }

    /**
     * Schedules a task that posts 2036 at once and then every second, unless one is already
     * waiting.
     */
    protected void startAvoidTask() {
        if (!mIsWaitChooseAvoidRoute) {
            mIsWaitChooseAvoidRoute = true;
            mWaitTimerTask = new TimerTask() {

                @Override
                public void run() {
                    if (handler != null) {
                        // Runs on the timer thread, so it only posts; views change in the
                        // handler's 2036 case.
                        handler.sendEmptyMessage(2036);
                    }
                }

            };
            mWaitTimer.schedule(mWaitTimerTask, 0, 1 * 1000);
        }
    }

    /**
     * Returns an empty string when no positive time saving is cached; otherwise a prefix plus the
     * minutes from convertTimeZh.
     */
    private String getTipContent() {
        String saveTime = "";
        int time = hpRpAcirtRouteInfo != null ? hpRpAcirtRouteInfo.lSaveTime : 0;
        if (time > 0) {
            saveTime = convertTimeZh(time);
        }
        String tipContent = saveTime;
        if (!TextUtils.isEmpty(tipContent)) {
            tipContent = "前方拥堵，新线路快" + tipContent;
        }
        return tipContent;
    }

    /**
     * 取消回避路线倒计时并隐藏回避布局
     */
    protected void cancelAvoidTask() {
        // Clearing bDisplayTip on the cached copy holds only until getAcirtRouteInfo fetches a new
        // one.
        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
            mWaitTimerTask = null;
        }
        if (hpRpAcirtRouteInfo != null) {
            hpRpAcirtRouteInfo.bDisplayTip = false;
        }
        mIsWaitChooseAvoidRoute = false;

        mWaitTime = AVOIDWIATTIME;
        layout_avoid.setVisibility(View.GONE);
        moveTrafficLight(false);

        // If the prompt came from a tap on the line, the swapped line codes are put back.
        if (mIsClickAvoidLine) {
            mIsClickAvoidLine = false;
            reSet();
        }
    }

    /**
     * Restores the line and map codes swapped by a tap on the alternative line and clears the tap
     * flag.
     */
    private void reSet() {
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtLineTypeCode(10007, 10007);
        CldNvBaseEnv.getHpSysEnv().getMapView().setParams(5, new int[]{10001, 10050});
        mIsClickAvoidLine = false;
    }

    /**
     * Hit-tests a screen point against the alternative route. It needs a planned route and cached
     * info with either the button or the tip enabled; the point is turned into world coordinates
     * and tested at the real scale value within the visible world bounds, and a positive result
     * counts as a hit.
     */
    private boolean isClickAvoidTimeMarker(float x, float y) {

        if (!CldRoute.isPlannedRoute()) {//若无规划路线 不处理
            return false;
        }
        if (hpRpAcirtRouteInfo == null || !displayAcirtBtn() && !bDisplayAcirtTip()) {
            return false;
        }
        HPDefine.HPLPoint lpt = new HPDefine.HPLPoint();
        HPDefine.HPWPoint wpt = CldCoordUtil.screen2World((int) x, (int) y);
        if (wpt == null) {
            return false;
        }
        lpt.x = wpt.x;
        lpt.y = wpt.y;
        HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPDefine.HPLongResult resWidth = new HPDefine.HPLongResult();
        HPDefine.HPLongResult resHeight = new HPDefine.HPLongResult();
        int zoomLevelReal = hpMapView.getScaleValue(CldMapApi.getZoomLevel());
        hpMapView.getMapUnitsPerVSNPixel(1, resWidth, resHeight);
        // The radius is ten times the larger of the two per-pixel unit values, so 3 and 5 give 50.
        int searchRadius = (resWidth.getData() > resHeight.getData() ? resWidth.getData() : resHeight.getData()) * 10;
        HPDefine.HPLRect bound = new HPDefine.HPLRect();
        hpMapView.getWorldClip(bound);
        int hit = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().hittestAcirtRoute(lpt, searchRadius,
                zoomLevelReal, bound, 0);
        return hit > 0;
    }

    /**
     * Imports the alternative route into guidance, announces it by voice and toast, then clears
     * the marker, the countdown and the swapped line codes.
     */
    protected void avoidUseNewRoute() {
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().importAcirtRoute();
        CldVoiceApi.PlayVoice("已为您切换至新路线导航", 7);
        Toast.makeText(getContext(), "已为您切换至新路线导航", Toast.LENGTH_LONG).show();
        layout_avoid.setVisibility(View.GONE);
        clearAvoidMarker();
        cancelAvoidTask();
        reSet();
    }

    /**
     * Moves the traffic light and zoom group together: up to a bottom margin of 180 dp while the
     * prompt shows, or back to 0.
     */
    private void moveTrafficLight(boolean moveUp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_llt_zoom.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (moveUp) {
            // dip2px turns 180 dp into pixels for the current density.
            int bottomMargin = CldModeUtils.dip2px(180);
            trafficLightView.setMargin(-1, -1, -1, bottomMargin);
            layoutParams.bottomMargin = bottomMargin;
            layout_llt_zoom.setLayoutParams(layoutParams);
        } else {
            trafficLightView.setMargin(-1, -1, -1, 0);
            layoutParams.bottomMargin = 0;
            layout_llt_zoom.setLayoutParams(layoutParams);
        }
    }
}
