/*
 * Moves map display state between the running map (through CldMapApi and the HPMapView user
 * settings) and persistent storage in CldSetting. initParams pulls the stored angle, zoom, last
 * exit centre and icon flags into the map at startup. saveParams reads the current map state back
 * and stores it, and resetParams pushes the CldMapOptions defaults into both. The CldMapOptions
 * instance supplies the fallbacks for zoom and centre, so a replacement via setMapOptions takes
 * effect only if made before initParams or the first getLastExitNaviPos.
 */
package com.belbetra.nv.setting;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapOptions;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapAPI.HPMapUserSettings;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine.HPWPoint;

public class CldMapSetting {
    
    private static final String KEY_MAP_SETTING_LEVEL = "cldmapsetting_mapScal";

    private static final String KEY_MAP_SETTING_ANGLEVIEW = "cldmapsetting_mapAngleView";
    
    private static final String KEY_MAP_SETTING_COLLECTIONICON = "cldmapsetting_isShowCollectionIcon";
    
    private static final String KEY_MAP_SETTING_OFFENUSEICON = "cldmapsetting_isShowOffenUseIcon";

    private static final String KEY_MAP_SETTING_LOC_X = "lastExitNaviPos_x";

    private static final String KEY_MAP_SETTING_LOC_Y = "lastExitNaviPos_y";
    
    /**
     * getMapScal asks CldMapApi for the live zoom instead of returning this field; only
     * resetParams reads it.
     */
    private static int mapScal = 16;

    private static boolean isShowCollectionIcon; // 地图是否显示收藏夹

    private static boolean isShowOffenUseIcon; // 地图是否显示常用点
    
    private static String mapLevel;// 地图保密等级
    
    /**
     * 0 marks a coordinate as not yet loaded, so a stored coordinate of exactly 0 is read from the
     * store again on every get.
     */
    private static long lastExitNaviPos_x = 0L; // 地图退出位置x点

    private static long lastExitNaviPos_y = 0L; // 地图退出位置y点

    private static CldMapOptions mapOptions = new CldMapOptions(); // 地图默认参数

    /**
     * 设置地图参数保存实例
     */
    public static void setMapOptions(CldMapOptions mapOptions) {
        CldMapSetting.mapOptions = mapOptions;
    }

    /**
     * These are instance methods on a static field, so every instance shares the one value, which
     * initParams sets to "A".
     */
    public String getMapLevel() {
        return mapLevel;
    }

    public void setMapLevel(String mapLevel) {
        CldMapSetting.mapLevel = mapLevel;
    }

    /**
     * 获取地图中心点
     */
    public static HPWPoint getLastExitNaviPos() {
        // Each axis is loaded separately, falling back to the mapOptions centre when nothing is
        // stored. Once an axis is non-zero, later changes to mapOptions no longer affect it.
        if (0L == lastExitNaviPos_x)
            lastExitNaviPos_x = CldSetting.getLong(KEY_MAP_SETTING_LOC_X, mapOptions.mapCenter.x);
        if (0L == lastExitNaviPos_y)
            lastExitNaviPos_y = CldSetting.getLong(KEY_MAP_SETTING_LOC_Y, mapOptions.mapCenter.y);

        HPWPoint pt = new HPWPoint();
        pt.x = lastExitNaviPos_x;
        pt.y = lastExitNaviPos_y;
        CldLog.d("lastpos", "get last pos:(" + lastExitNaviPos_x + "," + lastExitNaviPos_y + ")");
        return pt;
    }

    /**
     * 设置地图中心点
     */
    public static void setLastExitNaviPos(HPWPoint pt) {
        if (pt == null)
            return;
        lastExitNaviPos_x = pt.x;
        lastExitNaviPos_y = pt.y;
        CldSetting.put(KEY_MAP_SETTING_LOC_X, lastExitNaviPos_x);
        CldSetting.put(KEY_MAP_SETTING_LOC_Y, lastExitNaviPos_y);
        CldLog.d("lastpos", "set last pos:(" + lastExitNaviPos_x + "," + lastExitNaviPos_y + ")");
    }
    
