/*
 * Exposes a process-wide singleton whose methods forward statistics calls (loading, parameter get
 * and set, upload, search, route, navigation, sharing, download, app state, network and FM events)
 * unchanged to the CldStatisticsJni singleton and return its result. The one method computed in
 * Java instead builds a 32-character lowercase MD5 hex ID. Load is documented as initializing the
 * module and Unload pairs with it, but the Java side enforces no call order. Arguments pass by
 * position, and several native declarations give those positions other names, so a slot's meaning
 * must be matched by order, not by name.
 */
package com.belbetra.kclan.statistics;

import java.security.MessageDigest;

public class CldStatistics {
    /**
     * Shared instance, created on the first getInstanc call and never cleared by this class.
     */
    private static CldStatistics mInstance = null;

    private CldStatistics() {
    }

    // 实例构造方法
    public static CldStatistics getInstanc() {
        // The unlocked check lets later calls skip the lock; SyncInit repeats the check under the
        // class lock, so two racing first calls still create only one instance.
        if (mInstance == null) {
            SyncInit();
        }
        return mInstance;
    }

    // 多线程互斥静态方法
    private static synchronized void SyncInit() {
        if (mInstance == null) {
            mInstance = new CldStatistics();
        }
    }

    /**
     * 初始化统计模块, 加载固定部分
     */
    public int Load(String path) {
        // Forwards the path untouched; per its doc this loads the module's fixed part, so it
        // belongs before the reporting calls.
        return CldStatisticsJni.getInstance().Load(path);
    }

    public int Unload() {
        return CldStatisticsJni.getInstance().Unload();
    }

    /**
     * 获取SSID及配置信息
     */
    public int GetParams(CldStatisticsParams p) {
        return CldStatisticsJni.getInstance().GetParams(p);
    }

    /**
     * 设置SSID及配置信息
     */
    public int SetParams(CldStatisticsParams p) {
        return CldStatisticsJni.getInstance().SetParams(p);
    }

    /** 立即上传用户数据(手动) */
    public int UploadNow() {
        return CldStatisticsJni.getInstance().UploadNow();
    }

    public int SearchPOI(int searchType, String keyword, int mode, int cityId,
            int requestKey, int nRange, int centerGeoKey) {
        return CldStatisticsJni.getInstance().SearchPOI(searchType, keyword,
                mode, cityId, requestKey, nRange, centerGeoKey);
    }

    public int BusPlan(String city, int startGeoKey, int endGeoKey,
            int startCityId, int mode, int hasZip) {
        // By position, endGeoKey, startCityId, mode and hasZip fill the native slots named
        // endPoiName, startCityCode, endCityCode and planPref.
        return CldStatisticsJni.getInstance().BusPlan(city, startGeoKey,
                endGeoKey, startCityId, mode, hasZip);
    }

    public int WalkPlan(String city, int startGeoKey, int endGeoKey,
            int expandSize, int hasZip) {
        // By position, endGeoKey, expandSize and hasZip fill native slots named endPoiName,
        // distance and usedTime.
        return CldStatisticsJni.getInstance().WalkPlan(city, startGeoKey,
                endGeoKey, expandSize, hasZip);
    }

    public int OneKeyCallMsg(long infoId, int entranceId) {
        return CldStatisticsJni.getInstance().OneKeyCallMsg(infoId, entranceId);
    }

    /**
     * 分享路线
     * 
     * @param id
     * @param type
     *            1 路线
     * @param channel
     *            分享渠道
     * @param action
     *            1点击分享2点击分享给百度服务器成功返回3分享结果返回
     * @param key
     *            用于1路线和2视角，代表原始pos
     */
    public int ShareTo(long id, int type, int channel, int action, long key) {
        // id fills the native infoId slot; the other four values keep both name and order.
        return CldStatisticsJni.getInstance().ShareTo(id, type, channel, action,
                key);
    }

