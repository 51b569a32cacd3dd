package com.belbetra.kclan.ktmc;

import android.util.Log;

/**
 * 交通功能接口
 * 
 */
public class CldKtmc {
    /**
     * Lazily created singleton. It is a thin facade, and every call goes to the CldKtmcJni
     * singleton.
     */
    private static CldKtmc mInstance = null;

    private CldKtmc() {
    }

    /**
     * The null check is repeated under the class lock so that callers racing past the
     * unsynchronized check in getInstance still create only one instance.
     */
    private static synchronized void syncInit() {
        if (mInstance == null) {
            mInstance = new CldKtmc();
        }
    }

    /**
     * Fast path without locking. Only the first call, while mInstance is still null, takes the
     * synchronized path.
     */
    public static CldKtmc getInstance() {
        if (mInstance == null) {
            syncInit();
        }
        return mInstance;
    }

    /**
     * Stored on the JNI singleton, so one listener serves all callbacks. A later call replaces the
     * earlier listener, and null silences every callback.
     */
    public void setKtmcListener(ICldKtmcListener listener) {
        CldKtmcJni.getInstance().setListener(listener);
    }

    /**
     * 初始化TMC模块
     */
    public int init(CldKtmcInitParam ktmcInitParam) {
        // init must run before the other query calls. The single-thread or multi-thread mode
        // chosen here decides how their return values are read.
        return CldKtmcJni.getInstance().init(ktmcInitParam);
    }

    public int uninit() {
        return CldKtmcJni.getInstance().uninit();
    }

    /**
     * 更新交通数据
     * 
     * @param f_DataResource
     *            数据来源， 参考CldKtmcDef中的TMC_DATARES_XXX
     * @param f_UseTileCache
     *            临时参数，1表示使用瓦片数据渲染，传0表示使用面数据渲染；另外 1 >> 2表示重新下载瓦片，0
     *            >> 2表示重新下载历史数据
     * @param f_DownShape
     *            下载事件是否下载形状数据，1表示下载，0表示不下载；没网络优先加载历史缓存，有网络会重新下载当前或者差量数据
     * @param nAreaCode
     *            地图区域码，可以填0|1|2|3，0为当前地理位置的地图区域码，1为当前地图中心点地理位置，2为当前地图中心点所在中国范围内的地图区域码，3为当前地图中心点所在当前省范围内的地图区域码
     * @return 函数返回时，单线程模式（调用CLDInit时，m_bStartThread为false），表示查询请求是否完成
     *         （无返回值代表完成），多线程模式表示函数执行状态， 为TMC_HANDLER_XXX，参考CldKtmcDef.java
     */
    public int update(int f_DataResource, int f_UseTileCache, int f_DownShape, int nAreaCode) {
        // nAreaCode is passed on to the native update but is not logged.
        Log.d("kclan", "KTMC Update, Property:" + f_DataResource + " f_UseTileCache:" + f_UseTileCache
                + " f_DownShape:" + f_DownShape);
        return CldKtmcJni.getInstance().update(f_DataResource, f_UseTileCache, f_DownShape, nAreaCode);
    }

    /**
     * 获取事件更新状态
     * 
     * @param property
     *            数据来源，由CLD_KTMC_ROAD、CLD_KTMC_JTB两种数据类型通过或，参考CldKtmcDef.java
     * @return State 表示函数执行状态，<br>
     *         用于数据更新时查询更新状态，参考 CldIpCode.java中的IP_CODE_XXX<br>
     *         ( IP_CODE_SUCCESSFUL( 0),更新请求执行成功 IP_CODE_CONNECTIONFAIL(1),连接失败
     *         IP_CODE_NOAUTHRIGHT(2),没有权限连接网络 IP_CODE_NORESPONSE(3),请求不能执行
     *         IP_CODE_REFUSE(4),请求被拒绝，请求错误 IP_CODE_SYSTEMERROR(5),系统错误，服务器端错误
     *         IP_CODE_SEGVERROR(10),SEGV错误，服务器端错误 IP_CODE_UNKNOWERROR(11),未知错误，服务端错误
     *         IP_CODE_UPDATING(12),正在更新，等待请求返回 HTTP_OK(20),CURL请求返回
     *         NAV_CORE_ERROR(30),NavCore引擎初始化失败 NAV_NETWORK_UNKNOWN(40),网络异常，未知情况
     *         NAV_NETWORK_UNCONNECTED(41),无网络连接 NAV_BDSVR_UNKNOWN(42),服务器未知异常
     *         NAV_BDSVR_BADPARAM(43),参数错误 NAV_BDSVR_REFUSE(44),请求被拒绝
     *         NAV_BDSVR_INTERNAL(45),服务器内部错误 NAV_BDSVR_NOAUTHORITY(46),鉴权失败
     *         NAV_OPT_LOADING(48),正在下载中 NAV_OPT_FINISHED(49),下载完成 NAV_OPT_CANCEL(50),已取消或已停止
     *         NAV_OPT_CANCELING(51),正在取消或正在停止 NAV_OPT_PAUSE(52),已暂停
     *         NAV_OPT_PAUSING(53),正在暂停 NAV_OPT_ERROR(54),未知错误
     *         NAV_OPT_LOADFAILED(55),下载失败 NAV_OPT_CANCELFAILED(56),取消或停止失败
     *         NAV_OPT_PAUSEFAILED(57),暂停失败 NAV_OPT_TASKFULL(58),任务已满
     *         NAV_OPT_NOTSUPPORT(59),不支持操作 NAV_OPT_NOTLOAD(60),还未下载<br>
     *         NAV_PACKAGE_STATUS_DONT_UPDATE(50000);不需要更新 )
     */
    public int getUpdateStatus(int property) {
        return CldKtmcJni.getInstance().getUpdateStatus(property);
    }