    /**
     * 设置地图渲染模式
     * 
     * @param mode
     * @return
     */
    public static int setMapRenderMode(int mode) {
        HPMapView map = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapUserSettings mapSet = new HPMapUserSettings();
        // The current settings are fetched first so that only the render mode changes. The mode is
        // cast to short and not persisted, and the result is whatever setUserSettings returns.
        map.getUserSettings(mapSet);
        mapSet.eRenderMode = (short) mode;
        return map.setUserSettings(mapSet);
    }
    /**
     * 获取地图渲染模式
     * 
     * @return
     */
    public static int getMapRenderMode() {
        HPMapView map = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapUserSettings mapSet = new HPMapUserSettings();
        map.getUserSettings(mapSet);
        return mapSet.eRenderMode;
    }

    /**
     * 获取地图状态：北首上首
     */
    public static int getMapAngleView() {
        return CldMapApi.getMapAngleView();
    }

    /**
     * 设置地图状态：北首上首
     */
    public static void setMapAngleView(int angleView) {
        CldMapApi.setMapAngleView(angleView);
        // The stored value is read back from the map rather than taken from the argument, so the
        // store holds what the map applied.
        CldSetting.put(KEY_MAP_SETTING_ANGLEVIEW, getMapAngleView());
    }

    /**
     * 获取地图是否显示收藏夹点
     */
    public static boolean isShowCollectionIcon() {
        return isShowCollectionIcon;
    }

    /**
     * 设置地图是否显示收藏夹点
     */
    public static void setShowCollectionIcon(boolean isCollection) {
        isShowCollectionIcon = isCollection;
        CldSetting.put(KEY_MAP_SETTING_COLLECTIONICON, isCollection);
    }

    /**
     * 获取地图是否显示常用点图标
     */
    public static boolean isShowOffenUseIcon() {
        return isShowOffenUseIcon;
    }

    /**
     * 设置地图是否显示常用点图标
     */
    public static void setShowOffenUseIcon(boolean isOffenUseIcon) {
        isShowOffenUseIcon = isOffenUseIcon;
        CldSetting.put(KEY_MAP_SETTING_OFFENUSEICON, isOffenUseIcon);
    }

    /**
     * 获取地图级别
     */
    public static int getMapScal() {
        return CldMapApi.getZoomLevel();
    }

    /**
     * 设置地图级别
     */
    public static void setMapScal(int scale) {
        // Zoom is only applied to the map here; it reaches the store only through saveParams.
        CldMapApi.setZoomLevel(scale);
        mapScal = scale;
        mapScal = scale;
    }

    /**
     * 初始化地图参数
     */
    public static void initParams() {
        setMapAngleView(CldSetting.getInt(KEY_MAP_SETTING_ANGLEVIEW, 0));
        setMapScal(CldSetting.getInt(KEY_MAP_SETTING_LEVEL, mapOptions.zoomLevel));
        CldMapApi.setNMapCenter(getLastExitNaviPos());
        /** 设置地图保密等级 */
        mapLevel = "A";
        // The icon setters also write the values they were given back to the store.
        setShowCollectionIcon(CldSetting.getBoolean(KEY_MAP_SETTING_COLLECTIONICON, false));
        setShowOffenUseIcon(CldSetting.getBoolean(KEY_MAP_SETTING_OFFENUSEICON, false));
    }
    
    /**
     * 恢复默认地图参数
     */
    public static void resetParams(){
        /** 恢复默认地图等级 */
        mapScal = mapOptions.zoomLevel;
        /** 恢复默认初始方向 */
        setMapAngleView(mapOptions.mapViewMode);
        // Zoom is applied to the map but not written under the level key, so the old stored level
        // remains until saveParams runs.
        setMapScal(mapScal);
        HPWPoint pt = new HPWPoint();
        pt.x = mapOptions.mapCenter.x;
        pt.y = mapOptions.mapCenter.y;
        setLastExitNaviPos(pt);
        CldMapApi.setNMapCenter(pt);
        setShowCollectionIcon(false);
        setShowOffenUseIcon(false);
    }
    
    /**
     * 保存地图参数
     */
    public static void saveParams(){
        CldSetting.put(KEY_MAP_SETTING_OFFENUSEICON, isShowOffenUseIcon);
        CldSetting.put(KEY_MAP_SETTING_COLLECTIONICON, isShowCollectionIcon);
        CldSetting.put(KEY_MAP_SETTING_ANGLEVIEW, getMapAngleView());
        mapScal = CldMapApi.getZoomLevel();
        CldSetting.put(KEY_MAP_SETTING_LEVEL, mapScal);
        // Going through setLastExitNaviPos keeps the cached coordinates and the store in step for
        // the next getLastExitNaviPos; a null centre stores nothing.
        setLastExitNaviPos(CldMapApi.getNMapCenter());
    }
}
