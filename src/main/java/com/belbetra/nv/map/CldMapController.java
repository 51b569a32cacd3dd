/*
 * Lazily created singleton that forwards zoom and gesture commands to the HP map control, gates
 * map redraws behind a switch, and relays engine messages. Creating it registers a nested listener
 * with CldEngine. That listener accepts codes 1027, 1028 and 1038, but acts only on 1027 (tile
 * refresh, plus a CldMapUpdater post when engine init bit 4 is set) and 1038 (restriction notice)
 * through mapUpdateListener. destroy unregisters the listener and drops the singleton.
 */
package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPMapWarper;

@SuppressWarnings("all")
public class CldMapController {

    /**
     * Created on the first getInstatnce call and cleared by destroy.
     */
    private static CldMapController mapController;

    private CldEngineMsgListener mEngineMsgListener = null;

    private HPMapView pMapView;

    private HPMapControl mapCtrl;

    /**
     * Set directly by callers and read on each engine message. While it is null, those messages
     * only affect CldMapUpdater.
     */
    public IMapUpdateListener mapUpdateListener;

    /**
     * Read and written only through the synchronized accessors below.
     */
    private boolean isMapUpdate = true;

    private CldMapController() {
        HPGlobalVars globalVars = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
        pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // If the global vars are absent, mapCtrl stays null and the zoom methods do nothing.
        if (globalVars != null)
            mapCtrl = globalVars.getMapControl();

        mEngineMsgListener = new CldEngineMsgListener();
        CldEngine.getInstance().registEngineListener(mEngineMsgListener);
    }

    public static CldMapController getInstatnce() {
        if (mapController == null) {
            mapController = new CldMapController();
        }
        return mapController;
    }

    /**
     * isNeedHandle accepts 1028, but onMessageReceive has no case for it, so it ends in default.
     */
    private static class CldEngineMsgListener implements ICldEngineMsgListener {
        @Override
        public boolean isNeedHandle(int message) {
            switch (message) {
                case 1028:
                case 1027:
                case 1038:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onMessageReceive(int message, int arg1, int arg2) {
            switch (message) {
                // map texture update
                case 1027:
                    // Bit test on the init flags: with 5, 5 & 4 = 4 and the post is made; with 3,
                    // 3 & 4 = 0 and it is skipped.
                    if ((CldEngine.getInstance().enginInitType & 4) > 0) {
                        CldMapUpdater.postTitleUpdateCallBack();
                    }

                    // The listener is static, so it reaches the controller through getInstatnce.
                    // After destroy, this call would build and register a new controller.
                    CldMapController instatnce = CldMapController.getInstatnce();
                    IMapUpdateListener mapUpdateListener = instatnce.mapUpdateListener;
                    if (mapUpdateListener != null)
                        mapUpdateListener.onTileRefreh();
                    break;
                // route limit renew
                case 1038:
                    CldMapController instatnce2 = CldMapController.getInstatnce();
                    IMapUpdateListener mapUpdateListener2 = instatnce2.mapUpdateListener;
                    if (mapUpdateListener2 != null)
                        mapUpdateListener2.updateRestrictNotify();
                    break;
                default:
                    break;
            }
        }
    }

    public void zoomIn() {
        // Scale index 0 is the limit for zooming in. zoomOut stops at getMaxScaleIndex in the same
        // way.
        if (pMapView.getScaleIndex() == 0) {
            return;
        }
        if (mapCtrl != null) {
            mapCtrl.zoomIn();
        }
    }

    public void zoomOut() {
        if (pMapView.getScaleIndex() == pMapView.getMaxScaleIndex()) {
            return;
        }
        if (mapCtrl != null) {
            mapCtrl.zoomOut();
        }
    }

    public void enableMapGesture(boolean bEnable) {
        HPGestureRecognizer.setGestureEnabled(bEnable);
    }

    /**
     * Does nothing without a view or warper, or while updates are switched off. force is passed
     * through to the warper.
     */
    public void updateMap(boolean force) {
        if (pMapView == null) {
            return;
        }
        HPMapWarper mapWarper = pMapView.getMapWarper();
        if (mapWarper == null || !isMapUpdate()) {
            return;
        }
        mapWarper.update(force);
    }

    public synchronized boolean isMapUpdate() {
        return isMapUpdate;
    }

    public synchronized void setMapUpdate(boolean isUpdate) {
        // Both renderer flags are set along with the field, so the GL renderer and the updateMap
        // gate follow the same switch.
        HPGLRenderer.setMapGLRenderer(isUpdate);
        HPGLRenderer.setMapUpdateEnable(isUpdate);
        isMapUpdate = isUpdate;
    }

    /**
     * Unregisters the engine listener and clears the static reference; the next getInstatnce
     * builds a new controller.
     */
    public void destroy() {
        CldEngine.getInstance().removeEngineListener(mEngineMsgListener);
        mapController = null;
        System.gc();
    }


}
