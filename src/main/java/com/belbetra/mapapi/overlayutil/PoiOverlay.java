/*
 * Shows a PoiResult as clickable map markers. setData builds one Marker per PoiInfo, using the
 * icon from setIcon if one was set and a built-in image otherwise. A shared listener routes clicks
 * back to onMarkerClick and onPoiClick, which subclasses override. addToMap is inherited from
 * OverlayManager, and the group key is "POI".
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi的overly Marker
 */
public abstract class PoiOverlay extends OverlayManager {

    private PoiResult result;
    private List<Marker> markers;
    /**
     * An image shared by every marker built after setIcon; while it is null, markers use the
     * built-in resource image.
     */
    private MarkImageDesc markDesc;

    /**
     * 构造函数
     */
    public PoiOverlay(Context baiduMap) {
    }

    public PoiResult getPoiResult() {
        return result;
    }

    /**
     * 设置POI数据
     *
     * @param result 设置POI数据
     */
    public void setData(PoiResult result) {
        this.result = result;
        if (markers == null) {
            markers = new ArrayList<Marker>();
        }
        removeFromMap();
        markers.clear();
        if (this.result == null || this.result.getPoiInfos() == null) {
            return;
        }
        // A marker is added for every PoiInfo without skipping, so a marker's index equals its
        // index in getPoiInfos, which onPoiClick relies on.
        for (PoiInfo info : this.result.getPoiInfos()) {
            Marker marker = new Marker();
            // Converts a copy of each POI location for the marker, so the caller's PoiResult
            // keeps its own coordinates.
            marker.setPosition(SDKInitializer.CoordinateConvert.latLng2Cld(info.location));
            // markDesc is read only here, so setIcon must be called before setData for the custom
            // icon to be used.
            if (markDesc != null) {
                marker.setImageDesc(markDesc);
            } else {
                marker.setImageNdzResouceId(1494000);
            }
            marker.setOnClickListener(listener);
            marker.setAlignType(512);
            marker.setzIndex(10);
            markers.add(marker);
        }
    }

    /**
     * 覆写此方法以改变默认点击行为
     *
     * @param i 被击中的poi在
     *          {@link PoiResult#getPoiInfos()} 中的索引
     * @return 是否处理了该点击事件
     */
    public boolean onPoiClick(int i) {
        return false;
    }

    @Override
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * 覆写此方法以改变默认点击行为
     *
     * @param marker 地图Marker对象
     * @return 是否处理了该点击事件
     */
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * A null icon is ignored; any other Drawable must be a BitmapDrawable, or the cast throws
     * ClassCastException. The same MarkImageDesc object is reused across calls.
     */
    public void setIcon(Drawable icon) {
        if (icon != null) {
            if (markDesc == null) {
                markDesc = new MarkImageDesc();
            }
            markDesc.setImageData((BitmapDrawable) icon);
        }
    }

    private IOverlayOnClickListener listener = new IOverlayOnClickListener() {

        @Override
        public boolean onClick(Overlay overlay, int touchMode) {
            if (overlay == null || !(overlay instanceof Marker)) {
                return false;
            }
            Marker clickedMarker = (Marker) overlay;
            // For markers in this overlay the returned value comes from onPoiClick, replacing
            // onMarkerClick's result.
            boolean flag = onMarkerClick(clickedMarker);
            if (markers != null) {
                int index = markers.indexOf(clickedMarker);
                if (index >= 0 && index < markers.size()) {
                    flag = onPoiClick(index);
                }
            }
            return flag;
        }

    };

    @Override
    protected String getKey() {
        return "POI";
    }

}
