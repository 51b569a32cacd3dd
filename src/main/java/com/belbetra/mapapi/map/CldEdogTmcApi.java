/*
 * Feeds the road-condition roam broadcast and speaks its result. locRefresh keeps the last five
 * located positions, newest first, in a shared update parameter. Once five are held, it starts a
 * repeating CldTask job that sends the parameter to CldKtmc. setTmcPlayContent queues one text and
 * retries playback until the voice channel is free or the retries run out. stop cancels the
 * repeating job and drops the history, so the next locRefresh starts counting again.
 */
package com.belbetra.mapapi.map;

import android.text.TextUtils;

import com.belbetra.kclan.ktmc.CldKtmc;
import com.belbetra.kclan.ktmc.CldKtmcRoamUpdateParam;
import com.belbetra.kclan.ktmc.CldRoamParamPosition;
import com.belbetra.mapapi.tmc.IEDogListener;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.utils.CldTask;

import hmi.packages.HPLocAPI;

import java.util.concurrent.ScheduledFuture;

/**
 * E狗通道实时路况信息通道
*/
public class CldEdogTmcApi {
    private static CldEdogTmcApi mTmcApi = new CldEdogTmcApi();
    private MapView mapview;
    private ScheduledFuture<?> tmcTimer;
    private CldKtmcRoamUpdateParam mUpdateParam;
    private boolean mStartTmcTimer;
    private IEDogListener eDogListener;
    private String mContent;
    private ScheduledFuture<?>  mPlayTimer;
    private int mPlayCount = 0;

    private CldEdogTmcApi() {
    }

    public static CldEdogTmcApi getInstance() {
        return mTmcApi;
    }

    /**
     * 开始定时器
     */
    void start() {
        // With fewer than five positions nothing is scheduled and mStartTmcTimer stays false, so
        // the next locRefresh tries again.
        if (mUpdateParam == null || mUpdateParam.NumOfPos < 5) {
            return;
        }
        mStartTmcTimer = true;
        tmcTimer = CldTask.schedule(new Runnable() {
            
            @Override
            public void run() {
                // Checked again on every run because stop sets mUpdateParam to null.
                if(mUpdateParam != null && mUpdateParam.NumOfPos >= 5){
                	CldKtmc.getInstance().updateRoamBroadcast(mUpdateParam, 0);
                }
            }
        }, 500, 90000);
    }

    /**
     * 更新当前位置信息
     */
    void locRefresh() {
        if (mUpdateParam == null) {
            mUpdateParam = new CldKtmcRoamUpdateParam();
        }
        CldRoamParamPosition position = getLocPosition();
        if (position == null)
            return;
        CldRoamParamPosition[] pPositions = mUpdateParam.pPositions;
        if (pPositions == null) {
            // On first use this is a new array of five null slots.
            pPositions = new CldRoamParamPosition[5];
        }
        int count = 0;
        // Moves each filled slot down one place, working from the second-to-last slot up, so
        // whatever was in slot 4 is overwritten; slots with x 0 count as empty. Example:
        // A,B,null,null,null becomes new,A,B,null,null, with count 2 and then NumOfPos 3.
        for (int i = pPositions.length - 2; i >= 0; i--) {
            if (pPositions[i] != null && pPositions[i].x != 0) {
                count++;
                pPositions[i + 1] = pPositions[i];
            }
        }
        pPositions[0] = position;
        mUpdateParam.pPositions = pPositions;
        mUpdateParam.NumOfPos = (++count);
        mUpdateParam.ulDeviceID = CldKAccountAPI.getInstance().getDuid();
        mUpdateParam.szAuthKey = CldNaviSdkUtils.getAuthValue(CldNvBaseEnv.getAppContext());
        // Only the first full history starts the job; later calls just update the shared parameter
        // it reads.
        if (!mStartTmcTimer)
            start();
    }

    /**
     * 构造位置点
     */
    private CldRoamParamPosition getLocPosition() {
        CldLocator.GPSPosInfo locPos = CldLocator.getGpsPosInfo();
        HPLocAPI.HPLocCurrentPosition curPos = CldLocator.getCurrentPosition();
        if (locPos == null) {
            return null;
        }
        CldRoamParamPosition position = new CldRoamParamPosition();
        double pos_x = curPos.getPosition().x;
        double pos_y = curPos.getPosition().y;
        position.x = (int) pos_x;
        position.y = (int)pos_y;
        // Remaps the heading with (450 - d) % 360, so 0 gives 90 and 90 gives 0.
        position.direction = (450 - curPos.b9Direction) % 360;
        // The cast binds before the multiply, so the speed is truncated first: 12.7 gives 12000.
        position.speed = (int)locPos.gpsInfo.dSpeed * 1000;
        return position;
    }

    /**
     * 播放TMC
     */
    public void setTmcPlayContent(String content) {
        // Empty or null text leaves any pending playback untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mContent = content;
        mPlayCount = 0;
        // A new text replaces the pending one and resets the retry count.
        if(mPlayTimer != null && !mPlayTimer.isCancelled())
            mPlayTimer.cancel(false);
        mPlayTimer = CldTask.schedule(new Runnable() {
            
            @Override
            public void run() {
                // Plays only when no voice is playing. After playing it notifies the listener and
                // cancels its own task.
                if (!CldVoiceApi.isPlayingVoice) {
                    CldVoiceApi.PlayVoice(mContent, 10);
                    if (getInstance().getEDogListener() != null && !TextUtils.isEmpty(mContent)) {
                        getInstance().getEDogListener().onUpdateRoadBroadcast(mContent);
                    }
                    mPlayTimer.cancel(false);
                    mContent = "";
                } else {
                    // Each busy run raises the count. On the sixth busy run the count is 5, so the
                    // task cancels and the text is never played.
                    if (mPlayCount == 5) {// 超过10秒没有轮到播报
                        mPlayTimer.cancel(false);
                    } else {
                        mPlayCount++;
                    }
                }
            }
        }, 500, 2000);
    }

    void stop() {
        if (tmcTimer != null) {
            tmcTimer.cancel(false);
            mStartTmcTimer = false;
        }
        // The position history is discarded even when no job was running.
        mUpdateParam = null;
    }

    void setMapview(MapView mapview) {
        this.mapview = mapview;
    }

    MapView getMapView() {
        return mapview;
    }

    void setEDogListener(IEDogListener eDogListener) {
        this.eDogListener = eDogListener;
    }

    public IEDogListener getEDogListener() {
        return eDogListener;
    }
}
