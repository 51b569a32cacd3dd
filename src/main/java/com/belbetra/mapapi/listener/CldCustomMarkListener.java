/*
 * Overlay listener that ignores every event: clicks and long clicks return false, so they count as
 * unhandled, and drags do nothing.
 */
package com.belbetra.mapapi.listener;

import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayListener;

import java.util.ArrayList;

public class CldCustomMarkListener implements IOverlayListener {
    
    @Override
	public boolean onClick(ArrayList<Overlay> overlays) {
    	return false;
    }
    
    @Override
    public boolean onLongClick(ArrayList<Overlay> overlays) {
    	return false;
    }
    
    @Override
    public void onDrag(Overlay overlay) {
    	
    }
    
}
