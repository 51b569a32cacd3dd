/*
 * Reads the current route's guidance items from the native navigation engine and turns them into a
 * RouteLineInfo holding total distance, total time and one RoadInfo per item. getRouteDetail does
 * the engine work: it fetches the totals, walks the detail items, maps each engine icon type to a
 * display type, derives each segment length from cumulative lengths, picks a display name and
 * converts the coordinate. getDrivingRouteDetail and getWalkingRouteDetail both call it and then
 * give each RoadInfo a Chinese instruction text, using driving or walking wording. Both read
 * engine state that is shared, so the driving variant first makes sure one of the alternative
 * routes is selected.
 */
package com.belbetra.navisdk.routeinfo;

import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.utils.CldDataFromat;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 获取路线绘制（公交外）
 *
 */
public class CldRouteGuideManager {
	/**
	 * Single instance, created lazily; the class keeps no other state, so all callers share one
	 * object.
	 */
	private static CldRouteGuideManager routeGuideManager;
	public static CldRouteGuideManager getInstance(){
		// Created on the first call; later calls return the same object.
		if (routeGuideManager==null) {
			routeGuideManager=new CldRouteGuideManager();
		}
		return routeGuideManager;
	}
	/**
	 * 获取驾车导航
	 */
	public RouteLineInfo getDrivingRouteDetail() {
		// When alternative routes exist but none is chosen, the highlighted one is selected first,
		// so the detail and total queries that follow read a selected route.
		if (!CldRoute.isMulRouteSelected() && CldRoute.getNumOfMulRoute() > 0) {
			CldRoute.selectMulRoute(CldRoute.getHighLightMulRouteIndex());
		}
		RouteLineInfo routeDetail = getRouteDetail();
		if (routeDetail != null && routeDetail.getRoadInfos() != null) {
			for (int i = 0; i < routeDetail.getRoadInfos().size(); i++) {
				RoadInfo roadInfo = routeDetail.getRoadInfos().get(i);
				StringBuffer buffer = new StringBuffer();
				// Builds one instruction from the display type set in getRouteDetail: 0 arrival, 1
				// waypoint, 2 start, 3 straight, 4 to 9 turns, 11 to 16 follow or enter a road, 17
				// to 19 footway crossings. For example, type 5 with name X and length 850 gives
				// 右转,进入X,行驶 followed by the formatted 850.
				switch (roadInfo.getIconType()) {

				// Arrival text has no distance part. getRouteDetail also maps engine types it does
				// not recognize to 0, so those items read as arrivals too.
				case 0:
					buffer.append("到达" + roadInfo.getName() + "附近");
					break;
				case 1:
					buffer.append("经过" + roadInfo.getName() + "附近");
					// The long length is cast to int before formatting, so values above
					// Integer.MAX_VALUE would wrap.
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 2:
					buffer.append("从" + roadInfo.getName() + "出发");
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 3:
					buffer.append("进入" + roadInfo.getName());
					buffer.append(",直行" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 4:
					buffer.append("向右前方");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;

				case 5:
					buffer.append("右转");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;

				case 6:
					buffer.append("向右后方");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;

				case 7:
					buffer.append("调头");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;

				case 8:
					buffer.append("左转");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;

				case 9:
					buffer.append("向左前方");
					buffer.append(",进入 " + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 11:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 12:
					buffer.append("进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 13:
					buffer.append("进入" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 14:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 15:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 16:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",行驶" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 17:
					buffer.append("通过" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					// 人行天桥
					break;
				case 18:
					buffer.append("通过" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					// 人行通道
					break;
				case 19:
					buffer.append("通过" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));

					// 地下通道
					break;
				// getRouteDetail never produces 10, because it folds that type into 3. Both this
				// case and any unknown type leave the description empty.
				case 10:

				default:
					break;

				}
				// Every item gets a description, possibly an empty one. The set call writes back
				// the same object that setDescribe has already changed.
				roadInfo.setDescribe(buffer.toString());
				routeDetail.getRoadInfos().set(i, roadInfo);
			}
		}
		// Times below 60 are raised to 60; for example, 45 becomes 60.
		if (routeDetail != null && routeDetail.getTime() < 60) {
			routeDetail.setTime(60);
		}
		return routeDetail;
	}
	/**
	 * 获取步行导航路线
	 */
	public RouteLineInfo getWalkingRouteDetail() {
		// Same flow as the driving variant, but with no route selection and no minimum time, and
		// with 走 (walk) in place of 行驶.
		RouteLineInfo routeDetail = getRouteDetail();
		if (routeDetail != null && routeDetail.getRoadInfos() != null) {
			for (int i = 0; i < routeDetail.getRoadInfos().size(); i++) {
				RoadInfo roadInfo = routeDetail.getRoadInfos().get(i);
				StringBuffer buffer = new StringBuffer();
				switch (roadInfo.getIconType()) {
				case 0:
					buffer.append("到达" + roadInfo.getName() + "附近");
					break;
				case 1:
					buffer.append("经过" + roadInfo.getName() + "附近");
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 2:
					buffer.append("从" + roadInfo.getName() + "出发");
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 3:
					buffer.append("进入" + roadInfo.getName());
					// Straight-ahead uses 直走 here, where the driving variant uses 直行.
					buffer.append(",直走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 4:
					buffer.append("向右前方");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 5:
					buffer.append("右转");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 6:
					buffer.append("向右后方");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 7:
					buffer.append("调头");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));

					break;
				case 8:
					buffer.append("左转");
					buffer.append(",进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 9:
					buffer.append("向左前方");
					buffer.append(",进入 " + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 11:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 12:
					buffer.append("进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 13:
					buffer.append("进入" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 14:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 15:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					break;
				case 16:
					buffer.append("沿" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));

					break;
				case 17:
					buffer.append("通过" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					// 人行天桥
					break;
				case 18:
					buffer.append("通过" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));
					// 人行通道
					break;
				case 19:
					buffer.append("通过" + roadInfo.getName());
					buffer.append(",走" + CldDataFromat.meterDis2String((int) roadInfo.getLength(), 1));

					// 地下通道
					break;
				// getRouteDetail never produces 10, so this case and any unknown type give an
				// empty description.
				case 10:
				default:
					break;

				}
				roadInfo.setDescribe(buffer.toString());
				routeDetail.getRoadInfos().set(i, roadInfo);
			}
			return routeDetail;
		}
		return routeDetail;
	}
	/**
	 * 获取路线详情
	 */
	private RouteLineInfo getRouteDetail() {
		RouteLineInfo routeInfo = new RouteLineInfo();
		HPDefine.HPLongResult distanceResult = new HPDefine.HPLongResult();
		HPDefine.HPLongResult timeResult = new HPDefine.HPLongResult();
		// The engine writes the route totals into the two holder objects, which are read right
		// after this call.
		CldRoute.getMulRouteDisAndTime(0x0001, distanceResult, timeResult);

		routeInfo.setDistance(distanceResult.getData());
		routeInfo.setTime(timeResult.getData());
		// The count is read once and items are fetched by index. A null item is skipped, so the
		// list can be shorter than the count.
		int routeItemNum = CldGuide.getNumOfRouteDetailItem();
		List<RoadInfo> lists = new ArrayList<RoadInfo>();
		for (int i = 0; i < routeItemNum; i++) {
			RoadInfo roadInfo = new RoadInfo();
			// Stays 0 for engine types not listed below, so those items are treated like arrival
			// points.
			int iconType = 0;
			HPGuidanceAPI.HPGDRDInfo hpgdrdInfo = CldGuide.getRouteDetailItem(i);
			if (hpgdrdInfo == null) {
				continue;
			}
			// Placeholder name, set only for end, waypoint, start and footway types when the
			// engine name is empty. A null value means the name is built later from engine data.
			String name = null;
			switch (hpgdrdInfo.eIconType) {
			case 0:// 终点 图标AM_START AM_END
				iconType = 0;
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					name = "地图上的点";
				}
				break;
			case 1:// 途经点 图标AM_PASS
				iconType = 1;
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					name = "地图上的点";
				}
				break;
			case 2:// 起点 图标AM_START
				iconType = 2;
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					name = "我的位置";
				}
				break;
			case 3:// 直走 图标AM_CONTINUE 图标AM_CONTINUEROUNDABOUT
			// Engine type 10 is folded into straight-ahead type 3.
			case 10:
				iconType = 3;
				break;
			case 4:// 向右前方 图标AM_RIGHTFRONT
				iconType = 4;
				break;
			case 5:// 右转 图标AM_RT
				iconType = 5;
				break;
			case 6:// 向右后方 图标AM_RIGHTBACK
				iconType = 6;
				break;
			case 7:// 调头 图标AM_BR
				iconType = 7;
				break;
			case 8:// 左转 图标AM_LT
				iconType = 8;
				break;
			case 9:// 向左前方 图标AM_LEFTFRONT
				iconType = 9;
				break;
			case 11:
				iconType = 11;// 接指作点
				break;
			case 12:
				iconType = 12;// 导航引导点-进入
				break;
			case 13:
				iconType = 13;// 导航引导点-匝道入口
				break;
			case 14:
				iconType = 14;// 匝道和快速路形状点
				break;
			case 15:
				iconType = 15;// 匝道和主干道形状点
				break;
			case 16:
				iconType = 16;
				// 主干道形状点
				break;
			case 17:
				iconType = 17;
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					name = "人行天桥";
				}
				// 人行天桥
				break;
			case 18:
				iconType = 18;
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					name = "人行通道";
				}
				// 人行通道
				break;
			case 19:
				iconType = 19;
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					name = "地下通道";
				}
				// 地下通道
				break;

			default:
				break;

			}
			roadInfo.setIconType(iconType);
			// 路段长度为下一项的累计长度减去本项的累计长度，最后一项为0
			long roadLength = hpgdrdInfo.lLength;
			if (i + 1 < routeItemNum) {
				HPGuidanceAPI.HPGDRDInfo nextInfo = CldGuide.getRouteDetailItem(i + 1);
				if (nextInfo != null) {
					roadLength = nextInfo.lLength - roadLength;
				}
			} else {
				roadLength = 0L;
			}
				
			roadInfo.setLength(roadLength);
			// Items that are not start items and have no placeholder get a built name: the
			// engine's road number combined with its name, or 岔路口 when the engine gives no name.
			if (roadInfo.getIconType() != 2
					&& TextUtils.isEmpty(name)) {
				StringBuilder sb = new StringBuilder();
				if (TextUtils.isEmpty(hpgdrdInfo.uiName)) {
					sb.append("岔路口");
				} else {
					sb.append(CldNvBaseEnv.getHpSysEnv().getCommonAPI().roadNoAppendName(hpgdrdInfo.uiRoadNo, hpgdrdInfo.uiName));

				}
				// The side-road suffix is added only to turn and road items, never to end,
				// waypoint or start items.
				if (hpgdrdInfo.ePulledOutRoadType == 1
						&& roadInfo.getIconType() != 0
						&& roadInfo.getIconType() != 1
						&& roadInfo.getIconType() != 2) {// 辅路追加“辅道”后缀
					sb.append("辅道");
				}
				roadInfo.setName(sb.toString());
			} else {
				// Reached for start items and for items with a placeholder name. A start item that
				// has an engine name uses that raw name, without the road number.
				if(TextUtils.isEmpty(name)){
					name=hpgdrdInfo.uiName;
				}
				roadInfo.setName(name);
			}

			HPDefine.HPWPoint point = hpgdrdInfo.getPoint();
			
			// When the engine gives no point, an unfilled LatLng is still converted and stored, so
			// every added item carries a coordinate object.
			LatLng geoPoint = new LatLng();
			if (point != null) {
				// Engine points store longitude in x and latitude in y.
				geoPoint.latitude = point.y;
				geoPoint.longitude = point.x;
			}
			roadInfo.setCoord(CoordinateConverter.CldConverLatLng(geoPoint));
			lists.add(roadInfo);
		}

		routeInfo.setRoadInfos(lists);
		return routeInfo;
	}
}
