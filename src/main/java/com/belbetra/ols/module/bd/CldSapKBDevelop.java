/*
 * Builds unsigned GET request descriptors for the BD server's lookup endpoints. Each URL is
 * CldDalKConfig.getNaviSvrBD() plus an endpoint name such as gc_detail or hotel_list. Every
 * builder starts from getPubMap, adds its own parameters and hands the map to get. Nothing is sent
 * here: the returned CldKReturn carries the URL for the caller to request. The net token,
 * page-address and park builders pass null for ak and sn; the others forward the caller's values.
 */
package com.belbetra.ols.module.bd;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度LBS云功能请求组装，地址取自域名配置
 */
public class CldSapKBDevelop {

    /**
     * 公共参数；ak、sn为空时不传
     */
    private static Map<String, Object> getPubMap(int ver, String ak, String sn) {
        // A new map per call, so the parameters of one request never leak into another.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ver", ver);
        map.put("apptype", CldOlsEnv.getInstance().getApptype());
        map.put("prover", CldOlsEnv.getInstance().getProver());
        // ak and sn go through putStringToMap, while ver, apptype and prover are always put.
        CldSapParser.putStringToMap(map, "ak", ak);
        CldSapParser.putStringToMap(map, "sn", sn);
        return map;
    }

    /**
     * Passing null as the key leaves these requests unsigned, unlike the device and account
     * requests.
     */
    private static CldKReturn get(Map<String, Object> map, String api) {
        return CldOlsNetUtils.getGetParms(map, CldDalKConfig.getNaviSvrBD() + api, null);
    }

    /**
     * 团购/优惠券详情
     */
    public static CldKReturn getGCDetail(String id, int type, int ver, String ak, String sn) {
        Map<String, Object> map = getPubMap(ver, ak, sn);
        // id is put directly rather than through putStringToMap, so it is added to the map even
        // when null.
        map.put("id", id);
        map.put("type", type);
        return get(map, "gc_detail");
    }

    /**
     * 周边团购/优惠券
     */
    public static CldKReturn getPoiGCInfor(String city, String keyword, String category, int type,
            long x, long y, int range, int radius, int sort, int tags, int ver, String ak,
            String sn) {
        // Coordinates go in as long values, unchanged; range and radius are separate parameters,
        // and both are always put.
        Map<String, Object> map = getPubMap(ver, ak, sn);
        CldSapParser.putStringToMap(map, "city", city);
        CldSapParser.putStringToMap(map, "keyword", keyword);
        CldSapParser.putStringToMap(map, "category", category);
        map.put("type", type);
        map.put("x", x);
        map.put("y", y);
        map.put("range", range);
        map.put("radius", radius);
        map.put("sort", sort);
        map.put("tags", tags);
        return get(map, "gc_list");
    }

    /**
     * POI的团购/优惠券
     * 
     * @param type 0团购和优惠券，1团购，2优惠券
     */
    public static CldKReturn getPoiGroupCoupon(String keyword, int page, int type, int ver,
            String ak, String sn) {
        // page is sent as given; no default paging is applied here.
        Map<String, Object> map = getPubMap(ver, ak, sn);
        CldSapParser.putStringToMap(map, "keyword", keyword);
        map.put("page", page);
        map.put("type", type);
        return get(map, "poi_gc");
    }

    /**
     * 酒店房价；sourceId为空时取数据源列表
     */
    public static CldKReturn getRatePlan(String destId, int type, String checkinDate,
            String checkoutDate, int ver, String ak, String sn, String sourceId) {
        Map<String, Object> map = getPubMap(ver, ak, sn);
        // destid is always added, while checkin, checkout and sourceid go through putStringToMap.
        map.put("destid", destId);
        map.put("type", type);
        CldSapParser.putStringToMap(map, "checkin", checkinDate);
        CldSapParser.putStringToMap(map, "checkout", checkoutDate);
        CldSapParser.putStringToMap(map, "sourceid", sourceId);
        return get(map, "rate_plan");
    }

    /**
     * 酒店/餐饮详情
     * 
     * @param type 101酒店，102餐饮
     */
    public static CldKReturn getHCDetail(String poiId, int type, int ver, String ak, String sn) {
        Map<String, Object> map = getPubMap(ver, ak, sn);
        // type is sent unchanged; nothing here restricts it to the two documented values.
        map.put("poiid", poiId);
        map.put("type", type);
        return get(map, "hc_detail");
    }

    /**
     * 周边酒店
     */
    public static CldKReturn getHotelList(long l, int sort, long x, long y, int range, int radius,
            int pageSize, int pageNum, int ver, String ak, String sn) {
        // l and the paging pair page_size and page_num are forwarded without any range check.
        Map<String, Object> map = getPubMap(ver, ak, sn);
        map.put("l", l);
        map.put("sort", sort);
        map.put("x", x);
        map.put("y", y);
        map.put("range", range);
        map.put("radius", radius);
        map.put("page_size", pageSize);
        map.put("page_num", pageNum);
        return get(map, "hotel_list");
    }

    /**
     * 房屋详情
     */
    public static CldKReturn getHouseDetail(String id, int ver, String ak, String sn) {
        // The house, charger, super car and beer details share this shape, the common map plus id,
        // and differ only in endpoint name.
        Map<String, Object> map = getPubMap(ver, ak, sn);
        map.put("id", id);
        return get(map, "house_detail");
    }

    /**
     * 充电桩详情
     */
    public static CldKReturn getCDZDetail(String id, int ver, String ak, String sn) {
        Map<String, Object> map = getPubMap(ver, ak, sn);
        map.put("id", id);
        return get(map, "cdz_detail");
    }

    /**
     * 超级车场详情
     */
    public static CldKReturn getSuperCarDetail(String id, int ver, String ak, String sn) {
        Map<String, Object> map = getPubMap(ver, ak, sn);
        map.put("id", id);
        return get(map, "supercar_detail");
    }

    /**
     * 啤酒详情
     */
    public static CldKReturn getBeerDetail(String id, int ver, String ak, String sn) {
        Map<String, Object> map = getPubMap(ver, ak, sn);
        map.put("id", id);
        return get(map, "beer_detail");
    }

    /**
     * 网络令牌
     */
    public static CldKReturn getNetStoken(String clientDevId, int ver) {
        // Sends no ak or sn; clientdevid goes through putStringToMap.
        Map<String, Object> map = getPubMap(ver, null, null);
        CldSapParser.putStringToMap(map, "clientdevid", clientDevId);
        return get(map, "net_stoken");
    }

    /**
     * 爱跑页面地址
     */
    public static CldKReturn getIRunUrl(int ver) {
        // Sends only the common map, with ak and sn null.
        return get(getPubMap(ver, null, null), "irun_url");
    }

    /**
     * 停车场详情
     */
    public static CldKReturn getParkDetail(String id, int ver) {
        // Like the other detail calls, but without ak and sn.
        Map<String, Object> map = getPubMap(ver, null, null);
        map.put("id", id);
        return get(map, "park_detail");
    }
}
