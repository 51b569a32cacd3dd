/*
 * Gives callers one entry point to the share-map operations: districts, maps by district, map and
 * POI detail, adding and updating maps and POIs, likes, map lists and pushes. Every public method
 * hands its arguments unchanged to the CldBllKShareMap singleton and does no checking of its own.
 * Each call takes a listener whose callback interface is declared at the bottom of this class.
 * Each callback pairs a CldErrCode with the data for that operation, and the add-map listener
 * serves both addShareMap and addPoiInfoList.
 */
package com.belbetra.ols.module.sharemap;

import com.belbetra.ols.module.sharemap.bean.CldSMapDetail;
import com.belbetra.ols.module.sharemap.bean.CldSMapDistrictInfo;
import com.belbetra.ols.module.sharemap.bean.CldSMapImage;
import com.belbetra.ols.module.sharemap.bean.CldSMapPoiDetail;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldResultListener;

import java.util.List;

public class CldKShareMapAPI {

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static CldKShareMapAPI instance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CldKShareMapAPI() {

    }

    /**
     * Checks for null both outside and inside the class lock. Threads that race on the first call
     * still share one object, and later calls skip the lock.
     */
    public static CldKShareMapAPI getInstance() {
        if (instance == null) {
            synchronized (CldKShareMapAPI.class) {
                if (instance == null) {
                    instance = new CldKShareMapAPI();
                }
            }
        }

        return instance;
    }

    /**
     * 功能：云图区域信息
     * 
     * @param listener
     */
    public void getDistricts(ICldSMapGetDistrictsListener listener) {
        // Takes no filter; the district list is delivered through
        // ICldSMapGetDistrictsListener.onGetDistricts.
        CldBllKShareMap.getInstance().getDistricts(listener);
    }

    /**
     * 功能：根据区域id获取云图列表
     * 
     * @param districtId
     * @param page
     * @param listener
     */
    public void getMapsByDistrict(int districtId, int page, ICldSMapGetMapsByDistrictListener listener) {
        // page is passed through as given; this layer sets no range or starting value for it.
        CldBllKShareMap.getInstance().getMapsByDistrict(districtId, page, listener);
    }

    /**
     * 功能：云图POI详细信息
     * 
     * @param mapId
     * @param poiId
     * @param listener
     */
    public void getPoiDetail(int mapId, int poiId, ICldSMapGetPoiDetailListener listener) {
        CldBllKShareMap.getInstance().getPoiDetail(mapId, poiId, listener);
    }

    /**
     * 功能：获取云图详细信息
     * 
     * @param mapId
     * @param version
     * @param listener
     */
    public void getDetail(int mapId, int version, ICldSMapGetDetailListener listener) {
        CldBllKShareMap.getInstance().getDetail(mapId, version, listener);
    }

    /**
     * 功能：更新POI信息
     * 
     * @param mapId
     * @param name
     * @param image
     * @param poiId
     * @param categoryId
     * @param thumb
     * @param address
     * @param poiInfo
     * @param listener
     */
    public void updatePoiInfo(int mapId, String name, byte[] image, int poiId, String categoryId, byte[] thumb,
            String address, CldSMapPoiDetail poiInfo, ICldResultListener listener) {
        // Uses the same parameter order as addPoiInfo. Both take the POI fields separately along
        // with a CldSMapPoiDetail, and both report only a result code through ICldResultListener.
        CldBllKShareMap.getInstance().updatePoiInfo(mapId, name, image, poiId, categoryId, thumb, address, poiInfo,
                listener);
    }

    /**
     * 功能：点赞
     * 
     * @param mapId
     * @param poiId
     * @param listener
     */
    public void likePoi(int mapId, int poiId, ICldSMapLikePoiListener listener) {
        // The callback hands back an int like count alongside the error code.
        CldBllKShareMap.getInstance().likePoi(mapId, poiId, listener);
    }

    /**
     * 功能：更新云图
     * 
     * @param mapDetail
     * @param listener
     */
    public void updateShareMap(CldSMapDetail mapDetail, ICldResultListener listener) {
        CldBllKShareMap.getInstance().updateShareMap(mapDetail, listener);
    }

    /**
     * 功能：新建一个云图
     * 
     * @param cldSMapDetail
     * @param listener
     */
    public void addShareMap(CldSMapDetail cldSMapDetail, ICldSMapAddMapListener listener) {
        // Reports through ICldSMapAddMapListener, which carries a map id and an int array besides
        // the error code.
        CldBllKShareMap.getInstance().addShareMap(cldSMapDetail, listener);
    }

    /**
     * 新建一个 POI 信息
     * 
     * @param mapId
     * @param name
     * @param image
     * @param poiId
     * @param categoryId
     * @param thumb
     * @param address
     * @param poiInfo
     * @param listener
     */
    public void addPoiInfo(int mapId, String name, byte[] image, int poiId, String categoryId, byte[] thumb,
            String address, CldSMapPoiDetail poiInfo, ICldResultListener listener) {
        CldBllKShareMap.getInstance().addPoiInfo(mapId, name, image, poiId, categoryId, thumb, address, poiInfo,
                listener);
    }

    /**
     * 功能：获取云图列表
     * 
     * @param ids
     * @param listener
     */
    public void getShareMapList(int[] ids, ICldSMapListListener listener) {
        // ids is forwarded as the same array reference, and results come back as a list of
        // CldSMapImage.
        CldBllKShareMap.getInstance().getShareMapList(ids, listener);
    }

    /**
     * 功能：推送云图
     * 
     * @param mapId
     * @param type
     * @param listener
     */
    public void sendMsg(int mapId, int type, ICldResultListener listener) {
        CldBllKShareMap.getInstance().sendMsg(mapId, type, listener);
    }

    /**
     * 功能：批量新建POI信息
     * 
     * @param mapId
     * @param poiInfos
     * @param listener
     */
    public void addPoiInfoList(int mapId, List<CldSMapPoiDetail> poiInfos, ICldSMapAddMapListener listener) {
        // Shares its listener type with addShareMap.
        CldBllKShareMap.getInstance().addPoiInfoList(mapId, poiInfos, listener);
    }

    /**
     * Listener interfaces, one per result shape; the first argument of each callback is the
     * CldErrCode for the call.
     */
    public interface ICldSMapGetDistrictsListener {
        public void onGetDistricts(CldErrCode err, List<CldSMapDistrictInfo> distritcs);
    }

    public interface ICldSMapGetMapsByDistrictListener {
        public void onGetMaps(CldErrCode err, List<CldSMapDetail> districtMaps);
    }

    public interface ICldSMapGetPoiDetailListener {
        public void onGetPoiDetail(CldErrCode err, CldSMapPoiDetail poiInfo);
    }

    public interface ICldSMapGetDetailListener {
        public void onGetDetail(CldErrCode err, CldSMapDetail mapDetail);
    }

    public interface ICldSMapLikePoiListener {
        public void onGetResult(CldErrCode err, int likeCount);
    }

    /**
     * Used by both addShareMap and addPoiInfoList.
     */
    public interface ICldSMapAddMapListener {
        public void onGetResult(CldErrCode err, int mapId, int[] sessionId);
    }

    public interface ICldSMapListListener {
        public void onGetResult(CldErrCode err, List<CldSMapImage> mapImage);
    }
}
