/*
 * Converts the base geocoder's results into this API's Cld result types and forwards them to one
 * CldOnGetGeoCoderResultListener. District results are passed through unchanged to a separate
 * listener. For forward geocoding, a plain GeoCodeResult is copied field by field into a new
 * CldGeoCodeResult, a CldGeoCodeResult passes through as is, and anything else reaches the
 * listener as null. Reverse geocoding uses the same pattern with CldReverseGeoCodeResult. destroy
 * clears both listeners before the base class tears down.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.GeoInfo;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoInfo;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.geocode.AbsGeoCodeResult;
import com.belbetra.mapapi.search.geocode.AbsGeoCoder;
import com.belbetra.mapapi.search.geocode.AbsReverseGeoCodeResult;
import com.belbetra.mapapi.search.geocode.DistrictResult;
import com.belbetra.mapapi.search.geocode.GeoCodeResult;
import com.belbetra.mapapi.search.geocode.OnGetDistrictResultListener;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 
 * 地理编码检索
 * 
 * 
 */
public class CldGeoCoderAPI extends AbsGeoCoder {

    private OnGetDistrictResultListener   mDistrictResultListener = null;
    private CldOnGetGeoCoderResultListener mGeoCoderResultListener = null;

    private CldGeoCoderAPI() {

    }

    /**
     * 获取GeoCoder实例
     */
    public static CldGeoCoderAPI newInstance() {
        return new CldGeoCoderAPI();
    }

    /**
     * 设置地理编码检索结果监听者
     * 
     * @param listener
     */
    public void setOnGetGeoCodeResultListener(CldOnGetGeoCoderResultListener listener) {
        mGeoCoderResultListener = listener;
    }

    /**
     * 设置行政区获取监听者
     * 
     */
    public void setOnGetDistrictResultListener(OnGetDistrictResultListener listener) {
        mDistrictResultListener = listener;
    }

    /**
     * 设置详细地址对应的等级
     * 
     */
    public void setAddrLevel(int level) {
        // Writes the inherited addrLevel field that the base geocoder reads; no range check is
        // done here.
        addrLevel = level;
    }

    @Override
    protected void onGetDistrictResult(int errorCode, DistrictResult result) {
        // With no district listener set, the result is dropped.
        if (mDistrictResultListener != null) {
            mDistrictResultListener.onGetDistrictResult(errorCode, result);
        }
    }

    @Override
    protected void onGetGeoCodeResult(AbsGeoCodeResult result) {
        // AbsGeoCoder hands on its own result type: carried over into this API's type
        if (result instanceof GeoCodeResult) {
            // Only the error code, the message and the GeoInfo list are carried over; each GeoInfo
            // is wrapped in its own CldGeoInfo.
            CldGeoCodeResult cld = new CldGeoCodeResult();
            cld.errorCode = result.errorCode;
            cld.errorMsg = result.errorMsg;
            for (GeoInfo info : ((GeoCodeResult) result).getGeoInfos()) {
                cld.addGeoInfo(new CldGeoInfo(info));
            }
            // Reassigning result lets the converted object pass the CldGeoCodeResult check below.
            result = cld;
        }
        if(mGeoCoderResultListener != null){
            // A null result, or an AbsGeoCodeResult that is neither converted nor already a
            // CldGeoCodeResult, is delivered as null.
            if (result != null && result instanceof CldGeoCodeResult) {
                mGeoCoderResultListener.onGetGeoCodeResult((CldGeoCodeResult) result);
             } else {
                 mGeoCoderResultListener.onGetGeoCodeResult(null);
             }
        }
    }

    @Override
    protected void onGetReverseGeoCodeResult(AbsReverseGeoCodeResult result) {
        if (result instanceof ReverseGeoCodeResult) {
            // The reverse result is built from the original, and the error fields are then set
            // again explicitly.
            CldReverseGeoCodeResult cld = new CldReverseGeoCodeResult((ReverseGeoCodeResult) result);
            cld.errorCode = result.errorCode;
            cld.errorMsg = result.errorMsg;
            for (PoiInfo poi : ((ReverseGeoCodeResult) result).getPoiInfos()) {
                // Only POIs that are already CldPoiInfo are added. For example, with 5 POIs of
                // which 3 are CldPoiInfo, addPoiInfo is called 3 times and the other 2 are
                // skipped.
                if (poi instanceof CldPoiInfo) {
                    cld.addPoiInfo((CldPoiInfo) poi);
                }
            }
            result = cld;
        }
        if(mGeoCoderResultListener != null){
            if (result != null && result instanceof CldReverseGeoCodeResult) {
                mGeoCoderResultListener.onGetReverseGeoCodeResult((CldReverseGeoCodeResult) result);
            } else {
                mGeoCoderResultListener.onGetGeoCodeResult(null);
            }
        }
    }
    

    @Override
    public void destroy() {
        mGeoCoderResultListener = null;
        mDistrictResultListener = null;
        
        super.destroy();
    }

}
