/*
 * Static checks used around route planning. They cover coordinate and road ID validity, equality
 * tests for points, truck settings and road IDs, and whether a plan or a recalculation can run on
 * offline map data. checkCanOnLineCalc measures start, first pass point and destination distances
 * with the engine's meter distance function and returns 0 or a negative error code. Its minimum
 * distance is a shared static value: 50 meters until setMinDistance changes it for every later
 * check.
 */
package com.belbetra.nv.route.utils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.CoordinatePoint;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;

public class CldRouteUtis {

    /**
     * Minimum leg length in meters used by checkCanOnLineCalc; shared by all callers.
     */
    private static int minDistance = 50;

    public static boolean checkRPPoint(CoordinatePoint rpPoint) {
        // A point is valid only when both coordinates are strictly positive, so zero or negative
        // coordinates count as unset.
        return rpPoint != null && rpPoint.location != null && rpPoint.location.longitude > 0 && rpPoint.location.latitude > 0;
    }

    public static boolean checkRPPoint(HPRoutePlanAPI.HPRPPosition rpPoint) {
        return rpPoint != null && rpPoint.getPoint() != null && rpPoint.getPoint().x > 0 && rpPoint.getPoint().y > 0;
    }

    public static boolean isSameTruckSetting(HPOSALDefine.HPTruckSetting setting1, HPOSALDefine.HPTruckSetting setting2) {
        if (setting1 != null && setting2 != null) {
            // Only height, weight, license number type and width are compared. Two nulls count as
            // equal; exactly one null gives false.
            if (setting1.iHeight == setting2.iHeight && setting1.iWeight == setting2.iWeight &&
                    setting1.uiLicenseNumberType == setting2.uiLicenseNumberType && setting1.iWidth == setting2.iWidth) {
                return true;
            }
        } else if (setting1 == null && setting2 == null) {
            return true;
        }
        return false;
    }

    public static boolean isSameRPPoint(HPRoutePlanAPI.HPRPPosition rpPoint1, HPRoutePlanAPI.HPRPPosition rpPoint2) {
        if (rpPoint1 != null && rpPoint2 != null) {
            // Points compare by x and y only. Exactly one null gives false.
            if (rpPoint1.getPoint().x == rpPoint2.getPoint().x && rpPoint1.getPoint().y == rpPoint2.getPoint().y) {
                return true;
            }
        } else if (rpPoint1 == null && rpPoint2 == null) {
            return true;
        }
        return false;
    }

    public static boolean isUseableRoadUid(HPRoutePlanAPI.HPRoadUID roadUid) {
        // A UID of 0 marks a road ID as unusable.
        return roadUid != null && roadUid.UID != 0;
    }

    public static boolean isSameRoadUid(HPRoutePlanAPI.HPRoadUID rpPoint1, HPRoutePlanAPI.HPRoadUID rpPoint2) {
        // The non-short-circuit & evaluates both checks. Two usable IDs match on cell and UID, and
        // two nulls are equal. Any other mix, including two identical IDs with UID 0, gives false.
        if (isUseableRoadUid(rpPoint1) & isUseableRoadUid(rpPoint2)) {
            if (rpPoint1.CellID == rpPoint2.CellID && rpPoint1.UID == rpPoint2.UID) {
                return true;
            }
        } else if (rpPoint1 == null && rpPoint2 == null) {
            return true;
        }
        return false;
    }

    public static boolean isCalOnlineMulRoute(RoutePlanParam routePlanParam) {
        if (routePlanParam != null) {
            // Bit value 8 in planOption requests online multiple routes; a null param gives false.
            return (routePlanParam.planOption & 8) == 8;
        }

        return false;
    }

    public static boolean isCanOffLineCalc(RoutePlanParam routePlanParam) {
        // routePlanParam must not be null. A null start or destination fails the check, while null
        // pass or avoid lists count as covered.
        HPRoutePlanAPI.HPRPPosition start = routePlanParam.start;
        HPRoutePlanAPI.HPRPPosition destination = routePlanParam.destination;
        ArrayList<HPRoutePlanAPI.HPRPPosition> passLst = routePlanParam.passLst;
        ArrayList<HPRoutePlanAPI.HPRPPosition> avoidLst = routePlanParam.avoidLst;
        boolean isOffLineMap = CldRouteUtis.isOffLineMapRPPoint(start) && CldRouteUtis.isOffLineMapRPPoint(destination);
        boolean isOffLineMap1 = true;
        boolean isOffLineMap2 = true;
        if (passLst != null) {
            for (int i = 0; i < passLst.size(); i++) {
                // One uncovered or null pass point is enough to fail, so the scan stops there; the
                // avoid list is scanned the same way.
                if (!CldRouteUtis.isOffLineMapRPPoint(passLst.get(i))) {
                    isOffLineMap1 = false;
                    break;
                }
            }
        }
        if (avoidLst != null) {
            for (int i = 0; i < avoidLst.size(); i++) {
                if (!CldRouteUtis.isOffLineMapRPPoint(avoidLst.get(i))) {
                    isOffLineMap2 = false;
                    break;
                }
            }
        }
        return isOffLineMap && isOffLineMap1 && isOffLineMap2;
    }

