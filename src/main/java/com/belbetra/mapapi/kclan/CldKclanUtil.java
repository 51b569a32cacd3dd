/*
 * Static helper that draws nearby-fellow markers on the map and turns fellow and traffic-event
 * data into icons and display text. Two switches live in CldKclanSetting: one for fellow markers,
 * one for traffic events. Fellow markers sit in a hot-spot group under KEYKFELLOW, built by
 * updateKUserToHotSpots and dropped by removeKFellow. They are shown only while the map scale
 * index is 10 or less, and clicks are handled only at 7 or less. The tryToUpdate methods redraw
 * from local data at once and queue a remote fetch through the shared mHandler. initKclan
 * registers listeners and starts the TMC and user tasks; uninit tears the markers down.
 */
package com.belbetra.mapapi.kclan;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.hotspots.CldSpot;
import com.belbetra.mapapi.hotspots.CldSpotManager;
import com.belbetra.mapapi.listener.CldKNvClanBaseListener;
import com.belbetra.mapapi.listener.CldKNvTmcListener;
import com.belbetra.mapapi.listener.CldKNvUserListener;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvClanBase;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.CldKUMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.position.bean.CldKFellow;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 功能说明：	K车团数据工具类（提供给高级展示或者私有定制UI使用）
 * </pre>
 */
public class CldKclanUtil {
    /**
     * Message codes for mHandler; only the first two are handled in handleMessage.
     */
    private static final int MSG_ID_TRY_UPDATE_KFELLOW = 101;
    private static final int MSG_ID_TRY_UPDATE_RC = 102;
    private static final int MSG_ID_UPDATE_KCLAN_SWITCH = 103;

    /**
     * Key for the fellow hot-spot group; the add, replace, remove and contains calls all use it.
     */
    private static final String KEYKFELLOW = "CldKUser";


    public static boolean isClickKFellow = false;

    /**
     * Fixed marker scale, passed to setScal on every marker, separate from the zoom-based scale
     * given to the CldKUMarker constructor.
     */
    private static final float KFELLOWSCALE = 1.0f;

    /**
     * Last scale index seen by showOrHideKClan; starting at -1 means the first call reacts to any
     * non-negative index.
     */
    private static int lastScaleIndex = -1;

    // 经典K车团交通UI状态 STOP-停止 JAM-堵车 AMBLE-缓行 UNBLOCKED-畅通

    public enum EKuSpeedLevel {STOP, JAM, AMBLE, UNBLOCKED, HIGHJAM}

    /**
     * Runs the delayed remote fetches queued by tryToUpdateKUser and tryToUpdateKtmc; a message
     * with any other code is ignored.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_TRY_UPDATE_KFELLOW:
                    CldKNvUser.getInstance().tryToGetViewKU();
                    break;
                case MSG_ID_TRY_UPDATE_RC:
                    CldKNvTmc.getInstance().update(true);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 初始化
     */
    public static void initKclan() {

        // Listeners are attached to the base, TMC and user modules before either task is started
        // below.
        CldKNvClanBase.getInstance().init(new CldKNvClanBaseListener());
        CldKNvTmc.getInstance().setKNvTmcListener(new CldKNvTmcListener());
        CldKNvUser.getInstance().setKNvUserListener(new CldKNvUserListener());

        CldKNvTmc.getInstance().startTask();
        CldKNvUser.getInstance().startTask();
    }

    /**
     * 反初始化
     */
    public static void uninit() {
        // Clears the stored settings first, then removes the fellow group and redraws the map,
        // then runs a local TMC update.
        CldKclanSetting.uninit();
        removeKFellow();
        CldKNvTmc.getInstance().localUpdate();
    }

    /**
     * 尝试去更新k车数据
     */
    public static void tryToUpdateKClanEvent() {
        //如果开关打开，获取
        tryToUpdateKUser();
        // The fellow update runs first and the traffic-event update second; each checks its own
        // switch, so either may do nothing.
        tryToUpdateKtmc();
    }

