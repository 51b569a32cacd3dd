/*
 * Sends analytics events to TalkingData's TCAgent using the app context from CldSdkCxt. Each send
 * does nothing when that context is null. The event methods check their inputs and read drive
 * metrics from the CldDriveAchievement singleton. The format helpers bucket those metrics into
 * labelled ranges. The same map is then sent under both a route (ID) label and a company (name)
 * label.
 */
package com.belbetra.navi.truck.misc;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计分析入口
 * @ClassName: CldStatistic 
 */
public class CldStatistic {

	public static void init() {
		Context ctx = CldSdkCxt.getAppContext();
		if(null==ctx) return;
		// Registers the fixed app ID with the "kld" label; the onEvent overloads do not check that
		// this ran.
		TCAgent.init(ctx, "YOUR_TALKINGDATA_APP_ID", "kld");
	}
	
	/** 调用TCAgent的同名函数 */
	public static void onEvent(String eventId) {
		Context ctx = CldSdkCxt.getAppContext();
		if(null==ctx) return;
		TCAgent.onEvent(ctx, eventId);
	}
	/** 调用TCAgent的同名函数 */
	public static void onEvent(String eventId, String eventLabel) {
		Context ctx = CldSdkCxt.getAppContext();
		if(null==ctx) return;
		TCAgent.onEvent(ctx, eventId, eventLabel);
	}
	/** 调用TCAgent的同名函数 */
	public static void onEvent(String eventId, String eventLabel, Map<String, Object> eventMap) {
		Context ctx = CldSdkCxt.getAppContext();
		if(null==ctx) return;
		TCAgent.onEvent(ctx, eventId, eventLabel, eventMap);
	}
	
