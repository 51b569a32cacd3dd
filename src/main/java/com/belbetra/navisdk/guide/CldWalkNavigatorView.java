/*
 * Builds a turn-by-turn guidance overlay on top of a map view and keeps it in step with the
 * navigation engine. init() inflates the layout by resource name, binds every widget and picks
 * portrait or landscape drawables and sizes. It also wires the buttons and registers view bounds
 * with CldMapUpdateListener. A main-thread Handler receives messages from this view and from
 * guidance code through CldModeUtils.setHandler, and uses them to redraw guidance panels,
 * satellite state and logo, scale and compass positions. The same Handler switches between
 * following ("absorb") mode and free map mode, with an 8-second automatic return, and forwards
 * route, arrival and HUD events to guideListener. Stopping or arriving unregisters the handler and
 * listeners, notifies onStopListener and finishes the host activity.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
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
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;

public class CldWalkNavigatorView extends BaseNavigorView {
	/**
	 * Looks up the layout, widgets, drawables and strings by resource name; a new instance is
	 * created on every init() call.
	 */
	private ReflectResource reflectResource;

	/**
	 * Message that pulls fresh guidance info from the navigator and redraws the panels. It is
	 * posted by init(), after each zoom animation, after the delayed navigation start and by
	 * several other cases.
	 */
	private final int MSG_ID_UPDATE = 1000;

	private final int MSG_ID_SCREENORIENTATION_CHANGE = 1001;

	/**
	 * Posted RETURN_NAVI_TIME after a map tap or drag. When it fires, cursor mode 0 and absorb
	 * mode are restored; every new tap or drag removes the pending copy first, so the countdown
	 * restarts.
	 */
	private final int MSG_ID_RETURN_NAVI = 1002;

	/**
	 * Posted 300 ms after each init() to set the whole-route button icon from the current
	 * whole-route state.
	 */
	private final int MSG_ID_START_END = 1003;

	/**
	 * When handled, refreshes traffic data, starts real guidance and then requests a UI refresh.
	 */
	private final int MSG_A1_NV_START_DELAY = 1004;

	/**
	 * Delay in milliseconds before returning to the navigation view after user map interaction:
	 * 8000 ms is 8 seconds.
	 */
	private final int RETURN_NAVI_TIME = 8000;

	/**
	 * True while the view follows guidance with the tool panels hidden. It is written only by
	 * enableAbsorb, and only while CldGuide reports navigation status. updateGuideUi reads it so
	 * it does not re-show the bottom tool and zoom panels while absorbed. init() passes it back
	 * into enableAbsorb so a rebuilt layout keeps the current mode.
	 */
	private boolean isAbsorbInNv = false;

	private Activity mActivity;

	/**
	 * Set only by the one-argument constructor; with the map constructor it stays null, so init()
	 * skips the detach step for it.
	 */
	private FullScreenGuideView fullScreenView;

	private MapView mapView;

	private LinearLayout layout_continue;
	private LinearLayout layout_llt_no_satellite;
	private LinearLayout layout_llt_have_satellite;

	private RelativeLayout layout_rlt_satellite;
	private RelativeLayout layout_rlt_bottom_tool;
	private RelativeLayout layout_rlt_normal_information;
	private LinearLayout layout_llt_information_after_direct;
	private RelativeLayout layout_rlt_highway_information;
	private RelativeLayout layout_rlt_other_operation;
	private RelativeLayout layout_rlt_half_jv;
	private RelativeLayout layout_rlt_full_jv;
	private LinearLayout layout_llt_whole;
	private LinearLayout oneService;
	private RelativeLayout moreService;
	private LinearLayout layout_llt_zoom;

	private TextView serviceMeterLeft;
	private TextView serviceNameLeft;
	private TextView serviceMeterRight;
	private TextView serviceNameRight;
	private TextView serviceMeter;
	private TextView serviceName;
	private TextView tv_whole_remaining;
	private TextView tv_next_road_distance;
	private TextView tv_next_road_name;
	private TextView tv_next_road_half_jv_distance;
	private TextView tv_next_road_half_jv_name;
	private TextView tv_next_road_full_jv_distance;
	private TextView tv_next_road_full_jv_name;
	private TextView tv_satellite_num;
	private ImageView img_next_direction;
	private ImageView img_half_jv_direction;
	private ImageView img_half_jv_picture;
	private ImageView img_full_jv_direction;
	private ImageView img_full_jv_picture;
	private ImageView img_statellite;
	private ImageView img_zoom_in;
	private ImageView img_zoom_out;
	private ImageView img_bottom_pause;
	private ImageView img_bottom_cancel;
	private ImageView imgBtn_whole_show;
	private ImageView imgBtn_traffic_switch;
	private ImageView imgBtn_enter_hud;
	/** 超高超宽提示 */
	private LinearLayout ll_limit_tips;
	private ImageView img_limit;
	private ProgressBar pb_half_jv;
	private ProgressBar pb_full_jv;

	private Button btn_half_jv_close;
	private Button btn_full_jv_close;
	private Button btn_zoom_in;
	private Button btn_zoom_out;
	private Button btn_bottom_pause;
	private Button btn_bottom_cancel;
	private Button btn_continue_navi;
	/**
	 * Scratch holder reused for each drawable lookup in init(); it is not read outside init().
	 */
	private Drawable drawable;
	/**
	 * The inflated overlay layout. init() removes the previous instance before inflating a new
	 * one, so repeated calls after a configuration change do not stack overlays.
	 */
	private View rootView;

	/**
	 * Map-less variant that only hosts a FullScreenGuideView and does not call init(). Its stop
	 * callback goes to stopNavi, which then takes the branch for a null mapView.
	 */
	public CldWalkNavigatorView(Activity activity) {
		super(activity);

		mActivity = activity;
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
	 * Adds the map at full size before init(), so the overlay inflated in init() is drawn above
	 * it. The handler field initializer has already run once super() returns, so init() can post
	 * messages safely. Map pans post 2002 and map taps post 2006. A POI click returns true and
	 * does nothing else.
	 */
	public CldWalkNavigatorView(Activity activity, MapView map) {
		super(activity);
		mActivity = activity;
		mapView = map;
		if (mapView != null) {
			addView(mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		init();

		// Lets guidance code reach this view's handler through CldModeUtils; stopNavi and the
		// arrival case clear it again with null.
		CldModeUtils.setHandler(handler);
		CldModeUtils.switchMapShowCtrl(true);

		// Every map movement posts 2002, which switches to free cursor mode, shows the continue
		// button and restarts the return timer.
		mapView.getMap().setOnMapMovingListener(
				new CldMap.OnMapMovingListener() {

					@Override
					public void onMapMoving() {
						handler.sendEmptyMessage(2002);
					}

					@Override
					public void onMapMoveStoped() {
					}
				});
		// A plain map tap posts 2006, which leaves absorb mode and starts the 8-second return
		// countdown without changing the cursor mode.
		mapView.getMap().setOnMapClickListener(new CldMap.OnMapClickListener() {

			@Override
			public void OnMapClick(LatLng latLng) {
				handler.sendEmptyMessage(2006);
			}

			@Override
			public boolean OnMapPoiClick(MapPoi mapPoi) {
				return true;
			}
		});
		mapView.getMap().setLocationIconEnabled(true);
		// Voice play mode 2 applies for this session; stopNavi restores the value stored under
		// "CldNvSetting_naviVoicePlayMod", or 1 if none is stored.
		CldNvSetting.setNaviVoicePlayMod(2);
	}

	/**
	 * Rebuilds the whole overlay: inflate, bind widgets by name, choose orientation-specific
	 * drawables and sizes, attach listeners and register bounds. It then reapplies absorb state
	 * and schedules the first refresh. It runs from the map constructor and from
	 * onConfigurationChanged, and every widget field is reassigned so views of the removed root
	 * are no longer referenced.
	 */
	private void init() {
		if (rootView != null) {
			removeView(rootView);
		}
		reflectResource = new ReflectResource(mActivity);
		rootView = reflectResource.getResLayoutView(mActivity,
				"navisdk_navigator", ResourcesType.LAYOUT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(rootView, lp);

		layout_rlt_normal_information = (RelativeLayout) reflectResource
				.getResWidgetView(rootView, "information", ResourcesType.ID);
		layout_llt_information_after_direct = (LinearLayout) reflectResource
				.getResWidgetView(rootView, "information_after_direct",
						ResourcesType.ID);

		// CldModeUtils.isPortraitScreen() decides throughout init() whether the "_land" drawable
		// variants and landscape sizes are used.
		if (CldModeUtils.isPortraitScreen()) {
			drawable = reflectResource.getResDrawable(
					"navisdk_normal_infomation_guide_after_direct_bg",
					ResourcesType.DRAWABLE);
		} else {
			drawable = reflectResource.getResDrawable(
					"navisdk_normal_infomation_guide_after_direct_bg_land",
					ResourcesType.DRAWABLE);
		}
		layout_llt_information_after_direct.setBackgroundDrawable(drawable);
		// The after-direction strip starts hidden on every rebuild.
		layout_llt_information_after_direct.setVisibility(View.GONE);

		layout_rlt_half_jv = (RelativeLayout) reflectResource.getResWidgetView(
				rootView, "half_jv_layout", ResourcesType.ID);
		layout_rlt_full_jv = (RelativeLayout) reflectResource.getResWidgetView(
				rootView, "rlt_full_jv", ResourcesType.ID);
		layout_rlt_bottom_tool = (RelativeLayout) reflectResource
				.getResWidgetView(rootView, "bottom_view", ResourcesType.ID);
		layout_rlt_highway_information = (RelativeLayout) reflectResource
				.getResWidgetView(rootView, "information_highway_service",
						ResourcesType.ID);
		layout_llt_zoom = (LinearLayout) reflectResource.getResWidgetView(
				rootView, "zoom_in_out", ResourcesType.ID);
		layout_rlt_satellite = (RelativeLayout) reflectResource
				.getResWidgetView(rootView, "layout_rlt_satellite",
						ResourcesType.ID);
		layout_llt_no_satellite = (LinearLayout) reflectResource
				.getResWidgetView(rootView, "layout_llt_no_satellite",
						ResourcesType.ID);
		// Changes the no-satellite hint text only when a second child exists and is a TextView;
		// other layouts are left as they are. The text tells the user satellites are being located
		// and to walk to open ground.
		if (layout_llt_no_satellite.getChildCount() >= 2) {
			View childAt = layout_llt_no_satellite.getChildAt(1);
			if (childAt instanceof TextView) {
				((TextView) childAt).setText("卫星定位中...\n请步行到开阔地带");
			}
		}
		layout_llt_have_satellite = (LinearLayout) reflectResource
				.getResWidgetView(rootView, "layout_llt_have_satellite",
						ResourcesType.ID);
		layout_llt_whole = (LinearLayout) reflectResource.getResWidgetView(
				rootView, "layout_llt_whole", ResourcesType.ID);
		layout_rlt_other_operation = (RelativeLayout) reflectResource
				.getResWidgetView(rootView, "layout_rlt_other_operation",
						ResourcesType.ID);
		oneService = (LinearLayout) reflectResource.getResWidgetView(rootView,
				"service_equal_one", ResourcesType.ID);
		moreService = (RelativeLayout) reflectResource.getResWidgetView(
				rootView, "service_more_one", ResourcesType.ID);
		serviceMeterLeft = (TextView) reflectResource.getResWidgetView(rootView,
				"title_service_meter_left", ResourcesType.ID);
		serviceNameLeft = (TextView) reflectResource.getResWidgetView(rootView,
				"title_service_name_left", ResourcesType.ID);
		serviceMeterRight = (TextView) reflectResource.getResWidgetView(rootView,
				"title_service_meter_right", ResourcesType.ID);
		serviceNameRight = (TextView) reflectResource.getResWidgetView(rootView,
				"title_service_name_right", ResourcesType.ID);
		serviceMeter = (TextView) reflectResource.getResWidgetView(rootView,
				"title_service_meter", ResourcesType.ID);
		serviceName = (TextView) reflectResource.getResWidgetView(rootView,
				"title_service_name", ResourcesType.ID);
		tv_next_road_distance = (TextView) reflectResource.getResWidgetView(
				rootView, "title_kilometer", ResourcesType.ID);
		tv_next_road_name = (TextView) reflectResource.getResWidgetView(
				rootView, "title_address", ResourcesType.ID);
		img_next_direction = (ImageView) reflectResource.getResWidgetView(
				rootView, "navi_title_direction", ResourcesType.ID);

		tv_next_road_half_jv_distance = (TextView) reflectResource
				.getResWidgetView(rootView, "half_jv_kilometer",
						ResourcesType.ID);
		tv_next_road_half_jv_name = (TextView) reflectResource.getResWidgetView(
				rootView, "half_jv_next_road", ResourcesType.ID);
		img_half_jv_direction = (ImageView) reflectResource.getResWidgetView(
				rootView, "half_jv_direction", ResourcesType.ID);
		pb_half_jv = (ProgressBar) reflectResource.getResWidgetView(rootView,
				"progress_half_jv", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("progress_background",
				ResourcesType.DRAWABLE);
		pb_half_jv.setProgressDrawable(drawable);
		btn_half_jv_close = (Button) reflectResource.getResWidgetView(rootView,
				"close_half_jv", ResourcesType.ID);
		drawable = reflectResource.getResDrawable(
				"nsdk_drawable_rg_ic_jv_close_img", ResourcesType.DRAWABLE);
		btn_half_jv_close.setBackgroundDrawable(drawable);
		img_half_jv_picture = (ImageView) reflectResource.getResWidgetView(
				rootView, "half_jv", ResourcesType.ID);

		ll_limit_tips = (LinearLayout) reflectResource.getResWidgetView(
				rootView, "information_limit_tips", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("img_navi_mode_normal",
				ResourcesType.DRAWABLE);
		// The limit-tip background is applied only when both the view and the drawable are found.
		if (null != ll_limit_tips && null != drawable) {
			ll_limit_tips.setBackgroundDrawable(drawable);
		}
		img_limit = (ImageView) reflectResource.getResWidgetView(rootView,
				"limit_img", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("limit_height_width",
				ResourcesType.DRAWABLE);
		// Same guard as above for the limit icon.
		if (null != img_limit && null != drawable) {
			img_limit.setImageDrawable(drawable);
		}

		// 横屏时自适应屏幕左半部分
		if (CldModeUtils.isPortraitScreen()) {
			// Portrait: the junction-view picture spans full width and half the height, so
			// 1080x1920 gives 1080x960.
			img_half_jv_picture.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels,
					(CldMapSdkUtils.getScreenDisplay().heightPixels / 2)));
		} else {

			// Landscape: the picture takes the left half at full height, so 1920x1080 gives
			// 960x1080. The half panel reuses those same params, and the normal info panel takes a
			// third of the width, 640 px.
			img_half_jv_picture.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels / 2,
					CldMapSdkUtils.getScreenDisplay().heightPixels));
			layout_rlt_half_jv.setLayoutParams(img_half_jv_picture
							.getLayoutParams());
			layout_rlt_normal_information.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels/3,
					CldMapSdkUtils.getScreenDisplay().heightPixels));
		}

		tv_next_road_full_jv_distance = (TextView) reflectResource
				.getResWidgetView(rootView, "full_jv_kilometer",
						ResourcesType.ID);
		tv_next_road_full_jv_name = (TextView) reflectResource
				.getResWidgetView(rootView, "full_jv_next_road",
						ResourcesType.ID);
		img_full_jv_direction = (ImageView) reflectResource.getResWidgetView(
				rootView, "full_jv_direction", ResourcesType.ID);
		pb_full_jv = (ProgressBar) reflectResource.getResWidgetView(rootView,
				"full_progress", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("progress_background",
				ResourcesType.DRAWABLE);
		pb_full_jv.setProgressDrawable(drawable);
		btn_full_jv_close = (Button) reflectResource.getResWidgetView(rootView,
				"full_jv_close", ResourcesType.ID);
		drawable = reflectResource.getResDrawable(
				"nsdk_drawable_rg_ic_jv_close_img", ResourcesType.DRAWABLE);
		btn_full_jv_close.setBackgroundDrawable(drawable);
		img_full_jv_picture = (ImageView) reflectResource.getResWidgetView(
				rootView, "full_jv_pic", ResourcesType.ID);

		img_bottom_pause = (ImageView) reflectResource.getResWidgetView(
				rootView, "img_bottom_pause", ResourcesType.ID);
		// The pause icon and button are hidden; the settings drawable is still loaded into the
		// icon.
		img_bottom_pause.setVisibility(View.GONE);
		drawable = reflectResource.getResDrawable("img_setting",
				ResourcesType.DRAWABLE);
		img_bottom_pause.setImageDrawable(drawable);
		btn_bottom_pause = (Button) reflectResource.getResWidgetView(rootView,
				"btn_bottom_pause", ResourcesType.ID);
		btn_bottom_pause.setVisibility(View.GONE);
		img_bottom_cancel = (ImageView) reflectResource.getResWidgetView(
				rootView, "img_bottom_cancel", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("img_cancel",
				ResourcesType.DRAWABLE);
		img_bottom_cancel.setImageDrawable(drawable);
		btn_bottom_cancel = (Button) reflectResource.getResWidgetView(rootView,
				"btn_bottom_cancel", ResourcesType.ID);
		// In landscape both bottom buttons get the round background; portrait keeps the layout's
		// own backgrounds.
		if (!CldModeUtils.isPortraitScreen()) {
			drawable = reflectResource.getResDrawable("round_bg_selector",
					ResourcesType.DRAWABLE);
			btn_bottom_cancel.setBackgroundDrawable(drawable);
			drawable = reflectResource.getResDrawable("round_bg_selector",
					ResourcesType.DRAWABLE);
			btn_bottom_pause.setBackgroundDrawable(drawable);
		}

		img_zoom_in = (ImageView) reflectResource.getResWidgetView(rootView,
				"img_zoomin", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("img_zoomin_selector",
				ResourcesType.DRAWABLE);
		img_zoom_in.setImageDrawable(drawable);

		img_zoom_out = (ImageView) reflectResource.getResWidgetView(rootView,
				"img_zoomout", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("img_zoomout_selector",
				ResourcesType.DRAWABLE);
		img_zoom_out.setImageDrawable(drawable);

		btn_zoom_in = (Button) reflectResource.getResWidgetView(rootView,
				"btn_zoomin", ResourcesType.ID);

		if (CldModeUtils.isPortraitScreen()) {
			drawable = reflectResource.getResDrawable(
					"btn_zoomin_background_selector", ResourcesType.DRAWABLE);
		} else {
			drawable = reflectResource.getResDrawable(
					"btn_zoomin_land_background_selector",
					ResourcesType.DRAWABLE);
		}
		btn_zoom_in.setBackgroundDrawable(drawable);

		btn_zoom_out = (Button) reflectResource.getResWidgetView(rootView,
				"btn_zoomout", ResourcesType.ID);
		if (CldModeUtils.isPortraitScreen()) {
			drawable = reflectResource.getResDrawable(
					"btn_zoomout_background_selector", ResourcesType.DRAWABLE);
		} else {
			drawable = reflectResource.getResDrawable(
					"btn_zoomout_land_background_selector",
					ResourcesType.DRAWABLE);
		}
		btn_zoom_out.setBackgroundDrawable(drawable);
		// The satellite-search spinner is not kept in a field; only its indeterminate drawable is
		// set here.
		ProgressBar pb = (ProgressBar) reflectResource.getResWidgetView(
				rootView, "navigator_pb", ResourcesType.ID);
		drawable = reflectResource.getResDrawable(
				"navisdk_satellite_progressbar_animation",
				ResourcesType.DRAWABLE);
		pb.setIndeterminateDrawable(drawable);
		img_statellite = (ImageView) reflectResource.getResWidgetView(rootView,
				"img_satellite_state", ResourcesType.ID);
		tv_satellite_num = (TextView) reflectResource.getResWidgetView(rootView,
				"tv_satellite_num", ResourcesType.ID);
		// The satellite area is always shown; updateGuideUi chooses which inner panel (have or no
		// satellite) is visible.
		layout_rlt_satellite.setVisibility(View.VISIBLE);

		btn_continue_navi = (Button) reflectResource.getResWidgetView(rootView,
				"btn_continue_navi", ResourcesType.ID);
		// Portrait uses a transparent continue button. Landscape gives it a selector background
		// and a left-side icon at intrinsic bounds.
		if (CldModeUtils.isPortraitScreen()) {
			btn_continue_navi.setBackgroundColor(Color.TRANSPARENT);
		} else {
			drawable = reflectResource.getResDrawable(
					"land_continue_navi_btn_bg_selector", ResourcesType.DRAWABLE);
			btn_continue_navi.setBackgroundDrawable(drawable);

			drawable = reflectResource.getResDrawable("img_land_continue_btn",
					ResourcesType.DRAWABLE);
			btn_continue_navi.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}

		layout_continue = (LinearLayout) reflectResource.getResWidgetView(
				rootView, "layout_continue", ResourcesType.ID);

		tv_whole_remaining = (TextView) reflectResource.getResWidgetView(
				rootView, "tv_whole_remaining", ResourcesType.ID);
		imgBtn_whole_show = (ImageView) reflectResource.getResWidgetView(
				rootView, "imgBtn_whole_show", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("round_bg_selector",
				ResourcesType.DRAWABLE);
		imgBtn_whole_show.setBackgroundDrawable(drawable);
		// The whole-route button exists only in portrait; in landscape the layout_llt_whole panel
		// click takes over that role.
		if (CldModeUtils.isPortraitScreen()) {
			imgBtn_whole_show.setVisibility(View.VISIBLE);
		} else {
			imgBtn_whole_show.setVisibility(View.GONE);
		}
		imgBtn_traffic_switch = (ImageView) reflectResource.getResWidgetView(
				rootView, "imgBtn_traffic_switch", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("round_bg_selector",
				ResourcesType.DRAWABLE);
		// The traffic icon is taken from the map's current traffic state, so a rebuilt layout
		// matches the map.
		imgBtn_traffic_switch.setImageDrawable(mapView.getMap()
				.isTrafficEnabled() == true ? reflectResource.getResDrawable(
				"img_traffic_open", ResourcesType.DRAWABLE) : reflectResource
				.getResDrawable("img_traffic_close", ResourcesType.DRAWABLE));
		imgBtn_traffic_switch.setBackgroundDrawable(drawable);

		imgBtn_enter_hud = (ImageView) reflectResource.getResWidgetView(
				rootView, "imgBtn_enter_hud", ResourcesType.ID);
		drawable = reflectResource.getResDrawable("round_bg_selector",
				ResourcesType.DRAWABLE);
		imgBtn_enter_hud.setBackgroundDrawable(drawable);
		drawable = reflectResource.getResDrawable("img_enter_hud",
				ResourcesType.DRAWABLE);
		imgBtn_enter_hud.setImageDrawable(drawable);
		// The HUD button starts hidden, and its click below only restarts the tap timer.
		imgBtn_enter_hud.setVisibility(View.GONE);
		// Like every click handler in init(), this returns early when CldMapSdkUtils.doubleClick()
		// is false. The cancel icon goes through onBackPressed, so onStopListener can veto the
		// stop.
		img_bottom_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				onBackPressed();
			}
		});

		// dealMapClick runs first, leaving absorb mode and restarting the 8-second timer, and then
		// the scale animates from level to level-1 over 500 ms. For example, level 5 goes to 4; at
		// the end a toast appears if CldMapApi reports max scale, and MSG_ID_UPDATE refreshes the
		// zoom buttons and panels.
		btn_zoom_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				int zoomLevel = CldMapApi.getZoomLevel();
				CldMapScaleAnimation animation = new CldMapScaleAnimation(
						zoomLevel, zoomLevel - 1);
				animation.mDuration = 500L;
				animation.mListener = new CldMapAnimation.ICldMapAnimationListener() {
							@Override
							public void onAnimationStart(CldMapAnimation anim) {
							}

							@Override
							public void onAnimationRepeat(CldMapAnimation anim) {
							}

							@Override
							public void onAnimationEnd(CldMapAnimation anim) {
								if (CldMapApi.isMaxScal()) {
									Toast.makeText(
											getContext(),
											reflectResource
													.getResString(
															"hmimodeutils_toast_scale_max",
															ResourcesType.STRING),
											Toast.LENGTH_SHORT).show();
								}
								handler.sendEmptyMessage(MSG_ID_UPDATE);
							}
						};

				animation.start(0);
			}
		});

		// Mirror of zoom-in: animates from level to level+1, for example 5 to 6, and warns when
		// CldMapApi reports min scale.
		btn_zoom_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				int zoomLevel = CldMapApi.getZoomLevel();
				// level=xx+1
				CldMapScaleAnimation animation = new CldMapScaleAnimation(
						zoomLevel, zoomLevel + 1);
				animation.mDuration = 500L;
				animation.mListener = new CldMapAnimation.ICldMapAnimationListener() {
							@Override
							public void onAnimationStart(CldMapAnimation anim) {
							}

							@Override
							public void onAnimationRepeat(CldMapAnimation anim) {
							}

							@Override
							public void onAnimationEnd(CldMapAnimation anim) {
								if (CldMapApi.isMinScal()) {
									Toast.makeText(
											getContext(),
											reflectResource
													.getResString(
															"hmimodeutils_toast_scale_min",
															ResourcesType.STRING),
											Toast.LENGTH_SHORT).show();
								}
								handler.sendEmptyMessage(MSG_ID_UPDATE);
							}
						};

				animation.start(0);
			}
		});

		// Both close buttons toggle CldGuide's display flag for the junction picture instead of
		// hiding a view. updateGuideUi and updateLogoScalePosition read that flag on the next
		// refresh.
		btn_half_jv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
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
			}
		});

		// Toggles the whole-route view, then reads the state back to choose the icon, and forces a
		// map redraw.
		imgBtn_whole_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
				if (!CldMapApi.isWholeRoute()) {
					CldMapApi.showWholeRoute();
				} else {
					CldMapApi.cancelWholeRoute();
				}
				imgBtn_whole_show.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource
						.getResDrawable("img_whole_show_true",
								ResourcesType.DRAWABLE) : reflectResource
						.getResDrawable("img_whole_show",
								ResourcesType.DRAWABLE));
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
				// Flips the traffic layer and reads the state back from the map before choosing
				// the icon.
				mapView.getMap().setTrafficEnabled(
						!mapView.getMap().isTrafficEnabled());
				imgBtn_traffic_switch
						.setImageDrawable(mapView.getMap().isTrafficEnabled() == true ? reflectResource
								.getResDrawable("img_traffic_open",
										ResourcesType.DRAWABLE) : reflectResource
								.getResDrawable("img_traffic_close",
										ResourcesType.DRAWABLE));
			}
		});

		imgBtn_enter_hud.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				dealMapClick();
			}
		});

		if (btn_bottom_pause != null) {
			// The cancel button first pauses absorb through dealMapClick and then goes through
			// onBackPressed, so the stop listener can still keep navigation running.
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
		}

		// In landscape, tapping the remaining-distance panel shows the whole route if it is not
		// already shown, then posts 2006 to pause absorb. In portrait the listener is removed
		// because imgBtn_whole_show does this job.
		if (!CldModeUtils.isPortraitScreen()) {
			layout_llt_whole.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					if (!CldMapApi.isWholeRoute()) {
						CldMapApi.showWholeRoute();
					}
					handler.sendEmptyMessage(2006);
				}
			});

		} else {
			layout_llt_whole.setOnClickListener(null);
		}

		// Leaves the whole-route view, sets cursor mode 0, re-enables absorb and redraws. Any
		// pending return message still fires later and repeats these same steps.
		btn_continue_navi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				if (CldMapApi.isWholeRoute()) {
					CldMapApi.cancelWholeRoute();
				}
				CldNvBaseEnv.getHpSysEnv().getMapView()
						.setCursorMode(0);
				enableAbsorb(true);
				CldMapController.getInstatnce().updateMap(true);
			}
		});

		// View.setOnClickListener makes a view clickable even when given null, so taps on these
		// panels are consumed here and do not fall through to the map.
		layout_rlt_normal_information.setOnClickListener(null);
		layout_rlt_half_jv.setOnClickListener(null);
		layout_rlt_full_jv.setOnClickListener(null);
		layout_rlt_highway_information.setOnClickListener(null);
		// The first guidance refresh is queued at once; it draws after init() returns because the
		// handler runs on this thread's looper.
		handler.sendEmptyMessage(MSG_ID_UPDATE);

		// Passes the panel and picture views to CldMapUpdateListener so map bounds can be computed
		// from them.
		CldMapUpdateListener.setMapBoundportrait(layout_rlt_normal_information);
		CldMapUpdateListener.setHalfJvBound_landscape(img_half_jv_picture);
		CldMapUpdateListener.setHalfJvBound_portrait(img_half_jv_picture);
		CldMapUpdateListener.setFullJvBound(img_full_jv_picture);

		// Reached with a non-null fullScreenView only if that view was created, which the map
		// constructor never does.
		if (null != fullScreenView) {
			((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
		}

		// Reapplies the remembered absorb mode to the new views; before navigation starts,
		// enableAbsorb returns without doing anything.
		enableAbsorb(isAbsorbInNv);

		// After 300 ms, sets the whole-route icon from CldMapApi's state.
		handler.sendEmptyMessageDelayed(MSG_ID_START_END, 300);
	}

	/**
	 * 显示前方高速服务区信息
	 */
	public void setHighWayService(ArrayList<HPGDPinInfo> list) {
		int SANum = list.size();

		CldLog.i("GD", "SANum" + SANum);

		if (SANum > 0) {

			if (1 == SANum) {
				oneService.setVisibility(View.VISIBLE);
				moreService.setVisibility(View.GONE);
				serviceMeter.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(list.get(0), false));
				serviceName.setText(CldGuideUtil.getHighWayDistanceOrNameText(
						list.get(0), true));
			} else {
				oneService.setVisibility(View.GONE);
				moreService.setVisibility(View.VISIBLE);
				serviceMeterLeft.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(list.get(0), false));
				serviceNameLeft.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(list.get(0), true));
				serviceMeterRight.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(list.get(1), false));
				serviceNameRight.setText(CldGuideUtil
						.getHighWayDistanceOrNameText(list.get(1), true));
			}
		}

	}

	/**
	 * 设置当前地图展示的logo以及比例尺控件的位置
	 */
	private void updateLogoScalePosition(HPGDInfo mRequestGuideInfo1){

		if (mRequestGuideInfo1 == null)
			return ;
		float displayScale = CldNaviSdkUtils.getDisplayScale();
		CldLog.d("left:" + layout_rlt_bottom_tool.getLeft() + " top:"
				+ layout_rlt_bottom_tool.getTop());
		// Portrait, or landscape with the junction picture: above the bottom tool while it is
		// visible. In landscape, an INVISIBLE (absorbed) bottom tool puts the logo 50 units below
		// its top instead; INVISIBLE keeps the view's bounds, so these positions stay defined.
		if ((CldModeUtils.isPortraitScreen() || CldGuide.isDisplayJvPic())) {// 横屏下出现实景大图需要单独布局
			if (CldModeUtils.isPortraitScreen()
					|| layout_rlt_bottom_tool.getVisibility() != View.INVISIBLE) {
				Point logo = new Point(layout_rlt_bottom_tool.getLeft(),
						layout_rlt_bottom_tool.getTop()
								- (int) (50 * displayScale));
				mapView.setMapLogoPosition(logo);
				Point scalePosition = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (15 * displayScale), layout_rlt_bottom_tool
						.getTop() - (int) (100 * displayScale));
				mapView.setScaleControlPosition(scalePosition);
			} else {
				Point logo = new Point(layout_rlt_bottom_tool.getLeft(),
						layout_rlt_bottom_tool.getTop()
								+ (int) (50 * displayScale));
				mapView.setMapLogoPosition(logo);
				Point scalePosition = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (15 * displayScale),
						layout_rlt_bottom_tool.getTop());
				mapView.setScaleControlPosition(scalePosition);
			}

		} else {
			if (layout_rlt_bottom_tool.getVisibility() == View.INVISIBLE) {
				Point logo = new Point(layout_rlt_bottom_tool.getLeft(),
						layout_rlt_bottom_tool.getTop()
								+ (int) (50 * displayScale));
				mapView.setMapLogoPosition(logo);
				Point scalePosition = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (15 * displayScale),
						layout_rlt_bottom_tool.getTop());
				mapView.setScaleControlPosition(scalePosition);
			} else if (displayScale < 1.0f) {
				int offset = (int) (30 * displayScale);
				Point logo = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (115 * displayScale) - offset,
						layout_rlt_bottom_tool.getTop()
								+ (int) (50 * displayScale));
				mapView.setMapLogoPosition(logo);
				Point scalePosition = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (130 * displayScale) - offset,
						layout_rlt_bottom_tool.getTop());
				mapView.setScaleControlPosition(scalePosition);
			} else {
				Point logo = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (115 * displayScale),
						layout_rlt_bottom_tool.getTop()
								+ (int) (50 * displayScale));
				mapView.setMapLogoPosition(logo);
				Point scalePosition = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (130 * displayScale),
						layout_rlt_bottom_tool.getTop());
				mapView.setScaleControlPosition(scalePosition);
			}

		}

		// The compass goes just below whichever top panel is shown: service panel, freight limit
		// tips, junction close button, info panel or limit tips, in that order of checks. In
		// landscape it goes right of the left panel using its width plus 20.
		if (CldModeUtils.isPortraitScreen()) {
			if (CldGuideUtil.getServiceList(mRequestGuideInfo1).size() > 0) {
				if (RouteType.FREIGHT == CldRoute.routeType
						&& ll_limit_tips.getVisibility() == View.VISIBLE) {
					mapView.setCompassPosition(new Point(
							ll_limit_tips.getLeft() + 10, ll_limit_tips
							.getBottom() + 5));
				} else {
					mapView.setCompassPosition(new Point(
							layout_rlt_highway_information.getLeft() + 10,
							layout_rlt_highway_information.getBottom() + 5));
				}
			} else {
				// If the junction flag is set but neither close button is visible, the compass
				// keeps its previous position.
				if (CldGuide.isDisplayJvPic()) {
					if (btn_half_jv_close.getVisibility() == View.VISIBLE) {
						mapView.setCompassPosition(new Point(btn_half_jv_close
								.getLeft(), btn_half_jv_close.getBottom()));
					} else if (btn_full_jv_close.getVisibility() == View.VISIBLE) {
						mapView.setCompassPosition(new Point(btn_full_jv_close
								.getLeft(), btn_full_jv_close.getBottom()));
					}
				} else {
					if (ll_limit_tips.getVisibility() == View.GONE) {
						mapView.setCompassPosition(new Point(
								layout_rlt_normal_information.getLeft() + 10,
								layout_rlt_normal_information.getBottom() + 5));
					} else {
						mapView.setCompassPosition(new Point(
								ll_limit_tips.getLeft() + 10, ll_limit_tips
								.getBottom() + 5));
					}
				}
			}
		} else {
			if (CldGuideUtil.getServiceList(mRequestGuideInfo1).size() > 0) {
				if (RouteType.FREIGHT == CldRoute.routeType
						&& ll_limit_tips.getVisibility() == View.VISIBLE) {
					mapView.setCompassPosition(new Point(ll_limit_tips
							.getLeft(), ll_limit_tips.getBottom()));
				} else {
					mapView.setCompassPosition(new Point(
							layout_rlt_highway_information.getLeft() + 20,
							layout_rlt_highway_information.getBottom() + 10));
				}
			} else {
				if (CldGuide.isDisplayJvPic()) {
					mapView.setCompassPosition(new Point(layout_rlt_half_jv
							.getWidth() + 20, 10));
				} else {
					if (ll_limit_tips.getVisibility() == View.GONE) {
						mapView.setCompassPosition(new Point(
								layout_rlt_normal_information.getWidth() + 20,
								10));
					} else {
						mapView.setCompassPosition(new Point(
								layout_rlt_normal_information.getWidth() + 20,
								ll_limit_tips.getBottom() + 5));
					}
				}
			}
		}
	}

	/**
	 * A valid fix with 6 or more satellites shows white in portrait or green in landscape. Fewer
	 * satellites show red, so a valid fix with 4 satellites shows a red "4". Without a valid fix
	 * the count reads "0" in red.
	 */
	private void updateSatellite() {
		CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
		boolean isPortraitScreen = CldModeUtils.isPortraitScreen();

		if (CldLocator.isGpsValid() && gpsInfo != null) {

			if (gpsInfo.iSatNum >= 6) {
				tv_satellite_num
						.setTextColor(isPortraitScreen ? Color
								.parseColor("#ffffff") : Color.rgb(0x2a, 0x74,
								0x54));
				img_statellite.setImageDrawable(isPortraitScreen ? reflectResource
						.getResDrawable("nsdk_drawable_rg_ic_satellite_white",
								ResourcesType.DRAWABLE) : reflectResource
						.getResDrawable("nsdk_drawable_rg_ic_satellite_green",
								ResourcesType.DRAWABLE));
			} else {
				tv_satellite_num.setTextColor(Color.rgb(0x90, 0x21, 0x21));
				img_statellite.setImageDrawable(reflectResource.getResDrawable(
						"nsdk_drawable_rg_ic_satellite_red",
						ResourcesType.DRAWABLE));
			}
			tv_satellite_num.setText(gpsInfo.iSatNum + "");
		} else {
			img_statellite.setImageDrawable(reflectResource.getResDrawable(
					"nsdk_drawable_rg_ic_satellite_red",
					ResourcesType.DRAWABLE));
			tv_satellite_num.setTextColor(Color.rgb(0x90, 0x21, 0x21));
			tv_satellite_num.setText("0");
		}
	}

	/**
	 * Does nothing while CldGuide is not in navigation status, and the flag is not updated then
	 * either. Absorbing leaves the whole-route view, hides the operation and zoom panels, and in
	 * landscape makes the bottom tool INVISIBLE; releasing shows all three. The continue button
	 * and whole panel are then chosen from the map cursor mode alone, whatever the requested flag.
	 */
	private void enableAbsorb(boolean absorb) {
		if (!CldGuide.isInNaviStatus()) {
			return;
		}
		isAbsorbInNv = absorb;
		if (isAbsorbInNv) {
			if (CldMapApi.isWholeRoute()) {
				CldMapApi.cancelWholeRoute();
				CldNvBaseEnv.getHpSysEnv().getMapView()
						.setCursorMode(0);
			}
			layout_rlt_other_operation.setVisibility(View.GONE);
			layout_llt_zoom.setVisibility(View.GONE);
			if (!CldModeUtils.isPortraitScreen()) {
				layout_rlt_bottom_tool.setVisibility(View.INVISIBLE);
			}
		} else {
			layout_rlt_other_operation.setVisibility(View.VISIBLE);
			layout_rlt_bottom_tool.setVisibility(View.VISIBLE);
			layout_llt_zoom.setVisibility(View.VISIBLE);
		}
		// Cursor mode 1 is the free mode that the drag handler sets. In it the continue button
		// replaces the remaining-distance panel.
		if (CldMapApi.getMapCursorMode() == 1) {
			if (null != layout_continue) {
				layout_continue.setVisibility(View.VISIBLE);
			}
			btn_continue_navi.setVisibility(View.VISIBLE);
			layout_llt_whole.setVisibility(View.GONE);
		} else {
			if (null != layout_continue) {
				layout_continue.setVisibility(View.GONE);
			}
			btn_continue_navi.setVisibility(View.GONE);
			layout_llt_whole.setVisibility(View.VISIBLE);
		}
		imgBtn_whole_show.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource
				.getResDrawable("img_whole_show_true", ResourcesType.DRAWABLE)
				: reflectResource.getResDrawable("img_whole_show",
						ResourcesType.DRAWABLE));
	}

	/**
	 * Returns early when the info carries no junction-view object or the location API is missing.
	 * On highways without a junction picture, CldGuide.filterNoNameICJCSA filters the info in
	 * place before anything is read from it. Direction, distance and road name are written to all
	 * three panels, normal, half and full, so whichever one is shown stays current.
	 */
	private void updateGuideUi(HPGuidanceAPI.HPGDInfo pHPGuidanceInfo) {
		HPLocAPI pHPLocAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPGDJV pJV = pHPGuidanceInfo.getJv();
		if (null == pJV || null == pHPLocAPI) {
			return;
		}
		if (pHPLocAPI.isHighWay() && !CldGuide.isDisplayJvPic()) {
			CldGuide.filterNoNameICJCSA(pHPGuidanceInfo);
		}

		Boolean isGpsValid = CldLocator.isGpsValid();

		// In a tunnel the have-satellite panel is forced on whatever the GPS state; otherwise GPS
		// validity picks one of the two panels.
		if (CldNvBaseEnv.getHpSysEnv().getLocAPI().isTunnel()){
			layout_llt_no_satellite.setVisibility(View.GONE);
			layout_llt_have_satellite.setVisibility(View.VISIBLE);
		}else {
			layout_llt_no_satellite.setVisibility(isGpsValid ? View.GONE
					: View.VISIBLE);
			layout_llt_have_satellite.setVisibility(isGpsValid ? View.VISIBLE
					: View.GONE);
		}
		updateSatellite();

		Drawable drawDir = CldGuideUtil.drawNormalDirection(pHPGuidanceInfo);
		if (drawDir != null) {
			img_next_direction.setImageDrawable(drawDir);
			img_half_jv_direction.setImageDrawable(drawDir);
			img_full_jv_direction.setImageDrawable(drawDir);
		}
		SpannableStringBuilder nextCrossDistance = CldGuideUtil
				.getNextCrossDistance(pHPGuidanceInfo);
		tv_next_road_distance.setText(nextCrossDistance);
		tv_next_road_half_jv_distance.setText(nextCrossDistance);
		tv_next_road_full_jv_distance.setText(nextCrossDistance);
		SpannableStringBuilder nextCrossRoadName = CldGuideUtil
				.getNextCrossRoadName(pHPGuidanceInfo, true);
		tv_next_road_name.setText(nextCrossRoadName);
		tv_next_road_half_jv_name.setText(nextCrossRoadName);
		tv_next_road_full_jv_name.setText(nextCrossRoadName);
		// Both progress bars take the same value from getHalfJVProgress.
		pb_half_jv.setProgress(CldGuideUtil.getHalfJVProgress(pHPGuidanceInfo));
		pb_full_jv.setProgress(CldGuideUtil.getHalfJVProgress(pHPGuidanceInfo));
		ArrayList<HPGDPinInfo> getServiceList = CldGuideUtil
				.getServiceList(pHPGuidanceInfo);
		setHighWayService(getServiceList);
		// Remaining text is distance, two spaces, then time, both from the same guidance info.
		tv_whole_remaining.setText(CldGuideUtil
				.getRemainDistance(pHPGuidanceInfo, false).append("  ")
				+ CldGuideUtil.getRemainTime(pHPGuidanceInfo, false).toString());

		// When the normal info panel is hidden because a junction panel is showing, this hides the
		// full panel if it is visible, or else the half panel. Its close button stays invisible
		// while the hide animation runs. The normal panel is then shown with the show animation.
		if (layout_rlt_normal_information.getVisibility() != View.VISIBLE) {
			if (layout_rlt_full_jv.getVisibility() == View.VISIBLE) {
				layout_rlt_full_jv.setVisibility(View.GONE);
				layout_rlt_full_jv.setVisibility(View.GONE);
				layout_rlt_full_jv
						.setAnimation(CldModeUtils
								.getHiddenAnimation(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
										btn_full_jv_close
												.setVisibility(View.INVISIBLE);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										btn_full_jv_close
												.setVisibility(View.VISIBLE);
									}
								}));
			} else {
				layout_rlt_half_jv.setVisibility(View.GONE);
				layout_rlt_half_jv
						.setAnimation(CldModeUtils
								.getHiddenAnimation(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
										btn_half_jv_close
												.setVisibility(View.INVISIBLE);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										btn_half_jv_close
												.setVisibility(View.VISIBLE);
									}
								}));
			}
			layout_rlt_normal_information.setVisibility(View.VISIBLE);
			layout_rlt_normal_information
					.setAnimation(CldModeUtils.getShowAnimation(null));
		}
		CldLog.d("num:"
				+ pJV.ucNumber
				+ " "
				+ (layout_rlt_highway_information.getVisibility() == View.VISIBLE));
		// The service panel is shown only while the normal info panel is visible and services
		// exist. It is always hidden when the list is empty.
		if (getServiceList.size() > 0) {
			if (layout_rlt_normal_information.getVisibility() == View.VISIBLE) {
				if (layout_rlt_highway_information.getVisibility() != View.VISIBLE) {
					layout_rlt_highway_information.setVisibility(View.VISIBLE);
					layout_rlt_highway_information
							.setAnimation(CldModeUtils.getShowAnimation(null));
				}
			}
		} else {
			layout_rlt_highway_information.setVisibility(View.GONE);

		}

		// Restores the bottom tool and zoom panels only when not absorbed, so a refresh does not
		// undo absorb mode.
		if (layout_rlt_bottom_tool.getVisibility() != View.VISIBLE
				&& !isAbsorbInNv) {
			layout_rlt_bottom_tool.setVisibility(View.VISIBLE);
			layout_rlt_bottom_tool.setAnimation(CldModeUtils
					.getHiddenAnimation(null));
		}
		if (layout_llt_zoom.getVisibility() != View.VISIBLE && !isAbsorbInNv) {
			layout_llt_zoom.setVisibility(View.VISIBLE);
			layout_llt_zoom.setAnimation(CldModeUtils.getHiddenAnimation(null));
		}

	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds this
	 * view. Every case below therefore runs on that thread, and the view calls made there depend
	 * on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 点击地图：暂停吸附，8 秒后自动回到导航视角
			case 2006:
				// Removing any pending 2006 and return messages before rescheduling keeps just one
				// return pending, 8 s after the last tap. For example, taps at 0 s and 5 s give a
				// return at 13 s.
				handler.removeMessages(2006);
				handler.removeMessages(MSG_ID_RETURN_NAVI);
				handler.sendEmptyMessageDelayed(MSG_ID_RETURN_NAVI,
						RETURN_NAVI_TIME);
				enableAbsorb(false);
				break;
			// Re-enables absorb; onConfigurationChanged posts this 8000 ms after rebuilding the
			// overlay.
			case 2009:
				enableAbsorb(true);
				break;
			// If the device is currently portrait, orientation goes back to user choice; otherwise
			// it is forced to portrait.
			case MSG_ID_SCREENORIENTATION_CHANGE:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				} else {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			// Cursor mode must be reset before enableAbsorb, because enableAbsorb reads the cursor
			// mode to choose between the continue button and the whole panel.
			case MSG_ID_RETURN_NAVI: {
				CldNvBaseEnv.getHpSysEnv().getMapView()
						.setCursorMode(0);
				enableAbsorb(true);
				break;
			}
			// Refreshes traffic data first, then starts real guidance, then queues a UI refresh so
			// the panels show the new guidance.
			case MSG_A1_NV_START_DELAY: {
				CldKNvTmc.getInstance().update(true);
				CldNaviUtil.naviStart(mActivity, CldGuiderType.REAL);

				handler.sendEmptyMessage(MSG_ID_UPDATE);
				break;
			}
			// 拖动地图：切换到自由模式，显示“继续导航”
			case 2002:
				// The pending tap message is dropped so the drag path alone decides the state.
				// Cursor mode 1 is set only if it is not already set, and the 8-second return is
				// restarted.
				handler.removeMessages(2006);
				if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() != 1) {
					CldNvBaseEnv.getHpSysEnv().getMapView()
							.setCursorMode(1);
				}
				handler.removeMessages(MSG_ID_RETURN_NAVI);
				handler.sendEmptyMessageDelayed(MSG_ID_RETURN_NAVI,
						RETURN_NAVI_TIME);

				if (null != layout_continue) {
					layout_continue.setVisibility(View.VISIBLE);
				}
				btn_continue_navi.setVisibility(View.VISIBLE);
				layout_llt_whole.setVisibility(View.GONE);
				enableAbsorb(false);
				break;
			case MSG_ID_START_END:
				imgBtn_whole_show
						.setImageDrawable(CldMapApi.isWholeRoute() ? reflectResource
								.getResDrawable("img_whole_show_true",
										ResourcesType.DRAWABLE)
								: reflectResource.getResDrawable(
										"img_whole_show",
										ResourcesType.DRAWABLE));
				break;
			// Only queues the standard refresh, which re-requests guidance info from the
			// navigator.
			case 2001: {
				handler.sendEmptyMessage(MSG_ID_UPDATE);

				HPGDInfo pHPGuidanceInfo = (HPGDInfo) msg.obj;
				break;
			}

			// Same steps as MSG_ID_UPDATE. Zoom buttons update even during a map animation, but
			// the rest is skipped while CldNaviUtil.isMapAniWorking is set. updateGuideUi must run
			// before updateLogoScalePosition because the latter reads the visibilities it sets.
			// Voice guidance plays only while CldGuideRecord reports navigation status.
			case 2026:
				CldModeUtils.updateZoomBtnStatus(btn_zoom_in, btn_zoom_out,
						img_zoom_in, img_zoom_out);

				if (CldNaviUtil.isMapAniWorking) {
					break;
				}

				CldGuider nav = CldGuide.getNavigator();
				if (null == nav) {
					break;
				}
				HPGDInfo mRequestGuideInfo = nav.requestNewGuideInfomation();
				if (null == mRequestGuideInfo) {
					break;
				}
				updateGuideUi(mRequestGuideInfo);

				updateLogoScalePosition(mRequestGuideInfo);

				CldMapController.getInstatnce().updateMap(true);

				if (CldGuideRecord.getInStance().isNaviStatu()) {
					CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				}
				break;

			// Main refresh path; it stops at the first missing piece: an animation running, no
			// navigator, or no guidance info.
			case MSG_ID_UPDATE:
				CldModeUtils.updateZoomBtnStatus(btn_zoom_in, btn_zoom_out,
						img_zoom_in, img_zoom_out);

				if (CldNaviUtil.isMapAniWorking) {
					break;
				}

				CldGuider nav2 = CldGuide.getNavigator();
				if (null == nav2) {
					break;
				}
				HPGDInfo mRequestGuideInfo2 = nav2.requestNewGuideInfomation();
				if (null == mRequestGuideInfo2) {
					break;
				}
				updateGuideUi(mRequestGuideInfo2);

				updateLogoScalePosition(mRequestGuideInfo2);

				CldMapController.getInstatnce().updateMap(true);

				if (CldGuideRecord.getInStance().isNaviStatu()) {
					CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				}
				break;
			// Toggles the junction-picture flag, refreshes, and shows a "route recalculating"
			// progress dialog before telling guideListener that planning started.
			case 2021: {
				CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
				handler.sendEmptyMessage(MSG_ID_UPDATE);
				CldProgress.showProgress(CldWalkNavigatorView.this.getContext(),
						"路线重算中...", null);

				if (null != guideListener) {
					guideListener.onYaWingPlanStart();
				}
				break;
			}
			// Closes the progress dialog after the warning voice and reports success.
			case 2022:
				CldModeUtils.playWarningVoice();
				CldProgress.cancelProgress();

				if (null != guideListener) {
					guideListener.onYaWingPlanSuccess();
				}
				break;
			// Closes the progress dialog, shows a long "route recalculation failed" toast and
			// passes arg1 to the listener.
			case 2023: {
				CldProgress.cancelProgress();
				Toast.makeText(CldWalkNavigatorView.this.getContext(), "路线重算失败",
						Toast.LENGTH_LONG).show();

				if (null != guideListener) {
					guideListener.onYaWingPlanFail(msg.arg1);
				}
				break;
			}
			// Arrival: guideListener hears first, then guidance stops, the handler and map
			// listeners are detached, the pending return is dropped and the route is cleared. Zoom
			// controls come back before onStopListener.onStop, and the activity finishes. Unlike
			// stopNavi, this path leaves the voice play mode and mActivity as they are.
			case 2024: {
				CldLog.i("GD", "handler");

				if (null != guideListener) {
					guideListener.onArriveDest();
				}

				CldNaviUtil.naviStop();

				CldModeUtils.setHandler(null);
				mapView.getMap().setOnMapMovingListener(null);
				mapView.getMap().setOnMapClickListener(null);
				handler.removeMessages(MSG_ID_RETURN_NAVI);
				mActivity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				CldRoute.clearRoute();

				/** 停止导航通知 */
				if (null != onStopListener) {
					if (null != mapView) {
						mapView.showZoomControls(true);
					}
					onStopListener.onStop();
				}
				mActivity.finish();
				break;
			}

			// msg.obj must be a Bundle holding "startCityName" and "cityName"; both strings go to
			// the listener.
			case 2031: {
				Bundle b = (Bundle) msg.obj;
				if (null != guideListener) {
					guideListener.onCityChange(b.getString("startCityName"),
							b.getString("cityName"));
				}
				break;
			}

			// Forwarded only when a guideListener is set; the message carries no data.
			case 2025: {

				if (null != guideListener) {
					guideListener.onArriveDestNear();
				}

				break;
			}

			// The overspeed value travels in arg1.
			case 2029: {

				if (null != guideListener) {
					guideListener.onOverSpeed(msg.arg1);
				}

				break;
			}
			// msg.obj must be a Bundle whose "hudInfo" entry is a CldHudInfo.
			case 2030: {
				Bundle b = (Bundle) msg.obj;
				if (null != guideListener) {
					guideListener.onHudUpdate((CldHudInfo) b.get("hudInfo"));
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * The map-less variant ignores configuration changes. Otherwise the overlay is rebuilt for the
	 * new orientation, and absorb is restored 8000 ms later through the handler that CldModeUtils
	 * holds, which is this view's handler while it is registered.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mapView == null) {
			return;
		}
		init();
		CldModeUtils.getHandler().sendEmptyMessageDelayed(2009, 8000);

	}

	/**
	 * Restores the saved voice mode, unregisters the handler and stops guidance before detaching
	 * map listeners. Zoom controls are re-shown before onStopListener.onStop, and the host
	 * activity is finished.
	 */
	@Override
	public void stopNavi() {
		CldNvSetting.setNaviVoicePlayMod(CldSetting.getInt("CldNvSetting_naviVoicePlayMod", 1));
		CldModeUtils.setHandler(null);
		CldNaviUtil.naviStop();

		if (mapView != null) {
			mapView.getMap().setOnMapMovingListener(null);
			mapView.getMap().setOnMapClickListener(null);
			handler.removeMessages(MSG_ID_RETURN_NAVI);

			/** 停止导航通知 */
			if (null != onStopListener) {
				if (null != mapView) {
					mapView.showZoomControls(true);
				}
				onStopListener.onStop();
			}
		} else {
			if (null != onStopListener) {
				onStopListener.onStop();
			}
		}
		if (null != mActivity) {
			mActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mActivity.finish();
		}
		// mActivity is set to null after finish, so a repeated stop skips the window and finish
		// calls.
		mActivity = null;
	}

	/**
	 * For the back key, onStopListener.onBeforeStop returning true keeps navigation running;
	 * otherwise stopNavi runs. Either way, and for all other keys, the event still goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 按了返回键
			if (null != onStopListener && onStopListener.onBeforeStop()) {
				return super.onKeyDown(keyCode, event);
			} else {
				stopNavi();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same veto rule as the back key, without passing an event on; the cancel buttons call it.
	 */
	public void onBackPressed() {
		// 按了返回键
		if (null != onStopListener && onStopListener.onBeforeStop()) {
			return;
		} else {
			stopNavi();
		}
	}

	/**
	 * Works like a map tap: exactly one 2006 is queued, which pauses absorb and restarts the
	 * return timer.
	 */
	private void dealMapClick() {
		handler.removeMessages(2006);
		handler.sendEmptyMessage(2006);
	}

	/**
	 * Puts the map back into cursor mode 0 if it was left free; it does not change the absorb flag
	 * or any pending messages.
	 */
	public void onResume() {
		if (CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() == 1) {
			CldNvBaseEnv.getHpSysEnv().getMapView()
			.setCursorMode(0);
		}
	}
}