    /**
     * 判断未走路段是否可以离线计算
     *
     * @return 未走路段均有离线地图时返回true
     */
    public static boolean isCanOffLineReCalc() {
        boolean bSuccess = true;
        int nCnt = CldGuide.getNumOfRouteDetailItem();
        HPGuidanceAPI.HPGDRDInfo item = null;
        // Items already passed and null items are skipped. The first unpassed item without offline
        // map data stops the scan with false. With no items the result is true.
        for (int i = 0; i < nCnt; i++) {
            item = CldGuide.getRouteDetailItem(i);
            if (item == null || item.blPassed) {
                continue;
            }
            if (!CldMapMgrUtil.isOfflineMapExist(item.getPoint(), null)) {
                bSuccess = false;
                break;
            }
        }
        return bSuccess;
    }

    /**
     * 判断点是否在离线地图范围内
     */

    public static boolean isOffLineMapRPPoint(HPRoutePlanAPI.HPRPPosition rpPoint) {
        // A null position counts as outside offline coverage.
        if (rpPoint == null) {
            return false;
        }
        return CldMapMgrUtil.isOfflineMapExist(rpPoint.getPoint(), null);
    }

    public static int checkCanOnLineCalc(RoutePlanParam routePlanParam) {
        HPRoutePlanAPI.HPRPPosition pStart = routePlanParam.start;
        HPRoutePlanAPI.HPRPPosition pDest = routePlanParam.destination;
        ArrayList<HPRoutePlanAPI.HPRPPosition> userPoses = routePlanParam.passLst;
        int iPlanType = routePlanParam.planMode;
        // A null start or destination returns -1000 before any distance is computed.
        if (pStart == null || pDest == null) {
            return -1000;
        }
        HPMathAPI hpMathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
        float leg = 0;
        // Only the first pass point is used. When it is valid, the leg is start-to-pass plus
        // pass-to-destination; otherwise, or with no pass points, it is the straight
        // start-to-destination distance.
        if (userPoses != null && userPoses.size() > 0) {
            HPRoutePlanAPI.HPRPPosition pPass = userPoses.get(0);
            if (CldRouteUtis.checkRPPoint(pPass)) {
                float st = hpMathAPI.getLengthByMeter(
                        (int) pStart.getPoint().x, (int) pStart.getPoint().y,
                        (int) pPass.getPoint().x, (int) pPass.getPoint().y);
                // Each half is checked on its own. For start-to-pass, below the minimum gives
                // -1005 and above 5,000,000 m gives -1002. Pass-to-destination uses the same
                // limits with -1006 and -1003.
                if (st < minDistance) {
                    return -1005;
                }
                if (st > 5E06F) {
                    return -1002;
                }
                CldLog.i("RP", "SP:" + st);
                float pt = hpMathAPI.getLengthByMeter(
                        (int) pPass.getPoint().x, (int) pPass.getPoint().y,
                        (int) pDest.getPoint().x, (int) pDest.getPoint().y);

                if (pt < minDistance) {
                    return -1006;
                }
                if (pt > 5E06F) {
                    return -1003;
                }
                CldLog.i("RP", "PD:" + pt);
                // Example: 30,000 m plus 40,000 m gives a 70,000 m leg. Both halves already passed
                // the minimum, so the later -1008 check can only trigger without a valid pass
                // point.
                leg = st + pt;
            } else {
                leg = hpMathAPI.getLengthByMeter(
                        (int) pStart.getPoint().x, (int) pStart.getPoint().y,
                        (int) pDest.getPoint().x, (int) pDest.getPoint().y);
            }
        } else {
            leg = hpMathAPI.getLengthByMeter(
                    (int) pStart.getPoint().x, (int) pStart.getPoint().y,
                    (int) pDest.getPoint().x, (int) pDest.getPoint().y);
        }
        // Plan mode 32 is exempt from the minimum-length check; any other mode gets -1008 for a
        // leg shorter than the minimum.
        if (leg < minDistance && iPlanType != 32) {
            return -1008;
        }
        // The total is checked again, so two halves of 3,000,000 m each pass individually but
        // together return -1007.
        if (leg > 5E06F) {
            // 距离太长不算
            return -1007;
        }

        return 0;
    }


    public static void setMinDistance(int dis){
        // Any int is accepted, and the new limit applies to all later checkCanOnLineCalc calls.
        minDistance = dis;
    }

}
