/*
 * Hosts the map display as a RelativeLayout: a CldMapView fills the parent, and a logo, scale bar,
 * zoom buttons and compass are laid over it. Touch gestures from the map view reach
 * GestureListener, which turns them into calls on the listeners registered through CldMap. Work
 * that must happen on the view's thread, such as delayed taps, rotation notices and scale, zoom
 * and compass refreshes, is passed through one Handler. onPause and onResume detach and reattach
 * every listener and must be called in pairs. The EDog mode keeps the screen on, starts speed
 * polling and refreshes location data at most once per second on each map update.
 */
package com.belbetra.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.mapapi.hotspots.CldSpotManager;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.listener.CldKclanListener;
import com.belbetra.mapapi.misc.sensor.CldSensor;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.tmc.CldEDogSetting;
import com.belbetra.mapapi.tmc.CldEdogSpeedApi;
import com.belbetra.mapapi.tmc.IEDogListener;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.view.MapLogoView;
import com.belbetra.mapapi.view.ScaleView;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapView;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.listener.IOverlayListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.tools.CldToolKit;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapEvent;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVector2D;

import java.io.File;
import java.util.ArrayList;

/**
 * 地图视图类。地图视图类，唯一一个显示视图的对外View。创建一个新的地图需要创建一个新MapView对象。
 * <p>
 * 里面可以包含地图控件，如比例尺、缩放按钮、罗盘等及覆盖物 Overlay， 里面封装了一个
 * CldMapView，用来实现地图的显示。
 *
 */
public class MapView extends RelativeLayout {
    /**
     * Message codes for the handler below. MSG_ID_UPDATE is sent by update(), and the same handler
     * is also given to CldMapSurround. MSG_ID_TAP is posted with a 200 ms delay so that a double
     * tap can cancel it.
     */
    private static final int    MSG_ID_UPDATE = 1000;               /*更新地图*/
    private static final int    MSG_ID_TAP = 1001;                  /*单击时发送消息*/
    private static final int    MSG_ID_ROTATE_CHANGE = 1002;        /*旋转事件*/
    private static final int    MSG_ID_EDOG_UPDATE = 1003;          /*更新电子狗地图*/

    /**
     * Created before the scale view, because the scale view's layout rule refers to this view's
     * id.
     */
    private MapLogoView         mapLogoView;                        // logo布局
    private CldMapView          mapView;                            // 地图显示视图
    
    private View                zoomControls;                       // 放大和缩小控件

    private ImageView img_zoom_in;
    private ImageView img_zoom_out;
    private Button btn_zoom_in;
    private Button btn_zoom_out;
    private ScaleView           scaleView;                          // 比例尺控件布局

    private ImageView           compass;                            // 指南控件图片

    /**
     * Passed to CldMap when the map is created and on each resume; it records which controls are
     * shown, and the compass and scale switches write into it.
     */
    private UiSetting           uiSetting;
    /**
     * Holds the listener references for CldMap; it is handed over in getMap() and again in
     * map.onResume().
     */
    private ListenerBackUp      listenerBackUp;                     // 用于临时存放地图显示视图的所有监听事件

    /**
     * Current positions of the overlay controls, used as left and top margins. Each starts at a
     * default in init() and is changed only by the set...Position methods.
     */
    private Point               logo_p;                             // Logo的位置
    private Point               scale_p;                            // 比例尺的位置
    private Point               zoomControls_p;                     // 放大缩小控件的位置
    private Point               compass_p;                          // 指南针的位置

    /**
     * Compass animation state. toDegrees is 360 minus the map rotation, and fromDegrees keeps the
     * last toDegrees so that each rotation starts where the previous one ended.
     */
    private float               fromDegrees;                        // 地图旋转开始角度
    private float               toDegrees;                          // 地图选装结束角度

    private CldMap              map;
    
    private Context            mContext;
    
    /**
     * Overwritten in init() by CldMapSdkUtils.getDisplayScale(), because field initialisers run
     * before the constructor body. Every control size and margin below is multiplied by it.
     */
    private float baseScale = CldBaseGlobalvas.getInstance().baseScal;//方案比例尺
    
    /**
     * Screen bounds used to reject positions outside the display in setMapLogoPosition,
     * setZoomControlsPosition and setCompassPosition.
     */
    private DisplayMetrics screenMetrics = CldMapSdkUtils.getScreenDisplay();
    
    //地图视图最后一次的俯视角度，只有多指操作的时候才更新
    private int last_overlook_angle = 0;
    
    //地图视图最大俯视角度
    private int maxOverLookAngle = 0;
    
    //地图视图最后一次的类型，即平面还是俯视，只有多指操作的时候才更新
    private int last_mapview_mode = -1;
    
    //地图视图最后一次的旋转角度 -1：表示尚未记录。0-360:旋转角度
    private int last_rotate_angle = -1;
    
    /**
     * Built once in init(). It is registered with CldMapApi in onResume and removed in onPause.
     */
    private CldMapApi.OnOverlookAngleChangeListener overlookAngleChangeListener;
    
    /**
     * Attached in onResume. onPause detaches it only when guidance is neither running nor
     * emulated, so route guidance keeps receiving renew events while paused.
     */
    private CldMapView.GuideRenewListener renewListener;
    
    /**
     * Handles marker clicks. It is installed on the custom mark manager in onResume and removed in
     * onPause.
     */
    private IOverlayListener overlayListener;
    
    // 是否随地图刷新罗盘
    private boolean refreshMap = true;
    
    /**
     * Makes onResume center the map on the current position only once, and only when no route is
     * planned or loaded.
     */
    private boolean isFirstResume = true;
    
    private boolean isEDogMode = false;
    
    /**
     * Set in onResume, cleared in onPause, and exposed through isResume().
     */
    private boolean isResume = false;
    
    private HPSysEnv  mSysEnv = null;
    
    private IEDogListener eDogListener = null;
    
    /**
     * The -1 start value makes the first distance read in EDog mode count as a change, unless that
     * distance is itself -1.
     */
    private int lastNotifyEDogDistance = -1;
    
