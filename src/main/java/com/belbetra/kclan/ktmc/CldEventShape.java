/*
 * Holds one event's ID and its shape points; the constructor preallocates the point array with a
 * fresh CldPoint in every requested slot.
 */
package com.belbetra.kclan.ktmc;

public class CldEventShape {
    public long EventID = 0; // 事件唯一标识
    public int PointNum; // 点的个数
    public CldPoint PointArray[]; // 点坐标存储数组，存储PointNum个点

    public CldEventShape(int PointNum) {
        super();
        this.PointNum = 0;
        PointArray = new CldPoint[PointNum];
        for (int i = 0; i < PointNum; i++)
            PointArray[i] = new CldPoint();
    }
}
