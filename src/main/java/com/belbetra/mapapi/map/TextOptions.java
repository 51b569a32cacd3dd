/*
 * Holds the settings for a text label overlay: content, anchor position, font size, text and
 * background colors, alignment type, screen offsets and rotation. Each value is exposed only
 * through a getter, and each starts at the Java default: null for references and 0 for numbers.
 */
package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;

/**
 * 文字覆盖物参数
 */
public class TextOptions extends OverlayOptions {

    private String content;
    private LatLng position;
    private int fontsize;
    private int textColor;
    private int bgColor;
    private int alignType;
    private int xOffset;
    private int yOffset;
    private int rotationAngel;

    /** 文字内容 */
    public String getContent() {
        return content;
    }

    /** 位置 */
    public LatLng getPosition() {
        return position;
    }

    /** 字号 */
    public int getFontsize() {
        return fontsize;
    }

    /** 文字颜色 */
    public int getTextColor() {
        return textColor;
    }

    /** 背景色 */
    public int getBgColor() {
        return bgColor;
    }

    /** 对齐方式 */
    public int getAlignType() {
        return alignType;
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
    public int getRotationAngel() {
        return rotationAngel;
    }
}
