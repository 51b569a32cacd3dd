/*
 * Builds map overlays for one bus line. setData turns each station of a Busline into a Marker and
 * its way points into one textured MapPolyLine. addToMap then passes the polyline and the markers
 * to CldHotSpotManager as one group under the key from getKey. All markers share one click
 * listener, which maps a clicked marker back to its station index, so the marker list must keep
 * the order of getBusStations. Call setData before addToMap, or an empty group is added.
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.Busline;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapPolyLine;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BuslineOverlay
 * @Description: 公交线路叠加物，用于显示一条公交线路
 */
public class BuslineOverlay extends OverlayManager {

    private Busline result;
    private MapPolyLine lineMarker;
    /**
     * Holds one marker per station, in station order; it is created lazily by setData and is null
     * until then, which getMarkers passes through.
     */
    private List<Marker> markers;

    /**
     * The Context argument is neither stored nor used.
     */
    public BuslineOverlay(Context baiduMap) {
    }

    /**
     * 设置公交线路嗲绘表示数据
     *
     * @param result 要显示的公交线路数据
     */
    public void setData(Busline result) {
        this.result = result;
        if (markers == null) {
            markers = new ArrayList<Marker>();
        }
        // Runs on every setData, even when the new data is null; in that case the method returns
        // right after, with an empty marker list and no polyline.
        removeFromMap();
        markers.clear();
        lineMarker = null;
        if (this.result == null || this.result.getBusStations() == null) {
            return;
        }
        List<BusStation> stops = this.result.getBusStations();
        int size = stops.size();
        int i = 0;
        for (BusStation stop : stops) {
            Marker marker = new Marker();
            // Converts a copy of the station location for the marker, so the caller's Busline
            // keeps its own coordinates.
            marker.setPosition(SDKInitializer.CoordinateConvert.latLng2Cld(stop.location));
            // The first and last stations get their own images, align type 512 and zIndex 11,
            // while intermediate stations get zIndex 10. With three stations, index 0 takes the
            // start branch, 2 the end branch and 1 the else branch. With a single station only the
            // start branch runs, so no end marker appears.
            if (i == 0) {

                marker.setImageNdzResouceId(1066000);
                marker.setAlignType(512);
                marker.setzIndex(11);
            } else if (i == size - 1) {
                marker.setImageNdzResouceId(1070000);
                marker.setAlignType(512);
                marker.setzIndex(11);
            } else {
                marker.setImageNdzResouceId(1848000);
                marker.setAlignType(32);
                marker.setzIndex(10);

            }
            marker.setOnClickListener(listener);
            markers.add(marker);
            i++;
        }
        List<LatLng> points = this.result.getWayPoints();
        // The polyline is built only when there is at least one way point; otherwise lineMarker
        // stays null and addToMap adds the markers alone.
        if (points != null && points.size() > 0) {
            lineMarker = new MapPolyLine();


            lineMarker.mTexture = 1841000;
            ArrayList<HPDefine.HPWPoint> pointsLine = new ArrayList<HPDefine.HPWPoint>();
            for (LatLng temp : points) {
                temp = SDKInitializer.CoordinateConvert.latLng2Cld(temp);
                HPDefine.HPWPoint hpwPoint = new HPDefine.HPWPoint();
                // Casting to long drops any fractional part of the converted coordinate; x takes
                // the longitude and y the latitude.
                hpwPoint.x = (long) temp.longitude;
                hpwPoint.y = (long) temp.latitude;
                pointsLine.add(hpwPoint);
            }

            lineMarker.setCldWorldPoints(pointsLine);
        }

    }

    @Override
    public List<Marker> getMarkers() {

        return markers;
    }

    /**
     * 覆写此方法，处理覆盖物点击事件
     *
     * @param index 被点击的站点在
     *                {@link Busline#getBusStations()}
     *                中的索引
     * @return 是否处理了该点击事件
     */
    public boolean onBusStationClick(int index) {
        return false;
    }

    /**
     * 覆写此方法，处理覆盖物点击事件
     *
     * @param marker 被点击的覆盖物
     * @return 是否处理了该点击事件
     */
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Initialized with the field, before the constructor body runs, so it exists by the time
     * setData attaches it to markers.
     */
    private IOverlayOnClickListener listener = new IOverlayOnClickListener() {

        @Override
        public boolean onClick(Overlay overlay, int touchMode) {
            if (overlay == null || !(overlay instanceof Marker)) {
                return false;
            }
            Marker clickedMarker = (Marker) overlay;
            // For any marker in this overlay the value returned is onBusStationClick's;
            // onMarkerClick's result is returned only for markers not in the list.
            boolean flag = onMarkerClick(clickedMarker);
            if (markers != null) {
                // The index equals the station index because setData adds exactly one marker per
                // station, in order.
                int index = markers.indexOf(clickedMarker);
                if (index >= 0 && index < markers.size()) {
                    flag = onBusStationClick(index);
                }
            }
            return flag;
        }
    };

    @Override
    protected String getKey() {
        return "Busline";
    }

    @Override
    public void addToMap() {
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        if (lineMarker != null) {
            list.add(lineMarker);
        }
        if (markers != null) {
            list.addAll(markers);
        }
        String key = getKey();
        // Falls back to "OverLay" only if a subclass overrides getKey to return null or an empty
        // string.
        key = TextUtils.isEmpty(key) ? "OverLay" : key;
        CldHotSpotManager.getInstatnce().addHotSpotGroup(key, 10, list, true);
    }
}
