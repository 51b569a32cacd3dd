/*
 * Shows each station of a BusStationResult as a clickable marker, grouped under the key
 * "BusStation". setData calls removeFromMap, clears the list and creates one marker per station,
 * all sharing one click listener. A tap goes to onMarkerClick and then, if the marker is in the
 * list, to onBusStationClick with its index, whose result replaces the first.
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.BusStationResult;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交站点覆盖物
 */
public class BusStationOverlay extends OverlayManager {

	private List<Marker> markers;
	private BusStationResult result;
    /**
     * Because every marker made by setData is in markers, onBusStationClick's result normally
     * decides whether the tap counts as handled.
     */
    private IOverlayOnClickListener listener = new IOverlayOnClickListener() {
        public boolean onClick(Overlay overlay, int idx) {
            Marker marker;
            boolean handle = false;
            if ((null != overlay) && (overlay instanceof Marker)) {
                marker = (Marker) overlay;
                handle = onMarkerClick(marker);

                if (null != markers) {
                    // indexOf relies on identity or equals of Marker. A marker that is not in the
                    // list keeps onMarkerClick's result.
                    int i = markers.indexOf(marker);
                    if (i >= 0 && i < markers.size()) {
                        handle = onBusStationClick(i);
                    }
                }
            }

            return  handle;
        }
    };

	public BusStationOverlay(Context context) {
	}

	public BusStationResult getPoiResult() {
		return result;
	}

	public void setData(BusStationResult result) {
		this.result = result;
		if (markers == null) {
			markers = new ArrayList<Marker>();
		}
		removeFromMap();
		markers.clear();
		if (this.result == null || this.result.getBusStations() == null) {
			return;
		}
		//显示公交站点
		for (BusStation busStation : this.result.getBusStations()) {
			Marker marker = new Marker();
			//公交站点的位置
			marker.setPosition(SDKInitializer.CoordinateConvert.latLng2Cld(busStation.location));
			//站点图标
			marker.setImageNdzResouceId(1494000);
			//点击事件
			marker.setOnClickListener(listener);
			marker.setAlignType(512);
			marker.setzIndex(10);
			markers.add(marker);
		}
	}

	/**
	 * 获取 Marker 覆盖物数据
	 * 
	 * @return Marker 覆盖物数据
	 */
	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * 处理 Marker 覆盖物点击事件 覆写此方法以实现自定义的点击响应
	 * 
	 * @param marker
	 *            被点击的 marker
	 * @return true 或 false
	 */
    public boolean onMarkerClick (Marker marker) {
        return false;
    }

	/**
	 * 覆写此方法以改变默认点击行为
	 * 
	 * @param i
	 *            被点击的覆盖物在 markers 中的索引
	 */
	public boolean onBusStationClick(int i) {
		return false;
	}

    @Override
    protected String getKey() {
        return "BusStation";
    }
}