    public int ShareFrom(long id, int channel, int type, int tag, long poi_id,
            int poi_type) {
        // Order is kept but names cross over: channel fills the native slot called type, type
        // fills channel, tag fills fromType, poi_id fills to and poi_type fills on.
        return CldStatisticsJni.getInstance().ShareFrom(id, channel, type, tag,
                poi_id, poi_type);
    }

    public int RoutePlan(CldStatisticsRoutePlanItem routePlanItem) {
        return CldStatisticsJni.getInstance().RoutePlan(routePlanItem);
    }

    public int BeginNavigate(String city, int route_mode) {
        return CldStatisticsJni.getInstance().BeginNavigate(city, route_mode);
    }

    public int BeginNavigateEx(String city, int routeType, int naviMode) {
        // routeType and naviMode fill native slots named routeSource and naviModel.
        return CldStatisticsJni.getInstance().BeginNavigateEx(city, routeType,
                naviMode);
    }

    public int EmulateNavi(String gpsPath) {
        return CldStatisticsJni.getInstance().EmulateNavi(gpsPath);
    }

    public int Operate(int key) {
        return CldStatisticsJni.getInstance().Operate(key);
    }

    public int UpdateNaviData(int type, byte nSPEvent, int user_operate,
            int nSPID) {
        // nSPEvent stays a Java byte across the call; the native slots are named updateTag,
        // update, extend and extend2.
        return CldStatisticsJni.getInstance().UpdateNaviData(type, nSPEvent,
                user_operate, nSPID);
    }

    public int EndNavigate(int arrive_status, int arrive_lon, int arrive_lat) {
        return CldStatisticsJni.getInstance().EndNavigate(arrive_status,
                arrive_lon, arrive_lat);
    }

    public int EndNavigateEx(int result, int arrive_status, int arrive_lon,
            int arrive_lat) {
        return CldStatisticsJni.getInstance().EndNavigateEx(result,
                arrive_status, arrive_lon, arrive_lat);
    }

    public int Verify(String androidId, String time) {
        // androidId and time fill native slots named netType and tag.
        return CldStatisticsJni.getInstance().Verify(androidId, time);
    }

    public int MapDownload(long id, int type, int count, int result,
            long start_pos, long start_citycode, long start_version, int is_one) {
        // Eight values go by position into native slots named infoId, is_auto, count, version,
        // city_code, size, sum_size and url.
        return CldStatisticsJni.getInstance().MapDownload(id, type, count,
                result, start_pos, start_citycode, start_version, is_one);
    }

    public int ErrorInfo(String actionId, String phrase, String actionInfo,
            String stack, long flag) {
        // By position, actionId fills the native phrase slot, phrase fills pos and stack fills
        // actionId; only actionInfo and flag line up by name.
        return CldStatisticsJni.getInstance().ErrorInfo(actionId, phrase,
                actionInfo, stack, flag);
    }

    public int EnterPage(int featureLen) {
        return CldStatisticsJni.getInstance().EnterPage(featureLen);
    }

    public int Event(int versionCode, int startType, int source, int[] arrPlat,
            int arrPlatLen) {
        // versionCode fills the native featureLen slot; arrPlatLen is passed exactly as the caller
        // gives it, separate from the array.
        return CldStatisticsJni.getInstance().Event(versionCode, startType,
                source, arrPlat, arrPlatLen);
    }

    public int LaunchInfo(int platform, int productId, int versionCode,
            int versionCodeNav, int summaryId, int splash_id, int splash_type) {
        // platform and productId swap by name: platform fills the native productId slot and
        // productId fills platform; summaryId, splash_id and splash_type fill flag, startType and
        // source.
        return CldStatisticsJni.getInstance().LaunchInfo(platform, productId,
                versionCode, versionCodeNav, summaryId, splash_id, splash_type);
    }

    public int UpdateAppState(int state, int updateType) {
        return CldStatisticsJni.getInstance().UpdateAppState(state, updateType);
    }

    public int BackGround() {
        return CldStatisticsJni.getInstance().BackGround();
    }

