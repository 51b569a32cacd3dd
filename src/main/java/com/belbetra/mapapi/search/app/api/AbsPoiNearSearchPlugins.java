package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;

import java.util.List;

/**
 * 周边检索插件（由使用方实现，替代默认检索）
 */
public abstract class AbsPoiNearSearchPlugins {

    /**
     * 插件检索结果回调
     */
    public interface IPoiNearSearchListener {
        /**
         * @param errcode 错误码，0为成功
         * @param pois 本页POI
         * @param total 结果总数
         */
        void onGetPois(int errcode, List<CldPoiInfo> pois, int total);
    }

    /**
     * 检索
     */
    public abstract void search(CldPoiNearSearchOption option, IPoiNearSearchListener listener);

    /**
     * 离线检索
     */
    public abstract void searchOffline(CldPoiNearSearchOption option, IPoiNearSearchListener listener);
}
