/*
 * Keeps the engine's cloud-destination history in step with the cloud and collects newly arrived
 * destinations for a user prompt. sync() schedules CloudDestinationTask at the server-configured
 * rate. Each run checks login and status, snapshots type-3 history items into
 * desitinationHistoryList, then calls updateKCloud(4). When the engine later posts message type 4
 * with subtype 32, CldEngineMsgListener calls synchFinish. On success, synchFinishCompare diffs
 * the current items against the snapshot, fills desitinationPromtyList and clears isNoticed so
 * OnDestinationSyncListener can be told. The timer task, the engine callback and public callers
 * all share the flags and both lists.
 */
package com.belbetra.nv.favorites;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPHistoryPositionAPI.HPHistoryPositionItem;
import hmi.packages.HPSysEnv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldCloudDestination {

    /**
     * The single shared instance, created by the first getInstance call together with the engine
     * listener it registers.
     */
    private static CldCloudDestination mCloudDestination;
    /**
     * Handle of the periodic task from sync(); cancelTask nulls it, so at most one schedule
     * started through sync() stays live.
     */
    private ScheduledFuture<?> timer = null;
    /**
     * Snapshot of type-3 items taken before each update request, guarded by locking on the list
     * itself; synchFinishCompare uses it as the "before" state.
     */
    private List<HPHistoryPositionItem> desitinationHistoryList = new ArrayList<HPHistoryPositionItem>();
    private HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
    /**
     * True means no prompt is pending; synchFinishCompare sets it false when items are queued, and
     * isNeedsynchPrompty only answers true while it is false.
     */
    private boolean isNoticed = true;
    /**
     * Checked by the task just before updateKCloud; setPromise and resetSynchFlag change it.
     */
    private boolean isAllowSync = true;
    private static CldEngineMsgListener mEngineMsgListener;
    /**
     * Items that appeared after a successful sync but were absent from the snapshot; only
     * resetSynchFlag empties it.
     */
    private List<HPHistoryPositionItem> desitinationPromtyList = new ArrayList<HPHistoryPositionItem>();
    private OnDestinationSyncListener mOnDestinationSyncListener = null;
    private CloudDestinationTask mCloudDestinationTask;

    /**
     * The engine listener is registered only once, on the call that creates the instance.
     */
    public static CldCloudDestination getInstance(){
        if(mCloudDestination == null){
            mCloudDestination = new CldCloudDestination();
            mEngineMsgListener = new CldEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
        }
        return mCloudDestination;
    }

    /**
     * 返回是否开启了自动同步
     * 
     * @return
     */
    public boolean isAutoSync() {
        return CldSetting.getBoolean("isSynchDesition", false);
    }

    /**
     * 开启自动同步
     * 
     * @param b
     */
    public void setAutoSync(boolean b){
        CldSetting.put("isSynchDesition", b);
    }
    
    /**
     * 设置同步监听的目的地
     * @param listener
     */
    public void setOnDestinationSyncListener(OnDestinationSyncListener listener){
        mOnDestinationSyncListener = listener;
    }
    
    /**
     * Passing false stops the task from calling updateKCloud, though each run still reads status
     * and refreshes the snapshot.
     */
    public void setPromise(boolean pro){
        isAllowSync = pro;
    }

    private void cancelTask(){
        if(timer != null){
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            timer.cancel(false);
            timer = null;
        }
    }

    /**
     * Builds the new snapshot in a local list and swaps the contents under the list's lock, so
     * synchFinish, which holds the same lock, never sees a half-filled snapshot.
     */
    private void readHistoryDesitions(){
        if(CldNvBaseEnv.isEMode()){
            CldLog.logToFile(getTestSyncFile(), "同步前读取数据");
        }
        synchronized(desitinationHistoryList){
            int count = sysEnv.getHistoryPositionAPI().getCount();
            List<HPHistoryPositionItem> list = new ArrayList<HPHistoryPositionItem>();
            for(int i = 0; i < count; i++){
                HPHistoryPositionItem item = new HPHistoryPositionItem();
                sysEnv.getHistoryPositionAPI().getItem(i, item);
                // Only eType 3 is snapshotted, the same type synchFinishCompare checks, so other
                // types never take part in the comparison.
                if(item.eType == 3){
                    list.add(item);
                    if(CldNvBaseEnv.isEMode()){
                        String logText = "同步前的数据 i=" + i + "---mName=" + item.uiName ;
                        CldLog.logToFile(getTestSyncFile(), logText);
                    }
                }
            }
            desitinationHistoryList.clear();
            desitinationHistoryList.addAll(list);
        }
    }

    /**
     * Reads the engine directly rather than the snapshot, keeps eType 2 and 3 items with non-empty
     * names, and returns fresh item objects with names passed through formatName.
     */
    public ArrayList<HPHistoryPositionItem> getDesitinationHistoryList(){
        ArrayList<HPHistoryPositionItem> list = new ArrayList<HPHistoryPositionItem>();
        int count = sysEnv.getHistoryPositionAPI().getCount();
        for(int i = 0; i < count; i++){
            HPHistoryPositionItem item = new HPHistoryPositionItem();
            sysEnv.getHistoryPositionAPI().getItem(i, item);
            if(item.eType == 3 || item.eType == 2){
                if(!TextUtils.isEmpty(item.uiName)){
                    item.uiName = CldFavoriteUtil.formatName(item.uiName);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 上传和下载完成回调
     */
    private void synchFinish(){
        synchronized(desitinationHistoryList){
            HPLongResult out_lpDownload = new HPLongResult();
            HPLongResult out_lpUpload = new HPLongResult();
            // Queries status for the same channel 4 that the task updates; the two out values
            // decide which branch below runs.
            sysEnv.getCommonAPI().getKCloudUpdatingStatus(4, out_lpDownload, out_lpUpload);
            CldLog.p("synchFinish  out_lpDownload.getData()= " + out_lpDownload.getData()
                    + "---out_lpUpload.getData()= " + out_lpUpload.getData());
            if(CldNvBaseEnv.isEMode()){
                String logText = "同步完成后获取到的云目的地个数  count = " + sysEnv.getHistoryPositionAPI().getCount()
                        + "同步的状态值  ：out_lpDownload.getData()= " + out_lpDownload.getData() + "---out_lpUpload.getData()= "
                        + out_lpUpload.getData();
                CldLog.logToFile(getTestSyncFile(), logText);
            }
            //判断弹出标识，如上一次没弹出则继续弹
            if(desitinationPromtyList.size() <= 0){
                isNoticed = true;
            }
            // 上传下载本次成功
            if(out_lpDownload.getData() == 0 && out_lpUpload.getData() == 0){
                // 返回结果都为0表示，下载和上传都已经完成
                synchFinishCompare();
                // Fires only if synchFinishCompare queued items and the user is logged in; after
                // the return, the session-invalid checks are skipped.
                if(isNeedsynchPrompty() && null != mOnDestinationSyncListener){
                    mOnDestinationSyncListener.OnDestinationSync();
                }
                return;
            }
            //会话无效
            if(out_lpDownload.getData() == 501 || out_lpDownload.getData() == 500){
                if(null != mOnDestinationSyncListener){
                    mOnDestinationSyncListener.OnSessionInvalid(out_lpDownload.getData());
                }
            }else if(out_lpUpload.getData() == 501 || out_lpUpload.getData() == 500){
                if(null != mOnDestinationSyncListener){
                    mOnDestinationSyncListener.OnSessionInvalid(out_lpUpload.getData());
                }
            }
        }
    }
    
    /**
     * Locks the instance, not desitinationHistoryList. Example: isNoticed false, two pending
     * items, logged in gives true; isNoticed true gives false whatever the list holds.
     */
    private synchronized boolean isNeedsynchPrompty(){
        CldLog.p("synchPrompty isPrompty ="+isNoticed+"--desitinationPromtyList.size()="+desitinationPromtyList.size());
         return !isNoticed ? (desitinationPromtyList.size() > 0
                && CldKDecoupAPI.getInstance()!=null&&CldKDecoupAPI.getInstance().isLogined()) : false;
    }
    
    /**
     * Call after a prompt is handled; it drops pending items and re-enables update requests.
     */
    public void resetSynchFlag(){
        isNoticed = true;
        isAllowSync = true;
        desitinationPromtyList.clear();
    }
    
    private  boolean isCloseSynch(){
        // A rate for key 2 below 10 counts as sync closed, the same threshold sync() uses to
        // decide whether to schedule.
        return CldKConfigAPI.getInstance().getSvrRate(2) < 10 ;
    }

    public void sync(){
        // Cancelling first makes repeated calls restart the schedule instead of stacking tasks;
        // when the rate is below 10, nothing is left scheduled.
        cancelTask();
        mCloudDestinationTask = new CloudDestinationTask();
        int svrRate = CldKConfigAPI.getInstance().getSvrRate(2);
        if(svrRate < 10){
            return;
        }
        try{
            // The rate is taken as seconds: with a rate of 30 the first run starts at once and
            // then every 30000 ms.
            timer = CldTask.schedule(mCloudDestinationTask, 0, svrRate * 1000);
        }catch(IllegalStateException e){
            e.printStackTrace();
            // If scheduling throws IllegalStateException, the handle is cleared so no stale future
            // is kept.
            cancelTask();
        }
    }
    
    /**
     * Both login branches call sync(); offline, sync() is called only when
     * CldRoute.isOnlineRoute() is false, otherwise nothing happens.
     */
    public void sendToCloud(){
        if(CldNaviUtil.isNetConnected()){//联网
            if(CldKDecoupAPI.getInstance()!=null&&CldKDecoupAPI.getInstance().isLogined()){//登陆成功
              CldCloudDestination.getInstance().sync(); 
            }else{//没有登陆
              CldCloudDestination.getInstance().sync();    
            }
         }else{//没有网
             if(!CldRoute.isOnlineRoute()){
               CldCloudDestination.getInstance().sync();
             }
         }
    }
    
    /**
     * Returns 0 if any entry matched name, exact point and modify time and was deleted and saved,
     * else -1; an argument with an empty name or modify time never matches.
     */
    public int deleteHistoryDesitinaiton(HPHistoryPositionItem item){
        int result = -1;
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        int count = env.getHistoryPositionAPI().getCount();
        String mName = item.uiName;
        String modifyDateStr = item.sLocalModifyDateTime;
        HPWPoint objPoint = item.getPoint();
        int type = 0;
       for(int i = 0; i < count; i++){
            HPHistoryPositionItem tempItem = new HPHistoryPositionItem();
            env.getHistoryPositionAPI().getItem(i, tempItem);
            type = tempItem.eType;
            String sLocalModifyDateTime = tempItem.sLocalModifyDateTime;
            String uiName = tempItem.uiName;
            HPWPoint point = tempItem.getPoint();
            
            if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(uiName) && !TextUtils.isEmpty(modifyDateStr) && 
            		mName.equals(uiName) && (point.x == objPoint.x && point.y == objPoint.y) && modifyDateStr .equals(sLocalModifyDateTime)){
            	env.getHistoryPositionAPI().delete(i);
            	env.getHistoryPositionAPI().save();
            	result = 0;
            }
        }
       return result;
   }

    /**
     * Returns the field itself, so callers see and change the live pending list.
     */
    public List<HPHistoryPositionItem> getSatisPromtyList(){
        return desitinationPromtyList;
    }

    /**
     * Inner class so each run can read and update the outer instance's flags and snapshot.
     */
    class CloudDestinationTask extends TimerTask{

        @Override
        public void run(){
            // 关闭同步返回
            if(isCloseSynch() && !isAutoSync()){
                return;
            }
            if(CldKDecoupAPI.getInstance() == null || !CldKDecoupAPI.getInstance().isLogined()){
                return;
            }
            HPLongResult out_lpDownload = new HPLongResult();
            HPLongResult out_lpUpload = new HPLongResult();
            sysEnv.getCommonAPI().getKCloudUpdatingStatus(4, out_lpDownload, out_lpUpload);
            // The snapshot is refreshed even when the status or isAllowSync checks below end the
            // run, so the compare baseline follows the latest local state.
            readHistoryDesitions();
            if(CldNvBaseEnv.isEMode()){
                String logText = "同步前获取到的云目的地个数  count = " + sysEnv.getHistoryPositionAPI().getCount()
                         + "同步的状态值  ：out_lpDownload.getData()= " + out_lpDownload.getData() + "---out_lpUpload.getData()= "
                        + out_lpUpload.getData();
                CldLog.logToFile(getTestSyncFile(), logText);
            }
            // 这些状态值下不发起同步
            if(out_lpDownload.getData() == 41 || out_lpDownload.getData() == 60
                    || (out_lpDownload.getData() == 0 && (out_lpUpload.getData() == 41 || out_lpUpload.getData() == 77))){
                return;
            }
            if(!isAllowSync){
                return;
            }
            // Starts the update; its outcome is handled in synchFinish when the engine message
            // arrives, and ret is only logged here.
            int ret = sysEnv.getCommonAPI().updateKCloud(4);
            CldLog.p("云目的地定时器  ret=" + ret);
        }

    }

    public void clearHistorys(){
        HPHistoryPositionAPI hisPList = sysEnv.getHistoryPositionAPI();
        int count = hisPList.getCount();
        for(int i = 0; i < count; i++){
            // Always deletes index 0, since later items shift down after each delete; removing
            // index i would skip every other item.
            hisPList.delete(0);
        }
        // Saved once after all deletions rather than per item.
        hisPList.save();
    }

    public void recoverInitial(){
        HPHistoryPositionAPI historyAPI = sysEnv.getHistoryPositionAPI();
        // Re-snapshots after reInit so the next comparison starts from the reloaded list.
        historyAPI.reInit();
        readHistoryDesitions();
    }

    /**
     * 判断条目修改时间是否在云目的地有效时长内
     * 
     * @param modifyDateStr 条目修改时间
     * @return 需要true，不需要false
     */
    private boolean isNeed(String modifyDateStr){
        boolean isNeed = false;
        long millionSeconds = 0;// 毫秒
        Date currDate = new Date();
        long currentTime = currDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentStr = sdf.format(currDate);
        String modifyStr = sdf.format(currDate);
        // Empty or non-numeric text returns false before parsing is tried.
        if(TextUtils.isEmpty(modifyDateStr) || !SearchUtils.isNumeric(modifyDateStr)){
            return isNeed;
        }
        // 将字符串形式的时间转化为Date类型的时间
        try{
            millionSeconds = sdf.parse(modifyDateStr).getTime();
        }catch(ParseException e){
            e.printStackTrace();
            return isNeed;
        }
        // 秒
        long remainSecond = 0;
        if(millionSeconds > 0){
            // Example: modified 600 s ago with a duration of 3600 gives remainSecond 600 and true;
            // a future time gives a negative value and false, as does exactly 0.
            remainSecond = (currentTime - millionSeconds) / 1000;
        }else{
            remainSecond = -1;
        }
        // The duration is compared against seconds here.
        if(remainSecond > 0 && remainSecond <= CldFavorSetting.getCloudDestDuration()){
            isNeed = true;
        }else{
            isNeed = false;
        }
        if(CldNvBaseEnv.isEMode()){
            String logText = "isNeed millionSeconds=" + millionSeconds + "---timeStr="
                    + modifyDateStr + "--currentTime=" + currentTime + "--remain=" + remainSecond
                    + "--currentStr=" + currentStr + "--CldFavorSetting.getCloudDestDuration()"
                    + CldFavorSetting.getCloudDestDuration();
            CldLog.logToFile(getTestSyncFile(), logText);
        }
        return isNeed;
    }
    
    public void sendToCar(HPDefine.HPWPoint point,String beanName){

       HPHistoryPositionAPI hisPList = sysEnv.getHistoryPositionAPI();
        HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
        item.uiName = beanName;
        item.setPoint(point);
        // The new entry is typed 3, the type the sync comparison tracks, with source type 4.
        item.eSourceType = 4;
        item.eType = 3;
        hisPList.addItem(item);
        hisPList.save();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String sendToCarDate = sdf.format(new Date(System.currentTimeMillis()));
        // Restarting the schedule makes a run start at once when the rate allows it.
        sync();
    }

    public void changeHistoryPosition(boolean isTopMostByUser){
        HPHistoryPositionAPI hpHistoryPositionAPI = sysEnv.getHistoryPositionAPI();
        // Passes the flag straight to the engine's setSameItemTopmost.
        hpHistoryPositionAPI.setSameItemTopmost(isTopMostByUser);
    }

    /**
     * 同步成功后的遍历操作
     */
    private void synchFinishCompare(){
        // Runs only from synchFinish, which holds the lock on desitinationHistoryList during this
        // comparison.
        int count = sysEnv.getHistoryPositionAPI().getCount();
        if(CldNvBaseEnv.isEMode()){
            String logText = "同步成功后获取到的云目的地个数  count = " + count;
            CldLog.logToFile(getTestSyncFile(), logText);
        }
        for(int i = 0; i < count; i++){
            HPHistoryPositionItem item = new HPHistoryPositionItem();
            sysEnv.getHistoryPositionAPI().getItem(i, item);
            String modifyDateStr = item.sLocalModifyDateTime;
            String mName = item.uiName;
            HPWPoint point = item.getPoint();
            long ulKey = item.ulKey;
            int type = item.eType;
            if(i == 0){
                CldLog.d("CLDLOG", "synchFinishCompare mName:" + mName + ";type:" + type + ";modifyDateStr:"
                        + modifyDateStr);
            }
            if(CldNvBaseEnv.isEMode()){
                String logText = "同步后的数据 i=" + i + "---mName=" + mName + "--type=" + type + "--modifyDateStr="
                        + modifyDateStr + "--isNeed(modifyDateStr)" + isNeed(modifyDateStr) + "---modifyDateStr=" + modifyDateStr
                        + "--desitinationHistoryList.size()=" + desitinationHistoryList.size();
                CldLog.logToFile(getTestSyncFile(), logText);
            }
            // 同步前的modifyDateStr，name，point数值与同步后的对比
            if(!TextUtils.isEmpty(modifyDateStr) && !modifyDateStr.equals("null")
                    && !TextUtils.isEmpty(mName) && type == 3 && isNeed(modifyDateStr)){
                boolean FLAG = false;
                for(int j = 0; j < desitinationHistoryList.size(); j++){
                    HPHistoryPositionItem hisitem = desitinationHistoryList.get(j);
                    long hisukey = hisitem.ulKey;
                    HPWPoint hisp = hisitem.getPoint();
                    String hisDateStr = hisitem.sLocalModifyDateTime;
                    // 测试日志
                    boolean FLAG1 = false;
                    boolean FLAG2 = false;
                    if(CldNvBaseEnv.isEMode()){
                        FLAG1 = modifyDateStr.equals(hisDateStr) && (point.x == hisp.x && point.y == hisp.y);
                        FLAG2 = (hisukey == ulKey && modifyDateStr.equals(hisDateStr));
                        String logText = "第i=" + i + "条数据比较的数据 j=" + j + "---name=" + hisitem.uiName + "--historyKey="
                                + hisukey + "--x=" + hisp.x + "--Y=" + hisp.y + "--FLAG1" + FLAG2 + "--FLAG2" + FLAG1;
                        CldLog.logToFile(getTestSyncFile(), logText);
                    }
                    // Snapshot items with key 0 match on modify time plus exact point; keyed items
                    // match on key plus modify time. For example, a key-0 snapshot item at the
                    // same point and time counts as already known.
                    if(hisukey == 0){
                        if(modifyDateStr.equals(hisDateStr) && point.x == hisp.x && point.y == hisp.y){
                            FLAG = true;
                            break;
                        }
                    }else{
                        if(hisukey == ulKey && modifyDateStr.equals(hisDateStr)){
                            FLAG = true;
                            break;
                        }
                    }
                    
                }//for(int j
                // New items are added only while fewer than 15 are pending, and are skipped if a
                // pending item has the same name and exact point, so one destination is not queued
                // twice across rounds.
                if(!FLAG && desitinationPromtyList.size() < 15){//没有添加到目的地列表中
                    boolean isTheSame = false;
                    for(int j = 0; j < desitinationPromtyList.size(); j++){
                        HPHistoryPositionItem hisitem = desitinationPromtyList.get(j);
                        if(!TextUtils.isEmpty(hisitem.uiName) && hisitem.uiName.equals(mName) && point.x == hisitem.getPoint().x
                                && point.y == hisitem.getPoint().y){
                            isTheSame = true;
                            break;
                        }
                    }
                    if(!isTheSame){
                        // Formatting changes only this freshly read copy before it is stored.
                        item.uiName = CldFavoriteUtil.formatName(item.uiName);
                        desitinationPromtyList.add(item);
                    }
                }
            }
        }
        if(desitinationPromtyList.size() > 0){
            try{
                
            if(CldNvBaseEnv.isEMode()){
                String logText = "下载到" + desitinationPromtyList.size() + "条目的地";
                
                CldLog.logToFile(getTestSyncFile(), logText);
                for(int j = 0; j < desitinationPromtyList.size(); j++){
                    String modifyDateStr = desitinationPromtyList.get(j).sLocalModifyDateTime;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    long millionSeconds = 0;
                    // 将字符串形式的时间转化为Date类型的时间
                    try{
                        millionSeconds = sdf.parse(modifyDateStr).getTime();
                    }catch(ParseException e){
                        e.printStackTrace();
                    }
                    String entryLogText = "第" + j + "条目的地 为 " + desitinationPromtyList.get(j).uiName + "---times=" + millionSeconds;
                    CldLog.logToFile(getTestSyncFile(), entryLogText);
                }
                
            }
            }catch(Exception e){
                e.printStackTrace();
            }
           // Cleared whenever anything is pending, including items left from earlier rounds, so a
           // prompt can fire again after each sync.
           isNoticed = false;
        }
    }
    
    /**
     * Path of the debug sync log, dessync.text under the app log directory; it is written only
     * when isEMode is true.
     */
    private String getTestSyncFile(){
        StringBuffer sBuf = new StringBuffer();
        sBuf.append(CldNvBaseEnv.getAppLogFilePath());
        sBuf.append("/");
        sBuf.append("dessync.text");
        return sBuf.toString();
    }
    
    /**
     * Static nested class that routes engine messages to the singleton instead of holding its own
     * state.
     */
    private static class CldEngineMsgListener implements  ICldEngineMsgListener{

        @Override
        public void onMessageReceive(int msgId, int type, int subType){
            if(type == 4){
                CldLog.p("云目的地同步返回 ");
                // Only subtype 32 of type 4 triggers the completion handling; other type-4
                // messages are just logged.
                if(32 == subType){
                    CldCloudDestination.getInstance().synchFinish();//目的地同步验证
                }
            }
        }

        @Override
        public boolean isNeedHandle(int type){
            // The engine delivers messages here only for type 1036.
            return 1036 == type;
        }
        
    }
    
}
