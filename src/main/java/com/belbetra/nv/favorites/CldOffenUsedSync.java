/*
 * Runs one sync of the OffenUsed list at a time, either started by the user through manualSync or
 * silently through autoSync, and reports outcomes to one static OnSyncListener on the main thread.
 * A sync is launched on a background task through CldFavorites.sync and paired with a 30-second
 * countdown. The result arrives later as an engine message that calls synchFinish, which reads the
 * download and upload status codes and then either cleans the item names or maps the codes to a
 * SyncError. If the countdown ends first, synchTimeOut settles the state instead. synchingFlag,
 * isFinishSynchOfftenUsed and isSuccessSynchOfftenUsed are shared by all these paths, and after
 * launch only a manual sync (flag 1) produces notifications.
 */
package com.belbetra.nv.favorites;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;
import hmi.packages.HPSysEnv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldOffenUsedSync {
    public int synchingFlag = 0; // 是常用地点同步中  0 没有同步中，1,手动，2，自动
    private boolean isFinishSynchOfftenUsed = true; // 是否完成同步常用地点
    private boolean isSuccessSynchOfftenUsed = false; // 常用地点是否同步成功
    private static CldOffenUsedSync mCldSynchUtil;
    private ScheduledFuture<?> countTimer = null; // 计时
    /**
     * Seconds left in the countdown; count() and cancelCount() both set it to 30 before any tick
     * can read it, so the initial 10 is never used by a tick.
     */
    private int mCount = 10;
    private static CldEngineMsgListener mEngineMsgListener;
    private TimerTask countTask = null;
    /**
     * Static, so the listener outlives any single call; manualSync does nothing while it is null.
     */
    private static OnSyncListener mOnSyncListener;

    private static class CldEngineMsgListener implements ICldEngineMsgListener {
        @Override
        public void onMessageReceive(int srcId, int msgId, int wParam) {
            if (msgId == 16) {
                CldLog.p("常用地点同步返回 ");
                // True only when wParam has no bits outside 0x20, that is wParam is 0 or 0x20; for
                // example 0x21 masks to 0x20, which differs, so it is ignored.
                if ((wParam & 0x20) == wParam) {
                    CldOffenUsedSync.getInstance().synchFinish();
                }
            }
        }

        @Override
        public boolean isNeedHandle(int msgId) {
            // Reports interest in message id 1036 only.
            if (1036 == msgId) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Creates the instance lazily and registers the engine listener only alongside that first
     * creation, so the listener is registered once per instance.
     */
    public static CldOffenUsedSync getInstance() {
        if (mCldSynchUtil == null) {
            mCldSynchUtil = new CldOffenUsedSync();
            mEngineMsgListener = new CldEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
        }
        return mCldSynchUtil;
    }

    public void setOnSyncListener(OnSyncListener onSyncListener) {
        mOnSyncListener = onSyncListener;
    }

    private void count() {
        mCount = 30;
        // Any running countdown is stopped first so that only one task ticks at a time.
        cancelCount();
        countTask = new TimerTask() {
            public void run() {
                // At 1 the timeout fires once and cancelCount stops the task and resets the count
                // to 30.
                if (mCount == 1) {
                    synchTimeOut();
                    cancelCount();
                } else {
                    mCount--;
                }
            }
        };
        // The first tick comes after one second and the next ones every second, so from 30 the
        // task decrements on ticks 1 to 29 and calls synchTimeOut on tick 30, about 30 seconds
        // after the start.
        countTimer = CldTask.schedule(countTask, 1 * 1000, 1 * 1000);
    }

    private void cancelCount() {
        if (countTimer != null) {
            // cancel(false) lets a tick that is already running finish instead of interrupting it.
            countTimer.cancel(false);
            countTimer = null;
        }
        mCount = 30;
    }

    /**
     * Always leaves isFinishSynchOfftenUsed true so that autoSync can start again. Only a manual
     * sync reports here: SYNC_SUCCESS if the result had already succeeded, otherwise
     * SYNC_OTHER_RESULT.
     */
    private void synchTimeOut() {

        if (isFinishSynchOfftenUsed) {
            if (isSuccessSynchOfftenUsed) {// 完成同步并且成功
                if (synchingFlag == 1) {// 说明是手动同步
                    sendSynchSuccessMsg();
                }
            } else {
                isFinishSynchOfftenUsed = true;
                if (synchingFlag == 1) {// 说明是手动同步
                    isSuccessSynchOfftenUsed = false;
                    notifyStatus(SyncError.SYNC_OTHER_RESULT);
                }
            }
        } else {
            // 没有完成同步
            isFinishSynchOfftenUsed = true;
            if (synchingFlag == 1) {
                // 说明是手动同步
                isSuccessSynchOfftenUsed = false;
                notifyStatus(SyncError.SYNC_OTHER_RESULT);
            }
        }
    }

    /**
     * 手动同步
     */
    public void manualSync() {
        // Without a listener no outcome could be reported, so the call returns before doing any
        // work.
        if(null == mOnSyncListener){
            return;
        }
        // EMode
        if (CldNvBaseEnv.isEMode()) {
            HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
            HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
            CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                    .getKCloudUpdatingStatus(16, out_lpDownload, out_lpUpload);

            String synchData = "" + "常用地点同步前  " + "网络状态 CldPhoneNet.isNetConnected()  = "
                    + CldPhoneNet.isNetConnected() + "--状态值out_lpDownload.getData() = "
                    + out_lpDownload.getData() + "---out_lpUpload.getData()= " + out_lpUpload.getData();
            CldLog.p("synchFinish sysnchData = " + synchData);
            CldLog.logToFile(getTestSyncFile(), synchData);
        }

        // Checked before the login status because the login lookup needs the CldKDecoupAPI
        // instance.
        if (!CldPhoneNet.isNetConnected() || CldKDecoupAPI.getInstance() == null) {
            notifyStatus(SyncError.SYNC_NET_EXCEPTION);
            return;
        }
        CldKDecoupAPI.CldLoginStatus mCldLoginStatus = CldKDecoupAPI.getInstance().getLoginStatus();
        // EMode
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(getTestSyncFile(), "" + "常用地点同步前登录状态 mCldLoginStatus  = " + mCldLoginStatus);
        }

        CldLog.p("manualSync  mCldLoginStatus = " + mCldLoginStatus);
        // While a login is in progress the sync is refused; the countdown is cancelled and the
        // finished flag is set so that a later autoSync is not blocked.
        if (CldKDecoupAPI.CldLoginStatus.LOGIN_DOING == mCldLoginStatus) {
            cancelCount();
            isFinishSynchOfftenUsed = true;
            notifyStatus(SyncError.SYNC_LOGINING);
            return;
        }

        boolean isLogin = isLogin();

        // EMode
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(getTestSyncFile(), "" + "常用地点同步前  " + "登录状态 " + " isLogin  = " + isLogin);
            getOffenUsedDatas();
        }

        CldLog.p("dealSynch--isLogin--" + isLogin);
        if (!isLogin) {
            notifyStatus(SyncError.SYNC_NO_LOGIN);
            return;
        }
        // The countdown and flags are set only when CldFavorites.sync returns true; a false return
        // clears the flags and sends no notification.
        CldTask.execute(new Runnable() {
            public void run() {
               
                CldFavorites.SynchType synchtype = CldFavorites.SynchType.SYNCH_OFFTENUSED;
                if (CldFavorites.sync(synchtype)) {
                    count();
                    isSuccessSynchOfftenUsed = false;
                    // 是否完成同步常用地点
                    isFinishSynchOfftenUsed = false;
                    // 属于手动同步
                    synchingFlag = 1;
                } else {
                    synchingFlag = 0;
                    // 是否完成同步常用地点
                    isFinishSynchOfftenUsed = true;
                    isSuccessSynchOfftenUsed = false;
                }
            }
        });

    }

    /**
     * 自动同步
     */
    public void autoSync() {
        CldLog.p("autoSync 自动同步");
        CldTask.execute(new Runnable() {
            public void run() {
                // A sync whose result has not arrived yet blocks a new auto sync; manualSync makes
                // no such check.
                if (!isFinishSynchOfftenUsed) {
                    return;
                }
                if (isAutomaticSynch()) {

                    // The countdown starts even if the sync call then fails, and
                    // isFinishSynchOfftenUsed stays true, so on timeout synchTimeOut only re-marks
                    // it finished and reports nothing.
                    count();
                    isSuccessSynchOfftenUsed = false;

                    if (CldFavorites.sync(CldFavorites.SynchType.SYNCH_OFFTENUSED)) {
                        // 属于自动同步
                        synchingFlag = 2;
                    } else {
                        synchingFlag = 0;
                    }

                }
            }
        });

    }

    /**
     * 判断自动同步的条件是否满足 网络链接,自动同步,登录状态,(如果设置了仅wifi时同步再检查是否连接wifi)
     */
    private boolean isAutomaticSynch() {
        // For example, with auto sync on, logged in and wifi-only set, a mobile-data connection
        // fails the last clause; with wifi-only off, that clause is true whatever the wifi state.
        if (CldPhoneNet.isNetConnected() && CldFavorSetting.isAutoSyncKCloud() && isLogin() // 登录状态
                && (!CldFavorSetting.isAutoSyncForWifi() || isWifiConnected())) {
            return true;
        }
        return false;
    }

    /**
     * 保存同步的时间
     */
    @SuppressLint("SimpleDateFormat")
    private void saveSynchTime() {
        String time = "上次同步时间：";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = time + format.format(new Date());
        String userName = "";
        if (null != CldKDecoupAPI.getInstance()) {
            userName = CldKDecoupAPI.getInstance().getLoginname();
        }
        System.out.println("setSynchTimesetSynchTime---userName---" + userName);
        System.out.println("setSynchTimesetSynchTime---timeStr---" + timeStr);
        // The key is the login name with synchTime appended, so each account keeps its own time; a
        // missing CldKDecoupAPI or an empty name stores nothing.
        if (userName != null && userName.length() > 0) {
            CldSetting.put(userName + "synchTime", timeStr);
        }
    }

    /**
     * 同步完成
     */
    private void synchFinish() {
        HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPDefine.HPLongResult out_lpDownload = new HPDefine.HPLongResult();
        HPDefine.HPLongResult out_lpUpload = new HPDefine.HPLongResult();
        hpSysEnv.getCommonAPI()
                .getKCloudUpdatingStatus(16, out_lpDownload, out_lpUpload);
        String synchData = "常用地点同步完成后返回状态值out_lpDownload.getData() = " + out_lpDownload.getData()
                + "---out_lpUpload.getData()= " + out_lpUpload.getData();
        CldLog.p("synchFinish sysnchData = " + synchData);

        // EMode
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(getTestSyncFile(), synchData);
            getOffenUsedDatas();
        }

        int downloadResult = out_lpDownload.getData();
        int uploadResult = out_lpUpload.getData();
        // Both codes must be 0 for success. A manual success goes through correctOffenUse, which
        // ends by cancelling the countdown and reporting SYNC_SUCCESS. An auto success leaves the
        // countdown running, and its later timeout does nothing because the flag is 2.
        if (downloadResult == 0 && uploadResult == 0) {
            isSuccessSynchOfftenUsed = true;
            isFinishSynchOfftenUsed = true;
            if (synchingFlag == 1) {
                // 是手动同步 自动同步的话，不做提示
                correctOffenUse();
            }

        } else {
            // With synchingFlag 0, meaning no accepted sync, a failure changes no state.
            if (synchingFlag == 1) {
                // 是手动同步 自动同步的话，不做提示
                manualSynchSynchFail(downloadResult, uploadResult);
            } else if (synchingFlag == 2) {
                // 自动同步 不提示
                isFinishSynchOfftenUsed = true;
                isSuccessSynchOfftenUsed = false;
            }
        }
    }

    /**
     * 去掉常用地点名称和类型名称中的“[=...]”标记
     */
    private void correctOffenUse() {
        HPOffenUsedAPI mn_pOffenUsedAPI = CldNvBaseEnv.getHpSysEnv().getOffenUsedAPI();
        // Walks slots 0 to 4. In each non-empty name or type name that holds both markers, the
        // text from the first "[=" through the first "]" is cut out, so "Home[=x]2" becomes
        // "Home2"; only one marker pair per field is removed.
        for (int i = 0; i < 5; i++) {
            HPOffenUsedAPI.HPOffenUsedItem mout_pOffenUsed = new HPOffenUsedAPI.HPOffenUsedItem();
            mn_pOffenUsedAPI.getItem(i, mout_pOffenUsed);
            String name = mout_pOffenUsed.uiName;
            boolean flag = false;
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("[=") && name.contains("]")) {

                    int nameFirstPos = name.indexOf("[=");
                    int nameLastPos = name.indexOf("]");

                    if (nameFirstPos >= 0 && nameLastPos >= 0) {
                        mout_pOffenUsed.uiName = mout_pOffenUsed.uiName.substring(0, nameFirstPos)
                                + mout_pOffenUsed.uiName.substring(nameLastPos + 1);
                        flag = true;
                    }
                }
            }
            String typeName = mout_pOffenUsed.uiTypeName;
            if (!TextUtils.isEmpty(typeName)) {
                if (typeName.contains("[=") && typeName.contains("]")) {

                    int typeNamePos = typeName.indexOf("[=");
                    int typeNamePos2 = typeName.indexOf("]");

                    if (typeNamePos >= 0 && typeNamePos2 >= 0) {
                        mout_pOffenUsed.uiTypeName = mout_pOffenUsed.uiTypeName.substring(0, typeNamePos)
                                + mout_pOffenUsed.uiTypeName.substring(typeNamePos2 + 1);
                        flag = true;
                    }
                }
            }
            // Only changed slots are written back, but save runs once for all slots before success
            // is reported.
            if (flag) {
                mn_pOffenUsedAPI.setItem(i, mout_pOffenUsed);
            }
        }
        mn_pOffenUsedAPI.save();
        sendSynchSuccessMsg();
    }

    /**
     * 发送 同步成功
     */
    private void sendSynchSuccessMsg() {
        // Stops the countdown first so that a later timeout for this manual sync does not send a
        // second success report.
        cancelCount();
        notifyStatus(SyncError.SYNC_SUCCESS);
    }

    /**
     * 手动同步----同步失败，分为三种情况，1、KCLoud同步空间满，2、KCLoud被挤下线，3、常规失败
     */
    private void manualSynchSynchFail(int downloadResult, int uploadResult) {
        // Cancels the countdown so that the timeout does not send a second failure report.
        cancelCount();
        CldLog.p(" manualSynchSynchFail  downloadResult =" + downloadResult + "--uploadResult=" + uploadResult);

        // A 501 in either code takes priority: the session is invalidated with (501, 101) and
        // SYNC_LOGIN_SQUEEZED is sent. Otherwise download 37 gives SYNC_OVERFLOW and any other
        // pair gives SYNC_OTHER_RESULT; for example, download 37 with upload 501 is reported as
        // squeezed, not overflow.
        if (downloadResult == 501 || uploadResult == 501) {
            isSuccessSynchOfftenUsed = false;
            isFinishSynchOfftenUsed = true;
            if (null != CldKDecoupAPI.getInstance()) {
                CldKDecoupAPI.getInstance().sessionInvalid(501, 101);
            }
            notifyStatus(SyncError.SYNC_LOGIN_SQUEEZED);
        } else {
            isSuccessSynchOfftenUsed = false;
            isFinishSynchOfftenUsed = true;

            if (downloadResult == 37) {
                notifyStatus(SyncError.SYNC_OVERFLOW);
            } else {
                notifyStatus(SyncError.SYNC_OTHER_RESULT);
            }
        }

    }

    /**
     * False when no CldKDecoupAPI instance exists.
     */
    private boolean isLogin() {
        boolean islogin = false;
        if (null != CldKDecoupAPI.getInstance()) {
            islogin = CldKDecoupAPI.getInstance().isLogined();
        }
        return islogin;
    }

    private boolean isWifiConnected() {
        return CldPhoneNet.isWifiConnected();
    }

    private String getTestSyncFile() {
        // File under the app log directory that collects the EMode sync diagnostics.
        return (CldNvBaseEnv.getAppLogFilePath() + "/" + "Offenusedsync.text");
    }

    private void getOffenUsedDatas() {
        HPOffenUsedAPI mn_pOffenUsedAPI = CldNvBaseEnv.getHpSysEnv().getOffenUsedAPI();
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(getTestSyncFile(), "常用地点的数据");
        }
        // Reads all five slots but writes only non-empty names, and only in EMode.
        for (int i = 0; i < 5; i++) {
            HPOffenUsedAPI.HPOffenUsedItem mout_pOffenUsed = new HPOffenUsedAPI.HPOffenUsedItem();
            mn_pOffenUsedAPI.getItem(i, mout_pOffenUsed);
            if (CldNvBaseEnv.isEMode()) {
                if (!TextUtils.isEmpty(mout_pOffenUsed.uiName)) {
                    String data = "第i=" + i + "条数据------mout_pOffenUsed.uiName=" + mout_pOffenUsed.uiName;
                    CldLog.logToFile(getTestSyncFile(), data);
                }
            }
        }

    }

    /**
     * The listener is read when the runnable runs on the main thread, not when it is posted, so a
     * listener replaced in between gets the result and a null one drops it.
     */
    private void notifyStatus(final SyncError syncError) {
        CldToolKit.runOnMainThreadAsync(new Runnable() {
            public void run() {
                if(null != mOnSyncListener) {
                    mOnSyncListener.onSync(syncError);
                }
            }
        });
    }

}
