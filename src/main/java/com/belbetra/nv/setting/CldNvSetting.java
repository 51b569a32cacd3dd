/*
 * Keeps navigation voice and guidance preferences in step across three places: static fields here,
 * the key-value store behind CldSetting, and the guidance engine's voice settings reached through
 * CldNvBaseEnv. Most setters update a field, fetch the engine's current voice settings, change one
 * member, write the whole object back and persist the value. initParams replays stored values
 * through these setters, and resetParams pushes defaults through them, so startup and reset reach
 * the engine by the same code as user changes. The voice play mode rewrites nearly every engine
 * voice flag from a fixed 0/1 string, including the camera, safety and TMC flags, so whichever of
 * these runs last decides them.
 */
package com.belbetra.nv.setting;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPSysEnv;

/**
 * 导航设置类
 *
 */
public class CldNvSetting {

	/**
	 * 导航设置KEY：导航语音播报
	 */
	public static final String KEY_NAVI_SETTING_GUIDE_PLAYMOD = "CldNvSetting_naviVoicePlayMod";
	/**
	 * 设置KEY：开启路况播报
	 */
	private static final String KEY_NAVI_SETTING_TMC = "CldNvSetting_isTmcVoiceSwitch";
	/**
	 * 设置KEY：开启摄像头播报
	 */
	private static final String KEY_NAVI_SETTING_CAMERA = "CldNvSetting_isCameraVoiceSwitch";
	/**
	 * 设置KEY：开启安全行驶播报
	 */
	private static final String KEY_NAVI_SETTING_SAFE = "CldNvSetting_issafeVoiceSwitch";
	/**
	 * 高速公路限速值
	 */
	private static final String KEY_NAVI_SETTING_HIGHWAY_SPEEDLIMIT = "CldNvSetting_highWayLimitSpeed";
	/**
	 * 城市快速路限速值
	 */
	private static final String KEY_NAVI_SETTING_FASTWAY_SPEEDLIMIT = "CldNvSetting_fastLimitSpeed";
	/**
	 * 普通公路限速值
	 */
	private static final String KEY_NAVI_SETTING_NORMALWAY_SPEEDLIMIT = "CldNvSetting_normalLimitSpeed";
	/**
	 * 是否播放超速提醒
	 */
	private static final String KEY_NAVI_SETTING_OVERSPEED = "CldNvSetting_isPlayOverSpeed";
	/**
	 * 巡航时白天黑夜模式
	 */
	private static final String KEY_NAVI_SETTING_DAYNIGHT = "CldNvSetting_naviDayNightMode";
	/**
	 * 地图模式
	 */
	private static final String KEY_NAVI_SETTING_MAP_MODE = "CldNvSetting_mapMode";
	/**
	 * 是否静音
	 */
	private static final String KEY_NAVI_SETTING_MULT= "CldNvSetting_isMute";
	/**
	 * 是否开启TMC路况播报
	 */
	private static boolean isPlayTmc = false;
	/**
	 * 高速公路限速值
	 */
	private static int highWayLimitSpeed = 120;
	/**
	 * These are the fast-road and normal-road limits, matching the defaults that initParams and
	 * resetParams apply.
	 */
	private static int fastLimitSpeed =90;
	private static int normalLimitSpeed =60;
	/**
	 * 是否播放导航语音
	 */
	private static boolean isPlayVoice = true;
	/**
	 * 是否支持j&v在线
	 */
	private static boolean isSupportOnlineJv = true;
	/**
	 * 是否播放超速提醒
	 */
	private static boolean isPlayOverSpeed = true;
	/**
	 * 巡航白天黑夜模式
	 */
	private static int naviDayNightMode = NAVI_DAY_NIGHT_MODE.mod_day;
	/**
	 * 当前语音播报模式
	 */
	private static int naviVoicePlayMod = NAVI_VOICE_PLAY_MODE.Mod_safety;
	/**
	 * 是否静音
	 */
	private static boolean isMute = false;
	
	/**
	 * @Description: 获取TMC路况播报是否开启
	 * @return boolean
	 */
	public static boolean isTmcVoiceSwitch() {
		// Returns the cached flag rather than asking the engine; it is updated by
		// setTmcVoiceSwitch and by the voice play mode, which copies the engine's TMC flag back
		// after applying its scene string.
		return isPlayTmc;
	}
	
