/*
 * Holds the truck profile given to CldHYRoutePlaner: mutable public fields with default values,
 * plus integer constants for truck type, plate colour and how weight limits are treated.
 */
package com.belbetra.navisdk.hy.routeplan;

public class HYRoutePlanParm {
    public int truckType = HYTruckType.LightTruck;//载重类型
    public int plateType = HYPlateType.YELLOW;//车牌类型
    public int weightFlag = HYWeightFlag.WT_AVOID_LIMIT;//算路标记
    public String carLicense = "";	//车牌号
    public float weight = 30;		//总重量
    public float vweight = 13f;		//车辆重量
    public float aweight = 17f;		//轴重
    public float length = 9.6f;		//车辆长度
    public float width = 2.5f;		//车辆宽度
    public float height = 3.5f;		//车辆高度
    public int axleCount = 4;		//车轴数
    public int xweight = 36;		//车型

    public static class HYTruckType {
        public static final int MiniTruck = 1;//微卡
        public static final int LightTruck = 2;// 轻卡
        public static final int MiddleTruck = 3;//中卡
        public static final int HeavyTruck = 4;//重卡
    }

    public static class HYPlateType {
        public static final int BLUE = 1;//蓝牌
        public static final int YELLOW = 2;//黄牌
        public static final int GREEN = 3;//绿牌
    }

    /**
     * The planner tests only WT_AVOID_LIMIT and WT_NO_AVOID_BUT_PLAY. WT_NO_AVOID_NO_PLAY reaches
     * the engine as both weight booleans cleared.
     */
    public static class HYWeightFlag {
        public static final int WT_AVOID_LIMIT = 1;  //规避
        public static final int WT_NO_AVOID_BUT_PLAY = 2;  //不规避(提示)
        public static final int WT_NO_AVOID_NO_PLAY = 3; //不规避 不提示
    }

}
