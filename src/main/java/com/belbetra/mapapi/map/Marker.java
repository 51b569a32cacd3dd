/*
 * Map marker built on MapMarker that adds setters for position, icon, rotation and alpha, plus
 * bookkeeping for a rotate-and-move animation. The animation state is only stored here and exposed
 * through getters and setters, so the code that plays the animation reads and advances it. That
 * state is a list of RotateMoveStorage steps, the index of the active step, separate rotate and
 * move indexes, and the time of the last rotation. A rotation change either redraws the map at
 * once or leaves redrawing to that animation loop.
 */
package com.belbetra.mapapi.map;

import android.view.View;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.map.overlay.impl.RotateMoveStorage;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注
 */
public class Marker extends MapMarker {

    /**
     * Only stored by setInitImage, which does not change the displayed icon by itself.
     */
    private MarkImageDesc initImage;
    /**
     * Set only by setAlpha, which does not redraw the map by itself.
     */
    private float alpha = 1.0f;

    /** 旋转、移动动画 */
    private List<RotateMoveStorage> rotateMoveStorages = new ArrayList<RotateMoveStorage>();
    /**
     * Starts at -1, before any step of rotateMoveStorages is active.
     */
    private int currentRotateMoveIndex = -1;
    private int currentRotateIndex;
    private int currentMoveIndex;
    private long lastRotateTime;

    /**
     * 设置位置
     *
     * @param position CLD坐标（latitude为y，longitude为x）
     */
    public Overlay setPosition(LatLng position) {
        // Coordinates are cut to whole numbers by the long cast; for example, longitude 12345.9
        // becomes x = 12345. A null position passes on a new point with x and y left unset.
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        if (position != null) {
            point.x = (long) position.longitude;
            point.y = (long) position.latitude;
        }
        return setPosition(point);
    }

    /**
     * 以引擎图片资源id设置图标
     */
    public void setImageNdzResouceId(int resId) {
        setImageDesc(new MarkImageDesc(resId));
    }

    /**
     * 以View设置图标
     */
    public void setLayout(View view) {
        setImageDesc(new MarkImageDesc(view));
    }

    /**
     * 设置初始图标
     */
    public void setInitImage(MarkImageDesc initImage) {
        this.initImage = initImage;
    }

    /**
     * 设置旋转角度
     */
    public void setRotate(int rotate) {
        // Rotates and refreshes the map immediately.
        setRotate(rotate, true);
    }

    /**
     * 设置旋转角度
     *
     * @param rotate 角度
     * @param update 是否立即刷新地图（动画中由绘制循环刷新，传false）
     */
    public void setRotate(int rotate, boolean update) {
        setRotateAngle(rotate);
        if (update) {
            // Every immediate rotation triggers a map update through the shared controller. Pass
            // false when several rotations are applied before one redraw.
            CldMapController.getInstatnce().updateMap(true);
        }
    }

    /**
     * 设置透明度
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public List<RotateMoveStorage> getRotateMoveStorages() {
        return rotateMoveStorages;
    }

    public int getCurrentRotateMoveIndex() {
        return currentRotateMoveIndex;
    }

    public void setCurrentRotateMoveIndex(int currentRotateMoveIndex) {
        this.currentRotateMoveIndex = currentRotateMoveIndex;
    }

    public int getCurrentRotateIndex() {
        return currentRotateIndex;
    }

    public void setCurrentRotateIndex(int currentRotateIndex) {
        this.currentRotateIndex = currentRotateIndex;
    }

    public int getCurrentMoveIndex() {
        return currentMoveIndex;
    }

    public void setCurrentMoveIndex(int currentMoveIndex) {
        this.currentMoveIndex = currentMoveIndex;
    }

    public long getLastRotateTime() {
        return lastRotateTime;
    }

    public void setLastRotateTime(long lastRotateTime) {
        this.lastRotateTime = lastRotateTime;
    }
}
