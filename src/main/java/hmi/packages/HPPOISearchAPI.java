/*
 * All search state is held natively: a search call runs the query and returns a count, and the
 * results are then read one at a time by index and result type. Keyword searches are read with
 * getItem, nearby and along-route searches with getNARItem, district searches with getDCItem, and
 * user POI records with getUserPOIRecord between openUserPOI and closeUserPOI. Async lookups take
 * a listener and a requestId and report through HPPSGetNearestInfoInterface. Apart from the static
 * radius helper, every method is an instance method, and the class has no fields.
 */
package hmi.packages;

/**
 * 离线兴趣点与行政区检索，由引擎实现。检索结果保存在引擎中，按结果类型与索引读取。
 */
public class HPPOISearchAPI {

	/** 取最近名称时的检索半径参数 */
	public static int NAVI_HC_PS_RADIUSOFNEARESTNAME(int poiRadius, int roadRadius) {
		// Static and upper-case unlike the rest, it only turns the two radii into one int through
		// the native side, for use where the nearest-name calls take a radius.
		return hpRadiusOfNearestName(poiRadius, roadRadius);
	}

	/**
	 * getSysSettings fills the object passed in, so changing one setting goes get, edit the
	 * fields, then setSysSettings.
	 */
	public int getSysSettings(HPPSSysSettings settings) {
		return hpGetSysSettings(settings);
	}

	public int setSysSettings(HPPSSysSettings settings) {
		return hpSetSysSettings(settings);
	}

	/** 0: 离线检索，1: 在线检索 */
	public int switchOnline(int online) {
		return hpSwitchOnline(online);
	}

	/** 清除类型为 type 的检索结果 */
	public int cleanResult(int type) {
		return hpCleanResult(type);
	}

	/** 类型为 type 的检索结果个数 */
	public int getResultNum(int type) {
		return hpGetResultNum(type);
	}

	public int sort(int type) {
		return hpSort(type);
	}

	/** 在行政区 districtId 内按关键字或类别（categoryIds）检索，返回结果个数 */
	public int search(String keyWords, int flag, HPDefine.HPWPoint center, int districtId, int[] categoryIds,
			int categoryNum) {
		// categoryNum travels with categoryIds as its count and should not exceed the array
		// length; districtId limits the area, and center is also passed in.
		return hpSearch(keyWords, flag, center, districtId, categoryIds, categoryNum);
	}

	public int getItem(int index, HPPOI poi, HPPOIDescription description) {
		// Both poi and description are caller-created objects filled in place; index selects one
		// of the stored keyword-search results.
		return hpGetItem(index, poi, description);
	}

	public int getDetailData(Object param, int index, HPPOIDetail detail, Object param2) {
		return hpGetDetailData(param, index, detail, param2);
	}

	/** 周边检索：center 周围 radius 米内 */
	public int searchNearbyDS(String keyWords, int flag, HPDefine.HPWPoint center, int radius) {
		// The three nearby variants differ only in how the category is given: not at all (the DS
		// form), as an HPPSTypeInfo, or as an array of HPLongResult IDs with its count. All three
		// take a center and a radius in meters.
		return hpSearchNearbyDS(keyWords, flag, center, radius);
	}

	public int searchNearby(HPPSTypeInfo type, String keyWords, int flag, HPDefine.HPWPoint center, int radius) {
		return hpSearchNearby(type, keyWords, flag, center, radius);
	}

	public int directSearchNearby(HPDefine.HPLongResult[] categoryIds, int categoryNum, String keyWords, int flag,
			HPDefine.HPWPoint center, int radius) {
		return hpDirectSearchNearby(categoryIds, categoryNum, keyWords, flag, center, radius);
	}

	/** 沿路检索：路线两侧 radius 米内、前方 routeLength 米内 */
	public int searchAlongRouteDS(String keyWords, int flag, int radius, int routeLength) {
		// As with the nearby searches, searchAlongRoute adds an HPPSTypeInfo and
		// directSearchAlongRoute takes boxed category IDs; all three are limited by radius beside
		// the route and routeLength ahead.
		return hpSearchAlongRouteDS(keyWords, flag, radius, routeLength);
	}

