/*
 * Hosts the map engine's drawing view inside a RelativeLayout (mapCtrl), sizes and places it, and
 * keeps map state and listeners in step with pause and resume. initMapView builds the view through
 * HPMapWarperFactory and registers this group with CldMapUpdater. onPause saves the center, zoom,
 * cursor mode and angle into mapOption and clears the global gesture and update listeners.
 * onResume may reattach the view and call recoverMapParam, which reapplies that state and installs
 * both listeners again. CldGestureListener offers each gesture to an optional external listener
 * before the default handling. It also turns a two-finger vertical drag into map tilt, using
 * fields shared across the pinch-begin, drag and pinch-end callbacks.
 */
package com.belbetra.nv.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.route.CldRoute;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPMapWarper;
import hmi.packages.HPMapWarperFactory;
import hmi.packages.HPMapWarperGL;
import hmi.packages.HPVector2D;

/**
 * The group has one child, mapCtrl, which wraps the map drawing view. The other fields either
 * carry map settings across pause and resume or track the two-finger tilt gesture.
 */
public class CldMapView extends ViewGroup {
    private View mapView;
    private RelativeLayout mapCtrl;
    private IMapUpdateListener mapUpdateListener;
    private HPGestureRecognizer.HPOnGestureRecognizeListener gestureRecognizeListener;
    private GuideRenewListener guideRenewListener;
    private CldBaseGlobalvas baseGbvas = CldBaseGlobalvas.getInstance();
    private CldCustomMarkManager cldCustomMarkManager = new CldCustomMarkManager();
    private CldHotSpotManager cldHotSpotManager = new CldHotSpotManager();
    private CldMapOptions mapOption = new CldMapOptions();

    /**
     * Finger positions from the previous multi-finger drag callback. onPinchEventEnd sets them
     * back to null, so the first drag of each gesture only records a baseline.
     */
    private HPVector2D mLastDownPoint1;
    private HPVector2D mLastDownPoint2;
    /**
     * A value of -1 means not fetched yet. The first qualifying drag fills it from
     * CldMapApi.getMaxLookdownAngle, and it then stays as the upper bound for the tilt.
     */
    private int mMaxOverlookAngle = -1;
    /**
     * Set to true once a drag in the current gesture has changed the tilt. From then on, pinch,
     * drag and end callbacks return true instead of running the default handling.
     * onPinchEventBegin clears it.
     */
    private boolean mIsSetOverLook = false;
    /**
     * Makes recoverMapParam set the map center only the first time it takes the branch that does
     * not show the whole route.
     */
    private boolean isFirstShowMap = true;
    /**
     * When true, a pinch whose distance goes beyond 25 in either direction switches angle view 0
     * to 1, or 3 to 2.
     */
    private boolean enableTurnMap2ChangeMode = true;

    public interface GuideRenewListener{
        public void onTimeToRenewGuide();
    }

    public CldMapView(Context context) {
        super(context);
        this.initMapView(context);
    }

