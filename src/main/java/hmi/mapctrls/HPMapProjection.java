/*
 * Converts points between world and window coordinates by delegating each call to the map view it
 * was built with. The plain methods pass null as the view argument, the ByVsn methods go through a
 * view handle, and every result is the map view's int status.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;

/**
 * 地图投影：世界坐标与屏幕坐标互转，按地图视图的当前状态计算。
 */
public class HPMapProjection {
	private HPMapView mMapView = null;

	public HPMapProjection(HPMapView mapView) {
		mMapView = mapView;
	}

	public int worldToWin(HPDefine.HPWPoint inPoint, HPDefine.HPPoint outPoint) {
		return mMapView.worldToWin(null, inPoint, outPoint);
	}

	public int worldToWinByVsn(int hVSN, HPDefine.HPWPoint inPoint, HPDefine.HPPoint outPoint) {
		return mMapView.worldToWinByVsn(hVSN, inPoint, outPoint);
	}

	public int winToWorld(HPDefine.HPPoint inPoint, HPDefine.HPWPoint outPoint) {
		return mMapView.winToWorld(null, inPoint, outPoint);
	}

	public int winToWorldByVsn(int hVSN, HPDefine.HPPoint inPoint, HPDefine.HPWPoint outPoint) {
		return mMapView.winToWorldByVsn(hVSN, inPoint, outPoint);
	}
}
