package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchSpec;

import java.util.List;

/**
 * POI检索插件（由使用方实现，替代默认检索）
 */
public abstract class AbsPoiSearchPlugins {

    /**
     * 插件检索结果回调
     */
    public interface IPoiSearchListener {
        /**
         * @param error 错误码，0为成功
         * @param poiList 本页POI
         * @param totalNum 结果总数
         */
        void onGetPois(int error, List<CldSearchSpec.CldPoiInfo> poiList, int totalNum);
    }

    /**
     * 检索
     */
    public abstract void search(CldPoiSearchOption option, IPoiSearchListener listener);
}
