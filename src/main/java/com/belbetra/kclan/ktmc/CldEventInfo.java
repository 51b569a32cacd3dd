/*
 * Mutable traffic-event record. Reset returns it to the state of a new instance, with fresh points
 * and no description, so that it can be refilled.
 */
package com.belbetra.kclan.ktmc;

/**
 * 事件信息
 */
public class CldEventInfo {

    /** 事件ID */
    public long ID;

    /** 事件类型 */
    public int Type;

    /** 原因 */
    public int Reason;

    /** 等级 */
    public int Level;

    /** 方向 */
    public int Direction;

    /** 属性 */
    public int Property;

    /** 是否在路上 */
    public int IsOnRoad;

    /** 来源 */
    public int Source;

    /** 子来源 */
    public int SubSource;

    /** 引用计数 */
    public int RefCount;

    /** 起点 */
    public CldPoint Start = new CldPoint();

    /** 终点 */
    public CldPoint End = new CldPoint();

    /** 开始时间(秒) */
    public int StartTime;

    /** 过期时间 */
    public int Expired;

    /** 长度(米) */
    public int Length;

    /** 距离(米) */
    public int Distance;

    /** 形状点个数 */
    public int ShapePointNum;

    /** 道路UID个数 */
    public int UIDNum;

    /** 事件描述 */
    public CldEventDesc eventDesc;

    /**
     * 清空
     */
    public void Reset() {
        ID = 0;
        Type = 0;
        Reason = 0;
        Level = 0;
        Direction = 0;
        Property = 0;
        IsOnRoad = 0;
        Source = 0;
        SubSource = 0;
        RefCount = 0;
        // New points are created instead of zeroing the old ones, so a CldPoint already handed out
        // keeps its coordinates.
        Start = new CldPoint();
        End = new CldPoint();
        StartTime = 0;
        Expired = 0;
        Length = 0;
        Distance = 0;
        ShapePointNum = 0;
        UIDNum = 0;
        // eventDesc starts as null and returns to null here, unlike the point fields, so readers
        // must check it for null.
        eventDesc = null;
    }
}