	/**
	 * @Description: 设置TMC路况播报
	 * @param isOpen
	 * @return void
	 */
	public static void setTmcVoiceSwitch(boolean isOpen) {
		isPlayTmc = isOpen;
		// The engine settings are read into a fresh object first so that only blTmc changes when
		// they are written back; without the read, the write would push whatever the new object
		// holds for every other voice flag.
		HPGuidanceAPI guidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings pVoiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
		guidanceApi.getVoiceSettings(pVoiceSet);
		pVoiceSet.blTmc = isPlayTmc;
		guidanceApi.setVoiceSettings(pVoiceSet);
		CldSetting.put(KEY_NAVI_SETTING_TMC, isPlayTmc );
	}
	
	/**
	 * @Description: 获取是否摄像头语音播报
	 * @return boolean
	 */
	public static boolean isCameraVoiceSwitch() {
		// Unlike the TMC getter, this asks the engine on each call, so it reflects changes made by
		// the voice play mode as well as by setCameraVoiceSwitch.
		HPGuidanceAPI guidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings pVoiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
		guidanceApi.getVoiceSettings(pVoiceSet);
		return pVoiceSet.blCamera;
	}
	
	/**
	 * @Description: 安全播报
	 * @param isOpen
	 * @return void
	 */
	public static void setSafeVoiceSwitch(boolean isOpen) {
		// Same read-modify-write on the engine settings as the TMC switch, touching only blSafety;
		// the value is persisted after the engine call.
		HPGuidanceAPI guidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings pVoiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
		guidanceApi.getVoiceSettings(pVoiceSet);
		pVoiceSet.blSafety = isOpen;
		guidanceApi.setVoiceSettings(pVoiceSet);
		CldSetting.put(KEY_NAVI_SETTING_SAFE, isOpen);
	}
	
	/**
	 * Reads blSafety straight from the engine, so after a voice mode change it reports that mode's
	 * safety flag, not necessarily the last value passed to setSafeVoiceSwitch.
	 */
	public static boolean isSafeVoiceSwitch() {
		HPGuidanceAPI guidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings pVoiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
		guidanceApi.getVoiceSettings(pVoiceSet);
		return pVoiceSet.blSafety;
	}
	
	/**
	 * @Description: 设置摄像头语音播报
	 * @param isOpen
	 * @return void
	 */
	public static void setCameraVoiceSwitch(boolean isOpen) {
		// Read-modify-write of blCamera only. initParams calls this before setNaviVoicePlayMod,
		// whose scene string sets blCamera again, so at startup the mode's flag is the one the
		// engine keeps.
		HPGuidanceAPI guidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings pVoiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
		guidanceApi.getVoiceSettings(pVoiceSet);
		pVoiceSet.blCamera = isOpen;
		guidanceApi.setVoiceSettings(pVoiceSet);
		CldSetting.put(KEY_NAVI_SETTING_CAMERA, isOpen);
	}
	
	/**
	 * @Description: 从配置文件中获取参数
	 * @return void
	 */
	public static void initParams() {
		// The camera switch, speed limits, day/night mode, over-speed, voice mode and mute are read
		// from storage. The three speed limits default to 120, 90 and 60 when nothing is stored.
		setCameraVoiceSwitch(CldSetting.getBoolean(KEY_NAVI_SETTING_CAMERA, true));
		setHighWayLimitSpeed(CldSetting.getInt(KEY_NAVI_SETTING_HIGHWAY_SPEEDLIMIT, 120));
		setFastLimitSpeed(CldSetting.getInt(KEY_NAVI_SETTING_FASTWAY_SPEEDLIMIT, 90));
		setNormalLimitSpeed(CldSetting.getInt(KEY_NAVI_SETTING_NORMALWAY_SPEEDLIMIT, 60));
		// Day/night falls back to mod_auto here, while the field itself starts as mod_day until
		// this line runs.
		setNaviDayNightMode(CldSetting.getInt(KEY_NAVI_SETTING_DAYNIGHT, NAVI_DAY_NIGHT_MODE.mod_auto));
		setPlayOverSpeed(CldSetting.getBoolean(KEY_NAVI_SETTING_OVERSPEED, true));
		// A stored walk mode cannot come back here because setNaviVoicePlayMod never persists
		// Mod_walk, so the value read is the last non-walk mode stored, or Mod_safety.
		setNaviVoicePlayMod(CldSetting.getInt(KEY_NAVI_SETTING_GUIDE_PLAYMOD, NAVI_VOICE_PLAY_MODE.Mod_safety));
		// Mute goes last and also recomputes isPlayVoice through setPlayVoice.
		setMute(CldSetting.getBoolean(KEY_NAVI_SETTING_MULT, false));
	}
	
