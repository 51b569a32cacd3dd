/*
 * Holds the settings for one marker overlay: position, icon description, screen offsets, rotation,
 * alpha and public flags for upright display. position() and yOffset() return this, so calls can
 * be chained. The getters hand back the stored values, and getImageDesc() returns the icon
 * description object itself.
 */
package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;

/**
 * 标注覆盖物参数
 */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    /**
     * Created eagerly, so getImageDesc() is never null, and edits made through the returned
     * instance persist in these options.
     */
    private MarkImageDesc imageDesc = new MarkImageDesc();
    private int xOffset;
    private int yOffset;
    private int rotate;
    /**
     * Defaults to 1.0, which is fully opaque; offsets and rotation default to 0.
     */
    private float alpha = 1.0f;

    /** 是否正向显示（不随地图旋转） */
    public boolean isPositive;
    /** 正向显示的x锚点 */
    public float positiveX;
    /** 正向显示的y锚点 */
    public float positiveY;

    /**
     * 设置位置
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * 设置屏幕y偏移
     */
    public MarkerOptions yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    /** 位置 */
    public LatLng getPosition() {
        return position;
    }

    /** 图标 */
    public MarkImageDesc getImageDesc() {
        return imageDesc;
    }

    /** 屏幕x偏移 */
    public int getXOffset() {
        return xOffset;
    }

    /** 屏幕y偏移 */
    public int getYOffset() {
        return yOffset;
    }

    /** 旋转角度 */
    public int getRotate() {
        return rotate;
    }

    /** 透明度 */
    public float getAlpha() {
        return alpha;
    }
}
