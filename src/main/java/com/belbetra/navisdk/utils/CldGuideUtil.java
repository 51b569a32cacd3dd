/*
 * Turns one guidance snapshot (HPGDInfo) into what a navigation screen shows: the turn arrow,
 * distance and road-name text for the next guidance point, remaining distance and time, lane
 * images, and image ids for camera and safety warnings. Most methods read the first pin of the
 * snapshot's HPGDJV and fall back to hpGdInfo.lRemDistance or the route destination when ucNumber
 * is 0. Three static fields are shared: playGlintFrameCount advances on each drawNormalDirection
 * call, isHud (set through setHud) changes spacing and styling of the text builders, and
 * curRoadName is cached by isInCurrentRoad. getNextCrossDistance and getNextCrossRoadName both
 * start from getNextEnterTip, so the prefix word chosen there decides their suffixes and
 * colouring.
 */
package com.belbetra.navisdk.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CldLocator.GPSInfo;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;

import hmi.mapctrls.HPMapAPI.HPMapTips;
import hmi.packages.HPCommonAPI.HPCamera;
import hmi.packages.HPCommonAPI.HPSafety;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinExInfo;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPGuidanceAPI.HPHiddenDangerData;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every member is static. The static fields are read and written without synchronization, so the
 * output of the stateful methods depends on the order in which callers across the app invoke them.
 */
public class CldGuideUtil {

    /**
     * Threshold in metres, the unit fromateDis assumes. Past it, getNextEnterTip returns "沿"
     * (follow the current road) instead of naming the next point.
     */
    private static final int NEXT_POINT_TEXT_NEED_CHANGE_DIS = 5000;
    private static final int ARRIVESPGUIDEPOINTLIMIT = 500;

    /**
     * Counts consecutive drawNormalDirection calls for which checkGlintTip held, starting at 0;
     * its parity picks the blink frame.
     */
    private static int playGlintFrameCount = -1;// -1为不播放

    /**
     * Lets views learn whether the arrow is currently blinking (value other than -1) without
     * redrawing it.
     */
    public static int getPlayGlintFrameCount() {
        return playGlintFrameCount;
    }

    /**
     * Last non-empty road name seen at the vehicle position. It is kept while the map cursor mode
     * is not 0, so isInCurrentRoad still has something to compare against.
     */
    private static String curRoadName = "";

    /**
     * Also advances or resets playGlintFrameCount, so it should run once per guidance refresh;
     * extra calls shift the blink phase. Returns null when the locator API or the HPGDJV is
     * missing.
     */
    public static Drawable drawNormalDirection(HPGDInfo hpGdInfo) {

        HPGDJV jv = hpGdInfo.getJv();
        HPLocAPI locAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        if (locAPI == null || jv == null) {
            return null;
        }
        // Roundabout exits return early, before the blink counter is touched, so the counter keeps
        // its last value through a roundabout.
        if (jv.b7NumOfRoundaboutExit > 0) {
            return CldNaviSdkUtils.showRoundaboutImage(jv);
        }
        int resid = -1;
        boolean ishighway = locAPI.isHighWay();
        // The counter goes -1 → 0 on the first qualifying call and then 1, 2, ... while the tip
        // still qualifies; any non-qualifying call resets it to -1.
        boolean bprepParentGuide = checkGlintTip(hpGdInfo);
        if (!bprepParentGuide) {
            playGlintFrameCount = -1;
        } else {
            if (-1 == playGlintFrameCount) {
                playGlintFrameCount = 0;
            } else {
                playGlintFrameCount += 1;
            }
        }
        int eDirection = jv.eDirection;
        // Each later step overrides the earlier one: direction image, then the highway image, then
        // the image for pin type 1 or 2 (or no pins), then the blink frame.
        resid = getNormalDrectionPic(eDirection);
        if (ishighway) {
            resid = 9660;
        }
        // No pins at all selects the same image as pin types 1 and 2, even on a highway.
        if (jv.ucNumber > 0) {
            HPGDPinInfo pinInfo = jv.getPinInfo(0);
            short eSPGPType = pinInfo.eSPGPType;
            if (eSPGPType == 1 || eSPGPType == 2) {
                resid = 9730;
            }
        } else {
            resid = 9730;
        }
        // Even counts pass glintFlag 0 and odd counts pass 1. For direction 1: count 0 → 9780,
        // count 1 → 9680 (the plain image), count 2 → 9780, so the arrow alternates. Directions
        // outside 1–6 yield -1 here.
        if (-1 != playGlintFrameCount) {
            boolean flag = playGlintFrameCount % 2==0;
            resid = getNormalGlintDrectionPic(eDirection, !flag?1:0);            
        }
        return CldNaviSdkUtils.getDrawableByID(resid);
    }

