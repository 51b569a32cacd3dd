package com.belbetra.kclan.ktmc;

/**
 * 事件描述
 */
public class CldEventDesc {

    /** 事件ID */
    public long EventID;

    /** 距离(米) */
    public int Distance;

    /** 区域描述 */
    public String DistDesc;

    /** 道路描述 */
    public String RoadDesc;

    /** 起点描述 */
    public String StartDesc;

    /** 终点描述 */
    public String EndDesc;

    /** 事件描述 */
    public String EventDesc;
}