    /**
     * Time in milliseconds of the last EDog refresh. refreshLocInEDogMode uses it to throttle
     * refreshes to one per second.
     */
    private long lastNotifyTime = 0L;

    public MapView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Creates the CldMap lazily on first call. init() already calls this, so listenerBackUp and
     * uiSetting must exist beforehand and the map is normally ready after construction.
     */
    public CldMap getMap() {
        if (map == null) {
            map = CldMap.getInstance(mContext, listenerBackUp, uiSetting);
        }
        return map;
    }

    /**
     * 初始化
     */
    private void init() {
        // The order of steps matters. uiSetting and listenerBackUp must exist before getMap(), and
        // mapView must be added before the controls are stacked over it. The logo comes before the
        // scale view, which sits above it, and the compass must exist before setCompassPosition
        // sets its layout params.
        mSysEnv = CldNvBaseEnv.getHpSysEnv();
    	uiSetting = new UiSetting(this);
        listenerBackUp = new ListenerBackUp();
        baseScale = CldMapSdkUtils.getDisplayScale();
        mapView = new CldMapView(getContext());
        // 默认显示位置
        logo_p = new Point(0, 0);
        scale_p = new Point(0, 0);
        zoomControls_p = new Point(0, 0);
                
        // Default compass offset of 10 px from the top-left; it passes the screen-bounds check in
        // setCompassPosition.
        compass_p = new Point(10,10);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mapView, param);
        
        /* 默认显示2D模式地图 */
        getMap().setMapViewMode(0);
        
        mapView.setGestureRecognizeListener(new GestureListener());
        createMapLogoView();
        createScaleView();
        careateZoom();
        careateCompass();
                
        // Registers the handler here as well as in onResume, so updates reach the view before the
        // first resume.
        CldMapSurround.setUpdateHandler(handler);
        setCompassPosition(compass_p);
        //清空自定义覆盖物
        CldCustomMarkManager.getInstatnce().clear();
        // Switches the cursor to mode 1 when it is 0. enterEDogMode does the reverse, switching 1
        // back to 0.
        if(CldMapApi.getMapCursorMode() == 0){
            // 设置车标
        	CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(1);
        }      
        overlayListener = new IOverlayListener() {
            @Override
            public void onDrag(Overlay overlay) {
            }
            
            // Offers each Marker in the hit list to the marker click listener in order. The first
            // marker whose listener returns true consumes the click; non-Marker overlays are
            // skipped. The method returns false when the list is null, there is no listener, or no
            // marker consumed the click.
            @Override
            public boolean onClick(ArrayList<Overlay> list) {
                if (list != null) {
                    if (CldMap.getMarkerClickListener() != null) {
                        for (Overlay overlay : list) {
                            if (overlay != null && overlay instanceof Marker) {
                                Marker temp = (Marker) overlay;
                                if (CldMap.getMarkerClickListener().onMarkerClick(temp)) {
                                    return true;
                                }
                            }
                        }   
                    }                  
                }
                return false;                      
            }

            @Override
            public boolean onLongClick(ArrayList<Overlay> list) {
                return false;
            }
        };
        
