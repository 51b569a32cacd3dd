/*
 * Builds the HTTP requests for the traffic-condition service. Each method starts from a fresh
 * parameter map that already holds the shared apptype and apiver values, then adds its own query
 * fields. It hands the map and an endpoint URL to CldOlsNetUtils and returns the resulting
 * CldKReturn unchanged. Every endpoint lies under the address from CldDalKConfig.getNaviSvrRTI()
 * followed by "cgi/api/". Only getRoadTmcImg posts its parameters; every other method uses the GET
 * helper. Nothing is kept between calls.
 */
package com.belbetra.ols.module.rti;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldSapKRti {

    /**
     * Sent as apiver with every request through getPubParm.
     */
    private final static int APIVER = 1;
 
    private static Map<String, Object> getPubParm() {
        // A new map on each call, so each method can add its own keys without touching any other
        // request.
        Map<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("apptype", CldOlsEnv.getInstance().getApptype());
        reqParams.put("apiver", APIVER);
        return reqParams;
    }

    public static CldKReturn searchRoadTmcByKeyword(String name, String city) {
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("name", name);
        // city goes through CldSapParser.putStringToMap instead of a direct put, so that helper
        // decides how an absent city is written.
        CldSapParser.putStringToMap(reqParams, "city", city);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_search_road.ums", null);
    }
    
    public static CldKReturn getRoadTmcImg(List<CldCellUidBean> cells,int scale) {
        Map<String, Object> reqParams = getPubParm();
        List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
        // Iterates by index; a null cells list throws NullPointerException at cells.size().
        for (int i = 0; i < cells.size(); i++) {
            // Null entries are skipped, so the data list can be shorter than cells, or empty when
            // every entry is null. Example: cells [a, null, b] yields two maps.
            if (null!=cells.get(i)) {
               Map<String,Object> map = new HashMap<String, Object>();
               map.put("cell", cells.get(i).cell);
               map.put("uid", cells.get(i).uid);
               dataList.add(map);
            }
        }
        // The whole list of cell and uid maps is nested as one parameter value. This is the only
        // endpoint sent with getPostParms.
        reqParams.put("data", dataList);
        CldSapParser.putIntToMap(reqParams, "scale", scale);
        return CldOlsNetUtils.getPostParms(reqParams, getRtiUrl() + "krti_search_road_img.ums", null);
      }
    
    public static CldKReturn searchPoiTmcByKeyword(String name, String city) {
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("name", name);
        CldSapParser.putStringToMap(reqParams, "city", city);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_search_poi.ums", null);
    }
       
    public static CldKReturn getPoiTmcImg(int x, int y, int scale) {
        Map<String, Object> reqParams = getPubParm();
        // x and y are put as plain ints, while scale goes through CldSapParser.putIntToMap.
        reqParams.put("x",x);
        reqParams.put("y",y);
        CldSapParser.putIntToMap(reqParams, "scale", scale);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_search_poi_img.ums", null);
    }
    
    /**
     * 获取分市支持的区域
     * @param type
     * @return
     */
    public static CldKReturn getSupportDistList(int type) {
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("type", type);
        // format is fixed at 0 for both list queries and for getSpicAreaInfo; callers cannot
        // change it.
        reqParams.put("format", 0);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_get_spic_list.ums", null);
    }
    
    public static CldKReturn getSpicAreaListByCity(int cityId,int type) {
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("cityid", cityId);
        reqParams.put("type", type);
        reqParams.put("format", 0);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_get_city_spic_list.ums", null);
    }
    
    public static CldKReturn getSpicAreaImg(int areaId,int cityId,int picMode) {
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("cityid", cityId);
        reqParams.put("areaid", areaId);
        reqParams.put("picmode", picMode);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_get_city_area_rti_pic.ums", null);
    }
    
    /**
     * 返回切片区域信息
     * 
     * @param areaId
     * @param cityId
     */
    public static CldKReturn getSpicAreaInfo(int areaId,int cityId){
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("cityid", cityId);
        reqParams.put("areaid", areaId);
        reqParams.put("format", 0);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_get_city_area_rti.ums", null);
    }
    
    /**
     * 根据名称查询路况信息
     * 
     * @param name
     * @param x
     * @param y
     * @param pic
     */
    public static CldKReturn getRtiByName(String name,int x,int y,int pic){
        Map<String, Object> reqParams = getPubParm();
        reqParams.put("name", name);
        reqParams.put("x", x);
        reqParams.put("y", y);
        // ct is always sent as 0; of the fixed-looking fields, only pic varies with the caller.
        reqParams.put("ct", 0);
        reqParams.put("pic", pic);
        return CldOlsNetUtils.getGetParms(reqParams, getRtiUrl() + "krti_get_rti.ums", null);
    }
    
    private static String getRtiUrl() {
        // Base path for every endpoint in this class, so a change to the configured server address
        // affects all of these requests at once.
        return CldDalKConfig.getNaviSvrRTI() + "cgi/api/";
    }
}