    /**
     * 尝试去更新k粉数据
     */
    public static void tryToUpdateKUser() {
        // Nothing happens while fellow display is off, so no fetch is queued either.
        if (CldKclanSetting.isViewKFellowOpen()) {
            // Redraws markers at once from the fellow list already held by CldKNvUser, before any
            // new data arrives.
            localUpdate();

            // Dropping the pending message before posting debounces repeated calls, e.g. calls at
            // 0 s and 1 s give one fetch at 4 s, not two.
            mHandler.removeMessages(MSG_ID_TRY_UPDATE_KFELLOW);
            mHandler.sendEmptyMessageDelayed(MSG_ID_TRY_UPDATE_KFELLOW, 3000);

        }
    }

    /**
     * 尝试更新交通事件数据
     */
    public static void tryToUpdateKtmc() {
        // Same pattern as tryToUpdateKUser: skipped while the event switch is off, otherwise a
        // local update now and a debounced fetch 3000 ms later.
        if (CldKclanSetting.isViewRcEventOpen()) {
            CldKNvTmc.getInstance().localUpdate();

            mHandler.removeMessages(MSG_ID_TRY_UPDATE_RC);
            mHandler.sendEmptyMessageDelayed(MSG_ID_TRY_UPDATE_RC, 3000);

        }
    }

    /**
     * 设置k粉显示状态
     *
     * @param isShow
     */
    public static void setKFellowSwitch(boolean isShow) {
        // The switch must be stored before updateKUserToHotSpots runs, since that method returns
        // early while the stored switch is off.
        CldKclanSetting.setViewKFellowOpen(isShow);
        // 保存到配置
        if (!isShow) {
            removeKFellow();
        } else {
            updateKUserToHotSpots();
        }

        // A remote fetch is queued only when turning on with a network connection; turning off
        // never fetches.
        if (CldPhoneNet.isNetConnected() && isShow) {
            tryToUpdateKUser();
        }
    }

    /**
     * 设置路况实景显示状态
     *
     * @param isShow
     */
    public static void setRcEventSwitch(boolean isShow) {
        // Only the switch is stored here; turning events off removes nothing from the map in this
        // method.
        CldKclanSetting.setViewRcEventOpen(isShow);

        if(CldPhoneNet.isNetConnected() && isShow){
            tryToUpdateKtmc();
        }
    }

    /**
     * 获取K粉显示状态
     *
     * @return
     */
    public static boolean isKFellowOpen() {
        return CldKclanSetting.isViewKFellowOpen();
    }

    /**
     * 获取交通事件显示状态
     *
     * @return
     */
    public static boolean isRcEventOpen() {
        return CldKclanSetting.isViewRcEventOpen();
    }

    /**
     * K粉数据放入图层中
     */
    public static void updateKUserToHotSpots() {

        // 图层未开启或不能显示直接返回
        if (!CldKclanSetting.isViewKFellowOpen() || !isShowKFellow()) {
            // With the switch off or the scale index above 10, the existing group is left as it
            // is.
            return;
        }

        ArrayList<Overlay> overlays = new ArrayList<Overlay>();

        HPDefine.HPWPoint hpwP;
        // A null list is only logged; the empty overlay list then still adds or replaces the
        // group, so any earlier markers are cleared.
        List<CldKFellow> kufellows = CldKNvUser.getInstance().getViewKFellow();
        if (kufellows != null) {
            for (int index = 0; index < kufellows.size(); index++) {
                CldKFellow kFellow = kufellows.get(index);
                if (kFellow != null) {
                    hpwP = new HPDefine.HPWPoint();

                    hpwP.x = kFellow.getX();
                    hpwP.y = kFellow.getY();
                    // The icon ID depends on zoom, view angle, speed level and heading; see
                    // getMapKFellowIcon.
                    int imageID = getMapKFellowIcon(kFellow);
                    int icon_zoom = 0;
                    int zoomLevel = CldMapApi.getZoomLevel();
                    // The icon_zoom flag is 1 for zoom levels 0 to 7 and 0 for all others,
                    // matching the zoom band in which getMapKFellowIcon can pick heading-based
                    // icons.
                    if (zoomLevel >= 0 && zoomLevel <= 7) {
                        icon_zoom = 1;
                    }

                    MarkImageDesc imageDesc = new MarkImageDesc();
                    // The image data is the icon ID times 100, e.g. 56101 becomes 5610100.
                    imageDesc.setImageData(new Integer(imageID * 100));
                    CldKUMarker marker = new CldKUMarker(hpwP,
                            kFellow.getSpeed(), imageDesc, icon_zoom,
                            new Integer(5609000), getKFellowScale(), kFellow, Color.BLACK);
                    marker.setScal(KFELLOWSCALE);
                    // 设置层级为10，保证在最上层
                    marker.setzIndex(10);
                    overlays.add(marker);
                }

            }
        } else {
            CldLog.d("KUser", "null");
        }

        // The group is created with priority 10 on first use and replaced afterwards, so the map
        // never holds two groups under the same key.
        if (!CldHotSpotManager.getInstatnce()
                .isContainsHotspots(KEYKFELLOW)) {
            CldHotSpotManager.getInstatnce().addHotSpotGroup(KEYKFELLOW, 10,
                    overlays);
        } else {
            CldHotSpotManager.getInstatnce().replaceHotSpotGroup(KEYKFELLOW,
                    overlays);
        }

        // Redraws the map so the new group shows at once.
        CldMapController.getInstatnce().updateMap(true);

    }

