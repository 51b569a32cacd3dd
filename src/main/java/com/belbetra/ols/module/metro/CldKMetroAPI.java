/*
 * Gives callers one place to reach the metro features. Each method forwards to the shared
 * CldBllKMetro instance, except getNewAddCity, which reads the list kept by CldDalKMetro. Map
 * results come back asynchronously through ICldMetroCityMapListener rather than as return values.
 */
package com.belbetra.ols.module.metro;

import com.belbetra.ols.module.metro.bean.CldMetroMapPNGDataDB;
import com.belbetra.ols.module.metro.bean.CldMetroSupportCity;
import com.belbetra.ols.tools.model.ICldResultListener;

import java.util.List;

public class CldKMetroAPI {

    private static CldKMetroAPI instance;

    public static CldKMetroAPI getInstance() {
        if (instance == null) {
            synchronized (CldKMetroAPI.class) {
                if (instance == null) {
                    instance = new CldKMetroAPI();
                }
            }
        }
        return instance;
    }

    private CldKMetroAPI() {
    }

    /**
     * 开放平台初始化
     */
    public void init(final ICldResultListener listener) {
        CldBllKMetro.getInstance().init(listener);
    }

    /**
     * 获取地铁缓存目录
     */
    public String getMetroCachDir() {
        return CldBllKMetro.getInstance().getMetroCachDir();
    }

    /**
     * 判断缓存是否存在
     */
    public boolean hasCach(int cityId) {
        return CldBllKMetro.getInstance().hasCach(cityId);
    }

    /**
     * 地铁图初始化
     */
    public void initMetroMap(int cityId, final ICldMetroCityMapListener listener) {
        CldBllKMetro.getInstance().initMetroMap(cityId, listener);
    }

    /**
     * 检查地铁是否有更新
     */
    public void updateMetroMap(int cityid, final ICldMetroCityMapListener listener) {
        // The public name updateMetroMap maps onto updateMetroPNG in the business layer.
        CldBllKMetro.getInstance().updateMetroPNG(cityid, listener);
    }

    /**
     * 获取开通地铁功能的城市
     */
    public List<CldMetroSupportCity> getSupportCity() {
        return CldBllKMetro.getInstance().getSupportCities();
    }

    /**
     * 获取城市地铁缓存文件更新的新增城市数据
     */
    public List<CldMetroSupportCity> getNewAddCity() {
        // Returns the same list object that CldDalKMetro stores, not a copy, so changes made by
        // the caller are seen by later callers.
        return CldDalKMetro.getInstance().getLstOfAddCity();
    }


    /**
     * 获取地铁结果回调接口
     */
    public interface ICldMetroCityMapListener {
        /**
         * 是否获取到地铁城市信息回调函数
         *
         * @param pi       地铁城市图片id
         * @param lstPng   地铁城市图片数据（二进制PNG格式）
         * @param whichVer 更细一级版本号
         * @param isUpadte 是否需要更新
         * @param hasCach  是否存在缓存
         */
        void onGetMetroMapResult(int pi, List<CldMetroMapPNGDataDB> lstPng, int whichVer,
                                 int isUpadte, boolean hasCach);
    }

}
