/*
 * A lazily created, synchronized singleton that holds the time of the last manual map rotation.
 * onInit() resets that time to 0.
 */
package com.belbetra.mapapi.misc.sensor;

/**
 * 方向传感器
 */
public class CldSensor {

    private static CldSensor mInstance;

    /** 最近一次手动旋转地图的时间 */
    public long lastTurnDirectionTime = 0;

    private CldSensor() {
    }

    public static synchronized CldSensor getInstance() {
        if (mInstance == null) {
            mInstance = new CldSensor();
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void onInit() {
        lastTurnDirectionTime = 0;
    }
}
