/*
 * Converts points between the navigation engine's world coordinates (integers in 1/3,600,000
 * degree), GCJ ("Mars") degrees, WGS84, Baidu coordinates, K codes and screen pixels. Most
 * conversions delegate to the native map view, common API or map projection from CldNvBaseEnv, and
 * return a freshly constructed default object when that service or the input is missing.
 * getCoordType decides whether a degree-looking input must be scaled by 3,600,000 before a native
 * call, and LatLng results are divided back into degrees. Screen conversions return sentinel
 * points until the map view exists or GL is initialized, and the Locked variants hold the
 * renderer's update lock.
 */
package com.belbetra.nv.location;

import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPLocAPI;

/**
 * CLD坐标系统
 */
public class CldCoordUtil {
    
    /**
     * CLD坐标--->火星百度坐标系统<br>
     * 经纬度单位：度，小数点后6位表示
     */
    public static LatLng cldToGCJ(HPDefine.HPWPoint cldPoint){
        LatLng latlng = new LatLng();
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // A missing map view or point yields the new LatLng untouched, with no conversion done.
        if(mapView == null || cldPoint == null){
            return latlng;
        }
        HPDefine.HPLongResult resultX = new HPDefine.HPLongResult();
        HPDefine.HPLongResult resultY = new HPDefine.HPLongResult();
        // Coordinates are cast to int; engine values near China such as 410,507,380 fit, since int
        // tops out at 2,147,483,647.
        mapView.naviToMap((int)cldPoint.x, (int)cldPoint.y, resultX, resultY);
        if(resultX!=null&&resultY!=null){
            // Example: 410,507,380 / 3,600,000 ≈ 114.0298278 degrees.
            latlng.longitude =resultX.getData()/ 3600000.0;
            latlng.latitude = resultY.getData() / 3600000.0;
        }
        return latlng;
    }
    
    /**
     * CLD坐标--->火星坐标系统
     * 
     * 入参单位可为度或1/3600000度
     */
    public static LatLng cldToGCJ(LatLng latlngPoint) {
        LatLng latlng = new LatLng();
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (mapView == null || latlngPoint == null) {
            return latlng;
        }
        HPDefine.HPLongResult resultX = new HPDefine.HPLongResult();
        HPDefine.HPLongResult resultY = new HPDefine.HPLongResult();
        // Inputs in the type-1 degree range are scaled; anything else, including unrecognized type
        // 0, is truncated and passed as engine units. For example, (22.54, 114.03) becomes y
        // 81,144,000 and x 410,508,000.
        int type = getCoordType(latlngPoint.latitude, latlngPoint.longitude);
        int x = (int) latlngPoint.longitude;
        int y = (int) latlngPoint.latitude;
        if (1 == type) {
            x = (int) (latlngPoint.longitude * 3600000.0);
            y = (int) (latlngPoint.latitude * 3600000.0);
        }
        mapView.naviToMap(x, y, resultX, resultY);
        
        if (resultX != null && resultY != null) {
            latlng.longitude = resultX.getData() / 3600000.0;
            latlng.latitude = resultY.getData() / 3600000.0;
        }
        return latlng;
    }
    
    /**
     * 火星坐标转换为CLD坐标
     */
    public static HPDefine.HPWPoint gcjToCLD(LatLng gcjPoint) {
        HPDefine.HPWPoint hpCldPoint = new HPDefine.HPWPoint();
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (mapView == null || gcjPoint == null) {
            return hpCldPoint;
        }

        // GCJ degrees are scaled into engine units for mapToNavi, and the resulting engine point
        // is returned unscaled.
        int mapX = (int) (gcjPoint.longitude*3600000.0);
        int mapY = (int) (gcjPoint.latitude*3600000.0);
        
        HPDefine.HPLongResult resultX = new HPDefine.HPLongResult();
        HPDefine.HPLongResult resultY = new HPDefine.HPLongResult();
        mapView.mapToNavi(mapX, mapY, resultX, resultY);
        
        if (resultX != null && resultY != null) {
            hpCldPoint.x = resultX.getData(); 
            hpCldPoint.y = resultY.getData();
        }
        return hpCldPoint;
    }
    
    /**
     * 火星坐标转换为CLD坐标（单位：度）
     */
    public static LatLng gcjToCLDEx(LatLng gcjPoint) {
        LatLng latlng = new LatLng();
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (mapView == null || gcjPoint == null) {
            return latlng;
        }

        // Unlike gcjToCLD, the native result is divided back to degrees.
        int navilat = (int) (gcjPoint.longitude*3600000.0);
        int navilon = (int) (gcjPoint.latitude*3600000.0);
        
        HPDefine.HPLongResult resultX = new HPDefine.HPLongResult();
        HPDefine.HPLongResult resultY = new HPDefine.HPLongResult();
        mapView.mapToNavi(navilat, navilon, resultX, resultY);
        
        if (resultX != null && resultY != null) {
            latlng.longitude = resultX.getData() / 3600000.0;
            latlng.latitude = resultY.getData() / 3600000.0;
        }
        return latlng;
    }   
    
