/*
 * Exposes the traffic-condition queries through one shared object whose methods each pass their
 * arguments unchanged to the matching method of CldBllKRti.getInstance(). No method returns a
 * value. Results and an error code reach the caller only through the listener given with each
 * call, and those listener interfaces are declared here as nested types. Apart from its own
 * singleton reference the object holds no state, so the query methods may be called in any order.
 */
package com.belbetra.ols.module.rti;

import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.ols.module.rti.bean.CldRtiAnswerBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.module.rti.bean.CldTmcInfoBean;
import com.belbetra.ols.tools.model.CldErrCode;

import java.util.List;

public class CldKRtiAPI {

    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static CldKRtiAPI instance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CldKRtiAPI() {
    }
    
    public static CldKRtiAPI getInstance() {
        // This first check takes no lock, so once the instance exists later calls return it
        // without synchronizing on the class.
        if (null == instance) {
            synchronized (CldKRtiAPI.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // only the first thread to enter creates the object.
                if (null == instance) {
                    instance = new CldKRtiAPI();
                }
            }
        }
        return instance;
    }
    
    /**
     * 根据城市及类型返回区域列表
     * 
     * @param cityId
     * @param type
     * @param listener
     */
    public void getSpicAreaListByCity(int cityId,int type,ICldGetSpicAreaListListener listener) {
        // Delegation only: no argument is checked here, so cityId, type and even a null listener
        // reach CldBllKRti exactly as given.
        CldBllKRti.getInstance().getSpicAreaListByCity(cityId, type, listener);
    }
    
    /**
     * 获取分市支持的区域
     * 
     * @param type
     * @param listener
     */
    public void getSupportDistList(int type, ICldGetSpicDistListListener listener) {
        CldBllKRti.getInstance().getSupportDistList(type, listener);
    }
    
    /**
     * 返回切片所在区域的图片
     * 
     * @param cityId
     * @param listener
     */
    public void getCitySpicImg(int cityId,ICldGetSpicAreaImgListener listener) {
        // Takes only a city, while getSpicAreaImg below also picks an area and a picture mode;
        // both report through ICldGetSpicAreaImgListener.
        CldBllKRti.getInstance().getCitySpicImg(cityId, listener);
    }
    
    /**
     * 返回区域图片
     * 
     * @param areaId
     * @param cityId
     * @param picMode
     *            图片类型
     * @param listener
     */
    public void getSpicAreaImg(int areaId,int cityId,int picMode, ICldGetSpicAreaImgListener listener) {
        CldBllKRti.getInstance().getSpicAreaImg(areaId, cityId, picMode,listener);
    }
    
    /**
     * 通过uid、cell 坐标 调用接口返回路况tmc图片
     * 
     * @param cells
     * @param scale
     * @param name 输入的名称
     * @param listener
     */
    public void getRoadTmcImg(List<CldCellUidBean> cells, int scale, String name,ICldTmcImgListener listener) {
        // The name is handed on together with the cells. CldSapKRti.getRoadTmcImg takes only cells
        // and scale, so name is not part of that request, and onGetTmcImg has its own name
        // parameter.
        CldBllKRti.getInstance().getRoadTmcImg(cells, scale, name, listener);
    }
    
    /**
     * 通过关键字查询的poi的x、y 坐标 调用接口返回路况tmc图片
     * 
     * @param x
     * @param y
     * @param scale
     * @param name 输入的名称
     * @param listener
     */
    public void getPoiTmcImg(int x, int y, int scale, String name, ICldTmcImgListener listener) {
        // Same listener type as getRoadTmcImg; here the image is located by an x and y position
        // instead of cell and uid pairs.
        CldBllKRti.getInstance().getPoiTmcImg(x, y, scale, name, listener);
    }
    
    /**
     * 返回交通详细信息
     * 
     * @param keyword
     * @param city
     * @param listener
     */
    public void searchRoadTmcByKeyword(String keyword,String city,ICldTmcInfoListener listener) {
        CldBllKRti.getInstance().searchRoadTmcByKeyword(keyword, city, listener);
    }
    
    /**
     * poi路况 查询
     * 
     * @param keyword
     * @param city
     * @param listener
     */
    public void searchPoiTmcByKeyword(String keyword,String city,ICldTmcInfoListener listener) {
        CldBllKRti.getInstance().searchPoiTmcByKeyword(keyword, city, listener);
    }
    
