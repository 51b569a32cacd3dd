/*
 * Keeps the on/off state of the compass, scale bar, zoom buttons and location icon, all on by
 * default. onResume() pushes three of these states to the MapView again.
 */
package com.belbetra.mapapi.map;

/**
 * 地图控件显示设置，MapView恢复时重新应用
 */
public class UiSetting {

    private MapView mapView;

    /** 显示指南针 */
    public boolean showCompassView = true;
    /** 显示比例尺 */
    public boolean showScaleView = true;
    /** 显示放大缩小按钮 */
    public boolean showZoomControl = true;
    /** 显示定位图标 */
    public boolean showLocationIcon = true;

    public UiSetting(MapView mapView) {
        this.mapView = mapView;
    }

    public boolean isShowCompassView() {
        return showCompassView;
    }

    /**
     * 重新应用显示设置
     */
    public void onResume() {
        // When the MapView is null, onResume does nothing.
        if (mapView != null) {
            mapView.showScaleControl(showScaleView);
            mapView.showZoomControls(showZoomControl);
            mapView.showCompassControls(showCompassView);
        }
    }
}
