package com.belbetra.kclan.ktmc;

/**
 * 区域路况
 */
public class CldRoadStatus {

    /** 道路UID */
    public long RoadUID;

    /** 事件类型，0无 */
    public int EventType;

    /** 路况状态 */
    public int Status;

    /** 拥堵程度 */
    public int Degree;

    /** 起点 */
    public CldPoint Start = new CldPoint();

    /** 终点 */
    public CldPoint End = new CldPoint();

    /** 长度(米) */
    public int Length;

    /** 距离(米) */
    public int Distance;

    /** 网格ID */
    public int CellID;

    /** 城市名 */
    public String CityName = "";

    /** 道路名 */
    public String RoadName = "";

    /** 起点描述 */
    public String StartDesc = "";

    /** 终点描述 */
    public String EndDesc = "";

    /** 诱导描述 */
    public String GuideDesc = "";
}
