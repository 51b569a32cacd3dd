/*
 * Adapts the base busline search to this API by overriding its three protected result hooks. Each
 * hook forwards its result to the listener set for that kind of search: line search, line detail
 * or station. Line and detail results are stored as the last result only while a listener is set,
 * so getLastBusLines and getLastBusLinesDetail stay null until a listener has received one.
 * Instances come only from newInstance, and destroy drops the stored results and the listeners
 * before the base class tears down.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.mapapi.search.busline.AbsBuslineResult;
import com.belbetra.mapapi.search.busline.AbsBuslineSearch;
import com.belbetra.mapapi.search.busline.BusStationResult;
import com.belbetra.mapapi.search.busline.OnBusStationSearchResultListener;

/**
 * 
 * 公交检索
 * 
 */
public class CldBuslineSearchAPI extends AbsBuslineSearch {

    /**
     * Last line search result handed to the line listener; it is never updated while no line
     * listener is set.
     */
    private CldBuslineResult                buslineResult                   = null;
    /**
     * Last detail result handed to the detail listener; it follows the same rule as buslineResult.
     */
    private CldBuslineResult                buslineResultDetail             = null;

    private CldOnBuslineSearchResultListener mOnBuslineSearchListener       = null;
    private CldOnBuslineSearchResultListener mOnBuslineDetailSearchListener = null;    
    private OnBusStationSearchResultListener         mOnBusStationSearchResultListener = null;

    /**
     * Private so that newInstance is the only way to get a searcher.
     */
    private CldBuslineSearchAPI() {

    }

    /**
     * 获取公交检索器
     */
    public static CldBuslineSearchAPI newInstance() {
        return new CldBuslineSearchAPI();
    }

    /**
     * 返回最后一次公交线路检索结果
     */
    public CldBuslineResult getLastBusLines() {
        return buslineResult;
    }

    /**
     * 返回最后一次公交线路详细信息结果
     */
    public CldBuslineResult getLastBusLinesDetail() {
        return buslineResultDetail;
    }

    /**
     * 设置该检索器的公交路线结果监听器
     */
    public void setOnBuslineSearchResultListener(
            CldOnBuslineSearchResultListener mOnBuslineSearchListener) {
        this.mOnBuslineSearchListener = mOnBuslineSearchListener;
    }

    /**
     * 设置该检索器的公交站点结果监听器
     */    
    public void setOnBusStationSearchResultListener(
            OnBusStationSearchResultListener mOnBusStationSearchResultListener) {
        this.mOnBusStationSearchResultListener = mOnBusStationSearchResultListener;
    }

    /**
     * 设置该检索器的公交线路详细信息结果监听器
     */
    public void setOnBuslineDetailSearchResultListener(
            CldOnBuslineSearchResultListener mOnBuslineDetailSearchListener) {
        this.mOnBuslineDetailSearchListener = mOnBuslineDetailSearchListener;
    }


    @Override
    protected void setBuslineData(int errorCode, AbsBuslineResult absResult) {
        if (mOnBuslineSearchListener != null) {
            // A null result or any other AbsBuslineResult subtype is replaced by an empty
            // CldBuslineResult and reported with code -1, whatever errorCode was, so the listener
            // never receives null.
            if (absResult != null && absResult instanceof CldBuslineResult) {
                buslineResult = (CldBuslineResult) absResult;
                mOnBuslineSearchListener.onGetBuslineSearchResult(errorCode, buslineResult);
            } else {
                buslineResult = new CldBuslineResult();
                mOnBuslineSearchListener.onGetBuslineSearchResult(-1, buslineResult);
            }
        }
    }

    @Override
    protected void setBuslineDetailData(int errorCode, AbsBuslineResult absResult) {
        if (mOnBuslineDetailSearchListener != null) {
            // This follows the same rule as setBuslineData: a missing or foreign result becomes an
            // empty result with code -1.
            if (absResult != null && absResult instanceof CldBuslineResult) {
                buslineResultDetail = (CldBuslineResult) absResult;
                mOnBuslineDetailSearchListener.onGetBuslineSearchResult(errorCode, buslineResultDetail);
            } else {
                buslineResultDetail = new CldBuslineResult();
                mOnBuslineDetailSearchListener.onGetBuslineSearchResult(-1, buslineResultDetail);
            }
        }
    }
    
    
    @Override
    protected void setBusStationData(int errorCode, BusStationResult absResult) {
        // Station results are passed through unchanged and are not cached, so there is no getter
        // for the last station result.
        if(mOnBusStationSearchResultListener != null){
            mOnBusStationSearchResultListener.onGetBusStationResult(errorCode, absResult);
      }
    }
    

    @Override
    public void destroy() {
        buslineResult = null;
        buslineResultDetail = null;
        mOnBuslineSearchListener = null;
        mOnBuslineDetailSearchListener = null;
        mOnBusStationSearchResultListener = null;
        // Called last, after this class's own references are cleared.
        super.destroy();
    }


}
