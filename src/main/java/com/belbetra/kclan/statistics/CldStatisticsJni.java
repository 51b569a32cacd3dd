/*
 * Declares the native entry points behind CldStatistics, held in a lazily created singleton. Every
 * method here apart from getInstance and SyncInit is native, so behavior and return codes come
 * from the native library and pass back through the wrapper unchanged. Calling any of them before
 * the native library is loaded into the process throws UnsatisfiedLinkError.
 */
package com.belbetra.kclan.statistics;

public class CldStatisticsJni {
    private static CldStatisticsJni mInstance = null;

    // 多线程互斥静态方法
    private static synchronized void SyncInit() {
        if (mInstance == null) {
            mInstance = new CldStatisticsJni();
        }
    }

    // 实例构造方法
    public static CldStatisticsJni getInstance() {
        // Same double-checked creation as in CldStatistics: an unlocked test, then SyncInit
        // rechecks under the class lock.
        if (mInstance == null) {
            SyncInit();
        }
        return mInstance;
    }

    /**
     * 初始化统计模块, 加载固定部分
     */
    public native int Load(String path);

    public native int Unload();

    /**
     * 获取SSID及配置信息
     */
    public native int GetParams(CldStatisticsParams p);

    /**
     * 设置SSID及配置信息
     */
    public native int SetParams(CldStatisticsParams p);

    /** 立即上传用户数据(手动) */
    public native int UploadNow();

    public native int SearchPOI(int searchType, String keyword, int mode,
            int cityId, int requestKey, int nRange, int centerGeoKey);

    public native int BusPlan(String city, int startGeoKey, int endPoiName,
            int startCityCode, int endCityCode, int planPref);

    public native int WalkPlan(String city, int startGeoKey, int endPoiName,
            int distance, int usedTime);

    public native int OneKeyCallMsg(long infoId, int entranceId);

    /**
     * 分享路线
     * 
     * @param infoId
     * @param type
     *            1 路线
     * @param channel
     *            分享渠道
     * @param action
     *            1点击分享2点击分享给百度服务器成功返回3分享结果返回
     * @param key
     *            用于1路线和2视角，代表原始pos
     */
    public native int ShareTo(long infoId, int type, int channel, int action,
            long key);

    public native int ShareFrom(long infoId, int type, int channel,
            int fromType, long to, int on);

    public native int RoutePlan(CldStatisticsRoutePlanItem routePlanItem);

    public native int BeginNavigate(String city, int route_list_mode);

    public native int BeginNavigateEx(String city, int routeSource,
            int naviModel);

    public native int EmulateNavi(String name);

    public native int Operate(int key);

    /**
     * update is a Java byte, so the native side receives a signed 8-bit value from -128 to 127.
     */
    public native int UpdateNaviData(int updateTag, byte update, int extend,
            int extend2);

    public native int EndNavigate(int arrive_status, int arrive_longitude,
            int arrive_latitude);

    public native int EndNavigateEx(int result, int arrive_status,
            int arrive_longitude, int arrive_latitude);

    public native int Verify(String netType, String tag);

    /**
     * Mixes int and long slots; the wrapper's id, start_pos, start_citycode and start_version are
     * the ones sent as long.
     */
    public native int MapDownload(long infoId, int is_auto, int count,
            int version, long city_code, long size, long sum_size, int url);

    public native int ErrorInfo(String phrase, String pos, String actionInfo,
            String actionId, long flag);

    public native int EnterPage(int featureId);

    /**
     * dataId and dataLen arrive as separate arguments; nothing on the Java side ties dataLen to
     * dataId.length.
     */
    public native int Event(int featureLen, int startType, int source,
            int[] dataId, int dataLen);

    public native int LaunchInfo(int productId, int platform, int versionCode,
            int versionCodeNav, int flag, int startType, int source);

    public native int UpdateAppState(int state, int type);

    public native int BackGround();

    public native int ForeGround();

    public native int NetworkInfo(int info, int info2);

    public native int UpdateFlow(int arg1, int arg2);

    public native int BaseStationInfo(CldStatisticsBaseStationInfo p);

    public native int WifiInfo(CldStatisticsWifiInfo p);

    /**
     * The only native method here returning long, handed back through GetNet50Flow unchanged.
     */
    public native long GetNet50Flow(int accelerate, int medTotal);

    public native int ApkDown(int result, long key, long size);

    /**
     * keyString is declared long, so a number, not text, crosses the boundary.
     */
    public native int Action(long actionId, long ssid, int keyInt,
            long keyString);

    public native int SearchPOIDetail(String uid, String send, int type);

    public native int SearchPOIClass(int classType, String className,
            int total, long lineCode);

    public native int CommandData(int id, int dollars, String name,
            int drawable_id);

    public native int SearchData(int recomID, int nType, int valid_num,
            int valid_id, int completions);

    public native int FmBroadcastData(int station, String current_frequency,
            int user_operate);

    /**
     * The only FM entry with two arguments, and it takes user_operate first.
     */
    public native int FmCollectData(int user_operate, String current_frequency);

    public native int FmClickData(int user_operate, String current_frequency,
            int fm_mode);

}