    /**
     * 返回切片区域信息
     * 
     * @param areaId
     * @param cityId
     * @param listener
     */
    public void getSpicAreaInfo(int areaId,int cityId,ICldGetSpicAreaInfoListener listener) {
        CldBllKRti.getInstance().getSpicAreaInfo(areaId, cityId, listener);
    }
    
    /**
     * 根据名称查询路况信息
     * 
     * @param name 输入的名称
     * @param x
     * @param y
     * @param listener
     */
    public void getRtiByName(String name,int x,int y, ICldGetRtiByNameListener listener) {
        // Overload without picMode; any picture mode used for this call is chosen inside
        // CldBllKRti, not here.
        CldBllKRti.getInstance().getRtiByName(name, x, y, listener);
    }
    
    /**
     * 根据名称查询路况信息
     * 
     * @param name 输入的名称
     * @param x
     * @param y
     * @param picMode
     *            图片类型
     * @param listener
     */
    public void getRtiByName(String name,int x,int y,int picMode, ICldGetRtiByNameListener listener) {
        // Same query, with picMode passed through explicitly as well.
        CldBllKRti.getInstance().getRtiByName(name, x, y,picMode, listener);
    }
    
    /**
     * 找出有路况切片的城市
     * 
     * @param cityIDs
     * @param listener
     */
    public void getValidRtiByCityIDs(int[] cityIDs, ICldGetSpicAreaImgListener listener){
        // Forwards to CldBllKRti.getValidRtiByCityID, whose name is singular. It reports through
        // the area image listener, so the answer arrives as one CldSpicAreaPicBean rather than a
        // list.
        CldBllKRti.getInstance().getValidRtiByCityID(cityIDs, listener);
    }
    
    /**
     * 路况信息查询回调
     */
    public interface ICldTmcInfoListener{
        /**
         * Shared by searchRoadTmcByKeyword and searchPoiTmcByKeyword, so one listener type can
         * serve either search.
         */
        void onGetTmcInfo(CldErrCode errCode,int currentPage,int pageCount,List<CldTmcInfoBean> tmcInfoList);
    }
    
    /**
     * 路况tmc图片回调
     */
    public interface ICldTmcImgListener{
        /**
         * Shared by getRoadTmcImg and getPoiTmcImg; data holds the traffic image as raw bytes.
         */
        void onGetTmcImg(CldErrCode errCode,byte[] data,String name);
    }
    
    /**
     * 获取全区域列表监听回调接口 参考CldSpicDistBean
     */
    public interface ICldGetSpicDistListListener {
        /**
         * 全区域列表回调返回
         * 
         * @param ErrCode
         * @param distList
         */
        void onGetDistList(CldErrCode ErrCode, List<CldSpicDistBean> distList);
    }
    
    /**
     * 获取列表监听回调接口 参考CldSpicAreaBean
     */
    public interface ICldGetSpicAreaListListener {
        /**
         * 列表回调返回
         * 
         * @param ErrCode
         * @param areaList
         */
        void onGetSpicAreaList(CldErrCode ErrCode, List<CldSpicAreaBean> areaList);
    }
    
    /**
     * 获取区域图片监听回调接口 参考CldSpicAreaPicBean
     */
    public interface ICldGetSpicAreaImgListener {
        /**
         * 图片回调返回
         * 
         * @param ErrCode
         * @param picBean
         */
        void onGetSpicAreaImg(CldErrCode ErrCode, CldSpicAreaPicBean picBean);
    }
    
    /**
     * 根据名称查询路况信息 参考CldRtiAnswerBean
     */
    public interface ICldGetRtiByNameListener {
        /**
         * 路况信息回调返回
         * 
         * @param ErrCode
         * @param rtiBean
         */
        void onGetRtiByName(CldErrCode ErrCode, CldRtiAnswerBean rtiBean);
    }
    
    /**
     * 返回切片区域信息
     */
    public interface ICldGetSpicAreaInfoListener{
        /**
         * Receives the area descriptions as plain strings; in this class only getSpicAreaInfo uses
         * it.
         */
        void onGetSpicAreaInfo(CldErrCode errCode,List<String> descList);
    }
}
