/*
 * Abstract base for map overlays that holds the state every overlay shares: drawing layer,
 * position, bounding rect, scale, visibility, clickability, extra data, a Bundle, and click,
 * long-click, draw and draw-permission listeners. It only stores and returns these values;
 * subclasses and the drawing code decide how they are used. The setters for layer, position,
 * visibility and clickability return this so calls can be chained.
 */
package com.belbetra.nv.map.overlay;

import android.os.Bundle;

import com.belbetra.nv.map.overlay.listener.IOverlayDrawListener;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;
import com.belbetra.nv.map.overlay.listener.IOverlayOnLongClickListener;

import hmi.packages.HPDefine;

public abstract class Overlay {
    private int zIndex;
    private Object dataEx;
    /**
     * Tells whether positiveX and positiveY already hold the map coordinates turned positive; this
     * class does no conversion itself, it only keeps the flag and values that are set.
     */
    private boolean isPositive = false;
    private float positiveX;
    private float positiveY;
    private boolean visible = true;
    private boolean canClick = true;
    /**
     * Position, rect and bundle start as fresh objects, so their getters return non-null until a
     * setter passes null.
     */
    private HPDefine.HPWPoint position = new HPDefine.HPWPoint();
    private Bundle bundle = new Bundle();
    private IOverlayOnClickListener onClickListener;
    private IOverlayOnLongClickListener onLongClickListener;
    private IOverlayDrawListener onDrawListener;
    private IOverlayDrawAllowListener onDrawAllowListener;
    private HPDefine.HPIRect rect = new HPDefine.HPIRect();
    /**
     * Scale factor, 1 by default.
     */
    private float scal = 1;

    protected Overlay() {}

    public IOverlayOnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(IOverlayOnClickListener onClickL) {
        this.onClickListener = onClickL;
    }

    public IOverlayOnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    public void setOnLongClickListener(IOverlayOnLongClickListener onLongClickl) {
        this.onLongClickListener = onLongClickl;
    }

    public IOverlayDrawListener getOnDrawListener() {
        return onDrawListener;
    }

    public void setOnDrawListener(IOverlayDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public IOverlayDrawAllowListener getOnDrawAllowListener() {
        return onDrawAllowListener;
    }

    public void setOnDrawAllowListener(IOverlayDrawAllowListener onDrawAllowListener) {
        this.onDrawAllowListener = onDrawAllowListener;
    }

    /**
     * 获取绘制层
     */
    public int getzIndex() {
        return zIndex;
    }

    /**
     * 设置绘制层
     */
    public Overlay setzIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 获取覆盖物额外信息
     */
    public Object getDataEx() {
        return dataEx;
    }

    /**
     * 对覆盖物设置额外信息
     */
    public void setDataEx(Object dataEx) {
        this.dataEx = dataEx;
    }

    /**
     * 获取位置
     */
    public HPDefine.HPWPoint getPosition() {
        // Returns the stored object itself, so changing its fields moves the overlay without
        // calling setPosition.
        return position;
    }

    /**
     * 设置位置
     */
    public Overlay setPosition(HPDefine.HPWPoint position) {
        // Keeps the given reference rather than a copy, so later changes the caller makes to that
        // point show through here.
        this.position = position;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Overlay setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public HPDefine.HPIRect getRect() {
        return rect;
    }

    public void setRect(HPDefine.HPIRect rect) {
        this.rect = rect;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public Overlay setCanClick(boolean canClick) {
        this.canClick = canClick;
        return this;
    }

    public float getScal() {
        return scal;
    }

    public void setScal(float scal) {
        this.scal = scal;
    }

    /**
     * 查看地图座标是否已经被转成正值
     */
    public boolean isPositive() {
        return isPositive;
    }

    public void setPositive(boolean isPositive) {
        this.isPositive = isPositive;
    }

    public float getPositiveX() {
        return positiveX;
    }

    public void setPositiveX(float positiveX) {
        this.positiveX = positiveX;
    }

    public float getPositiveY() {
        return positiveY;
    }

    public void setPositiveY(float positiveY) {
        this.positiveY = positiveY;
    }

    /**
     * Callback an overlay can carry so outside code can answer whether it may be drawn; this class
     * only stores it.
     */
    public interface IOverlayDrawAllowListener {
        boolean isAllow();
    }

}