	public int searchAlongRoute(HPPSTypeInfo type, String keyWords, int flag, int radius, int routeLength) {
		return hpSearchAlongRoute(type, keyWords, flag, radius, routeLength);
	}

	public int directSearchAlongRoute(HPDefine.HPLongResult[] categoryIds, int categoryNum, String keyWords, int flag,
			int radius, int routeLength) {
		return hpDirectSearchAlongRoute(categoryIds, categoryNum, keyWords, flag, radius, routeLength);
	}

	/** 周边/沿路检索结果 */
	public int getNARItem(int index, int flag, HPPOI poi, HPPOIDescription description) {
		return hpGetNARItem(index, flag, poi, description);
	}

	/** 打开用户兴趣点文件 */
	public int openUserPOI(String fileName) {
		// Opens the file that searchUserPOI and getUserPOIRecord then work on; closeUserPOI ends
		// that use.
		return hpOpenUserPOI(fileName);
	}

	public int searchUserPOI(String keyWords, int flag1, int flag2, int[] districtIds, int flag3, Object param) {
		return hpSearchUserPOI(keyWords, flag1, flag2, districtIds, flag3, param);
	}

	/**
	 * poi is filled in place, and its point comes back through the pre-created HPWPoint reached
	 * with getPoint.
	 */
	public int getUserPOIRecord(int index, HPPOI poi) {
		return hpGetUserPOIRecord(index, poi);
	}

	public int closeUserPOI() {
		return hpCloseUserPOI();
	}

	/** 坐标所在的行政区ID */
	public int getDistrictIDByCoord(HPDefine.HPWPoint point, int radius, HPDefine.HPLongResult districtId) {
		// districtId is an HPLongResult object that the native call writes, since a Java int
		// argument cannot carry a value back.
		return hpGetDistrictIDByCoord(point, radius, districtId);
	}

	/** 异步取坐标所在的行政区，结果由 listener 回调 */
	public int asyncGetDistrictIDByCoord(HPDefine.HPWPoint point, int radius, HPPSGetNearestInfoInterface listener,
			int requestId) {
		// OnGetNearestInfo's arguments include no requestId, so linking a reply to its request has
		// to rely on which listener receives it.
		return hpAsyncGetDistrictIDByCoord(point, radius, listener, requestId);
	}

	public int getDistrictInfo(int districtId, HPPSDistrictInfo info, Object param) {
		return hpGetDistrictInfo(districtId, info, param);
	}

	/** 检索名为 name 的行政区的下级行政区 */
	public int searchChildrenDistrict(String name, int level, int parentId) {
		// The results are then read with getDCItem.
		return hpSearchChildrenDistrict(name, level, parentId);
	}

	/** 检索行政区 cityId（0 为全国）的下级行政区中心 */
	public int searchChildrenCityCenter(Object param, int flag, int cityId) {
		return hpSearchChildrenCityCenter(param, flag, cityId);
	}

	/** 行政区检索结果 */
	public int getDCItem(int index, HPPSDistrictInfo info, Object param) {
		return hpGetDCItem(index, info, param);
	}

	/** 坐标附近的名称，写入 name（最长 maxLength） */
	public int getNearestName(HPDefine.HPWPoint point, int radius, HPDefine.HPStringResult name, int maxLength) {
		// maxLength limits the text written into name, an HPStringResult object filled in place.
		return hpGetNearestName(point, radius, name, maxLength);
	}

	/** 异步取坐标附近的名称，结果由 listener 回调 */
	public int asyncGetNearestName(HPDefine.HPWPoint point, int radius, HPPSGetNearestInfoInterface listener,
			int requestId) {
		return hpAsyncGetNearestName(point, radius, listener, requestId);
	}

