/*
 * Holds polyline settings and offers two bitmap helpers for building line textures. The settings
 * are points, an ARGB color that defaults to opaque black, a width that defaults to 1, and a
 * dotted flag. createTexture makes a solid strip, and combineBitmap joins two strips side by side.
 */
package com.belbetra.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.belbetra.mapapi.model.LatLng;

import java.util.List;

/**
 * 折线覆盖物参数
 */
public class PolyLineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int color = 0xFF000000;
    private int width = 1;
    private boolean dottedLine;

    /** 折线点 */
    public List<LatLng> getPoints() {
        return points;
    }

    /** 颜色 */
    public int getColor() {
        return color;
    }

    /** 线宽 */
    public int getWidth() {
        return width;
    }

    /** 是否虚线 */
    public boolean isDottedLine() {
        return dottedLine;
    }

    /**
     * 生成一段纯色纹理
     *
     * @param color 颜色
     * @param length 长度（像素）
     * @param width 宽度（像素）
     * @return Bitmap，长度或宽度不大于0时返回null
     */
    public Object createTexture(int color, int length, int width) {
        // Bitmap.createBitmap throws on a zero or negative size, so such sizes are rejected up
        // front with null.
        if (length <= 0 || width <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(length, width, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * 将两段纹理横向拼接
     */
    public Bitmap combineBitmap(Bitmap first, Bitmap second) {
        if (first == null || second == null) {
            return null;
        }
        // The result is as tall as the taller input and as wide as both together, so 10x4 and 6x8
        // give 16x8. The new bitmap starts transparent, so the pixels below the shorter input stay
        // clear.
        int height = Math.max(first.getHeight(), second.getHeight());
        Bitmap result = Bitmap.createBitmap(first.getWidth() + second.getWidth(), height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        // The second strip is drawn at x equal to the first strip's width, so the two strips touch
        // without overlapping.
        canvas.drawBitmap(second, first.getWidth(), 0, null);
        return result;
    }
}
