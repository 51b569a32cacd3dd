package com.belbetra.navisdk.guide;

import com.belbetra.nv.guide.CldHudInfo;

/**
 * 导航过程监听
 */
public interface IOnGuideListener {

    /**
     * 到达目的地
     */
    void onArriveDest();

    /**
     * 接近目的地
     */
    void onArriveDestNear();

    /**
     * 到达途经点
     * 
     * @param obj
     */
    void onArrivePass(Object obj);

    /**
     * 偏航重新规划开始
     */
    void onYaWingPlanStart();

    /**
     * 偏航重新规划失败
     * 
     * @param errCode
     */
    void onYaWingPlanFail(int errCode);

    /**
     * 偏航重新规划成功
     */
    void onYaWingPlanSuccess();

    /**
     * 超速
     * 
     * @param curSpeed
     */
    void onOverSpeed(int curSpeed);

    /**
     * 引导信息更新
     * 
     * @param hudInfo
     */
    void onHudUpdate(CldHudInfo hudInfo);

    /**
     * 城市变化
     * 
     * @param oldCity
     * @param newCity
     */
    void onCityChange(String oldCity, String newCity);
}