	/**
	 * @Description: 恢复到默认值
	 * @return void
	 */
	public static void resetParams() {
		// Uses the same values as the fallbacks in initParams, so a reset leaves the engine and
		// store as a first start with nothing stored would.
		setCameraVoiceSwitch(true);
		setHighWayLimitSpeed(120);
		setFastLimitSpeed(90);
		setNormalLimitSpeed(60);
		setNaviDayNightMode(NAVI_DAY_NIGHT_MODE.mod_auto);
		// Mod_safety maps to scene mode 1, whose string is all '1' characters, so this also
		// switches on every string-driven flag, including TMC, safety and camera.
		setNaviVoicePlayMod(NAVI_VOICE_PLAY_MODE.Mod_safety);
		setPlayOverSpeed(true);
		setMute(false);
		// Also clears the last region name held by CldEngine, which initParams does not touch.
		CldEngine.lastRegionName = "";
	}
	
	/**
	 * @Description: 获取高速公路行驶限速值
	 * @return int
	 */
	public static int getHighWayLimitSpeed() {
		return highWayLimitSpeed;
	}
	
	/**
	 * @Description: 设置高速公路限速值
	 * @param highWayLimitSpeed
	 * @return void
	 */
	public static void setHighWayLimitSpeed(int highWayLimitSpeed) {
		CldNvSetting.highWayLimitSpeed = highWayLimitSpeed;
		// Fetch, change uiHighWay, write back, so the other voice settings stay as the engine has
		// them; any int is accepted unchanged, and unlike the fast and normal limits this one is
		// persisted only after the engine call.
		HPGuidanceAPI.HPGDVoiceSettings voiceSetting = new HPGuidanceAPI.HPGDVoiceSettings();
		HPGuidanceAPI hpGAPI = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		hpGAPI.getVoiceSettings(voiceSetting);
		voiceSetting.uiHighWay = highWayLimitSpeed;
		hpGAPI.setVoiceSettings(voiceSetting);
		CldSetting.put(KEY_NAVI_SETTING_HIGHWAY_SPEEDLIMIT, highWayLimitSpeed);
	}

	/**
	 * @Description: 获取城市快速路行驶限速值
	 * @return int
	 */
	public static int getFastLimitSpeed() {
		return fastLimitSpeed;
	}

	/**
	 * @Description: 设置城市快速路限速值
	 * @param fastLimitSpeed
	 * @return void
	 */
	public static void setFastLimitSpeed(int fastLimitSpeed) {
		//保存在配置文件
		CldSetting.put(KEY_NAVI_SETTING_FASTWAY_SPEEDLIMIT, fastLimitSpeed);
		
		// The value reaches the store before the field and the engine; the engine member for this
		// limit is uilExpressWay.
		CldNvSetting.fastLimitSpeed = fastLimitSpeed;
		HPGuidanceAPI.HPGDVoiceSettings voiceSetting = new HPGuidanceAPI.HPGDVoiceSettings();
		HPGuidanceAPI hpGAPI = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		hpGAPI.getVoiceSettings(voiceSetting);
		voiceSetting.uilExpressWay = fastLimitSpeed;
		hpGAPI.setVoiceSettings(voiceSetting);
	}

	/**
	 * @Description: 获取普通公路行驶限速值
	 * @return int
	 */
	public static int getNormalLimitSpeed() {
		return normalLimitSpeed;
	}

	/**
	 * @Description: 设置普通公路限速值
	 * @param normalLimitSpeed
	 * @return void
	 */
	public static void setNormalLimitSpeed(int normalLimitSpeed) {
		//保存在配置文件
		CldSetting.put(KEY_NAVI_SETTING_NORMALWAY_SPEEDLIMIT, normalLimitSpeed);
		
		// Same order as the fast-road limit, with the value going into uiNormalWay.
		CldNvSetting.normalLimitSpeed = normalLimitSpeed;
		HPGuidanceAPI.HPGDVoiceSettings voiceSetting = new HPGuidanceAPI.HPGDVoiceSettings();
		HPGuidanceAPI hpGAPI = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		hpGAPI.getVoiceSettings(voiceSetting);
		voiceSetting.uiNormalWay = normalLimitSpeed;
		hpGAPI.setVoiceSettings(voiceSetting);
	}
	
