package com.belbetra.mapapi.listener;

import com.belbetra.kclan.ktmc.CldEventDetail;

/**
 * 路况事件详情监听
 */
public interface CldKclanDetailListener {

    /**
     * @param errCode 错误码，0为成功
     * @param detail 事件详情
     */
    void onGetEventDetail(int errCode, CldEventDetail detail);
}
