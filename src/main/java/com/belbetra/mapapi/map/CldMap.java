/*
 * Wraps the navigation engine's map API in a per-context singleton for SDK users. It sets view
 * mode, overlook, rotation, centre, zoom and day/night rendering. It converts between LatLng and
 * the engine's world and screen coordinates. It also turns overlay option objects into engine
 * overlays registered with CldCustomMarkManager. Listener references live in static fields that
 * every instance shares, and they are mirrored into a MapView.ListenerBackUp so onResume can
 * restore them. getInstance must run first to supply the context, backup and UiSetting; onPause
 * drops all three, and destroy releases the backup only when no context is held.
 */
package com.belbetra.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.belbetra.kclan.ktmc.CldEventDetail;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.mapapi.hotspots.CldSpot;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.listener.CldKclanDetailListener;
import com.belbetra.mapapi.listener.CldKclanListener;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.CldNaviEngineManager;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapCircle;
import com.belbetra.nv.map.overlay.impl.MapPolyLine;
import com.belbetra.nv.map.overlay.impl.MapPolygon;
import com.belbetra.nv.map.overlay.impl.MapText;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 地图操作类
 * ClassName: CldMap <br/>
 */
public class CldMap {
    
    /**
     * UI设置
     */
    private static UiSetting uiSetting;

    /** 单例 **/
    private static CldMap map;

    /**
     * 上下文
     */
    private static Context mContext;

    /**
     * 地图UI监听器备份
     */
    private static MapView.ListenerBackUp listenerBackUp;

    /**
     * Listener slots are static, so they outlive the instance that getInstance replaces. Setters
     * write them, onResume refills them from the backup, and the static getters below read them.
     */
    private static OnMapClickListener mapClickListener;
    private static OnMapLongClickListener mapLongClickListener;
    private static OnMapDoubleClickListener mapDoubleClickListener;
    private static OnMapDoubleFingerZoomListener mapDoubleFingerZoomListener;
    private static OnMapDoubleFingerRotateListener mapDoubleFingerRotateListener;
    private static OnMapDoubleFingerOverlookAngleChangeListener mapDoubleFingerOverlookAngleChangeListener;
    private static OnMapDoubleFingerMapStatusTypeChangeListener mapDoubleFingerMapStatusTypeChangeListener;

    private static OnMarkerClickListener markerClickListener;

    private static OnMapMovingListener mapMovingListener;

    private static OnMapRouteSelectListener mapRouteSelectListener;

    private static OnMapHotSpotClickListener mapHotSpotClickListener;

    private static CldKclanListener kclanListener;

    /**
     * 为true时当前位置取定位点，否则取地图中心点
     */
    static boolean isFirstMapLoaded = true;

    /**
     * Builds a new instance when the context differs from the stored one, or when none exists yet.
     * The constructor runs before mContext is updated, so it destroys the backup stored for the
     * previous context. The fresh backup it creates is then replaced at once by bd, and the
     * UiSetting is stored the same way.
     */
    static CldMap getInstance(Context context,MapView.ListenerBackUp bd,UiSetting uiSetting) {
        
        if (context != mContext){
            map = new CldMap();
        }
        if (map == null) {
            map = new CldMap();
        }
        mContext = context;
        listenerBackUp = bd;
        CldMap.uiSetting=uiSetting;
        return map;
    }

    /**
     * Any backup still stored is destroyed and cleared before a new one is made. This matters only
     * for the short time until getInstance assigns the caller's backup.
     */
    private CldMap() {
        // 释放旧的监听器备份并新建一份
        if (listenerBackUp != null) {
            listenerBackUp.destroy();
            listenerBackUp = null;
        }
        listenerBackUp = new MapView.ListenerBackUp();
    }

    /**
     * Adopts the given backup and UiSetting, then copies every listener out of the backup into the
     * static slots. A null backup leaves the current static listeners untouched. Any listener set
     * while paused is overwritten here by the backup's value, so register listeners after
     * resuming.
     */
    protected void onResume(MapView.ListenerBackUp listenerBackUp , UiSetting uiSetting) {
        CldMap.listenerBackUp= listenerBackUp;
        CldMap.uiSetting = uiSetting;
        if (CldMap.listenerBackUp != null) {
            mapClickListener = CldMap.listenerBackUp.mapClickListener;
            mapLongClickListener = CldMap.listenerBackUp.mapLongClickListener;
            mapDoubleClickListener = CldMap.listenerBackUp.mapDoubleClickListener;
            mapDoubleFingerZoomListener = CldMap.listenerBackUp.mapDoubleFingerZoomListener;
            mapDoubleFingerRotateListener = CldMap.listenerBackUp.mapDoubleFingerRotateListener;
            mapDoubleFingerOverlookAngleChangeListener = CldMap.listenerBackUp.mapDoubleFingerOverlookAngleChangeListener;
            mapDoubleFingerMapStatusTypeChangeListener = CldMap.listenerBackUp.mapDoubleFingerMapStatusTypeChangeListener;
            markerClickListener = CldMap.listenerBackUp.markerClickListener;
            mapMovingListener = CldMap.listenerBackUp.mapMovingListener;
            mapRouteSelectListener = CldMap.listenerBackUp.mapRouteSelectListener;
            mapHotSpotClickListener = CldMap.listenerBackUp.mapHotSpotClickListener;
            kclanListener = CldMap.listenerBackUp.kclanListener;
        }

    }

