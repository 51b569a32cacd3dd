/*
 * Chooses what the heads-up display shows near the next junction. getNextEnterTip classifies the
 * first junction-view pin, and isInCurrentRoad compares the label from getJvNextRoadName with the
 * located road name. That road name comes from getLocRoadName and is cached in a static field.
 */
package com.belbetra.nv.guide;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

public class CldHudUitl {
	// 路口提示切换距离（米）
	public final static int NEXT_POINT_TEXT_NEED_CHANGE_DIS = 5000;

	/**
	 * 获取导航期间 Hud显示的内容
	 * 
	 * @return
	 */
	public static byte getNextEnterTip(HPGuidanceAPI.HPGDInfo gdinto) {
		// Codes: 3 for junction types 14 or 15, 2 for a named direction, 4 for special point types
		// 1 or 2 or for 5000 m or less left with no junction, 0 for other near junctions, and 1
		// otherwise. Example: a pin at 3000 m with eType 14 and eSPGPType 0 gives 3.
		byte showType = 1;
		HPGuidanceAPI.HPGDJV gdJv = gdinto.getJv();
		if (gdJv.ucNumber > 0) {
			HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
			if (pinInfo.lRemLength <= NEXT_POINT_TEXT_NEED_CHANGE_DIS && !isInCurrentRoad(gdinto)) { // 5000米内
				if (pinInfo.eSPGPType != 1 && pinInfo.eSPGPType != 2) {
					// 普通路口算法
					if (gdJv.eType == 14 || gdJv.eType == 15) {
						showType = 3;
					} else if (gdJv.eType != 13 && pinInfo.blDirectionName > 0 && !TextUtils.isEmpty(pinInfo.uiName1)) {
						// 显示路口信息
						showType = 2;
					} else {
						showType = 0;
					}
				}else{
					// 特殊点类型 1、2
					showType = 4;
				}
			} else {
				// 路口超过5000米或仍在当前道路
				showType = 1;
			}
		} else {
			if (gdinto.lRemDistance <= NEXT_POINT_TEXT_NEED_CHANGE_DIS) {
				// 无路口信息，剩余距离在5000米内
				showType = 4;
			} else {
				showType = 1;
			}
		}
		return showType;
	}

	private static String curRoadName = "";

	/**
	 * 判断当前是否在主路方向 true 在主路上，false 不在主路上
	 * 
	 * @return
	 */
	public static boolean isInCurrentRoad(HPGuidanceAPI.HPGDInfo gdinto) {
		// The cache is refreshed only in cursor mode 0 with a non-empty name; otherwise the last
		// stored name is compared.
		if (CldMapApi.getMapCursorMode() == 0) {
			String name = getLocRoadName();
			if (!TextUtils.isEmpty(name)) {
				curRoadName = name;
			}
		}
		String jvRoadName = getJvNextRoadName(gdinto); //jv拐弯口，下一条道路显示
		if (!TextUtils.isEmpty(jvRoadName) && jvRoadName.equals(curRoadName)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前定位道路名称
	 * 
	 * @return
	 */
	public static String getLocRoadName() {
		String name = "";
		HPLocAPI.HPLocCurrentPosition locInfo = new HPLocAPI.HPLocCurrentPosition();
		locInfo = CldLocator.getCurrentPosition();
		if (locInfo == null) {
			return "";
		}
		HPDefine.HPString HPName1 = new HPDefine.HPString();
		HPDefine.HPString HPName2 = new HPDefine.HPString();
		// A link id of 0 skips the lookup, so both names keep their constructed contents.
		if (locInfo.lLinkID != 0) {
			CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI()
					.getRoadNameByLinkID(locInfo.lCellID, locInfo.districtOrder, locInfo.lLinkID, HPName1, HPName2);
		}

		// When both names are present, name2 is placed before name1: "A" and "B" give "BA".
		// Otherwise either name alone, then the map tip road in cursor mode 0, then "".
		if (HPName1 != null && !TextUtils.isEmpty(HPName1.getData())) {
			name = HPName1.getData();
			if (HPName2 != null && !TextUtils.isEmpty(HPName2.getData())) {
				name = HPName2.getData() + HPName1.getData();
			}
		} else {
			if (HPName2 != null && !TextUtils.isEmpty(HPName2.getData())) {
				name = HPName2.getData();
			} else {
				if (CldMapApi.getMapCursorMode() == 0) {
					HPMapAPI.HPMapTips locationTips = CldNvBaseEnv.getHpSysEnv().getMapView().getTips(false);
					if (locationTips != null && !TextUtils.isEmpty(locationTips.uiRoad)) {
						name = locationTips.uiRoad;
					}
				}
			}
		}
		return name;
	}

	/**
	 * 获取JV拐弯点，通向哪个道路
	 * 
	 * @return
	 */
	public static String getJvNextRoadName(HPGuidanceAPI.HPGDInfo gdinto) {
		HPGuidanceAPI.HPGDJV gdJv = gdinto.getJv();
		// Reads pin 0 directly; within this class it is reached only after getNextEnterTip has
		// checked that ucNumber > 0.
		String name = gdJv.getPinInfo(0).uiName1;
		String name2 = gdJv.getPinInfo(0).uiName2;
		String JvName = "岔路口";
		if (!TextUtils.isEmpty(name)) {
			// A non-empty first name wins, with the second appended after ";". Otherwise the
			// junction type picks a fixed label, and "岔路口" is used when no type matches.
			JvName = name + (TextUtils.isEmpty(name2) ? "" : ";" + name2);
		} else if (gdJv.eType == 16) {
			JvName = "隧道";
		} else if (gdJv.eType == 2
				|| ((gdJv.eType == 3 || gdJv.eType == 4) && gdJv.eSPType == 2)) {
			JvName = "大桥";
		} else if (gdJv.eType == 14 || gdJv.eType == 15) {
			JvName = "服务区";
		}else if (gdJv.eType == 13) {
			JvName = "收费站";
		}
		return JvName;
	}
}
