/*
 * Provides near-destination guidance for a truck navigation session, driven by repeated
 * updateGuide calls. Each call resets state when the route identifier changes and turns a quieter
 * "no road name" voice mode on or off from the last server-reported remaining distance. It also
 * speaks junction tips and, at most every ten seconds, asks the OLS ETA service for distance and
 * time from the map center to the destination's snapped road point. Those ETA figures reach the
 * guidance engine through the listener registered in init, which reports -1 until a valid response
 * has arrived. On a route change, initDestBranchRoadTip walks route links backward and forward
 * from the destination's nearest link and collects up to five junctions each way. It then asks the
 * ETA service which junction has the smallest distance to the destination and marks that one on
 * the map; the state lives in a lazily created singleton.
 */
package com.belbetra.navi.truck;

import android.graphics.Bitmap;

import com.belbetra.navi.truck.ols.IResponse;
import com.belbetra.navi.truck.ols.OlsEtaApi;
import com.belbetra.navi.truck.ols.OlsEtaApi.RequestEtaData;
import com.belbetra.navi.truck.ols.OlsEtaApi.ReturnEtaClass;
import com.belbetra.navisdk.guide.BaseNavigorView;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldGuide.GetRemainDistanceAndTimeListent;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPNearestSugRouteInfo;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;

import java.util.ArrayList;

public class TruckGuidanceUtils {
    /**
     * Single shared instance, created and initialised on the first getInstance call.
     */
    private static TruckGuidanceUtils mTruckGdModifyIns;
    
    /**
     * True while a destination ETA request is in flight; updateGuide sends no new request while it
     * is set, unless 100 s have passed since the last request time.
     */
    private boolean mIsGettingEta = false;
    
    /**
     * No-guide mode turns on when 0 < mlRemDistance <= this value; a new value takes effect on the
     * next updateGuide.
     */
    private int mNoGuideDis = 1000;// 无路名模式触发距离
    
    private boolean mIsInit = false; // 是否已初始化
    
    /**
     * Last seen TruckRouteUtils.mRouteIdentifier; a mismatch in updateGuide is treated as a new
     * route. Starting at -1 makes the first update count as a change unless the identifier itself
     * is -1.
     */
    private int mRouteIdentifierBak = -1;// 路线唯一id
    
    /**
     * -1 means the next updateGuide requests an ETA at once instead of waiting for the interval.
     */
    private long mLastGetEatTime = -1;// 上次获取eta 的时间
    
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis.
     */
    private long mGetEatIntervalTime = 10000; // 十秒请求一次eat
    
    /**
     * Set only from a successful ETA response; -1 means no valid value, so the listener returns -1
     * and the iRemDis > 0 check keeps no-guide mode off.
     */
    private int mlRemDistance = -1;// 剩余距离
    
    private int mlRemTime = -1;// 剩余时间
    
    /**
     * Origin of the ETA request, refreshed from the map center just before each request.
     */
    private HPWPoint mPointStart = new HPWPoint();
    
    /**
     * Destination's perpendicular foot on the nearest suggested road; a zero coordinate is treated
     * as unset and retried before each request.
     */
    private HPWPoint mPointDest = new HPWPoint();;
    
    /**
     * Engine-reported remaining distance from the previous update; a larger new reading forces an
     * immediate ETA refresh.
     */
    private int mlLastTotalRemainDistance = 0; // 上次计算的路线剩余距离
    
    HPGDVoiceSettings mGdVoiceSettingsBak = null;
    
    /**
     * -1 unknown, 1 no-guide mode on, 0 normal; starting at -1 makes the first switch in either
     * direction take effect.
     */
    int mNoGuideModeStaus = -1;
    
    public static TruckGuidanceUtils getInstance() {
        if (mTruckGdModifyIns == null) {
            mTruckGdModifyIns = new TruckGuidanceUtils();
            mTruckGdModifyIns.init();
        }
        return mTruckGdModifyIns;
    }
    
