/*
 * Keeps two lists of CldKFellow entries, those inside the visible map area and those along the
 * planned route, both filled from CldKPositionAPI callbacks under mSyncLock. startTask schedules a
 * repeating check. While the network is up and updates are enabled, it requests the view list, or
 * during navigation in route mode both lists, each at most every 30 s. It also drops the view list
 * after 5 minutes without a view request. Route entries are kept sorted by distance from the route
 * start, in step with mRouteKUDistance, and getRouteKFellow turns these into distances ahead of
 * the car. The listener learns which list changed through an integer code.
 */
package com.belbetra.nv.kclan;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.module.position.CldKPositionAPI;
import com.belbetra.ols.module.position.bean.CldKFellow;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldKNvUser {

    private static CldKNvUser cldKNvUser;
    private ICldKNvUserListener listener;

    /** 获取个数据时间间隔 */
    private final int UPDATE_KU_PERIOD = 30 * 1000;

    private final int UPDATE_KU_PERIOD_MAP = 30 * 1000;

    /**
     * Age of the last view request after which the task clears mVewKFellows, so getViewKFellow
     * stops returning stale positions.
     */
    private final int KU_VALID_PERIOD = 5 * 60 * 1000;

    /**
     * Guards mVewKFellows, mRouteKFellows and mRouteKUDistance, which are written from server
     * callbacks and read by the getters.
     */
    private Object mSyncLock = new Object();

    /** 可视范围酷友 */
    private List<CldKFellow> mVewKFellows = new ArrayList<CldKFellow>();

    /** 路线上的酷友 */
    private List<CldKFellow> mRouteKFellows = new ArrayList<CldKFellow>();

    /**
     * Distances from the route start, in the same order as mRouteKFellows after each route reply;
     * getRouteKFellow reads them by position.
     */
    private int[] mRouteKUDistance = null;

    /**
     * View requests are skipped once the map scale value reaches this limit.
     */
    private final int MAX_ZOOM_VALUE = 1222992;

    /**
     * Times of the last route and view requests; 0 makes the next timer check treat the data as
     * overdue.
     */
    private long mLastRouteKUClock = 0L;
    private long mLastViewKUClock = 0L;
    /**
     * Map rectangle sent with the last view request, used to skip new requests while the map has
     * moved little.
     */
    private HPDefine.HPWPoint[] mLastViewKURect = null;

    private ScheduledFuture<?> mTimer = null;

    public static CldKNvUser getInstance() {
        if (cldKNvUser == null) {
            cldKNvUser = new CldKNvUser();
        }
        return cldKNvUser;
    }

    private CldKNvUser() {
    }

    public void setKNvUserListener(ICldKNvUserListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void startTask() {
        // Only one task is scheduled at a time; stopTask must reset mTimer before startTask can
        // schedule another.
        if (mTimer == null) {
            mTimer = CldTask.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (CldNaviUtil.isNetConnected()
                            && CldKNvClanBase.getInstance()
                                    .isKClanUpdateMode()) {
                        long curClock = System.currentTimeMillis();

                        long viewDelt = Math.abs(curClock - mLastViewKUClock);
                        long routeDelt = Math
                                .abs(curClock - mLastRouteKUClock);

                        // The view list is polled on its own only outside route mode; in route
                        // mode it is refreshed together with the route list.
                        if (viewDelt > UPDATE_KU_PERIOD_MAP
                                && !CldKNvClanBase.getInstance()
                                        .isKClanRouteUpdateMode()) {
                            tryToGetViewKU();
                        }

                        if (routeDelt > UPDATE_KU_PERIOD
                                && CldKNvClanBase.getInstance()
                                        .isKClanRouteUpdateMode()
                                && CldGuide.isInNaviStatus()) {
                            tryToGetViewKU();
                            getRouteKUFromServer();
                            mLastRouteKUClock = curClock;
                        }

                        // mLastViewKUClock advances only when a view request is actually sent, so
                        // in route mode without navigation the view list is cleared once 5 minutes
                        // pass.
                        if (viewDelt > KU_VALID_PERIOD) {
                            synchronized (mSyncLock) {
                                mVewKFellows.clear();
                            }
                        }
                    }
                }
            }, 6000, 3000);
        }
    }

    public void stopTask() {
        if (mTimer != null) {
            // cancel(false) lets a check that is already running finish; clearing mTimer allows
            // startTask to schedule again.
            mTimer.cancel(false);
            mTimer = null;
        }
    }

    /**
     * Builds a new list under the lock. With a planned route, route entries are appended unless
     * the view list already holds one with the same duid, so a fellow in both lists appears once.
     */
    public List<CldKFellow> getViewKFellow() {
        List<CldKFellow> kFellows = new ArrayList<CldKFellow>();
        synchronized (mSyncLock) {
            kFellows.addAll(mVewKFellows);
            if (CldRoute.isPlannedRoute() && mRouteKFellows.size() > 0) {
                // 移除已经在显示区中显示的酷友
                for (CldKFellow route : mRouteKFellows) {
                    if (!containsSame(mVewKFellows, route)) {
                        kFellows.add(route);
                    }
                }
                return kFellows;
            }
            return kFellows;
        }
    }

    /**
     * Returns null when there is no planned route, navigator or guidance info. passedDistance is
     * the distance already driven: a total of 12000 m with 9000 m remaining gives 3000, so an
     * entry stored 5000 m from the start gets 2000.
     */
    public List<CldKFellow> getRouteKFellow() {
        if (!CldRoute.isPlannedRoute()) {
            return null;
        }

        CldGuider guider = CldGuide.getNavigator();
        if (guider == null) {
            return null;
        }

        HPGuidanceAPI.HPGDInfo gdInfo = guider.getNavigationInfomation();
        if (gdInfo == null) {
            return null;
        }

        int passedDistance = gdInfo.lTotalDistance - gdInfo.lRemDistance;

        int index = 0;

        List<CldKFellow> kFellows = new ArrayList<CldKFellow>();
        synchronized (mSyncLock) {
            // addAll copies references, so setDis below changes the same CldKFellow objects held
            // in mRouteKFellows, replacing their distance from the start with the distance ahead.
            kFellows.addAll(mRouteKFellows);
            for (CldKFellow kFellow : kFellows) {
                int userDistance = mRouteKUDistance[index];

                kFellow.setDis(userDistance - passedDistance);

                index++;
            }

            return kFellows;
        }
    }

    /**
     * With the clock at 0, the next timer check sees a large gap and requests the route list,
     * provided route mode and navigation are active.
     */
    public void resetRouteKUClock() {
        mLastRouteKUClock = 0;
    }

    /**
     * Sends a view request only when the view setting is on, the scale is below MAX_ZOOM_VALUE,
     * and more than 3000 ms have passed since the last request.
     */
    public void tryToGetViewKU() {
        if (!CldKclanSetting.isViewKFellowOpen()) {
            return;
        }

        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        int zoomValue = mapView.getScaleValue(mapView.getScaleIndex());
        // At or past the limit no request is made and the listener gets code 0, while the current
        // view list is left as it is.
        if (zoomValue >= MAX_ZOOM_VALUE) {
            CldLog.d("kuser", "zoom value :" + zoomValue + ">= max:"
                    + MAX_ZOOM_VALUE);
            if (listener != null) {
                listener.onKuserDataChanged(0);
            }
            return;
        }

        long curClock = System.currentTimeMillis();

        long curClockDelt = Math.abs(curClock - mLastViewKUClock);
        // 两次请求至少间隔3秒
        if (curClockDelt <= 3000) {
            return;
        }

        HPDefine.HPWPoint[] pRect = CldMapApi.getWinWorldRect(0, 0,
                CldPhoneManager.getScreenWidth(),
                CldPhoneManager.getScreenHeight());

        boolean shouldUpdate = true;
        // Within 30 s of the last request, a new one is sent only if the top-left corner moved
        // more than a third of the smaller old or new width or height. For example, widths of 9000
        // and 12000 give an xDelt of 3000, so a shift of 2000 in x and 500 in y sends nothing.
        // After 30 s a request is always sent.
        if (mLastViewKURect != null && curClockDelt <= UPDATE_KU_PERIOD) {
            long width = Math.abs(mLastViewKURect[1].x - mLastViewKURect[0].x);
            long newWidth = Math.abs(pRect[1].x - pRect[0].x);
            long minWidth = Math.min(width, newWidth);

            long xDelt = minWidth / 3;

            long height = Math.abs(mLastViewKURect[1].y - mLastViewKURect[0].y);
            long newHeight = Math.abs(pRect[1].y - pRect[0].y);
            long minHeight = Math.min(height, newHeight);

            long yDelt = minHeight / 3;

            long absXDelt = Math.abs(mLastViewKURect[0].x - pRect[0].x);
            long absYDelt = Math.abs(mLastViewKURect[0].y - pRect[0].y);

            shouldUpdate = absXDelt > xDelt || absYDelt > yDelt;
        }


        // The rectangle and clock are recorded when the request is sent, not when the reply
        // arrives, so a failed reply still counts toward both intervals.
        if (shouldUpdate) {
            getViewKUFromServer(pRect);
            mLastViewKURect = pRect;
            mLastViewKUClock = curClock;
        }
    }

    /**
     * Requests the route list at once, bypassing the 30 s interval, and restarts that interval
     * from now.
     */
    public void tryToGetRouteKU() {
        getRouteKUFromServer();
        mLastRouteKUClock = System.currentTimeMillis();
    }

    /**
     * Sends the rectangle corners with the current scale value and index. The callback replaces
     * mVewKFellows only when ret is 0 and a list is returned; otherwise the old list is kept.
     */
    private void getViewKUFromServer(HPDefine.HPWPoint[] pRect) {
        if (pRect == null) {
            return;
        }

        HPDefine.HPWPoint startPoint = pRect[0];
        HPDefine.HPWPoint endPoint = pRect[1];

        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        int zoomValue = mapView.getScaleValue(mapView.getScaleIndex());

        if (startPoint != null && endPoint != null) {
            CldKPositionAPI.getInstance().getViewKFellows(startPoint.x,
                    startPoint.y, endPoint.x, endPoint.y, zoomValue,
                    mapView.getScaleIndex(), 0,
                    new CldKPositionAPI.ICldViewKFellowListener() {

                        @Override
                        public void onGetViewKFellowsResult(int ret,
                                List<CldKFellow> kFellows) {
                            synchronized (mSyncLock) {
                                if (mVewKFellows != null && ret == 0
                                        && kFellows != null) {
                                    CldLog.i("kuser",
                                            "view ku size: " + kFellows.size());

                                    // An empty successful reply clears the previous list and
                                    // notifies the listener.
                                    mVewKFellows.clear();
                                    if (kFellows.size() > 0) {
                                        mVewKFellows.addAll(kFellows);
                                    }

                                    if (listener != null) {
                                        listener.onKuserDataChanged(1);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void getRouteKUFromServer() {
        // Route requests need the route setting on and a finished route that is not being planned
        // or replanned.
        if (!CldKclanSetting.isRouteKFellowOpen()) {
            return;
        }

        if (!CldRoute.isPlannedRoute() || CldRoute.isPlanningRoute()
                || CldRoute.isYawingReplanningRoute()) {
            return;
        }

        final HPRoutePlanAPI routePlanAPI = CldNvBaseEnv.getHpSysEnv()
                .getRoutePlanAPI();

        // routeCount is preset to the buffer size of 120 and read back afterwards as the number of
        // pRoadId entries to use.
        HPDefine.HPLongResult routeCount = new HPDefine.HPLongResult();
        routeCount.setData(120);
        HPRoutePlanAPI.HPRoadUID[] pRoadId = new HPRoutePlanAPI.HPRoadUID[120];
        for (int i = 0; i < pRoadId.length; i++) {
            pRoadId[i] = new HPRoutePlanAPI.HPRoadUID();
        }

        int lRadius = 200;
        CldGuider guider = CldGuide.getNavigator();
        if (guider != null) {
            HPGuidanceAPI.HPGDInfo gdInfo = guider.getNavigationInfomation();
            if (gdInfo != null) {
                // The radius passed to getUIDs is 200 by default and -1 while nothing has been
                // driven yet, that is, while the total distance equals the remaining distance.
                if (gdInfo.lTotalDistance == gdInfo.lRemDistance) {
                    lRadius = -1;
                    CldLog.d("rkuser", "totalDistance==remDistance lRadius==" + lRadius);
                } else {
                    CldLog.d("rkuser", "totalDistance:" + gdInfo.lTotalDistance +
                            "!=remDistance:" + gdInfo.lRemDistance);
                }
            } else {
                CldLog.d("rkuser", "gdInfo isNull");
            }
        } else {
            CldLog.d("rkuser", "guider isNull");
        }

        long err = routePlanAPI.getUIDs(lRadius, 60 * 1000, pRoadId, routeCount);
        if (err != 0) {
            return;
        }

        // UIDs are joined with dashes: three roads with UIDs 11, 22 and 33 give 11-22-33.
        StringBuilder routeBuilder = new StringBuilder();
        int roadCount = routeCount.getData();
        for (int i = 0; i < roadCount; i++) {
            routeBuilder.append(pRoadId[i].UID);

            if (i != roadCount - 1) {
                routeBuilder.append("-");
            }
        }

        CldKPositionAPI.getInstance().getRoadKFellows(roadCount,
                routeBuilder.toString(), new CldKPositionAPI.ICldRoadKFellowListener() {

                    @Override
                    public void onGetRoadKFellowsResult(int ret,
                            List<CldKFellow> kFellows) {
                        synchronized (mSyncLock) {
                            // The list is cleared before the result is checked, so a failed or
                            // empty reply leaves it empty and sends no listener notification.
                            mRouteKFellows.clear();
                            if (ret == 0 && kFellows != null
                                    && kFellows.size() > 0) {
                                mRouteKFellows.addAll(kFellows);
                                // Sized from the reply before any entries are removed below, so it
                                // can be longer than mRouteKFellows; only its leading entries are
                                // filled.
                                mRouteKUDistance = new int[kFellows.size()];

                                HPDefine.HPWPoint point = new HPDefine.HPWPoint();

                                HPDefine.HPLongResult distanceToStart = new HPDefine.HPLongResult();
                                HPDefine.HPLongResult lRoadDis = new HPDefine.HPLongResult();
                                int index1 = 0;
                                // Looks up each entry's distance from the route start. i advances
                                // only on success, because remove(i) shifts the next entry into
                                // slot i. Entries the route API cannot place, through an error or
                                // a result of -1, are dropped.
                                for (int i = 0; i < mRouteKFellows.size();) {
                                    distanceToStart.setData(-1);
                                    lRoadDis.setData(-1);

                                    CldKFellow kFellow = mRouteKFellows.get(i);
                                    point.x = kFellow.getX();
                                    point.y = kFellow.getY();
                                    int err = routePlanAPI
                                            .getPointToStartDistance(point, 50,
                                                    distanceToStart, lRoadDis);
                                    if (err == 0 && distanceToStart.getData() != -1) {
                                        kFellow.setDis(distanceToStart.getData());

                                        CldLog.i("kuser",
                                                "duid: "
                                                        + kFellow.getDuid()
                                                        + ", name: "
                                                        + kFellow.getKuName()
                                                        + ", dis: "
                                                        + kFellow.getDis());
                                        i++;
                                    } else {
                                        mRouteKFellows.remove(i);
                                    }
                                }

                                // Sorts by ascending distance from the start; mRouteKUDistance is
                                // then filled in this order, so its indexes match the list.
                                Collections.sort(mRouteKFellows,
                                        new Comparator<CldKFellow>() {

                                            @Override
                                            public int compare(CldKFellow arg0,
                                                    CldKFellow arg1) {
                                                return arg0.getDis() > arg1.getDis() ? 1
                                                        : (arg0.getDis() < arg1.getDis() ? -1 : 0);
                                            }
                                        });

                                for (CldKFellow kFellow : mRouteKFellows) {
                                    mRouteKUDistance[index1] = kFellow.getDis();
                                    index1++;
                                }

                                if (listener != null) {
                                    // Code 2 marks a route list change, 1 a view list change, and
                                    // 0 a view request skipped because of the zoom.
                                    listener.onKuserDataChanged(2);
                                }
                            }

                            CldLog.i("kuser",
                                    "route ku size: " + mRouteKFellows.size());
                        }
                    }
                });
    }

    /**
     * 判断该酷友在列表中是否已存在按duid判断
     */
    private boolean containsSame(List<CldKFellow> list, CldKFellow obj) {
        for (CldKFellow kFellow : list) {
            if (kFellow.getDuid() == obj.getDuid()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 清除路线上的酷友并重新获取
     */
    public void cleanRouteKUser() {
        synchronized (mSyncLock) {
            mRouteKFellows.clear();
        }

        // Clearing first means getViewKFellow stops including old route entries while the new
        // request is pending.
        tryToGetRouteKU();
    }

    public interface ICldKNvUserListener {
        public void onKuserDataChanged(int itsNum);
    }
    
    /**
     * Speeds above 140 are divided by 1.852 and truncated, so 200 gives 107; speeds of 140 and
     * below are returned unchanged.
     */
    public long getKspeed(long speed){
        long kspeed = speed;
        if(speed>140){
            kspeed = (long) (speed/1.852);
        }
        return kspeed;
    }
}
