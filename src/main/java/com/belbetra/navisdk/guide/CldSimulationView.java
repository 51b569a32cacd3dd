/*
 * Runs the route simulation screen on top of a supplied MapView. The constructor adds the map,
 * builds a layout found by name through ReflectResource, wires the buttons, and registers both the
 * view as the simulation listener and its handler with CldModeUtils. Each refresh goes through the
 * handler's MSG_ID_UPDATE case: it asks CldGuide's navigator for fresh guidance info, passes it to
 * updateGuideUi to choose which panels are visible, and then moves the logo, scale and compass
 * with updateLogoScalePosition. Button taps change the shared CldSimulate singleton and the
 * CldGuide picture flag. stopNavi unregisters the listener and handler and finishes the activity,
 * and a configuration change rebuilds the whole layout through init.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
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
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;
import com.belbetra.navisdk.HyPluginManager;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.utils.CldEmulateNaviUtils;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapAnimation.ICldMapAnimationListener;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateListener;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.guide.simulate.SimulateStatus;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * View that also receives SimulateListener callbacks; onNeedRenewGuide at the end only posts
 * MSG_ID_UPDATE, so guidance refreshes always run on the handler's thread rather than the
 * caller's.
 */
public class CldSimulationView extends BaseNavigorView implements SimulateListener {
	/**
	 * Root view built from the "navisdk_simulation" layout. init removes the previous instance
	 * before building a new one, so repeated calls after configuration changes do not stack
	 * copies.
	 */
	private View simulationLayout;
	private RelativeLayout layout_rlt_normal_information;
	private LinearLayout layout_llt_information_after_direct;
	private RelativeLayout layout_rlt_half_jv;
	private RelativeLayout layout_rlt_full_jv;
	private RelativeLayout layout_rlt_bottom_tool;
	private RelativeLayout layout_rlt_highway_information;
	private LinearLayout layout_llt_lanes;
	private LinearLayout layout_llt_zoom;
	private LinearLayout layout_llt_no_satellite;
	private LinearLayout layout_llt_have_satellite;
	private RelativeLayout layout_rlt_satellite;
	private LinearLayout layout_llt_bottom_speed;
	private LinearLayout layout_llt_whole_continue;
	private LinearLayout layout_llt_whole;
	private FrameLayout layout_flt_map_view;
	private RelativeLayout layout_rlt_tool;
	private RelativeLayout layout_rlt_other_operation;

	private LinearLayout oneService; // 当前道路SA数量只有1个时的SA布局
	private RelativeLayout moreService;// 当前道路SA数量超过1个时的SA布局
	
	/**
	 * The left and right pairs show the first two entries of a service list when it holds two or
	 * more; serviceMeter and serviceName show the single entry when the list holds exactly one.
	 */
	private TextView serviceMeterLeft;
	private TextView serviceNameLeft;
	private TextView serviceMeterRight;
	private TextView serviceNameRight;	
	private TextView serviceMeter;
	private TextView serviceName;
	
	
	private TextView tv_next_road_distance;
	private TextView tv_next_road_name;
	private ImageView img_next_direction;
	private TextView tv_next_road_half_jv_distance;
	private TextView tv_next_road_half_jv_name;
	private ImageView img_half_jv_direction;
	private ProgressBar pb_half_jv;
	private ProgressBar pb_full_jv;
	private Button btn_half_jv_close;
	private ImageView img_half_jv_picture;
	private ImageView img_full_jv_picture;
	private TextView tv_next_road_full_jv_distance;
	private TextView tv_next_road_full_jv_name;
	private ImageView img_full_jv_direction;
	private Button btn_full_jv_close;

	private ImageView img_turn_direction;
	private TextView tv_satellite_num;
	/**
	 * Last guidance info returned by the navigator. updateLogoScalePosition reads its service
	 * list, so the handler assigns it and returns early on null before that method runs.
	 */
	private HPGDInfo gdInfo;
	private ImageView img_bottom_speed;
	private TextView tv_bottom_speed;
	private ImageView img_bottom_pause;
	private Button btn_bottom_pause;
	/**
	 * Activity used for orientation requests and finish(); stopNavi sets it to null once the
	 * activity has been finished.
	 */
	private Activity mActivity;
	private ImageView img_bottom_cancel;
	private Button btn_bottom_cancel;
	private ImageView img_statellite;
	
	private ImageView img_zoom_in;
	private ImageView img_zoom_out;
	private Button btn_zoom_in;
	private Button btn_zoom_out;

	private MapView mapView;

	/** 限高时的布局 */
	private LinearLayout ll_limit_tips;
	private ImageView img_limit;
	private TextView distance_limit;
	
	/**
	 * Name-based lookup of views, drawables and strings, created anew on every init;
	 * updateSpeedBtnState and updatePauseBtnState use ReflectResource.getInstance() instead of
	 * this field.
	 */
	private ReflectResource reflectResource;
	
