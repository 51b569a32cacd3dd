/*
 * Main-thread message hub that turns posted codes into map redraws and location handling. init
 * must run before any post method, because those methods use mapHandler directly. Codes 1027, 1084
 * and 1086 are coalesced, with pending duplicates removed before a single redraw. Code 1030 runs
 * handLoc unless navigation emulation is active. handLoc renews guidance during navigation;
 * otherwise it moves the location marker and redraws.
 */
package com.belbetra.nv.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.log.CldLog;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPDefine;

/**
 * 地图刷新类
 */
public class CldMapUpdater {
    private static Handler mapHandler;
    /**
     * Set through the package-level setMapView. While it is null, updateMap does nothing and
     * navigation updates go to locationListener.
     */
    private static CldMapView mapView;
    public static IMapUpdateLocationListener locationListener;

    protected static void updateMap() {
        if (null == mapView) {
            return;
        }
        mapView.update(true);
    }

    public static CldMapView getMapView() {
        return mapView;
    }

    protected static void setMapView(CldMapView mapView) {
        CldMapUpdater.mapView = mapView;
    }

    /**
     * In navigation, the view renews guidance, or the listener refreshes if there is no view.
     * Outside navigation it updates guidance, places the current position, and then redraws.
     */
    private static void handLoc() {
        if (CldGuide.isInNaviStatus()) {
            if (mapView != null) {
                mapView.postNeedRenewGuide();
            } else {
                if (null != locationListener) {
                    locationListener.refreshLocation();
                }
            }
        } else {
            CldGuide.updateLocationOrNavigation();
            HPDefine.HPWPoint point = CldLocator.getCurrentPositionEx();
            // With engine init bit 4 set, the position is applied only once the map view has
            // loaded. Otherwise it is applied whenever it is non-null.
            if ((CldEngine.getInstance().enginInitType & 4) 
                    == 4) {
                if (CldMapApi.isMapViewLoaded) {
                    if (point != null) {
                        CldLocator.setLocationPosition(point);
                    }
                }   
            } else {
                if (point != null) {
                    CldLocator.setLocationPosition(point);
                }
            }
            updateMap();
        }
    }

    public static void init() {
        mapHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // map texture update / engine update
                    case 1027:
                    case 1084:
                        // Both codes are cleared, so a burst collapses into one redraw: the first
                        // of three queued 1084 messages removes the other two.
                        mapHandler.removeMessages(1084);
                        mapHandler.removeMessages(1027);
                        updateMap();
                        break;
                    // location update
                    case 1030:
                        if (!CldGuide.isInNaviEmuStatus()) {
                            handLoc();
                        }
                        break;
                    case 1038:
                        CldLog.i("clp","mapHandler  MSG_ROUTE_LIMIT_RENEW") ;
                        break;
                    // overlay update
                    case 1086:
                        mapHandler.removeMessages(1086);
                        updateMap();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    public static void postTitleUpdateCallBack() {
        mapHandler.sendEmptyMessage(1027);
    }

    public static void postEnginUpdateCallBack() {
        mapHandler.sendEmptyMessage(1084);
    }

    /**
     * time is a delay in milliseconds.
     */
    public static void postEnginUpdateCallBackDelay(int time) {
        mapHandler.sendEmptyMessageDelayed(1084, time);
    }

    /**
     * Sends 1084, so it is handled like an engine update, including the coalescing.
     */
    public static void postEnginUpdateOverlayDelay(int time) {
        mapHandler.sendEmptyMessageDelayed(1084, time);
    }

    /**
     * The GPS emulator calls this for each RMC fix it pushes.
     */
    public static void postLocUpdateCallBack() {
        mapHandler.sendEmptyMessage(1030);
    }

}