        /*
         *  初始化俯视角度改变监听器
         */
        overlookAngleChangeListener = new CldMapApi.OnOverlookAngleChangeListener() {
            @Override
            public void onOverlookAngleChange(final int overlookAngle) {
               // The callback may arrive off the UI thread, so the result is posted with
               // runOnUiThread. This happens only when the context is an Activity that is not
               // finishing; otherwise the change is dropped.
               Context context = MapView.this.getContext();
               if(context != null && context instanceof Activity){
                   Activity activity = (Activity)context;
                   if(!activity.isFinishing()){
                       activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            if(CldMap.getMapDoubleFingerOverlookAngleChangeListener() != null){
                                CldMap.getMapDoubleFingerOverlookAngleChangeListener()
                                .onMapDoubleFingerOverlookAngleChange(overlookAngle);
                            }
                            
                        }
                    });
                   }                   
               }
            }
        };
        renewListener = new CldMapView.GuideRenewListener() {
            @Override
            public void onTimeToRenewGuide() {
                // Forwards the renew request as an empty message to the CldModeUtils handler, if
                // one exists.
                if(CldModeUtils.getHandler() != null){
                    CldModeUtils.getHandler().sendEmptyMessage(2026);
                }
            }
        };
    }

    /**
     * 创建比例尺控件
     */
    private void createScaleView() {
        // The size is 120×34 scaled by baseScale, with 70 and 10 margins. For example, with
        // baseScale 1.5 the view is 180×51 px, with a 105 px bottom margin and a 15 px left
        // margin.
        scaleView = new ScaleView(getContext());
        // 初始化地图比例尺控件大小
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                (int)(120 * baseScale), (int)(34 * baseScale));
        pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pm.bottomMargin = (int)(70 * baseScale);           
        pm.leftMargin = (int)(10 * baseScale);
        pm.addRule(RelativeLayout.ABOVE, mapLogoView.getId());
        addView(scaleView, pm);
    }

    /**
     * 创建地图logo控件
     */
    private void createMapLogoView() {
        // Logo box of 150×34 scaled units at the bottom-left, 10 scaled units above the bottom and
        // flush with the left edge.
        mapLogoView = new MapLogoView(getContext());
        RelativeLayout.LayoutParams pm2 = new RelativeLayout.LayoutParams(
                (int)(150 * baseScale), (int)(34 * baseScale));
        pm2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pm2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pm2.bottomMargin = (int)(10 * baseScale);    
        pm2.leftMargin = 0;
        addView(mapLogoView, pm2);
    }
    
    /**
     * 创建放大缩小按钮
     */
    private void careateZoom() {       
        // The layout, buttons, icons and selectors are looked up by resource name through
        // ReflectResource. Each named resource must therefore exist in the hosting app, or the
        // casts and setters below will have nothing to work on.
        zoomControls = ReflectResource.getInstance().getResLayoutView(getContext(),
                "navisdk_zoom_in_out", ReflectResource.ResourcesType.LAYOUT);
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(zoomControls, pm);
        btn_zoom_in = (Button) ReflectResource.getInstance().getResWidgetView(zoomControls,
                "btn_zoomin",
                ReflectResource.ResourcesType.ID);
        btn_zoom_out = (Button) ReflectResource.getInstance().getResWidgetView(zoomControls,
                "btn_zoomout",
                ReflectResource.ResourcesType.ID);
        //放大缩小图标
        img_zoom_in = (ImageView) ReflectResource.getInstance().getResWidgetView(zoomControls, "img_zoomin", ReflectResource.ResourcesType.ID);
        img_zoom_out = (ImageView) ReflectResource.getInstance().getResWidgetView(zoomControls, "img_zoomout", ReflectResource.ResourcesType.ID);
        img_zoom_in.setImageDrawable(ReflectResource.getInstance().getResDrawable(
                "img_zoomin_selector", ReflectResource.ResourcesType.DRAWABLE));
        img_zoom_out.setImageDrawable(ReflectResource.getInstance().getResDrawable(
                "img_zoomout_selector", ReflectResource.ResourcesType.DRAWABLE));
        btn_zoom_in.setBackgroundDrawable(ReflectResource.getInstance().getResDrawable(
                "btn_zoomin_background_selector", ReflectResource.ResourcesType.DRAWABLE));
        btn_zoom_out.setBackgroundDrawable(ReflectResource.getInstance().getResDrawable(
                "btn_zoomout_background_selector", ReflectResource.ResourcesType.DRAWABLE));
        
        // Zoom is animated through CldMapSdkUtils. The enabled state of the buttons is refreshed
        // separately on each MSG_ID_UPDATE by CldModeUtils.updateZoomBtnStatus.
        btn_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CldMapSdkUtils.animaZoomIn(getContext());
            }
        });
        btn_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CldMapSdkUtils.animaZoomOut(getContext());
            }
        });
    }

    /**
     * 创建指南针控件
     */
    private void careateCompass() {
        // Hidden at creation; MSG_ID_UPDATE shows or hides it based on uiSetting.
        compass = new ImageView(getContext());
        compass.setImageDrawable(ReflectResource.getInstance().getResDrawable(
                "maps_dav_compass_needle_large", ReflectResource.ResourcesType.DRAWABLE));
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Before resetting, the start angle is moved to the side that gives the shorter
            	// turn back to north. For example, with toDegrees 270 and fromDegrees 270,
            	// toDegrees becomes -90 and fromDegrees becomes -90, so the needle turns 90
            	// degrees to 0 instead of 270.
            	if (toDegrees > 180) {
                    toDegrees -= 360;
                    if (toDegrees < 0 && fromDegrees > 0) {
                        fromDegrees -= 360;
                    } else if(toDegrees > 0 && fromDegrees < 0) {
                    	fromDegrees = 360 - Math.abs(fromDegrees);
                    }
                }
                compassRotateAnim(v, fromDegrees, 0, 100);
                // Clears the stored angles so the next update starts from north. The map is then
                // returned to mode 0, the mode init() also sets by default, and redrawn.
                toDegrees = 0;
                fromDegrees = 0;
                // 设置原始位置模式
                getMap().setMapViewMode(0);
                CldMapController.getInstatnce().updateMap(true);
                
                int overlookAngle = CldMapApi.getMapLookDownAngle();
                int rotateAngle = CldMapApi.getMapRotationAngle();
                // 避免快速连续点击造成图片全透明而消失
                if (compass.getAnimation() != null) {
                    compass.clearAnimation();
                }
                if(rotateAngle == 0 && overlookAngle == 0){
                    compass.setVisibility(View.GONE);
                }else {
                    compass.setVisibility(View.VISIBLE);
                }
                if(compass != null){
                    // Runs after the angle-based visibility check, so the visibility finally
                    // applied comes from uiSetting.isShowCompassView().
                    compass.setVisibility(uiSetting.isShowCompassView() ? View.VISIBLE : View.GONE);
                }
            }
        });
        this.addView(compass, pm);
        // 默认隐藏
        compass.setVisibility(View.GONE);
    }
    /**
     * 罗盘旋转动画
     */
    private void compassRotateAnim(View v, float fromDegrees,
            float toDegrees, long Duration) {
    	// Does nothing while the compass is GONE. The rotation pivots on the compass's centre, and
    	// setFillAfter keeps the final angle after the animation ends. A duration of 0, as used by
    	// MSG_ID_UPDATE, makes the needle jump straight to the angle.
    	if (v != null && compass.getVisibility() != View.GONE) {
    		if (compass.getAnimation() != null) {
            	compass.clearAnimation();
            }
    		final RotateAnimation animation = new RotateAnimation(fromDegrees,
                    toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(Duration);
            animation.setFillAfter(true);
            v.setAnimation(animation);
            compass.postInvalidate();
    	}
    	
    }
    /**
     * 调用onPause()暂定View时调用 一般与onResume()配合使用
     */
    public void onPause() {
        // Undoes onResume. The listeners, the handler registration with CldMapSurround and the
        // panning-stop callback are detached, so no events reach this view while it is paused.
        isResume = false;
        CldMap.isFirstMapLoaded = false;
        if (mapView != null) {
            mapView.onPause();
        }
        CldCustomMarkManager.getInstatnce().setCustomMarkListener(null);
        CldMapApi.setOnOverlookAngleChangeListener(null);
        CldMapSurround.setUpdateHandler(null);
        mapView.setGestureRecognizeListener(null);
        if (!CldGuide.isInNaviEmuStatus() && !CldGuide.isInNaviStatus()) {
            mapView.setGuideRenewListener(null);
        }

        CldProgress.reset();
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        if (mSysEnv != null) {
            HPGlobalVars pGlobalVars = mSysEnv.getGlobalVars();
            HPMapEvent pMapEvent = pGlobalVars.getMapEvent();
            // If no HPMapEvent exists, a new one is created and stored, so the listener is still
            // cleared and setMapEvent never receives null.
            if (pMapEvent == null) {
                pMapEvent = new HPMapEvent();
            }
            pMapEvent.setOnPanningStopListener(null);
            pGlobalVars.setMapEvent(pMapEvent);
        }
        
        if(map != null){
            map.onPause();
        }
    }

    /**
     * 调用onResume()重新显示MapView 一般与onPause()配合使用
     */
    public void onResume() {
        // Mirrors onPause. A new GestureListener is installed each time and a
        // CldOnPanningStopInterface is registered on the engine's map event.
        isResume = true;
        if (mapView != null) {
            mapView.onResume();
            CldKclanUtil.tryToUpdateKClanEvent();
        }
        CldMapSurround.setUpdateHandler(handler);
        CldCustomMarkManager.getInstatnce().setCustomMarkListener(overlayListener);
        CldMapApi.setOnOverlookAngleChangeListener(overlookAngleChangeListener);
        mapView.setGestureRecognizeListener(new GestureListener());
        mapView.setGuideRenewListener(renewListener);
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        if (mSysEnv != null) {
            HPGlobalVars pGlobalVars = mSysEnv.getGlobalVars();
            HPMapEvent pMapEvent = pGlobalVars.getMapEvent();
            if (pMapEvent == null) {
                pMapEvent = new HPMapEvent();
            }
            //注册地图拖动停止监听器
            pMapEvent.setOnPanningStopListener(new CldOnPanningStopInterface());
            pGlobalVars.setMapEvent(pMapEvent);
        }

		if (map != null) {
			map.onResume(listenerBackUp, uiSetting);
		}
		if (uiSetting != null) {
			uiSetting.onResume();
		}

		// On the first resume with no planned or loaded route, the map is centered on the current
		// position. The position must have both latitude and longitude above 0; otherwise the
		// center is left unchanged. In both cases isFirstResume is cleared.
		if (!CldRoute.isPlannedRoute() && !CldRoute.hasLoadDriverRoute()
				&& isFirstResume) {
			LatLng latLng = getMap().getCurrentPosition();
			if (latLng.latitude > 0 && latLng.longitude > 0) {
				getMap().setMapCenter(latLng);
			}
			isFirstResume = false;
		}

		// EDog mode is re-entered if it was active. enterEDogMode only repeats the one-time setup
		// when isEDogMode is false, so here it reapplies the screen-on flag and cursor mode.
		if (isEDogMode) {
			enterEDogMode();
			CldEdogTmcApi.getInstance().setMapview(this);
		}

		CldEdogTmcApi.getInstance().setEDogListener(eDogListener);
	}

	/**
	 * 销毁view（程序退出调用）
	 */
	public void destroy() {
		// Pending messages are removed so the handler cannot act on this view after destruction.
		// exitEDogMode then undoes the EDog setup if this view is still the one registered with
		// CldEdogTmcApi.
		if (mapView != null) {
			mapView.destroy();
		}
		listenerBackUp = null;
		handler.removeMessages(MSG_ID_UPDATE);
		handler.removeMessages(MSG_ID_TAP);
		handler.removeMessages(MSG_ID_ROTATE_CHANGE);
		handler.removeMessages(MSG_ID_EDOG_UPDATE);
		this.exitEDogMode();
	}
    
    /**手动更新界面*/
    public void update(){
        // Queues a refresh of the scale bar, zoom buttons, compass and, in EDog mode, location.
        handler.sendEmptyMessage(MSG_ID_UPDATE);
    }
    
    /**
     * 设置比例尺控件显示位置，重新启动应用后恢复默认值
     */
    public void setScaleControlPosition(Point p) {
        // Unlike the other position setters, this one has no bounds check. The new params also
        // drop the bottom and left alignment rules from createScaleView, so the view is placed by
        // top and left margins only.
        scale_p.x = p.x;
        scale_p.y = p.y;
        if (scaleView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)(120 * baseScale), (int)(34 * baseScale));
            params.leftMargin = scale_p.x;
            params.topMargin = scale_p.y;
            scaleView.setLayoutParams(params);
        }
    }

    /**
     * 设置Logo显示位置
     * 重新启动应用后恢复默认值
     */
    public void setMapLogoPosition(Point p) {
    			// A null point or one outside the screen is ignored, and the previous position is
    			// kept. For example, on a 1080 px wide screen x = 1100 is rejected. The new params
    			// replace the bottom-left rules with plain top and left margins.
    			if(p == null || p.x > screenMetrics.widthPixels || p.x < 0 || 
    					p.y > screenMetrics.heightPixels || p.y < 0){
        	return;
        }
        logo_p.x = p.x;
        logo_p.y = p.y;
        if (mapLogoView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)(150 * baseScale), (int)(34 * baseScale));
            params.leftMargin = logo_p.x;
            params.topMargin = logo_p.y;
            mapLogoView.setLayoutParams(params);
        }
    }

    /**
     * 设置放大缩小控件显示位置
     * 重新启动应用后恢复默认值
     */
    public void setZoomControlsPosition(Point p) {
    		// Same bounds check as the logo. The new params drop the bottom-right rules, so the
    		// controls move to the given top-left margins.
    		if(p == null || p.x > screenMetrics.widthPixels || p.x < 0 || 
    			p.y > screenMetrics.heightPixels || p.y < 0){
        	return;
        }
        zoomControls_p.x = p.x;
        zoomControls_p.y = p.y;
        if (zoomControls != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = zoomControls_p.x;
            params.topMargin = zoomControls_p.y;
            zoomControls.setLayoutParams(params);
        }
    }

    /**
     * 设置指南针控件显示位置
     * 重新启动应用后恢复默认值
     */
    public void setCompassPosition(Point p) {
    		// Same bounds check. init() also uses it to apply the default compass_p.
    		if(p == null || p.x > screenMetrics.widthPixels || p.x < 0 || 
    			p.y > screenMetrics.heightPixels || p.y < 0){
        	return;
        }
        compass_p.x = p.x;
        compass_p.y = p.y;
        if(compass_p != null){
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pm.leftMargin = compass_p.x;
            pm.topMargin = compass_p.y;
            compass.setLayoutParams(pm);
        }
    }

    /**
     * 设置是显示比例尺
     * 重新启动应用后恢复默认值
     */
    public void showScaleControl(boolean isShow) {
        // Also stores the flag in uiSetting, so the choice is carried into map.onResume.
        if (scaleView != null) {
            scaleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (uiSetting != null) {
            uiSetting.showScaleView = isShow;
        }
    }

    /**
     * 放大缩小按钮的显示开关
     * 重新启动应用后恢复默认值
     */
    public void showZoomControls(boolean isShow) {
        if (zoomControls != null) {
            zoomControls.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (uiSetting != null) {
        	uiSetting.showZoomControl = isShow;
        }
    }

    /**
     * 设置指南显示开关
     * 重新启动应用后恢复默认值
     */
    public void showCompassControls(boolean isShow) {
        // Also sets refreshMap. When the compass is hidden, MSG_ID_UPDATE stops rotating it and
        // leaves its visibility alone. Any running animation is cleared so the needle does not
        // stay mid-turn.
        if (compass != null) {
            compass.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (uiSetting != null) {
            uiSetting.showCompassView = isShow;
        }
        // 避免显示时导航旋转无效
        refreshMap = isShow;
        if (compass.getAnimation() != null) {
            compass.clearAnimation();
        }
    }

    // 地图当前的模式下事件通知
    private void notifyModeChange() {
        // The first call only seeds last_mapview_mode, so the status-type listener fires only on a
        // later change of the view mode. maxOverLookAngle is fetched once while it is still 0.
        int mode = CldMapApi.getMapAngleView();
        if(last_mapview_mode == -1){
            last_mapview_mode = mode;
        }
        if(maxOverLookAngle == 0){
            maxOverLookAngle = CldMapApi.getMaxLookdownAngle();
        }
        if (mode != last_mapview_mode ) {
            if (CldMap
                    .getMapDoubleFingerMapStatusTypeChangeListener() != null) {
                CldMap
                        .getMapDoubleFingerMapStatusTypeChangeListener()
                        .onMapDoubleFingerMapStatusTypeChange(
                                CldMapApi.getMapAngleView());
            }
        }
        last_mapview_mode = mode;

        int mapRotateAngle = CldMapApi.getMapRotationAngle();
        // The rotation is sent as a message and last_rotate_angle is updated at once, so repeated
        // pinch events with the same angle send nothing.
        if (last_rotate_angle != mapRotateAngle) {
            // The rotation is sent through the handler so the rotate listener runs on the
            // handler's thread. A pending older rotation is removed when a newer one is sent.
            handler.removeMessages(MSG_ID_ROTATE_CHANGE);
            Message msg = handler.obtainMessage();
            msg.what = MSG_ID_ROTATE_CHANGE;
            msg.arg1 = mapRotateAngle;
            handler.sendMessage(msg);
            last_rotate_angle = mapRotateAngle;
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructed the view; that
     * is the thread on which listener callbacks sent through it run.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ID_UPDATE:
                    //更新比例尺
                    if(scaleView != null){
                        scaleView.postInvalidate();
                    }
                    //更新放大缩小按钮状态
                    CldModeUtils.updateZoomBtnStatus(btn_zoom_in, btn_zoom_out, img_zoom_in, img_zoom_out);
                    //罗盘旋转指向
                    int overlookAngle = CldMapApi.getMapLookDownAngle();    //地图俯视角
                    int rotateAngle = CldMapApi.getMapRotationAngle();  //地图旋转角
                    if (refreshMap) {
                    	// 避免快速连续点击造成图片全透明而消失
                        if (compass.getAnimation() != null) {
                        	compass.clearAnimation();
                        }
                        if(rotateAngle == 0 && overlookAngle == 0){
                            compass.setVisibility(View.GONE);
                        }else {
                            compass.setVisibility(View.VISIBLE);
                        }
                        if(compass != null){
                            compass.setVisibility(uiSetting.isShowCompassView() ? View.VISIBLE : View.GONE);
                        }
                        // The compass turns opposite to the map. For example, a map rotation of 30
                        // gives toDegrees 330, and the needle is set there with a 0 ms animation.
                        toDegrees = 360 - rotateAngle;
                        if(uiSetting.isShowCompassView()){
                            compassRotateAnim(compass, fromDegrees, toDegrees, 0);
                        }
                        fromDegrees = toDegrees;
                    }
                    refreshLocInEDogMode();
                    break;
                case MSG_ID_TAP:
                    // Removes any duplicate tap messages. A tap reaches here only if no double tap
                    // cancelled it within 200 ms.
                    handler.removeMessages(MSG_ID_TAP);
                    if (CldMap.getMapClickListener() != null &&
                            msg.obj != null && msg.obj instanceof HPDefine.HPLPoint) {
                        HPDefine.HPLPoint clickPt = (HPDefine.HPLPoint) msg.obj;
                        HPMapAPI.HPMdPoiLabel pointLabel = new HPMapAPI.HPMdPoiLabel();
                        CldNvBaseEnv.getHpSysEnv().getMapView().hittestPoiLabel(clickPt, pointLabel);
                        // A POI label is treated as hit only when its point has non-zero x and y.
                        // The label's y is used as latitude and its x as longitude before
                        // conversion. When nothing is hit, the screen point is converted to world
                        // coordinates and reported as a plain map click.
                        if (pointLabel != null && pointLabel.getPoint() != null
                                && pointLabel.getPoint().x != 0 && pointLabel.getPoint().y != 0) {
                            LatLng ll1 = CoordinateConverter.CldConverLatLng(new LatLng(
                                    pointLabel.getPoint().y, pointLabel.getPoint().x));
                            MapPoi mp = new MapPoi();
                            mp.name = pointLabel.wstrName;
                            mp.position = ll1;
                            if (CldMap.getMapClickListener() != null) {
                                CldMap.getMapClickListener().OnMapPoiClick(mp);
                            }
                        } else {
                            //获取单击位置（x,y)屏幕坐标
                            HPDefine.HPWPoint pos = CldCoordUtil.screen2World((int)clickPt.x, (int)clickPt.y);
                            LatLng ll = CoordinateConverter.CldConverLatLng(new LatLng(pos.y, pos.x));
                            if (CldMap.getMapClickListener() != null) {
                                CldMap.getMapClickListener().OnMapClick(ll);
                            }
                            if(CldModeUtils.getHandler() != null){
                                CldModeUtils.getHandler().sendEmptyMessage(2006);
                            }
                        }
                    }
                    break;
                // Delivers the angle that notifyModeChange put in arg1.
                case MSG_ID_ROTATE_CHANGE:
                    if (CldMap.getMapDoubleFingerRotateListener() != null) {
                        CldMap.getMapDoubleFingerRotateListener().onMapDoubleFingerRotateAngle(msg.arg1);
                    }
                    break;
                default:
                    break;
            }

        };
    };

    /**
     * Receives gestures from CldMapView. A new instance is installed in init() and on each resume,
     * and it is removed in onPause.
     */
    private class GestureListener extends HPGestureRecognizer.HPOnGestureRecognizeListener {
        public GestureListener() {
        }

        /**
         * 手指按压屏幕(滑动操作或双指操作,不一定先执行此回调)
         */
        @Override
        public boolean onSingleFingerDown(HPVector2D point){
            CldLog.d("CldGestureListener", "onSingleFingerDown");
            return super.onSingleFingerDown(point);
        }

        /**
         * 左键单击
         */
        @Override
        public boolean onSingleFingerSingleTap(HPVector2D point) {
            // Taps are resolved in order: custom marks, hot spots, Kclan items, then alternative
            // routes. The first hit consumes the tap; otherwise the tap becomes a delayed map
            // click. Spot markers are cleared first, on every tap.
            CldLog.d("CldGestureListener", "onSingleFingerSingleTap");
            //地图点选触摸点无定位的地点图标失效
            CldSpotManager.clear();
            CldKclanUtil.isClickKFellow = false;
            int retKClan = CldKclanUtil.notifyClickRC(point.x, point.y);
            CldLog.d("rc", retKClan+"1");
            if (CldCustomMarkManager.getInstatnce().isClickCustomMark(point.x, point.y) != null) {
                CldCustomMarkManager.getInstatnce().notifyClickCustomMarkList(point.x, point.y);
                CldLog.d("rc", "2");
                return true;
            } 
            else if (CldHotSpotManager.getInstatnce().isClickHotSpot(point.x, point.y) != null) {
                CldHotSpotManager.getInstatnce().notifyClickHotSpotList(point.x, point.y);
                CldLog.d("rc", "4");
                return true;
            }
            // notifyClickRC returned a positive value, and isClickKFellow was not set while the
            // tap was checked, so the tap counts as a Kclan hit and spot markers are asked to
            // refresh.
            if (!CldKclanUtil.isClickKFellow && retKClan > 0) {
                CldKclanUtil.isClickKFellow = false;
                    CldSpotManager.sendUpdateMsg();
                    CldLog.d("rc","5");
                return true;
            }
            // 切换路线
            if (CldRoute.getNumOfMulRoute() > 1) {
                // Route hit-testing uses a 10 px tolerance at the current zoom level. Only an
                // index above 0 counts as a hit, and it is mapped to a route index before
                // highlighting and notifying.
                int index = CldRoute.hitMultRouteTest(Math.round(point.x),
                        Math.round(point.y), 10, CldMapApi.getZoomLevel());
                if (index > 0) {
                    int retindex = CldRoute.getMulRouteindex(index);
                    CldRoute.highlightMulRoute(retindex);
                    if (CldMap.getMapRouteSelectListener() != null) {
                        CldMap.getMapRouteSelectListener().onSelect(retindex);
                    }
                    mapView.update(false);
                    return true;
                }
            } 
            if (CldMap.getMapClickListener() != null) {
                    // 延迟发送单击消息，双击时可撤销
                    HPDefine.HPLPoint clickPt = new HPDefine.HPLPoint();
                    clickPt.x = (long)point.x;
                    clickPt.y = (long)point.y;
                    
                    Message tapMsg = handler.obtainMessage();
                    tapMsg.what = MSG_ID_TAP;
                    tapMsg.obj = clickPt;
                    handler.sendMessageDelayed(tapMsg, 200);
            }
            return true;
        }

        /**
         *  多手指单击操作
         */
        @Override
        public boolean onMultiFingersSingleTap(HPVector2D point, HPVector2D point2) {
            CldLog.d("CldGestureListener", "onMultiFingersSingleTap");
            return super.onMultiFingersSingleTap(point, point2);
        }

        /**
         * double tap
         */
        @Override
        public boolean onSingleFingerDoubleTap(HPVector2D point, HPVector2D point2) {
            CldLog.d("CldGestureListener", "onSingleFingerDoubleTap");

            // 双击时移除单击消息
            handler.removeMessages(MSG_ID_TAP);
            
            if (CldMap.getMapDoubleClickListener() != null) {
                // 获取点击位置,（x,y)屏幕坐标
                HPDefine.HPWPoint pos = CldCoordUtil.screen2World((int)point2.x, (int)point2.y);
                LatLng ll = CoordinateConverter.CldConverLatLng(new LatLng(pos.y, pos.x));
                CldMap.getMapDoubleClickListener().onMapDoubleClick(ll);
            }
            return super.onSingleFingerDoubleTap(point, point2);
        }

        /**
         * long press
         */
        @Override
        public boolean onLongPress(HPVector2D point) {
            CldLog.d("CldGestureListener", "onLongPress");
            if (CldMap.getMapLongClickListener() != null) {
                // 获取点击位置,（x,y)屏幕坐标
                HPDefine.HPWPoint pos = CldCoordUtil.screen2World((int)point.x, (int)point.y);
                LatLng ll = CoordinateConverter.CldConverLatLng(new LatLng(pos.y, pos.x));
                CldMap.getMapLongClickListener().onMapLongClick(ll);
            }
            return true;
        }

        /**
         * 单指拖拽
         */
        @Override
        public boolean onPanEvent(HPVector2D point, HPVector2D screenDelta) {
            CldLog.d("CldGestureListener", "onPanEvent");
            
            //地图移动中事件
            if (CldMap.getMapMovingListener() != null) {
                // Fires on every pan step, not once per drag. The end of a drag is reported
                // separately by CldOnPanningStopInterface.
                CldMap.getMapMovingListener().onMapMoving();
            }
            
            if(CldModeUtils.getHandler() != null){
                CldModeUtils.getHandler().sendEmptyMessage(2002);
            }
            
            return super.onPanEvent(point, screenDelta);
        }

        /**
         * 多指操作开始
         */
        @Override
        public boolean onPinchEventBegin(HPVector2D point, HPVector2D point2) {
            CldLog.d("CldGestureListener", "onPinchEventBegin");
            return super.onPinchEventBegin(point, point2);
        }

        /**
         * 多指操作(放大或缩小) scale,1:不变，>1:放大,<1;缩小 (进入此方法会进入多次)
         */
        @Override
        public boolean onPinchEvent(float scale, float angle, float angleRel, HPVector2D center, 
                HPDefine.HPLongResult result) {
            CldLog.d("CldGestureListener", "onPinchEvent");
            
            // Runs on every pinch step, so mode changes and rotation changes are reported while
            // the gesture is still in progress. The timestamp is stored in CldSensor's
            // lastTurnDirectionTime.
            notifyModeChange();
                     
            CldSensor.getInstance().lastTurnDirectionTime = System
                    .currentTimeMillis();
            return super.onPinchEvent(scale, angle, angleRel, center, result);
        }

        /**
         * 多指操作结束
         */
        @Override
        public boolean onPinchEventEnd() {
            CldLog.d("CldGestureListener", "onPinchEventEnd");
            // 旋转地图
            
            if(CldMap.getMapDoubleFingerRotateListener() != null){
                // 仅在旋转角度变化时回调
                final int angle = CldMapApi.getMapRotationAngle();
                // Compared with last_rotate_angle, which notifyModeChange already updates during
                // the pinch. This path therefore fires only when the angle differs from the last
                // recorded one. The call is posted to the main thread.
                if(last_rotate_angle != angle){
                    CldToolKit.runOnMainThreadAsync(new Runnable() {
                        
                        @Override
                        public void run() {
                            if(CldMap.getMapDoubleFingerRotateListener() != null){
                                CldMap.getMapDoubleFingerRotateListener().onMapDoubleFingerRotateAngle(angle);
                            }                            
                        }
                    });
                }
                last_rotate_angle = angle;
            }
            
            // 放大缩小地图事件回调
            if(CldMap.getMapDoubleFingerZoomListener() != null){
                CldMap.getMapDoubleFingerZoomListener().onMapDoubleFingerZoom();
            }
            
            // Pinch end, fling and resume all call tryToUpdateKClanEvent after the visible area
            // may have changed.
            CldKclanUtil.tryToUpdateKClanEvent();
            return super.onPinchEventEnd();
        }

        /**
         * 惯性操作
         */
        @Override
        public boolean onFlingEvent(HPVector2D screenDelta) {
            CldKclanUtil.tryToUpdateKClanEvent();
            CldLog.d("CldGestureListener", "onFlingEvent");
            return super.onFlingEvent(screenDelta);
        }

        /**
         * 多手指拖拽
         */
        @Override
        public boolean onMultiFingerDrag(HPVector2D point, HPVector2D point2) {
            CldLog.d("CldGestureListener", "onMultiFingerDrag");
            // The overlook angle is read before notifyModeChange. The listener hears only about
            // angles that differ from the last drag, and the last angle is recorded even when no
            // listener is set.
            int overlookAngle = CldMapApi.getMapLookDownAngle();
            notifyModeChange();
            // 回调俯视角变化
            if(CldMap.getMapDoubleFingerOverlookAngleChangeListener() != null){
                if(overlookAngle != last_overlook_angle){
                    CldMap.getMapDoubleFingerOverlookAngleChangeListener()
                    .onMapDoubleFingerOverlookAngleChange(overlookAngle);
                }
            }
            last_overlook_angle = overlookAngle;
            
            // In view mode 0 the drag is consumed here and not passed to the base recognizer; in
            // other modes the base handling runs.
            if (CldMapApi.getMapAngleView() == 0) {
                return true;
            } else {
                return super.onMultiFingerDrag(point, point2);
            }
        }

    }
    
	/**
	 * 设置旋转地图时是否切换模式
	 * 
	 * @param isMove
	 */
	public void setTurnMap2ChangeMode(boolean isMove) {
		// Passes the flag straight to the wrapped CldMapView.
		mapView.setTurnMap2ChangeMode(isMove);
	}

    /**
     * 监听地图事件后备地图监听器(后期方便恢复地图)
     *
     */
    static class ListenerBackUp {
        CldMap.OnMapClickListener mapClickListener;
        CldMap.OnMapLongClickListener mapLongClickListener;
        CldMap.OnMapDoubleClickListener mapDoubleClickListener;
        CldMap.OnMapDoubleFingerZoomListener mapDoubleFingerZoomListener;
        CldMap.OnMapDoubleFingerRotateListener mapDoubleFingerRotateListener;
        CldMap.OnMapDoubleFingerOverlookAngleChangeListener mapDoubleFingerOverlookAngleChangeListener;
        CldMap.OnMapDoubleFingerMapStatusTypeChangeListener mapDoubleFingerMapStatusTypeChangeListener;
        CldMap.OnMarkerClickListener markerClickListener;
        CldMap.OnMapMovingListener mapMovingListener;
        CldMap.OnMapRouteSelectListener mapRouteSelectListener;
        CldMap.OnMapHotSpotClickListener mapHotSpotClickListener;
        CldKclanListener kclanListener;
        

        /**
         * Sets every held listener to null.
         */
        public void destroy() {
            mapClickListener = null;
            mapLongClickListener = null;
            mapDoubleClickListener = null;
            mapDoubleFingerZoomListener = null;
            mapDoubleFingerRotateListener = null;
            mapDoubleFingerOverlookAngleChangeListener = null;
            mapDoubleFingerMapStatusTypeChangeListener = null;
            markerClickListener = null;
            mapMovingListener = null;
            mapRouteSelectListener = null;
            mapHotSpotClickListener = null;
            kclanListener = null;
        }
    }
    
    /**
     * 拖动地图操作停止回调，只要拖动停止就回调，如果地图中心和上次一样不会判断
     *
     */
    public class CldOnPanningStopInterface implements HPMapEvent.HPOnPanningStopInterface {
        @Override
        public int OnPanningStop() {
            // Called whenever a drag stops, even if the center did not change. It always returns
            // 0, whether or not a listener is set.
            if (CldMap.getMapMovingListener() != null) {
                CldMap.getMapMovingListener().onMapMoveStoped();
                return 0;
            }
            return 0;
        }
        
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Clears mContext, so later EDog calls skip the Activity window flags. The CldMap is also
        // destroyed here, in case destroy() on the map runs after detach.
        super.onDetachedFromWindow();
        mContext = null;
        // in case of destroy map after onDetachedFromWindow()
        if(map != null){
            map.destroy();
        }           
    }
    
    /**
     * 进入电子狗
     * 
     * @return 是否进入电子狗成功，如果正在规划路线、偏航重算或已规划路线则失败
     */
    public boolean enterEDogMode(){
    	// Refused while a route is being planned, re-planned after leaving the route, or already
    	// planned. On success, guidance refresh type 1 is set and the keep-screen-on flag is added
    	// when the context is an Activity.
    	if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute() ||  CldRoute.isPlannedRoute()) {
			return false;
		}else{
			// 不再休眠
			CldGuide.setNaviRefreshType(1);
			// 电子狗模式，防止息屏
			if (mContext != null && mContext instanceof Activity) {
	            Activity activity = (Activity) mContext;
	            activity.getWindow().setFlags(
	                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
	                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
			if(CldMapApi.getMapCursorMode() == 1){
				CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
	        }
			// The directory check, EDog settings, guide flag and speed polling run only on entry
			// from the non-EDog state, so repeat calls, for example from onResume, do not start
			// them twice.
			if(!isEDogMode){
				checkEDogDir();
			    //设置电子狗相关设置
		    	CldEDogSetting.setEdogSetting();
		    	CldGuide.setInEDogMode(true);

			    // 定时查询电子狗
			    CldEdogSpeedApi.getInstance().start();
			}
			
			isEDogMode = true;
			
			return true;
		}
	}

	/**
	 * 退出电子狗
	 */
	public void exitEDogMode() {
		// Teardown runs only when CldEdogTmcApi's registered map view is this instance, so one
		// MapView cannot stop EDog mode owned by another. The local flag and listener are cleared
		// in every case.
		if(CldEdogTmcApi.getInstance().getMapView() == this){
			// 清空电子狗统一接口监听器
			CldEdogTmcApi.getInstance().setEDogListener(null);
			// 休眠
			CldGuide.setNaviRefreshType(3);
			// 电子狗模式，防止息屏 关闭息屏
			if (mContext != null && mContext instanceof Activity) {
	            Activity activity = (Activity) mContext;
	            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
			
			// 停止查询电子狗
			CldGuide.setInEDogMode(false);
		    CldEdogSpeedApi.getInstance().stop();
		    //恢复电子狗相关设置
			CldEDogSetting.recoveryNaviSetting();
			CldEdogTmcApi.getInstance().stop();
			
			CldEdogTmcApi.getInstance().setMapview(null);
		}
	    isEDogMode = false;
	    eDogListener = null;	    
	}

	/**
	 * 电子狗监听器
	 * 
	 * @param eDogListener
	 */
	public void setEDogListener(IEDogListener eDogListener) {
		// Stores the listener so onResume can register it again, and registers it with
		// CldEdogTmcApi right away.
		this.eDogListener = eDogListener;
		CldEdogTmcApi.getInstance().setEDogListener(eDogListener);
	}
			
	/**
	 * 刷新车标
	 */
	private void refreshLocInEDogMode() {
	    // Runs on each MSG_ID_UPDATE but acts at most once per second. For example, with updates
	    // at 0, 600 and 1200 ms, only 0 and 1200 pass, because 1200 − 0 > 1000. The distance is
	    // reported only when it changes; GPS and camera data are reported on every pass.
	    if(isEDogMode ){
	        long now = System.currentTimeMillis();
	        if(now - lastNotifyTime > 1000){
	            lastNotifyTime = now;
        	    //刷新引导数据
        	    CldGuide.updateLocationOrNavigation();
                CldEdogTmcApi.getInstance().locRefresh();
                // Uses the HPSysEnv stored in init(), not a fresh lookup.
                mSysEnv.getVoiceAPI().playGD();
	            if(eDogListener != null){
	                int dis = CldEdogSpeedApi.getInstance().getDis();
	                if(lastNotifyEDogDistance != dis){
	                    eDogListener.onDistanceChanged(dis);
	                    lastNotifyEDogDistance = dis;
	                }
	                eDogListener.onUpdateGPSCameraInfo(CldEDogDataApi.getInstance().isGpsValid(),
	                        CldEDogDataApi.getInstance().getGPSInfo(), 
	                        CldEDogDataApi.getInstance().getCameraInfo(),CldEDogDataApi.getInstance().getRoadLanelInfo());
	            }
	        }     	    
	    }
	}
	
	/**
	 * 检查电子狗相关文件夹
	 */
	private void checkEDogDir() {
		// Creates only the last path element, because mkdir does not create missing parent
		// directories, and its result is ignored.
		String edogPath = CldNvBaseEnv.getAppPath()+"/NaviCmaFile";
		File file = new File(edogPath);
		if(!file.exists()){
			file.mkdir();
		}
	}

	/**
	 * True between onResume and onPause.
	 */
	public boolean isResume() {
	    return isResume;
	}

}
