/*
 * Holds the live traffic on/off switches in CldSetting under cld_kclan_ keys, with static fields
 * that mirror the last value read or written. Every getter reads the store again on each call, so
 * the fields are a copy rather than a cache. Setters write the store. The live traffic, jam view
 * and event view setters also push the value into the CldKNvTmc singleton, and init and uninit
 * drive those side effects at startup and shutdown.
 */
package com.belbetra.nv.setting;

import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.setting.CldSetting;

public class CldKclanSetting {


    private static boolean isRcOpen; // 实时交通
    
    private static boolean isRouteTmcOpen; // 路线拥堵图自动请求开关
    
    private static boolean isViewTmcOpen; // 显示拥堵图
    
    private static boolean isViewKFellowOpen; // 显示伴我查找
    
    private static boolean isRouteKFellowOpen; // 路线伴我查找自动请求开关
    
    private static boolean isViewRcEventOpen; // 显示开关显示情况
    
    private static boolean isRouteRcEventOpen; // 路线开关自动请求开关
    
    private static boolean isParkOpen; // 停车场显示开关
    
    /**
     * Live traffic is forced on whatever its stored value. Each view switch is then read from the
     * store and passed back through its setter, so CldKNvTmc receives the stored state. The route
     * switches are not replayed because their setters touch only the store.
     */
    public static void init() {
        setRcOpen(true);
        setViewTmcOpen(isViewTmcOpen());
        setViewKFellowOpen(isViewKFellowOpen());
        setViewRcEventOpen(isViewRcEventOpen());
        setParkOpen(isParkOpen());
    }
    
    /**
     * The setters persist, so uninit writes false for the three view switches into the store and a
     * following init reads false and keeps them off; live traffic is left on and the parking
     * switch is not touched.
     */
    public static void uninit() {
        setRcOpen(true);
        setViewKFellowOpen(false);
        setViewRcEventOpen(false);
        setViewTmcOpen(false);
    }

    /**
     * 获取实时交通开关状态
     * 
     * @return
     */
    public static boolean isRcOpen() {
        isRcOpen = CldSetting.getBoolean("cld_kclan_isRcOpen", true);
        return isRcOpen;
    }

    /**
     * 
     * 设置实时交通开关状态
     * 
     * @param isRcOpen
     */
    public static void setRcOpen(boolean isRcOpen) {
        CldKclanSetting.isRcOpen = isRcOpen;
        CldSetting.put("cld_kclan_isRcOpen", isRcOpen);
        // The field and the store are updated before CldKNvTmc is called, so a getter reached
        // during that call already sees the new value.
        CldKNvTmc.getInstance().openOrCloseKtmcByConditions(isRcOpen);
    }
    
    /**
     * 获取路线拥堵图自动请求开关状态
     * 
     * @return
     */
    public static boolean isRouteTmcOpen() {
        // Route switches default to true and view switches default to false when nothing is
        // stored.
        isRouteTmcOpen = CldSetting.getBoolean("cld_kclan_isRouteTmcOpen", true);
        return isRouteTmcOpen;
    }

    /**
     * 
     * 设置路线拥堵图自动请求开关状态
     * 
     * @param isRouteTmcOpen
     */
    public static void setRouteTmcOpen(boolean isRouteTmcOpen) {
        CldKclanSetting.isRouteTmcOpen = isRouteTmcOpen;
        CldSetting.put("cld_kclan_isRouteTmcOpen", isRouteTmcOpen);
    }
    
    /**
     * 获取拥堵图显示开关状态
     * 
     * @return
     */
    public static boolean isViewTmcOpen() {
        // The key is cld_kclan_isTmcOpen, not the field's name; any other reader of this switch
        // must use the same key.
        isViewTmcOpen = CldSetting.getBoolean("cld_kclan_isTmcOpen", false);
        return isViewTmcOpen;
    }