	/**
	 * @Description: 是否语音播报
	 * @return boolean
	 */
	public static boolean isPlayVoice() {
		return isPlayVoice;
	}
	
	/**
	 * @Description: 设置是否语音播报
	 * @param isPlay
	 * @return void
	 */
	public static void setPlayVoice(boolean isPlay) {
		// Mute wins: while isMute is true the flag is forced to false, e.g. setPlayVoice(true)
		// with isMute true leaves isPlayVoice false. This flag lives only in memory and is not
		// sent to the engine.
		isPlayVoice = isMute?false:isPlay;
	}
	
	/**
	 * @Description: 设置j&v是否支持在线
	 * @param isSupport
	 * @return void
	 */
	public static void setSupportOnline(boolean isSupport) {
		// Memory only; nothing here persists it or passes it to the engine, so each new process
		// starts again from true.
		isSupportOnlineJv = isSupport;
	}
	
	/**
	 * @Description: 是否支持在线
	 * @return boolean
	 */
	public static boolean isSupportOnline() {
		return isSupportOnlineJv;
	}
	
	/**
	 * @Description: 巡航测速是否播放
	 * @return boolean
	 */
	public static boolean isPlayOverSpeed() {
		return isPlayOverSpeed;
	}
	
	/**
	 * @Description: 设置巡航测速播放
	 * @param isPlayOverSpeed
	 * @return void
	 */
	public static void setPlayOverSpeed(boolean isPlayOverSpeed) {
		// Held in memory and persisted; no engine member is written for it here.
		CldNvSetting.isPlayOverSpeed = isPlayOverSpeed;
		CldSetting.put(KEY_NAVI_SETTING_OVERSPEED, isPlayOverSpeed);
	}
	
	/**
	 * @Description: 巡航白天夜晚模式
	 * @return int
	 */
	public static int getNaviDayNightMode() {
		return naviDayNightMode;
	}
	
	/**
	 * @Description: 设置巡航白天夜晚模式
	 * @param naviDayNightMode
	 * @return void
	 */
	public static void setNaviDayNightMode(int naviDayNightMode) {
		// Field plus store only; the engine is not told here.
		CldNvSetting.naviDayNightMode = naviDayNightMode;
		CldSetting.put(KEY_NAVI_SETTING_DAYNIGHT, naviDayNightMode);
	}
	
	/**
	 * @Description: 获取地图模式
	 * @return int
	 */
	public static int getNaviMapMode() {
		// Read from the store on every call with 1 as the fallback and no cached field, so
		// setNaviMapMode takes effect on the next read.
		return CldSetting.getInt(KEY_NAVI_SETTING_MAP_MODE, 1);
	}
	
	/**
	 * @Description: 设置地图模式
	 * @param mode
	 * @return void
	 */
	public static void setNaviMapMode(int mode) {
		CldSetting.put(KEY_NAVI_SETTING_MAP_MODE, mode);
	}
	
	/**
	 * @Description: 获取是否静音
	 * @return boolean
	 */
	public static boolean isMute() {
		return isMute;
	}
	
	/**
	 * @Description: 设置静音
	 * @param isMute
	 * @return void
	 */
	public static void setMute(boolean isMute) {
		// The field must be set before setPlayVoice runs, since that method checks isMute: muting
		// gives setPlayVoice(false) and so false, unmuting gives setPlayVoice(true) with isMute
		// false and so true, leaving isPlayVoice the inverse of isMute.
		CldNvSetting.isMute = isMute;
		CldSetting.put(KEY_NAVI_SETTING_MULT, isMute);
		setPlayVoice(!isMute);
	}
	
	
	/**
	 * @Description: 获取语音播报模式
	 * @return int
	 */
	public static int getNaviVoicePlayMod() {
		return naviVoicePlayMod;
	}
	
