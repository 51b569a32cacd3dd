/*
 * Converts the search protocol's records (PoiSpec, GeoItem, BusLineSpec, SearchResult, transfer
 * schemes) into the map API's result and option models, and merges and ranks POI lists. Protocol
 * points hold integers that are multiplied by 3.6 into a 1/3600000-degree scale; coordinate() then
 * divides by 3600000 and rounds to six decimals, so x * 3.6 / 3600000 yields degrees.
 * convertLatLngInput and the /3.6 steps run that path backwards for outgoing points. List
 * converters hand each item to a single-item converter, and POI converters go one level into
 * sub-POIs. All methods are static and keep no state between calls, but coordinate(),
 * convertGeoItem2Info, deleteSubPois and sort change the objects passed to them.
 */
package com.belbetra.mapapi.search;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.GeoInfo;
import com.belbetra.mapapi.model.GeoShape;
import com.belbetra.mapapi.model.GeoShapes;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSmartSearchOption;
import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.mapapi.search.app.model.CldProtSearch.CldRoutingLocation;
import com.belbetra.mapapi.search.app.model.CldProtSearch.CldRoutingResult;
import com.belbetra.mapapi.search.app.model.CldProtSearch.CldSearchInfo;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoInfo;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoNode;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldRGeoItem;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldBusLine;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldBusStation;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldSubPois;
import com.belbetra.mapapi.search.busline.BusPlanResult;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.Busline;
import com.belbetra.mapapi.search.busline.OptionPath;
import com.belbetra.mapapi.search.busline.PassStationLine;
import com.belbetra.mapapi.search.busline.TransferPlan;
import com.belbetra.mapapi.search.busline.TransferSegment;
import com.belbetra.mapapi.search.busline.WalkSegment;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belbetra.mapapi.search.poi.PoiBoundSearchOption;
import com.belbetra.mapapi.search.poi.PoiCitySearchOption;
import com.belbetra.mapapi.search.poi.PoiDetailResult;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.bus.bean.CldChangeSegment;
import com.belbetra.ols.module.bus.bean.CldPassPath;
import com.belbetra.ols.module.bus.bean.CldPtsChangeScheme;
import com.belbetra.ols.module.bus.bean.CldSegPath;
import com.belbetra.ols.module.bus.bean.CldStation;
import com.belbetra.ols.module.bus.bean.CldWalkSegment;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;
import com.belbetra.ols.module.search.parse.ProtGeo;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoItem;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoLevel;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoNode;
import com.belbetra.ols.module.search.parse.ProtSearch.FilterMenu;
import com.belbetra.ols.module.search.parse.ProtSearch.RoutingLocation;
import com.belbetra.ols.module.search.parse.ProtSearch.RoutingResult;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchInfo;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.ols.module.search.parse.ProtSpec.BusLineSpec;
import com.belbetra.ols.module.search.parse.ProtSpec.BusPlatformSpec;
import com.belbetra.ols.module.search.parse.ProtSpec.BusPlatforms;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;
import com.belbetra.ols.module.search.parse.ProtSpec.SubPois;
import com.belbetra.olsbase.CldShapeCoords;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 模型转化 工具类.
 * 
 */
public class CldModelUtil {
    /** 是否为sdk使用 **/
    public static final boolean       SEARCH_FOR_SDK = true;

    /**
     * 把PoiSpec转化成PoiDetailResult.
     * 
     **/
    public static PoiDetailResult convertPoi2Detail(PoiSpec poiSpec) {
        // A null spec yields an empty CldPoiDetailResult rather than null, so the caller always
        // gets an object back.
        PoiDetailResult poiDetailResult = new CldPoiDetailResult();
        if (null == poiSpec) {
            return poiDetailResult;
        }

        poiDetailResult.address = poiSpec.address;
        poiDetailResult.name = poiSpec.name;
        if (null != poiSpec.xy) {
            // The 3.6 factor here and the division by 3600000 in coordinate() together turn
            // protocol units into degrees: an x of 113930000 becomes 410148000 and then 113.93.
            poiDetailResult.location.longitude = poiSpec.xy.x * 3.6;
            poiDetailResult.location.latitude = poiSpec.xy.y * 3.6;

            // coordinate() edits the location object in place, so its return value can be ignored
            // here.
            coordinate(poiDetailResult.location);
        }

        // Only the first telephone number is kept; a null or empty list leaves telephone unset.
        List<String> telNum = poiSpec.tel_num;
        if (null != telNum && telNum.size() > 0) {
            poiDetailResult.telephone = telNum.get(0);
        }

        poiDetailResult.uid = poiSpec.id;
        poiDetailResult.type = poiSpec.type_name;
        return poiDetailResult;
    }

    /**
     * 把LatLng转换为GeoPoint
     * 
     **/
    public static GeoPoint convertLatlng2Shape(LatLng point) {
        GeoPoint geoPoint = new GeoPoint();
        if (null == point) {
            return geoPoint;
        }
        // convertLatLngInput scales degrees inside its box by 3600000 and copies other values
        // unchanged, so both plain degrees and values already in the 1/3600000 scale are accepted.
        // Dividing by 3.6 then reverses the factor used when reading protocol points: 22.5 degrees
        // becomes 81000000 and then about 22500000.
        point = convertLatLngInput(point);
        // The int cast truncates toward zero, so any fraction left by the floating division is
        // dropped, not rounded.
        int x = (int) (point.longitude / 3.6);
        int y = (int) (point.latitude / 3.6);// 转换为sdk的坐标
        geoPoint.x = x;
        geoPoint.y = y;
        return geoPoint;
    }

    /**
     * 把LatLng转换为CldShapeCoords
     * 
     **/
    public static CldShapeCoords convertLatlng2ShapeCoords(LatLng point) {
        // Same conversion as convertLatlng2Shape, but into the long fields of CldShapeCoords; a
        // null point yields a shape with its default coordinates.
        CldShapeCoords shape = new CldShapeCoords();

        if (null == point) {
            return shape;
        }

        point = convertLatLngInput(point);

        long x = (long) (point.longitude / 3.6);
        long y = (long) (point.latitude / 3.6); // 转换为sdk的坐标

        shape.setX(x);
        shape.setY(y);

        return shape;
    }

    /**
     * 解析正地理编码返回的点坐标.
     * @return 地理位置集合.
     **/
    public static List<CldGeoInfo> convertGeoItems2Infos(
            List<GeoItem> lstGeo) {
        // Each item goes through convertGeoItem2Info, and a result that is not already a
        // CldGeoInfo is wrapped. The output therefore has one entry per input item, in the same
        // order; a null list yields an empty list.
        List<CldGeoInfo> lst = new ArrayList<CldGeoInfo>();
        if (null == lstGeo) {
            return lst;
        }
        for (GeoItem item : lstGeo) {
            GeoInfo geoInfo = convertGeoItem2Info(item);
            if (geoInfo instanceof CldGeoInfo) {
                lst.add((CldGeoInfo) geoInfo);
            } else {
                CldGeoInfo cldGeoInfo = new CldGeoInfo(geoInfo);
                lst.add(cldGeoInfo);
            }
        }
        return lst;
    }

    /**
     * 把GeoItem转成GeoInfo模型
     * 
     **/
    public static GeoInfo convertGeoItem2Info(GeoItem item) {
        if (null == item) {
            return null;
        }

        // A null item yields null rather than an empty GeoInfo, and callers such as
        // convertSearchResult2CldResult check for that.
        GeoInfo info = new GeoInfo();
        String address_detail = "";

        GeoNode number = null;
        GeoNode road = null;
        GeoNode poi = null;
        GeoNode country = null;
        // When several nodes share a level, the last one in the list wins, because each later
        // match overwrites the earlier one.
        List<GeoNode> matchs = item.matched;
        if (null != matchs && matchs.size() > 0) {
            int size = matchs.size();
            for (int i = 0; i < size; i++) {
                GeoNode geo = item.matched.get(i);
                if (GeoLevel.GEO_NUMBER == geo.level) {
                    number = geo;
                }

                if (GeoLevel.GEO_ROAD == geo.level) {
                    road = geo;
                }

                if (GeoLevel.GEO_POI == geo.level) {
                    poi = geo;
                }

                if (GeoLevel.GEO_COUNTRY == geo.level) {
                    country = geo;
                }
            }

            // The detail part is the road name followed by the house number. The POI node's name
            // stands in only when neither a road nor a number was found.
            if (null != road && GeoLevel.GEO_ROAD == road.level) {
                address_detail += road.name;
            }
            if (null != number && GeoLevel.GEO_NUMBER == number.level) {
                address_detail += number.name;
            }

            if (TextUtils.isEmpty(address_detail) && null != poi) {
                address_detail = poi.name;
            }
        }

        String address = "";

        PCD pcd = item.pcd;
        if (null != pcd) {
            // Null components are skipped. The empty check below fires only when all three are
            // null or empty.
            address = (null != pcd.province ? pcd.province : "") + (null != pcd.city ? pcd.city : "") + (null != pcd.district ? pcd.district : "");

            // When the province, city and district prefix comes out empty, a country-level node's
            // name replaces it. The item's pcd.province is overwritten as well, so this call
            // changes the GeoItem it was given.
            if (TextUtils.isEmpty(address) && null != country) {
                address = country.name;
                pcd.province = address;
            }
        }

        // Example: province P, city C, district D, road R and number N give the address PCDRN.
        // With no road or number but a POI node named X, the address is PCDX. With no pcd at all,
        // only the detail part remains.
        address += address_detail;
        info.address = address;
        
        GeoPoint p = item.p;
        if (null != p) {
            info.location.latitude = p.y * 3.6;
            info.location.longitude = p.x * 3.6;

            // coordinate() returns the same object it edits, so this assignment keeps
            // info.location as the same instance, now in degrees.
            info.location = coordinate(info.location);
        }
        return info;
    }

