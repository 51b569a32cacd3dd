/*
 * Draws the outline of an administrative district. setData converts every usable shape of a
 * DistrictResult into its own textured MapPolyLine. addToMap passes all of them to
 * CldHotSpotManager as one group keyed "GeoShapes", and zoomToSpan fits the map to the first
 * shape. No markers are built, so getMarkers returns null.
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.GeoShape;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.geocode.DistrictResult;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapPolyLine;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DistrictOverlay
 * @Description: 行政区边界叠加物，用折线显示行政区轮廓
 */
public class DistrictOverlay extends OverlayManager {

    private DistrictResult districtResult;
    /**
     * Holds one polyline per shape that has at least one point, in shape order. Shapes with null
     * or empty point lists are skipped, so an index here can differ from the shape's index in the
     * result.
     */
    private List<MapPolyLine> lineMarkers;

    public DistrictOverlay(Context baiduMap) {
    }

    /**
     * 设置行政区轮廓数据
     *
     * @param result 要显示的行政区数据
     */
    public void setData(DistrictResult result) {
        districtResult = result;
        if (lineMarkers == null) {
            lineMarkers = new ArrayList<>();
        }
        // Runs on every call, even when the new result is null; after such a call the polyline
        // list stays empty.
        removeFromMap();
        lineMarkers.clear();
        if (districtResult == null || districtResult.getShapes() == null || districtResult.getShapes().shapes == null) {
            return;
        }
        List<GeoShape> shapes = districtResult.getShapes().shapes;
        for (GeoShape geoShape : shapes) {
            List<LatLng> pionts = geoShape.latLngs;
            if (pionts != null && pionts.size() > 0) {
                MapPolyLine lineMarker = new MapPolyLine();
                lineMarker.mTexture = 1849000;
                ArrayList<HPDefine.HPWPoint> pointsLine = new ArrayList<>();
                for (LatLng temp : pionts) {
                    // Each point is converted and then truncated to long, with x taking the
                    // longitude and y the latitude.
                    temp = SDKInitializer.CoordinateConvert.latLng2Cld(temp);
                    HPDefine.HPWPoint hpwPoint = new HPDefine.HPWPoint();
                    hpwPoint.x = (long) temp.longitude;
                    hpwPoint.y = (long) temp.latitude;
                    pointsLine.add(hpwPoint);
                }

                lineMarker.setCldWorldPoints(pointsLine);
                lineMarkers.add(lineMarker);
            }
        }

    }

    /**
     * 覆写此方法，处理覆盖物点击事件
     *
     * @param index 被点击的覆盖物索引
     * @return 是否处理了该点击事件
     */
    public boolean onBusPlatormClick(int index) {
        return false;
    }

    @Override
    public List<Marker> getMarkers() {
        return null;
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

    @Override
    public void zoomToSpan() {
        if (districtResult == null || districtResult.getShapes() == null || districtResult.getShapes().shapes == null) {
            return;
        }
        List<GeoShape> shapes = districtResult.getShapes().shapes;
        if (shapes.size() > 0) {
            // Only the first shape's own latLngs are passed, not the converted points used for the
            // polylines.
            GeoShape geoShape = shapes.get(0);
            CldMapApi.zoomToSpan(geoShape.latLngs);
        }
    }

    @Override
    protected String getKey() {
        return "GeoShapes";
    }

    @Override
    public void addToMap() {
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        if (lineMarkers != null) {
            list.addAll(lineMarkers);
        }
        String key = getKey();
        key = TextUtils.isEmpty(key) ? "OverLay" : key;
        // When setData has built no polylines, or has not been called, an empty group is added.
        CldHotSpotManager.getInstatnce().addHotSpotGroup(key, 10, list);

    }
}
