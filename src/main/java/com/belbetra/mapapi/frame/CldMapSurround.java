/*
 * Static drawing helpers for the map's overlay layers. They draw the location accuracy image,
 * direction image and car icon at the car's screen point, and camera, safety and narrow-road icons
 * while guidance runs. They also manage start, destination and pass-point markers with their
 * shadows, draw a blue line towards the destination, and draw the scale bar through ScaleView.
 * State is shared through static fields: display flags set by the setters, cached markers
 * registered with CldCustomMarkManager, and scales latched on first use. Every image draw is
 * placed between a sameMapToDraw call carrying rotation and scale arguments and a second call that
 * resets them.
 */
package com.belbetra.mapapi.frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import com.belbetra.mapapi.view.ScaleView;
import com.belbetra.navisdk.utils.CldDataFromat;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldMapSurround {
    /**
     * Stays zero until one of the draw methods fills it. With eccentricity 0.4 it becomes
     * 1/sqrt(1-0.16) = 1/sqrt(0.84) ≈ 1.091.
     */
    private static float crown;// 1/sqrt(1-e²)，首次使用时计算

    private  static float eccentricity = 0.4f;// 离心率：用来计算crown

    /**
     * Target of drawScale's message; while it is null, drawScale does nothing.
     */
    private static Handler updateHandler;
    
    private static boolean isEnableDrawSpecielMark = true;
    /**
     * Gates drawLocCircle, drawCarCircle and drawCarIcon; when false, none of the three draws
     * anything.
     */
    private static boolean isShowLocationIcon = true;
    
    /**
     * Created lazily by drawRouteSymbol and then reused each frame; clearRouteMarker removes it
     * from the manager but keeps the object.
     */
    private static MapMarker startMarker;
    private static MapMarker destinationMarker;
    /**
     * Grows to the largest pass-point count seen; it is emptied only by clearRouteMarker, so
     * indexes beyond the current count may hold markers already removed from the manager.
     */
    private static final List<MapMarker> passMarkers = new ArrayList<MapMarker>();

    /**
     * Defaults to false, so drawLocCircle draws nothing until it is enabled.
     */
    private static boolean showPrecisionCircle;
    /**
     * Defaults to false, so drawCarCircle draws nothing until it is enabled.
     */
    private static boolean showDirectionPic;
    private static boolean showPassNodePic = true;
    private static boolean displayLine;
    /**
     * Zero means no custom car image, in which case drawCarIcon falls back to the built-in image
     * ID.
     */
    private static int carResourceId;

    /**
     * Starts at -1 and is written from outside; drawLocCircle clamps it to 600 and draws no circle
     * while it is below 10.
     */
    public static int locAccuracy = -1;
    
    private static HPRoutePlanAPI.HPRPPosition start = null;

    public static void setUpdateHandler(Handler Handler) {
        updateHandler = Handler;
    }
    
    public static boolean isEnableDrawSpecielMark() {
        return isEnableDrawSpecielMark;
    }

    public static void setEnableDrawSpecielMark(boolean isEnableDrawSpecielMark) {
        CldMapSurround.isEnableDrawSpecielMark = isEnableDrawSpecielMark;
    }

    public static void setLocationIconEnable(boolean isEnable) {
        isShowLocationIcon = isEnable;
    }
    
    public static void setShowPrecisionCircle(boolean showPrecisionCircle) {
        CldMapSurround.showPrecisionCircle = showPrecisionCircle;
    }

    public static void setShowDirectionPic(boolean showDirectionPic) {
        CldMapSurround.showDirectionPic = showDirectionPic;
    }

    public static void setShowPassNodePic(boolean showPassNodePic) {
        CldMapSurround.showPassNodePic = showPassNodePic;
    }
    
    public static void setLocationIcon(int resourceId){
        carResourceId = resourceId;
    }
    
    /**
     * Cache for the custom car image; it stays null while carResourceId is 0.
     */
    private static BitmapDrawable carDrawable;

    /**
     * 画定位精度.
     *
     * @param pHPSysEnv 系统环境
     * @param nBgLayer 图层
     */
    public static void drawLocCircle(HPSysEnv pHPSysEnv, int nBgLayer) {
        if (!isShowLocationIcon || !showPrecisionCircle) {
            return;
        }
        // The precision circle is never drawn while a route is planned.
        if (CldRoute.isPlannedRoute()) {
            return;
        }
        HPMapView pMapView = pHPSysEnv.getMapView();
        HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
        // Car info is fetched only once the map view exists or GL is initialised; otherwise
        // carIconInfo stays as constructed.
        if (CldMapApi.isMapViewCreated || CldBaseGlobalvas.getInstance().bInitGl) {
            pMapView.getCarIconInfo(true, false, carIconInfo);
        }
        // Returns only when both coordinates are non-positive; a point with just one coordinate at
        // or below zero still draws.
        if (carIconInfo.getCarPoint().x <= 0 && carIconInfo.getCarPoint().y <= 0) {
            return;
        }
        int nScale = CldMapApi.getZoomLevel();
        // Writes the clamp back into the shared field, e.g. 850 becomes 600, while -1 stays -1.
        locAccuracy = locAccuracy <= 600 ? locAccuracy : 600;
        // 精度半径
        float rodius = calCarIconRadius(locAccuracy, nScale);


        // The radius in pixels is measured against 320 and passed as both scale arguments, e.g. a
        // 160 px radius gives 0.5; an accuracy of 0 uses 1.
        float ratio = locAccuracy != 0 ? rodius / 320 : 1;
        // In angle views 1 and 2 during navigation, a separate image is drawn rotated by (90 -
        // iCarDir + 360) % 360, e.g. iCarDir 30 gives 60 and iCarDir 120 gives 330; this happens
        // even when the accuracy is too small for the circle.
        if (CldMapApi.getMapAngleView() == 1 || CldMapApi.getMapAngleView() == 2) {
            if (CldGuideRecord.getInStance().isNaviStatu()) {
                float scel = CldBaseGlobalvas.getInstance().baseScal;
                pMapView.sameMapToDraw((90 - carIconInfo.iCarDir + 360) % 360, -1, scel, scel, nBgLayer);
                CldMapApi.drawPng(pHPSysEnv, 1561 * 1000, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, nBgLayer, 0, 0);
                pMapView.sameMapToDraw(0, 0, 1, 1, nBgLayer);
            }
        }
        // Accuracies below 10, including the initial -1, stop here, so only the navigation image
        // above may have been drawn.
        if (locAccuracy < 10)
            return;
        if (Math.abs(crown) <= 0.000001) {
            crown = (float) (1 / Math.sqrt(1 - eccentricity * eccentricity));
        }
        // Uses angle 0 with the ratio from above, then resets to 0, 0, 1, 1 so later draws on the
        // layer are unaffected.
        pMapView.sameMapToDraw(0, -1, ratio, ratio, nBgLayer);
        CldMapApi.drawPng(pHPSysEnv, 1492000, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, nBgLayer, 0, 0);
        pMapView.sameMapToDraw(0, 0, 1, 1, nBgLayer);
    }

    /**
     * 画定位方向.
     *
     * @param pHPSysEnv 系统环境
     * @param nBgLayer 图层
     */
    public static void drawCarCircle(HPSysEnv pHPSysEnv, int nBgLayer) {
        if (!showDirectionPic)
            return;
        HPMapView pMapView = pHPSysEnv.getMapView();
        int nAngle = CldMapApi.getMapAngleView();
        // Angle views 0 and 3 show no direction image.
        if ((nAngle == 3) || (nAngle == 0) || !isShowLocationIcon) {
            return;
        }
        HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
        if (CldMapApi.isMapViewCreated || CldBaseGlobalvas.getInstance().bInitGl)
            pMapView.getCarIconInfo(true, false, carIconInfo);
        if (carIconInfo.getCarPoint().x <= 0 && carIconInfo.getCarPoint().y <= 0) {
            return;
        }
        // The direction image uses the global base scale rather than the accuracy ratio.
        float ratio = CldBaseGlobalvas.getInstance().baseScal;
        if (Math.abs(crown) <= 0.000001) {
            crown = (float) (1 / Math.sqrt(1 - eccentricity * eccentricity));
        }
        float angle = 0;
        // Views 1 and 2 counter the map rotation, e.g. a rotation of 45 gives (720 - 45) % 360 =
        // 315; other views keep 0.
        if (CldMapApi.getMapAngleView() == 1 || CldMapApi.getMapAngleView() == 2) {
            angle = (720 - pMapView.getRotationAngle()) % 360;
        }
        pMapView.sameMapToDraw(angle, -1, ratio, ratio, nBgLayer);
        CldMapApi.drawPng(pHPSysEnv, 1489 * 1000, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, nBgLayer, 0, 0);
        pMapView.sameMapToDraw(0, 0, 1, 1, nBgLayer);
    }
    
    /**
     * 画车标.
     *
     * @param pHPSysEnv 系统环境
     * @param nBgLayer 图层
     */
    public static void drawCarIcon(HPSysEnv pHPSysEnv, int nBgLayer) {
        if (!isShowLocationIcon)
            return;
        HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
        HPMapView pMapView = pHPSysEnv.getMapView();
        if (CldMapApi.isMapViewCreated || CldBaseGlobalvas.getInstance().bInitGl) {
            pMapView.getCarIconInfo(true, false, carIconInfo);
        }
        if (carIconInfo.getCarPoint().x <= 0 && carIconInfo.getCarPoint().y <= 0)
            return;
        float ratio = CldBaseGlobalvas.getInstance().baseScal;
        int ID = 1490 * 1000;
        CldLocator.isLocationValid();
        // Views 0 and 1 use 1490000, and views 2 and 3 use 1562000; navigation switches all four
        // to 1493000, and any other view value keeps the 1490000 default.
        switch (CldMapApi.getMapAngleView()) {
            case 0:
            case 1:

                ID = 1490 * 1000;

                if (CldGuideRecord.getInStance().isNaviStatu()) {
                    ID = 1493 * 1000;
                }
                break;
            case 2:
            case 3:
                ID = 1562 * 1000;
                if (CldGuideRecord.getInStance().isNaviStatu()) {
                    ID = 1493 * 1000;
                }
                break;
            default:
                break;
        }
        // Only cursor modes 0 and 1 draw the car; any other mode leaves the layer untouched.
        switch (pMapView.getCursorMode()) {
            case 0:
            case 1:
                if (Math.abs(crown) <= 0.000001) {
                    crown = (float) (1 / Math.sqrt(1 - eccentricity * eccentricity));
                }
                // Rotation follows the car heading by the same (90 - iCarDir + 360) % 360 formula
                // used in drawLocCircle.
                pMapView.sameMapToDraw((90 - carIconInfo.iCarDir + 360) % 360, -1, ratio, ratio, nBgLayer);
                // 设置了自定义车标时用自定义图片
                if(carResourceId != 0 && carDrawable == null){
                    carDrawable = (BitmapDrawable) CldNvBaseEnv.getAppContext().getResources().getDrawable(carResourceId);
                }
                // Once cached, the drawable is loaded from resources again on each draw and drawn
                // as a bitmap through the environment from CldNvBaseEnv instead of pHPSysEnv.
                if(carDrawable != null){
                    carDrawable = (BitmapDrawable) CldNvBaseEnv.getAppContext().getResources().getDrawable(carResourceId);
                    CldMapApi.drawBitmap(CldNvBaseEnv.getHpSysEnv(), carDrawable.getBitmap(), carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, nBgLayer);
                }else{
                    CldMapApi.drawPng(pHPSysEnv, ID, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, nBgLayer, 0, 0);
                }
                pMapView.sameMapToDraw(0, 0, 1, 1, nBgLayer);
                break;
            default:
                break;
        }
    }

    /**
     * Latched from baseScal by the first camera, safety or narrow-road draw and then kept; because
     * it is public, callers can reset it to 0 to latch again.
     */
    public static float cameraIconScal;

    /**
     * 画路线上的摄像头、禁行.
     *
     * @param camera        摄像头
     * @param pDrawPosPoint 坐标
     * @param nBgLayer      图层
     */
    public static void drawRouteCamra(HPCommonAPI.HPCamera camera, HPDefine.HPPoint pDrawPosPoint, int nBgLayer) {
        float ratio = CldBaseGlobalvas.getInstance().baseScal;
        // The scale is latched before the guidance check, so a call outside navigation still fixes
        // it.
        if (cameraIconScal < 0.000001) {
            cameraIconScal = ratio;
        }

        // Camera icons appear only during real or emulated navigation.
        if (!CldGuideRecord.getInStance().isNaviStatu() && !CldGuideRecord.getInStance().isNaviEmulate()) {
            return;
        }

        // An image ID of 0 means the camera type has no icon.
        int nResId = CldGuideUtil.getCameraImageID(camera);

        if (nResId == 0)
            return;
        HPSysEnv pHPSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMapView pMapView = pHPSysEnv.getMapView();
        pMapView.sameMapToDraw(-2, -2, cameraIconScal, cameraIconScal, nBgLayer);
        
        // The background image 835000 is drawn at the point, and the camera image (nResId * 100)
        // is drawn offset right 32 and up 25, both scaled by the current baseScal rather than the
        // latched scale. For example, ratio 1.5 gives +48 and -37.
        int iIconID_1 = 835 * 1000;
        int iIconID_2 = nResId * 100;
        int iLeftRight = 32;
        int iUpDown = 25;
        
        CldMapApi.drawPng(pHPSysEnv, iIconID_1, pDrawPosPoint.x, pDrawPosPoint.y, 256, nBgLayer, 0, 0);
        CldMapApi.drawPng(pHPSysEnv, iIconID_2, pDrawPosPoint.x + (int) (iLeftRight * ratio), pDrawPosPoint.y - (int) (iUpDown * ratio), 256, nBgLayer, 0, 0);
        // Resets with -1, -1 as the scale arguments, unlike the 1, 1 used by the car drawing
        // methods.
        pMapView.sameMapToDraw(0, 0, -1, -1, nBgLayer);
    }

    /**
     * 画路线上的摄像头、禁行.
     *
     * @param pcamra        摄像头
     * @param pDrawPosPoint 坐标
     * @param nBgLayer      图层
     */
    public static void drawRouteSafety(Object pcamra, HPDefine.HPPoint pDrawPosPoint, int nBgLayer) {

        float ratio = CldBaseGlobalvas.getInstance().baseScal;
        if (cameraIconScal < 0.000001) {
            cameraIconScal = CldBaseGlobalvas.getInstance().baseScal;
        }

        if (!CldGuideRecord.getInStance().isNaviStatu() && !CldGuideRecord.getInStance().isNaviEmulate()) {
            return;
        }

        // Same flow as drawRouteCamra, but the image ID comes from getSafetyImageID and the
        // offsets depend on the ID.
        int nResId = CldGuideUtil.getSafetyImageID(pcamra);

        if (nResId == 0)
            return;
        HPSysEnv pHPSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMapView pMapView = pHPSysEnv.getMapView();
        pMapView.sameMapToDraw(-2, -2, cameraIconScal, cameraIconScal, nBgLayer);

        int iIconID_1 = 835 * 1000;
        int iIconID_2 = nResId * 100;

        // IDs in 7780–8030, 8130–8160 or 8190–8230, or equal to 8090, get offsets of 30 right and
        // 32 up; all others get 32 and 25. For example, 8140 gives 30/32 and 8100 gives 32/25.
        int iLeftRight = (nResId >= 7780 && nResId <= 8030 ||
                nResId == 8090 ||
                nResId >= 8130 && nResId <= 8160 ||
                nResId >= 8190 && nResId <= 8230 ? 30 : 32);
        int iUpDown = (iLeftRight == 30 ? 32 : 25);

        CldMapApi.drawPng(pHPSysEnv, iIconID_1, pDrawPosPoint.x, pDrawPosPoint.y, 256, nBgLayer, 0, 0);
        CldMapApi.drawPng(pHPSysEnv, iIconID_2, pDrawPosPoint.x + (int) (iLeftRight * ratio), pDrawPosPoint.y - (int) (iUpDown * ratio), 256, nBgLayer, 0, 0);
        pMapView.sameMapToDraw(0, 0, -1, -1, nBgLayer);
    }

    /**
     * Runs calScalLen first so the ratio for this zoom is filled, then returns ratio times radius,
     * e.g. 0.1 × 300 = 30 pixels.
     */
    private static float calCarIconRadius(int radius, int nScale) {
        calScalLen();

        float pixs = (float) (ScaleView.getScaleRatioValue(nScale) * radius);
        return pixs;
    }

    /**
     * Fills ScaleView.scaleRatioValue for the current zoom only while it is still zero, so each
     * zoom level is measured once. It converts the points 200 px left and right of the map centre
     * to world coordinates, measures the distance in metres and stores 400 / metres, e.g. 400 px
     * spanning 800 m gives 0.5. The return value is always 0.
     */
    public static int calScalLen() {
        int nScale = CldMapApi.getZoomLevel();

        if (Math.abs(ScaleView.getScaleRatioValue(nScale)) < 0.00001) {
            HPDefine.HPWPoint world = CldMapApi.getMapCenter();
            HPDefine.HPPoint view = CldCoordUtil.world2Screen(world.x, world.y);
            // If the centre has no screen point, or the right end has no world point, the ratio
            // stays zero and is retried on the next call.
            if (view != null) {
                HPDefine.HPWPoint startpoint = CldCoordUtil.screen2World(view.x - 200, view.y);
                HPDefine.HPPoint view1 = new HPDefine.HPPoint();
                view1.setXY(view.x + 200, view.y);
                HPDefine.HPWPoint endpoint = CldCoordUtil.screen2World(view1.x, view1.y);
                if (endpoint != null) {
                    float nScalLen = CldNvBaseEnv.getHpSysEnv().getMathAPI().getLengthByMeter((int) startpoint.x, (int) startpoint.y, (int) endpoint.x, (int) endpoint.y);
                    ScaleView.scaleRatioValue[nScale] = 400 / (double) (nScalLen);
                }
            }
        }
        return 0;
    }

    /**
     * Draws a horizontally centred scale bar with two ticks and a base, white outlines under black
     * strokes, and the zoom's scale text centred above it.
     */
    public static class ScalDrawner implements ScaleView.DrawInterface {

        /**
         * Last non-zero bar width, used when the current zoom's ratio is still zero; it is 0
         * before the first successful calculation.
         */
        private double lastScalelength = 0;

        @Override
        public boolean onDraw(View view, Canvas canvas) {
            int nZoom = CldMapApi.getZoomLevel();

            CldMapSurround.calScalLen();
            // The bar width in pixels is the zoom's scale value times the pixels-per-metre ratio.
            double dPixPerMeter = ScaleView.getScaleValue(nZoom) * ScaleView.getScaleRatioValue(nZoom);
            if (Math.abs(dPixPerMeter) < 0.00001)
                dPixPerMeter = lastScalelength;
            else
                lastScalelength = dPixPerMeter;
            // 画比例尺
            double left = view.getWidth() / 2 - dPixPerMeter / 2.0;
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            RectF rectF = new RectF();
            rectF.left = (float) left - 2;
            rectF.right = (float) left + 2 + 2;
            // The ticks run from two thirds of the height down to near the bottom, e.g. height 90
            // gives top 59 and bottom 88 for the white outline.
            rectF.top = 2 * (float) (view.getHeight()) / 3 - 4 - 2 + 5;
            rectF.bottom = (float) (view.getHeight()) - 4 + 2;
            canvas.drawRect(rectF, paint);
            rectF.left = (float) (dPixPerMeter + left - 2) - 2;
            rectF.right = (float) (dPixPerMeter + left) + 2;
            rectF.top = 2 * (float) (view.getHeight()) / 3 - 4 - 2 + 5;
            rectF.bottom = (float) (view.getHeight()) - 4 + 2;
            canvas.drawRect(rectF, paint);
            rectF.left = (float) (left + 2 - 2);
            rectF.right = (float) (left + dPixPerMeter - 2 + 2);
            rectF.top = view.getHeight() - 2 - 4 - 2;
            rectF.bottom = view.getHeight() - 4 + 2;
            canvas.drawRect(rectF, paint);

            // The black strokes are inset 2 px inside the white rectangles, which leaves a white
            // border around each.
            paint.setColor(Color.BLACK);
            rectF.left = (float) left;
            rectF.right = (float) left + 2;
            rectF.top = 2 * (float) (view.getHeight()) / 3 - 4 + 5;
            rectF.bottom = (float) (view.getHeight()) - 4;
            canvas.drawRect(rectF, paint);
            rectF.left = (float) (dPixPerMeter + left - 2);
            rectF.right = (float) (dPixPerMeter + left);
            canvas.drawRect(rectF, paint);

            rectF.left = (float) (left + 2);
            rectF.right = (float) (dPixPerMeter + left - 2);
            rectF.top = (float) (view.getHeight()) - 2 - 4;
            rectF.bottom = (float) (view.getHeight()) - 4;
            canvas.drawRect(rectF, paint);

            // The top at -10 lifts the text centre 5 px above the view's vertical middle.
            Rect rect = new Rect(0, -10, view.getWidth(), view.getHeight());
            Paint paintTxt = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintTxt.setStrokeWidth(3);
            paintTxt.setTextSize(25);
            String txt = ScaleView.getScaleText(nZoom);
            paintTxt.setColor(0x00000000);
            canvas.drawRect(rect, paintTxt);
            paintTxt.setColor(0xFF000000);
            Paint.FontMetricsInt fontMetrics = paintTxt.getFontMetricsInt();
            // Centres the text vertically in rect, e.g. rect -10..90 with font top -27 and bottom
            // 7 gives -10 + (100 - 7 - 27) / 2 + 27 = 50.
            int baseline = rect.top
                    + (rect.bottom - rect.top - fontMetrics.bottom
                    + fontMetrics.top) / 2 - fontMetrics.top;
            paintTxt.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(txt, rect.centerX(), baseline, paintTxt);
            return true;
        }
    }

    /**
     * Posts message 1000 so the handler's owner can redraw the scale.
     */
    public static void drawScale() {
        if (updateHandler != null) {
            updateHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * With a planned route, the start and destination markers are created once, added to the
     * manager if absent, repositioned each call and given a shadow. Without a planned route, all
     * route markers are removed.
     */
    public static void drawRouteSymbol(HPSysEnv pHPSysEnv, int bgLayer) {
    	if(CldRoute.isPlannedRoute()){
    		int markerIDimage;
            // start
            markerIDimage = 1066 * 1000;
    		if(CldRoute.getStart() != null){
    			if (startMarker == null){
    				startMarker = new MapMarker();
    				MarkImageDesc startdesc = new MarkImageDesc();
    				startdesc.setImageData(new Integer(markerIDimage));
    				startMarker.setImageDesc(startdesc);
    				startMarker.setAlignType(512);
    				startMarker.setPosition(CldRoute.getStart().getPoint());
    			}
    			if(!CldCustomMarkManager.getInstatnce().contains(startMarker)){
    				CldCustomMarkManager.getInstatnce().addOverlay(startMarker);
    			}
    			HPDefine.HPWPoint newPoirt = CldRoute.getStart().getPoint();
    			startMarker.setPosition(newPoirt);
    			// The shadow is drawn directly on the layer every frame, while the marker itself
    			// is drawn by the manager.
    			drawMarkShadow(pHPSysEnv, bgLayer, 1065 * 1000, newPoirt);
    		}
    		 // end
            markerIDimage = 1070 * 1000;
            if(CldRoute.getDestination() != null){
            	if (destinationMarker == null){
            		destinationMarker = new MapMarker();
            		MarkImageDesc destdesc = new MarkImageDesc();
            		destdesc.setImageData(new Integer(markerIDimage));
            		destinationMarker.setImageDesc(destdesc);
            		destinationMarker.setAlignType(512);
            		destinationMarker.setPosition(CldRoute.getDestination().getPoint());
            	}
            	if(!CldCustomMarkManager.getInstatnce().contains(destinationMarker)){
            		CldCustomMarkManager.getInstatnce().addOverlay(destinationMarker);
            	}
            	HPDefine.HPWPoint newPoirt = CldRoute.getDestination().getPoint();
            	destinationMarker.setPosition(newPoirt);
            	drawMarkShadow(pHPSysEnv, bgLayer, 1065 * 1000, newPoirt);
            }
            // pass
            if(showPassNodePic){
            	markerIDimage = 1067 * 1000;
            	int passNum = CldRoute.getNumOfPass();
            	if(passNum > 0){
            		int markerSize = passMarkers.size();
            		// Grows the list to match the pass count. When the count drops, surplus
            		// markers leave the manager but remain in the list, e.g. going from 3 to 1
            		// removes markers 1 and 2, and a later count of 4 reuses them and adds one
            		// more.
            		if(passNum > markerSize){
            			for(int i=markerSize; i<passNum; i++){
            				MapMarker part = new MapMarker();
            				MarkImageDesc passdesc = new MarkImageDesc();
            				passdesc.setImageData(new Integer(markerIDimage));
            				part.setAlignType(512);
            				part.setImageDesc(passdesc);
            				passMarkers.add(part);
            			}
            		}else if(passNum < markerSize){
            			for(int i=passNum; i<markerSize; i++){
            				if(CldCustomMarkManager.getInstatnce().contains(passMarkers.get(i))){
            					CldCustomMarkManager.getInstatnce().remove(passMarkers.get(i));
            				}
            			}
            		}
            		for(int i=0; i<passNum; i++){
            			// Pass points failing checkRPPoint get no marker added and no shadow this
            			// frame.
            			if(CldRouteUtis.checkRPPoint(CldRoute.getPass(i))){
            				if(!CldCustomMarkManager.getInstatnce().contains(passMarkers.get(i))){
            					CldCustomMarkManager.getInstatnce().addOverlay(passMarkers.get(i));
            				}
            				HPDefine.HPWPoint newPoirt = CldRoute.getPass(i).getPoint();
            				passMarkers.get(i).setPosition(newPoirt);
            				drawMarkShadow(pHPSysEnv, bgLayer, 1065 * 1000, newPoirt);
            			}
            		}
            	}else if(passMarkers.size() > 0){
            		for(MapMarker marker : passMarkers){
            			CldCustomMarkManager.getInstatnce().remove(marker);
            		}
            	}
            }
    	}else{
    		clearRouteMarker();
    	}
    }

    /**
     * Draws a shadow image at the marker's world point, and only when its screen point exists with
     * both coordinates positive. Angle views 2 and 3 pass -2, -2 to sameMapToDraw, and the others
     * pass 0, -1.
     */
    private static void drawMarkShadow(HPSysEnv pHPSysEnv, int bgLayer, int drawID, HPDefine.HPWPoint wPoint){
    	HPMapView pMapView = pHPSysEnv.getMapView();
        float ratio = CldBaseGlobalvas.getInstance().baseScal;
    	HPDefine.HPPoint point = CldCoordUtil.world2Screen(wPoint.x, wPoint.y);
        if(point != null && point.x>0 && point.y>0){
        	if ((CldMapApi.getMapAngleView() == 3) || (CldMapApi.getMapAngleView() == 2)) {
            	pMapView.sameMapToDraw(-2, -2, ratio, ratio, bgLayer);
            } else {
            	pMapView.sameMapToDraw(0, -1, ratio, ratio, bgLayer);
            }
        	CldMapApi.drawPng(pHPSysEnv, drawID, point.x, point.y, 512, bgLayer, 0, 0);
        	pMapView.sameMapToDraw(0, 0, 1, 1, bgLayer);
        }
    }
    
    public static void setStart(HPRoutePlanAPI.HPRPPosition start) {
        CldMapSurround.start = start;
    }
    
    /**
     * With displayLine set in a test version and a planned route, it draws a 1 dp blue line
     * between the two map centres, labels it with their distance and returns. Otherwise, during
     * navigation or emulation outside whole-route view, it draws a 2 dp blue line from the car to
     * the destination.
     */
    public static void drawToDestLine(HPSysEnv pHPSysEnv, int bgLayer) {
    	if(displayLine && CldNaviUtil.isTestVerson() && CldRoute.isPlannedRoute()){
			final HPGraphicAPI pGrAPI = pHPSysEnv.getGraphicAPI();
			HPDefine.HPWPoint carLoc = CldMapApi.getNMapCenter();
			HPDefine.HPWPoint cameraLoc = CldMapApi.getBMapCenter();
			HPDefine.HPWPoint[] HPWPointList = new HPDefine.HPWPoint[]{new HPDefine.HPWPoint(),new HPDefine.HPWPoint()};
            HPWPointList[0].x = carLoc.x;
            HPWPointList[0].y = carLoc.y;

            HPWPointList[1].x = cameraLoc.x;
            HPWPointList[1].y = cameraLoc.y;

            HPMapControl pMapControl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
            // The polyline callback receives screen points and draws only when exactly two are
            // delivered.
            pMapControl.drawWorldPolyline(HPWPointList, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
                public int OnDrawWorldPolyline(Object pInterface, Object pLineList, int bgLayer1) {
                    HPDefine.HPLPoint LineList[] = (HPDefine.HPLPoint[]) pLineList;
                    if (LineList.length == 2)
                        pGrAPI.drawLine(LineList[0], LineList[1],
                                Color.BLUE, 0, CldModeUtils.dip2px(1.0f), 0, bgLayer1);
                    return 0;
                }
            }, null, bgLayer);
            
            HPMathAPI mathApi = new HPMathAPI();
            
            int distValue = (int) mathApi.getLengthByMeter(
            		(int)cameraLoc.x, 
            		(int)cameraLoc.y, 
            		(int)carLoc.x, 
            		(int)carLoc.y);
            
            String txtValue = CldDataFromat.formateDis(distValue);
            
            HPDefine.HPIRect rect = new HPDefine.HPIRect();
            float xscale = CldNaviSdkUtils.getDisplayScale();
            float yscale = CldNaviSdkUtils.getDisplayScale();
            
            // Both scales come from the same call, so the minimum is that display scale; it sizes
            // the 28-unit label font.
            float scale = xscale > yscale ? yscale : xscale;
            
            HPDefine.HPPoint point = CldCoordUtil.world2Screen(cameraLoc.x, cameraLoc.y);
            if(point != null){
            	rect.left = point.x;
            	rect.top = point.y ;
            	rect.right =(short) (point.x  + 150);
            	rect.bottom = (short) (point.y + 30);
            	// The label sits in a 150 × 30 box whose top-left corner is the second centre's
            	// screen point.
            	pGrAPI.drawTextW(bgLayer, txtValue, rect, 524428, 0, (int)(28*scale), 0);
            }
            return;
    	}
    	if(CldMapApi.isWholeRoute() 
    			|| (!CldGuideRecord.getInStance().isNaviStatu() 
    			&& !CldGuideRecord.getInStance().isNaviEmulate())){
    		return;
    	}
        if(CldRoute.isPlannedRoute()){
        	final HPGraphicAPI pGrAPI = pHPSysEnv.getGraphicAPI();

        	HPDefine.HPWPoint carLoc = null;
        	HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
        	pHPSysEnv.getMapView().getCarIconInfo(true,
                    false, carIconInfo);
        	HPDefine.HPPoint carPoint = carIconInfo.getCarPoint();

        	// Falls back to the map centre when either screen coordinate is non-positive;
        	// otherwise the car point is converted back to world coordinates.
        	if (carPoint.x <= 0 || carPoint.y <= 0)
        		carLoc = CldMapApi.getNMapCenter();
        	else
        		carLoc = CldCoordUtil.screen2World(carPoint.x, carPoint.y);

        	HPDefine.HPWPoint cameraLoc = CldRoute.getDestination().getPoint();

            HPDefine.HPWPoint HPWPointList[] = new HPDefine.HPWPoint[2];
            HPWPointList[0] = new HPDefine.HPWPoint();
            HPWPointList[1] = new HPDefine.HPWPoint();
            HPWPointList[0].x = carLoc.x;
            HPWPointList[0].y = carLoc.y;

            HPWPointList[1].x = cameraLoc.x;
            HPWPointList[1].y = cameraLoc.y;

            HPMapControl pMapControl = CldNvBaseEnv.getHpSysEnv()
            		.getGlobalVars().getMapControl();
            pMapControl.drawWorldPolyline(HPWPointList, 2,
                    new HPMapControl.HPDrawWorldPolylineInterface() {
                        public int OnDrawWorldPolyline(Object pInterface, Object pLineList, int bgLayer) {
                            HPDefine.HPLPoint LineList[] = (HPDefine.HPLPoint[]) pLineList;
                            if (LineList.length == 2)
                                pGrAPI.drawLine(LineList[0], LineList[1],
                                        Color.BLUE, 0, CldModeUtils.dip2px(2.0f), 0, bgLayer);
                            return 0;
                        }
                    }, null, bgLayer);
        }
    }
    
    /**
     * Removes every route marker from the manager and empties the pass list; the start and
     * destination objects are kept for reuse by drawRouteSymbol.
     */
    public static void clearRouteMarker(){
    	CldCustomMarkManager.getInstatnce().remove(startMarker);
    	CldCustomMarkManager.getInstatnce().remove(destinationMarker);
    	if(passMarkers.size() > 0){
    		for(MapMarker marker : passMarkers){
    			CldCustomMarkManager.getInstatnce().remove(marker);
    		}
    		passMarkers.clear();
    	}
    }

    /**
     * 画窄路.
     *
     * @param pHPSysEnv 系统环境
     * @param nBgLayer  图层
     */
    public static void drawSafeNaRoad(HPSysEnv pHPSysEnv, int nBgLayer) {
        HPRestrictAPI restrictAPI = CldNvBaseEnv.getHpSysEnv().getRestrictAPI();
        HPGuidanceAPI.HPCurrentNarrowInfo narrowInfo = new HPGuidanceAPI.HPCurrentNarrowInfo();
        // A non-zero return, or a zero lShowNarrowPic, ends the call without drawing.
        int ret = restrictAPI.getCurNarrowInfo(narrowInfo);
        if (ret == 0) {
            if (narrowInfo.lShowNarrowPic == 0) {
                return;
            }

            HPGuidanceAPI.HPNarrowRoadInfo naInfo = new HPGuidanceAPI.HPNarrowRoadInfo();
            // Looks up the narrow-road item by lLimitIndex to get its world point.
            restrictAPI.getNarrowItem(narrowInfo.lLimitIndex, naInfo);

            HPDefine.HPWPoint wpoint = naInfo.wpoint;
            HPDefine.HPPoint drawPoint = CldCoordUtil.world2Screen(wpoint.x, wpoint.y);
            // Latches the shared scale before the guidance check, as the camera methods do.
            if (cameraIconScal < 0.000001) {
                cameraIconScal = CldBaseGlobalvas.getInstance().baseScal;
            }

            if (!CldGuide.isInNaviEmuStatus() && !CldGuide.isInNaviStatus()) {
                return;
            }

            HPMapView pMapView = pHPSysEnv.getMapView();
            pMapView.sameMapToDraw(-2, -2, cameraIconScal, cameraIconScal, nBgLayer);
            // Draws the same background ID as the camera icons, with the second image offset right
            // 32 and up 23. Unlike drawRouteCamra, the offsets are scaled by the latched
            // cameraIconScal.
            CldMapApi.drawPng(pHPSysEnv, 835 * 1000, drawPoint.x, drawPoint.y, 256, nBgLayer, cameraIconScal);
            CldMapApi.drawPng(pHPSysEnv, 798 * 1000, (int) (drawPoint.x + 32 * cameraIconScal), drawPoint.y - (int) (23 * cameraIconScal), 256, nBgLayer, cameraIconScal);
            pMapView.sameMapToDraw(0, 0, 1, 1, nBgLayer);
        }
    }
}