    /**
     * 把@link{RGeoItem}转换为@link{CldRGeoItem}.
     **/
    public static CldRGeoItem convertRGeo2CldRGeo(ProtGeo.RGeoItem rgeo) {
        // A null item yields an empty CldRGeoItem. The pcd reference is assigned directly from the
        // input.
        CldRGeoItem cldRgeo = new CldRGeoItem();
        if (null != rgeo) {
            cldRgeo.address = rgeo.address;
            cldRgeo.location = convertGeoNodes2CldNodes(rgeo.location);
            cldRgeo.pcd = rgeo.pcd;
            // POIs are converted with no parent, so each keeps its own address and its sub-POIs
            // are expanded too.
            cldRgeo.pois = convertPois2CldInfos(rgeo.pois, null);
            // convertGeoPoint2LatLng does not call coordinate(), so xy stays in the
            // 1/3600000-degree scale, unlike the POI locations above.
            cldRgeo.xy = convertGeoPoint2LatLng(rgeo.xy);
        }
        return cldRgeo;
    }

    public static List<GeoPoint> convertLatLon2Points(List<LatLng> lstLatLon) {
        // A null list yields an empty list. Otherwise each element, null ones included, becomes
        // one GeoPoint through convertLatlng2Shape, and a null element becomes a default GeoPoint.
        List<GeoPoint> lstGeo = new ArrayList<GeoPoint>();
        if (null != lstLatLon) {
            for (LatLng latlng : lstLatLon) {
                lstGeo.add(convertLatlng2Shape(latlng));
            }
            return lstGeo;
        }

        return lstGeo;
    }

    /**
     * 把BusLineSpec转化成Busline.
     * 
     **/
    public static List<Busline> convertBusLineSpec2Info(
            List<BusLineSpec> lst) {
        // The result holds one Busline per input element, in order. A null element becomes an
        // empty Busline instead of being skipped.
        List<Busline> buslines = new ArrayList<Busline>();

        if (null != lst) {
            int size = lst.size();
            for (int i = 0; i < size; i++) {
                BusLineSpec busLineSpec = lst.get(i);
                buslines.add(convertBusLineSpec2Info(busLineSpec));
            }

            return buslines;
        }

        return buslines;
    }