    /**
     * Clears the context, backup and UiSetting references but keeps the static listeners. It also
     * calls CldEngine.setMinWindowShow(false, false). Afterward getUiSetting returns null, and the
     * setters no longer mirror into any backup.
     */
    protected void onPause() {
        mContext=null;
        listenerBackUp=null;
        uiSetting= null;
        CldEngine.getInstance().setMinWindowShow(false, false);
    }


    /**
     * Acts only when a backup is held and no context is stored. onPause nulls both, so the backup
     * is released here only if one was supplied again without a context, such as through onResume.
     */
    protected void destroy() {
        if(listenerBackUp!=null&&mContext==null){
            listenerBackUp.destroy();
            listenerBackUp=null;

        }
    }

    /**
     * Every listener setter follows this pattern. It writes the static slot first, then mirrors
     * the value into the backup when one exists. The mirror is what lets onResume bring the
     * listener back later.
     */
    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapClickListener = mapClickListener;
        }
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapLongClickListener = mapLongClickListener;
        }
    }

    public final void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        mapDoubleClickListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapDoubleClickListener = mapDoubleClickListener;
        }
    }

    public final void setOnMapDoubleFingerZoomListener(OnMapDoubleFingerZoomListener listener) {
        mapDoubleFingerZoomListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapDoubleFingerZoomListener = mapDoubleFingerZoomListener;
        }
    }

    public final void setOnMapDoubleFingerRotateListener(OnMapDoubleFingerRotateListener listener) {
        mapDoubleFingerRotateListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapDoubleFingerRotateListener = mapDoubleFingerRotateListener;
        }
    }

    public final void setOnMapDoubleFingerOverlookAngleListener(
            OnMapDoubleFingerOverlookAngleChangeListener listener) {
        mapDoubleFingerOverlookAngleChangeListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapDoubleFingerOverlookAngleChangeListener =mapDoubleFingerOverlookAngleChangeListener;
        }
    }

    public final void setOnMapDoubleFingerMapStatusTypeChangeListener(
            OnMapDoubleFingerMapStatusTypeChangeListener listener) {
        mapDoubleFingerMapStatusTypeChangeListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapDoubleFingerMapStatusTypeChangeListener =mapDoubleFingerMapStatusTypeChangeListener;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.markerClickListener = markerClickListener;
        }
    }

    public void setOnMapMovingListener(OnMapMovingListener listener) {
        mapMovingListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapMovingListener = mapMovingListener;
        }
    }

    public void setOnMapRouteSelectListener(OnMapRouteSelectListener listener) {
        mapRouteSelectListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapRouteSelectListener = mapRouteSelectListener;
        }
    }

    public void setOnMapHotSpotClick(OnMapHotSpotClickListener listener) {
        mapHotSpotClickListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.mapHotSpotClickListener = mapHotSpotClickListener;
        }
    }
    
    public void setKclanListener(CldKclanListener listener) {
        kclanListener = listener;
        if (listenerBackUp != null) {
            listenerBackUp.kclanListener = kclanListener;
        }
    }
    
    /**
     * Static, so code without a CldMap instance can read the listener currently registered. Each
     * getter returns null until a setter or onResume supplies a value.
     */
    public static OnMapClickListener getMapClickListener() {
        return mapClickListener;
    }

    public static OnMapLongClickListener getMapLongClickListener() {
        return mapLongClickListener;
    }

    public static OnMapDoubleClickListener getMapDoubleClickListener() {
        return mapDoubleClickListener;
    }

    public static OnMapDoubleFingerZoomListener getMapDoubleFingerZoomListener() {
        return mapDoubleFingerZoomListener;
    }

    public static OnMapDoubleFingerRotateListener getMapDoubleFingerRotateListener() {
        return mapDoubleFingerRotateListener;
    }
    
    public static OnMapDoubleFingerOverlookAngleChangeListener getMapDoubleFingerOverlookAngleChangeListener() {
        return mapDoubleFingerOverlookAngleChangeListener;
    }

    public static OnMapDoubleFingerMapStatusTypeChangeListener getMapDoubleFingerMapStatusTypeChangeListener() {
        return mapDoubleFingerMapStatusTypeChangeListener;
    }

    public static OnMarkerClickListener getMarkerClickListener() {
        return markerClickListener;
    }

    public static OnMapMovingListener getMapMovingListener() {
        return mapMovingListener;
    }

    public static OnMapRouteSelectListener getMapRouteSelectListener() {
        return mapRouteSelectListener;
    }

    public static OnMapHotSpotClickListener getMapHotSpotClickListener() {
        return mapHotSpotClickListener;
    }
    
    public static CldKclanListener getKclanListener() {
        return kclanListener;
    }

    /** <br> 功能简述: 显示或隐藏路况图层<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param enabled 是否显示 */
    public final void setTrafficEnabled(boolean enabled) {
        // The flag is stored in CldKclanSetting before the redraw, so isTrafficEnabled reads back
        // this value immediately afterward.
        CldKclanSetting.setViewTmcOpen(enabled);
        CldMapController.getInstatnce().updateMap(true);
    }

    /** <br> 功能简述: 设置地图视图模式<br>
     * <br> 功能详细描述:<br>
     * <br> 注意: <br>
     * @param mode 0:正北朝上，车标向上
     * 1:车头朝上，车标向上
     * 2:3D，车标向上
     * 3:正北朝上，车标斜向上 */
    public void setMapViewMode(int mode) {
        // The old mode is read before writing the new one, so the side effects below run only on a
        // real change. The final update() runs in every case.
        int oldViewMode = CldMapApi.getMapAngleView();
        CldMapApi.setMapAngleView(mode);
        if (oldViewMode != mode) {
            switch (mode) {
                // Modes 2 and 3 jump straight to the maximum overlook angle. Because the new mode
                // is already stored, setMapOverlookAngle finds a 3D mode and does not switch modes
                // again for angles from 1 to 70.
                case 3:
                    setMapOverlookAngle(getMaxOverLookAngle());
                    break;
                case 2:
                    setMapOverlookAngle(getMaxOverLookAngle());
                    break;

                default:
                    break;
            }
            // The rotate listener is posted to the main thread with the rotation read when the
            // Runnable runs. The status-type listener below is called synchronously on the calling
            // thread with the requested mode.
            if (mapDoubleFingerRotateListener != null) {
                CldToolKit.runOnMainThreadAsync(new Runnable() {

                    @Override
                    public void run() {
                        mapDoubleFingerRotateListener.onMapDoubleFingerRotateAngle(CldMapApi
                                .getMapRotationAngle());
                    }
                });

            }
            if (mapDoubleFingerMapStatusTypeChangeListener != null) {
                mapDoubleFingerMapStatusTypeChangeListener.onMapDoubleFingerMapStatusTypeChange(mode);
            }
        }
        update();
    }

    /** <br> 功能简述: 设置地图手势操作是否有效<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param enabled 是否有效，true为开启手势，false为禁用手势 */
    public void setGestureEnabled(boolean enabled) {
        // A global switch in HPGestureRecognizer, so it affects every map view using that
        // recognizer, not just this instance.
        HPGestureRecognizer.setGestureEnabled(enabled);
    }

    /** <br> 功能简述: 地图缩小<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br> */
    public void zoomIn() {
        // Delegates to CldMapSdkUtils.animaZoomOut with a null argument; the existing doc comment
        // describes the result as shrinking the map.
        CldMapSdkUtils.animaZoomOut(null);
    }

    /** <br> 功能简述:	 地图放大<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br> */
    public void zoomOut() {
        // Delegates to CldMapSdkUtils.animaZoomIn with a null argument; the existing doc comment
        // describes the result as enlarging the map.
        CldMapSdkUtils.animaZoomIn(null);
    }

    /** <br> 功能简述: 设置地图中心点<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param point 中心为该点 */
    public void setMapCenter(LatLng point) {
        // The point is converted into engine world units first. A zero latitude or longitude after
        // conversion aborts the call silently, leaving the centre where it was.
        LatLng point2 = CoordinateConverter.LatLngConvertCld(point);
        if (point2.latitude == 0 || point2.longitude == 0) {
            // x y坐标出现0的时候直接return
            return;
        }
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        // The long cast drops any fractional part. World x holds longitude and y holds latitude,
        // the same order getCenterPosition reads back. No redraw is requested here.
        p.x = (long) point2.longitude;
        p.y = (long) point2.latitude;
        CldMapApi.setBMapCenter(p);
    }

    /** <br> 功能简述: 设置地图中心点<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param kcode <br>kcode */
    public void setMapCenter(String kcode)
    {
        // Both the kcode format check and positive decoded coordinates are required. A malformed
        // kcode or a null or non-positive point is ignored without any feedback.
        if (CldSearchUtils.isKcode(kcode))
        {
            HPDefine.HPWPoint point = CldCoordUtil.kcodeToCLD(kcode);
            if (point != null && point.x > 0 && point.y > 0)
            {
                CldMapApi.setBMapCenter(point);
            }
        }
    }
    
    /** <br> 功能简述: 设置地图中心点，和当前定位点无关<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param point 中心为该点 */
    public void setNMapCenter(LatLng point) {
        // Same conversion and zero guard as setMapCenter(LatLng). It writes both the B and N
        // centres; getCurrentPosition reads the N centre once the first map load is over.
        LatLng point2 = CoordinateConverter.LatLngConvertCld(point);
        if (point2.latitude == 0 || point2.longitude == 0) {
            // x y坐标出现0的时候直接return
            return;
        }
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        p.x = (long) point2.longitude;
        p.y = (long) point2.latitude;
        CldMapApi.setBMapCenter(p);
        CldMapApi.setNMapCenter(p);
    }
    
    /** <br> 功能简述: 设置地图显示模式<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param mode 1:白天 2:夜间 其他:跟随系统 */
    public void setMapDisplayMode(int mode) {
        // Render mode and navigation day/night setting take different numbers here. Render mode 1
        // is paired with navigation value 2, render mode 2 with navigation value 1, and the
        // building colour flag is true only for mode 1.
        switch (mode) {
            // 白天模式
            case 1:
                CldMapSetting.setMapRenderMode(1);
                CldNvSetting.setNaviDayNightMode(2);
                CldNaviEngineManager.getInstance().setBuildingColor(true);
                break;
            // 夜间
            case 2:
                CldMapSetting.setMapRenderMode(2);
                CldNvSetting.setNaviDayNightMode(1);
                CldNaviEngineManager.getInstance().setBuildingColor(false);
                break;
            /* 跟随系统 */
            default:
                // For any value other than 1 or 2, the day/night check runs first and the
                // navigation setting is set to 0. The resulting render mode is then read back;
                // building colour changes only if it resolved to 1 or 2 and stays as it was
                // otherwise.
                CldModeUtils.checkDayNight(true);
                CldNvSetting.setNaviDayNightMode(0);
                int displayMode = CldModeUtils.getMapDisplayMode();
                if (displayMode == 1) {
                    CldNaviEngineManager.getInstance().setBuildingColor(true);
                } else if (displayMode == 2) {
                    CldNaviEngineManager.getInstance().setBuildingColor(false);
                }
                break;
        }
        CldMapController.getInstatnce().updateMap(true);

    }

    /** <br> 功能简述: 判断地图实时路况图层是否打开<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return 实时路况图层状态 */
    public final boolean isTrafficEnabled() {
        return CldKclanSetting.isViewTmcOpen();
    }

    /** <br> 功能简述: 获取事件是否打开<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return 事件图层显示状态 */
    public final boolean isKclanEventVisible() {
        return CldKclanUtil.isRcEventOpen();
    }

    /** <br> 功能简述: 获取地图视图模式<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return 地图视图模式 */
    public int getMapViewMode() {
        return CldMapApi.getMapViewMode();
    }

    /** <br> 功能简述: 获取手势设置是否开启<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return true为开启手势，false为禁用手势 */
    public boolean getGestureEnabled() {
        return HPGestureRecognizer.getGestureEnabled();
    }

    /** <br> 功能简述: 获取地图显示模式<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return 地图显示模式 */
    public int getMapDisplayMode() {
        return CldMapSetting.getMapRenderMode();
    }

    /* <br> 功能简述: 添加覆盖物图层<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param options
     * @return */
    public Overlay addOverlay(OverlayOptions options) {
        // Picks the branch by instanceof in the order circle, polyline, text, marker, polygon. A
        // null option or an unsupported subclass returns null. Every created overlay goes to
        // CldCustomMarkManager, but no redraw is requested here.
        if (options == null)
            return null;
        if (options instanceof CircleOptions) {
            CircleOptions ops = (CircleOptions) options;
            MapCircle circle = new MapCircle();
            circle.setPosition(CldMapSdkUtils.convertLatLng2Point(ops.getPosition()));
            circle.setBorderColor(ops.getBorderColor());
            circle.setBorderWidth(ops.getBorderWidth());
            circle.setRadius(ops.getRadius());
            // The circle always uses smooth level 2, whatever the options hold.
            circle.setSmoothLevel(2);
            circle.setFillColor(ops.getFillColor());
            circle.setBundle(ops.getExtraInfo());
            CldCustomMarkManager.getInstatnce().addOverlayCustom(circle);
            return circle;
        } else if (options instanceof PolyLineOptions) {
            PolyLineOptions ops = (PolyLineOptions) options;
            MapPolyLine poLine = new MapPolyLine();
            poLine.mFillColor = ops.getColor();
            poLine.mLineWidth = ops.getWidth();
            if (ops.isDottedLine()) {
                // 虚线：实线段与透明段拼接成纹理
                Object b1 = ops.createTexture(ops.getColor(), 20, ops.getWidth());
                Object b2 = ops.createTexture(0, 10, ops.getWidth());
                if (b1 != null && b2 != null) {
                    poLine.mTexture = ops.combineBitmap((Bitmap) b1, (Bitmap) b2);
                }
            }
            // A null point list skips setting world points rather than failing, so the polyline is
            // still registered without a path.
            List<LatLng> oplist = ops.getPoints();
            if (oplist != null) {
                ArrayList<HPDefine.HPWPoint> hllist = new ArrayList<HPDefine.HPWPoint>();
                for (LatLng lg : oplist) {
                    hllist.add(CldMapSdkUtils.convertLatLng2Point(lg));
                }
                poLine.setCldWorldPoints(hllist);
            }
            poLine.setBundle(ops.getExtraInfo());
            CldCustomMarkManager.getInstatnce().addOverlayCustom(poLine);
            return poLine;
        } else if (options instanceof TextOptions) {
            TextOptions ops = (TextOptions) options;
            MapText mText = new MapText();
            mText.setAlignType(ops.getAlignType());
            mText.setBgColor(ops.getBgColor());
            mText.setContent(ops.getContent());
            mText.setFontsize(ops.getFontsize());
            mText.setTextColor(ops.getTextColor());
            mText.setzIndex(ops.getZIndex());
            mText.setxScreenOffset(ops.getXOffset());
            mText.setyScreenOffset(ops.getYOffset());
            mText.setPosition(CldMapSdkUtils.convertLatLng2Point(ops.getPosition()));
            mText.setBundle(ops.getExtraInfo());
            mText.setRotationAngel(ops.getRotationAngel());
            CldCustomMarkManager.getInstatnce().addOverlayCustom(mText);
            return mText;
        } else if (options instanceof MarkerOptions) {
            MarkerOptions ops = (MarkerOptions) options;
            Marker marker = new Marker();
            // The same descriptor is stored as both the current and the initial image. Unlike the
            // other overlays, the position is converted with CoordinateConverter rather than
            // convertLatLng2Point.
            marker.setImageDesc(ops.getImageDesc());
            marker.setInitImage(ops.getImageDesc());
            marker.setAlignType(512);
            marker.setzIndex(ops.getZIndex());
            marker.setPosition(CoordinateConverter.LatLngConvertCld(ops.getPosition()));
            marker.setxScreenOffset(ops.getXOffset());
            marker.setyScreenOffset(ops.getYOffset());
            marker.setRotate(ops.getRotate());
            marker.setAlpha(ops.getAlpha());
            marker.setBundle(ops.getExtraInfo());
            marker.setPositive(ops.isPositive);
            marker.setPositiveX(ops.positiveX);
            marker.setPositiveY(ops.positiveY);
            // getImageDesc must be non-null here. Image data that is not an Integer, Bitmap or
            // BitmapDrawable makes the marker use the built-in resource id instead.
            Object o = marker.getImageDesc().getImageData();
            if (!(o instanceof Integer) && !(o instanceof Bitmap) && !(o instanceof BitmapDrawable)) {
                marker.setImageNdzResouceId(1494000);
            }
            CldCustomMarkManager.getInstatnce().addOverlayCustom(marker);
            return marker;
        } else if (options instanceof PolygonOptions) {
            PolygonOptions ops = (PolygonOptions) options;
            MapPolygon polygon = new MapPolygon();
            polygon.setBorderColor(ops.getBorderColor());
            polygon.setBorderWidth(ops.getBorderWidth());
            ArrayList<HPDefine.HPWPoint> hpwlist = new ArrayList<HPDefine.HPWPoint>();
            // getPoints must return a non-null list here; unlike the polyline branch, there is no
            // null check. The polygon also takes a separate position besides its vertices.
            for (LatLng latLng : ops.getPoints()) {
                hpwlist.add(CldMapSdkUtils.convertLatLng2Point(latLng));
            }
            polygon.setCldWorldPoints(hpwlist);
            polygon.setFillColor(ops.getFillColor());
            polygon.setPosition(CldMapSdkUtils.convertLatLng2Point(ops.getPosition()));
            polygon.setzIndex(ops.getZIndex());
            polygon.setBundle(ops.getExtraInfo());
            CldCustomMarkManager.getInstatnce().addOverlayCustom(polygon);
            return polygon;
        }
        return null;
    }

    /** <br> 功能简述: 删除指定覆盖图层<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param obj 图层实例 */
    public void removeOverlay(Overlay obj) {
        // A null overlay is skipped, but the map is redrawn either way.
        if (obj != null)
            CldCustomMarkManager.getInstatnce().removeCustom(obj);
        update();
    }

    /** <br> 功能简述: 添加覆盖物图层集合<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param options 覆盖物集合
     * @return 返回添加成功的图层集合 */
    public List<Overlay> addOverlay(List<OverlayOptions> options) {
        // Options that map to no overlay are dropped. The result can therefore be shorter than the
        // input, and its indices need not line up with it. A null or empty input returns a new
        // empty list.
        List<Overlay> indexList = new ArrayList<Overlay>();
        if (options == null || options.size() < 1) {
            return indexList;
        }
        Overlay tmp = null;
        Iterator<OverlayOptions> iterator = options.iterator();
        while (iterator.hasNext()) {
            tmp = addOverlay(iterator.next());
            if (tmp != null) {
                indexList.add(tmp);
            }
        }
        return indexList;
    }

    /** <br> 功能简述: 删除图层集合<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param indexs 删除的图层集合 */
    public void removeOverlay(List<Overlay> indexs) {
        // Elements are handed to removeCustom without a null check. update() runs even when the
        // list is null or empty.
        if (indexs != null && indexs.size() > 0) {
            Iterator<Overlay> iterator = indexs.iterator();
            while (iterator.hasNext()) {
                Overlay object =iterator.next();
                CldCustomMarkManager.getInstatnce().removeCustom(object);
            }
        }
        update();
    }

    /** <br> 功能简述: 清空所有图层<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:清空已添加的所有覆盖物图层<br> */
    public void removeAllOverlay() {
        // Clears custom overlays and hot spots in both managers but requests no redraw, unlike
        // removeOverlay.
        CldCustomMarkManager.getInstatnce().clear();
        CldHotSpotManager.getInstatnce().clearHotSpot();
    }

    /** <br> 功能简述: 设置定位图标是否显示<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param show 是否显示定位图标，true为显示，false为不显示 */
    public void setLocationIconEnabled(boolean show) {  
        // uiSetting is null after onPause, so the flag is only recorded while resumed. The icon
        // itself is switched in CldMapSurround in either case.
        if(uiSetting!=null){
            uiSetting.showLocationIcon = show;
        }
        CldMapSurround.setLocationIconEnable(show);
    }

    /** <br> 功能简述: 设置定位图标<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param resImg */
    public void setLocationIcon(int resImg) {
        CldMapSurround.setLocationIcon(resImg);
    }

    /** <br> 功能简述: 路线全览</br>
     * <br>功能详细描述:</br>
     * <br>注意:</br>
     * @param bAim 是否显示全览 */
    public void enableRouteOverview(boolean bAim) {
        // Any whole-route view is cancelled first, so passing true while one is showing restarts
        // it, and false only cancels.
        CldMapApi.cancelWholeRoute();
        if (bAim) {
            CldMapApi.showWholeRoute();
        }
    }

    /**
     * 
     * <br> 功能简述:设置路况事件的显示或隐藏
     * <br> 功能详细描述:设置实时事件的显示或隐藏
     * <br> 注意:
     * void
     */
    public void setKclanEventVisible(boolean bVis) {
        CldKclanUtil.setRcEventSwitch(bVis);
    }

    /**
     * 
     * 描述：获取实时路况事件详细内容
     * @param id 事件id
     * @param listener 回调对象
     */
    public void getKclanEventDetail(final long id, final CldKclanDetailListener listener){
        // A non-positive id or a null listener returns without any callback. Otherwise the
        // engine's success flag and event are passed through unchanged, on whatever thread
        // CldKNvTmc uses for its reply.
        if (id > 0 && listener != null) {
            CldKNvTmc.getInstance().getEventDetail(id, new CldKNvTmc.IKtmcEvDetailListener(){

                @Override
                public void onGetResult(int isucc, final CldEventDetail event) {
                    if (listener != null) {
                        listener.onGetEventDetail(isucc, event);
                    }
                }
                
            });
        }
    }
    
    

    /** <br> 功能简述:获取地图中心坐标 
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return
     */
    public LatLng getCenterPosition() {

        // If the engine has no centre, an empty LatLng is returned unconverted. Otherwise the
        // world y and x go through CoordinateConverter to latitude and longitude.
        HPDefine.HPWPoint point = CldMapApi.getMapCenter();
        LatLng p = new LatLng();
        if (point != null) {
            p.latitude = point.y;
            p.longitude = point.x;
            p = CoordinateConverter.CldConverLatLng(p);
        }
        return p;
    }

    /**
     * <br> 功能简述:获取当前位置<br>
     * <br> 功能详细描述: 首次加载地图时取定位点，否则取地图中心点；
     * 均无效时取默认坐标
     * @return 当前位置的经纬度
     */
    public LatLng getCurrentPosition() {
        LatLng point = new LatLng();
        HPDefine.HPWPoint location;
        // The locator is the source until isFirstMapLoaded is cleared elsewhere; from then on the
        // N map centre is used, which setNMapCenter also writes.
        if (isFirstMapLoaded) {
            location = CldLocator.getLocationPosition();
        } else {
            location = CldMapApi.getNMapCenter();
        }
        if (location != null) {
            point.latitude = location.y;
            point.longitude = location.x;
            point = CoordinateConverter.CldConverLatLng(point);
        }
        // 位置无效时使用默认坐标
        if (point.latitude == 0 && point.longitude == 0) {
            point.longitude = CldSetting.getLong("regmsg_x", 419364588L);
            point.latitude = CldSetting.getLong("regmsg_y", 143908600L);
            point = CoordinateConverter.CldConverLatLng(point);
        }
        return point;
    }

    /**
     * <br> 功能简述: 获取地图区域（地图显示区域）<br>
     * <br> 功能详细描述:<br>
     * <br> 注意: <br>
     * @return */
    public LatLngBounds getMapViewBounds() {
        LatLngBounds bounds = new LatLngBounds();
        HPDefine.HPLRect rcWnd = CldBaseGlobalvas.getInstance().screenRect;
        // Right and bottom are pulled in by 10 pixels when they exceed 10. For a 1080 by 1920
        // screen, the queried rectangle is (0, 0, 1070, 1910).
        HPDefine.HPWPoint[] mapPoints = CldMapApi.getWinWorldRectRotate(0, 0, rcWnd.right > 10 ? rcWnd.right - 10
                : rcWnd.right, rcWnd.bottom > 10 ? rcWnd.bottom - 10 : rcWnd.bottom);
        // Exactly two corners are expected. Index 1 becomes northeast and index 0 becomes
        // southwest; any other result leaves the bounds empty.
        if (mapPoints != null && mapPoints.length == 2) {
            LatLng pt00 = new LatLng(mapPoints[1].y, mapPoints[1].x);
            LatLng pt01 = new LatLng(mapPoints[0].y, mapPoints[0].x);
            bounds.northeast = CoordinateConverter.CldConverLatLng(pt00);
            bounds.southwest = CoordinateConverter.CldConverLatLng(pt01);
        }
        return bounds;
    }

    /**
     * <br> 功能简述:经纬度坐标转换屏幕像素坐标 <br>
     * <br> 功能详细描述:<br>
     * <br> 注意:注意经纬度坐标的坐标系<br>
     * @param latlng 经纬度坐标
     * @return x,y中返回像素值x,y为屏幕坐标 */
    public LatLng convertLatlng2ScreenPosition(LatLng latlng) {

        if (latlng != null) {
            // The int casts truncate world coordinates. The returned object reuses the LatLng
            // fields: latitude carries screen y and longitude carries screen x. If world2Screen
            // returns null, the object still holds the converted world coordinates. A null input
            // returns an empty LatLng.
            LatLng point2 = CoordinateConverter.LatLngConvertCld(latlng);
            HPDefine.HPPoint point = CldCoordUtil.world2Screen((int) point2.longitude, (int) point2.latitude);
            if (point != null) {
                point2.latitude = point.y;
                point2.longitude = point.x;
            }
            return point2;
        }

        return new LatLng();
    }

    /**
     * 
     * <br> 功能简述: 屏幕像素转换到经纬度坐标<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:注意经纬度坐标的坐标系<br>
     * @param x 屏幕坐标x
     * @param y 屏幕坐标y
     * @return LatLng 经纬度坐标 */
    public LatLng convertScreenPosition2Latlng(long x, long y) {
        LatLng point = new LatLng();
        // The long arguments are cast to int before the lookup. A null world point returns an
        // empty, unconverted LatLng.
        HPDefine.HPWPoint location = CldCoordUtil.screen2World((int) x, (int) y);
        if (location != null) {
            point.latitude = location.y;
            point.longitude = location.x;
            point = CoordinateConverter.CldConverLatLng(point);
        }
        return point;
    }

    /**
     * <br> 功能简述: 设置地图旋转角度 <br>
     * <br> 功能详细描述:<br>
     * <br> 注意:地图会旋转指定的角度<br>
     * @param angle <br>角度
     * @return void */
    public void setMapRotateAngle(int angle) {
        
        // Rotation is applied only in heading-up modes. North-up modes switch to their heading-up
        // pair first: 0 becomes 1 and 3 becomes 2, as the mode list above setMapViewMode
        // describes.
        int mapMode = getMapViewMode();
        switch (mapMode) {
            case 0:
                setMapViewMode(1);
                break;
            case 3:
                setMapViewMode(2);
                break;

            default:
                break;
        }
        
        // Maps any int to a car direction from 0 to 359. For angle 30 the result is (90 - 30 +
        // 360) % 360 = 60; for -30 it is (90 + 30 + 360) % 360 = 120; for 450 it is (90 - 90 +
        // 360) % 360 = 0.
        CldMapApi.setCarDir((90 - angle % 360 + 360) % 360);
    }

    /**
     * <br> 功能简述:获取地图旋转角度 <br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return int 地图的旋转角 */
    public int getMapRotateAngle() {

        return CldMapApi.getMapRotationAngle();
    }

    /**
     * <br> 功能简述: 设置3D地图视图下的倾斜角度<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param angle 取值范围0~70
     *            <li>0：2D</li>
     *            <li>1~70：3D</li> */
    public void setMapOverlookAngle(int angle) {
        // An angle of 0 drops the 3D modes to their flat pair (2 to 1, 3 to 0) and sets the angle
        // without an extra update. Negative values and values above 70 are ignored entirely.
        if (angle == 0) {
            switch (getMapViewMode()) {
                case 2:
                    setMapViewMode(1);
                    break;
                case 3:
                    setMapViewMode(0);
                    break;
            }
            CldMapApi.setMapLookDownAngle(angle);
        } else if ((angle > 0) && (angle <= 70)) {
            // For 1 to 70 the flat modes move to 3D (1 to 2, 0 to 3). That mode change first sets
            // the maximum angle, and the requested angle set next overrides it before the redraw.
            switch (getMapViewMode()) {
                case 1:
                    setMapViewMode(2);
                    break;
                case 0:
                    setMapViewMode(3);
                    break;
            }
            CldMapApi.setMapLookDownAngle(angle);
            update();
        }
    }



    /**
     * <br> 功能简述:获取3D地图视图下的倾斜角度<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @return 倾斜角度
     */
    public int getMapOverlookAngle() {

        return CldMapApi.getMapLookDownAngle();
    }

    /**
     * <br> 功能简述:刷新地图 <br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     */
    public void update() {
        // Every redraw in this class goes through updateMap(true), either here or directly.
        CldMapController.getInstatnce().updateMap(true);

    }

    /**
     * <br> 功能简述:将坐标列表中的坐标全在地图中显示出来<br>
     * <br> 功能详细描述:<br>
     * <br> 注意:<br>
     * @param list 坐标列表
     */
    public void zoomToSpan(List<LatLng> list) {

        CldMapSdkUtils.zoomToSpan(list);
    }

    /**
     * 获取当前地图最小级别
     * @return  最小级别号
     */
    public int getMinZoomLevel(){
        // Returns the map view's maximum scale index when a view exists, and 18 when the
        // environment has none.
        HPMapView mapView=CldNvBaseEnv.getHpSysEnv().getMapView();
        if(mapView!=null){
            //返回系数级别号
            return mapView.getMaxScaleIndex();
        }
        return 18;
    }
    
    public int getMaxZoomLevel(){
        return 0;
    }
    
    /**
     * 设置当前地图级别
     * @param val  级别号
     */
    public void setZoomLevel(int val){
        // The level is passed to the engine unchecked, then the map is redrawn.
        CldMapApi.setZoomLevel(val);
        update();
    }
    
    /**
     * 获取当前地图级别
     * @return  当前级别号
     */
    public int getZoomLevel(){
        return CldMapApi.getZoomLevel();
    }
    /** <br>功能简述:显示/隐藏定制化图层</br>
     * <br>功能详细描述:</br>
     * <br>注意:</br>
     */
    public void showCustomizedLayer(boolean bShow){
        // Visibility is held by CldHotSpotManager, so isCustomizedLayerVisible reads back what
        // this sets after the redraw.
        CldHotSpotManager.getInstatnce().showCustomizedLayer(bShow);
        update();
    }
    
    public boolean isCustomizedLayerVisible(){
        return CldHotSpotManager.getInstatnce().isCustomizedLayerVisible();
    }

    /** <br>功能简述:获取当前3D地图视图下的最大倾斜角</br>
     * <br>功能详细描述:</br>
     * <br>注意:</br>
     * @return
     */
    public int getMaxOverLookAngle() {
        return CldMapApi.getMaxLookdownAngle();
    }
    /** <br>功能简述:刷新覆盖物</br>
     * <br>功能详细描述:</br>
     * <br>注意:</br>
     */
    public void refreshOverlay() {
        // Refreshes both managers that removeAllOverlay clears, but requests no map redraw.
        CldCustomMarkManager.getInstatnce().refresh();
        CldHotSpotManager.getInstatnce().refresh();
    }

    public interface OnMapRouteSelectListener {
        // index 路线索引
        public void onSelect(int index);
    }

    /**
     * Receives the list of CldSpot objects for a hot-spot click; it is registered through
     * setOnMapHotSpotClick and mirrored into the backup.
     */
    public interface OnMapHotSpotClickListener {
        public void onClickHotSpot(List<CldSpot> spotlist);
    }

    /**
     * 导航初始化监听接口
     */
    public interface NaviInitListener {
        /**
         * Reports an authorisation status code and message; the other three callbacks mark the
         * start of initialisation and its success or failure with a reason.
         */
        public void onAuthResult(int status, String msg);
        public void initStart();
        public void initSuccess();
        public void initFailed(String reason);
    }

    /**
     * 地图单击监听接口
     */
    public interface OnMapClickListener {
        /**
         * 地图POI单击事件回调函数
         * @param poi 点击的POI
         * @return true-> 已处理 false-> 继续执行默认处理
         */
        boolean OnMapPoiClick(MapPoi poi);

        /**
         * 地图单击事件回调函数
         * @param point 点击的地图坐标
         */
        void OnMapClick(LatLng point);
    }

    /**
     * 地图长按监听接口
     */
    public interface OnMapLongClickListener {
        /**
         * 地图长按事件回调函数
         * @param point 点击的地图坐标
         */
        void onMapLongClick(LatLng point);
    }

    /**
     * 地图双击监听接口
     */
    public interface OnMapDoubleClickListener {
        /**
         * 地图双击事件回调函数
         * @param point 点击的地图坐标
         */
        void onMapDoubleClick(LatLng point);
    }

    /**
     * 地图缩放监听接口
     */
    public interface OnMapDoubleFingerZoomListener {
        void onMapDoubleFingerZoom();
    }

    /**
     * 地图旋转监听接口
     */
    public interface OnMapDoubleFingerRotateListener {
        void onMapDoubleFingerRotateAngle(int rotateAngle);
    }

    /**
     * 地图俯仰监听接口
     */
    public interface OnMapDoubleFingerOverlookAngleChangeListener {
        void onMapDoubleFingerOverlookAngleChange(int overlookAngle);
    }

    /**
     * 地图视图模式变化监听接口
     */
    public interface OnMapDoubleFingerMapStatusTypeChangeListener {
        void onMapDoubleFingerMapStatusTypeChange(int mapStatusType);
    }

    /**
     * 图标点击接口
     */
    public interface OnMarkerClickListener {
        /**
         * The boolean result is returned to whoever dispatches marker clicks; this class does not
         * read it.
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * 地图移动中监听接口
     */
    public interface OnMapMovingListener {
        /**
         * Registered through setOnMapMovingListener and mirrored into the backup like the other
         * listeners.
         */
        void onMapMoving();

        void onMapMoveStoped();

    }

    /**
     * Returns the static UiSetting stored by getInstance or onResume; it is null after onPause
     * until one of those runs again.
     */
    public UiSetting getUiSetting() {
        return uiSetting;
    }
}
