/*
 * Manages saved route favourites kept in the native itinerary store reached through CldNvBaseEnv,
 * which is addressed by a short index. Read paths (getRouteList, getRouteItem) copy each stored
 * item into a fresh HPItineraryItem and cut one "[=...]" segment out of the title, start,
 * destination and first pass point names before returning it. Write paths (addRoute, deleteRoute,
 * clearRoute, renameRoute, deleteRouteSeletedList) change the store, call save() and, except for
 * the bulk selected-list delete, may ask CldFavoritesSync to sync routes. Lookups rebuild start,
 * destination and pass positions from the current route plan, the bus line or a FavoriteRouteInfo,
 * then match them against stored items in getIndex.
 */
package com.belbetra.nv.favorites;

import android.text.TextUtils;

import com.belbetra.mapapi.favorites.FavoriteRouteInfo;
import com.belbetra.mapapi.model.CoordinatePoint;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldBusLine;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPItineraryAPI;
import hmi.packages.HPItineraryAPI.HPItineraryItem;
import hmi.packages.HPItineraryAPI.HPItineraryPosition;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 路线收藏夹
 */
public class CldRouteFavorites {
    /**
     * 驾车轨迹
     */
    public static final int ROUTE_FAVORITES_TYPE_DRIVE = 0;
    /**
     * 公交轨迹
     */
    public static final int ROUTE_FAVORITES_TYPE_BUS   = 1;
    /**
     * 步行轨迹
     */
    public static final int ROUTE_FAVORITES_TYPE_WALK  = 2;

    /**
     * Upper bound on stored routes, checked only in addRoute against the store's current count;
     * once reached, adding returns -2 without touching the store.
     */
    private static int routeMax = 100;

    /**
     * 获取总的路线数
     */
    static public int getRouteCount() {
        // Each call fetches the itinerary API from the shared environment, so the count reflects
        // the store at the moment of the call.
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        return itineraryApi.getCount();
    }

    /**
     * 获取轨迹列表
     */
    static public List<HPItineraryItem> getRouteList() {
        List<HPItineraryItem> list = new ArrayList<HPItineraryAPI.HPItineraryItem>();
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        // The count is read once before the loop, so items added or removed during iteration are
        // not picked up.
        for (int i = 0, count = getRouteCount(); i < count; i++) {
            HPItineraryItem tReturnItem = new HPItineraryItem();
            itineraryApi.getItem((short) i, tReturnItem);
            String itemTitle = tReturnItem.uiName;
            HPItineraryPosition start = tReturnItem.gettStart();
            HPItineraryPosition end = tReturnItem.gettDest();
            HPItineraryPosition[] pass = tReturnItem.getPtPass();
            // Cuts from the first "[=" through the first "]" out of the title, for example
            // "Home[=12]Work" becomes "HomeWork"; a title without both markers is left unchanged.
            if (!TextUtils.isEmpty(itemTitle) && itemTitle.contains("[=")
                    && itemTitle.contains("]")) {
                int beginIndex = itemTitle.indexOf("[=");
                int endIndex = itemTitle.indexOf("]");
                if (beginIndex >= 0 && endIndex >= 0) {
                    itemTitle = itemTitle.substring(0, beginIndex)
                            + itemTitle.substring(endIndex + 1);
                    tReturnItem.uiName = itemTitle;
                }
            }

            // The same cut is applied to the start name; start comes from gettStart() and is
            // dereferenced without a null check.
            if (!TextUtils.isEmpty(start.uiName) && start.uiName.contains("[=")
                    && start.uiName.contains("]")) {
                int beginIndex = start.uiName.indexOf("[=");
                int endIndex = start.uiName.indexOf("]");
                if (beginIndex >= 0 && endIndex >= 0) {
                    start.uiName = start.uiName.substring(0, beginIndex)
                            + start.uiName.substring(endIndex + 1);
                    tReturnItem.settStart(start);
                }
            }

            if (!TextUtils.isEmpty(end.uiName) && end.uiName.contains("[=")
                    && end.uiName.contains("]")) {
                int beginIndex = end.uiName.indexOf("[=");
                int endIndex = end.uiName.indexOf("]");
                if (beginIndex >= 0 && endIndex >= 0) {
                    end.uiName = end.uiName.substring(0, beginIndex)
                            + end.uiName.substring(endIndex + 1);
                    tReturnItem.settDest(end);
                }
            }

            // Only the first pass point is cleaned, and only when the pass array exists, is
            // non-empty and its first entry has a name.
            if (pass != null && pass.length > 0 && pass[0] != null
                    && !TextUtils.isEmpty(pass[0].uiName)
                    && pass[0].uiName.contains("[=")
                    && pass[0].uiName.contains("]")) {
                int beginIndex = pass[0].uiName.indexOf("[=");
                int endIndex = pass[0].uiName.indexOf("]");
                if (beginIndex >= 0 && endIndex >= 0) {
                    pass[0].uiName = pass[0].uiName.substring(0, beginIndex)
                            + pass[0].uiName.substring(endIndex + 1);
                    tReturnItem.setPtPass(pass);
                }
            }

            list.add(tReturnItem);
        }
        return list;
    }

