/*
 * One position sample with int coordinates, direction and speed.
 */
package com.belbetra.kclan.ktmc;

/**
 * 漫游播报的定位点
 */
public class CldRoamParamPosition {

    public int x;

    public int y;

    /** 方向(度) */
    public int direction;

    /** 速度 */
    public int speed;
}
