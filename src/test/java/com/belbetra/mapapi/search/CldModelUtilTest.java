/*
 * Tests CldModelUtil's conversions between server search replies, engine results and the SDK's
 * public types. Replies are written as JSON with single quotes, turned into double quotes by q(),
 * and parsed with Gson into the server's Prot classes before conversion. Each test traces one
 * conversion. The conversions cover unit changes (server 1/1000000 degree, engine 1/3600000
 * degree, public results in degrees), addresses built from province, city, district and matched
 * names, and null or malformed entries being dropped or turned into empty lists. The last tests
 * cover merging two services' POI lists and the keyword rules behind that ordering.
 */
package com.belbetra.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.model.GeoInfo;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoInfo;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldBusLine;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.busline.BusPlanResult;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.Busline;
import com.belbetra.mapapi.search.busline.TransferPlan;
import com.belbetra.mapapi.search.busline.TransferSegment;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.bus.parse.ProtBusPlan;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoItem;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoResult;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResultType;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;
import com.belbetra.ols.module.search.parse.ProtSuggest.SuggestResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Search replies (parsed by Gson as the SDK's HTTP client does) turned into the public results by
 * CldModelUtil, as PoiSearch, GeoCoder, SuggestSearch, BusPlan and the offline plugin call it.
 * Server coordinates are 1/1000000 degree; engine coordinates are 1/3600000 degree.
 */
@RunWith(RobolectricTestRunner.class)
public class CldModelUtilTest {

	/**
	 * The tolerance for degree values; it is small enough that every digit of 113.934 counts.
	 */
	private static final double EPS = 1e-9;
	private final Gson gson = new Gson();

	/**
	 * Lets JSON be written with single quotes inside Java strings. Any apostrophe in a value would
	 * be changed too, so no test value contains one.
	 */
	private static String q(String json) {
		return json.replace('\'', '"');
	}

	/** A POI search reply becomes the PoiInfos of a PoiResult: names, degrees, phone, city, sub points. */
	@Test
	public void poiSearchReplyBecomesPoiInfos() {
		SearchResult reply = gson.fromJson(q("{'type':'RESULT_SEARCH','count':2,'pois':["
				+ "{'id':'p1','name':'深圳湾公园','address':'滨海大道','xy':{'x':113934000,'y':22540000},"
				+ "'tel_num':['0755-1','0755-2'],'type_code':1901,"
				+ "'pcd':{'province':'广东省','city':'深圳市','district':'南山区','adcode':440305},"
				+ "'sub_pois':{'sub_types':[7],'pois':["
				+ "{'id':'s1','name':'南门','xy':{'x':113935000,'y':22541000},'type_code':1},"
				+ "{'id':'s2','name':'北门','xy':{'x':113936000,'y':22542000},'type_code':2}]}},"
				+ "null]}"), SearchResult.class);

		PoiResult result = new PoiResult();
		// The trailing null in pois is skipped, which is why two entries give one info.
		result.setPoiInfos(CldModelUtil.convertPois2Infos(reply.pois));

		List<PoiInfo> infos = result.getPoiInfos();
		assertEquals(1, infos.size());
		PoiInfo poi = infos.get(0);
		assertTrue(poi instanceof CldPoiInfo);
		assertEquals("p1", poi.uid);
		assertEquals("深圳湾公园", poi.name);
		assertEquals("滨海大道", poi.address);
		// Only the first of the two tel_num entries is kept.
		assertEquals("0755-1", poi.phoneNum);
		assertEquals(1901, poi.typeCode);
		assertEquals("深圳市", poi.city);
		assertEquals("广东省", poi.province);
		// 113934000 / 1000000 = 113.934 and 22540000 / 1000000 = 22.54.
		assertEquals(113.934, poi.location.longitude, EPS);
		assertEquals(22.54, poi.location.latitude, EPS);

		assertEquals(2, poi.sub_pois.size());
		// Sub points keep the order of sub_pois.pois; sub_types has a single entry, so only the
		// first sub point is paired with it.
		PoiInfo south = poi.sub_pois.get(0);
		assertEquals("南门", south.name);
		assertEquals(7, south.typeCode);             // paired with sub_types[0]
		assertEquals(2, poi.sub_pois.get(1).typeCode); // beyond sub_types: keeps its own
		assertEquals("滨海大道", south.address);       // the parent's address
		assertEquals(113.935, south.location.longitude, EPS);
		assertTrue(south.sub_pois.isEmpty());          // nesting stops at one level
	}

	/** A POI without an address gets one from its province/city/district; 5-digit adcodes name the province as city. */
	@Test
	public void poiAddressFallsBackToPcd() {
		List<PoiSpec> pois = gson.fromJson(q("[{'name':'a','pcd':{'province':'广东省','city':'东莞市','adcode':441900}},"
				+ "{'name':'b','address':'','pcd':{'province':'广东省','city':'东莞市','adcode':441900}},"
				+ "{'name':'c','pcd':{'province':'香港特别行政区','city':'香港','adcode':81000}},"
				+ "{'name':'d','address':'x路','pcd':{'province':'','city':'澳门','adcode':82000}}]"),
				new com.google.gson.reflect.TypeToken<List<PoiSpec>>() {}.getType());

		List<PoiInfo> infos = CldModelUtil.convertPois2Infos(pois);

		// A missing address and an empty one both fall back to province plus city: "广东省" + "东莞市".
		assertEquals("广东省东莞市", infos.get(0).address);
		assertEquals("广东省东莞市", infos.get(1).address);
		assertEquals("东莞市", infos.get(0).city);
		// 81000 has five digits, so the province name is used as the city and province is left
		// null.
		assertEquals("香港特别行政区", infos.get(2).city);
		assertNull(infos.get(2).province);
		assertEquals("x路", infos.get(3).address);
		assertEquals("澳门", infos.get(3).city);       // empty province: the city is used
		// Without xy, location is still an object, at zero, rather than null.
		assertEquals(0.0, infos.get(0).location.latitude, 0.0); // no xy: no location
		// A null list gives an empty list, not null.
		assertTrue(CldModelUtil.convertPois2Infos(null).isEmpty());
	}

	/** The whole search reply as the SDK's CldSearchResult; missing lists come back empty, not null. */
	@Test
	public void searchReplyBecomesCldSearchResult() {
		SearchResult reply = gson.fromJson(q("{'type':'RESULT_LOCATION','count':1,'search_id':'s-9','busline_count':3,"
				+ "'pois':[{'id':'p1','name':'n','xy':{'x':113000000,'y':22000000}}],"
				+ "'location':{'matched':[{'level':'GEO_ROAD','name':'深南大道'}],"
				+ "'pcd':{'province':'广东省','city':'深圳市','district':'福田区'},'p':{'x':114050000,'y':22540000}},"
				+ "'info':{'keyword_correct':'kw','show_map':true,'bounds':[{'x':1,'y':2}]}}"), SearchResult.class);

		CldSearchResult res = CldModelUtil.convertSearchResult2CldResult(reply);

		assertEquals(SearchResultType.RESULT_LOCATION, res.resultType);
		assertEquals(1, res.count);
		assertEquals("s-9", res.search_id);
		// busline_count 3 lands in busLineResult.totalCount.
		assertEquals(3, res.busLineResult.totalCount);
		assertEquals(1, res.pois.size());
		assertEquals(113.0, res.pois.get(0).location.longitude, EPS);
		// The location match's address joins province, city, district and the matched road name,
		// in that order.
		assertEquals("广东省深圳市福田区深南大道", res.geoInfo.address);
		assertEquals(114.05, res.geoInfo.location.longitude, EPS);
		assertEquals("kw", res.searchInfo.keyword_correct);
		assertTrue(res.searchInfo.show_map);
		assertNotNull(res.city_suggestion);
		assertNotNull(res.advices);
		assertNotNull(res.filter_menu);

		// A null reply still yields a result, with an empty POI list.
		CldSearchResult empty = CldModelUtil.convertSearchResult2CldResult(null);
		assertTrue(empty.pois.isEmpty());
	}

	/** Offline results (engine units) become a PoiResult in degrees, with paging carried over. */
	@Test
	public void offlineResultBecomesPoiResult() {
		CldSearchResult offline = new CldSearchResult();
		offline.pageCapacity = 10;
		offline.pageNum = 2;
		offline.totalCount = 25;
		offline.errorMsg = "";
		CldPoiInfo poi = new CldPoiInfo();
		poi.name = "offline";
		// In engine units, 81144000 / 3600000 = 22.54 and 410162400 / 3600000 = 113.934; LatLng
		// takes latitude first.
		poi.location = new LatLng(81144000, 410162400);
		offline.pois.add(poi);
		// The null entry is dropped, so one POI comes out.
		offline.pois.add(null);

		PoiResult result = CldModelUtil.convertCldSearchResult2PoiResult(offline);

		assertEquals(10, result.pageCapacity);
		assertEquals(2, result.pageNum);
		assertEquals(25, result.totalCount);
		assertEquals(1, result.getPoiInfos().size());
		assertEquals(22.54, result.getPoiInfos().get(0).location.latitude, EPS);
		assertEquals(113.934, result.getPoiInfos().get(0).location.longitude, EPS);
		// A null input gives a result with an empty list.
		assertTrue(CldModelUtil.convertCldSearchResult2PoiResult(null).getPoiInfos().isEmpty());
	}

	/** A geocode reply: address from pcd + road + number (or the POI / country name), location in degrees. */
	@Test
	public void geocodeReplyBecomesGeoInfos() {
		GeoResult reply = gson.fromJson(q("{'results':["
				+ "{'matched':[{'level':'GEO_POI','name':'大厦'},{'level':'GEO_NUMBER','name':'12号'},{'level':'GEO_ROAD','name':'科技南路'}],"
				+ "'pcd':{'province':'广东省','city':'深圳市','district':'南山区'},'p':{'x':113950000,'y':22530000}},"
				+ "{'matched':[{'level':'GEO_POI','name':'松山湖'}],'pcd':{'province':'广东省','city':'东莞市'}},"
				+ "{'matched':[{'level':'GEO_COUNTRY','name':'中国'}],'pcd':{}}]}"), GeoResult.class);

		GeoInfo road = CldModelUtil.convertGeoItem2Info(reply.results.get(0));
		GeoInfo poiOnly = CldModelUtil.convertGeoItem2Info(reply.results.get(1));
		GeoInfo country = CldModelUtil.convertGeoItem2Info(reply.results.get(2));

		// matched lists the POI, then the number, then the road. The address still puts the road
		// before the number and leaves the POI name out when a road is matched.
		assertEquals("广东省深圳市南山区科技南路12号", road.address);
		assertEquals(113.95, road.location.longitude, EPS);
		assertEquals(22.53, road.location.latitude, EPS);
		// With no district, the address is province and city followed by the POI name.
		assertEquals("广东省东莞市松山湖", poiOnly.address);   // a city without district
		assertEquals("中国", country.address);                 // no pcd names: the country
		// A null item gives null here, unlike the list converters, which give empty lists.
		assertNull(CldModelUtil.convertGeoItem2Info(null));

		// The list form keeps all three items, including those without coordinates.
		List<CldGeoInfo> infos = CldModelUtil.convertGeoItems2Infos(reply.results);
		assertEquals(3, infos.size());
		assertEquals(road.address, infos.get(0).address);
	}

	/** A POI search answered with an address match becomes one PoiInfo: first matched name, pcd address, degrees. */
	@Test
	public void addressMatchBecomesPoi() {
		SearchResult reply = gson.fromJson(q("{'type':'RESULT_LOCATION','location':{'matched':[{'level':'GEO_ROAD','name':'深南大道'},"
				+ "{'level':'GEO_NUMBER','name':'1号'}],'pcd':{'province':'广东省','city':'深圳市'},'p':{'x':114050000,'y':22540000}}}"),
				SearchResult.class);

		PoiInfo poi = CldModelUtil.convertGeoItem2Poi(reply.location);

		assertEquals("深南大道", poi.name);
		// Unlike the geocode address, only province and city make up this address, and the first
		// matched name, the road, becomes the POI name.
		assertEquals("广东省深圳市", poi.address);
		assertEquals("广东省", poi.province);
		assertEquals("深圳市", poi.city);
		assertEquals(114.05, poi.location.longitude, EPS);
		assertEquals(22.54, poi.location.latitude, EPS);

		GeoItem bare = new GeoItem();
		// An item with nothing set gets a fixed default name and a null address.
		PoiInfo unnamed = CldModelUtil.convertGeoItem2Poi(bare);
		assertEquals("地图上的点", unnamed.name);
		assertNull(unnamed.address);
	}

	/** A suggestion reply becomes the suggestion list of PoiInfos. */
	@Test
	public void suggestReplyBecomesSuggestions() {
		SuggestResult reply = gson.fromJson(q("{'pois':[{'id':'1','name':'世界之窗','address':'深南大道9037号',"
				+ "'xy':{'x':113973000,'y':22536000}},{'id':'2','name':'世界花园','address':'华侨城'}]}"),
				SuggestResult.class);

		// The second suggestion has no xy and is kept all the same.
		List<PoiInfo> list = CldModelUtil.convertPois2Infos(reply.pois, new LatLng(22.5, 113.9));

		assertEquals(2, list.size());
		assertEquals("世界之窗", list.get(0).name);
		assertEquals(113.973, list.get(0).location.longitude, EPS);
		assertEquals("华侨城", list.get(1).address);
	}

	/** Bus line replies: stations with their passing lines, times, route shape, city. */
	@Test
	public void buslineReplyBecomesBusline() {
		SearchResult reply = gson.fromJson(q("{'buslines':[{'id':'L1','name':'1路','type':'1','start_time':'330',"
				+ "'end_time':'1410','length':'12.5','price':'2','metro_status':1,"
				+ "'city':{'province':'广东省','city':'深圳市','district':'','adcode':440300},"
				+ "'shape':{'base':{'x':113000000,'y':22000000},'x_diff':[1000,2000],'y_diff':[500,-500]},"
				+ "'platforms':{'platforms':["
				+ "{'id':'st1','name':'起点站','address':'1号线;2号线','xy':{'x':113000000,'y':22000000}},"
				+ "{'id':'st2','name':'终点站','address':'','xy':{'x':113003000,'y':22000000}}]}}]}"),
				SearchResult.class);

		Busline line = CldModelUtil.convertBusLineSpec2Info(reply.buslines).get(0);

		assertEquals("1路", line.name);
		assertEquals("L1", line.id);
		assertEquals("深圳市", line.city);
		assertEquals("12.5", line.length);
		assertEquals(1, line.status);
		List<BusStation> stations = line.getBusStations();
		assertEquals(2, stations.size());
		assertEquals(1, stations.get(0).type);
		// The address "1号线;2号线" is split on ';' into two passing lines, and an empty address gives
		// none.
		assertEquals(2, stations.get(0).passStationLines.size());
		assertEquals("2号线", stations.get(0).passStationLines.get(1).name);
		assertTrue(stations.get(1).passStationLines.isEmpty());
		assertEquals(113.003, stations.get(1).location.longitude, EPS);
		Calendar c = Calendar.getInstance();
		c.setTime(line.startTime);
		// start_time '330' counts minutes after midnight: 330 = 5 * 60 + 30, so 05:30. end_time
		// '1410' = 23 * 60 + 30, so 23:30.
		assertEquals(5, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		c.setTime(line.endTime);
		assertEquals(23, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// shape: base, then each diff added to the previous point
		List<LatLng> way = line.getWayPoints();
		assertEquals(3, way.size());
		// From the base (113000000, 22000000), adding 1000 and 500 gives (113001000, 22000500),
		// which is 113.001 and 22.0005. Adding 2000 and -500 after that gives 113.003 and 22.0.
		assertEquals(113.001, way.get(1).longitude, EPS);
		assertEquals(22.0005, way.get(1).latitude, EPS);
		assertEquals(113.003, way.get(2).longitude, EPS);
		assertEquals(22.0, way.get(2).latitude, EPS);

		CldBusLine cld = CldModelUtil.convertBusLineSpec2CldBusLine(reply.buslines.get(0));
		// The CldBusLine form keeps the start time as "HH:mm" text, and the pcd with its adcode.
		assertEquals("05:30", cld.startTime);
		assertEquals("广东省", cld.pcd.province);
		assertEquals(440300, cld.pcd.adcode);
		assertEquals(2, cld.getBusStations().size());
		assertEquals(3, cld.getWayPoints().size());
	}

	/** A bus-transfer plan reply becomes TransferPlans in degrees, times in seconds, names of both ends. */
	@Test
	public void busPlanReplyBecomesTransferPlans() {
		ProtBusPlan reply = gson.fromJson(q("{'data':[{'label':'快','price':3,'totalDis':5000,'totalTime':40,'totalWalkDis':300,"
				+ "'startP':{'x':410162400,'y':81144000},'destP':{'x':410400000,'y':81000000},"
				+ "'listOfCScheme':[{'pathID':7,'pathName':'M1','type':1,'distance':4700,'time':30,"
				+ "'listOfSegPath':[{'pathID':7,'pathName':'M1','sTime':390,'eTime':1380}],"
				+ "'listOfStation':[{'ID':11,'name':'A站','type':1,'x':410162400,'y':81144000,"
				+ "'listOfPassPath':[{'pathName':'M1','numOfStation':5,'sTime':390,'eTime':1380}]}],"
				+ "'listOfShapeCoords':[{'x':410162400,'y':81144000}]}],"
				+ "'listOfWScheme':[{'distance':300,'time':5,'listOfShapeCoords':[{'x':410400000,'y':81000000}]}]},"
				+ "null]}"), ProtBusPlan.class);

		// The null scheme is dropped; the start and destination names come from the arguments, not
		// from the reply.
		BusPlanResult result = CldModelUtil.convertChangeScheme2TransPlan(reply.data, "家", "公司");

		assertEquals(1, result.getTransferPlans().size());
		TransferPlan plan = result.getTransferPlans().get(0);
		assertEquals("家", plan.startAddress);
		assertEquals("公司", plan.destAddress);
		// startP is in engine units: 81144000 / 3600000 = 22.54 and 410162400 / 3600000 = 113.934.
		// destP's 81000000 gives 22.5.
		assertEquals(22.54, plan.startLocation.latitude, EPS);
		assertEquals(113.934, plan.startLocation.longitude, EPS);
		assertEquals(22.5, plan.destLocation.latitude, EPS);
		// totalTime is given in minutes: 40 becomes 2400 seconds.
		assertEquals(40 * 60, plan.totalTime);
		assertEquals(300, plan.totalWalkDis);
		TransferSegment ride = plan.ridePlan.get(0);
		assertEquals("M1", ride.pathName);
		assertEquals(4700, ride.distance);
		// The numeric station ID 11 becomes the string "11".
		assertEquals("11", ride.passStations.get(0).id);
		assertEquals(22.54, ride.passStations.get(0).location.latitude, EPS);
		assertEquals(5, ride.passStations.get(0).passStationLines.get(0).stationCount);
		assertEquals(113.934, ride.shapeCoords.get(0).longitude, EPS);
		Calendar c = Calendar.getInstance();
		// sTime 390 = 6 * 60 + 30, so 06:30.
		c.setTime(ride.optionPaths.get(0).startTime);
		assertEquals(6, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// The walk's 5 minutes become 300 seconds, and its shape point gives 410400000 / 3600000 =
		// 114.0.
		assertEquals(5 * 60, plan.walkPlan.get(0).time);
		assertEquals(114.0, plan.walkPlan.get(0).shapeCoords.get(0).longitude, EPS);

		// Null data gives no plans rather than a null list.
		assertTrue(CldModelUtil.convertChangeScheme2TransPlan(null, "", "").getTransferPlans().isEmpty());
	}

	/** Outgoing coordinates: degrees (or engine units) to server units for the request; shape rules. */
	@Test
	public void requestCoordinatesAndShapes() {
		// Degrees times 1000000: 22.5 becomes 22500000 and 113.5 becomes 113500000.
		GeoPoint fromDegrees = CldModelUtil.convertLatlng2Shape(new LatLng(22.5, 113.5));
		assertEquals(113500000, fromDegrees.x);
		assertEquals(22500000, fromDegrees.y);
		// Engine units are recognised as well: 81000000 / 3600000 = 22.5 and 408600000 / 3600000 =
		// 113.5 give the same server point.
		GeoPoint fromEngine = CldModelUtil.convertLatlng2Shape(new LatLng(81000000, 408600000));
		assertEquals(113500000, fromEngine.x);
		assertEquals(22500000, fromEngine.y);
		// Null gives a point at zero rather than null.
		GeoPoint none = CldModelUtil.convertLatlng2Shape(null);
		assertEquals(0, none.x);
		assertEquals(2, CldModelUtil.convertLatLon2Points(Arrays.asList(new LatLng(22.5, 113.5), new LatLng(23, 114))).size());

		// Degrees into engine units: 22.5 * 3600000 = 81000000 and 113.5 * 3600000 = 408600000.
		LatLng in = CldModelUtil.convertLatLngInput(new LatLng(22.5, 113.5));
		assertEquals(81000000.0, in.latitude, EPS);
		assertEquals(408600000.0, in.longitude, EPS);
		LatLng outside = CldModelUtil.convertLatLngInput(new LatLng(48.85, 2.35)); // not a degree in the box
		assertEquals(48.85, outside.latitude, EPS);

		// Two x diffs cannot pair with one y diff, so no points are produced.
		com.belbetra.ols.module.search.parse.ProtCommon.GeoShape bad = gson.fromJson(
				q("{'base':{'x':1,'y':1},'x_diff':[1,2],'y_diff':[1]}"),
				com.belbetra.ols.module.search.parse.ProtCommon.GeoShape.class);
		assertTrue(CldModelUtil.convertGeoShape2LatLngs(bad).isEmpty());
		assertTrue(CldModelUtil.convertGeoShape2LatLngs(null).isEmpty());
	}

	/** Station lookup: type codes 19160000/19050000 give bus/subway stations; passing lines from the address. */
	@Test
	public void poisBecomeStations() {
		List<PoiSpec> pois = gson.fromJson(q("[{'id':'a','name':'公交站','type_code':19160000,'address':'1路;2路','xy':{'x':113930000,'y':22540000}},"
				+ "{'id':'b','name':'地铁站','type_code':19050000},{'id':'c','name':'x','type_code':5}]"),
				new com.google.gson.reflect.TypeToken<List<PoiSpec>>() {}.getType());

		List<BusStation> stations = CldModelUtil.convertPois2Stations(pois);

		// 19160000 gives type 1, 19050000 gives type 2, and any other code gives type 0.
		assertEquals(1, stations.get(0).type);
		assertEquals(2, stations.get(1).type);
		assertEquals(0, stations.get(2).type);
		assertEquals(2, stations.get(0).passStationLines.size());
		assertEquals(113.93, stations.get(0).location.longitude, EPS);   // degrees, as every result
		assertEquals(22.54, stations.get(0).location.latitude, EPS);
		assertTrue(CldModelUtil.convertPois2Stations(new ArrayList<PoiSpec>()).isEmpty());
	}

	/**
	 * Builds a PoiSpec with coordinates in server units; own is stored in isCld_data.
	 */
	private static PoiSpec spec(String name, int x, int y, boolean own, int typeCode) {
		PoiSpec p = new PoiSpec();
		p.name = name;
		p.xy = new GeoPoint();
		p.xy.x = x;
		p.xy.y = y;
		p.isCld_data = own;
		p.type_code = typeCode;
		return p;
	}

	/** Merging the own service's page with the second service's: duplicates and junk dropped, keyword order, count. */
	@Test
	public void mergeOfTwoServicesDedupsAndOrders() {
		PoiSpec own = spec("世界之窗", 113973000, 22536000, true, 1801);
		List<PoiSpec> left = new ArrayList<>(Arrays.asList(own, spec("深圳湾公园", 113934000, 22540000, true, 1801)));
		// The first entry lies 500 units (0.0005 degree) east of own's point and is still treated
		// as the same place.
		List<PoiSpec> right = new ArrayList<>(Arrays.asList(
				spec("世界之窗", 113973500, 22536000, false, 1801),   // same place: dropped
				spec("地铁站-A口", 113900000, 22500000, false, 0),    // name with '-': dropped
				spec("世界花园", 113800000, 22500000, false, 0)));
		SearchResult detail = new SearchResult();
		detail.count = 30;

		// The merged list is written back into right, which is why the asserts read right and not
		// left.
		CldModelUtil.sort(left, right, "世界", detail, false, false, false, false);

		assertEquals(3, right.size());
		// Of the duplicate pair, the own service's object is the one kept.
		assertSame(own, right.get(0));
		assertEquals("世界花园", right.get(1).name);     // holds the keyword: before the park
		assertEquals("深圳湾公园", right.get(2).name);
		// detail.count goes from 30 to 31, with one second-service point left in the merge.
		assertEquals(31, detail.count);

		// a preferred own point: the other service's list is dropped entirely
		PoiSpec preferred = spec("深圳北站", 114029000, 22609000, true, 1916);
		preferred.preferred = true;
		List<PoiSpec> right2 = new ArrayList<>(Arrays.asList(spec("深圳北", 1, 1, false, 0)));
		// A null detail is accepted.
		CldModelUtil.sort(new ArrayList<>(Arrays.asList(preferred)), right2, "深圳", null, false, false, false, false);
		assertEquals(1, right2.size());
		assertSame(preferred, right2.get(0));
	}

	/** Sub points without a name or with a zero coordinate are removed, and their types with them. */
	@Test
	public void deleteSubPoisDropsEmptyOnes() {
		CldPoiInfo info = new CldPoiInfo();
		CldPoiInfo named = sub("东门", 22.5, 113.9);
		CldPoiInfo unnamed = sub("", 22.5, 113.9);
		CldPoiInfo zero = sub("西门", 0, 113.9);
		CldPoiInfo last = sub("北门", 22.6, 113.8);
		info.subPois.pois.addAll(Arrays.asList(named, unnamed, zero, last));
		info.subPois.sub_types = new int[] {5, 6, 7, 8};

		CldPoiInfo out = CldModelUtil.deleteSubPois(info);

		// Entries 1 (empty name) and 2 (zero latitude) are removed together with their types 6 and
		// 7, leaving 5 and 8.
		assertEquals(Arrays.asList(named, last), out.subPois.pois);
		assertEquals(2, out.subPois.sub_types.length);
		assertEquals(5, out.subPois.sub_types[0]);
		assertEquals(8, out.subPois.sub_types[1]);
		// A plain PoiInfo, not a CldPoiInfo, still gives a non-null result.
		assertNotNull(CldModelUtil.deleteSubPois(new PoiInfo()));
	}

	private static CldPoiInfo sub(String name, double lat, double lng) {
		CldPoiInfo p = new CldPoiInfo();
		p.name = name;
		p.location = new LatLng(lat, lng);
		return p;
	}

	/** Keyword rules: escaped names decoded, the second service skipped for commands, name order by keyword. */
	@Test
	public void keywordRules() {
		// The entities decode to <, > and &, a circled digit one becomes "(1)", and the square
		// brackets are dropped while their content stays.
		assertEquals("<b> & (1)x", CldModelUtil.decodeString("&lt;b&gt; &amp; \u2460[x]"));

		assertFalse(CldModelUtil.isTXSearchEanble(""));
		// Surrounding spaces do not get the command past the check.
		assertFalse(CldModelUtil.isTXSearchEanble(" 回家 "));
		assertFalse(CldModelUtil.isTXSearchEanble("导航到机场"));
		assertTrue(CldModelUtil.isTXSearchEanble("加油站"));

		// compare(a, b, key) is true when a goes first. Here the key starts at index 0 in the
		// first name and at 3 in the second.
		assertTrue(CldModelUtil.compare("加油站", "中石化加油站", "加油"));   // earlier match first
		assertFalse(CldModelUtil.compare("中石化加油站", "加油站", "加油"));
		// Both names have the key at 0, so the shorter one, 3 characters against 4, comes first.
		assertTrue(CldModelUtil.compare("加油站", "加油站东", "加油"));       // same place: shorter first
		assertFalse(CldModelUtil.compare("银行", "加油站", "加油"));          // only right holds the key
	}
}
