package com.belbetra.kclan.env;

/**
 * 流量变化监听(由native层回调)
 */
public interface ICldDataFlowListener {

    /**
     * @param netType 网络类型
     * @param sid 服务ID
     * @param bSendFlow 1发送，0接收
     * @param nFlow 流量(字节)
     * @param times 次数
     */
    void onDataFlowChanged(int netType, int sid, int bSendFlow, int nFlow, int times);
}