    public CldMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initMapView(context);
    }

    public CldMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initMapView(context);
    }

    public void setGuideRenewListener(GuideRenewListener guideRenewListener) {
        this.guideRenewListener = guideRenewListener;
    }

    public synchronized IMapUpdateListener getMapUpdateListener() {
        return mapUpdateListener;
    }

    public synchronized void setMapUpdateListener(IMapUpdateListener mapListener) {
        this.mapUpdateListener = mapListener;
    }

    public synchronized CldCustomMarkManager getCldCustomMarkManager() {
        return cldCustomMarkManager;
    }

    public synchronized CldHotSpotManager getCldHotSpotManager() {
        return cldHotSpotManager;
    }

    public synchronized CldMapOptions getMapOption() {
        return mapOption;
    }

    /**
     * Replacing the object changes what the next recoverMapParam applies. saveMapParam writes into
     * whichever object is set at that moment.
     */
    public synchronized void setMapOption(CldMapOptions mapOption) {
        this.mapOption = mapOption;
    }

    /**
     * Does nothing when no listener is set. The callback runs on the caller's thread.
     */
    public void postNeedRenewGuide() {
        if(guideRenewListener != null) {
            guideRenewListener.onTimeToRenewGuide();
        }
    }
    /**
     * This listener gets the first chance at each gesture that CldGestureListener receives. It may
     * be null.
     */
    public void setGestureRecognizeListener(HPGestureRecognizer.HPOnGestureRecognizeListener listener) {
        this.gestureRecognizeListener = listener;
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED. So wrap_content still
     * fills the offered room: AT_MOST 1080 gives 1080.
     */
    private int measureWidth(int defaultWidth) {
        int result = 0;
        int widthSpecMode = MeasureSpec.getMode(defaultWidth);
        int widthSpecSize = MeasureSpec.getSize(defaultWidth);
        if ((widthSpecMode == MeasureSpec.AT_MOST)
                || (widthSpecMode == MeasureSpec.EXACTLY)) {
            result = widthSpecSize;
        }
        return result;
    }

    private int measureHeight(int defaultHeight) {
        int result = 0;
        int heightSpecMode = MeasureSpec.getMode(defaultHeight);
        int heightSpecSize = MeasureSpec.getSize(defaultHeight);
        if ((heightSpecMode == MeasureSpec.AT_MOST)
                || (heightSpecMode == MeasureSpec.EXACTLY)) {
            result = heightSpecSize;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        // Children are measured with this group's own specs. The size set next then overrides the
        // one super.onMeasure stored.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Called from each constructor. It forces drawing mode 1, checks the native heap, creates the
     * map view and wraps it in mapCtrl, then registers with CldMapUpdater. On the exit paths the
     * process ends before any value is returned.
     */
    private int initMapView(Context context) {
        if (CldNvBaseEnv.getHpSysEnv().getDrawingMode() != 1) {
            CldNvBaseEnv.getHpSysEnv().setDrawingMode(1);
        }
        try {
            CldLog.d("CldInitMapView", "memoryInfo,getNativeHeapSize:" + android.os.Debug.getNativeHeapSize()
                    + ",getNativeHeapAllocatedSize:" + android.os.Debug.getNativeHeapAllocatedSize() + ",getNativeHeapFreeSize:" + android.os.Debug.getNativeHeapFreeSize());
            // getNativeHeapSize is in bytes, and dividing by 1024 twice gives whole MB. So
            // 9,999,999 bytes gives 9 and triggers the relaunch, while 10,485,760 gives 10 and
            // does not.
            if (android.os.Debug.getNativeHeapSize() / 1024 / 1024 < 10) {
                if (context != null) {
                    String packageName = context.getPackageName();
                    CldLog.d("CldInitMapView", packageName);
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        Intent startActivityIntent = pm.getLaunchIntentForPackage(packageName);
                        if (startActivityIntent != null) {
                            // Using CLEAR_TOP together with NEW_TASK lets the launch activity
                            // start even when the context is not an activity.
                            startActivityIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startActivityIntent);
                        }
                    }
                }
                // The process ends right after the relaunch is queued.
                System.exit(0);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mapView = HPMapWarperFactory.getInstance(context);
        } catch (UnsatisfiedLinkError ie) {
            ie.printStackTrace();
            if (context != null) {
                String packageName = context.getPackageName();
                CldLog.d("CldInitMapView", packageName);
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    Intent startActivityIntent = pm.getLaunchIntentForPackage(packageName);
                    if (startActivityIntent != null) {
                        startActivityIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startActivityIntent);
                    }
                }
            }
            System.exit(0);
            return 0;
        }
        // The map view is contained now: HPMapWarperGL passes touches on to its gestures only then.
        HPMapAPI.setContainMapView(true);
        // Only the GL variant gets cursor mode 0 and a GL-completed listener. Other views from the
        // factory skip this step.
        if (mapView instanceof HPMapWarperGL) {
            ((HPMapWarperGL) mapView).getMapView().setCursorMode(0);
            ((HPMapWarperGL) mapView).setOnGLCompletedListener(new OnGLCompletedListener());
        }
        mapCtrl = new RelativeLayout(context);
        mapCtrl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams layoutCtrl = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutCtrl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // A view can have only one parent, so an earlier container is emptied first. This removes
        // all of that container's children, not just mapView.
        if (null != mapView.getParent()) {
            ((ViewGroup) mapView.getParent()).removeAllViews();
        }
        mapCtrl.addView(mapView, layoutCtrl);
        this.addView(mapCtrl);

        // CldMapUpdater sends redraws to this view. onPause may clear this link and onResume sets
        // it again.
        CldMapUpdater.setMapView(this);
        CldLog.i("MAP", "mapView " + mapView);
        return 0;

    }

    /**
     * Captures the live map state into mapOption so recoverMapParam can apply it later. Always
     * returns 0.
     */
    private int saveMapParam() {
        mapOption.mapCenter = CldMapApi.getMapCenter();
        mapOption.zoomLevel = CldMapApi.getZoomLevel();
        mapOption.mapCursorMode = CldMapApi.getMapCursorMode();
        mapOption.mapViewMode = CldMapApi.getMapAngleView();
        return 0;
    }

    /**
     * Reapplies the saved state, picks a route show mode, and installs the global listeners that
     * onPause removed.
     */
    private int recoverMapParam() {
        // A valid location fix overrides the saved center and forces cursor mode 1, so the map
        // reopens on the current position.
        if (CldLocator.isLocationValid() && CldLocator.getLocationPosition() != null){
            mapOption.mapCursorMode = 1;
            mapOption.mapCenter = CldLocator.getLocationPosition(); //恢复的map center 使用定位点
        }
        // Show mode is 1 during real or simulated navigation, 0 for a planned route otherwise, and
        // 2 when no route is planned.
        if (CldRoute.isPlannedRoute()) {
            if (CldGuide.isInNaviEmuStatus() || CldGuide.isInNaviStatus()) {
                CldRoute.setRouteShowMode(1);
            } else {
                CldRoute.setRouteShowMode(0);
            }
        } else {
            CldRoute.setRouteShowMode(2);
        }

        CldMapApi.setMapCursorMode(mapOption.mapCursorMode);
        if ((CldEngine.getInstance().enginInitType & 4) != 4) {
            CldMapApi.setMapAngleView(mapOption.mapViewMode);
        }
        HPGlobalVars var = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
        // A new CldGestureListener is created on each resume. Its tilt state lives in fields of
        // this view, so nothing is lost when the listener is replaced.
        var.setGestureRecognizerListener(new CldGestureListener());
        var.setMapViewUpdateListener(new HPGlobalVars.HPMapViewUpdateInterface() {
            @Override
            public void OnUpdate(boolean bFlash) {
                // Each engine update request becomes a CldMapUpdater redraw, and bFlash is not
                // used.
                CldMapUpdater.updateMap();
            }
        });
        // With a planned route that is not fully shown and no navigation running, the whole route
        // is shown after 300 ms. In that case the saved zoom and center are not restored.
        if (CldRoute.isPlannedRoute() && !CldMapApi.isWholeRoute() && !CldGuide.isInNaviStatus() && !CldGuide.isInNaviEmuStatus()) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CldMapApi.showWholeRoute();
                    // With more than one alternative route and one of them selected, the cached
                    // plan is synced and the highlighted index is drawn again.
                    if (CldRoute.getNumOfMulRoute() > 1) {
                        if (CldRoute.isMulRouteSelected()) {
                            CldRoute.mulRouteCachePlanSync();
                            int idx = CldRoute.getHighLightMulRouteIndex();
                            CldRoute.highlightMulRoute(idx);
                        }
                    }
                }
            }, 300);
        } else {
            CldMapApi.setZoomLevel(mapOption.zoomLevel);
            if (isFirstShowMap) {
                // Cursor mode 0 uses setNMapCenter, and any other mode uses setBMapCenter.
                if (mapOption.mapCursorMode == 0) {
                    CldMapApi.setNMapCenter(mapOption.mapCenter);
                } else{
                    CldMapApi.setBMapCenter(mapOption.mapCenter);
                }
                isFirstShowMap = false;
            }
        }
        return 0;
    }

    /**
     * When the engine init type has bit value 4 set, the warper is reattached to the engine's map
     * view and the saved state is restored. Otherwise only the warper's own onResume runs, and no
     * listeners are installed here.
     */
    public void onResume() {
        if ((CldEngine.getInstance().enginInitType & 4) > 0) {
            HPMapWarper mapView = (HPMapWarper) this.mapView;
            if (mapView != null) {
                CldNvBaseEnv.getHpSysEnv().getMapView().setMapWarper(mapView);
            }
            CldMapUpdater.setMapView(this);
            recoverMapParam();
        } else {
            HPMapWarper mapView = (HPMapWarper) this.mapView;
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    /**
     * In the bit-4 mode, the state is saved first. Unless navigation is running, the view is then
     * unlinked from the updater and the engine, so redraws stop; during navigation they stay
     * linked.
     */
    public void onPause() {
        if ((CldEngine.getInstance().enginInitType & 4) > 0) {
            saveMapParam();
            if (!CldGuide.isInNaviEmuStatus() && !CldGuide.isInNaviStatus()) {
                CldMapUpdater.setMapView(null);
                CldNvBaseEnv.getHpSysEnv().getMapView().setMapWarper(null);
            }
        } else {
            HPMapWarper mapView = (HPMapWarper) this.mapView;
            if (mapView != null) {
                mapView.onPause();
            }
        }
        // Both listeners are cleared in either mode. Gestures stop reaching CldGestureListener
        // until recoverMapParam installs them again.
        HPGlobalVars var = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
        var.setGestureRecognizerListener(null);
        var.setMapViewUpdateListener(null);
    }

    /**
     * Passes onlyUnion to the warper. After a detach has set mapView to null, this does nothing.
     */
    public void update(boolean onlyUnion) {
        HPMapWarper mapView = (HPMapWarper) this.mapView;
        if (mapView != null) {
            mapView.update(onlyUnion);
        }
    }

    /**
     * Only logs and releases nothing.
     */
    public void destroy() {
        CldLog.i("map destroy");
    }

    /**
     * Places mapCtrl at the top-left at its measured size. The bounds passed in and any other
     * children are ignored.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child == mapCtrl) {
                mapCtrl.layout(0, 0, child.getMeasuredWidth(),
                        child.getMeasuredHeight());
            }
        }
    }

    /**
     * 停止地图操作
     */
    public void stopMapViewMoving() {
        // Sends a synthetic down and then an up at (0,0), 100 ms apart, straight to the map view,
        // bypassing this group's own dispatch.
        long eventTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
        eventTime += 100;
        MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
        mapView.dispatchTouchEvent(downEvent);
        mapView.dispatchTouchEvent(upEvent);
        // MotionEvent.obtain draws from a shared pool, so both events are recycled once they have
        // been dispatched.
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Each callback offers the gesture to gestureRecognizeListener first; a true result consumes
     * it, and otherwise the superclass default runs. The pinch and drag callbacks add mode
     * switching and tilt on top of this.
     */
    protected class CldGestureListener extends HPGestureRecognizer.HPOnGestureRecognizeListener {

        @Override
        public boolean onSingleFingerDown(HPVector2D point) {
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onSingleFingerDown(point)) {
                    return true;
                }
            }
            return super.onSingleFingerDown(point);
        }

        @Override
        public boolean onSingleFingerSingleTap(HPVector2D point) {
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onSingleFingerSingleTap(point)) {
                    return true;
                }
            }
            return super.onSingleFingerSingleTap(point);
        }

        @Override
        public boolean onSingleFingerDoubleTap(HPVector2D point1, HPVector2D point2) {
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onSingleFingerDoubleTap(point1, point2)) {
                    return true;
                }
            }
            return super.onSingleFingerDoubleTap(point1, point2);
        }

        @Override
        public boolean onMultiFingersSingleTap(HPVector2D point1, HPVector2D point2) {
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onMultiFingersSingleTap(point1, point2)) {
                    return true;
                }
            }
            return super.onMultiFingersSingleTap(point1, point2);
        }

        @Override
        public boolean onPanEvent(HPVector2D point1, HPVector2D point2) {
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onPanEvent(point1, point2)) {
                    return true;
                }
            }
            return super.onPanEvent(point1, point2);
        }

        @Override
        public boolean onPinchEvent(float nDistance, float nStartDistance, float nDeltaAngle,
                                    HPVector2D point, HPDefine.HPLongResult longerResult) {
            // Example: nDistance 30 with angle view 0 switches to view 1, sets car direction 90
            // and writes 1 into longerResult. View 3 switches to 2 the same way. Views 1 and 2,
            // and any distance within ±25, are left alone.
            if (enableTurnMap2ChangeMode) {
                if (nDistance > 25 || nDistance < -25) {
                    if (CldMapApi.getMapAngleView() == 0) {
                        CldMapApi.setMapAngleView(1);
                        CldMapApi.setCarDir(90);
                        longerResult.setData(1);
                    } else if (CldMapApi.getMapAngleView() == 3) {
                        CldMapApi.setMapAngleView(2);
                        CldMapApi.setCarDir(90);
                        longerResult.setData(1);
                    }
                }
            }
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onPinchEvent(nDistance, nStartDistance, nDeltaAngle, point, longerResult)) {
                    return true;
                }
            }
            // Once a drag has tilted the map in this gesture, the default pinch handling is
            // skipped.
            if(mIsSetOverLook){
                return true;
            }
            return super.onPinchEvent(nDistance, nStartDistance, nDeltaAngle, point, longerResult);
        }

        @Override
        public boolean onLongPress(HPVector2D point) {
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onLongPress(point)) {
                    return true;
                }
            }
            return super.onLongPress(point);
        }

        @Override
        public boolean onFlingEvent(HPVector2D point) {
            // Unlike the other callbacks, the external listener's result is ignored here, and the
            // default fling always runs.
            if (gestureRecognizeListener != null) {
                gestureRecognizeListener.onFlingEvent(point);
            }
            return super.onFlingEvent(point);
        }

        @Override
        public boolean onMultiFingerDrag(HPVector2D point1, HPVector2D point2) {

            // Tilting needs the previous positions of both fingers. The first drag after
            // onPinchEventEnd therefore only records them and falls through.
            if(mLastDownPoint1 != null && mLastDownPoint2 != null && point1 != null && point2 != null){
                int currentOverLookAngle = CldMapApi.getMapLookDownAngle();
                if(mMaxOverlookAngle == -1){
                    mMaxOverlookAngle = CldMapApi.getMaxLookdownAngle();
                }
                float deltaXOfPoint1 =  point1.x - mLastDownPoint1.x;
                float deltaXOfPoint2 =  point2.x - mLastDownPoint2.x;
                float deltaYOfPoint1 =  point1.y - mLastDownPoint1.y;
                float deltaYOfPoint2 =  point2.y - mLastDownPoint2.y;

                // Both fingers must move mostly vertically (|dx/dy| below 0.6), with matching
                // signs on each axis, and dy of 0 is ruled out before dividing. Example: deltas
                // (2,10) and (3,12) give ratios 0.2 and 0.25, so they qualify. A move with dx of 0
                // fails the sign test.
                if(deltaYOfPoint1 != 0 && deltaYOfPoint2 != 0 && Math.abs(deltaXOfPoint1/deltaYOfPoint1) < 0.6 && Math.abs(deltaXOfPoint2/deltaYOfPoint2) < 0.6 &&
                        ((deltaXOfPoint1 < 0 && deltaXOfPoint2 < 0) || (deltaXOfPoint1 > 0 && deltaXOfPoint2 > 0)) && ((deltaYOfPoint1 < 0 && deltaYOfPoint2 < 0) || (deltaYOfPoint1 > 0 && deltaYOfPoint2 > 0))){

                    int viewMode = CldMapApi.getMapAngleView();
                    // Dragging down adds 4 and moves a 2D view (0 or 1) to its 3D counterpart (3
                    // or 2). Dragging up subtracts 4.
                    if(deltaYOfPoint1 > 0){
                        currentOverLookAngle = currentOverLookAngle + 4;
                        if (viewMode == 0) {
                            CldMapApi.setMapAngleView(3);//3D正北模式
                        } else if (viewMode == 1) {
                            CldMapApi.setMapAngleView(2);//3D当前位置模式
                        }
                    }else {
                        currentOverLookAngle = currentOverLookAngle - 4;
                    }
                    // The angle is clamped to the range 0 to max. Example: a current angle of 2
                    // dragged up gives -2, which clamps to 0, and a 3D view then drops back to 2D.
                    if(currentOverLookAngle > mMaxOverlookAngle){
                        currentOverLookAngle = mMaxOverlookAngle;
                    }
                    if(currentOverLookAngle < 0){
                        currentOverLookAngle = 0;
                    }
                    if(currentOverLookAngle == 0){
                        if (viewMode == 3) {
                            CldMapApi.setMapAngleView(0);//2D正北模式
                        } else if (viewMode == 2) {
                            CldMapApi.setMapAngleView(1);//2D当前位置模式
                        }
                    }
                    CldMapApi.setMapLookDownAngle(currentOverLookAngle);
                    update(true);
                    mIsSetOverLook = true;
                    // The new positions become the baseline, so each step measures movement since
                    // the last callback, not since the gesture began.
                    mLastDownPoint1 = point1;
                    mLastDownPoint2 = point2;
                    return true;
                }
            }
            // Positions are updated even for drags that do not tilt, so the next drag compares
            // against this one.
            mLastDownPoint1 = point1;
            mLastDownPoint2 = point2;
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onMultiFingerDrag(point1, point2)) {
                    return true;
                }
            }
            // After a tilt in this gesture, drags the external listener did not take are swallowed
            // instead of panning.
            if(mIsSetOverLook){
                return true;
            }
            return super.onMultiFingerDrag(point1, point2);
        }

        @Override
        public boolean onPinchEventBegin(HPVector2D point1, HPVector2D point2) {
            // Cleared first so that each new pinch starts without a tilt.
            mIsSetOverLook = false;
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onPinchEventBegin(point1, point2)) {
                    return true;
                }
            }
            if(mIsSetOverLook){
                return true;
            }
            return super.onPinchEventBegin(point1, point2);
        }

        @Override
        public boolean onPinchEventEnd() {
            // Clearing the baseline makes the first drag of the next gesture record positions
            // only.
            mLastDownPoint1 = null;
            mLastDownPoint2 = null;
            if (gestureRecognizeListener != null) {
                if (gestureRecognizeListener.onPinchEventEnd()) {
                    return true;
                }
            }
            if(mIsSetOverLook){
                return true;
            }
            return super.onPinchEventEnd();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the reference is dropped. mapCtrl still holds the old view until onAttachedToWindow
        // replaces it.
        mapView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The factory builds a new instance; it takes the old one's place in mapCtrl.
        if (mapView == null) {
            // Runs only after a detach has set mapView to null. On the first attach, initMapView
            // has already set it.
            mapView = HPMapWarperFactory.getInstance(getContext());
            if (null != mapView.getParent()) {
                ((ViewGroup) mapView.getParent()).removeAllViews();
            }
            RelativeLayout.LayoutParams layoutCtrl = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutCtrl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // mapCtrl is emptied so that the new map view is its only child.
            mapCtrl.removeAllViews();
            mapCtrl.addView(mapView, layoutCtrl);
        }
    }

    /**
     * Takes effect from the next pinch callback onward.
     */
    public void setTurnMap2ChangeMode(boolean enableTurnMap2ChangeMode) {
        this.enableTurnMap2ChangeMode =  enableTurnMap2ChangeMode;
    }

}