    /**
     * The mIsInit flag makes repeated calls register the listener only once.
     */
    synchronized void init() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        
        // 使用剩余里程获取设置
        CldGuide.setGetRemainDistanceAndTimeListent(new GetRemainDistanceAndTimeListent() {
            @Override
            public int onGetRemainDistanceAndTime(int routeID, HPLongResult pDistance,
                    HPLongResult pTime) {
                // Until both values come from an ETA response, the out-parameters are left
                // untouched and -1 is returned; otherwise they are filled and 0 is returned.
                if (mlRemDistance == -1 || mlRemTime == -1) {
                    return -1;
                }
                pDistance.setData(mlRemDistance);
                pTime.setData(mlRemTime);
                // 请求使用逻辑剩余距离
                return 0;
            }
        });
    }
    
    /**
     * 设置无路名模式触发距离
     * 
     * @param iNoGuideDis
     */
    public void setNoGuideDis(int iNoGuideDis) {
        mNoGuideDis = iNoGuideDis;
    }
    
    /**
     * Makes the next updateGuide request an ETA right away, unless a request is still in flight.
     */
    private void resetStatus() {
        mLastGetEatTime = -1;
    }
    
    protected void startNavi() {
    }
    
    /**
     * 
     * @param isNoGd true 设置无路名播报模式 false 取消
     */
    protected void switchNoGuideMode(boolean isNoGd) {
        // The status check limits the prompt and settings change to one per transition instead of
        // repeating them on every update.
        if(isNoGd){
            if(mNoGuideModeStaus!=1){                
                mNoGuideModeStaus = 1;
                CldVoiceApi.PlayVoice("已接近目的地，请按实际情况选择道路。", 2);
                // 设置为无路名模式
                BaseNavigorView.setNoGdMode(true);
                
                // Reads the current voice settings first so fields not changed here keep their
                // values. It then silences distance, turn, lane, junction-view and tunnel/bridge
                // voices while leaving address book and camera voices on.
                HPGDVoiceSettings info = new HPGDVoiceSettings();
                HPGuidanceAPI gdApi = HPAppEnv.getSysEnv().getGuidanceAPI();
                gdApi.getVoiceSettings(info);
                // 距离播报
                info.blFar1 = false;
                info.blFar2 = false;
                info.blMiddle = false;
                info.blNear = false;
                info.b4LongDistHint = 0;
                // 路况
                info.blJVDemoVoice = false;
                info.blTunnel = false;
                info.blBridge = false;
                // 转向
                info.blTurn = false;
                info.blStraight = false;
                // 通讯录
                info.blAddressBook = true;
                info.uiAddressBook = 100;
                // 动态车道
                info.blLaneTTS = false;
                // 超点播报
                info.blPlayNewCmaAndSafety = true;
                // 是否播放电子眼
                info.blCmaAttachVoice = true;
                gdApi.setVoiceSettings(info);  
                CldGuide.setJvVisible(false); //关闭光栅
            }
        }else{
            // Restores normal mode: the voice play mode comes from the saved setting (default 1),
            // the junction view is shown again, and the truck guide settings are reapplied.
            if(mNoGuideModeStaus!=0){
                mNoGuideModeStaus = 0;
                //设置为正常模式
                BaseNavigorView.setNoGdMode(false);
                CldNvSetting.setNaviVoicePlayMod(CldSetting.getInt("CldNvSetting_naviVoicePlayMod", 1));
                CldGuide.setJvVisible(true); //打开光栅
                TruckSdkUtils.setDumpTruckGuide();
            }
        }
    }
    
    /**
     * Per-update driver; order matters: position check, engine remaining distance, route change or
     * mode switch, junction tip, then throttled ETA request.
     */
    protected void updateGuide(CldHudInfo info) { 
        // 无路名引导
        
        int iRemDis = mlRemDistance;
        boolean blCanGuide = true;
        // Outside simulation, a missing position or eRoadStatus 1 ends the whole update, so no tip
        // or ETA refresh happens then.
        if (!CldGuide.isInNaviEmuStatus()) {
            HPLocCurrentPosition position = CldLocator.getCurrentPosition();
            if (position == null || position.eRoadStatus == 1) {
                blCanGuide = false;
            }
        }
        if (!blCanGuide) {
            return;
        }
        HPLongResult pDistance = new HPLongResult();
        HPLongResult pTime = new HPLongResult();
        if (CldNvBaseEnv.getHpSysEnv().getGuidanceAPI()
                .getRemDistanceAndTime(-1, CldRoute.getPlanCondition(), pDistance, pTime) == 0) {
            if (pDistance.getErrorCode() == 0) {
                // Example: last reading 3000, now 3500 (remaining distance grew) → resetStatus, so
                // an ETA request is sent later in this same call.
                if (mlLastTotalRemainDistance < pDistance.getData()) {
                    resetStatus();
                }
                mlLastTotalRemainDistance = pDistance.getData();
            }
        }
        
        // New route: stale ETA values are cleared, the destination point and junction tips are
        // recomputed, and normal voice mode is restored.
        if (mRouteIdentifierBak != TruckRouteUtils.mRouteIdentifier) {
            mRouteIdentifierBak = TruckRouteUtils.mRouteIdentifier;
            resetStatus();
            mlRemDistance = -1;
            mlRemTime = -1;
            initArriveDestEatParam();
            initDestBranchRoadTip();
            mLastGetEatTime = -1;
            switchNoGuideMode(false);// 还原到未进入无路名模式
        } else {
            // 进入无路名模式
            if ((iRemDis > 0)&&(iRemDis<=mNoGuideDis)) {
                switchNoGuideMode(true);
            } else {
                switchNoGuideMode(false);// 还原到未进入无路名模式
            }
        }
        
        playDestBranchRoadTip();
        
        long start = System.currentTimeMillis();

        // 10000 * 10 = 100000 ms; this keeps a callback that never arrives from blocking requests
        // for good. With mLastGetEatTime at -1 the difference is always large, so the flag is
        // cleared.
        if (start - mLastGetEatTime >= mGetEatIntervalTime * 10) {
            // 当上次请求超过100s时，关闭请求锁
            mIsGettingEta = false;
        }
        if (mIsGettingEta) {
            return;
        }
        
        // The first request after a reset goes out immediately; later ones are at least
        // mGetEatIntervalTime apart.
        if (mLastGetEatTime == -1) {
            mLastGetEatTime = start;
            mPointStart.x = CldMapApi.getNMapCenter().x;
            mPointStart.y = CldMapApi.getNMapCenter().y;
            getArriveDestEatInfo();
        } else {
            // 超过一定时间后重新请求eta时间
            if (start - mLastGetEatTime < mGetEatIntervalTime) {
                return;
            }
            mLastGetEatTime = start;
            mPointStart.x = CldMapApi.getNMapCenter().x;
            mPointStart.y = CldMapApi.getNMapCenter().y;
            getArriveDestEatInfo();
        }
    }
    
    private void getArriveDestEatInfo() {
        // The destination snap is retried lazily; if it still fails, nothing is sent and
        // mIsGettingEta is left as it was.
        if (mPointDest.x == 0 || mPointDest.y == 0) {
            initArriveDestEatParam();
        }
        if (mPointDest.x == 0 || mPointDest.y == 0) {
            return;
        }
        
        if (mPointStart.x == 0 || mPointStart.y == 0) {
            HPWPoint mapHPWPoint = CldMapApi.getNMapCenter();
            mPointStart.x = mapHPWPoint.x;
            mPointStart.y = mapHPWPoint.y;
        }
        
        RequestEtaData etaData = new OlsEtaApi.RequestEtaData();
        // Both ends are sent as "x,y" integer strings; one origin with one destination.
        etaData.ds = String.format("%d,%d", mPointStart.x, mPointStart.y);
        etaData.de = new String[1];
        etaData.de[0] = String.format("%d,%d", mPointDest.x, mPointDest.y);
        RequestEtaData etaDatas[] = {
                etaData
        };
        
        // Set before the call, so a callback that runs during getEatInfo clears it afterwards
        // rather than being overwritten.
        mIsGettingEta = true;
        
        OlsEtaApi.getEatInfo(etaDatas, new IResponse() {
            
            @Override
            public void onSuccess(Object object) {
                mIsGettingEta = false;
                boolean blGoon = false;
                ReturnEtaClass returnEtaClass = (ReturnEtaClass) object;
                if (returnEtaClass != null) {
                    if (returnEtaClass.errorCode == 0) {
                        // Only the first data element is used, since a single origin–destination
                        // pair was sent.
                        if (returnEtaClass.data != null && returnEtaClass.data.length > 0) {
                            blGoon = true;
                            mlRemDistance = returnEtaClass.data[0].distance;
                            mlRemTime = returnEtaClass.data[0].time;
                        }
                    }
                }
                // Any error, null or empty result resets both values to -1, so the listener and
                // no-guide mode stop using stale numbers.
                if (!blGoon) {
                    mlRemDistance = -1; // 剩余距离
                    mlRemTime = -1; // 剩余时间;
                }
            }
            
            @Override
            public void onFail(String reason) {
                mIsGettingEta = false;
                mlRemDistance = -1; // 剩余距离
                mlRemTime = -1; // 剩余时间
            }
        });
    }
    
    private void initArriveDestEatParam() {
        // Snaps the destination to the nearest suggested road, with TruckRouteUtils.mLVerticalDis
        // passed as the search distance; on failure the point is zeroed and treated as unset.
        HPRPPosition destinationPos = CldRoute.getDestination();
        HPNearestSugRouteInfo pNearestSugRouteInfo = new HPNearestSugRouteInfo();
        if (CldNvBaseEnv.getHpSysEnv()
                .getRoutePlanAPI()
                .getNearestSugRoadInfoByPoint(destinationPos.getPoint(),
                        TruckRouteUtils.mLVerticalDis, 0, pNearestSugRouteInfo) == 0) {
            mPointDest.x = pNearestSugRouteInfo.tVerticalPoint.x;
            mPointDest.y = pNearestSugRouteInfo.tVerticalPoint.y;
        } else {
            mPointDest.x = 0;
            mPointDest.y = 0;
        }
    }
    
    /*
     * 以下为目的地附近岔路口提示
     */
    private static Bitmap mSymbolBitmap;// 主符号
    
    private static final int lSymbolImgId = 10710;
    
    /**
     * Also the minimum destination-to-road offset for which junction tips are prepared, and a
     * parameter to getDistanceByTwoPoints.
     */
    private static final int lDestToSugRoadDis = 50;// 落点到道路上距离
    
    /**
     * One spoken tip per threshold; mAlreadyPlay holds a flag for each entry at the same index.
     */
    private static int[] mDestBranchRoadTipDis = { 1000, 500, 200
    };// 默认提醒距离
    
    private static boolean[] mAlreadyPlay = new boolean[mDestBranchRoadTipDis.length];
    
    /**
     * Junction chosen for tips; a zero coordinate means no tip is played and no marker is drawn.
     */
    private HPWPoint mPlayDestBranchRoadPoint = new HPWPoint();
    
    /**
     * Junction candidates, backward ones first then forward ones; list index matches the ETA
     * request index and the response data index.
     */
    private ArrayList<HPWPoint> mBranchRoadPointList = new ArrayList<HPWPoint>();
    
    public static void setBranchRoadSymbolBitmap(Bitmap symbolBitmap) {
        mSymbolBitmap = symbolBitmap;
    }
    
    /**
     * Also resets the played flags. playDestBranchRoadTip scans from last to first, so a
     * descending array lets it stop at the smallest threshold that covers the distance.
     */
    public static void setBranchRoadPlayTipDis(int[] branchRoadTipDis) {
        mDestBranchRoadTipDis = branchRoadTipDis;
        mAlreadyPlay = new boolean[mDestBranchRoadTipDis.length];
    }
    
    private void playDestBranchRoadTip() {
        if (mPlayDestBranchRoadPoint.x == 0 || mPlayDestBranchRoadPoint.y == 0) {
            // 无法获取有效点时直接返回
            return;
        }
        HPRoutePlanAPI rpApi = HPAppEnv.getSysEnv().getRoutePlanAPI();
        HPLongResult pSrcPointLinkIdx_Distance = new HPLongResult();
        HPLongResult pToPointLinkIdx_Distance = new HPLongResult();
        // Distance between the chosen junction and the map center, read from the first result
        // object.
        int errorcode = rpApi.getDistanceByTwoPoints(mPlayDestBranchRoadPoint, CldMapApi.getNMapCenter(),
                lDestToSugRoadDis, pSrcPointLinkIdx_Distance, pToPointLinkIdx_Distance);
        int disToBranch = pSrcPointLinkIdx_Distance.getData();
        // 1只有没发生错误才计算
        if (errorcode == 0 && disToBranch <= 1000) {
            // 2如果离岔道口较远直接返回
            boolean canPlay = false;
            // Example with {1000,500,200}: at 430, index 2 fails and index 1 matches; if not yet
            // played it is marked and the rounded 400 is spoken. At 380, index 1 has been played,
            // so the loop breaks with no speech. At 180, index 2 fires.
            for (int i = mDestBranchRoadTipDis.length - 1; i >= 0; i--) {
                if (disToBranch <= mDestBranchRoadTipDis[i]) {
                    // 3寻找一个合适的值用于播放
                    if (!mAlreadyPlay[i]) {
                        mAlreadyPlay[i] = true;// 标记 播放
                        canPlay = true;
                        // 4 如果这个值没有被播放过直接标记播放过，然后播放
                        disToBranch = disToBranch + 50;
                        // Rounds half up to the nearest hundred in integer math: 449 → 400, 450 →
                        // 500.
                        disToBranch = disToBranch / 100 * 100;// 按照100米一阶梯四舍五入取整
                        
                        break;
                    }
                    break;
                }
            }
            if (!canPlay) {
                return;
            }
            String tts = String.format("前方%d米为通行线路距离你的目的地，最近的岔路口，请提前选择车道行驶", disToBranch);
            CldVoiceApi.PlayVoice(tts, 2);
        }
    }
    
    /**
     * 初始化目的地岔路提示
     */
    private void initDestBranchRoadTip() {
        
        HPRoutePlanAPI rpApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
        HPRPPosition startPos = CldRoute.getStart();
        HPRPPosition destinationPos = CldRoute.getDestination();
        // 清理标点
        cleanDestBranchRoadPointSymbol();
        
        mBranchRoadPointList.clear();
        mAlreadyPlay = new boolean[mDestBranchRoadTipDis.length];
        for (int i = 0; i < mAlreadyPlay.length; i++) {
            mAlreadyPlay[i] = false;
        }
        
        if (!CldRoute.isPlannedRoute()) {
            return;
        }
        
        // 计算目的地落到路上会点和路径偏离的距离
        HPNearestSugRouteInfo pNearestSugRouteInfo = new HPNearestSugRouteInfo();
        if (rpApi.getNearestSugRoadInfoByPoint(destinationPos.getPoint(),
                TruckRouteUtils.mLVerticalDis, 0, pNearestSugRouteInfo) != 0) {
            mPlayDestBranchRoadPoint.x = 0;
            mPlayDestBranchRoadPoint.y = 0;
            return;
        }
        // A destination within 50 of the road gets no junction tip.
        if (pNearestSugRouteInfo.lVerticalDistance < lDestToSugRoadDis) {
            mPlayDestBranchRoadPoint.x = 0;
            mPlayDestBranchRoadPoint.y = 0;
            return;
        }
        
        // 计算起点在路上的开始点
        int iStartRpSegmentIdx = 0;
        int iStartRpLinkIdx = 0;
        HPNearestSugRouteInfo pStartNearestSugRouteInfo = new HPNearestSugRouteInfo();
        if (rpApi.getNearestSugRoadInfoByPoint(startPos.getPoint(), TruckRouteUtils.mLVerticalDis, 0,
                pStartNearestSugRouteInfo) == 0) {
            iStartRpSegmentIdx = pStartNearestSugRouteInfo.iRpSegmentIdx;
            iStartRpLinkIdx = pStartNearestSugRouteInfo.lSugLinkIdx;
        }
        
        HPLongResult pNumOfLinks = new HPLongResult();
        HPLongResult pNumOfSegments = new HPLongResult();
        // Only the segment count is used below, as the bound of the forward search.
        rpApi.getNumOfItems(pNumOfLinks, pNumOfSegments);
        
        // 查找起点到目的地路径上最近的路段点
        int iDestRpSegmentIdx = pNearestSugRouteInfo.iRpSegmentIdx;
        // 从面向目的地方向查岔路口，上一根链
        int iDestRpLinkIdx = (short) (pNearestSugRouteInfo.iRpLinkIdx - 1);
        int iDestRpLinkCount = 0;// 岔道口点数量
        HPRPSegment rpSegment = new HPRPSegment();// 赋值缓存用
        HPRPLink rpLink = new HPRPLink();// 赋值缓存用
        // Walks back while either the segment is after the start segment or the link index has not
        // passed the start link. The code treats error -2 as having run past the current segment
        // and moves to the previous segment's last link.
        for (int i = iDestRpSegmentIdx; i > iStartRpSegmentIdx || iDestRpLinkIdx >= iStartRpLinkIdx;) {
            int errorCode = rpApi.getLinkByIndex((short) i, (short) iDestRpLinkIdx, rpLink);
            if (errorCode == 0) {
                // A link whose adjacent-link count is 3 or more is taken as a junction, and its
                // end node is recorded.
                if (rpLink.NumAdjLinks >= 3) {
                    HPWPoint tPoint = new HPWPoint();
                    tPoint.x = rpLink.ToNodeX;
                    tPoint.y = rpLink.ToNodeY;
                    mBranchRoadPointList.add(tPoint);
                    iDestRpLinkCount++;
                }
                
                iDestRpLinkIdx--;
                iDestRpLinkIdx = (short) iDestRpLinkIdx;
                
                // At most five junctions are collected in this direction.
                if (iDestRpLinkCount >= 5) {
                    break;
                }
            } else if (errorCode == -2) {
                i--;
                i = (short) i;
                if (i < iStartRpSegmentIdx) {
                    // 当前一段已经出了界线了 -结束查找
                    break;
                }
                // 跳到新的一段继续查找
                int sfCode = rpApi.getSegmentByIndex((short) i, rpSegment); // 查询段路信息
                if (sfCode != 0) {
                    break;
                }
                // 先将上根链索引放到最大值
                iDestRpLinkIdx = (short) (rpSegment.NumOfLinks - 1);
            } else {
                break;
            }
        }
        
        // 从面向目的地方向查岔路口，下一根链
        iDestRpSegmentIdx = pNearestSugRouteInfo.iRpSegmentIdx;
        iDestRpLinkIdx = pNearestSugRouteInfo.iRpLinkIdx;
        iDestRpLinkCount = 0;// 岔道口点数量
        
        rpApi.getSegmentByIndex((short) iDestRpSegmentIdx, rpSegment); // 查询段路信息-
        int tmpNumOfLinks = rpSegment.NumOfLinks;
        
        // Runs while segments remain or the link index is below the current segment's last link;
        // -2 moves to the next segment's first link.
        for (int i = iDestRpSegmentIdx; i < pNumOfSegments.getData()
                || iDestRpLinkIdx < tmpNumOfLinks - 1;) {
            int errorCode = rpApi.getLinkByIndex((short) i, (short) iDestRpLinkIdx, rpLink);
            if (errorCode == 0) {
                if (rpLink.NumAdjLinks >= 3) {
                    HPWPoint tPoint = new HPWPoint();
                    tPoint.x = rpLink.ToNodeX;
                    tPoint.y = rpLink.ToNodeY;
                    mBranchRoadPointList.add(tPoint);
                    iDestRpLinkCount++;
                }
                
                iDestRpLinkIdx++;
                iDestRpLinkIdx = (short) iDestRpLinkIdx;
                
                if (iDestRpLinkCount >= 5) {
                    break;
                }
            } else if (errorCode == -2) {
                i++;
                i = (short) i;
                if (i >= pNumOfSegments.getData()) {
                    // 当前一段已经出了界线了 -结束查找
                    break;
                }
                
                // 跳到新的一段继续查找
                rpApi.getSegmentByIndex((short) i, rpSegment); // 查询段路信息-
                tmpNumOfLinks = rpSegment.NumOfLinks;
                
                // 从该段的第一根链开始
                iDestRpLinkIdx = 0;
            } else {
                break;
            }
        }
        
        // 查询完所有点，将得到的点一起算eta
        if (mBranchRoadPointList.size() == 0) {
            mPlayDestBranchRoadPoint.x = 0;
            mPlayDestBranchRoadPoint.y = 0;
            return;
        }
        
        HPRPPosition destPos = CldRoute.getDestination();
        
        // 计算Eta到算到目的地距离
        RequestEtaData requestEtaData[] = new RequestEtaData[mBranchRoadPointList.size()];
        int i = 0;
        for (HPWPoint point : mBranchRoadPointList) {
            RequestEtaData etaData = new RequestEtaData();
            etaData.ds = String.format("%d,%d", point.x, point.y);
            etaData.de = new String[1];
            etaData.de[0] = String.format("%d,%d", destPos.getPoint().x,
                    destPos.getPoint().y);
            requestEtaData[i] = etaData;
            i++;
        }
        
        OlsEtaApi.getEatInfo(requestEtaData, new IResponse() {
            @Override
            public void onSuccess(Object object) {
                boolean blGoon = false;
                OlsEtaApi.ReturnEtaClass returnEtaClass = (OlsEtaApi.ReturnEtaClass) object;
                if (returnEtaClass != null && returnEtaClass.errorCode == 0
                        && returnEtaClass.data != null && returnEtaClass.data.length > 0) {
                    int data_position = 0;
                    // Picks the smallest returned distance; ties keep the earlier index. Example:
                    // [300,120,120] → index 1, which is a backward candidate.
                    for (int i = 1; i < returnEtaClass.data.length; i++) {
                        if (returnEtaClass.data[data_position].distance > returnEtaClass.data[i].distance) {
                            data_position = i;
                        }
                    }
                    
                    // The response index is used directly as the list index; a failed lookup is
                    // caught and the point keeps its previous value.
                    try {
                        HPWPoint point = mBranchRoadPointList.get(data_position);
                        mPlayDestBranchRoadPoint.x = point.x;
                        mPlayDestBranchRoadPoint.y = point.y;
                        addDestBranchRoadPointSymbol();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    blGoon = true;// 获得了有效值
                }
                if (!blGoon) {
                    mPlayDestBranchRoadPoint.x = 0;
                    mPlayDestBranchRoadPoint.y = 0;
                }
            }
            
            @Override
            public void onFail(String reason) {
                mPlayDestBranchRoadPoint.x = 0;
                mPlayDestBranchRoadPoint.y = 0;
                
            }
        });
    }
    
    /**
     * Hot-spot group key shared by add and clean, so the junction marker is always replaced as one
     * group.
     */
    String strDestBranchRoadOverlayGroupKey = "strDestBranchRoadOverlayGroupKey";
    
    private void addDestBranchRoadPointSymbol() {
        if (mPlayDestBranchRoadPoint.x == 0 || mPlayDestBranchRoadPoint.y == 0) {
            // 显示有效点为空时，直接放回
            return;
        }
        ArrayList<Overlay> overlays = new ArrayList<Overlay>();
        
        MapMarker mapBranchRoadMarker = new MapMarker();
        mapBranchRoadMarker.setAlignType(512);
        mapBranchRoadMarker.setScal(1f);
        mapBranchRoadMarker.setCanClick(false);
        MarkImageDesc branchRoadMainMark = new MarkImageDesc();
        // 默认用户可以设置
        if (mSymbolBitmap != null) {
            branchRoadMainMark.setImageData(mSymbolBitmap);
        } else {
            // Fallback built-in image id, used when no bitmap has been set through
            // setBranchRoadSymbolBitmap.
            branchRoadMainMark.setImageData(1071000);
        }
        mapBranchRoadMarker.setImageDesc(branchRoadMainMark);
        
        HPWPoint point = new HPWPoint();
        point.x = mPlayDestBranchRoadPoint.x;
        point.y = mPlayDestBranchRoadPoint.y;
        mapBranchRoadMarker.setPosition(point);
        
        overlays.add(mapBranchRoadMarker);
        // 用组批量加入 提高效率
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(strDestBranchRoadOverlayGroupKey);
        CldHotSpotManager.getInstatnce().addHotSpotGroup(strDestBranchRoadOverlayGroupKey, 10,
                overlays);
    }
    
    private void cleanDestBranchRoadPointSymbol() {
        // Called at the start of each initDestBranchRoadTip so an old route's marker is removed.
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(strDestBranchRoadOverlayGroupKey);
    }
}