    /**
     * WGS84坐标转换为CLD坐标
     * 
     *  经纬度单位 度 小数点后6位表示   海拔高度 : 米
     */
    public static HPDefine.HPWPoint wgs84ToCLD(double latitude, double longitude, double altitude) {
        HPDefine.HPWPoint cldPoint = new HPDefine.HPWPoint();
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        if (commonAPI == null) {
            return cldPoint;
        }
        // Only points in the type-1 range are converted; other inputs return the default point
        // unchanged.
        int type = getCoordType(latitude, longitude);
        if(1 == type){//在中国地图上角度转换
            HPLocAPI.HPLocGpsData loc = new HPLocAPI.HPLocGpsData();
            int x = (int) (longitude * 3600000.0);
            int y = (int) (latitude * 3600000.0);
            // An altitude of zero or below is replaced by 50 before the native conversion.
            int z = (int) (altitude > 0 ? altitude : 50);
            
            loc.X = x;
            loc.Y = y;
            loc.Z = z;
            loc.OriginX = x;
            loc.OriginY = y;
            loc.OriginZ = z;
            // The native call rewrites X and Y in place, and those fields are read back as the
            // result.
            commonAPI.convertWGS84Coords(loc);
            cldPoint.x = loc.X;
            cldPoint.y = loc.Y;
        }
        return cldPoint;
    }
    
    /**
     * WGS84坐标转换为CLD坐标
     * 
     *  经纬度单位 度 小数点后6位表示   海拔高度 : 米
     */
    public static LatLng wgs84ToCLDEx(double latitude, double longitude, double altitude) {
        LatLng latLng = new LatLng();
        HPDefine.HPWPoint cldPoint = wgs84ToCLD( latitude,  longitude, altitude);
        // Divides the engine units back into degrees.
        latLng.longitude = cldPoint.x /3600000.0;
        latLng.latitude = cldPoint.y /3600000.0;
        return latLng;
    }
    
    /**
     * 将KCODE转换为CLD坐标
     */
    public static HPDefine.HPWPoint kcodeToCLD(String kCode){
        HPDefine.HPWPoint cldPoint = new HPDefine.HPWPoint();
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        // A missing API or an empty or null code returns the default point, as does a null result
        // from kCodeToWorld.
        if(commonAPI == null || TextUtils.isEmpty(kCode)){
            return cldPoint;
        }
        
        HPDefine.HPWPoint temp = commonAPI.kCodeToWorld(kCode);
        
        if(temp!=null){
            cldPoint.x = temp.x;
            cldPoint.y = temp.y;
        }
        return cldPoint;
    }
    
    /**
     * CLD坐标转换为K code
     */
    public static String cldToKCode(HPDefine.HPWPoint cldPoint){
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        if(commonAPI == null || cldPoint == null){
            // Both overloads fall back to this same fixed string, so callers never receive null
            // from these early returns.
            return "100000000";
        }
        
        return commonAPI.worldToKCode(cldPoint);
    }
    
    /**
     * CLD坐标转换为K code
     */
    public static String cldToKCode(LatLng cldPoint){
        if (cldPoint == null) {
            return "100000000";
        }
        double latitude = cldPoint.latitude;
        double longitude = cldPoint.longitude;
        // Degrees in the type-1 range are scaled; other values are truncated and used as engine
        // units.
        int type = getCoordType(latitude, longitude);
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        if(1 == type){
            point.x = (long)(longitude * 3600000.0);
            point.y = (long)(latitude * 3600000.0);
        }else{
            point.x = (long)longitude;
            point.y = (long)latitude;
        }
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        if(commonAPI == null || point == null){
            return "100000000";
        }
        
        return commonAPI.worldToKCode(point);
    }
    
    /**
     * 百度坐标系统转为CLD坐标系统
     */
    public static HPDefine.HPWPoint baiduToCLD(double latitude,double longitude){
        HPDefine.HPWPoint cldPoint = new HPDefine.HPWPoint();
        // Fixed engine-unit offsets are added after truncating; latitude 22.5 gives 81,000,000 +
        // 215,400 = 81,215,400.
        cldPoint.x = (long) (longitude * 3600000.0) + 310600;
        cldPoint.y = (long) (latitude * 3600000.0) + 215400;
        return cldPoint;
    }
    
    /**
     * 百度地图坐标系统
     * 
     * LatLng 百度坐标系 角度
     */
    public static LatLng baiduToCLDEx(double latitude ,double longitude){
        LatLng latLng = new LatLng();
        // Scaled by 3,600,000, these degree offsets come to about 310,601 and 215,399, close to
        // the engine-unit offsets in baiduToCLD.
        double xOffset = 0.086278;
        double yOffset = 0.059833;
        latLng.longitude = longitude + xOffset;
        latLng.latitude = latitude + yOffset;
        return latLng;
    }
    