	/** 用户登录和车牌使用事件 */
	public static void onCompanyEvent(String ID, String accname, String plate) {
		// Returns when ID is empty, or when both accname and plate are empty; otherwise one event
		// goes out per non-empty value, so both filled sends two events.
		if(TextUtils.isEmpty(ID) || (TextUtils.isEmpty(accname) && TextUtils.isEmpty(plate))) {
			return;
		}
		if(!TextUtils.isEmpty(accname)) {
			Map<String, Object> map0 = new HashMap<String, Object>();
			map0.put("用户", accname);
			onEvent("用户登录", ID, map0); 
		}
		if(!TextUtils.isEmpty(plate)) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("车牌", plate);
			onEvent("车牌使用", ID, map1); 
		}
	}
	
	/** 导航事件 */
	public static void onNavigateEvent(String ID, String name, String plate) {
		if(TextUtils.isEmpty(plate) || TextUtils.isEmpty(ID) || TextUtils.isEmpty(name)) {
			return;
		}
		// Distance is in metres, matching formatDistance's km buckets; trips under 500 m are not
		// reported.
		final int distance = CldDriveAchievement.getInstance().getDriveDistance();
		if(distance < 500) {
			return;
		}
		// 根据行驶里程和导航时间拆分为不同状态
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("行驶距离", formatDistance(distance));
		map.put("行驶时间", formatTime(CldDriveAchievement.getInstance().getDriveTime()));
		map.put("偏航距离", formatDistance(CldDriveAchievement.getInstance().getDriveDistanceYaw()));
		map.put("偏航时间", formatTime(CldDriveAchievement.getInstance().getDriveTimeYaw()));
		map.put("偏航次数", CldDriveAchievement.getInstance().getNumOfYaWing());
		map.put("超速次数", CldDriveAchievement.getInstance().getNumOfOverSpeed());
		map.put("最高速度", formatSpeed((int)CldDriveAchievement.getInstance().getHighSpeed()));
		map.put("平均速度", formatSpeed((int)CldDriveAchievement.getInstance().getSpeedAverage()));
		// The first event is labelled by plate and has no plate entry; the plate is added to the
		// same map afterwards, so only the route and company events carry it.
		onEvent("企-"+name, plate, map);		
		// 只加入一个车牌信息
		map.put("车牌", plate);
		onEvent("导航-线路", ID, map);
		onEvent("导航-企业", name, map);
	}
	
	/** 偏航事件
	 * @param ID 线路
	 * @param name 企业 
	 * @param plate 车牌 */
	public static void onYawEvent(String ID, String name, String plate) {
		if(TextUtils.isEmpty(plate) || TextUtils.isEmpty(ID) || TextUtils.isEmpty(name)) {
			return;
		}
		// Deviations under 200, in the same units as drive distance, are dropped.
		final int yawDistance = CldDriveAchievement.getInstance().getDriveDistanceYaw();
		if(yawDistance < 200) {
			return;
		}
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("偏航距离", formatDistance(yawDistance));
		map1.put("偏航时间", formatTime(CldDriveAchievement.getInstance().getDriveTimeYaw()));
		map1.put("偏航次数", CldDriveAchievement.getInstance().getNumOfYaWing());
		map1.put("车牌", plate);
		onEvent("偏航-线路", ID, map1);
		onEvent("偏航-企业", name, map1);
	}
	
	/** 超速事件
	 * @param ID 线路
	 * @param name 企业 
	 * @param plate 车牌 */
	public static void onOverSpeedEvent(String ID, String name, String plate) {
		if(TextUtils.isEmpty(plate) || TextUtils.isEmpty(ID) || TextUtils.isEmpty(name)) {
			return;
		}
		final int overSpeedNum = CldDriveAchievement.getInstance().getNumOfOverSpeed();
		if(overSpeedNum < 1) { // 至少超速一次才上报
			return;
		}
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("超速次数", overSpeedNum);
		map2.put("最高速度", formatSpeed((int)CldDriveAchievement.getInstance().getHighSpeed()));
		map2.put("平均速度", formatSpeed((int)CldDriveAchievement.getInstance().getSpeedAverage()));
		map2.put("车牌", plate);
		onEvent("超速-线路", ID, map2);
		onEvent("超速-企业", name, map2);
	}
	
	/** 模拟导航事件 */
	public static void onEmuNaviEvent(String ID, String name, String plate) {
		// Unlike the other drive events, this reads no metrics and sends a single event labelled
		// by company name.
		if(TextUtils.isEmpty(plate) || TextUtils.isEmpty(ID) || TextUtils.isEmpty(name)) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("车牌", plate);
		map.put("线路", ID);
		onEvent("模拟导航", name, map);
	}
	
	/** 线路规划事件 */
	public static void onRoutePlanEvent(boolean bSucess, String errType, String errMsg, String carPlate, String destName) {
		// Success sends only the label; the error details are collected only on failure.
		if (bSucess) {
			onEvent("线路规划", "成功");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("错误码", errType);
			map.put("错误信息", errMsg);
			map.put("手机", carPlate);
			map.put("线路", destName);
			onEvent("线路规划", "失败", map);
		}
	}
	
	/** 异常报错事件 */
	public static void onFailEvent(String errTag, int errType, String errMsg) {
		if (TextUtils.isEmpty(errTag)) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// errType is turned into a string before it is stored.
		map.put("错误码", errType + "");
		map.put("错误信息", errMsg);
		onEvent("异常报错", errTag, map);
	}
	
	/** 导航时间 */
	private static String formatTime(int time) {
		// Seconds are divided down to whole minutes, so 299 s is 4 min and falls in "1~5分钟"; 180
		// min or more keeps the default.
		final int minutes = time / 60; // 秒转分钟
		String strTime = "大于180分钟";
		if (minutes < 1) {
			strTime = "小于1分钟";
		} else if (minutes < 5) {
			strTime = "1~5分钟";
		} else if (minutes < 10) {
			strTime = "5~10分钟";
		} else if (minutes < 20) {
			strTime = "10~20分钟";
		} else if (minutes < 50) {
			strTime = "20~50分钟";
		} else if (minutes < 80) {
			strTime = "50~80分钟";
		} else if (minutes < 120) {
			strTime = "80~120分钟";
		} else if (minutes < 180) {
			strTime = "120~180分钟";
		}
		return strTime;
	}
	
	/** 导航里程 */
	private static String formatDistance(int distance) {
		// Each bound is exclusive, so 1000 m falls in "1~5公里"; 100000 m or more keeps the default.
		String strDistance = "大于100公里";
		if (distance < 1000) {
			strDistance = "小于1公里";
		} else if (distance < 5000) {
			strDistance = "1~5公里";
		} else if (distance < 10000) {
			strDistance = "5~10公里";
		} else if (distance < 20000) {
			strDistance = "10~20公里";
		} else if (distance < 40000) {
			strDistance = "20~40公里";
		} else if (distance < 60000) {
			strDistance = "40~60公里";
		} else if (distance < 80000) {
			strDistance = "60~80公里";
		} else if (distance < 100000) {
			strDistance = "80~100公里";
		}
		return strDistance;
	}
	
	/** 导航速度 */
	private static String formatSpeed(int speed) {
		// Upper bounds are exclusive, so 10 is "10~30 km/h" and 120 or more keeps the "120+"
		// default.
		String strSpeed = "120+ km/h";
		if (speed < 10) {
			strSpeed = "0~10 km/h";
		} else if (speed < 30) {
			strSpeed = "10~30 km/h";
		} else if (speed < 40) {
			strSpeed = "30~40 km/h";
		} else if (speed < 50) {
			strSpeed = "40~50 km/h";
		} else if (speed < 60) {
			strSpeed = "50~60 km/h";
		} else if (speed < 70) {
			strSpeed = "60~70 km/h";
		} else if (speed < 80) {
			strSpeed = "70~80 km/h";
		} else if (speed < 90) {
			strSpeed = "80~90 km/h";
		} else if (speed < 100) {
			strSpeed = "90~100 km/h";
		} else if (speed < 110) {
			strSpeed = "100~110 km/h";
		} else if (speed < 120) {
			strSpeed = "110~120 km/h";
		}
		return strSpeed;
	}
}
