/*
 * Coordinate pair stored as two longs, with plain getters.
 */
package com.belbetra.kclan.ktmc;

/**
 * 坐标点
 */
public class CldPoint {

    public long x;

    public long y;

    public long getX() {
        return x;
    }

    public long getY() {
        return y;
    }
}