    public int ForeGround() {
        return CldStatisticsJni.getInstance().ForeGround();
    }

    public int NetworkInfo(int info, int info2) {
        return CldStatisticsJni.getInstance().NetworkInfo(info, info2);
    }

    public int UpdateFlow(int flow, int flag) {
        return CldStatisticsJni.getInstance().UpdateFlow(flow, flag);
    }

    public int BaseStationInfo(CldStatisticsBaseStationInfo p) {
        return CldStatisticsJni.getInstance().BaseStationInfo(p);
    }

    public int WifiInfo(CldStatisticsWifiInfo p) {
        return CldStatisticsJni.getInstance().WifiInfo(p);
    }

    public long GetNet50Flow(int sent, int flag) {
        // The only forwarder returning long; sent and flag fill slots named accelerate and
        // medTotal.
        return CldStatisticsJni.getInstance().GetNet50Flow(sent, flag);
    }

    // 由id、mac和当前时间生成MD5十六进制字符串
    public String GenerateItemID(String id, byte[] mac) {
        // The input joins id, the array's Object.toString text (its type and identity hash, not
        // its bytes) and the current milliseconds, so the input changes whenever the clock's
        // millisecond value does.
        String enable_logging = id + mac.toString()
                + System.currentTimeMillis();
        // Larger than needed: MD5 gives 16 bytes at two hex characters each, so only 32 are filled
        // and k bounds the returned string.
        char[] cRet = new char[72];
        char arHexTable[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // getBytes uses the platform default charset, so an id with non-ASCII characters can hash
        // differently on platforms with different defaults.
        byte[] byteItem = md.digest(enable_logging.getBytes());
        int k = 0;
        for (int i = 0; i < byteItem.length; i++) {
            byte byte0 = byteItem[i];
            // Worked byte 0xA7 (-89): promoted to int it is 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA,
            // and & 0xf keeps 0xA for 'a'; the low nibble 7 gives '7', so the pair is "a7". The
            // mask drops the sign-extended bits.
            cRet[k++] = arHexTable[byte0 >>> 4 & 0xf];
            cRet[k++] = arHexTable[byte0 & 0xf];
        }

        // k is 32 here, so the result is exactly 32 lowercase hex characters.
        return new String(cRet, 0, k);
    }

    public int ApkDown(int result, long key, long size) {
        return CldStatisticsJni.getInstance().ApkDown(result, key, size);
    }

    public int Action(long actionId, long ssid, int keyInt, long keyString) {
        return CldStatisticsJni.getInstance().Action(actionId, ssid, keyInt,
                keyString);
    }

    public int SearchPOIDetail(String uid, String send, int type) {
        return CldStatisticsJni.getInstance()
                .SearchPOIDetail(uid, send, type);
    }

    public int SearchPOIClass(int classType, String className, int total,
            long lineCode) {
        return CldStatisticsJni.getInstance().SearchPOIClass(classType,
                className, total, lineCode);
    }

    public int CommandData(int id, int dollars, String name, int drawable_id) {
        return CldStatisticsJni.getInstance().CommandData(id, dollars, name,
                drawable_id);
    }

    public int SearchData(int recomID, int nType, int valid_num, int valid_id,
            int completions) {
        return CldStatisticsJni.getInstance().SearchData(recomID, nType,
                valid_num, valid_id, completions);
    }

    public int FmBroadcastData(int station, String current_frequency,
            int user_operate) {
        return CldStatisticsJni.getInstance().FmBroadcastData(station,
                current_frequency, user_operate);
    }

    public int FmCollectData(int user_operate, String current_frequency) {
        return CldStatisticsJni.getInstance().FmCollectData(user_operate,
                current_frequency);
    }

    public int FmClickData(int user_operate, String current_frequency,
            int fm_mode) {
        // The three FM methods place user_operate differently: third in FmBroadcastData, first in
        // FmCollectData and FmClickData.
        return CldStatisticsJni.getInstance().FmClickData(user_operate,
                current_frequency, fm_mode);
    }
}