    /**
     * 根据类型添加收藏路线
     *
     * @param title
     *            收藏点的名称
     * @param routeFavoritesType
     *            路线类型
     */
    static public int addRoute(String title, int routeFavoritesType,int type) {
        // Returns the store's add() result on an attempt, -2 when the store already holds routeMax
        // items; the type argument is only used for bus routes, where it becomes eType.
        HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPRoutePlanAPI routeAPI = hpSysEnv.getRoutePlanAPI();
        HPItineraryAPI itineraryAPI = hpSysEnv.getItineraryAPI();
        int failID = -1;
        // The route plan's current condition is read up front because drive and unknown types
        // store it as eCondition in the second switch.
        int preferencs = routeAPI.getCurSelectedCondition();

        HPItineraryItem tInItineraryItem = new HPItineraryItem();
        switch (routeFavoritesType) {
        case ROUTE_FAVORITES_TYPE_BUS:
            HPItineraryPosition iStart = new HPItineraryPosition();
            HPRPPosition busStarted = CldBusLine.getInstance().getStart();
            // A missing bus start or destination is replaced by a blank position, so the item is
            // still built instead of failing on null.
            if (busStarted == null) {
                busStarted = new HPRPPosition();
            }
            iStart.settWPoint(busStarted.getPoint());
            iStart.uiName = busStarted.uiName;
            HPItineraryPosition iDest = new HPItineraryPosition();
            HPRPPosition busDes = CldBusLine.getInstance().getDestination();
            if (busDes == null) {
                busDes = new HPRPPosition();
            }
            iDest.settWPoint(busDes.getPoint());
            iDest.uiName = busDes.uiName;

            tInItineraryItem.settStart(iStart);
            tInItineraryItem.settDest(iDest);
            // The title is passed through CldNaviUtil.getPoiName before being stored as the item
            // name, both here and in the drive/walk branch.
            tInItineraryItem.uiName = CldNaviUtil.getPoiName(title);
            break;
        case ROUTE_FAVORITES_TYPE_WALK:
        case ROUTE_FAVORITES_TYPE_DRIVE:
        // Walk, drive and any unknown type all read start, destination and the first pass point
        // from the current route plan.
        default:
            HPRPPosition start = new HPRPPosition();
            HPItineraryPosition[] pass = new HPItineraryPosition[1];
            pass[0] = new HPItineraryPosition();
            routeAPI.getStarted(start);
            HPRPPosition dest = new HPRPPosition();
            routeAPI.getDestination(dest);
            HPRPPosition passed = new HPRPPosition();
            routeAPI.getPassed(0, passed);

            HPItineraryPosition tStart = new HPItineraryPosition();
            tStart.uiName = start.uiName;
            tStart.settWPoint(start.getPoint());
            HPItineraryPosition tDest = new HPItineraryPosition();
            tDest.uiName = dest.uiName;
            tDest.settWPoint(dest.getPoint());
            tInItineraryItem.settStart(tStart);
            tInItineraryItem.settDest(tDest);
            tInItineraryItem.uiName = CldNaviUtil.getPoiName(title);
            // A pass point is recorded only when both of its coordinates are positive; otherwise
            // the item keeps uiNumOfPass unset and no pass array.
            if (passed != null && passed.getPoint().x > 0
                    && passed.getPoint().y > 0) {
                pass[0].uiName = CldNaviUtil.getPoiName(passed.uiName);
                pass[0].settWPoint(passed.getPoint());
                tInItineraryItem.setPtPass(pass);
                tInItineraryItem.uiNumOfPass = 1;
            }
            break;
        }

        // The condition byte depends on the type: bus gets 0x21 plus the caller's type in eType,
        // walk gets 0x20, drive and unknown types get the route plan condition cast to byte.
        switch (routeFavoritesType) {
        case ROUTE_FAVORITES_TYPE_BUS:
            tInItineraryItem.eType = (byte) type;
            tInItineraryItem.eCondition = 0x21;
            break;
        case ROUTE_FAVORITES_TYPE_DRIVE:
            tInItineraryItem.eCondition = (byte) preferencs;
            break;
        case ROUTE_FAVORITES_TYPE_WALK:
            tInItineraryItem.eCondition = 0x20;
            break;
        default:
            tInItineraryItem.eCondition = (byte) preferencs;
            break;
        }

        // Save runs after any add attempt, but route sync is triggered only when add() returns 0.
        if (itineraryAPI.getCount() >= routeMax) {
            failID = -2;
        } else {
            failID = itineraryAPI.add(tInItineraryItem);
            itineraryAPI.save();
            if (failID == 0) {
                CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ROUTE);

            }
        }
        return failID;
    }

    /**
     * Success means the native delete returned 0; save and route sync run whether or not the
     * delete succeeded.
     */
    static public boolean deleteRoute(int index) {
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        boolean isSuc = (itineraryApi.delete((short) index) == 0);
        itineraryApi.save();
        CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ROUTE);
        return isSuc;
    }
    /**
     * Deleting index 0 count times empties the store because each removal shifts the remaining
     * items down; sync is sent only when upload is true.
     */
    static public void clearRoute(boolean upload) {
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        for (int i = 0, count = getRouteCount(); i < count; i++) {
            itineraryApi.delete((short) 0);
        }
        itineraryApi.save();
        if (upload) {
            CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ROUTE);
        }
    }
    /**
     * The name gets the same "[=...]" cut as stored names before isSameName is asked, and any
     * non-negative result counts as existing.
     */
    static public boolean isRouteNameExist(String name) {
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        if (!TextUtils.isEmpty(name) && name.contains("[=")
                && name.contains("]")) {
            int beginIndex = name.indexOf("[=");
            int endIndex = name.indexOf("]");
            if (beginIndex >= 0 && endIndex >= 0) {
                name = name.substring(0, beginIndex)
                        + name.substring(endIndex + 1);
            }
        }
        int index = itineraryApi.isSameName(name);

        return index < 0 ? false : true;
    }
    /**
     * @param index  index
     * @param newName  新的名字
     * @Description: 重命名路线
     */
    static public void renameRoute(final int index, final String newName) {
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        HPItineraryItem tReturnItem = new HPItineraryItem();
        itineraryApi.getItem((short) index, tReturnItem);
        tReturnItem.uiName = newName;
        itineraryApi.setItem((short) index, tReturnItem);
        itineraryApi.save();
        CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ROUTE);
    }

    /**
     * Deletes several routes by their original indexes, using dataRank so each deletion accounts
     * for the shift caused by earlier ones. This path saves but does not trigger route sync, and
     * it clears the caller's list afterwards.
     */
    public static void deleteRouteSeletedList(List<Integer> seletedlist) {
        List<Integer> dellist = new ArrayList<Integer>();
        dellist.addAll(dataRank(seletedlist));
        HPItineraryAPI routedataapi = CldNvBaseEnv.getHpSysEnv().getItineraryAPI();
        for (int i = 0; i < dellist.size(); i++) {
            routedataapi.delete((short) dellist.get(i).intValue());
        }
        routedataapi.save();
        dellist.clear();
        seletedlist.clear();
    }

    // 对数据进行重新排序
    public static List<Integer> dataRank(List<Integer> selectedList) {
        List<Integer> rankList = new ArrayList<Integer>();
        Collections.sort(selectedList, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs > rhs ? 1 : (lhs < rhs) ? -1 : 0;
            }

        });
        for (int i = 0; i < selectedList.size(); i++) {
            rankList.add(selectedList.get(i) - i);
        }
        return rankList;
    }

    /**
     * Single-item counterpart of getRouteList: the same "[=...]" cut is applied to title, start,
     * destination and first pass point names of the item at index.
     */
    static public HPItineraryItem getRouteItem(int index) {
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv()
                .getItineraryAPI();
        HPItineraryItem tReturnItem = new HPItineraryItem();
        itineraryApi.getItem((short) index, tReturnItem);

        String itemTitle = tReturnItem.uiName;
        HPItineraryPosition start = tReturnItem.gettStart();
        HPItineraryPosition end = tReturnItem.gettDest();
        HPItineraryPosition[] pass = tReturnItem.getPtPass();

        if (!TextUtils.isEmpty(itemTitle) && itemTitle.contains("[=")
                && itemTitle.contains("]")) {
            int beginIndex = itemTitle.indexOf("[=");
            int endIndex = itemTitle.indexOf("]");
            if (beginIndex >= 0 && endIndex >= 0) {
                itemTitle = itemTitle.substring(0, beginIndex)
                        + itemTitle.substring(endIndex + 1);
                tReturnItem.uiName = itemTitle;
            }
        }

        if (!TextUtils.isEmpty(start.uiName) && start.uiName.contains("[=")
                && start.uiName.contains("]")) {
            int beginIndex = start.uiName.indexOf("[=");
            int endIndex = start.uiName.indexOf("]");
            if (beginIndex >= 0 && endIndex >= 0) {
                start.uiName = start.uiName.substring(0, beginIndex)
                        + start.uiName.substring(endIndex + 1);
                tReturnItem.settStart(start);
            }
        }

        if (!TextUtils.isEmpty(end.uiName) && end.uiName.contains("[=")
                && end.uiName.contains("]")) {
            int beginIndex = end.uiName.indexOf("[=");
            int endIndex = end.uiName.indexOf("]");
            if (beginIndex >= 0 && endIndex >= 0) {
                end.uiName = end.uiName.substring(0, beginIndex)
                        + end.uiName.substring(endIndex + 1);
                tReturnItem.settDest(end);
            }
        }

        if (pass != null && pass.length > 0 && pass[0] != null
                && !TextUtils.isEmpty(pass[0].uiName)
                && pass[0].uiName.contains("[=") && pass[0].uiName.contains("]")) {
            int beginIndex = pass[0].uiName.indexOf("[=");
            int endIndex = pass[0].uiName.indexOf("]");
            if (beginIndex >= 0 && endIndex >= 0) {
                pass[0].uiName = pass[0].uiName.substring(0, beginIndex)
                        + pass[0].uiName.substring(endIndex + 1);
                tReturnItem.setPtPass(pass);
            }
        }

        return tReturnItem;
    }

    /**
     * True when getRouteIndex finds a stored item matching the title and the current route plan or
     * bus line positions.
     */
    static public boolean isExsitRoute(String title, int routeFavoritesType) {
        return getRouteIndex(title, routeFavoritesType) >= 0;
    }

    static public boolean isExsitRoute(FavoriteRouteInfo routeInfo) {
        return getRouteIndex(routeInfo) >= 0;
    }

    /**
     * For bus routes the start and destination come from CldBusLine and the pass position stays
     * blank, so getIndex treats the search as having no wanted pass point; every other type reads
     * all three from the route plan.
     */
    static public int getRouteIndex(String title,int routeFavoritesType){
        HPRoutePlanAPI routePlanApi = CldNvBaseEnv.getHpSysEnv()
                .getRoutePlanAPI();
        HPRPPosition start = new HPRPPosition();
        HPRPPosition dest = new HPRPPosition();
        HPRPPosition passed = new HPRPPosition ();
        switch (routeFavoritesType) {
        case ROUTE_FAVORITES_TYPE_BUS:
            HPRPPosition tStart = CldBusLine.getInstance().getStart();

            start = tStart!=null?tStart: new HPRPPosition();
            HPRPPosition tDest = CldBusLine.getInstance().getDestination();
            dest = tDest!=null?tDest: new HPRPPosition();
            break;
        default:
            routePlanApi.getStarted(start);
            routePlanApi.getDestination(dest);
            routePlanApi.getPassed(0, passed);
            break;
        }
        return getIndex(title, start, dest, passed);
    }

    /**
     * Returns -1 unless the info, its route name, start and destination are all present.
     * Coordinates are cast from the location values to long, which drops any fractional part, and
     * only the first pass point is used.
     */
    static public int getRouteIndex(FavoriteRouteInfo routeInfo){
        int resultIndex = -1;
        if (routeInfo != null&&!TextUtils.isEmpty(routeInfo.routeName)&&routeInfo.start!=null&&routeInfo.destination!=null) {
            HPRPPosition iStart = new HPRPPosition();
            HPRPPosition iDest = new HPRPPosition();
            HPRPPosition  iPass = new HPRPPosition ();
            iStart.uiName = routeInfo.start.name;
            HPWPoint startPoint = new HPWPoint();
            startPoint.x = (long)routeInfo.start.location.longitude;
            startPoint.y = (long)routeInfo.start.location.latitude;
            iStart.setPoint(startPoint);

            iDest.uiName = routeInfo.destination.name;
            HPWPoint endPoint = new HPWPoint();
            endPoint.x = (long)routeInfo.destination.location.longitude;
            endPoint.y = (long)routeInfo.destination.location.latitude;
            iDest.setPoint(endPoint);
            // With no pass points, iPass stays a blank position, so getIndex applies the rule for
            // a search without a pass point.
            if(routeInfo.passPoints!=null&&routeInfo.passPoints.size()>0){
                CoordinatePoint tPt = routeInfo.passPoints.get(0);
                iPass.uiName = tPt.name;
                HPWPoint midPoint = new HPWPoint();
                midPoint.x = (long)tPt.location.longitude;
                midPoint.y = (long)tPt.location.latitude;
                iPass.setPoint(midPoint);
            }
            resultIndex = getIndex(routeInfo.routeName, iStart, iDest, iPass);
        }
        return resultIndex;
    }

    // 只检查第一条名称与起终点相符的收藏，途经点不符时返回-1
    private static int  getIndex(String title,HPRPPosition start,HPRPPosition dest,HPRPPosition passed){
        // isSameName acts as a gate: when it reports no match, the scan is skipped and -1 is
        // returned.
        HPItineraryAPI itineraryApi = CldNvBaseEnv.getHpSysEnv().getItineraryAPI();
        int index = itineraryApi.isSameName(title);
        int resultIndex = -1;
        if (index >= 0) {
            for (int i = 0, count = itineraryApi.getCount(); i < count; i++) {
                HPItineraryItem tReturnItem = new HPItineraryItem();
                itineraryApi.getItem((short) i, tReturnItem);
                String name = tReturnItem.uiName;
                HPItineraryPosition tstart = tReturnItem.gettStart();
                HPItineraryPosition tdest = tReturnItem.gettDest();
                HPItineraryPosition[] passe = tReturnItem.getPtPass();
                // A stored name matches when it is a non-empty prefix of title, so stored "Home"
                // matches title "Home to Work"; start and destination coordinates must be exactly
                // equal.
                if (name != null && name.length() > 0 && name.length() <= title.length()
                        && name.equals(title.subSequence(0, name.length()))
                        && tstart.gettWPoint().x == start.getPoint().x
                        && tstart.gettWPoint().y == start.getPoint().y
                        && tdest.gettWPoint().x == dest.getPoint().x
                        && tdest.gettWPoint().y == dest.getPoint().y) {
                    // A wanted pass point counts only when it has a name and both coordinates are
                    // positive.
                    if (passed!=null&&!TextUtils.isEmpty(passed.uiName)&&passed.getPoint().x > 0&&passed.getPoint().y>0) {
                        // A wanted pass point requires the same name and coordinates in the stored
                        // first pass point. Only passe[0] is read, and an empty stored pass array
                        // counts as no match.
                        if (passe == null || passe.length == 0 || passe[0] == null || !passed.uiName.equals(passe[0].uiName) 
                                || passed.getPoint().x != passe[0].gettWPoint().x || passed.getPoint().y != passe[0].gettWPoint().y) {
                            break;
                        }
                    } else if(passe != null && passe.length > 0 && passe[0] != null && !TextUtils.isEmpty(passe[0].uiName) && passe[0].gettWPoint().x != 0 && passe[0].gettWPoint().y != 0){
                        break;
                    }
                    resultIndex = i;
                    break;
                }
            }
        }
        return resultIndex;
    }

    /**
     * Finds the route by title and the current positions for the type, then removes it through
     * deleteRoute so save and sync still happen; returns false when nothing matches.
     */
    static public boolean deleteCurrentRoute(String title,int routeFavoritesType){
        int index = getRouteIndex(title, routeFavoritesType);
        if(index>=0){
            return deleteRoute(index);
        }else {
            return false;
        }
    }

    /**
     * Same as the title form but matches against the positions carried in the FavoriteRouteInfo.
     */
    static public boolean deleteCurrentRoute(FavoriteRouteInfo routeInfo){
        int index = getRouteIndex(routeInfo);
        if(index>=0){
            return deleteRoute(index);
        }else {
            return false;
        }
    }
    /**
     * Uses the drive type, so the match is made against the route plan's start, destination and
     * first pass point.
     */
    static public boolean deleteCurrentRoute(String title){
        return deleteCurrentRoute(title, ROUTE_FAVORITES_TYPE_DRIVE);
    }
}