    /**
     * 上报交通事件
     * 
     * @param reportEventInfo
     *            事件结果信息
     * @return 函数返回时，单线程模式（调用CLDInit时，m_bStartThread为false），表示查询请求是否完成
     *         （无返回值代表完成），多线程模式表示函数执行状态，参考CldIpCode中的IP_CODE_XXX
     */
    public int reportEvent(CldReportEventInfo reportEventInfo) {
        return CldKtmcJni.getInstance().reportEvent(reportEventInfo);
    }

    /**
     * 获取事件个数
     * 
     * @param property
     *            事件来源，
     * 
     *            CldKtmcInterface.KTMC_DATARES_BLOCK不做区分，全部获取，
     *            CldKtmcInterface.KTMC_DATARES_TMS获取流量事件，
     *            CldKtmcInterface.KTMC_DATARES_HOTSPOT获取热点事件，
     *            CldKtmcInterface.KTMC_DATARES_FACILITY获取设施事件，
     *            CldKtmcInterface.KTMC_DATARES_NORMAL获取普通视察事件
     *            CldKtmcConst.TMC_DATARES_MONITOR：获取视频监控事件
     * @return 返回事件总数
     */
    public int getEventCount(int property) {
        return CldKtmcJni.getInstance().getEventCount(property);
    }

    /**
     * 获取所有的事件基本信息
     * 
     * @param property
     *            事件来源，
     * 
     *            CldKtmcInterface.KTMC_DATARES_BLOCK不做区分，全部获取，
     *            CldKtmcInterface.KTMC_DATARES_TMS获取流量事件，
     *            CldKtmcInterface.KTMC_DATARES_HOTSPOT获取热点事件，
     *            CldKtmcInterface.KTMC_DATARES_FACILITY获取设施事件，
     *            CldKtmcInterface.KTMC_DATARES_NORMAL获取普通视察事件
     *            CldKtmcConst.TMC_DATARES_MONITOR：获取视频监控事件
     * @param pEventInfo
     *            存取事件的数组
     * @param EventNum
     *            事件个数
     * @return 函数返回时，单线程模式（调用CldKtmcInterface#init时，m_bStartThread为false）
     *         表示函数执行状态，参考CldIpCode中的IP_CODE_XXX;多线程模式表示查询请求是否已提交（无返回值代表已提交
     *         同时接口会通过CldKtmcInterface#OnGetAllEventResult通知结果）
     */
    public int getAllEventInfos(int property, CldEventInfo pEventInfo[], Integer EventNum) {
        // Non-null entries are cleared before the native call fills them, so slots it leaves
        // untouched hold no data from an earlier query. Null slots are skipped and left for the
        // native side.
        for (int i = 0; i < pEventInfo.length; i++) {
            if (pEventInfo[i] != null)
                pEventInfo[i].Reset();
        }
        // The array length bounds how many events can be returned. The caller should size it from
        // getEventCount.
        int iRet = CldKtmcJni.getInstance().getAllEventInfos(property, pEventInfo, EventNum);
        // EventNum is an immutable Integer, so this logs the value the caller passed in.
        Log.d("kclan", "KTMC GetAllEvent, Count:" + EventNum);
        return iRet;
    }

    /**
     * 根据ID获得协作事件基本信息
     * 
     * @param EventUID
     *            事件唯一标识符
     * @param EventInfo
     *            事件信息
     * @return 函数返回时，单线程模式（调用CldKtmcInterface#init时，m_bStartThread为false），
     *         表示函数执行状态，参考CldIpCode中的IP_CODE_XXX;多线程模式表示查询请求是否已提交（无返回值代表已提交
     *         同时接口会通过CldKtmcInterface#OnGetAllEventResult通知结果）
     */
    public int getEventByID(long EventUID, CldEventInfo EventInfo) {
        return CldKtmcJni.getInstance().getEventByID(EventUID, EventInfo);
    }

