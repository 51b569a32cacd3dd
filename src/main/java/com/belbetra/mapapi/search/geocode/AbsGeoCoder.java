/*
 * Turns reverse geocoding, geocoding and district requests into CldKSearchAPI calls and converts
 * the raw replies into this package's result types, which go to three abstract hooks implemented
 * by subclasses. Each request type lazily creates one listener and reuses it for later requests;
 * destroy drops them so they are rebuilt on the next call. Reverse geocoding shares tempLatLng,
 * addrLevel and addBusinessCircle between the request and its listener, and builds a display
 * address from road, AOI, house-number and area nodes. Geocoding returns every non-null item,
 * while district search uses only the first.
 */
package com.belbetra.mapapi.search.geocode;

import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldReverseGeoCodeOption;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsGeoParam;
import com.belbetra.ols.module.search.CldKSearchAPI.CldOlsRGeoParam;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldGeoCodeListener;
import com.belbetra.ols.module.search.CldKSearchAPI.ICldRGeoCodeListener;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoItem;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoLevel;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoNode;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoResult;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoItem;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoResult;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGeoCoder {
	private ICldGeoCodeListener geoCodeListener;
	private ICldRGeoCodeListener rgeoCodeListener;
	private ICldGeoCodeListener districtCodeListener;
	/**
	 * Request coordinates that the reverse-geocode listener copies into its results; the
	 * per-request wrapper restores them before each response is handled.
	 */
	private LatLng tempLatLng = new LatLng();
	/**
	 * How much of province/city/district goes into the address prefix: 3 gives all three, 2 or
	 * above 3 gives city and district, 1 gives district only, 0 or below gives none.
	 */
	protected int addrLevel = 3;
	/**
	 * Updated only by CldReverseGeoCodeOption requests; other option types reuse the last value,
	 * which starts as true.
	 */
	private boolean addBusinessCircle = true;

	// 需子类实现
	protected abstract void onGetReverseGeoCodeResult(AbsReverseGeoCodeResult result);

	// 需子类实现
	protected abstract void onGetGeoCodeResult(AbsGeoCodeResult result);

	// 需子类实现
	protected abstract void onGetDistrictResult(int errorCode, DistrictResult districtResult);

 

	/**
	 * 反地理编码
	 * 
	 * @param reverseGeoCodeOption
	 *            反地理编码参数类
	 * @throws IllegalSearchArgumentException
	 */
	public void reverseGeoCode(final ReverseGeoCodeOption reverseGeoCodeOption)
			throws IllegalSearchArgumentException {
		// A request is rejected when either coordinate is exactly 0.
		if (reverseGeoCodeOption.location.longitude == 0
				|| reverseGeoCodeOption.location.latitude == 0) {
			throw new IllegalSearchArgumentException(
					"Point is null,please input a point to seach.");
		} else {
			tempLatLng.latitude = reverseGeoCodeOption.location.latitude;
			tempLatLng.longitude = reverseGeoCodeOption.location.longitude;

		}
		if (reverseGeoCodeOption instanceof CldReverseGeoCodeOption) {
			addBusinessCircle = ((CldReverseGeoCodeOption) reverseGeoCodeOption).addBusinessCircle;
		}

		CldOlsRGeoParam rgeoParam = new CldOlsRGeoParam();
		rgeoParam.point = CldModelUtil
				.convertLatlng2Shape(reverseGeoCodeOption.location);
		// Built once and reused, so it reads addrLevel and addBusinessCircle as they are when the
		// response arrives, not when the request was made.
		if (rgeoCodeListener == null) {
	
			rgeoCodeListener = new ICldRGeoCodeListener() {
				@Override
				public void onResult(int error, RGeoResult result) {
					boolean isDefaultPoint = true;
					if (error == 0) {
						ReverseGeoCodeResult reverseGeoCodeResult = new ReverseGeoCodeResult();
						reverseGeoCodeResult.errorCode = error;
						// errorMsg takes the server's error description, or "" when that
						// description is "ok" or missing.
						reverseGeoCodeResult.errorMsg = null != result
								&& null != result.getErrorcode()
								&& !"ok".equals(result
										.getErrorcode().desc) ? result
								.getErrorcode().desc : "";
						int size = 0;
						if (result != null && result.results != null) {
							size = result.results.size();
						}
						if (size > 0) {
							// Each branch that emits a result ends with break, so this loop emits
							// at most one result.
							for (int i = 0; i < size; i++) {
								// 取首个可用item里的地址信息
								RGeoItem item = result.results.get(i);
								int poisNum = item.pois != null ? item.pois
										.size() : 0;
								String addressName = "";

								if (item.pcd != null) {
									if (null != item.pcd.province) {
										// Example with province P, city C and district D:
										// addrLevel 3 gives "PCD", 2 gives "CD", 1 gives "D";
										// addressDetail is filled regardless of the level.
										if(addrLevel == 3) {
											addressName += item.pcd.province;
										}
										reverseGeoCodeResult.addressDetail.province = item.pcd.province;
									}
									if (null != item.pcd.city) {
										if (addrLevel >= 2) {
											addressName += item.pcd.city;
										}
										reverseGeoCodeResult.addressDetail.city = item.pcd.city;
									}
									if (null != item.pcd.district) {
										if (addrLevel >= 1) {
											addressName += item.pcd.district;
										}
										reverseGeoCodeResult.addressDetail.district = item.pcd.district;
									}
									reverseGeoCodeResult.addressDetail.adCode = item.pcd.adcode;
								}

								if (item.location != null
										&& item.location.size() > 0) {
									int locationSize = item.location.size();
									GeoNode location = null;
									String des = "";
									// 优先以road来显示地址
									GeoNode road_de = null;
									GeoNode area_de = null;
									GeoNode towm_de = null;
									GeoNode village_de = null;
									GeoNode district_de = null;
                                    // aoi
									GeoNode aoi_de = null;
									// When several nodes share a level, the later one wins;
									// afterwards location holds the last node and des holds the
									// name of the last area node.
									for (int k = 0; k < locationSize; k++) {
										location = item.location.get(k);										
										if (location.level == GeoLevel.GEO_NUMBER) {
											reverseGeoCodeResult.addressDetail.streetNumber = location.name;
											district_de = location;
										}
										if (location.level == GeoLevel.GEO_ROAD) {
											reverseGeoCodeResult.addressDetail.street = location.name;

											road_de = location;
										}
										

										if (location.level == GeoLevel.GEO_AREA) {
											area_de = location;
											des = area_de.name;
										}
										if (location.level == GeoLevel.GEO_TOWN) {
											towm_de = location;

										}
										if (location.level == GeoLevel.GEO_VILLAGE) {
											village_de = location;
										}
										
										if(location.level == GeoLevel.GEO_AOI){
											aoi_de = location;
										}

									}
									if (location == null) {
										location = item.location.get(0);
									}
									
									// With no road node, the street falls back to the village
									// name, then to the town name.
									if(TextUtils.isEmpty(reverseGeoCodeResult.addressDetail.street)) {
										if (village_de != null) {
											reverseGeoCodeResult.addressDetail.street = village_de.name;
										} else if (towm_de != null) {
											reverseGeoCodeResult.addressDetail.street = towm_de.name;
										}
									}
									
										
									
									String nowAddr = "";		
									StringBuilder where = new StringBuilder();
									boolean showDistrict = false;

									// A road takes priority over an AOI; choosing the AOI sets
									// showDistrict, which stops the house number from being
									// appended.
									if (road_de != null
											&& road_de.level == GeoLevel.GEO_ROAD) {
										nowAddr += road_de.name;
										where.append(road_de.name);
										showDistrict = false;
									} else {
										if (aoi_de != null
												&& aoi_de.level == GeoLevel.GEO_AOI) {
											nowAddr += aoi_de.name;
											where.append(aoi_de.name);
											showDistrict = true;
										}
									}
								
					
									

									// 非aoi地址时追加门牌号
									if (!showDistrict) {
										if (district_de != null
												&& district_de.level == GeoLevel.GEO_NUMBER) {
											nowAddr += district_de.name;

										}
									}
									if (null != location) {
										if (TextUtils.isEmpty(nowAddr)) {
											// With addBusinessCircle off, the last node serves as
											// the fallback name only when it is not an area node.
											if (addBusinessCircle || (!addBusinessCircle && location.level != GeoLevel.GEO_AREA)) {
												nowAddr = location.name;
											}
										}

										// The business circle is added to the prefix only when
										// neither road nor AOI was found and it differs from
										// nowAddr; for example des "A" and nowAddr "N" turn "PCD"
										// into "PCDA".
										if (addBusinessCircle
												&& TextUtils.isEmpty(where)) {
											if(!TextUtils.isEmpty(des)&&!TextUtils.isEmpty(nowAddr) &&!des.equals(nowAddr)) {
												addressName += des;
											}
										}

										if (poisNum > 0) {
											PoiSpec poiSpec = item.pois.get(0);
											nowAddr = addressName + nowAddr;
											// nearDes is built before the rename, so it uses the
											// POI's own name. Example: POI "X" with prefix "PCD"
											// and nowAddr "RN" gives name "PCDRN" and address
											// "在X附近".
											String nearDes = "在" + poiSpec.name + "附近";
											poiSpec.name = nowAddr;
											poiSpec.address = nearDes;
										} else {

											// With no POIs, a POI with id "0" is made at the
											// item's point and added to item.pois, so the
											// conversion below includes it.
											PoiSpec poiSpec = new PoiSpec();
											poiSpec.address = addressName;
											poiSpec.name = nowAddr;
											poiSpec.xy = new ProtCommon.GeoPoint();
											poiSpec.xy.x = item.xy.x;
											poiSpec.xy.y = item.xy.y;
											poiSpec.id = "0";
											if (item.pois == null) {
												item.pois = new ArrayList<PoiSpec>();
											}
											item.pois.add(poiSpec);
										}

										// The address includes the province/city prefix only in
										// the POI branch above; without POIs it is just the road,
										// AOI or fallback text.
										reverseGeoCodeResult.address = nowAddr;
										reverseGeoCodeResult.location = new LatLng(tempLatLng.latitude, tempLatLng.longitude);
										reverseGeoCodeResult.businessCircle = des;
										reverseGeoCodeResult.setPoiInfos(CldModelUtil
												.convertPois2Infos(item.pois));
										isDefaultPoint = false;
										onGetReverseGeoCodeResult(reverseGeoCodeResult);
										break;
									}
									continue;
								}
								// Reached when the item has no location nodes: the first POI, or a
								// new one, is labelled "地图上的点" and the prefix becomes the address.
								if (isDefaultPoint) {										
									if (!TextUtils.isEmpty("")) {
										addressName += "";
									}
									if (poisNum > 0) {
										PoiSpec poiSpec = item.pois.get(0);
										poiSpec.name = "地图上的点";
										poiSpec.address = addressName;
									} else {

										PoiSpec poiSpec = new PoiSpec();
										poiSpec.address = addressName;
										poiSpec.name = "地图上的点";
										poiSpec.xy = new ProtCommon.GeoPoint();
										poiSpec.xy.x = item.xy.x;
										poiSpec.xy.y = item.xy.y;
										poiSpec.id = "0";
										if (item.pois == null) {
											item.pois = new ArrayList<PoiSpec>();
										}
										item.pois.add(poiSpec);
									}

									reverseGeoCodeResult.address = addressName;
									reverseGeoCodeResult.location = new LatLng(tempLatLng.latitude, tempLatLng.longitude);
									reverseGeoCodeResult.businessCircle = "";
									reverseGeoCodeResult.setPoiInfos(CldModelUtil
											.convertPois2Infos(item.pois));
									onGetReverseGeoCodeResult(reverseGeoCodeResult);
									isDefaultPoint = false;
									break;
								}
							}
						}
					}

					if (isDefaultPoint) {

						// Used for an error, an empty result list, or items that produced no
						// result. Coordinates are copied by value into the result's own location.
						ReverseGeoCodeResult reverseGeoCodeResult = new ReverseGeoCodeResult();
						reverseGeoCodeResult.errorCode = error;
						reverseGeoCodeResult.errorMsg = null != result
								&& null != result.getErrorcode()
								&& !"ok".equals(result
										.getErrorcode().desc) ? result
								.getErrorcode().desc : "";
						reverseGeoCodeResult.address = "地图上的点";
						reverseGeoCodeResult.location.longitude = tempLatLng.longitude;
						reverseGeoCodeResult.location.latitude = tempLatLng.latitude;
						onGetReverseGeoCodeResult(reverseGeoCodeResult);
					}
				}
			};
		}

		// tempLatLng is shared by all requests, and a later call can overwrite it before this
		// reply arrives. This wrapper captures this request's point and restores it before the
		// shared listener reads it.
		final LatLng requestLatLng = new LatLng(tempLatLng.latitude, tempLatLng.longitude);
		final ICldRGeoCodeListener listener = rgeoCodeListener;
		CldKSearchAPI.reverseGeoCode(rgeoParam, new ICldRGeoCodeListener() {
			@Override
			public void onResult(int error, RGeoResult result) {
				tempLatLng.latitude = requestLatLng.latitude;
				tempLatLng.longitude = requestLatLng.longitude;
				listener.onResult(error, result);
			}
		});
	}
	
	/**
	 * 地理编码
	 * 
	 * @param geoCodeOption
	 *            地理编码参数类
	 * @throws IllegalSearchArgumentException
	 */
	public void geocode(final GeoCodeOption geoCodeOption) throws IllegalSearchArgumentException {
		// A null option or empty address throws before any request is sent.
		if(geoCodeOption == null || TextUtils.isEmpty(geoCodeOption.address)) {
			throw new IllegalSearchArgumentException("geo address is null");
		}

		CldOlsGeoParam geoCodeParam = new CldOlsGeoParam();
		geoCodeParam.address = geoCodeOption.address;
		geoCodeParam.city = geoCodeOption.city;
		// Geocoding sends the city with restricted set to true; district search sends the city
		// name as the address with restricted set to false.
		geoCodeParam.restricted = true;
		if(geoCodeListener == null) {
			geoCodeListener = new ICldGeoCodeListener() {
				@Override
				public void onGetCodeResult(int errorCode, GeoResult result) {
					GeoCodeResult codeResult = new GeoCodeResult();
					codeResult.errorCode = errorCode;
					codeResult.errorMsg = null != result
							&& null != result.getErrorcode()
							&& !"ok".equals(result
									.getErrorcode().desc) ? result
							.getErrorcode().desc : "";
					// A null result still yields a GeoCodeResult carrying the given errorCode and
					// no items.
					if(result != null) {
						List<GeoItem> results = result.results;
						if(results != null) {
							int len = results.size();
							for(int i = 0; i < len; i++) {
								GeoItem geoItem = results.get(i);
								if(geoItem != null) {
									codeResult.addGeoInfo(CldModelUtil.convertGeoItem2Info(geoItem));
								}
							}
						}
					}
					onGetGeoCodeResult(codeResult);
				}
				
			};
		}
		CldKSearchAPI.geoCode(geoCodeParam, geoCodeListener);
	}

	/**
	 * 行政区域检索
	 * 
	 * @param districtOption
	 *            行政区域检索参数类
	 * @throws IllegalSearchArgumentException
	 */
	public void district(final DistrictOption districtOption) throws IllegalSearchArgumentException {
		// A null option or empty city throws before any request is sent.
		if(districtOption == null || TextUtils.isEmpty(districtOption.city)) {
			throw new IllegalSearchArgumentException("district city is null");
		}
		CldOlsGeoParam geoCodeParam = new CldOlsGeoParam();
		geoCodeParam.address = districtOption.city;
		geoCodeParam.restricted = false;
		if(districtCodeListener == null) {
			districtCodeListener = new ICldGeoCodeListener() {
				@Override
				public void onGetCodeResult(int error, GeoResult result) {
					DistrictResult districtResult = new DistrictResult();
					if(result != null) {
						// When the description is "ok" or missing, errorMsg keeps the default set
						// by DistrictResult.
						if(null != result.getErrorcode()
								&& !"ok".equals(result
										.getErrorcode().desc)) {
							districtResult.errorMsg = result
							.getErrorcode().desc;
						}
						List<GeoItem> results = result.results;
						if(results != null && results.size() > 0) {
							// Only the first item fills the center, the address component and the
							// shapes.
							GeoItem geoItem = results.get(0);
							if(geoItem != null) {
								if(geoItem.p != null) {
									districtResult.center.latitude = (geoItem.p.y * 3.6d);
									districtResult.center.longitude = (geoItem.p.x * 3.6d);
									// The scaled raw values are passed through
									// CldModelUtil.coordinate, and the center is replaced by the
									// object it returns.
									districtResult.center = CldModelUtil.coordinate(districtResult.center);
								}
								if(geoItem.pcd != null) {
									districtResult.addressComponent.adCode = geoItem.pcd.adcode;
									districtResult.addressComponent.province = geoItem.pcd.province;
									districtResult.addressComponent.city = geoItem.pcd.city;
									districtResult.addressComponent.district = geoItem.pcd.district;
								}
								if(geoItem.shapes != null) {
									districtResult.setShapes(CldModelUtil.convertGeoShapes2CldGeoShapes(geoItem.shapes));
								}
							}
						}
					}
					// The hook always runs and gets the raw error code, even when nothing was
					// filled in.
					onGetDistrictResult(error, districtResult);
				}
			};
		}
		CldKSearchAPI.geoCode(geoCodeParam, districtCodeListener);
	}

	/**
	 * Dropping the listeners makes the next request of each type build a new one; addrLevel and
	 * addBusinessCircle keep their values.
	 */
	protected void destroy() {
		geoCodeListener = null;
		rgeoCodeListener = null;
		districtCodeListener = null;
		tempLatLng.latitude = 0.0;
		tempLatLng.longitude = 0.0;
	}
}
