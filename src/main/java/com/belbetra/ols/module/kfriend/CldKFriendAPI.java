/*
 * Public entry point for kfriend features. Calls for tasks, navigation tasks, the destination
 * city, profiles and driving scores are forwarded unchanged to CldBllKFriendNavi, together with
 * the listeners declared here. Its only logic of its own is getKFriendLocalInfo, which checks the
 * login state, reads the stored info on CldOlsThreadPool and delivers the result on the main
 * thread. Tool URLs come from CldSapKFriendNavi.
 */
package com.belbetra.ols.module.kfriend;

import com.belbetra.log.CldLog;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;
import com.belbetra.ols.module.kfriend.bean.CldKFriendOtherInfo;
import com.belbetra.ols.module.kfriend.bean.CldKFrientInfo;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.CldErrCode;

import java.util.List;

public class CldKFriendAPI {
    /**
     * Selects which tool URL getKToolUrl asks CldSapKFriendNavi for.
     */
    public enum KToolType {
        KGrowthRule,
        IntegralRule,
        KGrowthBible,
        KMarket,
        CarUpdate
    }

    public interface IKFrientListener {
        void onGetResult(CldErrCode errorCode, CldKFrientReportBean.ReportResult result);
    }

    public interface IKFupdateTaskListListener {
        void onGetResult(CldErrCode errorCode);
    }

    public interface IKFriendUpdateNaviListener {
        void onUpdateResult(CldErrCode errorCode);
    }

    public interface IGetInfoListener {
        void onGetInfo(CldErrCode errorCode, CldKFrientInfo.KFriendInfo info);
    }
    /**
     * Unlike most listeners here, this one reports a bare int error code together with a uid
     * string.
     */
    public interface IGetOtherKFriendInfoListener {
        void onGetInfo( int errorCode, String uid, CldKFriendOtherInfo info);
    }
    public interface IKFriendLoginListener {
        void onLoginResult(CldErrCode errorCode);
    }

    private static CldKFriendAPI instance;

    public static CldKFriendAPI getInstance() {
        if(instance == null) {
            synchronized(CldKFriendAPI.class) {
                if(instance == null) {
                    instance = new CldKFriendAPI();
                }
            }
        }
        return instance;
    }
    
    private CldKFriendAPI() {

    }

    /**
     * 更新k友任务列表
     * 
     * @param listener
     */
    public void updateKFriendTaskList(List<String> taskList, final IKFupdateTaskListListener listener) {
        // taskList is forwarded as given, with no null or empty check here.
        CldBllKFriendNavi.getInstance().updateKFriendIntegral(taskList, listener);
    }

    /**
     * KFriend登录
     * 
     * @param listener
     */
    public void kfriendLogin(final IKFriendLoginListener listener) {
        CldBllKFriendNavi.getInstance().kFriendLogin(listener);
    }
    
    /**
     * 更新K友导航任务
     * 
     * @param taskType
     * @param listener
     */
    public void updateNaviTask(int taskType, final IKFriendUpdateNaviListener listener) {
        CldBllKFriendNavi.getInstance().kFriendUpdateNaviTask(taskType, listener);
    }

    /**
     * 更新目的地城市信息
     * 
     * @param x
     * @param y
     * @param cityid
     * @param city
     * @param listener
     */
    public void updateKGoCity(int x, int y, String cityid, String city, final IKFrientListener listener) {
        CldBllKFriendNavi.getInstance().updateKGoCity(x, y, cityid, city, listener);
    }

    /**
     * 获取K友详细信息
     */
    public void getKFriendInfo(final IGetInfoListener listener) {
        CldBllKFriendNavi.getInstance().kGetInfo(listener);
    }
    /**
     * 想看别人k友引力值
     */
    public void getOtherKFreindInfo( int uid, String fid, final IGetOtherKFriendInfoListener listener) {
        CldBllKFriendNavi.getInstance().getOtherKFreindInfo(uid, fid, listener);
    }

    /**
     * 获取K友本地存储信息
     */
    public void getKFriendLocalInfo(final IGetInfoListener listener) {
        final CldErrCode errorCode = new CldErrCode();
        // When no user is logged in, the listener gets error 20001 and a null info at once, on the
        // calling thread, and nothing is read.
        if(!CldKAccountAPI.getInstance().isLogined()) {
            if(null != listener) {
                errorCode.errCode = 20001;
                errorCode.errMsg = "用户未登录或登录已失效";
                listener.onGetInfo(errorCode, null);
            }
            return;
        }
        // The local read runs on the thread pool, away from the caller's thread, and the listener
        // is called back on the main thread.
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final CldKFrientInfo.KFriendInfo info =  CldBllKFriendNavi.getInstance().getKFriendLocalInfo();
                CldToolKit.runOnMainThreadSync(new Runnable(){
                    
                    @Override
                    public void run() {
                        final CldErrCode errorCode = new CldErrCode();
                        if(null != listener) {
                            // A non-null info gives errCode 0; a null info gives errCode -1 and is
                            // still passed on, so listeners must check both values.
                            if(null != info) {
                                errorCode.errCode = 0;
                                listener.onGetInfo(errorCode, info);
                            }else{
                                errorCode.errCode = -1;
                                listener.onGetInfo(errorCode, info);
                                CldLog.i("ols", "info is null");
                            }
                        }else{
                            // With a null listener the result is only logged; the read has already
                            // taken place.
                            CldLog.i("ols", "listener is null");
                        }
                    }
                });
               
            }
        });
    }

    /**
     * 获取K友工具地址
     * 
     * @param type
     * @return
     */
    public String getKToolUrl(KToolType type) {
        // No login check is made here; the URL comes from CldSapKFriendNavi.getToolUrl.
        return CldSapKFriendNavi.getToolUrl(type);
    }

    /**
     * 上传行车安全评分或者驾驶习惯评分
     */
    public interface IDriveActUpResultListener{
        void onGetResult(CldErrCode errorCode);
    }


    /**
     * All seven values are forwarded in the same order to CldBllKFriendNavi.driveActUpload; no
     * range or order check, such as startdate coming before enddate, is made here.
     */
    public void driveActUpload(int startdate,int enddate, int mileage,int maxrate,int accelerate,int deceleration,int speeding,final IDriveActUpResultListener listener){
        CldBllKFriendNavi.getInstance().driveActUpload(startdate,enddate, mileage,maxrate,accelerate,deceleration,speeding, listener);
    }
    
    /**
     * 查询行车安全评分或者驾驶习惯评分
     */
    public interface IDriveActQueryListener{
        /**
         * Like IGetOtherKFriendInfoListener, this reports a bare int error code rather than a
         * CldErrCode.
         */
        void onQueryResult(int errCode, CldDriveActInfo info);
    }
    
    /**
     * actType is passed through unchanged, and this API does not limit its values.
     */
    public void driveActQuery(int actType,final IDriveActQueryListener listener){
        CldBllKFriendNavi.getInstance().driveActQuery(actType, listener);
    }
}