	/**
	 * 功能：设置语音提示
	 * <br>参数说明
	 * @param mod 
	 *     当mod=1时，播放全部语音，
	 *     mod=0时，简洁模式，只播放部分语音，
	 *     mod=2时，伴行模式
	 */
	private static void setVoiceHintBySceneMode(int mod){
		// Starts from the engine's current settings so that members the string does not cover,
		// such as the three speed limits, survive the write.
		HPGuidanceAPI guidanceApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDVoiceSettings pVoiceSet = new HPGuidanceAPI.HPGDVoiceSettings();
		guidanceApi.getVoiceSettings(pVoiceSet);
		
		
		// Each of the 29 characters drives one engine setting by position, index 0 through 28 in
		// the order assigned below; a '1' enables it and any other character disables it. Mode 1
		// and any unlisted mode get the all-'1' string.
		String states = "11111111111111111111111111111";
		if(mod == 1){//建议方式
			states = "11111111111111111111111111111";
		} else if (mod == 0){//简洁方式
			states = "00110001100000000001100100011";
		} else if(mod == 2){//伴行
			states = "11110000100000000111100100000";
		} else{
			states = "11111111111111111111111111111";
		}
		
		// The string must be at least 29 characters long, or charAt throws
		// StringIndexOutOfBoundsException part way through the assignments.
		pVoiceSet.blFar1 = (states.charAt(0) == '1')?true:false;                       //= 远景提示
		pVoiceSet.blFar2 = (states.charAt(1) == '1')?true:false;                         //= 远景提示
		pVoiceSet.blMiddle = (states.charAt(2) == '1')?true:false;                      //= 中景提示
		pVoiceSet.blNear = (states.charAt(3) == '1')?true:false;                           //= 近景提示
		pVoiceSet.blOldRoadName = (states.charAt(4) == '1')?true:false;              //= 旧路名类
		pVoiceSet.blSafety = (states.charAt(5) == '1')?true:false;                          //= 播放安全提示
		pVoiceSet.blRedLightCamera = (states.charAt(6) == '1')?true:false;   //=播放红绿灯电子眼设置
		pVoiceSet.blCamera = (states.charAt(7) == '1')?true:false;                //= 播放摄像头设置
		pVoiceSet.blChangeRoad = (states.charAt(8) == '1')?true:false;          //= 是否播放切换路类语音
		pVoiceSet.blDistrictTips = (states.charAt(9) == '1')?true:false;      //= 是否播放地图区域提示
		pVoiceSet.blHighWay = (states.charAt(10) == '1')?true:false;               //= 播放高速公路设置
		pVoiceSet.blExpressWay = (states.charAt(11) == '1')?true:false;         //= 播放高架设置
		pVoiceSet.blNormalWay = (states.charAt(12) == '1')?true:false;          //= 播放普通道路语音设置
		pVoiceSet.blGpsStatus = (states.charAt(13) == '1')?true:false;             //= 播放GPS 状态
		pVoiceSet.blJVDemoVoice = (states.charAt(14) == '1')?true:false;        //= 是否播放 JV demo 语音
		pVoiceSet.blTG = (states.charAt(15) == '1')?true:false;                               //= 播放 TG 状态
		pVoiceSet.blSA = (states.charAt(16) == '1')?true:false;                                //= 播放 SA 状态
		pVoiceSet.blTunnel = (states.charAt(17) == '1')?true:false;                             //= 播放隧道语音
		pVoiceSet.blBridge = (states.charAt(18) == '1')?true:false;                                 //= 播放桥语音
		pVoiceSet.blTurn = (states.charAt(19) == '1')?true:false;                                    //= 播放转向等语音
		pVoiceSet.blStraight = (states.charAt(20) == '1')?true:false;                              //= 播放直行提示
		pVoiceSet.blCustomCamera = (states.charAt(21) == '1')?true:false;          //= 播放自定义摄像头
		// Two positions are not booleans: a '1' here gives 100, and a '1' at index 23 gives 2 for
		// the long-distance hint; otherwise each is 0.
		pVoiceSet.uiAddressBook = (states.charAt(22) == '1')?100:0;                   //= 播放地址薄语音
		pVoiceSet.b4LongDistHint = (states.charAt(23) == '1')?2:0;                     //= 长距离提示
		pVoiceSet.blFerry = (states.charAt(24) == '1')?true:false;                       //= 播放轮渡提示
		pVoiceSet.blTmc = (states.charAt(25) == '1')?true:false;                                 //= 播放交通路况
		pVoiceSet.blTrafficLight = (states.charAt(26) == '1')?true:false;            //= 播放红绿灯
		pVoiceSet.blLaneTTS = (states.charAt(27) == '1')?true:false;                         //= 播放车道线语音
		pVoiceSet.blPlayNewCmaAndSafety = (states.charAt(28) == '1')?true:false;//= 播放新电子眼和安全行驶提示
		
		// This and the assignments below come after the string, so they override it whatever the
		// mode.
		pVoiceSet.blCmaAttachVoice=true;
		 // 引擎初始化类型不含标志位0x04时，开启特殊车道播报并关闭右转播报
		if((CldEngine.getInstance().enginInitType & 0x04) != 4){ 
		 pVoiceSet.blSpecLane = true;
		 pVoiceSet.blTurnRight = false;
		}
		
        // 车辆类型为2时调整部分播报项
		if(CldNvBaseEnv.getVehicleType() == 2){
			// For vehicle type 2 these override the string positions for lane TTS, J&V demo voice
			// and traffic light, so those stay off in every mode.
			pVoiceSet.blNoPassedPin = true;
			pVoiceSet.blLaneTTS = false;
			pVoiceSet.blJVDemoVoice = false;
			pVoiceSet.blTkSpeedLimitTip = true;
			pVoiceSet.blTrafficLight = false;
		} 
		
		// All flags go to the engine in one call, then blTmc is copied back so isTmcVoiceSwitch
		// matches what the engine now has.
		guidanceApi.setVoiceSettings(pVoiceSet);
		isPlayTmc = pVoiceSet.blTmc;
	}
	