	/** 异步取坐标附近的道路名称，结果由 listener 回调 */
	public int asyncGetNearestRoadName(HPDefine.HPWPoint point, int radius, HPPSGetNearestInfoInterface listener,
			int requestId) {
		// Uses the same listener contract and requestId as the other two async lookups.
		return hpAsyncGetNearestRoadName(point, radius, listener, requestId);
	}

	private static native int hpRadiusOfNearestName(int poiRadius, int roadRadius);
	private native int hpGetSysSettings(Object settings);
	private native int hpSetSysSettings(Object settings);
	private native int hpSwitchOnline(int online);
	private native int hpCleanResult(int type);
	private native int hpGetResultNum(int type);
	private native int hpSort(int type);
	private native int hpSearch(String keyWords, int flag, Object center, int districtId, int[] categoryIds,
			int categoryNum);
	private native int hpGetItem(int index, Object poi, Object description);
	private native int hpGetDetailData(Object param, int index, Object detail, Object param2);
	private native int hpSearchNearbyDS(String keyWords, int flag, Object center, int radius);
	private native int hpSearchNearby(Object type, String keyWords, int flag, Object center, int radius);
	private native int hpDirectSearchNearby(Object[] categoryIds, int categoryNum, String keyWords, int flag,
			Object center, int radius);
	private native int hpSearchAlongRouteDS(String keyWords, int flag, int radius, int routeLength);
	private native int hpSearchAlongRoute(Object type, String keyWords, int flag, int radius, int routeLength);
	private native int hpDirectSearchAlongRoute(Object[] categoryIds, int categoryNum, String keyWords, int flag,
			int radius, int routeLength);
	private native int hpGetNARItem(int index, int flag, Object poi, Object description);
	private native int hpOpenUserPOI(String fileName);
	private native int hpSearchUserPOI(String keyWords, int flag1, int flag2, int[] districtIds, int flag3,
			Object param);
	private native int hpGetUserPOIRecord(int index, Object poi);
	private native int hpCloseUserPOI();
	private native int hpGetDistrictIDByCoord(Object point, int radius, Object districtId);
	private native int hpAsyncGetDistrictIDByCoord(Object point, int radius, Object listener, int requestId);
	private native int hpGetDistrictInfo(int districtId, Object info, Object param);
	private native int hpSearchChildrenDistrict(String name, int level, int parentId);
	private native int hpSearchChildrenCityCenter(Object param, int flag, int cityId);
	private native int hpGetDCItem(int index, Object info, Object param);
	private native int hpGetNearestName(Object point, int radius, Object name, int maxLength);
	private native int hpAsyncGetNearestName(Object point, int radius, Object listener, int requestId);
	private native int hpAsyncGetNearestRoadName(Object point, int radius, Object listener, int requestId);

	/** 行政区信息 */
	public static class HPPSDistrictInfo {
		/**
		 * ID and ParentID are long, while getDistrictInfo and the search calls take int district
		 * IDs, so passing one back needs a narrowing cast.
		 */
		public long ID;
		public long ParentID;
		public int LevelFlag;						///< 1: 省，2: 市，3: 区县
		public String Name;
		public String pShortName;
	}

	/** 兴趣点类别 */
	public static class HPPSTypeInfo {
		public int ID;
	}

	/** 兴趣点 */
	public static class HPPOI {
		public String Name;
		public int TypeCode;
		public int DistrictID;
		/**
		 * Private and pre-created, with a getter but no setter, so the point is edited in place.
		 */
		private Object point = new HPDefine.HPWPoint();

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) point;
		}
	}

	/** 兴趣点描述，由引擎填写 */
	public static class HPPOIDescription {
	}

	/** 兴趣点详情，由引擎填写 */
	public static class HPPOIDetail {
	}

	/** 检索系统设置 */
	public static class HPPSSysSettings {
		public int lMaxNumOfChildren;
		public int eCompatibility;
		public short eOnline;
	}

	/** 异步取名称/行政区的结果回调 */
	public interface HPPSGetNearestInfoInterface {
		public void OnGetNearestInfo(int result, int nearestType, String name, int districtId);
	}
}
