/*
 * Bridges the engine's master after-update callback to the IMapUpdateListener held by the map
 * controller, read again on every call; with no listener set, the event is dropped and 0 is still
 * returned.
 */
package com.belbetra.nv.map;

import hmi.mapctrls.HPMapListener;

/**
 * 主屏地图更新后监听，转发给CldMapController设置的IMapUpdateListener
 */
public class MapUpdateAfterListener implements HPMapListener.HPOnMasterAfterUpdateInterface {

	@Override
	public int OnMasterAfterUpdate(Object param1, boolean param2, int param3) {
		IMapUpdateListener mapUpdateListener = CldMapController.getInstatnce().mapUpdateListener;
		if (mapUpdateListener != null) {
			mapUpdateListener.onAfter(param1, param2, param3);
		}
		return 0;
	}
}