	/**
	 * Full refresh: zoom and speed buttons, guidance panels, logo/scale/compass positions and the
	 * map.
	 */
	private final int MSG_ID_UPDATE = 1000;
	/**
	 * Toggles the requested screen orientation based on the current one.
	 */
	private final int MSG_ID_SCREENORIENTATION_CHANGE = 1001;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this view. The constructor also hands it to CldModeUtils.setHandler and stopNavi removes it
	 * again. Numeric ids 2021 to 2031 are only forwarded to guideListener, and only when one is
	 * set.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			switch (msgId) {
			case MSG_ID_UPDATE:
				// Zoom button state is refreshed before the navigator check, so it still updates
				// when there is no navigator or no guidance info.
				CldModeUtils.updateZoomBtnStatus(btn_zoom_in, btn_zoom_out, img_zoom_in, img_zoom_out);
				
				updateSpeedBtnState();
				CldGuider mNavigator = CldGuide.getNavigator();
				if (mNavigator == null) {
					return;
				}
				// The navigator is resumed on every refresh, right before new guidance info is
				// requested from it.
				mNavigator.onResume();
				gdInfo = mNavigator.requestNewGuideInfomation();
				// With no info, nothing below runs: panels, overlay positions and the map keep
				// their previous state.
				if (gdInfo == null) {
					return;
				}
				updateGuideUi(gdInfo);
				// Runs after updateGuideUi because the compass and logo positions depend on the
				// panel visibilities that updateGuideUi has just set.
				updateLogoScalePosition();
				CldMapController.getInstatnce().updateMap(true);
				// Only freight and waybill routes recompute and redraw the limit icons along the
				// route.
				if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
					CldTruckUtil.updateLimitOnRoute();
					CldTruckUtil.drawLimitIcons();
				}
				break;
			case MSG_ID_SCREENORIENTATION_CHANGE:
				// If the current configuration is portrait, the activity is released to
				// SCREEN_ORIENTATION_USER; in any other orientation it is forced back to portrait.
				if (CldSimulationView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				} else {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			// Each numeric case calls one guideListener method and does nothing when no listener
			// is set; arg1 or obj is passed through unchanged where the callback takes an
			// argument.
			case 2021:
				if (guideListener != null) {
					guideListener.onYaWingPlanStart();
				}
				break;
			case 2022:
				if (guideListener != null) {
					guideListener.onYaWingPlanSuccess();
				}
				break;
			case 2023:
				if (guideListener != null) {
					guideListener.onYaWingPlanFail(msg.arg1);
				}
				break;
			case 2024:
				if (guideListener != null) {
					guideListener.onArriveDest();
				}
				break;
			case 2025:
				if (guideListener != null) {
					guideListener.onArriveDestNear();
				}
				break;
			case 2028:
				if (guideListener != null) {
					guideListener.onArrivePass(msg.obj);
				}
				break;
			case 2029:
				if (guideListener != null) {
					guideListener.onOverSpeed(msg.arg1);
				}
				break;
			case 2030:
				// msg.obj must be a Bundle whose "hudInfo" entry is a CldHudInfo; the casts happen
				// before the listener null check, so a wrong type fails even with no listener.
				Bundle data = (Bundle) msg.obj;
				if (guideListener != null) {
					guideListener.onHudUpdate((CldHudInfo) data.get("hudInfo"));
				}
				break;
			case 2031:
				// Expects a Bundle carrying the strings "startCityName" and "cityName"; a missing
				// key passes null to the listener.
				Bundle data1 = (Bundle) msg.obj;
				if (guideListener != null) {
					guideListener.onCityChange(data1.getString("startCityName"), data1.getString("cityName"));
				}
				break;
			}

		}

	};

	/**
	 * The map is added before init adds the simulation layout, so the layout is the later child
	 * and draws over the map.
	 */
	public CldSimulationView(final Activity context, final MapView mapView) {
		super(context);
		mActivity = context;
		this.mapView = mapView;
		
		if (this.mapView != null) {
			addView(this.mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			this.mapView.showZoomControls(false);
		}
		
		init();
		CldModeUtils.switchMapShowCtrl(true);
		// Called on mapView unconditionally, so the constructor requires a non-null map view; the
		// earlier check only guards addView.
		this.mapView.getMap().setLocationIconEnabled(true);
		// Routes simulation callbacks to this view until stopNavi clears the listener.
		CldSimulate.getInstance().setSimulateListener(this);
		// Lets CldModeUtils post to this view's handler; this is how ids 2021 to 2031 can reach
		// the view.
		CldModeUtils.setHandler(handler);
	}

	/**
	 * Builds the whole UI. It is called from the constructor and from onConfigurationChanged, so
	 * it must cope with running again: the old layout is removed, every view is looked up again,
	 * all listeners are reattached, and the speed level is reset to NORMAL at the end.
	 */
	private void init() {
		if (this.simulationLayout != null) {
			this.removeView(this.simulationLayout);
		}

		reflectResource = new ReflectResource(getContext());
		
		// The layout is resolved by resource name through ReflectResource rather than by a
		// generated R id.
		this.simulationLayout = reflectResource.getResLayoutView(getContext(), "navisdk_simulation", ResourcesType.LAYOUT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(this.simulationLayout, layoutParams);

		/** 普通布局 */
		layout_rlt_normal_information = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "information", ResourcesType.ID);
		layout_llt_information_after_direct = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "information_after_direct", ResourcesType.ID);
		
		// The background of the after-direction strip depends on orientation; the strip starts
		// hidden and updateGuideUi shows it when a link turn id other than -1 comes back.
		if (CldModeUtils.isPortraitScreen()) {
			layout_llt_information_after_direct.setBackgroundDrawable(reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg", ResourcesType.DRAWABLE));
		} else {
			layout_llt_information_after_direct.setBackgroundDrawable(reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg_land", ResourcesType.DRAWABLE));
		}
		layout_llt_information_after_direct.setVisibility(View.GONE);
		/** 半屏放大图 */
		layout_rlt_half_jv = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "half_jv_layout", ResourcesType.ID);
		/** 全屏放大图 */
		layout_rlt_full_jv = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "rlt_full_jv", ResourcesType.ID);
		/** 底部操作按钮 */
		layout_rlt_bottom_tool = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "bottom_view", ResourcesType.ID);
		/** 高速出现时 */
		layout_rlt_highway_information = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "information_highway_service", ResourcesType.ID);
		layout_llt_lanes = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "layout_llt_lanes", ResourcesType.ID);
		layout_llt_zoom = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "zoom_in_out", ResourcesType.ID);
		/** 卫星按钮 */
		layout_rlt_satellite = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "layout_rlt_satellite", ResourcesType.ID);
		/** 无卫星信号显示 */
		layout_llt_no_satellite = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "layout_llt_no_satellite", ResourcesType.ID);
		/** 卫星数大于0 */
		layout_llt_have_satellite = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "layout_llt_have_satellite", ResourcesType.ID);
		/** 底部速度级别按钮 */
		layout_llt_bottom_speed = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "bottom_speed", ResourcesType.ID);

		layout_llt_whole_continue = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "layout_llt_whole_continue", ResourcesType.ID);
		layout_llt_whole = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "layout_llt_whole", ResourcesType.ID);

		layout_rlt_other_operation = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "layout_rlt_other_operation", ResourcesType.ID);


		oneService = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "service_equal_one", ResourcesType.ID);
		moreService = (RelativeLayout) reflectResource.getResWidgetView(simulationLayout, "service_more_one", ResourcesType.ID);
		serviceMeterLeft = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_service_meter_left", ResourcesType.ID);
		serviceNameLeft = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_service_name_left", ResourcesType.ID);
		serviceMeterRight =  (TextView) reflectResource.getResWidgetView(simulationLayout, "title_service_meter_right", ResourcesType.ID);
		serviceNameRight = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_service_name_right", ResourcesType.ID);
		
		serviceMeter = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_service_meter", ResourcesType.ID);
		serviceName = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_service_name", ResourcesType.ID);
		
		tv_next_road_distance = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_kilometer", ResourcesType.ID);
		tv_next_road_name = (TextView) reflectResource.getResWidgetView(simulationLayout, "title_address", ResourcesType.ID);
		img_next_direction = (ImageView) reflectResource.getResWidgetView(simulationLayout, "navi_title_direction", ResourcesType.ID);

		/** 半屏放大图距离 */
		tv_next_road_half_jv_distance = (TextView) reflectResource.getResWidgetView(simulationLayout, "half_jv_kilometer", ResourcesType.ID);
		/** 半屏放大图街道 */
		tv_next_road_half_jv_name = (TextView) reflectResource.getResWidgetView(simulationLayout, "half_jv_next_road", ResourcesType.ID);
		/** 半屏放大图方向 */
		img_half_jv_direction = (ImageView) reflectResource.getResWidgetView(simulationLayout, "half_jv_direction", ResourcesType.ID);
		/** 半屏放大图进度条 */
		pb_half_jv = (ProgressBar) reflectResource.getResWidgetView(simulationLayout, "progress_half_jv", ResourcesType.ID);
		// Both progress bars use the same "progress_background" drawable.
		pb_half_jv.setProgressDrawable(reflectResource.getResDrawable("progress_background", ResourcesType.DRAWABLE));
		/** 半屏放大图关闭按钮 */
		btn_half_jv_close = (Button) reflectResource.getResWidgetView(simulationLayout, "close_half_jv", ResourcesType.ID);
		// The half-screen close button may be absent from the layout. In that case a new Button
		// that is never attached is created, so the listener set-up and later visibility reads in
		// updateLogoScalePosition and the animation listeners always have an object.
		if (btn_half_jv_close != null) {
			btn_half_jv_close.setBackgroundDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ResourcesType.DRAWABLE));
		} else {
			btn_half_jv_close = new Button(this.mActivity);
		}
		/** 半屏放大图 */
		img_half_jv_picture = (ImageView) reflectResource.getResWidgetView(simulationLayout, "half_jv", ResourcesType.ID);
		
		//限高信息栏
		ll_limit_tips = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "information_limit_tips", ResourcesType.ID);
		Drawable backgrundDrawable = reflectResource.getResDrawable("shape_white", ResourcesType.DRAWABLE);
		// Margins are raw pixels (20 left and top), not scaled by display density, and are applied
		// only when both the panel and its background exist.
		if (ll_limit_tips != null && backgrundDrawable != null ) {
			RelativeLayout.LayoutParams res_layoutParams = (RelativeLayout.LayoutParams) ll_limit_tips.getLayoutParams();
			res_layoutParams.leftMargin = 20;
			res_layoutParams.topMargin = 20;
			ll_limit_tips.setBackgroundDrawable(backgrundDrawable);
		}

		img_limit = (ImageView) reflectResource.getResWidgetView(simulationLayout, "limit_img", ResourcesType.ID);
		Drawable limitDrawable = reflectResource.getResDrawable("limit_height_width",ResourcesType.DRAWABLE);
		if (img_limit != null && limitDrawable != null) {
			img_limit.setImageDrawable(limitDrawable);
		}
		distance_limit = (TextView) reflectResource.getResWidgetView(simulationLayout, "limit_distance", ResourcesType.ID);
		

		

		// The half-screen picture is sized from the screen. Portrait gives full width and half
		// height, e.g. 1080x1920 gives 1080x960. Landscape gives half width and full height, e.g.
		// 1920x1080 gives 960x1080; the panel then takes the same LayoutParams object, and the
		// normal info panel is set to a third of the width, 640x1080.
		if (CldModeUtils.isPortraitScreen()) {
			img_half_jv_picture.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels, CldMapSdkUtils.getScreenDisplay().heightPixels / 2));
		} else {
			img_half_jv_picture.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels / 2, CldMapSdkUtils.getScreenDisplay().heightPixels));
			layout_rlt_half_jv.setLayoutParams((img_half_jv_picture).getLayoutParams());

			layout_rlt_normal_information.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils.getScreenDisplay().widthPixels / 3, CldMapSdkUtils.getScreenDisplay().heightPixels));

		}
		/** 全屏放大图距离 */
		tv_next_road_full_jv_distance = (TextView) reflectResource.getResWidgetView(simulationLayout, "full_jv_kilometer", ResourcesType.ID);
		/** 全屏放大图街道 */
		tv_next_road_full_jv_name = (TextView) reflectResource.getResWidgetView(simulationLayout, "full_jv_next_road", ResourcesType.ID);
		/** 全屏放大图方向 */
		img_full_jv_direction = (ImageView) reflectResource.getResWidgetView(simulationLayout, "full_jv_direction", ResourcesType.ID);
		/** 全屏放大图进度条 */
		pb_full_jv = (ProgressBar) reflectResource.getResWidgetView(simulationLayout, "full_progress", ResourcesType.ID);
		// Same progress drawable as the half-screen bar.
		pb_full_jv.setProgressDrawable(reflectResource.getResDrawable("progress_background", ResourcesType.DRAWABLE));
		/** 全屏放大图关闭按钮 */
		btn_full_jv_close = (Button) reflectResource.getResWidgetView(simulationLayout, "full_jv_close", ResourcesType.ID);
		// Unlike the half-screen close button, this one is used without a null check.
		btn_full_jv_close.setBackgroundDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img", ResourcesType.DRAWABLE));

		/** 全屏放大图 */
		img_full_jv_picture = (ImageView) reflectResource.getResWidgetView(simulationLayout, "full_jv_pic", ResourcesType.ID);
		
		/** 直行后方向 */
		img_turn_direction = (ImageView) reflectResource.getResWidgetView(simulationLayout, "after_direction", ResourcesType.ID);
		

		// Starts on the medium icon, which matches the NORMAL level set at the end of init.
		img_bottom_speed = (ImageView) reflectResource.getResWidgetView(simulationLayout, "bottom_speed_img", ResourcesType.ID);
		img_bottom_speed.setImageDrawable(reflectResource.getResDrawable("speed_medium", ResourcesType.DRAWABLE));
		tv_bottom_speed = (TextView) reflectResource.getResWidgetView(simulationLayout, "bottom_speed_txt", ResourcesType.ID);

		img_bottom_pause = (ImageView) reflectResource.getResWidgetView(simulationLayout, "img_bottom_pause", ResourcesType.ID);
		// Initial pause icon; updatePauseBtnState later in init replaces it according to the
		// actual simulation status.
		img_bottom_pause.setImageDrawable(reflectResource.getResDrawable("simulation_start", ResourcesType.DRAWABLE));
		btn_bottom_pause = (Button) reflectResource.getResWidgetView(simulationLayout, "btn_bottom_pause", ResourcesType.ID);



		img_bottom_cancel = (ImageView) reflectResource.getResWidgetView(simulationLayout, "img_bottom_cancel", ResourcesType.ID);
		img_bottom_cancel.setImageDrawable(reflectResource.getResDrawable("img_cancel", ResourcesType.DRAWABLE));
		btn_bottom_cancel = (Button) reflectResource.getResWidgetView(simulationLayout, "btn_bottom_cancel", ResourcesType.ID);


		
		// Landscape uses a round selector behind the cancel and pause buttons; portrait keeps the
		// layout's background.
		if(!CldModeUtils.isPortraitScreen()){
			btn_bottom_cancel.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector",ResourcesType.DRAWABLE));
			btn_bottom_pause.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector",ResourcesType.DRAWABLE));
		}

		img_zoom_in = (ImageView) reflectResource.getResWidgetView(simulationLayout, "img_zoomin", ResourcesType.ID);
		img_zoom_in.setImageDrawable(reflectResource.getResDrawable("img_zoomin_selector", ResourcesType.DRAWABLE));
		img_zoom_out = (ImageView) reflectResource.getResWidgetView(simulationLayout, "img_zoomout", ResourcesType.ID);
		img_zoom_out.setImageDrawable(reflectResource.getResDrawable("img_zoomout_selector", ResourcesType.DRAWABLE));

		btn_zoom_in = (Button) reflectResource.getResWidgetView(simulationLayout, "btn_zoomin", ResourcesType.ID);
		btn_zoom_out = (Button) reflectResource.getResWidgetView(simulationLayout, "btn_zoomout", ResourcesType.ID);

		// Zoom button backgrounds depend on orientation; the enabled state is set later by
		// CldModeUtils.updateZoomBtnStatus on each refresh.
		if (CldModeUtils.isPortraitScreen()) {
			btn_zoom_in.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomin_background_selector", ResourcesType.DRAWABLE));
			btn_zoom_out.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomout_background_selector", ResourcesType.DRAWABLE));
		} else {
			btn_zoom_in.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomin_land_background_selector", ResourcesType.DRAWABLE));
			btn_zoom_out.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomout_land_background_selector", ResourcesType.DRAWABLE));
		}
	
		// 结束自驾
		img_bottom_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				// 屏蔽快速点击
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				onBackPressed();
			}
		});
		// 暂停导航
		 img_bottom_pause.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				// 屏蔽快速点击
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				// Toggles pause/resume on the shared simulator, then syncs the icon. It also flips
				// the CldGuide picture flag, so the next MSG_ID_UPDATE switches between the
				// picture panels and the normal info panel.
				if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.PAUSE) {
					CldSimulate.getInstance().resume();
				} else {
					CldSimulate.getInstance().pause();
				}
				updatePauseBtnState();
				CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
				CldMapController.getInstatnce().updateMap(true);
				// 更新UI
				handler.sendEmptyMessage(MSG_ID_UPDATE);
			}
		});

		btn_zoom_in.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 屏蔽快速点击
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				// Zoom in animates from the current level to one level lower over 500 ms, e.g.
				// level 5 to level 4; zoom out goes one level higher.
				int zoom = CldMapApi.getZoomLevel();
				CldMapScaleAnimation scaleAnimation = new CldMapScaleAnimation(zoom, zoom - 1);
				scaleAnimation.mDuration = 500L;

				scaleAnimation.mListener = new ICldMapAnimationListener() {

					@Override
					public void onAnimationStart(CldMapAnimation animation) {
					}

					@Override
					public void onAnimationRepeat(CldMapAnimation animation) {
					}

					@Override
					public void onAnimationEnd(CldMapAnimation animation) {
						// The max-scale toast is shown only after the animation ends. The posted
						// update then lets updateZoomBtnStatus refresh the button states at the
						// new level.
						if (CldMapApi.isMaxScal()) {
							Toast.makeText(
									getContext(),
									reflectResource.getResString("hmimodeutils_toast_scale_max", ResourcesType.STRING),
									Toast.LENGTH_SHORT).show();
						}
						// 更新按钮状态
						handler.sendEmptyMessage(MSG_ID_UPDATE);

						// Notifies the map's double-finger zoom listener, if any, the same way as
						// a gesture zoom.
						if (CldMap.getMapDoubleFingerZoomListener() != null) {
							CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
						}
					}
				};
				scaleAnimation.start(0);

			}
		});
		btn_zoom_out.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// 屏蔽快速点击
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				int zoom = CldMapApi.getZoomLevel();
				// One level higher than the current one, e.g. 5 to 6, the reverse of the zoom-in
				// button.
				CldMapScaleAnimation scaleAnimation = new CldMapScaleAnimation(zoom, zoom + 1);
				scaleAnimation.mDuration = 500L;

				scaleAnimation.mListener = new ICldMapAnimationListener() {
					@Override
					public void onAnimationStart(CldMapAnimation animation) {
					}

					@Override
					public void onAnimationRepeat(CldMapAnimation animation) {
					}

					@Override
					public void onAnimationEnd(CldMapAnimation animation) {
						// The min-scale toast is checked at the end of the animation, mirroring
						// the zoom-in check.
						if (CldMapApi.isMinScal()) {
							Toast.makeText(
									getContext(),
									reflectResource
											.getResString("hmimodeutils_toast_scale_min", ResourcesType.STRING),
									Toast.LENGTH_SHORT).show();
						}
						// 更新按钮状态
						handler.sendEmptyMessage(MSG_ID_UPDATE);

						if (CldMap.getMapDoubleFingerZoomListener() != null) {
							CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
						}
					}
				};
				scaleAnimation.start(0);
			}
		});

		/**
		 * 点击半屏关闭按钮
		 */
		if (btn_half_jv_close != null)
			btn_half_jv_close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 屏蔽快速点击
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					
					// Closing only flips the picture flag; the panels change on the next
					// MSG_ID_UPDATE, when updateGuideUi reads the flag.
					CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
				}

			});
		/**
		 * 点击全屏关闭按钮
		 */
		btn_full_jv_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 屏蔽快速点击
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				
				CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
			}

		});
		/**
		 * 点击改变底部速度按钮
		 */
		layout_llt_bottom_speed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 屏蔽快速点击
				if (!CldMapSdkUtils.doubleClick()) {
					return;
				}
				// Cycles SLOW to NORMAL to FAST and back to SLOW; any other level is left
				// unchanged. The label and icon are refreshed without posting a full update.
				if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.SLOW) {
					CldSimulate.getInstance().setSpeedLevel(SimulateSpeedLevel.NORMAL);
				} else if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.NORMAL) {
					CldSimulate.getInstance().setSpeedLevel(SimulateSpeedLevel.FAST);
				} else if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.FAST) {
					CldSimulate.getInstance().setSpeedLevel(SimulateSpeedLevel.SLOW);
				}
				updateSpeedBtnState();
			}
		});
		
		/**
		 * 结束
		 */
		if (btn_bottom_cancel != null) {
			btn_bottom_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					// 屏蔽快速点击
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					onBackPressed();
				}
			});
			// 暂停导航
			 btn_bottom_pause.setOnClickListener(new OnClickListener() {

				public void onClick(View paramView) {
					// 屏蔽快速点击
					if (!CldMapSdkUtils.doubleClick()) {
						return;
					}
					// Same toggle as the pause image: resume when paused, otherwise pause, then
					// flip the picture flag and post an update.
					if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.PAUSE) {
						CldSimulate.getInstance().resume();
					} else {
						CldSimulate.getInstance().pause();
					}
					updatePauseBtnState();
					CldGuide.setDisplayJvPic(!CldGuide.isDisplayJvPic());
					// 更新UI
					handler.sendEmptyMessage(MSG_ID_UPDATE);
				}
			});
		}

		/** 锁死地图 */
		layout_rlt_normal_information.setOnClickListener(null);
		layout_rlt_half_jv.setOnClickListener(null);
		layout_rlt_full_jv.setOnClickListener(null);
		layout_rlt_highway_information.setOnClickListener(null);

		// Syncs the pause icon with the simulator's real status, which can differ from the icon
		// set above.
		updatePauseBtnState();

		// Every init, including a rebuild after a configuration change, puts the simulator back to
		// NORMAL speed.
		CldSimulate.getInstance().setSpeedLevel(SimulateSpeedLevel.NORMAL);
		updateSpeedBtnState();

		// Gives CldMapUpdateListener the views whose bounds the map layout uses; the same
		// half-screen image is passed for both landscape and portrait.
		CldMapUpdateListener.setMapBoundportrait(layout_rlt_normal_information);
		CldMapUpdateListener.setHalfJvBound_landscape(img_half_jv_picture);
		CldMapUpdateListener.setHalfJvBound_portrait(img_half_jv_picture);
		CldMapUpdateListener.setFullJvBound(img_full_jv_picture);
		// First refresh, so the panels reflect guidance as soon as the view is built.
		handler.sendEmptyMessage(MSG_ID_UPDATE);
	}

	/**
	 * 高速公路 SA，PA，服务设置
	 * */
	public void setHighWayService(final ArrayList<HPGuidanceAPI.HPGDPinInfo> serviceList) {
		// 设置高速公路line_highway
		int SAnum = serviceList.size();
		// serviceList must be non-null because size() is read first. With one entry only the
		// single layout is filled. With two or more, entries 0 and 1 fill the left and right views
		// and the rest are ignored, e.g. size 3 shows entries 0 and 1. With an empty list both
		// layouts keep their previous visibility and text.
		CldLog.i("GD", "SANum" + SAnum);
		if (SAnum > 0) {
			
			if (1 == SAnum) {
				oneService.setVisibility(View.VISIBLE);
				moreService.setVisibility(View.GONE);
				// The boolean picks which text getHighWayDistanceOrNameText returns: false goes
				// into the meter view and true into the name view.
				serviceMeter.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), false));
				serviceName.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), true));
			} else {
				oneService.setVisibility(View.GONE);
				moreService.setVisibility(View.VISIBLE);
				
				serviceMeterLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), false));
				serviceNameLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(0), true));
				
				serviceMeterRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(1), false));
				serviceNameRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(serviceList.get(1), true));			}
		}
	}

	private void updateSpeedBtnState() {
		// Three separate checks on the simulator's level. Only SLOW, NORMAL and FAST change the
		// label (low, medium, high speed) and icon; any other level leaves both as they were.
		if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.SLOW) {
			img_bottom_speed.setImageDrawable(ReflectResource.getInstance().getResDrawable("speed_low",ResourcesType.DRAWABLE));
			tv_bottom_speed.setText("低速");
		}
		if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.NORMAL) {
			tv_bottom_speed.setText("中速");
			img_bottom_speed.setImageDrawable(ReflectResource.getInstance().getResDrawable("speed_medium",ResourcesType.DRAWABLE));
		}
		if (CldSimulate.getInstance().getSpeedLevel() == SimulateSpeedLevel.FAST) {
			tv_bottom_speed.setText("高速");
			img_bottom_speed.setImageDrawable(ReflectResource.getInstance().getResDrawable("speed_high",ResourcesType.DRAWABLE));
		}

	}

	
	
	/** 更新暂停按钮状态 */
	private void updatePauseBtnState() {
		// Only PAUSE and WORKING change the icon: PAUSE shows "simulation_pause" and WORKING shows
		// "simulation_start"; other statuses keep the current image.
		if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.PAUSE) {
			img_bottom_pause.setImageDrawable(ReflectResource.getInstance().getResDrawable("simulation_pause",ResourcesType.DRAWABLE));
		} else if (CldSimulate.getInstance().getSimulateStatus() == SimulateStatus.WORKING) {
			img_bottom_pause.setImageDrawable(ReflectResource.getInstance().getResDrawable("simulation_start",ResourcesType.DRAWABLE));
		}

	}

	/**
	 * 更新LOGO，缩放比例尺位置
	 */
	private void updateLogoScalePosition() {
		// Display scale that multiplies every offset below. For example, x = 1.5 turns 50 into 75
		// and 115 into 172 pixels.
		float x = CldNaviSdkUtils.getDisplayScale();
		CldLog.d("left:" + layout_rlt_bottom_tool.getLeft() + " top:"
				+ layout_rlt_bottom_tool.getTop());
		// Landscape with no picture shown: place the logo and scale relative to the bottom tool
		// bar.
		if (!(CldModeUtils.isPortraitScreen())
				&& !(CldGuide.isDisplayJvPic())) { // 横屏
			// With the bottom tools invisible, the logo sits at the bar's left edge, 50*x below
			// its top, and the scale sits 15*x to the right of that edge.
			if (layout_rlt_bottom_tool.getVisibility() == View.INVISIBLE) {
				Point logoPoint = new Point(layout_rlt_bottom_tool.getLeft(),
						layout_rlt_bottom_tool.getTop() + (int) (50 * x));
				mapView.setMapLogoPosition(logoPoint);

				Point scalePoint = new Point(layout_rlt_bottom_tool.getLeft()
						+ (int) (15 * x), layout_rlt_bottom_tool.getTop());
				mapView.setScaleControlPosition(scalePoint);
			} else {
				// On scales below 1 both points shift left by 30*x. For example, x = 0.75 gives
				// offset 22, logo left + 86 - 22 = left + 64, and scale left + 97 - 22 = left +
				// 75.
				if (x < 1.0f) {
					int offset = (int) (30 * x);
					Point logoPoint = new Point(
							layout_rlt_bottom_tool.getLeft()
									+ (int) (115 * x) - offset,
							layout_rlt_bottom_tool.getTop() + (int) (50 * x));
					mapView.setMapLogoPosition(logoPoint);

					Point scalePoint = new Point(
							layout_rlt_bottom_tool.getLeft()
									+ (int) (130 * x) - offset,
							layout_rlt_bottom_tool.getTop());
					mapView.setScaleControlPosition(scalePoint);
				} else {
					Point logoPoint = new Point(
							layout_rlt_bottom_tool.getLeft() + (int) (115 * x),

							layout_rlt_bottom_tool.getTop() + (int) (50 * x));
					mapView.setMapLogoPosition(logoPoint);

					Point scalePoint = new Point(
							layout_rlt_bottom_tool.getLeft() + (int) (130 * x),
							layout_rlt_bottom_tool.getTop());
					mapView.setScaleControlPosition(scalePoint);
				}
			}
		} else if ((!CldModeUtils.isPortraitScreen())
				&& (layout_rlt_bottom_tool.getVisibility() == View.INVISIBLE)) {
			Point logoPoint = new Point(layout_rlt_bottom_tool.getLeft(),
					layout_rlt_bottom_tool.getTop() + (int) (50 * x));
			mapView.setMapLogoPosition(logoPoint);

			Point scalePoint = new Point(layout_rlt_bottom_tool.getLeft()
					+ (int) (15 * x), layout_rlt_bottom_tool.getTop());
			mapView.setScaleControlPosition(scalePoint);
		} else {
			// All other cases (portrait, or landscape with a picture and visible tools) put the
			// logo 50*x and the scale 100*x above the bar's top; at x = 2 that is 100 and 200
			// pixels.
			Point logoPoint = new Point(layout_rlt_bottom_tool.getLeft(),
					layout_rlt_bottom_tool.getTop() - (int) (50 * x));
			mapView.setMapLogoPosition(logoPoint);

			Point scalePoint = new Point(layout_rlt_bottom_tool.getLeft()
					+ (int) (15 * x), layout_rlt_bottom_tool.getTop()
					- (int) (100 * x));
			mapView.setScaleControlPosition(scalePoint);
		}

		// Compass placement reads getLeft/getBottom, which reflect the last layout pass, not
		// visibility changes made in this refresh. gdInfo must be non-null here; the handler
		// returns before this call when it is null.
		if (CldModeUtils.isPortraitScreen()) {// 竖屏
			if (CldGuideUtil.getServiceList(gdInfo).size() > 0) {// 高速
				// For freight and waybill routes with the limit panel showing, the compass goes 10
				// px under that panel and the highway panel is ignored.
				if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
					if (ll_limit_tips.getVisibility() == View.VISIBLE) {
						mapView.setCompassPosition(new Point(ll_limit_tips.getLeft(), ll_limit_tips.getBottom() + 10));
						return;
					} 
				}
				mapView.setCompassPosition(new Point(
				 layout_rlt_highway_information.getLeft() + 10,
				 layout_rlt_highway_information.getBottom() + 5));
			} else if (CldGuide.isDisplayJvPic()) {
				// With a picture shown, the compass follows whichever close button is visible,
				// half-screen first. If neither is visible the compass keeps its previous
				// position.
				if (btn_half_jv_close.getVisibility() == (View.VISIBLE)) {
					mapView.setCompassPosition(new Point(
							btn_half_jv_close.getLeft() + 10,
							btn_half_jv_close.getBottom() + 5));
				} else if (btn_full_jv_close.getVisibility() == (View.VISIBLE)) {
					mapView.setCompassPosition(new Point(
							btn_full_jv_close.getLeft(),
							btn_full_jv_close.getBottom()));
				}

			} else {
				// Without services or a picture, the compass goes under the normal info panel
				// unless the limit panel is showing, in which case it goes 10 px below the limit
				// panel.
				if (ll_limit_tips.getVisibility() == (View.GONE)) {
					mapView.setCompassPosition(new Point(
							layout_rlt_normal_information.getLeft() + 10,
							layout_rlt_normal_information.getBottom() + 5));
					return;
				}
				mapView.setCompassPosition(new Point(
						ll_limit_tips.getLeft(),
						ll_limit_tips.getBottom() + 10));
			}
		} else {
			// Landscape mirrors the portrait rules, but the limit-panel case uses no vertical gap
			// and the highway case uses 20 and 10 px offsets.
			if (CldGuideUtil.getServiceList(gdInfo).size() > 0) {
				if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
					if (ll_limit_tips.getVisibility() == View.VISIBLE) {
						mapView.setCompassPosition(new Point(ll_limit_tips.getLeft(), ll_limit_tips.getBottom()));
						return;
					}
				}
				mapView.setCompassPosition(new Point(
				 layout_rlt_highway_information.getLeft() + 20,
				 layout_rlt_highway_information.getBottom() + 10));
			} else if (CldGuide.isDisplayJvPic()) {
				// In landscape the half-screen panel fills the left side, so the compass goes 20
				// px to the right of its width, 10 px from the top.
				mapView.setCompassPosition(new Point(
						layout_rlt_half_jv.getWidth() + 20, 10));
			} else {
				// Without a limit panel the compass sits 20 px right of the normal info panel at
				// the top; otherwise it goes 5 px below the limit panel.
				if (ll_limit_tips.getVisibility() == (View.GONE)) {
					mapView.setCompassPosition(new Point(
						layout_rlt_normal_information.getWidth() + 20,
						10));
					return;
				}
				mapView.setCompassPosition(new Point(
						layout_rlt_normal_information.getWidth() + 20,
						ll_limit_tips.getBottom() + 5));
			}
		}

	}

	/**
	 * 更新车道信息
	 */
	private void updateLanesInfo(final List<Drawable> photoList) {
		// Fills the inner "llt_lanes" container, which is looked up on every call; the outer
		// layout_llt_lanes is shown or hidden by updateGuideUi. A null list returns with nothing
		// changed.
		LinearLayout lanes_layout = (LinearLayout) reflectResource.getResWidgetView(simulationLayout, "llt_lanes", ResourcesType.ID);
		if (photoList == null) {
			return;
		}
		if (photoList.size() > 0) {
			lanes_layout.setBackgroundDrawable(reflectResource.getResDrawable("bg_lanes", ResourcesType.DRAWABLE));
			// Old lane images are removed first, so each call replaces the row instead of
			// appending to it.
			lanes_layout.removeAllViews();
			for (int i = 0, len = photoList.size(); i < len; i++) {
				ImageView imgview = new ImageView(getContext());
				// Lane images alternate in size. Even indices get 48x60 and odd indices 30x56,
				// both times the display scale; at scale 1.5 that is 72x90 and 45x84.
				if ((i % 2) != 0) {
					imgview.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (30 * CldNaviSdkUtils.getDisplayScale()),
							(int) (56 * CldNaviSdkUtils.getDisplayScale())));
				} else {
					imgview.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (48 * CldNaviSdkUtils.getDisplayScale()),
							(int) (60 * CldNaviSdkUtils.getDisplayScale())));
				}
				imgview.setImageDrawable(photoList.get(i));
				lanes_layout.addView(imgview);

			}
			lanes_layout.setVisibility(View.VISIBLE);

		} else {
			// An empty list hides the inner container and leaves its old children in place.
			lanes_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据更新
	 * 
	 * @param gdInfoGet
	 */
	private void updateGuideUi(final HPGDInfo gdInfoGet) {
		// In no-guidance mode every guidance panel that is visible becomes INVISIBLE and the
		// method returns; the bottom tools and zoom controls are left as they are.
		if (mIsNoGdMode) {
			// 隐藏模拟导航布局
			if (layout_llt_information_after_direct.getVisibility() == View.VISIBLE)
				layout_llt_information_after_direct.setVisibility(View.INVISIBLE);
			if (layout_rlt_normal_information.getVisibility() == View.VISIBLE)
				layout_rlt_normal_information.setVisibility(View.INVISIBLE);
			if (layout_rlt_half_jv.getVisibility() == View.VISIBLE)
				layout_rlt_half_jv.setVisibility(View.INVISIBLE);
			if (layout_rlt_highway_information.getVisibility() == View.VISIBLE)
				layout_rlt_highway_information.setVisibility(View.INVISIBLE);
			if (layout_rlt_full_jv.getVisibility() == View.VISIBLE)
				layout_rlt_full_jv.setVisibility(View.INVISIBLE);
			if (layout_llt_lanes.getVisibility() == View.VISIBLE)
				layout_llt_lanes.setVisibility(View.INVISIBLE);
			if (layout_llt_no_satellite.getVisibility() == View.VISIBLE)
				layout_llt_no_satellite.setVisibility(View.INVISIBLE);
			if (layout_llt_have_satellite.getVisibility() == View.VISIBLE)
				layout_llt_have_satellite.setVisibility(View.INVISIBLE);
			return;
		}

		// Missing picture info or a missing location API ends the refresh before any view is
		// touched, including the bottom tools and zoom controls below.
		HPLocAPI mNvLocationAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPGDJV jvPhoto = gdInfoGet.getJv();
		if (jvPhoto == null || mNvLocationAPI == null) {
			return;
		}

		// 主干路上不显示辅路口
		if (mNvLocationAPI.isHighWay() && !CldGuide.isDisplayJvPic()) {
			// Filtering changes gdInfoGet in place, so every text and list read below sees the
			// filtered info; it runs only on highways while pictures are off.
			CldGuide.filterNoNameICJCSA(gdInfoGet);
		}
		/** 是否没有卫星信息 */
		Boolean isNoSatellite = true;
		if (layout_llt_no_satellite.getVisibility() == View.GONE) {
			layout_llt_no_satellite.setVisibility(isNoSatellite ? View.GONE
					: View.VISIBLE);
			layout_llt_have_satellite.setVisibility(!isNoSatellite ? View.GONE
					: View.VISIBLE);
		}
		// 获取方向图标
		Drawable dir_drawble = CldGuideUtil.drawNormalDirection(gdInfoGet); 
		if (dir_drawble != null) {
			img_next_direction.setImageDrawable(dir_drawble);
			img_half_jv_direction.setImageDrawable(dir_drawble);
			img_full_jv_direction.setImageDrawable(dir_drawble);
		}
		// 获取剩余距离
		SpannableStringBuilder dis_spannableString = CldGuideUtil.getNextCrossDistance(gdInfoGet);
		
		tv_next_road_distance.setText(dis_spannableString);

		tv_next_road_half_jv_distance.setText(dis_spannableString);

		tv_next_road_full_jv_distance.setText(dis_spannableString);

		// 获取道路名称
		SpannableStringBuilder crossName = CldGuideUtil
				.getNextCrossRoadName(gdInfoGet);

		tv_next_road_name.setText(crossName);

		tv_next_road_half_jv_name.setText(crossName);

		tv_next_road_full_jv_name.setText(crossName);

		/**
		 * 大图进度更新
		 */
		pb_half_jv.setProgress(CldGuideUtil.getHalfJVProgress(gdInfoGet));
		pb_full_jv.setProgress(CldGuideUtil.getHalfJVProgress(gdInfoGet));
		// A result of -1 later hides the after-direction strip; any other id is turned into a
		// drawable, and a null drawable keeps the old image.
		int drawableResId = CldGuideUtil.getNormalLinkTurn(gdInfoGet);

		Drawable imgRes = CldNaviSdkUtils.getDrawableByID(drawableResId);
		if (imgRes != null) {
			img_turn_direction.setImageDrawable(imgRes);
		}
		
		// The same list also decides below whether the highway panel appears with the normal info
		// panel.
		ArrayList<HPGDPinInfo> serviceList = CldGuideUtil.getServiceList(gdInfoGet);
		setHighWayService(serviceList);
		
		// imgList must be non-null, because its size is logged before updateLanesInfo's own null
		// check.
		List<Drawable> imgList = CldGuideUtil.getLanesDrawable(gdInfoGet);
		CldLog.d("lane:",""+imgList.size());
		updateLanesInfo(imgList);
		// Limit data is refreshed only for freight and waybill routes, and only when the plugin
		// manager returns plugins.
		if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
			if (HyPluginManager.getHyPlugins() != null) {
				HyPluginManager.getHyPlugins().updateLimitData(gdInfoGet, reflectResource, ll_limit_tips, img_limit, distance_limit);
			}
		}
		// The picture branch runs when the display flag is on and the picture type is not 0.
		// Landscape with type 3 uses the full-screen panel and every other case uses the
		// half-screen panel. Each panel animates only when it was not already visible, so repeated
		// updates do not restart the animation.
		if (CldGuide.isDisplayJvPic() && jvPhoto.eType != 0) {
			if (!(CldModeUtils.isPortraitScreen()) && (jvPhoto.eType == 3)) {
				if (layout_rlt_full_jv.getVisibility() != View.VISIBLE) {
					layout_rlt_full_jv.setVisibility(View.VISIBLE);
					// The close button is hidden while the show animation runs and appears when it
					// ends.
					Animation.AnimationListener animationListener = new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(final Animation arg0) {
							btn_full_jv_close.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationRepeat(final Animation arg0) {
						}

						@Override
						public void onAnimationEnd(final Animation arg0) {
							btn_full_jv_close.setVisibility(View.VISIBLE);
						}
					};
					layout_rlt_full_jv
							.setAnimation(CldModeUtils
									.getShowAnimation(animationListener));
					// Showing the full-screen panel hides the normal info panel, and also hides
					// the after-direction, highway and lane strips if they were visible, each with
					// a hide animation.
					layout_rlt_normal_information.setVisibility(View.GONE);
					layout_rlt_normal_information
							.setAnimation(CldModeUtils.getHiddenAnimation(null));
					if (layout_llt_information_after_direct.getVisibility() == View.VISIBLE) {
						layout_llt_information_after_direct
								.setVisibility(View.GONE);
						layout_llt_information_after_direct
								.setAnimation(CldModeUtils.getHiddenAnimation(null));
					}
					if (layout_rlt_highway_information.getVisibility() == View.VISIBLE) {
						layout_rlt_highway_information.setVisibility(View.GONE);
						layout_rlt_highway_information
								.setAnimation(CldModeUtils.getHiddenAnimation(null));
					}
					if (layout_llt_lanes.getVisibility() == View.VISIBLE) {
						layout_llt_lanes.setVisibility(View.GONE);
						layout_llt_lanes.setAnimation(CldModeUtils
								.getHiddenAnimation(null));
					}

				}
			} else {
				if (layout_rlt_half_jv.getVisibility() != View.VISIBLE) {
					layout_rlt_half_jv.setVisibility(View.VISIBLE);
					// This listener hides both close buttons during the half-screen animation and
					// shows both when it ends, including the full-screen one.
					Animation.AnimationListener animationListener = new Animation.AnimationListener() {
						public void onAnimationStart(final Animation arg0) {
							btn_half_jv_close.setVisibility(View.INVISIBLE);
							btn_full_jv_close.setVisibility(View.INVISIBLE);

						}

						public void onAnimationRepeat(final Animation arg0) {
						}

						public void onAnimationEnd(final Animation arg0) {
							btn_half_jv_close.setVisibility(View.VISIBLE);
							btn_full_jv_close.setVisibility(View.VISIBLE);
						}
					};
					layout_rlt_half_jv.setAnimation(CldModeUtils
							.getShowAnimation(animationListener));
					layout_rlt_normal_information.setVisibility(View.GONE);
					layout_rlt_normal_information
							.setAnimation(CldModeUtils.getHiddenAnimation(null));

					if (layout_llt_information_after_direct.getVisibility() == View.VISIBLE) {
						layout_llt_information_after_direct
								.setVisibility(View.GONE);
						// In portrait these strips are hidden without an animation; landscape
						// animates them out.
						if (!(CldModeUtils.isPortraitScreen())) {
							layout_llt_information_after_direct
									.setAnimation(CldModeUtils.getHiddenAnimation(null));
						}
					}
					if (layout_rlt_highway_information.getVisibility() == View.VISIBLE) {
						layout_rlt_highway_information.setVisibility(View.GONE);
						if (!(CldModeUtils.isPortraitScreen())) {
							layout_rlt_highway_information
									.setAnimation(CldModeUtils.getHiddenAnimation(null));
						}
					}
					// Lanes stay with the half-screen panel when there are lane images; otherwise
					// a visible lane strip is hidden.
					if (imgList.size() > 0) {
						layout_llt_lanes.setVisibility(View.VISIBLE);
						layout_llt_lanes.setAnimation(CldModeUtils
								.getShowAnimation(null));
					} else {
						if (layout_llt_lanes.getVisibility() == View.VISIBLE) {
							layout_llt_lanes.setVisibility(View.GONE);
							layout_llt_lanes.setAnimation(CldModeUtils
									.getHiddenAnimation(null));
						}

					}
				}
			}
		} else {

			// Normal branch. When the info panel is hidden, the full-screen panel is hidden if it
			// is visible, otherwise the half-screen panel is hidden, and the info panel is shown
			// with a show animation.
			if (layout_rlt_normal_information.getVisibility() != View.VISIBLE) {
				if (layout_rlt_full_jv.getVisibility() == View.VISIBLE) {// 处于全放大图时
					layout_rlt_full_jv.setVisibility(View.GONE);

					layout_rlt_full_jv.setVisibility(View.GONE);
					Animation.AnimationListener animationListener = new Animation.AnimationListener() {
						public void onAnimationStart(final Animation arg0) {
							btn_full_jv_close.setVisibility(View.INVISIBLE);
						}

						public void onAnimationRepeat(final Animation arg0) {
						}

						public void onAnimationEnd(final Animation arg0) {
							btn_full_jv_close.setVisibility(View.VISIBLE);
						}
					};
					layout_rlt_full_jv
							.setAnimation(CldModeUtils
									.getHiddenAnimation(animationListener));

				} else {
					layout_rlt_half_jv.setVisibility(View.GONE);
					Animation.AnimationListener animationListener = new Animation.AnimationListener() {
						public void onAnimationStart(final Animation arg0) {
							btn_half_jv_close.setVisibility(View.INVISIBLE);

						}

						public void onAnimationRepeat(final Animation arg0) {
						}

						public void onAnimationEnd(final Animation arg0) {
							btn_half_jv_close.setVisibility(View.VISIBLE);
						}
					};
					layout_rlt_half_jv
							.setAnimation(CldModeUtils
									.getHiddenAnimation(animationListener));

				}
				layout_rlt_normal_information.setVisibility(View.VISIBLE);
				layout_rlt_normal_information
						.setAnimation(CldModeUtils.getShowAnimation(null));
			}
			/**
			 * 直行后方向更新
			 */
			if (-1 == drawableResId) {
				layout_llt_information_after_direct.setVisibility(View.GONE);
			} else {

				if (layout_rlt_normal_information.getVisibility() == View.VISIBLE
						&& (layout_llt_information_after_direct
								.getVisibility() != View.VISIBLE)) {
					layout_llt_information_after_direct.setVisibility(View.VISIBLE);
					layout_llt_information_after_direct
							.setAnimation(CldModeUtils.getShowAnimation(null));
				}

			}
			CldLog.d("num:" + jvPhoto.ucNumber + " "
					+ (layout_rlt_highway_information.getVisibility() == View.VISIBLE));
			// The highway panel appears only alongside a visible normal info panel and hides when
			// the service list is empty.
			if (serviceList.size() > 0) {
				if (layout_rlt_normal_information.getVisibility() == View.VISIBLE
						&& (layout_rlt_highway_information.getVisibility() != View.VISIBLE)) {
					layout_rlt_highway_information.setVisibility(View.VISIBLE);
					layout_rlt_highway_information
							.setAnimation(CldModeUtils.getShowAnimation(null));
				}
			} else {
				layout_rlt_highway_information.setVisibility(View.GONE);
			}
			// Lanes follow the same rule: shown with the normal info panel when there are lane
			// images, hidden otherwise.
			if (imgList.size() > 0) {
				if (layout_rlt_normal_information.getVisibility() == View.VISIBLE
						&& (layout_llt_lanes.getVisibility() != View.VISIBLE)) {
					layout_llt_lanes.setVisibility(View.VISIBLE);
					layout_llt_lanes
							.setAnimation(CldModeUtils.getShowAnimation(null));
				}
			} else {
				layout_llt_lanes.setVisibility(View.GONE);
			}
		}

		// The bottom tools and zoom controls are made visible on every refresh that gets this far,
		// if they are not visible already.
		if (layout_rlt_bottom_tool.getVisibility() != View.VISIBLE) {
			layout_rlt_bottom_tool.setVisibility(View.VISIBLE);
			layout_rlt_bottom_tool.setAnimation(CldModeUtils
					.getHiddenAnimation(null));
		}
		if (layout_llt_zoom.getVisibility() != View.VISIBLE) {
			layout_llt_zoom.setVisibility(View.VISIBLE);
			layout_llt_zoom.setAnimation(CldModeUtils
					.getHiddenAnimation(null));
		}
	}
	

	

	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		// The whole layout is rebuilt for the new configuration. This resets the speed level to
		// NORMAL and resyncs the pause icon from the simulator.
		super.onConfigurationChanged(newConfig);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent key) {
		// Back key: onBeforeStop returning true vetoes the stop. The event is still passed to the
		// superclass either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (getContext() != null)) {
			if ((onStopListener == null) || (!onStopListener.onBeforeStop())) {
				stopNavi();
			}
		}
		return super.onKeyDown(keyCode, key);
	}

	/**
	 * 响应BACK键，退出自驾
	 * 
	 */
	public void onBackPressed() {
		// Same veto rule as the back key: with no stop listener, or when onBeforeStop returns
		// false, the simulation stops.
		if ((onStopListener == null) || (!onStopListener.onBeforeStop())) {
			stopNavi();
		}
	}

	@Override
	public void stopNavi() {
		// Teardown order: stop the emulation, detach the handler so CldModeUtils stops posting to
		// it, reset navigation state, and drop the simulate listener. Zoom controls are restored
		// and onStop runs only when a stop listener exists; the listener is cleared afterwards, so
		// onStop runs at most once.
		CldEmulateNaviUtils.getInstance().stop();
		CldModeUtils.setHandler(null);
		CldNaviUtil.reset();
		CldSimulate.getInstance().setSimulateListener(null);
		if (onStopListener != null) {
			if (mapView != null) {
				mapView.showZoomControls(true);
			}
			onStopListener.onStop();
			onStopListener = null;
		}
		// The host activity is finished and the reference dropped, so a later stopNavi skips
		// finish().
		if (null != mActivity) {
			mActivity.finish();
		}
		mActivity = null;
	}
	
	

	

	@Override
	public void onNeedRenewGuide() {
		// Posts instead of refreshing directly, so the update runs on the handler's looper
		// whatever thread calls this.
		handler.sendEmptyMessage(MSG_ID_UPDATE);
	}
}