    /**
     * 世界转屏幕坐标系，x，y的单位为：1/3600000度<br>
     */
    public static HPDefine.HPPoint world2Screen(long x, long y) {
        HPDefine.HPPoint outPoint = new HPDefine.HPPoint();
        // Non-positive coordinates return the fresh point without projecting, while the not-ready
        // and projection-failure paths below return (-1, -1).
        if (x <= 0 || y <= 0) {
            return outPoint;
        }
        HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
        HPDefine.HPWPoint inPoint = new HPDefine.HPWPoint();
        inPoint.x = x;
        inPoint.y = y;
        
        if(!CldMapApi.isMapViewCreated&&!CldBaseGlobalvas.getInstance().bInitGl){
            outPoint.x = -1;
            outPoint.y = -1;
            return outPoint;
        }
        
        // A non-zero return from worldToWin means the point could not be projected.
        if (mapProjection.worldToWin(inPoint, outPoint) != 0) {
            outPoint.x = -1;
            outPoint.y = -1;
        }
        return outPoint;
    }

    /**
     * 世界转屏幕坐标系，x，y的单位为：1/3600000度<br>
     */
    public static HPDefine.HPPoint world2ScreenByVsn(int vsn, HPDefine.HPWPoint inPoint, boolean keepResult) {
        HPDefine.HPPoint outPoint = new HPDefine.HPPoint();
        if (inPoint == null) {
            return outPoint;
        }
        HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
        
        if(!CldMapApi.isMapViewCreated&&!CldBaseGlobalvas.getInstance().bInitGl){
            // With keepResult true, a not-ready map returns the fresh point and a failed
            // projection returns whatever worldToWinByVsn wrote; with false, both give (-1, -1).
            if(!keepResult){
                outPoint.x = -1;
                outPoint.y = -1;
            }
            return outPoint;
        }
        
        if (mapProjection.worldToWinByVsn(vsn, inPoint, outPoint) != 0) {
            if(keepResult){
                return outPoint;
            } else {
                outPoint.x = -1;
                outPoint.y = -1;    
            }
        }
        return outPoint;
    }

    /**
     * 屏幕转世界坐标系，x，y的单位为：1/3600000度<br>
     */
    public static HPDefine.HPWPoint screen2World(int x, int y) {
        HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
        HPDefine.HPWPoint outPoint = new HPDefine.HPWPoint();
        HPDefine.HPPoint inPoint = new HPDefine.HPPoint();
        // Screen coordinates are narrowed to short, so values above 32,767 wrap; 40,000 becomes
        // -25,536.
        inPoint.x = (short) x;
        inPoint.y = (short) y;
        // This method's failure sentinel is (0, 0), not the (-1, -1) used by the world-to-screen
        // methods.
        if(!CldMapApi.isMapViewCreated&&!CldBaseGlobalvas.getInstance().bInitGl){
            outPoint.x = 0;
            outPoint.y = 0;
            return outPoint;
        }
        if (mapProjection.winToWorld(inPoint, outPoint) != 0) {
            outPoint.x = 0;
            outPoint.y = 0;
        }
        return outPoint;
    }

    /**
     * 世界转屏幕坐标系,此接口为线程安全的，x，y的单位为：1/3600000度,为避免和map surface的重绘造成数据错乱，建议界面的弹出框和此接口加锁申明，
     * Example: synchronized (HPGLRenderer.SynMapViewUpdate) { }
     */
    public static HPDefine.HPPoint world2ScreenLocked(long x, long y) {
        // Java monitors are reentrant, so a caller already inside the suggested synchronized block
        // can call this without deadlock.
        synchronized (HPGLRenderer.SynMapViewUpdate) {
            return world2Screen(x, y);
        }
    }
    
    
    
    /**
     * 屏幕转世界坐标系，此接口为线程安全的，x，y的单位为：1/3600000度，为避免和map surface的重绘造成数据错乱，建议界面的弹出框和此接口加锁申明，
     * Example: synchronized (HPGLRenderer.SynMapViewUpdate) { }
     */
    public static HPDefine.HPWPoint screen2WorldLocked(int x, int y) {
        synchronized (HPGLRenderer.SynMapViewUpdate) {
            return screen2World(x, y);
        }
    }
    /**
     * 识别坐标系
     * @param latitude
     * @param longitude
     * @return 4236 1; 115 2 ;0 错误坐标
     */
    public static int getCoordType(double latitude,double longitude){
        // Both ranges are exclusive; the second box is the first one scaled by 3,600,000 (0.8293 ×
        // 3,600,000 = 2,985,480), so (22.54, 114.03) gives 1, (81,147,182, 410,507,380) gives 2,
        // and (0, 0) gives 0.
        if(latitude > 0.8293 && latitude < 56.8271 && longitude > 71.004 && longitude < 138.8347){//4326或者高德
            return 1;   
        }
        else if(latitude> 2.98548E6  && latitude < 2.0457756E8 && longitude > 2.556144E8 && longitude <4.9980492E8){//115
            return 2;
        }
        return 0;
    }
    
}
