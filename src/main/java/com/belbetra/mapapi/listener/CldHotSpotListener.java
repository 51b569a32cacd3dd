/*
 * Overlay listener for map hot spots. A click is first tested against the K-fellow overlays, then
 * against truck limit overlays, and returns true when either test claims it.
 */
package com.belbetra.mapapi.listener;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.hotspots.CldSpotManager;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayListener;

import java.util.ArrayList;

/**
 * K友点击监听器
 */
public class CldHotSpotListener implements IOverlayListener{
    @Override
    public void onDrag(Overlay overlay) {
    }

    @Override
    public boolean onClick(ArrayList<Overlay> overlays) {
        CldLog.d("hotSpot", "选中热区");
        if(CldKclanUtil.isClickKFellow(overlays)){
            CldKclanUtil.notifyClickKFellow(overlays);
            CldSpotManager.sendUpdateMsg();
            // The shared static flag is set only after the notify and update calls have run.
            CldKclanUtil.isClickKFellow = true;
            return true;
        }else{
            // Reached only when the K-fellow test fails; a true result consumes the click with no
            // further work here.
            if(CldTruckUtil.isClickLimit(overlays)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onLongClick(ArrayList<Overlay> overlays) {
        return false;
    }

}