    /**
     * True only when the first pin is not type 1 or 2, is within 50 of the vehicle, its direction
     * is not 0 or 7 (the values isStright treats as straight), and either a valid GPS fix reports
     * average speed above 5 or emulated navigation is running. Because && binds tighter than ||,
     * emulation alone satisfies the speed clause.
     */
    private static boolean checkGlintTip(HPGDInfo hpGdInfo) {
        HPGDJV jv = hpGdInfo.getJv();
        if (jv.ucNumber > 0) {
            HPGDPinInfo pinInfo = jv.getPinInfo(0);
            short eSPGPType = pinInfo.eSPGPType;
            GPSInfo gpsInfo = CldLocator.getGpsInfo();
            if (pinInfo != null && eSPGPType != 1 && eSPGPType != 2
                    && pinInfo.lRemLength <= 50
                    && (CldLocator.isGpsValid()
                            && gpsInfo != null && gpsInfo.dAvgSpeed > 5 || CldGuideRecord
                                .getInStance().isNaviEmulate())
                    && jv.eDirection != 7 && jv.eDirection != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * When true, fromateDis puts a space before the unit, getNextCrossDistance appends "后" without
     * a space and adds no spans, and getNextCrossRoadName removes the leading prefix word.
     */
    private static boolean isHud = false;

    /**
     * Affects only text built after the call; spans already returned keep their old layout.
     */
    public static void setHud(boolean isHud) {
        CldGuideUtil.isHud = isHud;
    }
    
    /**
     * Uses the first pin's remaining length, or the total remaining distance when there are no
     * pins. Example (not HUD): lRemLength 1234 → "1.2公里" + " 后", with the size and colour spans on
     * "后".
     */
    public static SpannableStringBuilder getNextCrossDistance(HPGDInfo hpGdInfo) {
        HPGDJV jv = hpGdInfo.getJv();
        if (jv == null) {
            return new SpannableStringBuilder("");
        }
        int distance = hpGdInfo.lRemDistance;
        if (jv.ucNumber > 0) {
            HPGDPinInfo pinInfo = jv.getPinInfo(0);
            distance = pinInfo.lRemLength;
        }
        // Zero or negative distances show as "1米" rather than "0米" or a negative value.
        if (distance <= 0) {
            distance = 1;
        }
        String result = fromateDis(distance);
        String nextEnterTip = getNextEnterTip(hpGdInfo);
        // getNextEnterTip may refresh curRoadName as a side effect. "沿" text describes following a
        // road, so no "after" suffix is added.
        if (!nextEnterTip.startsWith("沿")) {
            result += (isHud?"后": " 后");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(result);
        if (!isHud) {
            if (result.endsWith("后")) {
                AbsoluteSizeSpan subSp;
                ForegroundColorSpan colorSp;
                // Span size and colour depend on screen orientation, whether the junction picture
                // is shown, and jv.eType 3.
                if (CldModeUtils.isPortraitScreen()) {
                    subSp = new AbsoluteSizeSpan(20, true);
                    colorSp = new ForegroundColorSpan(Color.parseColor("#b8e2d5"));
                } else if (CldGuide.isDisplayJvPic()) {
                    if (jv.eType == 3) {
                        subSp = new AbsoluteSizeSpan(28, true);
                        colorSp = new ForegroundColorSpan(Color.parseColor("#8996a2"));
                    } else {
                        subSp = new AbsoluteSizeSpan(18, true);
                        colorSp = new ForegroundColorSpan(Color.parseColor("#8996a2"));
                    }
                } else {
                    subSp = new AbsoluteSizeSpan(20, true);
                    colorSp = new ForegroundColorSpan(Color.parseColor("#8996a2"));
                }
                // The distance part holds only digits, a dot, spaces and units, so the first "后"
                // is the appended one and the spans cover just that character.
                ssb.setSpan(subSp, result.indexOf("后"), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(colorSp, result.indexOf("后"), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Example: 1234 → "1.2公里"; 15678 → "15.6公里" (the decimal is truncated, not rounded); 999 →
     * "999米"; 1234567 → intpart 1234 → "1234公里" with no decimal. The ≥10 and ≥1 branches produce
     * the same format.
     */
    private static String fromateDis(int jvdis) {
        String unit = isHud?" 公里" : "公里";
        String resmsg;
        int intpart = jvdis / 1000;
        if (intpart >= 1000) {
            resmsg = String.format("%d%s", intpart, unit);
        } else if (intpart >= 10) {
            int floatpart = (jvdis % 1000) / 100;
            resmsg = String.format("%d.%d%s", intpart, floatpart, unit);
        } else if (intpart >= 1) {
            int floatpart = (jvdis % 1000) / 100;
            resmsg = String.format("%d.%d%s", intpart, floatpart, unit);
        } else {
            String unit_m = isHud?" 米": "米";
            int floatpart = jvdis % 1000;
            resmsg = String.format("%d%s", floatpart, unit_m);
        }
        return resmsg;
    }

    /**
     * With pins: within 5000 and not on the same road, "到达" for pin type 1/2, "经过" for eType
     * 14/15, "往" when the pin has a direction name, and "进入" otherwise (always for eType 13);
     * beyond 5000 or on the same road, "沿". Without pins: "沿" beyond 5000, else "到达". Reads jv
     * without a null check, so callers must supply a snapshot with an HPGDJV.
     */
    public static String getNextEnterTip(HPGDInfo hpGdInfo) {
        HPGDJV jv = hpGdInfo.getJv();
        String enterTip = "进入";
        if (jv.ucNumber > 0) {
            HPGDPinInfo pinInfo = jv.getPinInfo(0);
            if (pinInfo.lRemLength <= NEXT_POINT_TEXT_NEED_CHANGE_DIS
                    && !isInCurrentRoad(hpGdInfo)) {
                short eSPGPType = pinInfo.eSPGPType;
                if (eSPGPType == 1 || eSPGPType == 2) {
                    enterTip = "到达";
                } else if (jv.eType == 14 || jv.eType == 15) {
                    enterTip = "经过";
                } else if (jv.eType != 13) {
                	if(pinInfo.blDirectionName > 0 && (!TextUtils.isEmpty( pinInfo.uiName1 ) )){
                		enterTip = "往";
                	} else {
                		 enterTip = "进入";
                	}
                }
            } else {
                enterTip = "沿";
            }
        } else {
            if (hpGdInfo.lRemDistance > NEXT_POINT_TEXT_NEED_CHANGE_DIS) {
                enterTip = "沿";
            } else {
                enterTip = "到达";
            }
        }
        return enterTip;
    }
    /**
     * The cache is refreshed only in cursor mode 0 and only with a non-empty name, so the last
     * known road survives empty lookups. getJvNextRoadName never returns empty (its default is
     * "岔路口"), and the two-name form "a;b" matches only if the cached name is exactly that string.
     * Reads pin 0 without checking ucNumber.
     */
    public static boolean isInCurrentRoad(HPGDInfo hpGdInfo) {
        if(CldMapApi.getMapCursorMode() == 0){
            String curPosRoadName = getLocRoadName();
            if(!TextUtils.isEmpty(curPosRoadName)){
                curRoadName = curPosRoadName;
            }
        }
        String nextRoadName = getJvNextRoadName(hpGdInfo);
        if(!TextUtils.isEmpty(nextRoadName) && nextRoadName.equals(curRoadName)){
            return true;
        }
        return false;
    }
    
    /**
     * Resolves the current link through the route-plan API. Result: uiName followed by cityName
     * when both are present, otherwise whichever one is non-empty, otherwise the map tips road
     * (cursor mode 0 only), otherwise "".
     */
    public static String getLocRoadName() {
        HPLocCurrentPosition Position = new HPLocCurrentPosition();
        Position = CldLocator.getCurrentPosition();
        if(Position == null){
            return "";
        }
        HPString _cityName = new HPString();
        HPString _uiName = new HPString();
        // Fills _cityName and _uiName as out-parameters.
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getRoadNameByLinkID(Position.lCellID, Position.districtOrder, Position.lLinkID, _cityName, _uiName);
        String roadInfo = "";
        if(_cityName != null && !TextUtils.isEmpty(_cityName.getData())
                ){
            roadInfo = _cityName.getData();
            if(_uiName != null && !TextUtils.isEmpty(_uiName.getData())){
                roadInfo = _uiName.getData() + _cityName.getData();
            }
        }else{
            if(_uiName != null && !TextUtils.isEmpty(_uiName.getData())){
                roadInfo = _uiName.getData();
            } else {
                // The map-tips fallback is used only in cursor mode 0.
                if (CldMapApi.getMapCursorMode() == 0) {
                    HPMapTips mc = CldNvBaseEnv.getHpSysEnv().getMapView()
                            .getTips(false);
                    if (mc != null) {
                        if (!TextUtils.isEmpty(mc.uiRoad)) {
                            roadInfo = mc.uiRoad;
                        }
                    }
                }
            }
        }
        return roadInfo;
    }
    
    /**
     * Priority: pin names ("name1" or "name1;name2"), then a fixed label chosen by jv.eType, then
     * the default "岔路口". Reads pin 0 without checking ucNumber, so callers need at least one pin.
     */
    public static String getJvNextRoadName(HPGDInfo hpGdInfo) {

        HPGDJV jv = hpGdInfo.getJv();
        String uiName1 = jv.getPinInfo(0).uiName1;
        String uiName2 = jv.getPinInfo(0).uiName2;
        String roadName = "岔路口";
        if (!TextUtils.isEmpty(uiName1)) {
            roadName = uiName1
                    + (TextUtils.isEmpty(uiName2) ? "" : ";" + uiName2);
        } else if (jv.eType == 16) {
            roadName = "隧道";
        } else if (jv.eType == 2 || (jv.eType == 3 || jv.eType == 4)
                && jv.eSPType == 2) {
            roadName = "大桥";
        } else if (jv.eType == 14 || jv.eType == 15) {
            roadName = "服务区";
        } else if (jv.eType == 13) {
            roadName = "收费站";
        }
        return roadName;
    }
    
    /**
     * Driving variant; the same-road suffix is " 行驶".
     */
    public static SpannableStringBuilder getNextCrossRoadName(HPGDInfo hpGdInfo) {
        return getNextCrossRoadName(hpGdInfo,false);
    }
    
    /**
     * Builds prefix word plus name, then appends a suffix (" 方向" for "往", else " 行驶"/" 行走" when on
     * the same road or isLastSix holds), then finds the prefix again to strip it (HUD) or to space
     * and colour it. Without pins the name is the route destination's uiName.
     */
    public static SpannableStringBuilder getNextCrossRoadName(HPGDInfo hpGdInfo, boolean isWalk) {
        HPGDJV jv = hpGdInfo.getJv();
        String nextEnterTip = getNextEnterTip(hpGdInfo);
        String roadName;
        if (jv.ucNumber > 0) {
            HPGDPinInfo pinInfo = jv.getPinInfo(0);
            String uiName1 = pinInfo.uiName1;
            String uiName2 = pinInfo.uiName2;
            String uiRoadNo = pinInfo.uiRoadNo;
            String localRoadName = "";
            
            // Following the road names the road under the vehicle, not the pin, and falls back to
            // "当前道路".
            if (nextEnterTip.startsWith("沿")) {
                localRoadName = getLocRoadName();
                if(!TextUtils.isEmpty(localRoadName)){
                    roadName = nextEnterTip + localRoadName;
                } else {
                    roadName = nextEnterTip + "当前道路";
                }
            } else if (!TextUtils.isEmpty(uiName1)) {
                if(!TextUtils.isEmpty(uiName2)){
                    roadName = nextEnterTip + uiName1 + ";" + uiName2;
                }else{
                    // The road number is dropped when its second character equals the first
                    // character of the name, or when the name already begins with it. Example:
                    // uiRoadNo "G4", uiName1 "G4 Expressway" → "G4" dropped, only the name
                    // remains; uiRoadNo "G4", uiName1 "Expressway" → "G4Expressway".
                    if (!TextUtils.isEmpty(uiRoadNo) && uiRoadNo.length() > 1 && uiRoadNo.charAt(1) == uiName1.charAt(0)) {
                        uiRoadNo = null;
                    }
                    if (!TextUtils.isEmpty(uiRoadNo) && uiName1.startsWith(uiRoadNo)) {
                        uiRoadNo = null;
                    }
                    String RoadNo = TextUtils.isEmpty(uiRoadNo) ? uiName1 : uiRoadNo
                            + uiName1;
                    roadName = nextEnterTip + RoadNo;
                }               
            } else{
                roadName = nextEnterTip + "岔路口";
            }
        } else {
            // This branch puts a space between the tip word and the name; the pin branch does not.
            if (nextEnterTip.startsWith("沿")) {
                roadName = nextEnterTip + " " + "当前道路";
            } else {
                String dname = CldRoute.getDestination().uiName;
                roadName = nextEnterTip + " " + dname;
            }
        }
        boolean changColor = false;
        // Both suffixes are a space plus two characters, which is why the colour span later covers
        // the last two characters.
        if (nextEnterTip.startsWith("往")) {
            roadName = roadName + " 方向";    
            changColor = true;        
        }else{
            if(isInCurrentRoad(hpGdInfo) || isLastSix(hpGdInfo)){
                changColor = true;
                if(isWalk){
                    roadName = roadName + " 行走";
                }else{
                    roadName = roadName + " 行驶";
                }
            }
        }
        // Re-detects the prefix from the final text so that its length is known. Prefixes not
        // listed keep "进入", which is also two characters; "经过" therefore still gets a
        // two-character prefix length.
        String mode = "进入";
        if (roadName.startsWith("沿")) {
            mode = "沿";
        } else if(roadName.startsWith("往")){
            mode = "往";
        } else if(roadName.startsWith("进入")){
            mode = "进入";
        } else if(roadName.startsWith("到达")){
            mode = "到达";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(roadName);
        // HUD text drops the prefix word entirely. Otherwise a space is inserted after it and it
        // is coloured.
        if (isHud) {
            ssb.delete(0,mode.length());
        }else{
            
            ssb.insert(mode.length(), " ");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#b8e2d5"));
            ssb.setSpan(colorSpan, 0, mode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (changColor) {
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#b8e2d5"));
                // The insert added one character at the front, so the last two characters are
                // still the suffix word.
                ssb.setSpan(colorSpan2, ssb.length() - 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * True only when the first pin is type 1 and more than 6000 away. It adds the driving or
     * walking suffix in getNextCrossRoadName.
     */
    public static boolean isLastSix(HPGDInfo hpGdInfo) {
        if(hpGdInfo == null){
            return false;
        }
        HPGDJV jv = hpGdInfo.getJv();
        if(jv == null || jv.ucNumber <= 0){
            return false;
        }
        HPGDPinInfo pinInfo = jv.getPinInfo(0);
        return pinInfo.eSPGPType == 1 && pinInfo.lRemLength > 6000;
    }

    /**
     * Returns a direction image id for a second, linked guidance point, or -1. It needs the first
     * pin to be combined (blCombined > 0), a gap of 10 to 4000 inclusive between the two points,
     * and at least one of the two directions not straight. Example: first at 200, second at 350 →
     * gap 150 → the second point's image is returned unless both directions are 0 or 7. Reads pin
     * 0 without checking ucNumber.
     */
    public static int getNormalLinkTurn(HPGDInfo hpGdInfo) {
        HPGDJV jv = hpGdInfo.getJv();
        if (jv == null) {
            return -1;
        }
        HPGDPinInfo firstLinkInfo = jv.getPinInfo(0);
        boolean isHaveLinkPoint = false;
        isHaveLinkPoint = firstLinkInfo.blCombined > 0;
        CldLog.i("GD", "isHaveLinkPoint:" + isHaveLinkPoint);
        if (isHaveLinkPoint) {
            HPGDPinInfo secondLinkInfo = CldGuide.getLinkGuidePoint(hpGdInfo);
            int distance = secondLinkInfo.lRemLength - firstLinkInfo.lRemLength;
            boolean isNeedDrawTurnIn = false;
            // Gaps of exactly 10 and exactly 4000 still draw; 9 or 4001 do not.
            isNeedDrawTurnIn = (distance < 10) || (distance > 4000) ? false : true;
            CldLog.i("GD", "getDirection1:" + jv.eDirection);
            CldLog.i("GD", "getDirection2:" + secondLinkInfo.eDirection);
            if (isStright(jv.eDirection) && isStright(secondLinkInfo.eDirection)) {
                isNeedDrawTurnIn = false;
            }
            if (isNeedDrawTurnIn) {
                return getNormalDrectionPic(secondLinkInfo.eDirection);
            }
        }
        return -1;
    }

    /**
     * Below 1000 the text is "剩 N 米"; otherwise CldDataFromat.m2Km formats kilometres. isStrong
     * bolds from the start up to the unit; in landscape without isStrong, "剩" and the unit are
     * greyed instead. Portrait without isStrong adds no spans.
     */
    public static SpannableStringBuilder getRemainDistance(HPGDInfo hpGdInfo,
            boolean isStrong) {
        long remDis = hpGdInfo.lRemDistance;
        String unit = " 公里";
        // Built before the metre check and replaced when remDis < 1000.
        String tips = "剩 " + CldDataFromat.m2Km((int) remDis, 1) + " 公里";
        if (remDis < 1000) {
            unit = " 米";
            tips = "剩 " + remDis + " 米";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
        if (CldModeUtils.isPortraitScreen()) {
            if (isStrong) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, "剩".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, tips.indexOf(unit), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (isStrong) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, "剩".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, tips.indexOf(unit), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#606e7b")), 0, "剩".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#606e7b")), tips.indexOf(unit), tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Below an average speed of 20, or without GPS info, the engine's lRemTime is used; otherwise
     * the time is recomputed from distance and speed. The day offset from the local clock then
     * picks time-of-day text (same day), "明天", "后天", or "N天 到达". A negative day, possible only
     * with negative remaining seconds, gives empty text.
     */
    public static SpannableStringBuilder getRemainTime(HPGDInfo hpGdInfo, boolean isStrong) {
        String remainTime;
        int remainSecond = 0;
        GPSInfo gpsInfo = CldLocator.getGpsInfo();
        if (gpsInfo == null || gpsInfo.dAvgSpeed < 20) {
            remainSecond = hpGdInfo.lRemTime;
        } else{
            remainSecond = (int)getRemainTime(hpGdInfo.lRemDistance, gpsInfo.dAvgSpeed);
        }
        int day = getRemainDay(remainSecond);
        if (day < 1) {
            remainTime = CldDataFromat.formatTime_1(remainSecond);
        } else if(day == 1){
            remainTime = "明天 到达";
        } else if(day == 2){
            remainTime = "后天 到达";
        } else if(day > 2){
            remainTime = day + "天 到达";
        } else {
            remainTime = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(remainTime);
        if (CldModeUtils.isPortraitScreen()) {
            // Portrait bolding stops before the space ahead of "到达"; landscape bolding below
            // includes that space. Text from formatTime_1 without "到达" gets no spans.
            if (isStrong && remainTime.contains("到达")) {
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                ssb.setSpan(span, 0, remainTime.indexOf(" 到达"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (isStrong && remainTime.contains("到达")) {
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                ssb.setSpan(span, 0, remainTime.indexOf("到达"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (remainTime.contains("到达")) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#606e7b")), remainTime.indexOf("到达"), remainTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }
    
    /**
     * Adds the remaining seconds to the seconds elapsed since local midnight and divides by one
     * day. Example: now 22:00 → 79200; remaining 10800 → 90000 / 86400 = 1, which means arrival
     * tomorrow.
     */
    private static int getRemainDay(int remainSecond){
        long now = System.currentTimeMillis()/1000;
        Date remDate = new Date(now*1000);
        int totalSeconds = remDate.getHours()*60*60 + remDate.getMinutes()*60 + remDate.getSeconds() + remainSecond;
        int day = totalSeconds / (24*60*60);
        return day;
    }

    /**
     * Percentage of the first pin's total length already covered, truncated. Example: total 800,
     * remaining 200 → 600 × 100 / 800 = 75. A total of 0 gives 0 instead of dividing by zero.
     * Requires at least one pin.
     */
    public static int getHalfJVProgress(HPGDInfo hpGdInfo) {
        int halfJvProgress;
        int jvLength = hpGdInfo.getJv().getPinInfo(0).lTotalLength;
        int jvGoLength = hpGdInfo.getJv().getPinInfo(0).lTotalLength
                - hpGdInfo.getJv().getPinInfo(0).lRemLength;
        if (jvLength == 0)
            halfJvProgress = 0;
        else
            halfJvProgress = jvGoLength * 100 / jvLength;
        return halfJvProgress;
    }

    /**
     * Returns lane images left to right, with the separator image between each pair and none after
     * the last. For vehicle type 2, banIdx may be set; lanes left of it that have bit 4 set get
     * bit 0x80 cleared before lookup. Example: 132 becomes 4, so 50250 is used instead of 50240.
     */
    public static List<Drawable> getLanesDrawable(HPGDInfo hpGdInfo) {

        HPGDJV jv = hpGdInfo.getJv();

        int len = jv.b5NumOfLanes;
        List<Drawable> banLaneDwList = new ArrayList<Drawable>();
        Drawable bgDw = CldNaviSdkUtils.getDrawableByID(50230);
        int banIdx = -1;
        int vType = CldNvBaseEnv.getVehicleType();
        if (vType == 2) {
            boolean bl = false;
            int lastIdx = len - 1;
            // For vehicle type 2, a last lane whose state is exactly 4 returns an empty list.
            if (4 == jv.getByteLaneStates(lastIdx)) {
                return banLaneDwList;
            }
            if (jv.eDirection == 0) {
                bl = true;
            }
            if(!bl){
                for (int i = lastIdx; i >= 0; i--) {
                    byte byteLaneStates = jv.getByteLaneStates(i);
                    // The byte is signed, so it is masked to 0–255; otherwise 132 (0x84) would
                    // read as -124 and never match.
                    if(132 == (byteLaneStates & 0x00FF)){
                        bl = true;
                        break;
                    }
                }

            }
            if(bl){
                int maxIdx = 0;
                int firstIdx = -1;
                int secondIdx = -1;
                // Scans right to left: firstIdx is the rightmost lane with bit 4 and secondIdx the
                // next one. Example, len 6 with bit 4 at 1, 2, 4, 5: first 5, second 4, count 4 >
                // 3 → banIdx 4, so lanes 1 and 2 are altered. When no lane has bit 4, banIdx stays
                // -1.
                for (int i = lastIdx; i >= 0; i--) {
                    byte byteLaneStates = jv.getByteLaneStates(i);
                    boolean noChoice = (byteLaneStates & 4) != 0;
                    if(noChoice){
                        maxIdx++;
                        if(-1 == firstIdx){
                            firstIdx = i;
                        }else if(-1 == secondIdx){
                            secondIdx = i;
                        }
                    }
                }
                banIdx = maxIdx>3?secondIdx:firstIdx;
            }
        }
        for (int i = 0; i < len; i++) {
            byte byteLaneStates = jv.getByteLaneStates(i);
            // With banIdx -1 (any vehicle type other than 2, or no qualifying lane), no state is
            // changed.
            if(i < banIdx){
                if((byteLaneStates & 4) != 0){
                    byteLaneStates &= 0x7f;
                }
            }
            int id = getLaneImage(byteLaneStates);
            Drawable laneDw = CldNaviSdkUtils.getDrawableByID(id);
            if (laneDw != null) {
                banLaneDwList.add(laneDw);
            }
            if (i != len - 1) {
                if (bgDw != null) {
                    banLaneDwList.add(bgDw);
                }
            }
        }
        return banLaneDwList;
    }

    /**
     * Reads the type code from any of the three supported types; any other object, including null,
     * gives -1, which maps to 0.
     */
    public static int getSafetyImageID(Object safety) {
        int typeCode = -1;
        if(safety instanceof HPGDPinExInfo){
            typeCode = ((HPGDPinExInfo)safety).lCode;
        }else if(safety instanceof HPSafety){
            typeCode = ((HPSafety)safety).TypeCode;
        }else if(safety instanceof HPHiddenDangerData){
            typeCode = ((HPHiddenDangerData)safety).eTypeCode;
        }
        return getSafetyImageID(typeCode);
    }

    /**
     * The speed is replaced by lTKSpeedLimit or Z when the vehicle type is not 0 and that value is
     * positive. For type 4 with eStatus 2, only the low 16 bits are kept, e.g. 0x00030050 → 0x50 =
     * 80. Unsupported objects pass -1, -1 and get 0.
     */
    public static int getCameraImageID(Object camera) {
        int speed = -1;
        int typeCode = -1;
        if(camera instanceof HPGDPinExInfo){
            typeCode = ((HPGDPinExInfo)camera).lCode;
            speed = ((HPGDPinExInfo)camera).lSpeedLimit;
            if(CldNvBaseEnv.getVehicleType() != 0 && ((HPGDPinExInfo)camera).lTKSpeedLimit >0){
                speed = ((HPGDPinExInfo)camera).lTKSpeedLimit;
            }
			if (4 == typeCode
					&& ((HPGDPinExInfo) camera).eStatus == 2) {
				speed &= 0xFFFF;
			}
        }else if(camera instanceof HPCamera){
            typeCode = ((HPCamera)camera).TypeCode;
            speed = ((HPCamera)camera).SpeedLimit;
            if(CldNvBaseEnv.getVehicleType() != 0 && ((HPCamera)camera).Z >0){
                speed = ((HPCamera)camera).Z;
            }
        }
        return getCameraImageID(typeCode,speed);
    }

    /**
     * Null pin returns null. The name form joins uiName1 and uiName2 with ";" only when uiName2 is
     * non-empty.
     */
    public static String getHighWayDistanceOrNameText(HPGDPinInfo pinInfo,
            boolean isShowName) {
        if (pinInfo == null) {
            return null;
        }
        if (isShowName) {
            return !TextUtils.isEmpty(pinInfo.uiName2) ? pinInfo.uiName1 + ";"
                    + pinInfo.uiName2 : pinInfo.uiName1;
        } else {
            String disStr = CldDataFromat.meterDis2String(pinInfo.lRemLength, true, true);
            return disStr;
        }
    }
  
    /**
     * Collects pins with eHWGPType 1 in pin order, then appends the far entries from
     * CldGuide.getFarSAs when blFartherSAPins is positive. Entries are not deduplicated.
     */
    public static ArrayList<HPGDPinInfo> getServiceList(HPGDInfo hpGdInfo) {
        HPGDJV hpGdjv = hpGdInfo.getJv();
        ArrayList<HPGDPinInfo> serviceList = new ArrayList<HPGDPinInfo>();
        for (int i = 0; i < hpGdjv.ucNumber; i++) {
            HPGDPinInfo pinInfo = hpGdjv.getPinInfo(i);
            if (pinInfo.eHWGPType == 1) {
                serviceList.add(pinInfo);
            }
        }
        boolean isHaveFarSAs = isHaveFarSAs(hpGdInfo);
        if(isHaveFarSAs){
            ArrayList<HPGDPinInfo> farSAlist = CldGuide.getFarSAs(hpGdInfo);
            if(farSAlist.size() > 0){
                serviceList.addAll(farSAlist);
            }
        }
        return serviceList;
    }
    
    /**
     * Null snapshot gives false; reads getJv() without a null check.
     */
    private static boolean isHaveFarSAs(HPGDInfo hpGdInfo){
        boolean isHaveFarSAs = false;
        if(hpGdInfo != null){
            CldLog.i("GD", "hpGdInfo.getJv().getFartherSAPins():" + hpGdInfo.getJv().blFartherSAPins);
            isHaveFarSAs = hpGdInfo.getJv().blFartherSAPins > 0;
        }
        return isHaveFarSAs;
    }

    /**
     * Types 1–4 and 14 map the speed in steps of 10 to ids 10 apart; negative speeds use the first
     * bucket. Example: type 1, speed 65 → 7290. Types 5–13 map to fixed ids (type 5 shares 7060
     * with type 2 below 10). Any other type gives 0.
     */
    public static int getCameraImageID(int typeCode, int speed) {
        switch (typeCode) {
        case 1:
            if (speed < 10)
                return 7230;
            else if (speed < 20)
                return 7240;
            else if (speed < 30)
                return 7250;
            else if (speed < 40)
                return 7260;
            else if (speed < 50)
                return 7270;
            else if (speed < 60)
                return 7280;
            else if (speed < 70)
                return 7290;
            else if (speed < 80)
                return 7300;
            else if (speed < 90)
                return 7310;
            else if (speed < 100)
                return 7320;
            else if (speed < 110)
                return 7330;
            else if (speed < 120)
                return 7340;
            else if (speed < 130)
                return 7350;
            else if (speed < 140)
                return 7360;
            else if (speed < 150)
                return 7370;
            else if (speed < 160)
                return 7380;
            else if (speed < 170)
                return 7390;
            // Speeds of 170 and above leave the switch and return 0; the same holds for the breaks
            // of types 2, 3 and 4/14.
            break;
        case 2:
            if (speed < 10)
                return 7060;
            else if (speed < 20)
                return 7070;
            else if (speed < 30)
                return 7080;
            else if (speed < 40)
                return 7090;
            else if (speed < 50)
                return 7100;
            else if (speed < 60)
                return 7110;
            else if (speed < 70)
                return 7120;
            else if (speed < 80)
                return 7130;
            else if (speed < 90)
                return 7140;
            else if (speed < 100)
                return 7150;
            else if (speed < 110)
                return 7160;
            else if (speed < 120)
                return 7170;
            else if (speed < 130)
                return 7180;
            else if (speed < 140)
                return 7190;
            else if (speed < 150)
                return 7200;
            else if (speed < 160)
                return 7210;
            else if (speed < 170)
                return 7220;
            break;
        case 3:
            if (speed < 10)
                return 7400;
            else if (speed < 20)
                return 7410;
            else if (speed < 30)
                return 7420;
            else if (speed < 40)
                return 7430;
            else if (speed < 50)
                return 7440;
            else if (speed < 60)
                return 7450;
            else if (speed < 70)
                return 7460;
            else if (speed < 80)
                return 7470;
            else if (speed < 90)
                return 7480;
            else if (speed < 100)
                return 7490;
            else if (speed < 110)
                return 7500;
            else if (speed < 120)
                return 7510;
            else if (speed < 130)
                return 7520;
            else if (speed < 140)
                return 7530;
            else if (speed < 150)
                return 7540;
            else if (speed < 160)
                return 7550;
            else if (speed < 170)
                return 7560;
            break;
        case 4:
        case 14:
            if (speed < 10)
                return 7570;
            else if (speed < 20)
                return 7580;
            else if (speed < 30)
                return 7590;
            else if (speed < 40)
                return 7600;
            else if (speed < 50)
                return 7610;
            else if (speed < 60)
                return 7620;
            else if (speed < 70)
                return 7630;
            else if (speed < 80)
                return 7640;
            else if (speed < 90)
                return 7650;
            else if (speed < 100)
                return 7660;
            else if (speed < 110)
                return 7670;
            else if (speed < 120)
                return 7680;
            else if (speed < 130)
                return 7690;
            else if (speed < 140)
                return 7700;
            else if (speed < 150)
                return 7710;
            else if (speed < 160)
                return 7720;
            else if (speed < 170)
                return 7730;
            break;
        case 5:
            return 7060;
        case 6:
            return 7760;
        case 7:
            return 7750;
        case 8:
            return 7770;
        case 9:
            return 7940;
        case 10:
            return 7740;
        case 11:
            return 7950;
        case 12:
            return 7960;
        case 13:
            return 7970;

        default:
            break;
        }
        return 0;
    }

    /**
     * Masks to the unsigned value; unlisted states give 0. Listed states with 0x80 set map to an
     * id 10 below the same state without it, e.g. 1 → 50310, 129 → 50300; 65 → 50330, 193 → 50320.
     */
    private static int getLaneImage(byte state) {
        int retID = 0;

        switch (state & 0xFF) {
        case 0:
            retID = 42610;
            break;
        case 1:
            retID = 50310;
            break;
        case 2:
            retID = 50270;
            break;
        case 3:
            retID = 50450;
            break;
        case 4:
            retID = 50250;
            break;
        case 5:
            retID = 50390;
            break;
        case 6:
            retID = 50350;
            break;
        case 7:
            retID = 50550;
            break;
        case 8:
            retID = 50290;
            break;
        case 9:
            retID = 50490;
            break;
        case 10:
            retID = 50430;
            break;
        case 11:
            retID = 50630;
            break;
        case 12:
            retID = 50370;
            break;
        case 13:
            retID = 50590;
            break;
        case 14:
            retID = 50530;
            break;
        case 15:
            retID = 50670;
            break;
        case 16:
            retID = 50710;
            break;
        case 17:
            retID = 50870;
            break;
        case 18:
            retID = 50830;
            break;
        case 19:
            retID = 51010;
            break;
        case 20:
            retID = 50810;
            break;
        case 21:
            retID = 50950;
            break;
        case 22:
            retID = 50910;
            break;
        case 23:
            retID = 51110;
            break;
        case 24:
            retID = 50850;
            break;
        case 25:
            retID = 51050;
            break;
        case 26:
            retID = 50990;
            break;
        case 27:
            retID = 51190;
            break;
        case 28:
            retID = 50930;
            break;
        case 29:
            retID = 51150;
            break;
        case 30:
            retID = 51090;
            break;
        case 31:
            retID = 51230;
            break;
        case 32:
            retID = 50770;
            break;

        case 65:
            retID = 50330;
            break;
        case 67:
            retID = 50510;
            break;
        case 69:
            retID = 50410;
            break;
        case 71:
            retID = 50610;
            break;
        case 73:
            retID = 50470;
            break;
        case 75:
            retID = 50650;
            break;
        case 77:
            retID = 50570;
            break;
        case 79:
            retID = 50690;
            break;
        case 81:
            retID = 50890;
            break;
        case 83:
            retID = 51070;
            break;
        case 85:
            retID = 50970;
            break;
        case 87:
            retID = 51170;
            break;
        case 89:
            retID = 51030;
            break;
        case 91:
            retID = 51210;
            break;
        case 93:
            retID = 51130;
            break;
        case 95:
            retID = 51250;
            break;
        case 129:
            retID = 50300;
            break;
        case 130:
            retID = 50260;
            break;
        case 131:
            retID = 50440;
            break;
        case 132:
            retID = 50240;
            break;
        case 133:
            retID = 50380;
            break;
        case 134:
            retID = 50340;
            break;
        case 135:
            retID = 50540;
            break;
        case 136:
            retID = 50280;
            break;
        case 137:
            retID = 50480;
            break;
        case 138:
            retID = 50420;
            break;
        case 139:
            retID = 50620;
            break;
        case 140:
            retID = 50360;
            break;
        case 141:
            retID = 50580;
            break;
        case 142:
            retID = 50520;
            break;
        case 143:
            retID = 50660;
            break;
        case 144:
            retID = 50700;
            break;
        case 145:
            retID = 50860;
            break;
        case 146:
            retID = 50820;
            break;
        case 147:
            retID = 51000;
            break;
        case 148:
            retID = 50800;
            break;
        case 149:
            retID = 50940;
            break;
        case 150:
            retID = 50900;
            break;
        case 151:
            retID = 51100;
            break;
        case 152:
            retID = 50840;
            break;
        case 153:
            retID = 51040;
            break;
        case 154:
            retID = 50980;
            break;
        case 155:
            retID = 51180;
            break;
        case 156:
            retID = 50920;
            break;
        case 157:
            retID = 51140;
            break;
        case 158:
            retID = 51080;
            break;
        case 159:
            retID = 51220;
            break;
        case 160:
            retID = 50760;
            break;

        case 193:
            retID = 50320;
            break;
        case 195:
            retID = 50500;
            break;
        case 197:
            retID = 50400;
            break;
        case 199:
            retID = 50600;
            break;
        case 201:
            retID = 50460;
            break;
        case 203:
            retID = 50640;
            break;
        case 205:
            retID = 50560;
            break;
        case 207:
            retID = 50680;
            break;
        case 209:
            retID = 50880;
            break;
        case 211:
            retID = 51060;
            break;
        case 213:
            retID = 50960;
            break;
        case 215:
            retID = 51160;
            break;
        case 217:
            retID = 51020;
            break;
        case 219:
            retID = 51200;
            break;
        case 221:
            retID = 51120;
            break;
        case 223:
            retID = 51240;
            break;
        }
        return retID;
    }

    /**
     * Directions 1–6 get their own image. Anything else, including 0 and 7 (straight per
     * isStright), gets 9660, the same id drawNormalDirection uses on highways.
     */
    private static int getNormalDrectionPic(int direction) {
        int retdrawable = 0;
        switch (direction) {
        case 1:
            retdrawable = 9680;
            break;
        case 2:
            retdrawable = 9700;
            break;
        case 3:
            retdrawable = 9720;
            break;
        case 4:
            retdrawable = 9710;
            break;
        case 5:
            retdrawable = 9690;
            break;
        case 6:
            retdrawable = 9670;
            break;
        default:
            retdrawable = 9660;
            break;
        }
        return retdrawable;
    }

    /**
     * glintFlag 1 gives the same id as getNormalDrectionPic; 0 gives an id 100 higher (9680 vs
     * 9780), which produces the blink. Directions outside 1–6 give -1.
     */
    private static int getNormalGlintDrectionPic(int direction, int glintFlag) {
        int retdrawable = 0;
        switch (direction) {
        case 1:
            if (glintFlag == 0)
                retdrawable = 9780;
            else
                retdrawable = 9680;
            break;
        case 2:
            if (glintFlag == 0)
                retdrawable = 9800;
            else
                retdrawable = 9700;
            break;
        case 3:
            if (glintFlag == 0)
                retdrawable = 9820;
            else
                retdrawable = 9720;
            break;
        case 4:
            if (glintFlag == 0)
                retdrawable = 9810;
            else
                retdrawable = 9710;
            break;
        case 5:
            if (glintFlag == 0)
                retdrawable = 9790;
            else
                retdrawable = 9690;
            break;
        case 6:
            if (glintFlag == 0)
                retdrawable = 9770;
            else
                retdrawable = 9670;
            break;

        default:
            retdrawable = -1;
            break;
        }
        return retdrawable;
    }

    /**
     * Metres × 3.6 / (km/h) gives seconds. Example: 36000 m at 72 km/h → 129600 / 72 = 1800 s.
     * Non-positive speed returns 0; getRemainTime(HPGDInfo, boolean) only calls this at 20 km/h or
     * more.
     */
    private static long getRemainTime(int dis, double speedKmpH) {
        if(speedKmpH > 0){
            return (long) ((dis * 3.6) / speedKmpH);
        }else{
            return 0;
        }
    }

    /**
     * Several codes share an image: 1001, 1002 and 1900 → 7930; 1016 and 2012 → 7940; 1031 and
     * 2014 → 8130; 1035 and 1920 → 8140; 1036 and 1921 → 8150; 1017 and 2018 → 7870. Unlisted
     * codes give 0.
     */
    public static int getSafetyImageID(int typeCode) {
        switch (typeCode) {

        case 1001:
        case 1002:
            return 7930;
        case 1003:
            return 7900;
        case 1004:
            return 7910;
        case 1005:
            return 7790;
        case 1006:
            return 7970;
        case 1007:
            return 7920;
        case 1008:
            return 7950;
        case 1009:
            return 7860;
        case 1010:
            return 7960;
        case 1011:
            return 7800;
        case 1012:
            return 7840;
        case 1013:
            return 7810;
        case 1014:
            return 7820;
        case 1015:
            return 7830;

        case 1016:
            return 7940;
        case 1017:
            return 7870;
        case 1018:
            return 7850;
        case 1019:
            return 7880;
        case 1020:
            return 8000;
        case 1031:
            return 8130;
        case 1035:
            return 8140;
        case 1036:
            return 8150;
        case 1038:
            return 8110;
        case 1039:
            return 8120;
        case 1040:
            return 8100;
        case 1903:
            return 8010;
        case 1900:
            return 7930;
        case 1909:
            return 8050;

        case 1913:
            return 8020;
        case 1914:
            return 8030;
        case 1915:
            return 8040;
        case 1916:
            return 8060;
        case 1917:
            return 8070;
        case 1918:
            return 8080;
        case 1919:
            return 8090;
        case 1920:
            return 8140;
        case 1921:
            return 8150;
        case 1922:
            return 8160;
        case 1923:
            return 8210;
        case 1924:
            return 8220;
        case 1925:
            return 8230;

        case 2011:
            return 7760;
        case 2012:
            return 7940;
        case 2013:
            return 8170;
        case 2014:
            return 8130;
        case 2015:
            return 8200;
        case 2016:
            return 8190;
        case 2017:
            return 8180;
        case 2018:
            return 7870;

        default:
            return 0;
        }
    }

    /**
     * 0 and 7 count as straight. getNormalLinkTurn uses this, and checkGlintTip excludes the same
     * two values.
     */
    private static boolean isStright(int direction) {
        return direction == 7 || direction == 0;
    }
	
}