    /**
     * 把BusLineSpec转化成Busline.
     * 
     **/
    public static Busline convertBusLineSpec2Info(BusLineSpec busLineSpec) {
        Busline busline = new Busline();
        if (busLineSpec == null) {
            return busline;
        }

        BusPlatforms busPlatforms = busLineSpec.platforms;
        // type is set before the station loop because each station parses its own type from
        // busline.type.
        busline.type = busLineSpec.type;

        if (null != busPlatforms && null != busPlatforms.platforms) {
            List<BusPlatformSpec> platforms = busPlatforms.platforms;
            int stationCount = platforms.size();
            for (int j = 0; j < stationCount; j++) {
                BusStation station = new BusStation();

                BusPlatformSpec busPlatformSpec = platforms
                        .get(j);
                // Each platform's xy is read without a null check, so every platform must carry a
                // point. Its values are scaled by 3.6 and then turned into degrees by
                // coordinate().
                station.location.latitude = busPlatformSpec.xy.y * 3.6;
                station.location.longitude = busPlatformSpec.xy.x * 3.6;

                coordinate(station.location);
                station.id = busPlatformSpec.id;
                station.name = busPlatformSpec.name;
                station.address = busPlatformSpec.address;

                try {
                    // A missing or non-numeric line type is caught and its stack trace printed,
                    // which leaves the station type at its default.
                    station.type = Integer.parseInt(busline.type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The platform address is split on ';' and each piece becomes the name of one
                // pass-through line: "L1;L2" yields two lines named L1 and L2.
                if (!TextUtils.isEmpty(busPlatformSpec.address)) {
                    String[] subways = busPlatformSpec.address.split(";");
                    if (null != subways) {
                        for (String subway : subways) {
                            PassStationLine passStationLine = new PassStationLine();
                            passStationLine.name = subway;
                            station.passStationLines.add(passStationLine);
                        }
                    }
                }

                busline.addBusStation(station);
            }
        }

        // start_time counts minutes after midnight: "390" sets 6:30 on the current date. The date
        // and seconds come from the moment of the call, and a missing or non-numeric value leaves
        // the current time.
        busline.startTime = new Date();
        if (!TextUtils.isEmpty(busLineSpec.start_time)
                && SearchUtils.isNumeric(busLineSpec.start_time)) {
            int time = Integer.parseInt(busLineSpec.start_time);
            busline.startTime.setHours(time / 60);
            busline.startTime.setMinutes(time % 60);
        }

        // end_time follows the same minutes-after-midnight rule as start_time, with the same
        // fallback to the current time.
        busline.endTime = new Date();
        if (!TextUtils.isEmpty(busLineSpec.end_time)
                && SearchUtils.isNumeric(busLineSpec.end_time)) {
            int time = Integer.parseInt(busLineSpec.end_time);
            busline.endTime.setHours(time / 60);
            busline.endTime.setMinutes(time % 60);
        }

        // Way points are decoded from a base point plus deltas by convertGeoShape2LatLngs; a null
        // shape yields an empty list.
        busline.setWayPoints(convertGeoShape2LatLngs(busLineSpec.shape));

        // The adcode is tested as a decimal string. A code whose length is not 5 and that does not
        // start with "85", such as 123456, takes the city name. A 5-digit code, or one starting
        // with "85", takes the province name and falls back to the city name when the province is
        // empty.
        if (null != busLineSpec.city) {
            String adcode = String.valueOf(busLineSpec.city.adcode);
            if ((5 != adcode.length()) && (0 != adcode.indexOf("85"))) {
                busline.city = busLineSpec.city.city;
            } else {
                busline.city = busLineSpec.city.province;
                if (TextUtils.isEmpty(busline.city)) {
                    busline.city = busLineSpec.city.city;
                }
            }
        }

        busline.name = busLineSpec.name;

        // An empty length keeps the Busline's own default value.
        if (!TextUtils.isEmpty(busLineSpec.length)) {
            busline.length = busLineSpec.length;
        }

        busline.type = busLineSpec.type;
        busline.id = busLineSpec.id;
        busline.status = busLineSpec.metro_status;
        busline.price = busLineSpec.price;
        return busline;
    }

    /**
     * 把BusLineSpec转化成CldBusLine.
     * 
     **/
    public static CldBusLine convertBusLineSpec2CldBusLine(BusLineSpec busLineSpec) {
        // Builds stations the same way as convertBusLineSpec2Info. In addition, each CldBusStation
        // keeps the platform's subways, and the line's pcd and price are filled in. A null spec
        // yields an empty CldBusLine.
        CldBusLine busline = new CldBusLine();
        if (busLineSpec == null) {
            return busline;
        }

        BusPlatforms busPlatforms = busLineSpec.platforms;
        busline.type = busLineSpec.type;

        if (null != busPlatforms && null != busPlatforms.platforms) {
            List<BusPlatformSpec> platforms = busPlatforms.platforms;
            int stationCount = platforms.size();
            for (int j = 0; j < stationCount; j++) {
                CldBusStation station = new CldBusStation();

                BusPlatformSpec busPlatformSpec = platforms.get(j);
                station.location.latitude = busPlatformSpec.xy.y * 3.6;
                station.location.longitude = busPlatformSpec.xy.x * 3.6;

                coordinate(station.location);
                station.id = busPlatformSpec.id;
                station.name = busPlatformSpec.name;
                station.address = busPlatformSpec.address;

                try {
                    station.type = Integer.parseInt(busline.type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(busPlatformSpec.address)) {
                    String[] subways = busPlatformSpec.address.split(";");
                    if (null != subways) {
                        for (String subway : subways) {
                            PassStationLine passStationLine = new PassStationLine();
                            passStationLine.name = subway;
                            station.passStationLines.add(passStationLine);
                        }
                    }
                }
                
                station.location = station.location;
                station.id = station.id;
                station.name = station.name;
                station.passStationLines = station.passStationLines;
                // subways is copied from the platform; the location, id, name and pass-through
                // lines were already set above.
                station.subways=busPlatformSpec.subways;
                
                // Each station is registered twice: once in the platforms list and once through
                // addBusStation.
                busline.platforms.platforms.add(station);
                busline.addBusStation(station);
            }
        }

        // Times are produced by SearchUtils.formTime here, not by the inline minutes-to-Date steps
        // that convertBusLineSpec2Info uses.
        busline.startTime = SearchUtils.formTime(busLineSpec.start_time);
        busline.endTime = SearchUtils.formTime(busLineSpec.end_time);
        busline.price = busLineSpec.price;

        busline.setWayPoints(convertGeoShape2LatLngs(busLineSpec.shape));

        if (null != busLineSpec.city) {
            String adcode = String.valueOf(busLineSpec.city.adcode);
            if ((5 != adcode.length()) && (0 != adcode.indexOf("85"))) {
                busline.city = busLineSpec.city.city;
            } else {
                busline.city = busLineSpec.city.province;
                if (TextUtils.isEmpty(busline.city)) {
                    busline.city = busLineSpec.city.city;
                }
            }
            
            // Each pcd part is copied only when it is non-empty, so blank fields keep
            // busline.pcd's defaults. adcode is copied whenever a city is present.
            if (!TextUtils.isEmpty(busLineSpec.city.province)) {
                busline.pcd.province = busLineSpec.city.province;
            }
            if (!TextUtils.isEmpty(busLineSpec.city.city)) {
                busline.pcd.city = busLineSpec.city.city;
            }
            if (!TextUtils.isEmpty(busLineSpec.city.district)) {
                busline.pcd.district = busLineSpec.city.district;
            }
            
            busline.pcd.adcode = busLineSpec.city.adcode;
        }

        busline.name = busLineSpec.name;

        if (!TextUtils.isEmpty(busLineSpec.length)) {
            busline.length = busLineSpec.length;
        }

        busline.type = busLineSpec.type;
        busline.id = busLineSpec.id;
        busline.status = busLineSpec.metro_status;
        return busline;
    }

    /**
     * Divides both axes by 3600000 and rounds each to six decimals, editing the given object and
     * returning it. For example, a latitude of 81000000 becomes 22.5. Each call divides again, so
     * a location must pass through here exactly once. null is returned as it was given.
     */
    public static LatLng coordinate(final LatLng latLng) {
        if (null != latLng) {
            latLng.latitude = formatLatlog(latLng.latitude / 3600000.0);
            latLng.longitude = formatLatlog(latLng.longitude / 3600000.0);
            return latLng;
        }
        return latLng;
    }

    /**
     * 经纬度保留6位小数(四舍五入).
     * 
     **/
    public static double formatLatlog(double latLng) {
        // new BigDecimal(double) takes the exact binary value of the double, and HALF_UP at scale
        // 6 then rounds it, so 22.1234564 becomes 22.123456.
        BigDecimal bigDecimal = new BigDecimal(latLng);
        bigDecimal = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * 把PoiCitySearchOption转换成 PoiSearchOption.
     **/
    public static CldPoiSearchOption convertCityOptin2PoiOption(
            PoiCitySearchOption cityOption) {
        // A null option yields a default CldPoiSearchOption. The shared fields are copied as they
        // stand; location is assigned directly and does not pass through convertLatLngInput,
        // unlike in the bound conversion.
        CldPoiSearchOption poiOption = new CldPoiSearchOption();

        if (null == cityOption) {
            return poiOption;
        }

        poiOption.city = cityOption.city;
        poiOption.pageCapacity = cityOption.pageCapacity;
        poiOption.pageNum = cityOption.pageNum;
        poiOption.keyword = cityOption.keyword;
        poiOption.noJump = cityOption.noJump;
        poiOption.sortType = cityOption.sortType;
        poiOption.searchPattern = cityOption.searchPattern;
        poiOption.location = cityOption.location;
        // Only the CldPoiCitySearchOption subtype carries categories, key-value pairs, menu,
        // routing and pinyin settings. A plain PoiCitySearchOption leaves all of these at their
        // defaults.
        if (cityOption instanceof CldPoiCitySearchOption) {
            CldPoiCitySearchOption citySmartOption = (CldPoiCitySearchOption) cityOption;
            poiOption.lstOfCatgory = citySmartOption.lstOfCatgory;
            poiOption.useKeyAndCatgory = citySmartOption.useKeyAndCatgory;
            poiOption.searchFrom = citySmartOption.searchFrom;
            poiOption.isAutoExpand = citySmartOption.isAutoExpand;

            poiOption.isRoutEnd = citySmartOption.isRoutEnd;
            poiOption.isHorizontal = citySmartOption.isHorizontal;

            poiOption.lstOfKv = citySmartOption.lstOfKv;
            poiOption.menu = citySmartOption.menu;
            poiOption.cityTX = citySmartOption.cityTX;

            poiOption.searchTXData = citySmartOption.searchTXData;

            poiOption.isBusline = citySmartOption.isBusline;

            poiOption.isRouting = citySmartOption.isRouting;
            poiOption.autoRefresh = citySmartOption.autoRefresh;
            poiOption.isFastPinyin = citySmartOption.isFastPinyin;
        }

        return poiOption;
    }

    /**
     * 把PoiBoundSearchOption转换成 PoiSearchOption.
     **/
    public static CldPoiSearchOption convertBoundOptin2PoiOption(
            PoiBoundSearchOption boundOption) {
        CldPoiSearchOption poiOption = new CldPoiSearchOption();

        if (null == boundOption) {
            return poiOption;
        }

        poiOption.pageCapacity = boundOption.pageCapacity;
        poiOption.pageNum = boundOption.pageNum;
        poiOption.keyword = boundOption.keyword;
        // City is always empty for bound searches, whatever the caller set.
        poiOption.city = "";
        poiOption.sortType = boundOption.sortType;

        // Bounds, and for the smart subtype all of its extra settings, are copied only when both
        // corners are present. Without them, only paging, keyword, city and sort type are set.
        if (null != boundOption.latLngBounds
                && null != boundOption.latLngBounds.northeast
                && null != boundOption.latLngBounds.southwest) {
            if (boundOption instanceof CldPoiSmartSearchOption) {
                CldPoiSmartSearchOption smartSearchOpiton = (CldPoiSmartSearchOption) boundOption;

                if (null != smartSearchOpiton.latLngBounds) {
                    // convertLatLngInput returns new LatLng objects, so the corners stored here
                    // are scaled copies and the caller's bounds stay unchanged.
                    poiOption.latLngBounds.northeast = convertLatLngInput(smartSearchOpiton.latLngBounds.northeast);
                    poiOption.latLngBounds.southwest = convertLatLngInput(smartSearchOpiton.latLngBounds.southwest);
                }
                poiOption.noJump = smartSearchOpiton.noJump;
                poiOption.lstOfCatgory = smartSearchOpiton.lstOfCatgory;
                poiOption.searchPattern = smartSearchOpiton.searchPattern;

                poiOption.searchFrom = smartSearchOpiton.searchFrom;
                poiOption.isAutoExpand = smartSearchOpiton.isAutoExpand;

                poiOption.isRoutEnd = smartSearchOpiton.isRoutEnd;
                poiOption.isHorizontal = smartSearchOpiton.isHorizontal;
                // For the smart subtype, location is scaled like the corners, which differs from
                // the city conversion.
                poiOption.location = convertLatLngInput(smartSearchOpiton.location);

                poiOption.lstOfKv = smartSearchOpiton.lstOfKv;
                poiOption.menu = smartSearchOpiton.menu;

                poiOption.searchTXData = smartSearchOpiton.searchTXData;
                poiOption.cityTX = smartSearchOpiton.cityTX;

                poiOption.isBusline = smartSearchOpiton.isBusline;

                poiOption.isRouting = smartSearchOpiton.isRouting;
                poiOption.autoRefresh = smartSearchOpiton.autoRefresh;
                poiOption.isFastPinyin = smartSearchOpiton.isFastPinyin;
            } else {
                // A plain bound option is also sent as a four-point polygon, in the order
                // north-east, north-west, south-west, south-east. North-west takes the north-east
                // latitude with the south-west longitude; south-east takes the south-west latitude
                // with the north-east longitude.
                LatLng nw = new LatLng(boundOption.latLngBounds.northeast.latitude, boundOption.latLngBounds.southwest.longitude);
                poiOption.lstOfLatLng.add(convertLatLngInput(boundOption.latLngBounds.northeast));
                poiOption.lstOfLatLng.add(convertLatLngInput(nw));
                
                LatLng se = new LatLng(boundOption.latLngBounds.southwest.latitude, boundOption.latLngBounds.northeast.longitude);
                poiOption.lstOfLatLng.add(convertLatLngInput(boundOption.latLngBounds.southwest));
                poiOption.lstOfLatLng.add(convertLatLngInput(se));
                
                // noJump is forced to true for plain bound options, whatever the caller asked for.
                poiOption.noJump = true;

                poiOption.latLngBounds.northeast = convertLatLngInput(boundOption.latLngBounds.northeast);
                poiOption.latLngBounds.southwest = convertLatLngInput(boundOption.latLngBounds.southwest);
            }
        }
        return poiOption;
    }

    /**
     * 把PoiInfo转换成ReverseGeoCodeResult.
     * 
     **/
    public static ReverseGeoCodeResult convertPoiInfo2RGeoResult(
            PoiInfo poiInfo) {
        // poiInfo is read before any check, so it must be non-null. The result's location and
        // address refer to the POI's own objects, and the POI itself is added through addPoiInfo.
        ReverseGeoCodeResult geoCodeResult = new ReverseGeoCodeResult();
        geoCodeResult.location = poiInfo.location;
        geoCodeResult.address = poiInfo.address;

        geoCodeResult.addPoiInfo(poiInfo);

        return geoCodeResult;
    }

    /**
     * 把PoiSpec 列表转化成PoiInfo列表
     * 
     **/
    public static List<PoiInfo> convertPois2Infos(List<PoiSpec> lstPois) {
        // Null entries are skipped, so the result can be shorter than the input. Each kept entry
        // is converted with no parent and with its sub-POIs expanded.
        List<PoiInfo> infos = new ArrayList<PoiInfo>();
        if (null == lstPois) {
            return infos;
        }
        for (PoiSpec poi : lstPois) {
            if (null != poi) {
                infos.add(convertPoi2Info(poi));
            }
        }
        return infos;
    }

    /**
     * Same as the single-argument form, but each POI is converted with the given reference point
     * passed on to convertPoi2Info.
     */
    public static List<PoiInfo> convertPois2Infos(List<PoiSpec> lstPois, LatLng point) {
        List<PoiInfo> infos = new ArrayList<PoiInfo>();
        if (null == lstPois) {
            return infos;
        }
        for (PoiSpec poi : lstPois) {
            if (null != poi) {
                infos.add(convertPoi2Info(poi, point));
            }
        }
        return infos;
    }

    /**
     * 把PoiSpec 列表转化为 CldPoiInfo 列表.
     * 
     **/
    private static List<CldPoiInfo> convertPois2CldInfos(List<PoiSpec> lst, final PoiSpec parentSpec) {
        // convertPoi2Info always builds a CldPoiInfo, so the type check keeps every non-null
        // entry. Sub-POIs are expanded because withSub is true here.
        List<CldPoiInfo> infos = new ArrayList<CldPoiInfo>();
        if (null == lst) {
            return infos;
        }
        for (PoiSpec poi : lst) {
            if (null != poi) {
                PoiInfo poiInfo = convertPoi2Info(poi, parentSpec, true);
                if (null != poiInfo && poiInfo instanceof CldPoiInfo) {
                    infos.add((CldPoiInfo) poiInfo);
                }
            }
        }
        return infos;
    }

    /**
     * Overload that passes no reference point to the four-argument form.
     */
    private static List<CldPoiInfo> convertPois2CldInfos(List<PoiSpec> lst, final PoiSpec parentSpec, boolean withSub) {
        return convertPois2CldInfos(lst, parentSpec, withSub, null);
    }
    
    /**
     * Same loop as the two-argument form, except that withSub decides whether each POI's sub-POIs
     * are expanded.
     */
    private static List<CldPoiInfo> convertPois2CldInfos(List<PoiSpec> lst, final PoiSpec parentSpec, boolean withSub, LatLng point) {
        List<CldPoiInfo> infos = new ArrayList<CldPoiInfo>();
        if (null == lst) {
            return infos;
        }
        for (PoiSpec poi : lst) {
            if (null != poi) {
                PoiInfo poiInfo = convertPoi2Info(poi, parentSpec, withSub);
                if (null != poiInfo && poiInfo instanceof CldPoiInfo) {
                    infos.add((CldPoiInfo) poiInfo);
                }
            }
        }
        return infos;
    }

    /**
     * 把PoiSpec转转化为PoiInfo.
     **/
    public static PoiInfo convertPoi2Info(PoiSpec poi) {
        // Converts with no parent and with sub-POIs expanded, so the POI's own address and pcd are
        // used.
        return convertPoi2Info(poi, null, true);
    }

    public static PoiInfo convertPoi2Info(PoiSpec poi, LatLng point) {
        // Like the single-argument form, with no parent and sub-POIs expanded, but the point is
        // passed through to the four-argument form.
        return convertPoi2Info(poi, null, true, point);
    }
    
    /**
     * 把PoiSpec转转化成PoiInfo,有时PoiSpec地址数据不全，会有父亲节点数据.
     * 
     * @param parentSpec
     *            为PoiSpec 父节点.
     **/
    public static PoiInfo convertPoi2Info(PoiSpec poiSpec, final PoiSpec parentSpec, boolean withSub) {
        // Delegates with no reference point.
        return convertPoi2Info(poiSpec, parentSpec, withSub, null);
    }
    
    public static PoiInfo convertPoi2Info(PoiSpec poiSpec, final PoiSpec parentSpec, boolean withSub, LatLng point) {
        // A null spec yields an empty CldPoiInfo, never null.
        PoiInfo poiInfo = new CldPoiInfo();
        if (null == poiSpec) {
            return poiInfo;
        }

        // With no parent, the POI's own address is used, and it is built from province, city and
        // district when empty. With a parent, the parent's address and pcd replace the POI's own
        // entirely, even when the POI has an address of its own.
        String address = poiSpec.address;
        PCD cityPcd = poiSpec.pcd;
        if (null == parentSpec) {
            // Null parts are skipped, so a pcd holding only a city gives just the city name as the
            // address.
            if (TextUtils.isEmpty(address) && null != poiSpec.pcd) {
                address = "";
                if (poiSpec.pcd.province != null) {
                    address += poiSpec.pcd.province;
                }
                if (poiSpec.pcd.city != null) {
                    address += poiSpec.pcd.city;
                }
                if (poiSpec.pcd.district != null) {
                    address += poiSpec.pcd.district;
                }
            }
            cityPcd = poiSpec.pcd;
        } else {
            address = parentSpec.address;
            cityPcd = parentSpec.pcd;
        }

        // Same adcode rule as for bus lines. Only the first branch sets the province as well; the
        // other branch leaves province unset.
        if (null != cityPcd) {
            String adcode = String.valueOf(cityPcd.adcode);
            if ((5 != adcode.length()) && (0 != adcode.indexOf("85"))) {
                poiInfo.city = cityPcd.city;
                poiInfo.province = cityPcd.province;
            } else {
                poiInfo.city = cityPcd.province;
                if (TextUtils.isEmpty(poiInfo.city)) {
                    poiInfo.city = cityPcd.city;
                }
            }
        }

        poiInfo.address = address;
        poiInfo.name = poiSpec.name;

        // A null xy leaves the location at the CldPoiInfo default; otherwise the point is scaled
        // by 3.6 and turned into degrees.
        if (null != poiSpec.xy) {
            poiInfo.location.longitude = poiSpec.xy.x * 3.6;
            poiInfo.location.latitude = poiSpec.xy.y * 3.6;
            coordinate(poiInfo.location);
        }

        List<String> telNum = poiSpec.tel_num;
        if (null != telNum && telNum.size() > 0) {
            poiInfo.phoneNum = telNum.get(0);
        }
        poiInfo.typeCode = poiSpec.type_code;
        poiInfo.uid = poiSpec.id;
        // Sub-POIs are converted with this spec as their parent and with withSub false. So only
        // one level is expanded, and the children take this POI's address and pcd.
        if (withSub) {
            poiInfo.sub_pois = convertSubPois2Pois(poiSpec.sub_pois, poiSpec);
        }  
        return poiInfo;
    }

    /**
     * 把 ProtCommon.GeoShapes 转换成GeoShapes.
     * 
     **/
    public static GeoShapes convertGeoShapes2CldGeoShapes(ProtCommon.GeoShapes geoShapes){
        // Null input or a null shape list yields an empty GeoShapes. Otherwise each input shape
        // becomes one GeoShape holding its decoded points, in the same order.
        GeoShapes shapes = new GeoShapes();
        if(null == geoShapes || null == geoShapes.shapes){      
            return shapes;
        }
        
        for(ProtCommon.GeoShape shape : geoShapes.shapes){
            GeoShape newShape = new GeoShape();
            newShape.latLngs.addAll(convertGeoShape2LatLngs(shape));
            
            shapes.shapes.add(newShape);
        }
        
        return shapes;
    }
    
    /**
     * 把GeoShape转成LatLngs.
     * 
     **/
    public static List<LatLng> convertGeoShape2LatLngs(ProtCommon.GeoShape shape) {

        // A null shape, or x and y delta arrays of different lengths, yields an empty list.
        List<LatLng> latLngs = new ArrayList<LatLng>();
        if (null == shape || shape.x_diff.length != shape.y_diff.length) {
            return latLngs;
        }

        // The base point and the running totals stay in the 1/3600000-degree scale. Only the
        // copies added to the list pass through coordinate(), so rounding does not build up along
        // the line.
        double lastLat = 0, lastLng = 0;
        LatLng latlng = new LatLng();
        // convertGeoPoint2LatLng turns a null base into a LatLng with default values, so decoding
        // still starts from a point.
        latlng = convertGeoPoint2LatLng(shape.base);
        latLngs.add(coordinate(new LatLng(latlng.latitude, latlng.longitude)));

        lastLat = latlng.latitude;
        lastLng = latlng.longitude;

        // Each delta is multiplied by 3.6 and added to the previous point, so the list has
        // x_diff.length + 1 points. Example: a base x of 113000000 and one x delta of 1000 give
        // longitudes 113.0 and 113.001.
        for (int i = 0; i < shape.x_diff.length; i++) {
            lastLat += shape.y_diff[i] * 3.6;
            lastLng += shape.x_diff[i] * 3.6;

            latLngs.add(coordinate(new LatLng(lastLat, lastLng)));
        }

        return latLngs;
    }

    /**
     * 把GeoPoint 转成 LatLng.
     * 
     **/
    private static LatLng convertGeoPoint2LatLng(GeoPoint geoPoint) {
        // Applies only the 3.6 factor and does not call coordinate(); callers that need degrees
        // pass the result to it. A null point yields a LatLng with default values.
        LatLng latLng = new LatLng();
        if (null != geoPoint) {
            latLng.latitude = geoPoint.y * 3.6;
            latLng.longitude = geoPoint.x * 3.6;
        }
        return latLng;
    }

    /**
     * 把GeoPoint列表转成LatLng列表.
     * 
     **/
    private static List<LatLng> convertGeoPoints2LatLngs(List<GeoPoint> lst) {
        // Each point, null included, yields one entry. The values stay in the 1/3600000-degree
        // scale.
        List<LatLng> lstLatLngs = new ArrayList<LatLng>();
        if (null != lst) {
            for (GeoPoint point : lst) {
                LatLng latLng = convertGeoPoint2LatLng(point);
                lstLatLngs.add(latLng);
            }
            return lstLatLngs;
        }
        return lstLatLngs;
    }

    /**
     * 把@link SubPois转化成@link CldSubPois.
     * 
     **/
    private static CldSubPois convertSubPois2CldSubPois(SubPois subPois, PoiSpec parentSpec) {
        // Children are converted with withSub false and the given parent, so they take that
        // parent's address and pcd. sub_types is assigned from the input array.
        CldSubPois cldSubPois = new CldSubPois();
        if (null != subPois) {
            cldSubPois.pois = convertPois2CldInfos(subPois.pois, parentSpec, false);
            cldSubPois.sub_types = subPois.sub_types;
        }
        return cldSubPois;
    }

    /**
     * 把@link SubPois转化成@link CldSubPois.
     * 
     **/
    private static CldSubPois convertSubPois2CldSubPois(SubPois subPois, PoiSpec parentSpec, LatLng point) {
        // Same as the two-argument form, with the point passed on to convertPois2CldInfos.
        CldSubPois cldSubPois = new CldSubPois();
        if (null != subPois) {
            cldSubPois.pois = convertPois2CldInfos(subPois.pois, parentSpec, false, point);
            cldSubPois.sub_types = subPois.sub_types;
        }
        return cldSubPois;
    }
  
    /**
     * Each child takes its type code from sub_types at the same position. Children past the end of
     * sub_types keep their own type_code. Example: three children and sub_types {a, b} give codes
     * a, b and the third child's own code.
     */
    private static List<PoiInfo> convertSubPois2Pois(SubPois subPois, PoiSpec parentSpec) {
        List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
        if (null != subPois) {
            int n = 0;
            // When subPois is present, its pois list and sub_types array are both read without
            // null checks, so both must be present.
            for (PoiSpec poiSpec : subPois.pois) {
                PoiInfo poiInfo = convertPoi2Info(poiSpec, parentSpec, false);
                if (n < subPois.sub_types.length)
                    poiInfo.typeCode = subPois.sub_types[n];
                poiInfos.add(poiInfo);
                n++;
            }
        }
        return poiInfos;
    }
    
    /**
     * 删除名称为空或坐标为0的子点
     */
    public static CldPoiInfo deleteSubPois(PoiInfo info) {
        // Anything that is not a CldPoiInfo, null included, yields a new empty CldPoiInfo rather
        // than the input.
        if (null == info || !(info instanceof CldPoiInfo)) {
            return new CldPoiInfo();
        }
        CldPoiInfo deep = (CldPoiInfo) info;
        List<CldPoiInfo> subLst = deep.subPois.pois;
        int[] subTypes = deep.subPois.sub_types;
        // With no type array, or with an empty sub-POI list, the object is returned unchanged.
        if (subTypes == null) {
            return deep;
        }
        int subSize = subLst.size();
        int typeLength = subTypes.length;
        if (subSize == 0) {
            return deep;
        }
        // subtype_code keeps the last code read, starting at -1, so children beyond the end of
        // sub_types reuse the previous code.
        int subtype_code = -1;
        CldSubPois devideSub = new CldSubPois();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < subSize; i++) {
            if (typeLength > i) {
                subtype_code = subTypes[i];
            }
            CldPoiInfo poi = subLst.get(i);
            boolean isOK = false;
            // A child is kept only when it has a non-empty name and both of its coordinates are
            // non-zero.
            if (!TextUtils.isEmpty(poi.name) && poi.getX() != 0 && poi.getY() != 0) {
                isOK = true;
            }
            if (isOK) {
                devideSub.pois.add(poi);
                // The codes of kept children are joined with commas. A comma is skipped only after
                // the last index, so dropping the last child leaves a trailing comma, which
                // split(",") then discards.
                builder.append(subtype_code);
                if (i < (subSize - 1)) {
                    builder.append(",");
                }
            }
        }

        // Splitting the joined string gives back one code per kept child, in order. Example:
        // children A, B and C with codes 1, 2 and 3, where B has no name, give "1,3" and then
        // sub_types {1, 3}.
        String str = builder.toString();
        String[] spl = str.split(",");
        devideSub.sub_types = new int[spl.length];
        for (int i = 0; i < spl.length; i++) {
            // Any piece that SearchUtils.isNumeric rejects stays 0 in the new array.
            if (SearchUtils.isNumeric(spl[i]))
                devideSub.sub_types[i] = Integer.parseInt(spl[i]);
        }
        // The input object is changed and returned, with its subPois replaced by the filtered set.
        deep.subPois = devideSub;
        return deep;
    }

    /**
     * 把 GeoNode 转化成 CldGeoNode.
     * 
     **/
    private static CldGeoNode convertGeoNode2CldNode(GeoNode geoNode) {
        // A null node yields an empty CldGeoNode. xy gets the 3.6 factor but not coordinate(), so
        // it stays in the 1/3600000-degree scale.
        CldGeoNode node = new CldGeoNode();
        if (null != geoNode) {
            node.level = geoNode.level;
            node.name = geoNode.name;
            node.xy = convertGeoPoint2LatLng(geoNode.xy);
        }
        return node;
    }

    /**
     * 把 GeoNode 列表转化成 CldGeoNode列表.
     * 
     **/
    private static List<CldGeoNode> convertGeoNodes2CldNodes(List<GeoNode> lstNode) {
        // One CldGeoNode per input node, null ones included; a null list yields an empty list.
        List<CldGeoNode> nodes = new ArrayList<CldGeoNode>();
        if (null != lstNode) {
            for (GeoNode geoNode : lstNode) {
                nodes.add(convertGeoNode2CldNode(geoNode));
            }
            return nodes;
        }
        return nodes;
    }

    /**
     * @param searchResult
     *            ProtSearch.SearchResult
     * @return CldSearchResult
     **/
    public static CldSearchResult convertSearchResult2CldResult(SearchResult searchResult) {
        // Every object and list in the result is filled even when the input lacks it. Missing
        // suggestions, advices and filter menu become empty objects, and the bus-line result is
        // always created, so callers can read them without null checks.
        CldSearchResult cldRsult = new CldSearchResult();
        if (null != searchResult) {
            cldRsult.resultType = searchResult.type;
            // Routing and reverse-geocode parts are always converted; a null input part yields an
            // empty converted object.
            cldRsult.routingResult = convertRouting2CldResult(searchResult.route);

            // convertGeoItem2Info returns null for a missing location, and geoInfo then keeps its
            // default.
            GeoInfo geoInfo = convertGeoItem2Info(searchResult.location);
            if (null != geoInfo) {
                if (geoInfo instanceof CldGeoInfo) {
                    cldRsult.geoInfo = (CldGeoInfo) geoInfo;
                } else {
                    cldRsult.geoInfo = new CldGeoInfo(geoInfo);
                }
            }
            cldRsult.rgeo = convertRGeo2CldRGeo(searchResult.rgeo);
            cldRsult.count = searchResult.count;

            cldRsult.busLineResult = new CldBuslineResult();
            // totalCount comes from busline_count as sent, not from the number of bus lines
            // converted below.
            cldRsult.busLineResult.totalCount = searchResult.busline_count;
            if (null != searchResult.buslines) {
                CldBuslineResult buslineResult = cldRsult.busLineResult;
                for (BusLineSpec busline : searchResult.buslines) {
                    // Each bus line goes through convertBusLineSpec2CldBusLine, so stations, times
                    // and pcd are filled as that method does.
                    buslineResult.buslines.add(convertBusLineSpec2CldBusLine(busline));
                }
            }

            if (null == searchResult.city_suggestion) {
                cldRsult.city_suggestion = new ArrayList<>();
            } else {
                cldRsult.city_suggestion = searchResult.city_suggestion;
            }

            if (null == searchResult.advices) {
                cldRsult.advices = new ArrayList<>();
            } else {
                cldRsult.advices = searchResult.advices;
            }

            if (null == searchResult.filter_menu) {
                cldRsult.filter_menu = new FilterMenu();
            } else {
                cldRsult.filter_menu = searchResult.filter_menu;
            }

            cldRsult.searchInfo = convertSearchInfo2CldSearchInfo(searchResult.info);

            cldRsult.search_id = searchResult.search_id;

            List<PoiSpec> pois = searchResult.pois;
            if (null != pois) {
                for (PoiSpec poi : pois) {
                    // convertPoi2Info builds a CldPoiInfo, so the cast holds.
                    cldRsult.pois.add((CldPoiInfo) ((convertPoi2Info(poi))));
                }
                return cldRsult;
            }
        }
        return cldRsult;
    }

    /**
     * 把RoutingResult 转化成 @link{CldRoutingResult}.
     **/
    public static CldRoutingResult convertRouting2CldResult(
            RoutingResult routing) {
        // A null routing yields an empty CldRoutingResult; origin and destination are each
        // converted the same way.
        CldRoutingResult result = new CldRoutingResult();
        if (null != routing) {
            result.destination = convertRoutLocaiont2CldRL(routing.destination);
            result.origin = convertRoutLocaiont2CldRL(routing.origin);
            result.type = routing.type;
        }
        return result;
    }

    /**
     * 把 SearchInfo转成 @link{CldSearchInfo}
     **/
    public static CldSearchInfo convertSearchInfo2CldSearchInfo(
            SearchInfo info) {
        CldSearchInfo cldInfo = new CldSearchInfo();
        if (null != info) {
            // Bounds get only the 3.6 factor and are not passed through coordinate().
            cldInfo.bounds = convertGeoPoints2LatLngs(info.bounds);
            cldInfo.keyword_correct = info.keyword_correct;
            cldInfo.new_city = info.new_city;
            cldInfo.show_map = info.show_map;
        }
        return cldInfo;
    }

    /**
     * 把RoutingLocation 转化成 @link{CldRoutingLocation}.
     **/
    public static CldRoutingLocation convertRoutLocaiont2CldRL(
            RoutingLocation location) {
        CldRoutingLocation cldLocation = new CldRoutingLocation();
        if (null != location) {
            // Geocode items and POIs are converted through the same paths as the top-level
            // results, with POIs taking no parent.
            cldLocation.geos = convertGeoItems2Infos(location.geos);
            cldLocation.my_loc = location.my_loc;
            cldLocation.name = location.name;
            cldLocation.pois = convertPois2CldInfos(location.pois, null);
        }
        return cldLocation;
    }

    /**
     * 经纬度在国内范围内时乘以 3600000,否则原样复制.
     * 
     **/
    public static LatLng convertLatLngInput(LatLng latlng) {
        // Only points strictly inside the box of latitude 0.8293 to 56.8271 and longitude 71.0040
        // to 138.8347 are scaled; anything else is copied unchanged. Example: (22.5, 113.9)
        // becomes (81000000, 410040000), while (81000000, 410040000) stays as it is. A new LatLng
        // is always returned, and null yields a default one.
        LatLng newLatlng = new LatLng();
        if (null != latlng) {
            if (0.8293 < latlng.latitude && 56.8271 > latlng.latitude
                    && 71.0040 < latlng.longitude
                    && 138.8347 > latlng.longitude) {
                newLatlng.latitude = latlng.latitude * 3600000.0;
                newLatlng.longitude = latlng.longitude * 3600000.0;
            } else {
                newLatlng.latitude = latlng.latitude;
                newLatlng.longitude = latlng.longitude;
            }

            return newLatlng;
        }
        return new LatLng();
    }

    /**
     * 把Poi列表转成BusStation列表
     * 
     **/
    public static List<BusStation> convertPois2Stations(List<PoiSpec> lst) {
        // A null or empty list yields an empty list. A null element still produces an empty
        // BusStation, because convertPoi2Station handles null.
        List<BusStation> stations = new ArrayList<BusStation>();
        if (null == lst || lst.size() == 0) {
            return stations;
        }

        for (PoiSpec poi : lst) {
            stations.add(convertPoi2Station(poi));
        }
        return stations;
    }

    /**
     * 把PoiSpec转化成BusStation
     * 
     **/
    public static BusStation convertPoi2Station(PoiSpec poi) {
        BusStation station = new BusStation();
        if (null != poi) {
            station.name = poi.name;
            station.address = poi.address;
            // xy gets the 3.6 factor and is then turned into degrees by coordinate(); a null xy
            // ends at the converted default point.
            station.location = coordinate(convertGeoPoint2LatLng(poi.xy));

            // Only these two type codes map to station types 1 and 2; any other code leaves type
            // at its default.
            if (poi.type_code == 19160000) {
                station.type = 1;
            } else if (poi.type_code == 19050000) {
                station.type = 2;
            }
            station.id = poi.id;

            // As for bus platforms, the address is split on ';' into pass-through line names.
            if (!TextUtils.isEmpty(poi.address)) {
                String[] subways = poi.address.split(";");
                if (null != subways) {
                    for (String subway : subways) {
                        PassStationLine passStationLine = new PassStationLine();
                        passStationLine.name = subway;
                        station.passStationLines.add(passStationLine);
                    }
                }
            }
        }
        return station;
    }

    /**
     * 把CldPtsChangeScheme列表转化成BusPlanResult.
     * 
     **/
    public static BusPlanResult convertChangeScheme2TransPlan(
            List<CldPtsChangeScheme> lst, String from, String to) {
        // Each non-null scheme becomes one TransferPlan holding ride segments, walk segments,
        // start and destination points and totals. The from and to strings are set on every plan;
        // a null or empty list yields an empty result.
        BusPlanResult transPlan = new BusPlanResult();
        if (null != lst && lst.size() > 0) {
            for (CldPtsChangeScheme temp : lst) {

                if (null != temp) {
                    TransferPlan plan = new TransferPlan();

                    if (null != temp.getDestP()) {
                        // Scheme points go to coordinate() without the 3.6 factor, so they are
                        // read as values already in the 1/3600000-degree scale.
                        plan.destLocation.latitude = temp.getDestP().getY();
                        plan.destLocation.longitude = temp.getDestP().getX();

                        coordinate(plan.destLocation);
                    }
                    plan.label = temp.getLabel();
                    plan.price = temp.getPrice();

                    if (null != temp.getListOfCScheme()) {
                        List<CldChangeSegment> lstOfCScheme = temp.getListOfCScheme();

                        for (CldChangeSegment cldChangeSegment : lstOfCScheme) {
                            if (null != cldChangeSegment) {
                                TransferSegment transferSegment = new TransferSegment();

                                transferSegment.direction = cldChangeSegment.getStrDirection();
                                transferSegment.distance = cldChangeSegment.getDistance();
                                transferSegment.pathLineId = cldChangeSegment.getPathID();
                                transferSegment.pathLineName = cldChangeSegment.getPathLineName();
                                transferSegment.pathName = cldChangeSegment.getPathName();
                                transferSegment.type = cldChangeSegment.getType();
                                transferSegment.time = cldChangeSegment.getTime();

                                if (null != cldChangeSegment.getListOfSegPath()) {
                                    List<CldSegPath> lstOfSegPath = cldChangeSegment.getListOfSegPath();

                                    for (CldSegPath cldSegPath : lstOfSegPath) {
                                        if (null != cldSegPath) {
                                            OptionPath option = new OptionPath();
                                            option.pathId = cldSegPath.getPathID();
                                            option.pathName = cldSegPath.getPathName();
                                            option.type = cldSegPath.getType();
                                            // sTime and eTime count minutes after midnight: 450
                                            // sets 7:30 on the current date.
                                            option.startTime = new Date();
                                            option.startTime.setHours(cldSegPath.getsTime() / 60);
                                            option.startTime.setMinutes((cldSegPath.getsTime() % 60));

                                            option.endTime = new Date();
                                            option.endTime.setHours(cldSegPath.geteTime() / 60);
                                            option.endTime.setMinutes((cldSegPath.geteTime() % 60));

                                            transferSegment.optionPaths.add(option);
                                        }
                                    }
                                }

                                if (null != cldChangeSegment.getListOfShapeCoords()) {
                                    List<CldShapeCoords> listOfShapeCoords = cldChangeSegment.getListOfShapeCoords();
                                    for (CldShapeCoords cldShapeCoords : listOfShapeCoords) {
                                        if (null != cldShapeCoords) {
                                            // LatLng takes latitude first, so getY() is passed
                                            // before getX().
                                            LatLng point = coordinate(new LatLng(cldShapeCoords.getY(), cldShapeCoords.getX()));
                                            transferSegment.shapeCoords.add(point);
                                        }
                                    }
                                }

                                if (null != cldChangeSegment.getListOfStation()) {
                                    List<CldStation> listOfStation = cldChangeSegment.getListOfStation();
                                    for (CldStation cldStation : listOfStation) {
                                        BusStation busStation = new BusStation();

                                        // The numeric station id is turned into a string by
                                        // concatenation with an empty string.
                                        busStation.id = cldStation.getID() + "";
                                        busStation.location.latitude = cldStation.getY();
                                        busStation.location.longitude = cldStation.getX();

                                        // Station points, like the scheme points, get no 3.6
                                        // factor before coordinate().
                                        busStation.location = coordinate(busStation.location);

                                        busStation.name = cldStation.getName();
                                        busStation.type = cldStation.getType();

                                        if (null != cldStation.getListOfPassPath()) {
                                            List<CldPassPath> listOfPassPath = cldStation.getListOfPassPath();
                                            for (CldPassPath cldPassPath : listOfPassPath) {
                                                if (null != cldPassPath) {
                                                    PassStationLine stationLine = new PassStationLine();
                                                    stationLine.distance = cldPassPath.getDistance();
                                                    // Pass-through line times use the same
                                                    // minutes-after-midnight rule as the segment
                                                    // options.
                                                    stationLine.endTime = new Date();
                                                    stationLine.endTime.setHours(cldPassPath.geteTime() / 60);
                                                    stationLine.endTime.setMinutes(cldPassPath.geteTime() % 60);

                                                    stationLine.startTime = new Date();
                                                    stationLine.startTime.setHours(cldPassPath.getsTime() / 60);
                                                    stationLine.startTime.setMinutes(cldPassPath.getsTime() % 60);

                                                    stationLine.name = cldPassPath.getPathName();
                                                    stationLine.stationCount = cldPassPath.getNumOfStation();

                                                    busStation.passStationLines.add(stationLine);
                                                }
                                            }
                                        }
                                        transferSegment.passStations.add(busStation);
                                    }
                                }

                                plan.ridePlan.add(transferSegment);
                            }
                        }
                    }// List<CldChangeSegment> cscheme结束.

                    if (null != temp.getListOfWScheme()) {

                        List<CldWalkSegment> listOfWScheme = temp.getListOfWScheme();
                        for (CldWalkSegment cldWalkSegment : listOfWScheme) {
                            if (null != cldWalkSegment) {
                                WalkSegment walkSegment = new WalkSegment();
                                walkSegment.distance = cldWalkSegment.getDistance();

                                if (null != cldWalkSegment.getListOfShapeCoords()) {
                                    List<CldShapeCoords> listOfShapeCoords = cldWalkSegment.getListOfShapeCoords();
                                    for (CldShapeCoords cldShapeCoords : listOfShapeCoords) {
                                        LatLng latLng = coordinate(new LatLng(cldShapeCoords.getY(), cldShapeCoords.getX()));
                                        walkSegment.shapeCoords.add(latLng);
                                    }
                                }

                                walkSegment.time = cldWalkSegment.getTime();
                                // The walk time is multiplied by 60 after it is copied; totalTime
                                // below gets the same factor.
                                walkSegment.time *= 60;

                                plan.walkPlan.add(walkSegment);
                            }
                        }
                    }// List<CldWalkSegment> wscheme结束.

                    if (null != temp.getStartP()) {
                        plan.startLocation.latitude = temp.getStartP().getY();
                        plan.startLocation.longitude = temp.getStartP().getX();

                        plan.startLocation = coordinate(plan.startLocation);
                    }

                    plan.totalDis = temp.getTotalDis();
                    plan.totalTime = temp.getTotalTime();
                    plan.totalTime = plan.totalTime * 60;

                    plan.totalWalkDis = temp.getTotalWalkDis();

                    plan.startAddress = from;
                    plan.destAddress = to;

                    // Plans are added in scheme order, one per non-null scheme.
                    transPlan.addTransferPlans(plan);

                }
            }// for 大队列结束.
            return transPlan;
        }
        return transPlan;
    }

    /**
     * convert {@link CldSearchResult} to {@link PoiResult}
     * 
     **/
    public static PoiResult convertCldSearchResult2PoiResult(
            CldSearchResult cldSearchResult) {
        // A null input yields an empty PoiResult. Otherwise the paging fields, result type, total
        // count and error message are copied.
        PoiResult poiResult = new PoiResult();
        if (null != cldSearchResult) {

            poiResult.pageCapacity = cldSearchResult.pageCapacity;
            poiResult.resultType = cldSearchResult.resultType;
            poiResult.totalCount = cldSearchResult.totalCount;
            poiResult.pageNum = cldSearchResult.pageNum;
            poiResult.errorMsg = cldSearchResult.errorMsg;

            // A null or empty POI list leaves only the copied fields. coordinate() edits each POI
            // in place, so converting the same CldSearchResult twice would divide its coordinates
            // again.
            if (null != cldSearchResult.pois && cldSearchResult.pois.size() > 0) {

                for (CldPoiInfo poi : cldSearchResult.pois) {
                    if (null != poi) {
                        // The pois come from the offline searches (CldOfflinePoiSearch,
                        // CldOfflinePoiNearSearch) in engine units (1/3600000 degree); coordinate()
                        // turns the location into degrees in place.
                        poi.location = CldModelUtil.coordinate(poi.location);
                        poiResult.addPoiInfo(poi);
                    }
                }
                return poiResult;
            }

        }
        return poiResult;
    }

    /**
     * 还原转义字符和圆圈数字,并去掉方括号.
     * 
     **/
    public static String decodeString(String src) {
        // The &amp; replacement runs after &lt;, &gt; and &apos;, so "&amp;lt;" ends as "&lt;" and
        // not "<". These are regex replacements, so the square brackets are escaped.
        return src.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&amp;", "&").replaceAll("&amp;", "''")
                .replaceAll("\u2460", "(1)").replaceAll("\u2461", "(2)").replaceAll("\u2462", "(3)").replaceAll("\u2463", "(4)")
                .replaceAll("\u2464", "(5)").replaceAll("\u2465", "(6)").replaceAll("\u2466", "(7)").replaceAll("\u2467", "(8)")
                .replaceAll("\u2468", "(9)").replaceAll("\u2469", "(10)").replaceAll("\\[", "").replaceAll("\\]", "");
    }

    /**
     * 名称排序.
     * 
     * @param lhs
     *            左参数.
     * @param rhs
     *            右参数.
     * @param key
     *            用户输入的关键字.
     **/
    public static boolean compare(String lhs, String rhs, final String key) {
        // 先进行非空校验.
        if (null == lhs || null == rhs || TextUtils.isEmpty(key)) {
            // Null names or an empty key return true, which keeps lhs ahead of rhs.
            return true;
        }

        // Both names are lower-cased here. The key is lower-cased with the default locale for the
        // substring search.
        String lhsCompare = lhs.toLowerCase();
        String rhsCompare = rhs.toLowerCase();

        int iLhs = -1;
        int iRhs = -1;
        // 进行大小写转换.
        iLhs = lhsCompare.toLowerCase().indexOf(key.toLowerCase(Locale.getDefault()));
        iRhs = rhsCompare.toLowerCase().indexOf(key.toLowerCase(Locale.getDefault()));

        // 1 完全相等,直接返回true.
        if (lhsCompare.equals(rhsCompare)) {
            return true;
        }

        // direction at or below zero means lhs ranks first; the method returns direction <= 0.
        int direction = 0;
        // 2 只有一方包含该关键词,包含的排在前面.
        if (-1 == iLhs && -1 != iRhs) {
            // Only rhs contains the key: direction is iRhs + 1, which is always positive, so rhs
            // ranks first.
            direction = iRhs - iLhs;
        } else if (-1 != iLhs && -1 == iRhs) {
            // Only lhs contains the key: direction is -1 - iLhs, which is always negative, so lhs
            // ranks first.
            direction = iRhs - iLhs;
        }
        // 3 如果都包含关键词,则其排序越靠前越好.
        else if (-1 != iLhs && -1 != iRhs) {
            // Example: key "ab" with lhs "xab" (index 1) and rhs "abc" (index 0) gives 1 - 0 = 1,
            // so rhs ranks first. With equal indexes, the shorter name wins.
            if (iLhs == iRhs) {
                // 4 都包含关键字,且位置相同,则名字越短排序越靠前.(排在前面).
                direction = lhsCompare.length() - rhsCompare.length();
            } else {
                direction = iLhs - iRhs;
            }
        }
        // 5 都不存在关键词,则比较各自包含多少,且位置越靠前名称越合理(完全匹配的排在前面).
        else {
            // Neither name contains the whole key. The name holding more of the key's characters
            // ranks first, then the one whose first matching character comes earlier, then the
            // shorter one. Example: key "ab", lhs "xa" and rhs "xy" give counts 1 and 0, so
            // direction is -1 and lhs ranks first.
            int lContainKey = contains(lhsCompare.toLowerCase(Locale.getDefault()), key.toCharArray());
            int rContainKey = contains(rhsCompare.toLowerCase(Locale.getDefault()), key.toCharArray());

            if (lContainKey == rContainKey) {
                int lFirsetIndex = firstIndexOf(lhsCompare.toLowerCase(Locale.getDefault()), key.toCharArray());
                int rfirstIndex = firstIndexOf(rhsCompare.toLowerCase(Locale.getDefault()), key.toCharArray());
                if (lFirsetIndex == rfirstIndex) {
                    direction = lhsCompare.length() - rhsCompare.length();
                } else {
                    direction = lFirsetIndex - rfirstIndex;
                }
            } else {
                direction = rContainKey - lContainKey;
            }
        }
        return direction <= 0;
    }

    private static int contains(String src, char[] chars) {
        // Counts the characters of chars that occur anywhere in src. A character repeated in chars
        // is counted each time, so the key "aa" against "a" gives 2.
        int count = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int index = src.indexOf(c);
            if (-1 != index) {
                count++;
            }
        }
        return count;
    }

    private static int firstIndexOf(String src, char[] chars) {
        // Returns the smallest position in src of any character in chars, or -1 when none occurs:
        // "ba" in "xxab" gives 2.
        int index = -1;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int j = src.indexOf(c);
            if (-1 != j && (-1 == index || j < index)) {
                index = j;
            }
        }
        return index;
    }

    /**
     * 判断是否进行天行搜索.
     * 
     **/
    public static boolean isTXSearchEanble(String sWord) {
        // An empty or null word always returns false; other words are trimmed before matching.
        if (TextUtils.isEmpty(sWord)) {
            return false;
        }

        String word = sWord.trim();
        // Exact matches against a fixed word list, plus any word containing 导航到, return false;
        // every other word returns true.
        if ("我的位置".equals(word) || "回家".equals(word) || "去公司".equals(word) || word.indexOf("导航到") >= 0
                || "途虎养车".equals(word) || "汽车超人".equals(word) || "4s店".equals(word) || "4S店".equals(word)
                || "品牌服务店".equals(word) || "品牌汽车服务店".equals(word) || "火车站".equals(word) || "充电站".equals(word)
                || "服务区".equals(word) || "客运站".equals(word) || "长途客运站".equals(word)) {
            return false;
        }

        return true;
    }

    /**
     * 合并两个POI列表并去重,结果写回rhs.
     **/
    public static void sort(List<PoiSpec> lhs, List<PoiSpec> rhs, final String ksLst, SearchResult detail, boolean isChooseMulti,
            boolean isHistory, boolean isStart, boolean isRgeo) {
        // rhs also serves as the output: at the end, its contents are replaced by the merged list.
        List<PoiSpec> newRhs = rhs;
        List<PoiSpec> lnewLst = new ArrayList<>();
        // If either list is null, the method returns without changing anything.
        if (null == lhs || null == newRhs) {
            return;
        }
        List<PoiSpec> left = lhs;
        List<PoiSpec> right = newRhs;
        // With isChooseMulti the roles swap, so rhs becomes the left list that the other list is
        // merged into.
        if (isChooseMulti) {
            left = newRhs;
            right = lhs;
        }

        // The left size is recorded before deduplication so that detail.count can be moved by the
        // net change at the end.
        int oldLhsSize = left.size();

        boolean isHasMultiLst = false;
        boolean isHasFixedPoi = false;

        // In history mode, a left entry with sub-POIs empties the right list completely.
        // Otherwise, a preferred left entry has that effect.
        if (isHistory) {
            // 左侧是否有带子点的多点
            for (PoiSpec poiSpec : left) {
                if (null != poiSpec.sub_pois && null != poiSpec.sub_pois.pois && poiSpec.sub_pois.pois.size() > 0) {
                    isHasMultiLst = true;
                    break;
                }
            }
        } else {
            // 左侧是否有优选点
            for (PoiSpec poiSpec : left) {
                if (poiSpec.preferred) {
                    isHasFixedPoi = true;
                    break;
                }
            }
        }

        if (isHasMultiLst || isHasFixedPoi) {
            right.clear();
        } else {
            // Otherwise, right entries without isCld_data are dropped when any of these holds:
            // type_code is 3; type_code is 1, 2 or 5 in history mode; or the name contains '-' or
            // equals "403". Decrementing i and the size after each removal keeps the loop on the
            // element that moved into slot i.
            int rightSize = right.size();
            for (int i = 0; i < rightSize; i++) {
                PoiSpec poi = right.get(i);
                if (null == poi || poi.isCld_data) {
                    continue;
                }
                if (poi.type_code == 3
                        || (poi.type_code == 1 || poi.type_code == 2 || poi.type_code == 5) && isHistory
                        || (!TextUtils.isEmpty(poi.name) && (poi.name.contains("-") || poi.name.equals("403")))) {
                    right.remove(i);
                    --rightSize;
                    --i;
                    CldLog.v("CLDLOG", "search 000 delete:" + poi.name);
                }
            }
        }

        // 历史模式下右侧最多保留3项
        if (isHistory && right.size() > 3 && left.size() > 5) {
            // When history mode has more than five left entries, only the first three right
            // entries survive.
            while (right.size() > 3) {
                right.remove(3);
            }
        }

        // 去重:重复时右侧点替换左侧非凯立德数据点,并从右侧删除
        int leftSize = left.size();
        // Each left entry is compared with every remaining right entry. On a match, the right
        // entry replaces the left one unless the left has isCld_data, and is removed from the
        // right list. lp still refers to the original left entry for the rest of the inner loop.
        int rightSize = right.size();
        for (int i = 0; i < leftSize; i++) {
            PoiSpec lp = left.get(i);
            // Null left entries are removed, and the index and size step back so the next entry is
            // not skipped.
            if (null == lp) {
                left.remove(i);
                --i;
                --leftSize;
                continue;
            }
            String lshortName = getShortPoiName(lp.name);
            for (int j = 0; j < rightSize; j++) {
                PoiSpec rp = right.get(j);
                // Entries without coordinates are never matched.
                if (lp == null || rp == null || lp.xy == null || rp.xy == null) {
                    continue;
                }
                String rshortName = getShortPoiName(rp.name);
                boolean eqls = lp.name.equals(rp.name);
                boolean leqrs = lshortName.equals(rshortName);
                // When both the full and the short names differ, a match needs all of these: a
                // right type of 1 with a left code starting 1916, or a right type of 2 with a left
                // code starting 1905; a left name containing the right name, raw or decoded; and a
                // distance under 1000.
                if (!eqls && !leqrs) {
                    // 名称不同时,只对站点类做包含匹配
                    String lcode = lp.type_code + "";
                    if ((rp.type_code == 1 && lcode.indexOf("1916") == 0 || rp.type_code == 2 && lcode.indexOf("1905") == 0)
                            && (lp.name.indexOf(decodeString(rp.name)) >= 0 || lp.name.indexOf(rp.name) >= 0)
                            && getDistance(lp.xy.x, lp.xy.y, rp.xy.x, rp.xy.y) < 1000) {
                        if (false == lp.isCld_data) {
                            left.set(i, rp);
                        }
                        right.remove(j);
                        --j;
                        --rightSize;
                        CldLog.v("CLDLOG", "search 222 delete:" + lp.name + ";" + rp.name);
                    }
                    continue;
                }

                // 按类型码确定去重距离
                int dis = 1000;
                // The distance limit depends on the leading digits of the left type code, tested
                // as a decimal string. For example, a code starting 11 allows 100, one starting
                // 2311 allows 10000, and a code matching none of the prefixes allows 100.
                String lCode = lp.type_code + "";
                if (lCode.indexOf("11") == 0) {
                    dis = 100;
                } else if (lCode.indexOf("12") == 0) {
                    dis = 500;
                } else if (lCode.indexOf("13") == 0) {
                    if (lCode.indexOf("1301") == 0) {
                        dis = 1000;
                    } else if (lCode.indexOf("1315") == 0) {
                        dis = 100;
                    } else if (lCode.indexOf("1316") == 0) {
                        dis = 1000;
                    } else {
                        dis = 500;
                    }
                } else if (lCode.indexOf("14") == 0) {
                    if (lCode.indexOf("1401") == 0) {
                        dis = 1000;
                    } else if (lCode.indexOf("1404") == 0 || lCode.indexOf("1419") == 0) {
                        dis = 100;
                    } else {
                        dis = 500;
                    }
                } else if (lCode.indexOf("15") == 0 || lCode.indexOf("16") == 0) {
                    dis = 1000;
                } else if (lCode.indexOf("17") == 0 || lCode.indexOf("18") == 0) {
                    if (lCode.indexOf("1806") == 0) {
                        dis = 500;
                    } else if (lCode.indexOf("1905") == 0) {
                        dis = 1000;
                    } else if (lCode.indexOf("1906") == 0 || lCode.indexOf("1907") == 0 || lCode.indexOf("1908") == 0
                            || lCode.indexOf("1909") == 0 || lCode.indexOf("1910") == 0 || lCode.indexOf("1911") == 0
                            || lCode.indexOf("1912") == 0) {
                        dis = 500;
                    } else if (lCode.indexOf("1913") == 0 || lCode.indexOf("1914") == 0 || lCode.indexOf("1915") == 0
                            || lCode.indexOf("1916") == 0 || lCode.indexOf("1917") == 0 || lCode.indexOf("1918") == 0
                            || lCode.indexOf("1919") == 0 || lCode.indexOf("1920") == 0 || lCode.indexOf("1999") == 0) {
                        dis = 1000;
                    } else {
                        dis = 5000;
                    }
                } else if (lCode.indexOf("20") == 0 || lCode.indexOf("21") == 0) {
                    dis = 1000;
                } else if (lCode.indexOf("22") == 0) {
                    if (lCode.indexOf("2203") == 0 || lCode.indexOf("2204") == 0 || lCode.indexOf("2299") == 0) {
                        dis = 1000;
                    } else {
                        dis = 500;
                    }
                } else if (lCode.indexOf("23") == 0) {
                    if (lCode.indexOf("2311") == 0 || lCode.indexOf("2312") == 0 || lCode.indexOf("2313") == 0 || lCode.indexOf("2314") == 0
                            || lCode.indexOf("2315") == 0 || lCode.indexOf("2316") == 0 || lCode.indexOf("2317") == 0 || lCode.indexOf("2318") == 0
                            || lCode.indexOf("2319") == 0) {
                        dis = 10000;
                    } else if (lCode.indexOf("2321") == 0 || lCode.indexOf("2322") == 0 || lCode.indexOf("2323") == 0) {
                        dis = 5000;
                    } else {
                        dis = 1000;
                    }
                } else if (lCode.indexOf("24") == 0) {
                    if (lCode.indexOf("2408") == 0 || lCode.indexOf("2410") == 0) {
                        dis = 500;
                    } else if (lCode.indexOf("2411") == 0 || lCode.indexOf("2412") == 0 || lCode.indexOf("2413") == 0 || lCode.indexOf("2414") == 0
                            || lCode.indexOf("2415") == 0 || lCode.indexOf("2416") == 0 || lCode.indexOf("2499") == 0) {
                        dis = 1000;
                    } else {
                        dis = 5000;
                    }
                } else if (lCode.indexOf("25") == 0) {
                    dis = 1000;
                } else {
                    dis = 100;
                }
                // A match needs the distance to be strictly below the limit for this type.
                double destance = getDistance(lp.xy.x, lp.xy.y, rp.xy.x, rp.xy.y);
                if (destance < dis) {
                    if (false == lp.isCld_data) {
                        left.set(i, rp);
                    }
                    right.remove(j);

                    --j;
                    --rightSize;
                    CldLog.v("CLDLOG", "search 111 delete:" + lp.name + ";" + rp.name);
                }
            }
        }

        // Both sizes are read again because deduplication changed both lists.
        leftSize = left.size();
        rightSize = right.size();
        // Only for a start point is the right list sorted, using PoiSpec's natural order; this
        // list is then merged in that order.
        if (isStart) {
            if (right.size() > 0) {
                Collections.sort(right);// List 原地函数
            }
        }

        // 按名称匹配度(或距离)交替合并左右两个列表
        int nextLeft = 0;
        int j = 0;
        // Before each left entry, the right entries that rank ahead of it are emitted; then the
        // left entry is emitted and nextLeft moves past it. Once the right list runs out the while
        // loop no longer runs, and the remaining left entries are appended from nextLeft
        // afterwards.
        for (int i = 0; i < leftSize; i++) {
            PoiSpec lpoi = left.get(i);
            while (j < rightSize) {
                PoiSpec rpoi = right.get(j);
                // A right entry goes first only when isRgeo is false. Outside start mode, that
                // happens when compare() does not rank the left name ahead. In start mode, either
                // both distances are non-zero or compare() ranks the right entry ahead, and in
                // addition the right distance must not exceed the left one.
                if (!isRgeo && ((isStart && lpoi.distance != 0 && rpoi.distance != 0
                        || !compare(getShortPoiName(lpoi.name), getShortPoiName(rpoi.name), ksLst))
                        && (!isStart || lpoi.distance >= rpoi.distance))) {
                    lnewLst.add(rpoi);
                    ++j;
                    continue;
                }
                lnewLst.add(lpoi);
                nextLeft = i + 1;
                break;
            }
        }
        if (nextLeft < leftSize) {
            lnewLst.addAll(left.subList(nextLeft, leftSize));
        }

        // Right entries that were never merged are appended. When the right list has more than ten
        // entries and detail.count is above 50, the tail is cut so the total is a multiple of ten.
        // Example: 13 merged, rightSize 20 and j 5 give s = 28 % 10 = 8 and endPos 12, so seven
        // more entries bring the total to 20.
        if (j < rightSize) {
            int mockSize = lnewLst.size();

            int s = (mockSize + rightSize - j) % 10;
            // 右侧剩余项按每页10条截断
            if (s != 0 && rightSize > 10) {
                int endPos = rightSize - s;
                if (endPos > j && null != detail && detail.count > 50) {
                    lnewLst.addAll(right.subList(j, endPos));
                } else {
                    lnewLst.addAll(right.subList(j, rightSize));
                }
            } else {
                lnewLst.addAll(right.subList(j, rightSize));
            }
        }
        if (detail != null) {
            // count moves by the net change: 40, with five old left entries and a merged list of
            // 12, becomes 47.
            detail.count = detail.count - oldLhsSize + lnewLst.size();
        }
        // lnewLst is a separate list, so clearing rhs loses no entries, even when rhs is also the
        // left or the right list.
        rhs.clear();
        rhs.addAll(lnewLst);
    }

    private static String getShortPoiName(String strName) {
        // Null or empty names are returned as they are; others are trimmed and lower-cased before
        // the replacements.
        String str = strName;
        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
            str = str.toLowerCase();

            // 人民政府 is removed before 政府, so the longer form disappears entirely rather than
            // leaving 人民 behind.
            str = str.replace("人民政府", "");
            str = str.replace("政府", "");
            str = str.replace("·", "");
            str = str.replace("[地铁站]", "地铁站");
            str = str.replace("[公交站]", "公交站");
            // Exit suffixes are expanded so that names written in short and long forms reduce to
            // the same text.
            str = str.replace("-A口", "地铁站A出入口");
            str = str.replace("-B口", "地铁站B出入口");
            str = str.replace("-C口", "地铁站C出入口");
            str = str.replace("-D口", "地铁站D出入口");
            str = str.replace("-E口", "地铁站E出入口");
            str = str.replace("-F口", "地铁站F出入口");
            str = str.replace("-G口", "地铁站G出入口");
            str = str.replace("-H口", "地铁站H出入口");
            // Half-width brackets are tried first, and full-width ones serve as a fallback for
            // each side separately. The bracketed part is removed only when the opening bracket is
            // not at position 0 and comes before the closing one: "abc(d)" becomes "abc", but
            // "(d)abc" is kept. replace removes every occurrence of that part.
            int left = str.indexOf("(");
            if (left < 0) {
                left = str.indexOf("（");
            }
            int right = str.indexOf(")");
            if (right < 0) {
                right = str.indexOf("）");
            }
            if (left > 0 && right > 0 && right > left) {
                str = str.replace(str.substring(left, right + 1), "");
            }
        }
        return str;
    }

