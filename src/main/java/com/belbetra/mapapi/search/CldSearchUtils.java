/*
 * Converts region shapes into lists of engine points and wraps the navigation engine's POI search
 * API for district work. The district helpers walk the parent chain from a district ID up to city
 * or province level, build names and province/city/district breakdowns, resolve a coordinate to a
 * city either directly or through a callback, and list child districts. It also has string
 * helpers: a K-code check, a digit check, seconds to mm:ss, metre distances as km or m text, and
 * compass labels. Most lookups fetch the engine environment from CldNvBaseEnv on each call. The
 * shared state is the static poiSearch, whose detail listener getDetail replaces on every call,
 * and the engine result buffer that searchDistrict fills and getDistrictItems then reads, so those
 * two must run in that order.
 */
package com.belbetra.mapapi.search;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.AddressComponent;
import com.belbetra.mapapi.model.GeoShape;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.app.api.CldOnPoiDetailSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiDetailOption;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.poi.CldPoiSearch;
import com.belbetra.mapapi.search.poi.CldPositonInfos;
import com.belbetra.mapapi.search.poi.CldPositonInfos.PositionInfor;
import com.belbetra.mapapi.search.poi.CldPositonInfos.PositionListener;
import com.belbetra.mapapi.search.poi.CldPositonInfos.PositionType;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.typecode.CldTypeCode;
import com.belbetra.utils.CldNumber;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CldSearchUtils {
    /***
     * id与级别
     */
    public static class DistrictIdLevel {
        /**
         * Matched against HPPSDistrictInfo.LevelFlag. The walks below treat a smaller value as a
         * higher tier, so a test such as LevelFlag <= LEVEL_CITY means city level or above.
         */
        public static final short LEVEL_PROVINCE = 1; //省级别
        public static final short LEVEL_CITY = 2;     //市级别
        public static final short LEVEL_DISTRICT = 3; //县
    }

    /**
     * One search instance shared by every getDetail call; each call installs its own detail
     * listener on it, so the last listener set is the one that answers.
     */
    private static CldPoiSearch poiSearch = CldPoiSearch.newInstance();

    public static String searchId = "";

    /**
     * 请求id
     */
    private static final int SEARCH_DETAL_ID = 1010;

    /***
     * 区域模式坐标转换
     *
     * @param shape 后台返回的区域数据
     * @return HPWPoint
     */
    public static List<HPWPoint> covertShape(GeoShape shape) {
        List<HPWPoint> hPPSGeoBounds = new ArrayList<HPWPoint>();
        if (shape != null && shape.latLngs != null) {
            List<LatLng> lastLat = shape.latLngs;
            Iterator itr = lastLat.iterator();
            //计算出每个纬度与经度上的数据
            while (itr.hasNext()) {
                LatLng lat = (LatLng) itr.next();
                HPWPoint temp = new HPWPoint();
                // Each coordinate is cast straight to long, which drops any fraction; longitude
                // goes to x and latitude to y. A null shape or a null point list gives an empty
                // list.
                temp.x = (long) lat.longitude;
                temp.y = (long) lat.latitude;
                hPPSGeoBounds.add(temp);
            }
        }
        return hPPSGeoBounds;
    }

    /***
     * 区域模式坐标转换
     *
     * @param shape 后台返回的区域数据
     * @return HPWPoint
     */
    public static List<HPWPoint> covertShape(ProtCommon.GeoShape shape) {
        List<HPWPoint> hPPSGeoBounds = new ArrayList<HPWPoint>();
        if (shape != null) {
            ProtCommon.GeoPoint base = shape.base;
            int[] x_diff = shape.x_diff;
            int[] y_diff = shape.y_diff;
            // A missing base, missing delta arrays, empty arrays or arrays of different lengths
            // all yield an empty list rather than a partial shape.
            if (x_diff == null || y_diff == null || base == null) {
                return hPPSGeoBounds;
            }
            if (x_diff.length <= 0 || y_diff.length <= 0 || x_diff.length != y_diff.length) {
                return hPPSGeoBounds;
            }

            // 基准点，后续各点按相对位移累加
            int last_y = base.y;
            int last_x = base.x;
            HPWPoint first = new HPWPoint();
            // Deltas are summed on the raw integers, and only each output point is scaled by 3.6
            // and truncated, so the rounding does not build up. Example: base (1000, 2000) with
            // x_diff {10} and y_diff {-5} gives (3600, 7200), then (3636, 7182). The output always
            // has x_diff.length + 1 points.
            first.x = (int) (last_x * 3.6);
            first.y = (int) (last_y * 3.6);
            hPPSGeoBounds.add(first);
            //计算出每个纬度与经度上的数据
            for (int i = 0; i < x_diff.length; i++) {
                last_y = last_y + y_diff[i];
                last_x = last_x + x_diff[i];

                int temp_y = (int) (last_y * 3.6);
                int temp_x = (int) (last_x * 3.6);
                HPWPoint temp = new HPWPoint();
                temp.x = temp_x;
                temp.y = temp_y;
                hPPSGeoBounds.add(temp);
            }
        }
        return hPPSGeoBounds;
    }

    /**
     * 获取父级行政区域
     *
     * @param env
     * @param districtID
     * @return
     */
    public static long getParentDistrictID(HPSysEnv env, int districtID) {
        // Returns 0 when there is no environment. Otherwise the parent is read from the filled
        // record, and the lookup's return code is not checked.
        if (env == null) {
            return 0;
        }
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        int nRet = iPOISearchAPI.getDistrictInfo(districtID, districtInfor, null);
        return districtInfor.ParentID;
    }

    /**
     * 获取行政区域名称
     *
     * @param env
     * @param districtID
     * @return
     */
    public static String getDistrictName(HPSysEnv env, int districtID) {
        if (env == null) {
            return "";
        }
        String value = "";
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        int nRet = iPOISearchAPI.getDistrictInfo(districtID, districtInfor, null);
        // A name is returned only when the lookup returns 0. It passes through
        // getNaviIDRecordName, which may replace the name for two top-level IDs.
        if (nRet == 0) {
            long parentId = districtInfor.ParentID;
            value = getNaviIDRecordName(districtInfor);
        }
        return value;
    }


    /**
     * 获取行政区域简称
     *
     * @param env
     * @param districtID
     * @return
     */
    public static String getDistrictShortName(HPSysEnv env, int districtID) {
        if (env == null) {
            return "";
        }
        String value = "";
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        int nRet = iPOISearchAPI.getDistrictInfo(districtID, districtInfor, null);
        // Same flow as getDistrictName, but reads the short name through getNaviIDRecordShortName.
        if (nRet == 0) {
            long parentId = districtInfor.ParentID;
            value = getNaviIDRecordShortName(districtInfor);
        }
        return value;
    }

    /**
     * Uses the global environment and returns pShortName exactly as the engine gives it, without
     * the top-level correction the two-argument overload applies.
     */
    public static String getDistrictShortName(int cityId) {
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        if (env == null) {
            return "";
        }
        String value = "";
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        int nRet = iPOISearchAPI.getDistrictInfo(cityId, districtInfor, null);
        if (nRet == 0) {
            value = districtInfor.pShortName;
        }
        return value;
    }

    /**
     * 修正内蒙古、黑龙江的省级名称
     *
     * @param districtInfor
     * @return
     */
    public static String getNaviIDRecordName(HPPSDistrictInfo districtInfor) {
        // Changes the record it is given. When the ID is 150000 or 230000 and ParentID is 0, Name
        // is overwritten with a fixed string before being returned, so the caller's object changes
        // too. Every other ID returns Name as it was.
        int ID = (int) districtInfor.ID;
        long ParentID = districtInfor.ParentID;
        switch (ID) {
            case 0:
                break;
            case 150000:
                if (ParentID == 0) {
                    districtInfor.Name = "内蒙古";
                }
                break;
            case 230000://黑龙江
                if (ParentID == 0) {
                    districtInfor.Name = "黑龙江";
                }
                break;
            default:
                break;
        }
        return districtInfor.Name;
    }


    /**
     * 修正内蒙古、黑龙江的省级简称
     *
     * @param districtInfor
     * @return
     */
    public static String getNaviIDRecordShortName(HPPSDistrictInfo districtInfor) {
        // Same rule as getNaviIDRecordName, applied to pShortName.
        int ID = (int) districtInfor.ID;
        long ParentID = districtInfor.ParentID;
        switch (ID) {
            case 0:
                break;
            case 150000:
                if (ParentID == 0) {
                    districtInfor.pShortName = "内蒙古";
                }
                break;
            case 230000://黑龙江
                if (ParentID == 0) {
                    districtInfor.pShortName = "黑龙江";
                }
                break;
            default:
                break;
        }
        return districtInfor.pShortName;
    }

    /**
     * K码验证
     *
     * @param str
     * @return
     */
    public static boolean isKcode(String str) {
        //首位为5,6,7,8；后面8位由字母大小写和数字组成，但不能有l，L，o，O；一共 9 位
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        // Inner spaces are removed as well as outer ones, so "5ABC DEF GH" becomes "5ABCDEFGH" and
        // matches. "4ABCDEFGH" fails on its first digit, and "5ABCDEFGL" fails on the excluded
        // letter. The character-class intersection removes l, L, o and O from the allowed set.
        str = str.replaceAll(" ", "");
        return str.matches("[5-8][a-zA-Z0-9&&[^lLoO]]{8}");

    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() needs the whole string to be digits, and the empty string is already rejected
        // above. A sign or a decimal point fails, so "-5" and "1.5" both return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * 时间转换
     *
     * @param time
     * @return
     */
    public static String formTime(String time) {
        String str = "";
        if (!TextUtils.isEmpty(time) && isNumeric(time)) {
            // Minutes are not capped at 60, so "3725" gives "62:05". Input that is empty, null or
            // not all digits is returned unchanged.
            int s = CldNumber.parseInt(time);
            int minute = s / 60;
            int second = s % 60;
            String m = minute < 10 ? "0" + minute : minute + "";
            String d = second < 10 ? "0" + second : second + "";
            str = m + ":" + d;
        } else {
            str = time;
        }
        return str;
    }

    /**
     * dis / 1000 gives whole kilometres and dis % 1000 the leftover metres. Four cases follow:
     * 1000 km or more prints whole km; 10 km up to that prints one truncated decimal, so 12345
     * gives "12.3km"; 1 to 10 km prints two zero-padded decimals, so 1050 gives "1.05km"; below
     * 1000 metres prints metres, so 850 gives "850m" or "850米". Integer division rounds toward
     * zero, so -500 falls into the metre case as "-500m".
     */
    public static String getStrByMeterDis(int dis, boolean needUnitKm) {
        String strResult = "";
        String strUnit = "公里";
        if (needUnitKm) {
            strUnit = "km";
        }
        int mi = dis / 1000;
        int decimal = dis % 1000;
        if (mi >= 1000) {
            strResult = String.format("%d%s", mi, strUnit);
        } else if (mi >= 10) {  //>10米显示1位小数
            decimal = dis % 1000;
            decimal = decimal / 100;
            strResult = String.format("%d.%d%s", mi, decimal, strUnit);
        } else if (mi >= 1) {
            decimal = dis % 1000;
            decimal = decimal / 10;
            strResult = String.format("%d.%02d%s", mi, decimal, strUnit);
        } else {
            if (needUnitKm) {
                strUnit = "m";
            } else {
                strUnit = "米";
            }
            strResult = String.format("%d%s", decimal, strUnit);
        }

        return strResult;
    }

    public static String getRoundStrByMeterDis(int dis) {
        StringBuilder builder = new StringBuilder();
        // Always uses the latin units km and m, with the approximate prefix added in front.
        builder.append("约").append(getStrByMeterDis(dis, true));
        return builder.toString();
    }

    /***
     * 获取距离屏幕中心的距离
     *
     * @param x
     * @param y
     * @return
     */
    public static String getDistance(int x, int y) {
        // Measures in metres from the given point to the current map centre with the engine math
        // API. The result is truncated to whole metres and formatted with the Chinese units.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // 获取两点间最短路线的长度，单位：米
        HPMathAPI mathAPI = sysEnv.getMathAPI();
        HPWPoint center = CldMapApi.getNMapCenter();
        float len = mathAPI.getLengthByMeter(x, y, (int) center.x, (int) center.y);
        return getStrByMeterDis((int) len, false);
    }


    /***
     * 获取距离屏幕中心的距离
     *
     * @param x
     * @param y
     * @return
     */
    public static float getDistances(int x, int y) {
        // Same measurement as getDistance, returned as raw float metres without formatting.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // 获取两点间最短路线的长度，单位：米
        HPMathAPI mathAPI = sysEnv.getMathAPI();
        HPWPoint center = CldMapApi.getNMapCenter();
        float len = mathAPI.getLengthByMeter(x, y, (int) center.x, (int) center.y);
        return len;
    }


    /***
     * 获取两点间距离
     *
     * @param x
     * @param y
     * @return
     */
    public static float getDistances(int x, int y, int x1, int y1) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // 获取两点间最短路线的长度，单位：米
        HPMathAPI mathAPI = sysEnv.getMathAPI();
        // Distance in metres between two arbitrary engine points; the map centre plays no part.
        float len = mathAPI.getLengthByMeter(x, y, x1, y1);
        return len;
    }


    /**
     * 获取详细行政区域名
     *
     * @param districtId 行政区域id
     * @param shortName  是否去掉市、省、县等后缀
     * @return
     */
    public static String getDistrictFullName(int districtId, boolean shortName) {
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        int result = districtId;
        if (result <= 0) {
            return "";
        }
        String value = new String();
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPWPoint findex = new HPWPoint();
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        // Three passes walk from the ID to its parent and then its grandparent. Each name is
        // prepended, so the result reads from the highest tier down. A failed lookup leaves result
        // unchanged, so the next pass retries the same ID and adds nothing for that pass.
        for (int i = 0; i < 3; i++) {
            if (iPOISearchAPI.getDistrictInfo(result, districtInfor, findex) == 0) {
                result = (int) districtInfor.ParentID;
                String temp = cnv_hmi_GetNaviIDRecordName(districtInfor);
                // With shortName set, names ending in 区 are kept whole, and every other non-empty
                // name is trimmed by filterCityName.
                if (shortName && temp != null && temp.length() > 0 && !temp.endsWith("区")) {
                    temp = filterCityName(temp);
                }
                value = temp + value;
            }
        }
        return value;
    }

    public static Object[] getSingleDistrict(int districtId, int type) {
        // The result holds the found district ID as an Integer, its name from
        // getDistrictShortName, and the record's own pShortName. It stays {0, "", ""} if no
        // suitable level is reached.
        Object[] result = new Object[3];
        result[0] = 0;
        result[1] = "";
        result[2] = "";
        int temp = districtId;
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPPOISearchAPI ipoiSearchAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        int nret = 0;
        for (int i = 0; i < 5; i++) {
            nret = ipoiSearchAPI.getDistrictInfo(temp, districtInfor, null);
            // A failed lookup keeps temp unchanged, so the same ID is retried, and each retry uses
            // up one of the five steps.
            if (nret != 0) {
                continue;
            }
            // The first ancestor at or above the requested level ends the walk. Deeper records
            // move temp to their parent.
            if (districtInfor.LevelFlag <= type) {
                result[0] = temp;
                result[1] = getDistrictShortName(CldNvBaseEnv.getHpSysEnv(), temp);
                result[2] = districtInfor.pShortName;
                if (type == DistrictIdLevel.LEVEL_CITY) {
                    long city = getParentDistrictID(CldNvBaseEnv.getHpSysEnv(), temp);
                    // These six IDs are the ones isDirectCity and isSpecialRegion accept. When the
                    // found city's parent is one of them, that parent is reported in its place,
                    // with its full name from getDistrictName.
                    if (city == 10000 || city == 20000 || city == 30000 || city == 40000 || city == 853000 || city == 852000) {
                        if (ipoiSearchAPI.getDistrictInfo((int) city, districtInfor, null) == 0) {
                            result[0] = (int) city;
                            result[1] = getDistrictName(CldNvBaseEnv.getHpSysEnv(), (int) city);
                            result[2] = districtInfor.pShortName;
                        }
                    }
                }
                return result;
            } else {
                temp = (int) getParentDistrictID(CldNvBaseEnv.getHpSysEnv(), temp);
            }
        }
        return result;
    }

    public static AddressComponent getAddressComponent(int adcode) {
        AddressComponent addressComponent = new AddressComponent();
        addressComponent.adCode = adcode;
        int temp = adcode;
        HPPSDistrictInfo districtInfor = new HPPSDistrictInfo();
        HPPOISearchAPI ipoiSearchAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        // Climbs at most five levels, filling the district, city and province fields in that order
        // as each tier is met. Levels below district are skipped upward, and a failed lookup
        // retries the same ID.
        for (int i = 0; i < 5; i++) {
            if (ipoiSearchAPI.getDistrictInfo(temp, districtInfor, null) == 0) {
                if (districtInfor.LevelFlag > DistrictIdLevel.LEVEL_DISTRICT) {
                    temp = (int) getParentDistrictID(CldNvBaseEnv.getHpSysEnv(), temp);
                    continue;
                }
                if (districtInfor.LevelFlag == DistrictIdLevel.LEVEL_DISTRICT) {//区
                    addressComponent.district = districtInfor.pShortName;
                } else if (districtInfor.LevelFlag == DistrictIdLevel.LEVEL_CITY) {//市
                    addressComponent.city = districtInfor.pShortName;
                    long city = getParentDistrictID(CldNvBaseEnv.getHpSysEnv(), temp);
                    // When the city's parent is one of the six special IDs, that parent becomes
                    // the province. The earlier district name moves up to city, and district is
                    // cleared before the walk stops. Example: district D under city C under such a
                    // parent P ends as province P, city D, district "".
                    if (city == 10000 || city == 20000 || city == 30000 || city == 40000 || city == 853000 || city == 852000) {
                        if (ipoiSearchAPI.getDistrictInfo((int) city, districtInfor, null) == 0) {
                            addressComponent.province = districtInfor.pShortName;
                            addressComponent.city = addressComponent.district;
                            addressComponent.district = "";
                            break;
                        }
                    }
                } else if (districtInfor.LevelFlag == DistrictIdLevel.LEVEL_PROVINCE) {//省
                    addressComponent.province = districtInfor.pShortName;
                }
                temp = (int) getParentDistrictID(CldNvBaseEnv.getHpSysEnv(), temp);
            }
        }
        return addressComponent;
    }

    /***
     * 返回国标名
     *
     * @param naviIdRecord
     * @return String
     */
    private static String cnv_hmi_GetNaviIDRecordName(HPPSDistrictInfo naviIdRecord) {
        // A top-level record with no short name returns its Name, or "UNKNOWN" if that is also
        // empty. Any other record prefers pShortName and falls back to Name.
        if (naviIdRecord.ParentID == 0) {
            String value = naviIdRecord.Name;
            if (TextUtils.isEmpty(naviIdRecord.pShortName)) {
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
                return "UNKNOWN";
            }
        }
        if (!TextUtils.isEmpty(naviIdRecord.pShortName)) {
            return naviIdRecord.pShortName;
        }
        return naviIdRecord.Name;
    }

    public static String filterCityName(String cityName) {
        String[] shortNames = {"地区", "特别行政区", "自治区", "壮族自治区", "回族自治区", "维吾尔自治区"};
        String ret = "";
        boolean rightCity = true;
        // Names shorter than three characters are returned unchanged.
        if (cityName != null && cityName.length() < 3) {
            return cityName;
        }
        Pattern p = Pattern.compile("[市省区县]$");
        Matcher m = p.matcher(cityName);
        // 取最后一个匹配的后缀，长后缀排在后面
        for (int i = 0; i < shortNames.length; i++) {
            if (cityName.endsWith(shortNames[i])) {
                ret = cityName.replace(shortNames[i], "");
                rightCity = false;
            }
        }
        if (rightCity) {
            StringBuffer sb = new StringBuffer();
            // When no listed suffix matched, find starts at the last character. appendReplacement
            // copies the text before that character and drops it, and appendTail adds the rest, so
            // "XY市" gives "XY". With no match, appendTail returns the whole name unchanged.
            if (m.find(cityName.length() - 1)) {
                m.appendReplacement(sb, "");
            }
            m.appendTail(sb);
            return sb.toString();
        }
        return ret;
    }

    /**
     * 获取districtID等级
     *
     * @param districtID
     * @return
     */
    public static int getDistrictLevel(int districtID) {

        HPPOISearchAPI search = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        HPPSDistrictInfo info = new HPPSDistrictInfo();

        // A failed lookup reports district level by default.
        int res = DistrictIdLevel.LEVEL_DISTRICT;

        if (search.getDistrictInfo(districtID, info, null) == 0) {
            res = info.LevelFlag;
        }

        return res;
    }

    /***
     * 获取城市地图中心点
     *
     * @param districtID
     * @return HPWPoint
     */
    public static HPWPoint getCityPoint(int districtID) {
        HPPOISearchAPI search = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        HPPSDistrictInfo info = new HPPSDistrictInfo();
        HPWPoint fIndex = new HPWPoint();
        // The point filled through the lookup's third argument is returned whether or not the
        // lookup succeeds.
        search.getDistrictInfo(districtID, info, fIndex);

        return fIndex;
    }

    /**
     * 根据经纬度获取当前最近道路名
     *
     * @param nearestInfoListener
     * @return
     */
    public static int getRoadByPoint(HPWPoint center, int maxRange, HPPOISearchAPI.HPPSGetNearestInfoInterface nearestInfoListener) {
        HPPOISearchAPI search = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        // Returns the engine's start result straight away. The road name arrives later through
        // nearestInfoListener, with a request tag of 0.
        return search.asyncGetNearestRoadName(center, maxRange, nearestInfoListener, 0);
    }

    public static List<HPDefine.HPLongResult> getCategoryIdList(String categoryId) {
        List<HPDefine.HPLongResult> categoryIdList = new ArrayList<HPDefine.HPLongResult>();
        // The category string is first mapped through CldTypeCode and then split on commas. Only
        // all-digit parts are kept, so "12,ab,,34" gives [12, 34], and a part with a space such as
        // " 34" is dropped.
        categoryId = CldTypeCode.getCodeName(categoryId);
        CldLog.p("getCategoryIdList categoryId = " + categoryId);
        if (!TextUtils.isEmpty(categoryId)) {
            String[] idArray = categoryId.split(",");
            for (int i = 0; i < idArray.length; i++) {
                if (CldSearchUtils.isNumeric(idArray[i])) {
                    HPLongResult longResult = new HPLongResult();
                    longResult.setData(CldNumber.parseInt(idArray[i]));
                    categoryIdList.add(longResult);
                }
            }
        }
        return categoryIdList;
    }

    /**
     * 获取城市districtId
     *
     * @return
     */
    public static long getCityId(HPSysEnv env, int districtId) {
        long cityId = districtId;
        if (env == null) {
            return cityId;
        }
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        // Climbs up to five levels with a fresh record each step and stops at the first record at
        // city level or above. Example: a county whose parent is an ordinary city moves to the
        // city on step one, stops on step two and returns the city's ID. If no city level is met
        // within five steps, the last parent reached is returned.
        for (int i = 0; i < 5; ++i) {
            HPPSDistrictInfo districtInfo = new HPPSDistrictInfo();
            iPOISearchAPI.getDistrictInfo(districtId, districtInfo, null);

            if (districtInfo.LevelFlag <= DistrictIdLevel.LEVEL_CITY) {
                long parentId = districtInfo.ParentID;

                // A stopping record whose parent is one of the six special IDs returns that parent
                // instead.
                if (parentId == 10000 || parentId == 20000 || parentId == 30000 || parentId == 40000 || parentId == 853000 || parentId == 852000) {
                    cityId = parentId;
                }
                break;
            }
            districtId = (int) districtInfo.ParentID;
            cityId = districtId;
        }
        return cityId;
    }

    /***
     * 获取省级id
     *
     * @param env
     * @param districtId
     * @return long
     */
    public static long getProvinceId(HPSysEnv env, int districtId) {
        long provinceId = districtId;
        if (env == null) {
            return provinceId;
        }
        HPPOISearchAPI iPOISearchAPI = env.getPOISearchAPI();
        // Same walk as getCityId, but it stops only at province level and has no special-ID
        // substitution.
        for (int i = 0; i < 5; ++i) {
            HPPSDistrictInfo districtInfo = new HPPSDistrictInfo();
            iPOISearchAPI.getDistrictInfo(districtId, districtInfo, null);
            if (districtInfo.LevelFlag <= DistrictIdLevel.LEVEL_PROVINCE) {
                provinceId = districtId;
                break;
            }
            districtId = (int) districtInfo.ParentID;
            provinceId = districtId;
        }
        return provinceId;
    }

    /***
     * 按数组顺序替换poi名称
     *
     * @param list
     * @param arr
     * @return
     */
    public static List<PoiInfo> modifyName(List<PoiInfo> list, String[] arr) {
        if (list == null || list.size() == 0) {
            return list;
        }
        if (arr == null) {
            return list;
        }
        int size = list.size();
        // Renames the entries in place, by index, and returns the same list. Entries past the end
        // of arr keep their names, and the loop stops at the first null entry, so later entries
        // are not renamed.
        for (int i = 0; i < size; i++) {
            PoiInfo info = list.get(i);
            if (info == null) {
                break;
            }
            if (arr.length > i) {
                info.name = arr[i];
            }
        }
        return list;
    }

    /***
     * 获取屏幕匹配地图中心
     *
     * @param districtID
     * @return HPWPoint
     */
    public static HPDefine.HPWPoint getCenter(int districtID) {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPWPoint fIndex = new HPWPoint();
        // The map view fills fIndex with the centre it picks for districtID.
        pMapView.getCenter(districtID, fIndex);
        return fIndex;
    }

    /***
     * 获取省级行政区域
     *
     * @return ArrayList
     */
    public static ArrayList<HPPSDistrictInfo> getProvinceList() {
        ArrayList<HPPSDistrictInfo> _proviceList = new ArrayList<HPPSDistrictInfo>();
        HPSysEnv _env = CldNvBaseEnv.getHpSysEnv();
        // Parent ID 0 lists the top tier. searchDistrict must run before getDistrictItems, because
        // the items are read back from the engine's result buffer.
        searchDistrict(_env, 0);
        getDistrictItems(_env, _proviceList);
        return _proviceList;
    }

    /***
     * 获取子级行政区域
     *
     * @param districtID
     * @return ArrayList
     */
    public static ArrayList<HPPSDistrictInfo> getChildrenList(int districtID) {
        ArrayList<HPPSDistrictInfo> _proviceList = new ArrayList<HPPSDistrictInfo>();
        HPSysEnv _env = CldNvBaseEnv.getHpSysEnv();
        searchDistrict(_env, districtID);
        getDistrictItems(_env, _proviceList);
        return _proviceList;
    }

    /***
     * 搜索行政区域
     *
     * @param env
     * @param cityID
     * @return int
     */
    private static int searchDistrict(HPSysEnv env, int cityID) {
        HPPOISearchAPI _poiSearchAPI;
        int ret = 0;
        _poiSearchAPI = env.getPOISearchAPI();
        // cleanResult(3) runs before searchChildrenCityCenter lists the children of cityID into
        // the engine's result buffer. The search call's return value is passed back unchanged.
        _poiSearchAPI.cleanResult(3);
        ret = _poiSearchAPI.searchChildrenCityCenter(null, 0, cityID);
        return ret;
    }

    /***
     * 获取行政区域搜索结果
     *
     * @param env
     * @param outList
     * @return int
     */
    private static int getDistrictItems(HPSysEnv env, ArrayList<HPPSDistrictInfo> outList) {
        // The output list is cleared first, so its contents are replaced, not appended to. The
        // count comes from getResultNum(4), and each item is copied by index into a fresh record.
        // The new size is returned.
        outList.clear();
        HPPOISearchAPI api = env.getPOISearchAPI();
        int result_Num = api.getResultNum(4);
        if (result_Num > 0) {
            for (int i = 0; i < result_Num; i++) {
                HPPSDistrictInfo item = new HPPSDistrictInfo();
                api.getDCItem(i, item, null);
                outList.add(item);
            }
        }
        return outList.size();
    }

    /***
     * 根据经纬度获取城市名称
     *
     * @param center
     * @return
     */
    public static String getCityNameByPoint(HPWPoint center) {
        String temp = "";
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        if (env == null || center == null) {
            return temp;
        }
        HPPOISearchAPI api = env.getPOISearchAPI();
        if (api != null) {
            HPDefine.HPLongResult result = new HPDefine.HPLongResult();
            // The coordinate resolves to a district ID with a range argument of 20. getCityId then
            // lifts it to city level, and its short name is returned, or the numeric ID as text if
            // the name is empty. A null environment, a null point or a lookup error gives "".
            api.getDistrictIDByCoord(center, 20, result);
            if (result.getErrorCode() == 0) {
                int id = (int) getCityId(env, result.getData());
                temp = getDistrictShortName(id);
                if (TextUtils.isEmpty(temp)) {
                    temp = id + "";
                }
            }
        }
        return temp;
    }

    /***
     * 根据城市获取城市ID
     *
     * @param center
     * @return
     */
    public static int getCityIDByPoint(HPWPoint center) {
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        if (env == null || center == null) {
            return -1;
        }
        HPPOISearchAPI api = env.getPOISearchAPI();
        if (api != null) {
            HPDefine.HPLongResult result = new HPDefine.HPLongResult();
            api.getDistrictIDByCoord(center, 20, result);
            // Same resolution as getCityNameByPoint, but returns the city-level ID, or -1 on any
            // failure.
            if (result.getErrorCode() == 0) {
                int id = (int) getCityId(env, result.getData());
                return id;
            }
        }
        return -1;
    }

    /**
     * 异步获取城市名称
     *
     * @param center
     * @param listener
     */
    public static void getCityNameByPointAsync(HPWPoint center, final DistrictListener listener) {
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        if (env == null || center == null) {
            return;
        }
        HPPOISearchAPI api = env.getPOISearchAPI();
        if (api == null) {
            return;
        }
        int result = api.asyncGetDistrictIDByCoord(center, 20, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

            @Override
            public void OnGetNearestInfo(int errorCode, int x, String name, int data) {
                // The listener is called only for a non-negative error code and a positive
                // district ID. It then gets the short name from getSingleDistrict at city level,
                // which is "" when that walk finds nothing.
                if (errorCode >= 0 && data > 0) {
                    Object[] obj = CldSearchUtils.getSingleDistrict(data, DistrictIdLevel.LEVEL_CITY);
                    if (listener != null) {
                        listener.onGetDistrictName((String) obj[2]);
                    }
                }

            }
        }, SEARCH_DETAL_ID);
        CldLog.v("CLDLOG", "getCityNameByPointAsync result:" + result);
        // A negative start result falls back to the located district ID. In that case the listener
        // is called at once, on the calling thread, before this method returns.
        if (result < 0 && listener != null) { //未获取到城市id
            int cldDistrictID = CldLocator.getLocationDistrictID();
            Object[] obj = CldSearchUtils.getSingleDistrict(cldDistrictID, DistrictIdLevel.LEVEL_CITY);
            if (listener != null) {
                listener.onGetDistrictName((String) obj[2]);
            }
        }
    }

    /**
     * 根据经度、纬度获取城市id
     *
     * @param center
     * @param listener
     */
    public static void getCityIdByPointAsync(HPWPoint center, final HPPOISearchAPI.HPPSGetNearestInfoInterface listener) {
        HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
        if (env == null || center == null) {
            return;
        }
        HPPOISearchAPI api = env.getPOISearchAPI();
        if (api == null) {
            return;
        }
        // The caller's listener receives the raw district ID from the engine; it is not lifted to
        // city level.
        int result = api.asyncGetDistrictIDByCoord(center, 20, listener, SEARCH_DETAL_ID);
        CldLog.v("CLDLOG", "getCityNameByPointAsync result:" + result);
        if (result < 0 && listener != null) { //未获取到城市id
            // A failed start is reported through the same callback, with the start result as the
            // error code, an empty name and data -1.
            listener.OnGetNearestInfo(result, 0, "", -1);
        }
    }

    /**
     * 根据districtId获取PCD信息
     *
     * @param districtId
     * @return
     */
    public static ProtCommon.PCD getPcd(int districtId) {
        HPPOISearchAPI.HPPSDistrictInfo districtInfo = new HPPOISearchAPI.HPPSDistrictInfo();
        // The lookup's return code is not checked before the record is converted.
        getDistrictInfo(districtId, districtInfo, null);
        return getPcd(districtInfo);
    }

    /**
     * 根据districtInfo获取PCD信息
     *
     * @param districtInfo
     * @return
     */
    public static ProtCommon.PCD getPcd(HPPOISearchAPI.HPPSDistrictInfo districtInfo) {
        ProtCommon.PCD PCD = new ProtCommon.PCD();
        if (districtInfo == null) return PCD;

        // adcode is always the record's own ID, and a null record gives an empty PCD.
        PCD.adcode = (int) districtInfo.ID;
        if (districtInfo.LevelFlag == DistrictIdLevel.LEVEL_PROVINCE) {
            // At province level, the six special IDs fill city, and every other ID fills province.
            if (isDirectCity(districtInfo.ID) || isSpecialRegion(districtInfo.ID)) {
                PCD.city = districtInfo.pShortName;
            } else {
                PCD.province = districtInfo.pShortName;
            }
        } else if (districtInfo.LevelFlag == DistrictIdLevel.LEVEL_CITY) {
            // At city level, a special parent fills city while this record fills district;
            // otherwise the parent fills province and this record fills city.
            if (isDirectCity(districtInfo.ParentID) || isSpecialRegion(districtInfo.ParentID)) {
                HPPOISearchAPI.HPPSDistrictInfo districtInfo1 = new HPPOISearchAPI.HPPSDistrictInfo();
                getDistrictInfo((int) districtInfo.ParentID, districtInfo1, null);
                PCD.city = districtInfo1.pShortName;
                PCD.district = districtInfo.pShortName;
            } else {
                HPPOISearchAPI.HPPSDistrictInfo districtInfo1 = new HPPOISearchAPI.HPPSDistrictInfo();
                getDistrictInfo((int) districtInfo.ParentID, districtInfo1, null);
                PCD.province = districtInfo1.pShortName;
                PCD.city = districtInfo.pShortName;
            }
        } else {
            // Any other LevelFlag is treated as two tiers below province: the grandparent fills
            // province, the parent fills city and the record itself fills district.
            HPPOISearchAPI.HPPSDistrictInfo districtInfo1 = new HPPOISearchAPI.HPPSDistrictInfo();
            HPPOISearchAPI.HPPSDistrictInfo districtInfo2 = new HPPOISearchAPI.HPPSDistrictInfo();
            getDistrictInfo((int) districtInfo.ParentID, districtInfo1, null);
            getDistrictInfo((int) districtInfo1.ParentID, districtInfo2, null);
            PCD.province = districtInfo2.pShortName;
            PCD.city = districtInfo1.pShortName;
            PCD.district = districtInfo.pShortName;
        }

        return PCD;
    }

    public static void getDistrictInfo(int districtId, HPPOISearchAPI.HPPSDistrictInfo districtInfo, HPWPoint HPWPoint) {
        // Uses the global environment and drops the engine's return code.
        CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictInfo(districtId, districtInfo, HPWPoint);
    }

    /**
     * 根据当前经纬度获取poi信息
     * @param type
     * @param center
     * @param poiId
     * @param poiName
     * @param listener
     */
    public static void getPoiInforByPoint(PositionType type, final HPWPoint center, final int poiId, final String poiName, final PoiCallBackListener listener) {
        // The position lookup's callback passes its result straight to getDetail, together with
        // the POI ID and the listener. getPositionInfos starts the lookup.
        final CldPositonInfos mCldPositonInfos = new CldPositonInfos(type, center, false, new PositionListener() {
            @Override
            public void onPositionCallBack(final PositionInfor mPositionInfor, boolean rlt) {
                    getDetail(rlt,mPositionInfor,poiId,poiName,listener);
            }
        });
        // 经纬度转换地址信息描述
        mCldPositonInfos.getPositionInfos(true, false);
    }


    /**
     * 获取poi详细信息
     * @param isSuccess
     * @param mPositionInfor
     * @param poiId
     * @param poiName
     * @param listener
     */
    private static void getDetail(final boolean isSuccess, final PositionInfor mPositionInfor, final int poiId, final String poiName, final PoiCallBackListener listener) {
        // A failed position lookup or a null position calls the listener at once with null detail.
        // listener is called without a null check on every path, so callers must supply one.
        if (isSuccess && mPositionInfor != null) {
            CldPoiDetailOption option = new CldPoiDetailOption();
            option.poiId = poiId + "";
            // 添加检索监听接口，检索结果在此回调
            poiSearch.setOnPoiDetailSearchListner(new CldOnPoiDetailSearchResultListener() {
                @Override
                public void onGetPoiDetailResult(int errorCode, CldPoiDetailResult poiDetailResult) {
                    // The detail is handed on only when errorCode is 0, poiInfo is present and its
                    // X is positive; every other outcome passes null. isSuccess is forwarded
                    // unchanged.
                    if (errorCode == 0 && poiDetailResult != null && poiDetailResult.poiInfo != null ) {
                        if (poiDetailResult.poiInfo.getX()>0){
                            listener.onPoiCallBack(mPositionInfor, isSuccess, poiDetailResult.poiInfo);
                        }else {
                            listener.onPoiCallBack(mPositionInfor, isSuccess, null);
                        }

                    }else {
                        listener.onPoiCallBack(mPositionInfor, isSuccess, null);
                    }
                }
            });
            poiSearch.searchPOIDetail(option);
        } else {
            listener.onPoiCallBack(mPositionInfor, isSuccess, null);
        }
    }
    /**
     * info is null whenever no usable detail was found, including when the position lookup failed.
     */
    public interface PoiCallBackListener {
        void onPoiCallBack(PositionInfor mPositionInfor, boolean isSuccess, CldSearchSpec.CldPoiInfo info);
    }
    public static String getDirection(int direction) {
        String result = null;
        // Code 0 gives an empty string, while codes outside 0 to 8 fall through the switch and
        // return null, so callers must tell the two apart.
        switch (direction) {
            case 0:
                result = "";  //未知
                break;
            case 1:
                result = "东"; //东
                break;
            case 2:
                result = "南"; //南
                break;
            case 3:
                result = "西"; //西
                break;
            case 4:
                result = "北"; //北
                break;
            case 5:
                result = "东南"; //东南
                break;
            case 6:
                result = "东北"; //东北
                break;
            case 7:
                result = "西北"; //西北
                break;
            case 8:
                result = "西南"; //西南
                break;
        }

        return result;
    }

    public static boolean isDirectCity(long districtID) {
        // The same four IDs are written out inline in getSingleDistrict, getAddressComponent and
        // getCityId, and getPcd calls this method.
        if ((districtID == 10000) || (districtID == 20000) || (districtID == 30000) || (districtID == 40000)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isSpecialRegion(long districtID) {
        // The other two IDs in the six-ID set used by the district walks and by getPcd.
        if ((districtID == 853000) || (districtID == 852000)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * cityName can be "" when the district walk behind it finds no city.
     */
    public interface DistrictListener {
        void onGetDistrictName(String cityName);
    }
}