    /**
     * 移除K粉
     */
    public static void removeKFellow() {
        // Removes the group and redraws; it is called on switch-off, on uninit and when the scale
        // index goes above 10.
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEYKFELLOW);
        CldMapController.getInstatnce().updateMap(true);
    }

    /**
     * 显示或隐藏K车团
     */
    public static void showOrHideKClan() {
        int scaleLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();


        // Acts only when the scale index changes, so repeated calls at the same scale do no map
        // work.
        if (lastScaleIndex != scaleLevel) {
            lastScaleIndex = scaleLevel;
            // Above 10 the markers are removed; at 10 or below they are rebuilt, which itself
            // checks the switch again.
            if (scaleLevel > 10) {
                removeKFellow();
            } else {
                updateKUserToHotSpots();
            }

        }
    }

    /**
     * 是否显示K粉
     *
     * @return
     */

    private static boolean isShowKFellow() {
        int scaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        // Same threshold as showOrHideKClan, so the two methods agree on when markers belong on
        // the map.
        return scaleIndex <= 10;
    }

    /**
     * 离线层级更新
     */
    public static void localUpdate() {
        // Rebuilds the fellow markers from local data only; no network request is made here.
        updateKUserToHotSpots();
    }


    /**
     * 处理点击路况实景事件，并获取点击地图返回的路况实景数量
     *
     * @param x
     * @param y
     * @return
     */

    public static int notifyClickRC(float x, float y) {
        int scaleLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        // Above scale index 7 clicks on events are ignored and the listener is not called.
        if (scaleLevel > 7) {
            return 0;
        }

        List<CldEventInfo> cldRCs = new ArrayList<CldEventInfo>();
        // The events under the tap point are copied into a fresh list, so a null result becomes an
        // empty list.
        List<CldEventInfo> rcs = CldKNvTmc.getInstance().getClickAreaRC(x, y);
        if (rcs != null) {
            for (int i = 0; i < rcs.size(); i++) {
                cldRCs.add(rcs.get(i));
            }
        }
        // The listener, if set, is called even when no event was hit, and gets an empty list in
        // that case.
        if (CldMap.getKclanListener() != null) {
            CldMap.getKclanListener().onGetEventsByClickMap(cldRCs);
        }

        // The count tells the caller how many events the tap hit, and is 0 when the scale index is
        // above 7.
        return cldRCs.size();
    }

    /**
     * 获取点击的K粉点
     *
     * @param overlays
     */
    public static void notifyClickKFellow(ArrayList<Overlay> overlays) {
        int scaleLevel = 0;


        scaleLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        // Uses the same scale limit of 7 as notifyClickRC.
        if (scaleLevel > 7) {
            return;
        }

        List<CldSpot> cldSpots = new ArrayList<CldSpot>();

        if (overlays != null) {
            for (int i = 0; i < overlays.size(); i++) {
                Overlay overlay = overlays.get(i);

                if (overlay instanceof CldKUMarker) {
                    // The marker's payload is cast to CldKFellow; updateKUserToHotSpots puts the
                    // fellow object in each marker it creates.
                    CldKFellow kFellow = (CldKFellow) ((CldKUMarker) overlay)
                            .getKuData();
                    CldSpot cldSpot = new CldSpot();

                    cldSpot.setType(CldSpot.HotSpotType.KFELLOW);
                    cldSpot.setData(kFellow);

                    cldSpots.add(cldSpot);
                }

            }

        }

        // The spot manager is called only when at least one fellow marker was hit.
        if (cldSpots.size() > 0) {
            CldSpotManager.addListToHotSpots(cldSpots);
        }

    }

    /**
     * 判断是否点击了k粉
     *
     * @param overlays
     * @return
     */
    public static boolean isClickKFellow(ArrayList<Overlay> overlays) {
        // Returns true as soon as any overlay is a CldKUMarker; a null or empty list gives false.
        if (overlays != null) {

            for (int i = 0; i < overlays.size(); i++) {
                Overlay overlay = overlays.get(i);

                if (overlay instanceof CldKUMarker) {
                    return true;
                }

            }

            return false;

        } else {
            return false;
        }
    }

    /**
     * 获取K粉缩放比例
     *
     * @return
     */
    public static float getKFellowScale() {

        int scaleLevel = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();

        // Index below 5 gives 1.2, 5 to 7 gives 1.0, 8 and above gives 0.6, e.g. index 6 returns
        // 1.0.
        if (scaleLevel < 5) {
            return 1.2f;
        } else if (scaleLevel < 8) {
            return 1.0f;
        } else {
            return 0.6f;
        }
    }

    /**
     * 获取实景事件描述
     *
     * @param rcEvent
     * @return
     */
    public static String getRcDescribe(CldEventInfo rcEvent) {
        String Reasondesc;
        // Type 10000 or Reason 16 is treated as congestion and worded by Property; callers must
        // pass a non-null event, since its fields are read directly.
        if (10000 == rcEvent.Type || rcEvent.Reason == 16) {
            if (rcEvent.Property == 2) {
                Reasondesc = "车多拥堵";
            } else if (rcEvent.Property == 5) {
                Reasondesc = "严重拥堵";
            } else {
                Reasondesc = "车多缓行";
            }
        } else {
            // Other events are worded by Reason code, and any code not listed, including 9 and 10,
            // falls back to the same text as code 5.
            switch (rcEvent.Reason) {

                case 1:
                    Reasondesc = "临时检查";
                    break;
                case 2:
                    Reasondesc = "车流量大";
                    break;
                case 3:
                    Reasondesc = "交通事故";
                    break;
                case 4:
                    Reasondesc = "障碍";
                    break;
                case 5:
                    Reasondesc = "其他";
                    break;
                case 6:
                    Reasondesc = "悬赏";
                    break;
                case 7:
                    Reasondesc = "道路施工";
                    break;
                case 8:
                    Reasondesc = "道路封闭";
                    break;
                case 11:
                    Reasondesc = "小心驾驶";
                    break;
                case 12:
                    Reasondesc = "查大车";
                    break;
                case 13:
                    Reasondesc = "路面故障";
                    break;
                case 14:
                    Reasondesc = "车辆故障";
                    break;
                case 15:
                    Reasondesc = "路面积水";
                    break;
                default:
                    Reasondesc = "其他";
                    break;
            }

        }

        return Reasondesc;
    }

    /**
     * 获取实景信息图标
     *
     * @param rcEvent
     * @param direction
     * @param isReplace
     * @return
     */
    public static Drawable getRcEventIcon(CldEventInfo rcEvent, int direction, boolean isReplace) {
        // A null event gives a null Drawable instead of an exception.
        if (rcEvent == null) {
            return null;
        }

        HWPicresAPI.HWPRInfo hwPrInfo = new HWPicresAPI.HWPRInfo();
        // Every request made through hwPrInfo uses catalog 9; the fixed-ID returns below skip it.
        hwPrInfo.eCatalog = 9;

        // Congestion events use the same test as getRcDescribe; with isReplace set, each branch
        // returns a fixed drawable by ID and skips the request.
        if (10000 == rcEvent.Type || rcEvent.Reason == 16) {
            if (rcEvent.Property == 2) {
                hwPrInfo.eStatus1 = 1;
                if (isReplace) {
                    CldLog.d("rcevent", "Rc event JAM");
                    return CldMapSdkUtils.getDrawableByID(23022);
                }
                // Without isReplace the status is raised by 2, so Property 2 or 5 ends at 3 and
                // any other Property ends at 2.
                hwPrInfo.eStatus1 += 2;
            } else if (rcEvent.Property == 5) {
                hwPrInfo.eStatus1 = 1;
                if (isReplace) {
                    CldLog.d("rcevent", "Rc event HIGHJAM");
                    return CldMapSdkUtils.getDrawableByID(23023);
                }
                hwPrInfo.eStatus1 += 2;
            } else {
                hwPrInfo.eStatus1 = 0;
                if (isReplace) {
                    CldLog.d("rcevent", "Rc event AMBLE");
                    return CldMapSdkUtils.getDrawableByID(23020);
                }
                hwPrInfo.eStatus1 += 2;
            }

        } else {
            // For other events the first status is the event's Level unchanged.
            hwPrInfo.eStatus1 = rcEvent.Level;
        }
        // Source 0 gives second status 0; any other source gives 1.
        if (rcEvent.Source == 0) {
            hwPrInfo.eStatus2 = 0;
        } else {
            hwPrInfo.eStatus2 = 1;
        }
        hwPrInfo.eStatus3 = direction;
        // The event's Reason code goes into the request's code field, and the direction argument
        // goes into the third status.
        hwPrInfo.lCode = rcEvent.Reason;

        return CldMapSdkUtils.getDrawable(hwPrInfo);


    }

    /**
     * 获取K车团交通图标ID
     *
     * @param kUser K车团数据
     * @return 交通图标ID
     */
    public static int getKFellowIcon(CldKFellow kUser) {
        EKuSpeedLevel speedLevel = getKFellowSpeedLevel(kUser);
        // The STOP icon is the starting value, so STOP and any unmatched level both return 56100.
        int iconId = 56100;


        switch (speedLevel) {
            case STOP:
                iconId = 56100;
                break;
            case JAM:
                iconId = 56103;
                break;
            case AMBLE:
                iconId = 56102;
                break;
            case UNBLOCKED:
                iconId = 56101;
                break;
            case HIGHJAM:
                iconId = 56104;
                break;
            default:
                break;
        }

        return iconId;
    }

    /**
     * 获取K车团交通灯图标ID
     *
     * @param kUser K车团数据
     * @return 交通灯图标ID
     */
    public static int getKFellowTrifficLight(CldKFellow kUser) {
        EKuSpeedLevel speedLevel = getKFellowSpeedLevel(kUser);
        // Same mapping as getKFellowIcon with the 562xx range, e.g. AMBLE returns 56202.
        int iconId = 56200;

        switch (speedLevel) {
            case STOP:
                iconId = 56200;
                break;
            case JAM:
                iconId = 56203;
                break;
            case AMBLE:
                iconId = 56202;
                break;
            case UNBLOCKED:
                iconId = 56201;
                break;
            case HIGHJAM:
                iconId = 56204;
                break;
            default:
                break;
        }

        return iconId;
    }

    /**
     * 获取K车团交通速度等级
     *
     * @param kUser K车团数据
     * @return 交通速度等级
     */
    public static EKuSpeedLevel getKFellowSpeedLevel(CldKFellow kUser) {
        // 速度和速度等级
        int speedLevel = 0;
        int speed = 0;

        // A null fellow counts as stopped, so the icon getters built on this method accept null.
        if (kUser == null) {
            return EKuSpeedLevel.STOP;
        }

        // Speed levels 4, 1, 2 and 5 map straight to an enum value; any other value, including 0
        // and 3, falls back to the speed.
        speedLevel = kUser.getSpeedlevel();

        switch (speedLevel) {
            case 4:
                return EKuSpeedLevel.UNBLOCKED;
            case 1:
                return EKuSpeedLevel.AMBLE;
            case 2:
                return EKuSpeedLevel.JAM;
            case 5:
                return EKuSpeedLevel.HIGHJAM;
            default:
                break;
        }

        // 无速度等级时按速度计算
        speed = (int) CldKNvUser.getInstance().getKspeed(kUser.getSpeed());
        // The speed thresholds are: 0 or less is STOP, 1 to 24 is JAM, 25 to 44 is AMBLE, 45 and
        // up is UNBLOCKED; e.g. 30 gives AMBLE. HIGHJAM comes only from a speed level of 5.
        EKuSpeedLevel level = EKuSpeedLevel.STOP;

        if (speed <= 0) {
            level = EKuSpeedLevel.STOP;
        } else if (speed > 0 && speed < 25) {
            // 堵车
            level = EKuSpeedLevel.JAM;
        } else if (speed >= 25 && speed < 45) {
            // 缓行
            level = EKuSpeedLevel.AMBLE;
        } else {
            level = EKuSpeedLevel.UNBLOCKED;
        }

        return level;
    }

    /**
     * 获取K车团地图车标ID
     *
     * @param kUser K车团数据
     * @return 地图车标ID
     */
    public static int getMapKFellowIcon(CldKFellow kUser) {
        // The default icon value is replaced in every zoom branch below.
        int mapIconId = 56100;
        EKuSpeedLevel speedLevel = getKFellowSpeedLevel(kUser);
        int zoomLevel = CldMapApi.getZoomLevel();

        // Zoom 0 to 7 uses the 561xx icons, zoom 8 to 10 the 560xx icons, and any other zoom gives
        // 0.
        if (zoomLevel >= 0 && zoomLevel <= 7) {
            // 不同视角返回对应图标ID
            boolean isFollowingCar = (CldMapApi.getMapAngleView() == 0
                    || CldMapApi.getMapAngleView() == 0 ? true
                    : false);
            // With view angle 0 the icon also encodes the heading through getKFellowImageId; other
            // angles use the plain speed icon.
            if (isFollowingCar) {
                //如果地图始终朝上，则直接使用普通的箭头图标
                mapIconId = getKFellowImageId(kUser);
            } else {
                //地图前进方向朝上，反馈方向图标使用半圆箭头
                switch (speedLevel) {
                    case STOP:
                        mapIconId = 56100;
                        break;
                    case JAM:
                        mapIconId = 56103;
                        break;
                    case AMBLE:
                        mapIconId = 56102;
                        break;
                    case UNBLOCKED:
                        mapIconId = 56101;
                        break;
                    case HIGHJAM:
                        mapIconId = 56104;
                        break;
                    default:
                        mapIconId = 56101;
                        break;
                }
            }

        } else if (zoomLevel >= 8 && zoomLevel <= 10) {
            // >=8级 2D SPOT不同视角返回相同图标ID
            switch (speedLevel) {
                // In this band the icon depends only on speed level, e.g. JAM gives 56013 whatever
                // the view angle.
                case STOP:
                    mapIconId = 56010;
                    break;
                case JAM:
                    mapIconId = 56013;
                    break;
                case AMBLE:
                    mapIconId = 56012;
                    break;
                case UNBLOCKED:
                    mapIconId = 56011;
                    break;
                case HIGHJAM:
                    mapIconId = 56014;
                    break;
                default:
                    mapIconId = 56011;
                    break;
            }
        } else {
            // Outside zoom 0 to 10 the result is 0; updateKUserToHotSpots still uses that value
            // and stores 0 as the image data.
            mapIconId = 0;
        }

        return mapIconId;
    }

    /**
     * 获取k车团推送的方向角图标
     *
     * @param kFellow
     * @return
     */
    public static int getKFellowImageId(CldKFellow kFellow) {
        // The speed icon is the base, and the heading adds an offset to it.
        int imageId = getKFellowIcon(kFellow);

        if (kFellow == null) {
            return imageId;
        }

        // The heading is in degrees and is sorted into eight 45-degree sectors.
        int showLevel = kFellow.getDirection();
        int Ids = 0;

        // Headings 0 to 22 and 338 and up share offset 600, e.g. 23 gives 700 and 45 with base
        // 56101 gives 56801. A negative heading matches no sector and adds 0.
        if (showLevel >= 0 && showLevel <= 22.5 || showLevel >= 337.5) {
            Ids = 600;
        } else if (showLevel > 22.5 && showLevel <= 67.5) {
            Ids = 700;
        } else if (showLevel > 67.5 && showLevel <= 112.5) {
            Ids = 800;
        } else if (showLevel > 112.5 && showLevel <= 157.5) {
            Ids = 900;
        } else if (showLevel > 157.5 && showLevel <= 202.5) {
            Ids = 910;
        } else if (showLevel > 202.5 && showLevel <= 247.5) {
            Ids = 920;
        } else if (showLevel > 247.5 && showLevel <= 292.5) {
            Ids = 930;
        } else if (showLevel > 292.5 && showLevel <= 337.5) {
            Ids = 940;
        }

        return imageId + Ids;
    }

    /**
     * 获取实景事件距离和路名格式化显示
     *
     * @param event 实景事件数据
     * @return 实景事件字符串描述
     */

    public static String getRouteRcEventDesc(CldEventInfo event) {
        String eventdesc = "";

        if (event != null && event.eventDesc != null) {

            // Source 0 events show how long ago they started; other sources show road names and
            // length from eventDesc.
            if (event.Source == 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
                // Server time and StartTime are in seconds, which is why both are multiplied by
                // 1000 before making a Date.
                long realTime = CldKDeviceAPI.getSvrTime();
                long digree = realTime - event.StartTime;
                CldLog.d("dis", digree + "," + realTime + "," + event.StartTime);
                // A start not yet in the past shows the month and day of the server time, since
                // realTime is the smaller value here.
                if (digree <= 0) {
                    realTime = (realTime <= event.StartTime) ? realTime
                            : event.StartTime;
                    eventdesc = formatter.format(new Date(realTime * 1000));
                } else if (digree < 2 * 60) {
                    eventdesc = "1分钟前";
                } else if (digree < 60 * 60) {
                    eventdesc = (digree / 60) + "分钟前";
                } else if (digree < 2 * 60 * 60) {
                    eventdesc = 1 + "小时" + (digree - 60 * 60) / 60 + "分钟前";
                } else if (digree < 24 * 60 * 60) {
                    eventdesc = (digree / (60 * 60)) + "小时前";
                } else {
                    //最大显示
                    eventdesc = formatter.format(new Date((long) event.StartTime * 1000));
                }
            } else {
                // Both start and end names present give a range; the length suffix is added only
                // when Distance is positive.
                if (!TextUtils.isEmpty(event.eventDesc.StartDesc)
                        && !TextUtils.isEmpty(event.eventDesc.EndDesc)) {
                    if (event.eventDesc.Distance <= 0) {
                        eventdesc = event.eventDesc.StartDesc + " - "
                                + event.eventDesc.EndDesc;
                    } else {

                        eventdesc = event.eventDesc.StartDesc + " - "
                                + event.eventDesc.EndDesc
                                + ",长约"
                                + CldSearchUtils.getStrByMeterDis(event.eventDesc.Distance,
                                false);
                    }
                } else if (!TextUtils.isEmpty(event.eventDesc.StartDesc)) {
                    // Only the start name present: that name alone, plus the length when Distance
                    // is positive.
                    if (event.eventDesc.Distance <= 0) {
                        eventdesc = event.eventDesc.StartDesc;
                    } else {
                        eventdesc = event.eventDesc.StartDesc
                                + ",长约"
                                + CldSearchUtils.getStrByMeterDis(event.eventDesc.Distance,
                                false);
                    }
                } else if (!TextUtils.isEmpty(event.eventDesc.EndDesc)) {
                    // Only the end name present: handled the same way as a lone start name.
                    if (event.eventDesc.Distance <= 0) {
                        eventdesc = event.eventDesc.EndDesc;
                    } else {
                        eventdesc = event.eventDesc.EndDesc
                                + ",长约"
                                + CldSearchUtils.getStrByMeterDis(event.eventDesc.Distance,
                                false);
                    }
                } else {
                    // With no names and no positive Distance the result is empty.
                    if (event.eventDesc.Distance <= 0) {
                        eventdesc = "";
                    } else {
                        eventdesc = "长约" + CldSearchUtils.getStrByMeterDis(
                                event.eventDesc.Distance, false);
                    }

                }
            }
        } else {
            // A null event or null eventDesc is logged, and the empty string is returned.
            CldLog.e("kclan", "eventinfor is null!");
        }

        return eventdesc;
    }

}
