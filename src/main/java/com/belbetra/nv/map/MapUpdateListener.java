/*
 * Forwards each map view update: when bit value 4 of enginInitType is set it first posts an engine
 * update callback, then passes the flag to any registered listener.
 */
package com.belbetra.nv.map;

import com.belbetra.nv.frame.CldEngine;

import hmi.mapctrls.HPGlobalVars;

public class MapUpdateListener implements HPGlobalVars.HPMapViewUpdateInterface {

    @Override
    public void OnUpdate(boolean updated) {
        if((CldEngine.getInstance().enginInitType & 4) > 0){
            CldMapUpdater.postEnginUpdateCallBack();
        }
        IMapUpdateListener mapUpdateListener = CldMapController.getInstatnce().mapUpdateListener;
        if (mapUpdateListener != null) {
            mapUpdateListener.onUpdate(updated);
        }
    }

}