    /**
     * 根据EventID获取拥有唯一标识的所有道路信息
     * 
     * @param EventID
     *            事件唯一标识
     * @param RoadUIDs
     *            道路信息数组
     * @param RoadUIDNum
     *            道路信息数组的有效大小
     * @return 函数返回时，单线程模式（调用CldKtmcInterface#init时，m_bStartThread为false）
     *         表示函数执行状态，参考CldIpCode中的IP_CODE_XXX;多线程模式表示查询请求是否已提交（无返回值代表已提交
     *         同时接口会通过CldKtmcInterface#OnGetRoadUIDResult通知结果）
     */
    public int getEventUID(long EventID, CldRoadUID RoadUIDs[], Integer RoadUIDNum) {
        return CldKtmcJni.getInstance().getEventUID(EventID, RoadUIDs, RoadUIDNum);
    }

    /**
     * 根据EventID获得协作事件详细信息
     * 
     * @param EventID
     *            事件属性 CldEventDetail 事件信息
     * @param EventDetail
     *            事件详细信息
     * @return 函数返回时，单线程模式（调用CldKtmcInterface#init时，m_bStartThread为false）
     *         表示函数执行状态，参考CldIpCode中的IP_CODE_XXX;多线程模式表示查询请求是否已提交（无返回值代表已提交
     *         同时接口会通过CldKtmcInterface#OnGetEventDetailResult通知结果）
     */
    public int getEventDetail(long EventID, CldEventDetail EventDetail) {
        return CldKtmcJni.getInstance().getEventDetail(EventID, EventDetail);
    }

    /**
     * 获取事件描述信息
     * 
     * @param EventID
     *            事件唯一标识
     * @param EventDesc
     *            事件描述信息
     */
    public int getEventDesc(long EventID, CldEventDesc EventDesc) {
        return CldKtmcJni.getInstance().getEventDesc(EventID, EventDesc);
    }

    /**
     * 获取路的状态和时间深度
     * 
     * @return 返回路的状态和时间深度（事件监控默认时间深度为以当前时刻前720分钟后720分钟，共1440分钟）
     */
    public int getRoadStatusDepth() {
        return CldKtmcJni.getInstance().getRoadStatusDepth();
    }

    /**
     * 获取某条具体道路事件信息
     * 
     * @param f_RDID
     *            道路信息
     * @param pEventInfo
     *            道路事件信息
     * @param EventNum
     *            道路事件个数
     * @return 返回道路状态
     */
    public int getRDEvents(int f_RDID, CldEventInfo pEventInfo[], Integer EventNum) {
        return CldKtmcJni.getInstance().getRDEvents(f_RDID, pEventInfo, EventNum);
    }

    /**
     * 获取某条具体道路状态
     * 
     * @param f_RDID
     *            道路信息
     * @param pRoadStatus
     *            道路状态
     * @param EventNum
     *            道路事件个数
     * @return 返回道路状态
     */
    public int getRDStatus(int f_RDID, CldRoadStatus pRoadStatus[], Integer EventNum) {
        return CldKtmcJni.getInstance().getRDStatus(f_RDID, pRoadStatus, EventNum);
    }

    /**
     * 漫游播报功能
     * 
     * @param roamUpdate
     *            漫游播报需要的参数信息
     * @param state
     *            = 0,漫游开始报告；=1，漫游过程中上报；=2，漫游结束报告
     */
    public int updateRoamBroadcast(CldKtmcRoamUpdateParam roamUpdate, int state) {
        return CldKtmcJni.getInstance().updateRoamBroadcast(roamUpdate, state);
    }

    public int getRoamEvtCount() {
        return CldKtmcJni.getInstance().getRoamEvtCount();
    }

    /**
     * Fills the caller's array. A caller would size it from getRoamEvtCount.
     */
    public int getRoamEvt(CldRoamEvent roamEvt[], Integer EventNum) {
        return CldKtmcJni.getInstance().getRoamEvt(roamEvt, EventNum);
    }

    public int localUpdate(int f_mapID) {
        return CldKtmcJni.getInstance().localUpdate(f_mapID);
    }

    public String getEvtDescText(long EventID) {
        return CldKtmcJni.getInstance().getEvtDescText(EventID);
    }

    public String getEvtURLs(long EventID, int DataType) {
        return CldKtmcJni.getInstance().getEvtURLs(EventID, DataType);
    }

    /**
     * 获取面数据
     */
    public int getRoadStatusCount() {
        return CldKtmcJni.getInstance().getRoadStatusCount();
    }

    /**
     * 获取面数据
     */
    public int getAllRoadStatus(CldRoadStatus roadStatus[], Integer StatusNum) {
        return CldKtmcJni.getInstance().getAllRoadStatus(roadStatus, StatusNum);
    }
}
