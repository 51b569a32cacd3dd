package com.belbetra.nbapi.navi;

import com.belbetra.nbapi.navi.model.CalcRouteResult;

/**
 * <p>Title: ICldNaviListener</p>
 * <p>Description: 算路、导航监听器</p>
 */
public interface ICldNaviListener {

    /**
     * 算路结束
     * @param result 算路结果，errorCode 非0时为失败
     */
    void onCalculateRouteSuccess(CalcRouteResult result);

    /**
     * 导航已开启
     * @param naviType 1：真实导航，2：模拟导航，3：电子狗
     */
    void onStartNavi(int naviType);

    /**
     * 模拟导航结束
     */
    void onEndEmulatorNavi();

    /**
     * 到达途经点
     * @param passedOrder 途经点序号
     */
    void onArrivedPassPoint(int passedOrder);

    /**
     * 到达目的地
     */
    void onArriveDestination();

    /**
     * 导航播报文字
     * @param text 播报文字
     */
    void onGetNavigationText(String text);
}