    public static double getDistance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        // 12.96 is 3.6 squared, so the result is 2.86 * 3.6 / 100, about 0.103, times the
        // straight-line difference: dx 1000 and dy 0 give about 102.96.
        return 2.86 * Math.sqrt(dx * dx * 12.96 + dy * dy * 12.96) / 100;
    }

    /**
     * 把GeoItem转成PoiInfo.
     * 
     **/
    public static PoiInfo convertGeoItem2Poi(GeoItem item) {
        // The first matched node names the POI; with no matches, a fixed placeholder name is used.
        // A null item yields an empty PoiInfo.
        PoiInfo poiInfo = new PoiInfo();
        if (null != item) {
            if (null != item.matched && item.matched.size() > 0) {
                poiInfo.name = item.matched.get(0).name;
            } else {
                poiInfo.name = "\u5730\u56fe\u4e0a\u7684\u70b9";
            }

            // Province and city are also stored in their own fields. The address joins the
            // non-null parts, and the district appears only in the address.
            if (null != item.pcd) {
                String address = "";
                if (null != item.pcd.province) {
                    address += item.pcd.province;
                    poiInfo.province = item.pcd.province;
                }
                if (null != item.pcd.city) {
                    address += item.pcd.city;
                    poiInfo.city = item.pcd.city;
                }
                poiInfo.address = null != item.pcd.district ? address + item.pcd.district : address;
            }

            if (null != item.p) {
                // The point gets the 3.6 factor and then becomes degrees through coordinate().
                poiInfo.location = coordinate(convertGeoPoint2LatLng(item.p));
            }
        }
        return poiInfo;
    }

}