    /**
     * 
     * 设置拥堵图开关状态
     * 
     * @param isViewTmcOpen
     */
    public static void setViewTmcOpen(boolean isViewTmcOpen) {
        CldKclanSetting.isViewTmcOpen = isViewTmcOpen;
        CldSetting.put("cld_kclan_isTmcOpen", isViewTmcOpen);
        CldKNvTmc.getInstance().enableTmc(isViewTmcOpen);
    }
    
    /**
     * 获取显示伴我查找开关状态
     * 
     * @return
     */
    public static boolean isViewKFellowOpen() {
        isViewKFellowOpen = CldSetting.getBoolean("cld_kclan_isKFellowOpen", false);
        return isViewKFellowOpen;
    }

    /**
     * 
     * 设置显示伴我查找开关状态
     * 
     * @param isViewKFellowOpen
     */
    public static void setViewKFellowOpen(boolean isViewKFellowOpen) {
        CldKclanSetting.isViewKFellowOpen = isViewKFellowOpen;
        CldSetting.put("cld_kclan_isKFellowOpen", isViewKFellowOpen);
    }
    
    /**
     * 获取路线伴我查找开关状态
     * 
     * @return
     */
    public static boolean isRouteKFellowOpen() {
        isRouteKFellowOpen = CldSetting.getBoolean("cld_kclan_isRouteKFellowOpen", true);
        return isRouteKFellowOpen;
    }

    /**
     * 
     * 设置路线伴我查找开关状态
     * 
     * @param isRouteKFellowOpen
     */
    public static void setRouteKFellowOpen(boolean isRouteKFellowOpen) {
        CldKclanSetting.isRouteKFellowOpen = isRouteKFellowOpen;
        CldSetting.put("cld_kclan_isRouteKFellowOpen", isRouteKFellowOpen);
    }
    
    /**
     * 获取显示实时开关状态
     * 
     * @return
     */
    public static boolean isViewRcEventOpen() {
        isViewRcEventOpen = CldSetting.getBoolean("cld_kclan_isRcEventOpen", false);
        return isViewRcEventOpen;
    }

    /**
     * 
     * 设置显示实时开关状态
     * 
     * @param isViewRcEventOpen
     */
    public static void setViewRcEventOpen(boolean isViewRcEventOpen) {
        CldKclanSetting.isViewRcEventOpen = isViewRcEventOpen;
        CldSetting.put("cld_kclan_isRcEventOpen", isViewRcEventOpen);
        // The same flag drives two CldKNvTmc settings, the event icon display and its display
        // location, so both always change together.
        CldKNvTmc.getInstance().setBlDisplayREIcon(isViewRcEventOpen);
        CldKNvTmc.getInstance().setEIconDisplayLocation(isViewRcEventOpen);
    }
    
    /**
     * 获取路线实时开关状态
     * 
     * @return
     */
    public static boolean isRouteRcEventOpen() {
        isRouteRcEventOpen = CldSetting.getBoolean("cld_kclan_isRouteRcEventOpen", true);
        return isRouteRcEventOpen;
    }

    /**
     * 
     * 设置路线实时开关状态
     * 
     * @param isRouteRcEventOpen
     */
    public static void setRouteRcEventOpen(boolean isRouteRcEventOpen) {
        CldKclanSetting.isRouteRcEventOpen = isRouteRcEventOpen;
        CldSetting.put("cld_kclan_isRouteRcEventOpen", isRouteRcEventOpen);
    }
    
    /**
     * 获取停车场显示开关状态
     * 
     * @return
     */
    public static boolean isParkOpen() {
        isParkOpen = CldSetting.getBoolean("cld_kclan_isParkOpen", false);
        return isParkOpen;
    }

    /**
     * 
     * 停车场显示开关状态
     * 
     * @param isParkOpen
     */
    public static void setParkOpen(boolean isParkOpen) {
        CldKclanSetting.isParkOpen = isParkOpen;
        // The parking switch has no CldKNvTmc side effect; only the field and the store change.
        CldSetting.put("cld_kclan_isParkOpen", isParkOpen);
    }
    

}