	/**
	 * @Description: 设置导航导航语音播报模式
	 * @param naviVoicePlayMod
	 * @return void
	 */
	public static void setNaviVoicePlayMod(int naviVoicePlayMod) {
		// The field is updated for every value, including Mod_walk and unknown ones.
		CldNvSetting.naviVoicePlayMod = naviVoicePlayMod;
		// Walk mode takes effect but is not stored, so the next initParams restores the previous
		// non-walk mode.
		if(naviVoicePlayMod != NAVI_VOICE_PLAY_MODE.Mod_walk){
			CldSetting.put(KEY_NAVI_SETTING_GUIDE_PLAYMOD, naviVoicePlayMod);
		}
		CldLog.i("NV_SET", "setNaviVoicePlayMod:"+naviVoicePlayMod);
		// Values outside 0 to 2 hit no case: the field and store change, but the engine voice
		// flags are left as they were.
		switch(naviVoicePlayMod){
		case NAVI_VOICE_PLAY_MODE.Mod_concise://简洁模式
			setVoiceHintBySceneMode(0);
			break;
		case NAVI_VOICE_PLAY_MODE.Mod_safety://建议模式
			setVoiceHintBySceneMode(1);
			break;
		case NAVI_VOICE_PLAY_MODE.Mod_walk://伴行模式
			setVoiceHintBySceneMode(2);
			break;
		}
	}
	
	/**
	 * @Description: 设置J&V显示状态
	 * @param isVisible
	 * @return void
	 */
	public static void setJVVisible(boolean isVisible){
		// Unlike the other engine calls in this class, this one checks the environment and
		// guidance API for null and does nothing if either is missing.
		HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
		if(env != null){
			HPGuidanceAPI hpGAPI = env.getGuidanceAPI();
			if(hpGAPI == null)
				return;
			HPGuidanceAPI.HPGDJVStatus status = new HPGuidanceAPI.HPGDJVStatus();
			status.blNormalPic =  isVisible; // = 一般路口大图模式
			status.blSpecPic = isVisible;     // = 特殊路口大图模式
			// blZV is always cleared whatever isVisible is; the status object is newly built, not
			// read from the engine first, so any other status members go out with whatever the new
			// object holds.
			status.blZV = false; // = 4D
			hpGAPI.setJVStatus(status);
		}
	}
	
	/**
	 * @Description: 保存配置文件中的参数
	 * @return void
	 */
	public static void saveParams() {
	}
	
	/** 导航白天黑夜模式*/
	public class NAVI_DAY_NIGHT_MODE{
		/** 自动切换*/
		public static final int mod_auto = 0;
		/** 黑夜模式*/
		public static final int mod_night = 1;
		/** 白天模式*/
		public static final int mod_day = 2;
	}
	
	/** 导航语音播报模式*/
	public class NAVI_VOICE_PLAY_MODE{
		/** 简洁模式*/
		public static final int Mod_concise = 0;
		/** 建议模式*/
		public static final int Mod_safety = 1;
		/** 伴行模式*/
		public static final int Mod_walk = 2;
	}
}
