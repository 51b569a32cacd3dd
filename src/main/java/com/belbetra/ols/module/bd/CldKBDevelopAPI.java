package com.belbetra.ols.module.bd;

import com.belbetra.ols.tools.model.CldErrCode;

import java.util.List;

/**
 * 智能云百度LBS云功能集合：周边优惠券，周边团购，周边酒店餐饮，车充车泊图，入住率，语音指令
 */
public class CldKBDevelopAPI {

    private static CldKBDevelopAPI cldKBDevelopAPI;
    
    /**
     * Private so instances come only through getInstance.
     */
    private CldKBDevelopAPI(){
        
    }
    
    public static CldKBDevelopAPI getInstance() {
        // Lazy creation without synchronization: two threads calling this at the same time can
        // each create an instance, so the first call should happen on a single thread.
        if(null == cldKBDevelopAPI){
            cldKBDevelopAPI = new CldKBDevelopAPI();
        }
        return cldKBDevelopAPI;
    }
    
    /**
     * Currently does nothing; callers may invoke it, but no state depends on it.
     */
    public void init(){
        
    }
    
    /**
     * Currently does nothing; the singleton is kept after this call.
     */
    public void uninit(){
        
    }
    
    /**
     * 根据城市名称获取团购和优惠的数量。
     * @param city String 城市
     * @param lon 作为中心点的经度
     * @param lat 作为中心点的纬度
     * @param listener 返回结果回调
     */
    public void getGroupCouponCount(final String city, final long lon, final long lat, final IGetGCCount listener){
        // Each call spawns a new unpooled thread; repeated calls can overlap and deliver results
        // in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The getter fills slot 0 with the group-buy count and slot 1 with the coupon
                // count, matching the IGetGCCount contract; both slots start at 0, so a failed
                // lookup reports zero instead of leaving the array unset.
                int[] counts = new int[] {0, 0};
                // The two lookups run one after the other on the same worker thread, so the
                // listener fires only after both have written into the shared array; running them
                // in parallel would need extra synchronization.
                CldBllKBDevelop.getInstance().getGroupCouponCount(0, city, lon, lat, counts);
                CldBllKBDevelop.getInstance().getGroupCouponCount(1, city, lon, lat, counts);
                // A null listener is allowed; the counts are then fetched and discarded.
                if (null != listener) {
                    // This callback runs on the background thread, not the caller's thread, so UI
                    // updates must be posted back by the receiver.
                    listener.onGetResult(counts);
                }
            }
        }).start();
    }
    
    /**
     * 得到团购列表
     * @param city 城市
     * @param lon 作为中心点的经度
     * @param lat 作为中心点的纬度
     * @param radius 搜索半径
     * @param page_index 当前页
     * @param page_size 每页个数
     * @param listener 返回结果回调
     */
    public void getGroupList(long city, long lon, long lat, int radius, int page_index, int page_size, IGetGCList listener) {
        // Type 1 selects group-buy results; the numeric city code is passed as its decimal string,
        // e.g. 1101 becomes "1101".
        CldBllKBDevelop.getInstance().getGroupCouponList(city + "", 1, lon, lat, radius, page_index, page_size, listener);
    }
    
    /**
     * 得到优惠券列表
     * @param city 城市
     * @param lon 作为中心点的经度
     * @param lat 作为中心点的纬度
     * @param radius 搜索半径
     * @param page_index 当前页
     * @param page_size 每页个数
     * @param listener 返回结果回调
     */
    public void getCouponList(long city, long lon, long lat, int radius, int page_index, int page_size, IGetGCList listener) {
        // Type 2 selects coupons; the rest of the request matches getGroupList.
        CldBllKBDevelop.getInstance().getGroupCouponList(city + "", 2, lon, lat, radius, page_index, page_size, listener);
    }
    
    /**
     * 得到相应POI的团购信息
     * @param poiuid 要查询的POIID
     * @param listener 返回结果回调
     */
    public void getPoiGroups(String poiuid, IGetGCList listener) {
        CldBllKBDevelop.getInstance().getPoiGroup(poiuid, listener);
    }
    
    /**
     * 得到相应POI的团购和优惠券信息
     * @param poiuid 要查询的POIID
     * @param listener 返回结果回调
     */
    public void getPoiGroupsAndCoupons(String poiuid, IGetAllGCListener listener) {
        CldBllKBDevelop.getInstance().getPoiGroupAndCoupon(poiuid, listener);
    }
    
    /**
     * 得到相应POI的优惠券信息
     * @param poiuid 要查询的POIID
     * @param listener 返回结果回调
     */
    public void getPoiCoupons(String poiuid, IGetGCList listener) {
        CldBllKBDevelop.getInstance().getPoiCoupon(poiuid, listener);
    }
    
    /**
     * 得到相应团购的信息
     * @param id 团购或优惠券ID
     * @param listener 返回结果回调
     */
    public void getGroupDetails(String id, IGetGCDetails listener) {
        // Type 1 here matches the group-buy type used by getGroupList, so an id from that list
        // should be fetched through this method.
        CldBllKBDevelop.getInstance().getGroupCouponDetails(id, 1, listener);
    }
    
    /**
     * 得到相应优惠券的信息
     * @param id 团购或优惠券ID
     * @param listener 返回结果回调
     */
    public void getCouponDetails(String id, IGetGCDetails listener) {
        // Type 2 matches the coupon type used by getCouponList.
        CldBllKBDevelop.getInstance().getGroupCouponDetails(id, 2, listener);
    }
    
    /**
     * 得到预定或订房列表（类型101）
     * @param city 城市
     * @param mXgps 作为中心点的火星经度
     * @param mYgps 作为中心点的火星纬度
     * @param radius 搜索半径
     * @param page_index 当前页
     * @param page_size 每页个数
     * @param listener 返回结果回调
     */
    public void getHotelList(long city, long mXgps, long mYgps, int radius, int page_index, int page_size, IGetHotelList listener) {
        // Category 101 is fixed here, so this method only lists that category; the coordinates are
        // passed on unchanged as the caller's long values.
        CldBllKBDevelop.getInstance().getHotelList(city, 101, mXgps, mYgps, radius, page_index, page_size, listener);
    }
    
    /**
     * 得到预定或订房的信息
     * @param poiuid 要查询的POIID
     * @param listener 返回结果回调
     */
    public void getHotelDetails(String poiuid, IGetPoiDetails listener) {
        CldBllKBDevelop.getInstance().getPoiHotelDetail(poiuid, listener);
    }
    
    /**
     * 得到餐饮预定的信息
     * @param poiuid 要查询的POIID
     * @param listener 返回结果回调
     */
    public void getCaterDetails(String poiuid, IGetPoiDetails listener) {
        CldBllKBDevelop.getInstance().getPoiCaterDetail(poiuid, listener);
    }
    
    /**
     * 得到酒店信息
     * @param hotelID String 酒店ID
     * @param arrivalDate 到达日期，yyyy-MM-dd
     * @param leaveDate 离开日期，yyyy-MM-dd
     * @param listener 返回结果回调
     */
    public void getRateSourceList(String hotelID, String arrivalDate, String leaveDate, IGetRateSourceList listener) {
        CldBllKBDevelop.getInstance().getRateSourceList(hotelID, arrivalDate, leaveDate, listener);
    }
    
    /**
     * 得到房间信息
     * @param sourceId String 信息提供方标识
     * @param hotelID String 酒店ID
     * @param arrivalDate 到达日期，yyyy-MM-dd
     * @param leaveDate 离开日期，yyyy-MM-dd
     * @param listener 返回结果回调
     */
    public void getRatePlan(String sourceId, String hotelID, String arrivalDate, String leaveDate, IGetRatePlan listener) {
        CldBllKBDevelop.getInstance().getRatePlan(hotelID, arrivalDate, leaveDate, sourceId, listener);
    }
    
    /**
     * 联网得到房间信息
     * @param poiid 入住率的poiid
     * @param listener 返回结果回调
     */
    public void getHouseDetail(String poiid, IGetHouseDetails listener) {
        CldBllKBDevelop.getInstance().getHouseDetail(poiid, listener);
    }
    
    /**
     * 联网得到语音指令的token
     * @param context
     * @param listener 返回结果回调
     */
    public void getNetStoken(String context, ICldGetNetStokenListener listener) {
        CldBllKBDevelop.getInstance().getNetStoken(context, listener);
    }
    
    /**
     * 得到车充电图详情
     * @param id
     * @param listener
     */
    public void getCDZDetail(String id, ICldGetCDZDetaliListener listener) {
        CldBllKBDevelop.getInstance().getCDZDetail(id, listener);
    }
    
    /**
     * 得到车泊图详情
     * @param id
     * @param listener
     */
    public void getParkDetail(String id, ICldGetParkDetailListener listener) {
        CldBllKBDevelop.getInstance().getParkDetail(id, listener);
    }
    
    /**
     * 得到车行详情
     * @param id
     * @param listener
     */
    public void getSuperCarDetail(String id, ICldGetSuperCarDetaliListener listener) {
        CldBllKBDevelop.getInstance().getSuperCarDetail(id, listener);
    }
    /**
     * 得到熊出没权益的详情
     * @param proParm
     * @param listener
     */
    public void getBearDetail(String proParm, ICldGetBearDetailListener listener) {
        CldBllKBDevelop.getInstance().getBearDetail(proParm, listener);
    }
    
    /**
     * 高速
     * @param proParm
     * @param listener
     */
    public void getIRunUrl(String proParm, ICldGetIRunliListener listener) {
        CldBllKBDevelop.getInstance().getIRunUrl(proParm, listener);
    }
    
    /**
     * 得到团购或优惠券列表
     */
    public interface IGetGCList {

        public void onGetResult(int error, List<CldSapKBDevelopParm.CldNearCoupon> result);

    }
    
    /**
     * 停车信息详情
     */
    public interface ICldGetParkDetailListener {
        public void onGetParkDetail(int error, CldSapKBDevelopParm.CldParkDetail detail);
    }
    
    /**
     * 车行信息详情
     */
    public interface ICldGetSuperCarDetaliListener {
        public void onGetSuperCarDetail(int error, CldSapKBDevelopParm.CldSuperCarDetail detail);
    }
    
    /**
     * 得到熊出没权益
     */
    public interface ICldGetBearDetailListener {
        public void onGetBearDetail(int error, CldSapKBDevelopParse.ProtBearDetail detail);
    }
    
    public interface ICldGetIRunliListener {
        public void onGetIRunUrl(int error, String url);
    }

    /**
     * 充电桩的详情
     */
    public interface ICldGetCDZDetaliListener {
        public void onGetCDZDetail(int error, CldSapKBDevelopParm.CldCDZDetail detail);
    }

    /**
     * 得到语音搜索的token
     */
    public interface ICldGetNetStokenListener {
        /**
         * Unlike the other listeners, the error arrives as a CldErrCode object rather than an int.
         */
        public void onGetNetStoken(CldErrCode error, String token);
    }

    /**
     * 得到兴趣点的房间信息
     */
    public interface IGetHouseDetails {
        public void onGetResult(int error, CldSapKBDevelopParm.CldHouseDetail result);
    }

    /**
     * 根据城市，分类，附近的兴趣点
     */
    public interface IGetHotelList {
        /**
         * totalHit is the overall match count, which can be larger than the size of the returned
         * page.
         */
        public void onGetResult(int error, int totalHit, List<CldSapKBDevelopParm.CldNearBean> result);
    }

    /**
     * 得到所有房间信息
     */
    public interface IGetRatePlan {
        public void onGetResult(int error, List<CldSapKBDevelopParm.HotelRoom> result);
    }

    /**
     * 得到信息提供方列表
     */
    public interface IGetRateSourceList {
        public void onGetResult(int error, List<CldSapKBDevelopParm.CldDataSource> result);
    }

    public interface IGetPoiDetails {
        public void onGetResult(int error, CldSapKBDevelopParm.CldNearBean result);
    }

    /**
     * 得到相应的团购或优惠券信息
     */
    public interface IGetGCDetails {

        public void onGetResult(int error, CldSapKBDevelopParm.CldNearCoupon result);

    }

    /**
     * 得到相应的团购和优惠券信息
     */
    public interface IGetAllGCListener {

        /**
         * Group-buy and coupon results come back as two separate lists in one callback.
         */
        public void onGetResult(int error, List<CldSapKBDevelopParm.CldNearCoupon> group, List<CldSapKBDevelopParm.CldNearCoupon> coupons);

    }

    /**
     * 得到数量
     */
    public interface IGetGCCount {
        /**
         * 
         * @param result int[]，0:团购；1:优惠券
         */
        public void onGetResult(int[] result);

    }

}
