/*
 * Measures the distance between two coordinates by converting both to engine points and calling
 * CldMathApi.calWorldLineLen; any negative result is returned as -1.0.
 */
package com.belbetra.mapapi.util;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.math.CldMathApi;

import hmi.packages.HPDefine;

public class DistanceUtil {
    
    public static double getDistance(LatLng p1, LatLng p2) {
        HPDefine.HPWPoint startPoint = new HPDefine.HPWPoint();
        HPDefine.HPWPoint endPoint = new HPDefine.HPWPoint();
        // A null input leaves its point new and unfilled. Converted values are truncated to long.
        if(p1!=null){
            LatLng st = CoordinateConverter.LatLngConvertCld(p1);
            startPoint.x = (long)st.longitude;
            startPoint.y = (long)st.latitude;
        } 
        if(p2!=null){
            LatLng st = CoordinateConverter.LatLngConvertCld(p2);
            endPoint.x = (long)st.longitude;
            endPoint.y = (long)st.latitude;
        }
        int distence = CldMathApi.calWorldLineLen(startPoint, endPoint);
        if(distence<0){
            return -1.0;
        }
        return (double)distence;
    }

}
