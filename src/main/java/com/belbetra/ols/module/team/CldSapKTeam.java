/*
 * Builds and sends the team-service requests: each public method starts from a shared parameter
 * map with client, device, account and session fields, adds its own fields, and hands the map, a
 * URL under CldDalKConfig.getNaviSvrTeam() and a key to CldOlsNetUtils, returning its CldKReturn
 * unchanged. Queries go out through getGetParms and changes through getPostParms. The only shared
 * state is the static keyCode. initKeyCode runs with a build-dependent fixed key instead, and
 * setKeyCode stores the decoded key that all other requests pass along. As a static String,
 * keyCode is null until setKeyCode has run.
 */
package com.belbetra.ols.module.team;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.util.HashMap;
import java.util.Map;

/**
 * K段Protocol类
 * 
 */
public class CldSapKTeam {

	/**
	 * Version sent as apiver by getPubMap and initKeyCode; the two team-list requests send 3
	 * instead.
	 */
	public static final int APIVER = 2;
	
	/**
	 * Key passed to CldOlsNetUtils by every request except initKeyCode; written only by
	 * setKeyCode, so it stays null until that call.
	 */
	public static String keyCode;
	
	private static final int ENCRYPT = 0;       //加密 	1为加密，0为不加密
	
	/**
	 * A new map is built on every call, so fields one request adds never carry over to another
	 * request; kuid and session are read from CldKDecoupAPI at call time.
	 */
	private static Map<String, Object> getPubMap(){
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("cid", CldOlsEnv.getInstance().getCid());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldKDeviceAPI.getDuid());
		map.put("kuid", CldKDecoupAPI.getInstance().getKuid());
		map.put("session", CldKDecoupAPI.getInstance().getSession());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("encrypt", ENCRYPT);
		
		return map;
	}
	
	/** 不传apiver字段 **/
	private static Map<String, Object> getPubMapNoAPIVER(){
		// Same fields as getPubMap minus apiver, so the caller can set its own version; for
		// example, requestMyTeam puts 3 where getPubMap would put 2.
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("cid", CldOlsEnv.getInstance().getCid());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldKDeviceAPI.getDuid());
		map.put("kuid", CldKDecoupAPI.getInstance().getKuid());
		map.put("session", CldKDecoupAPI.getInstance().getSession());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("encrypt", ENCRYPT);
		
		return map;
	}

	
	/**
	 * Fetches the team key by GET; the response is expected to feed setKeyCode, since the other
	 * requests depend on keyCode.
	 */
	public static CldKReturn initKeyCode(){
		
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("cid", CldOlsEnv.getInstance().getCid());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("duid", CldKDeviceAPI.getDuid());
		// Fixed kuid and session values replace the CldKDecoupAPI ones, so this request does not
		// read the current account or session.
		map.put("kuid", "1000");
		map.put("session", "empty");
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("encrypt", ENCRYPT);
		
		String keyValue;
		// The key argument for this request depends only on isTestVersion, not on keyCode, because
		// keyCode is not yet set at this point.
		if(CldOlsEnv.getInstance().isTestVersion()){
			keyValue = "TEST_KEY_PLACEHOLDER" ;
		}else{
			keyValue = "RELEASE_KEY_PLACEHOLDER" ;
		}
		
		return CldOlsNetUtils.getGetParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_get_key.php", 
				keyValue);
	}

	/**
	 * 请求我的车队列表
	 * 
	 * 
	 * @return
	 */
	public static CldKReturn requestMyTeam(){
		// Put after the public map is built, so the server sees apiver 3 for this list.
		Map<String, Object> mapData = getPubMapNoAPIVER();
		mapData.put("apiver", 3);
		return CldOlsNetUtils.getGetParms(mapData, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_my_team_list.php", 
			    keyCode);
	
	}
	
	/**
	 * 请求我的车队列表，包含我自己
	 * 
	 * 
	 * @return
	 */
	public static CldKReturn requestMyTeamList(){
		// Sends the same fields to the same URL as requestMyTeam; the two calls differ only in
		// name.
		Map<String, Object> mapData = getPubMapNoAPIVER();
		
		mapData.put("apiver", 3);
		
		return CldOlsNetUtils.getGetParms(mapData, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_my_team_list.php", 
				keyCode);
	}
	
	/**
	 * 车队信息申请
	 * @param tid
	 * @return
	 */
	public static CldKReturn requestTeamInfo(final int tid){
		// GET request for one team, adding just tid to the public fields.
		Map<String, Object>map = getPubMap();
	    map.put("tid", tid);
	    
	    return CldOlsNetUtils.getGetParms(map, 
	    		CldDalKConfig.getNaviSvrTeam() + "api/kt_team_info.php", 
				keyCode);
	}
	
	
	/**
	 * 创建车队
	 */
	public static CldKReturn createTeam(String destName, String destAddr,
			int destX, int destY, String tName, String nickName, int type,
			int truncation, int limitUser, int joinFlag, int inviteFlag, String password,String roomId,
			String openId,int createMode, int groupOnline) {
		// type is put directly and the other fields go through CldSapParser helpers; all of them
		// land in the same map as the public fields before the POST.
		Map<String, Object> map = getPubMap();
		map.put("type", type);
		CldSapParser.putStringToMap(map, "name", tName);
		CldSapParser.putIntToMap(map, "exptime", truncation);
		CldSapParser.putIntToMap(map, "limituser", limitUser);
		CldSapParser.putIntToMap(map, "joinflag", joinFlag);
		CldSapParser.putIntToMap(map, "inviteflag", inviteFlag);
		CldSapParser.putStringToMap(map, "nickname", nickName);
		CldSapParser.putStringToMap(map, "destname", destName);
		CldSapParser.putStringToMap(map, "destaddr", destAddr);
		CldSapParser.putIntToMap(map, "destx", destX);
		CldSapParser.putIntToMap(map, "desty", destY);
		// The password argument is sent under the remark field name.
		CldSapParser.putStringToMap(map, "remark", password);
		CldSapParser.putStringToMap(map, "roomid", roomId);
		CldSapParser.putStringToMap(map, "openid", openId);
		CldSapParser.putIntToMap(map, "createmode", createMode);
		CldSapParser.putIntToMap(map, "groupflag", groupOnline);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_create_team.php", 
				keyCode);
	}
	
	/**
	 * 上报位置/分享码</br>
	 * 
	 * 
	 * @param tid
	 *            车队ID
	 * @param kuid
	 *            用户ID
	 * @param exePriTp
	 *            位置共享私密位置类型 -1：不公开，0：公开，1~n：有限公开
	 * @param lon
	 *            上报经度
	 * @param lat
	 *            上报纬度
	 * @param tm
	 *            时间
	 * @param scode
	 *            分享码
	 * @param prefer
	 * @return
	 */
	public static CldKReturn sendShareHeart(int tid, int kuid, int exePriTp,
			int lon, int lat, long tm, String scode,int prefer) {
		// Same request as the seven-argument overload plus the prefer field; both post to
		// kt_notice_share.php.
		Map<String, Object> map = getPubMap();
		CldSapParser.putIntToMap(map, "tid", tid);
		CldSapParser.putIntToMap(map, "kuid", kuid);
		CldSapParser.putIntToMap(map, "status", exePriTp);
		CldSapParser.putIntToMap(map, "reportx", lon);
		CldSapParser.putIntToMap(map, "reporty", lat);
		CldSapParser.putLongToMap(map, "reporttime", tm);
		CldSapParser.putStringToMap(map, "scode", scode);
		CldSapParser.putIntToMap(map, "prefer", prefer);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_notice_share.php", 
				keyCode);
	}
	
	/**
	 * 发短信
	 * 
	 * @param msg
	 *            人员消息
	 * @return
	 */
	public static CldKReturn sendMobileMsg(CldKMobileMsg msg) {
		// Copies five fields of msg straight into the map, so msg must be non-null or this throws
		// NullPointerException.
		Map<String, Object> map = getPubMap();
		map.put("tid", msg.tid);
		map.put("mobile", msg.mobile);
		map.put("nickname", msg.nickname);
		map.put("type", msg.type);
		map.put("link", msg.link);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_mobile_msg.php", 
				keyCode);
	}

	/**
	 * 获取位置共享状态（被动接收）
	 * 
	 * @param tid
	 *            车队ID
	 * @param kuid
	 *            用户ID
	 * @return
	 */
	public static CldKReturn getShareState(int tid, int kuid) {
		// Starts from an empty map, so only tid and kuid are sent, with none of the public fields
		// such as apiver, kuid source, or session.
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("tid", tid);
		map.put("kuid", kuid);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_get_share.php", 
				keyCode);
	}

	/**
	 * 上报位置/分享码</br>
	 * 
	 * 
	 * @param tid
	 *            车队ID
	 * @param kuid 
	 *            用户ID
	 * @param exePriTp
	 *            位置共享私密位置类型 -1：不公开，0：公开，1~n：有限公开
	 * @param lon
	 *            上报经度
	 * @param lat
	 *            上报纬度
	 * @param tm
	 *            时间
	 * @param scode
	 *            分享码
	 * @return
	 */
	public static CldKReturn sendShareHeart(int tid, int kuid, int exePriTp,
			int lon, int lat, long tm, String scode) {
		// Overload without prefer; the map lacks that field entirely rather than carrying a
		// default.
		Map<String, Object> map = getPubMap();
		CldSapParser.putIntToMap(map, "tid", tid);
		CldSapParser.putIntToMap(map, "kuid", kuid);
		CldSapParser.putIntToMap(map, "status", exePriTp);
		CldSapParser.putIntToMap(map, "reportx", lon);
		CldSapParser.putIntToMap(map, "reporty", lat);
		CldSapParser.putLongToMap(map, "reporttime", tm);
		CldSapParser.putStringToMap(map, "scode", scode);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_notice_share.php", 
				keyCode);
	}
	
	/**
	 * 应答位置共享状态（包含分享码）
	 * 
	 * @param tid
	 *            车队ID
	 * @param kuid
	 *            用户ID
	 * @param scode
	 *            分享码
	 * @return
	 */
	public static CldKReturn getShareStatus(int tid, int kuid, String scode) {
		// Same URL as getShareState, but built on the public map and with scode added.
		Map<String, Object> map = getPubMap();
		CldSapParser.putIntToMap(map, "tid", tid);
		CldSapParser.putIntToMap(map, "kuid", kuid);
		CldSapParser.putStringToMap(map, "scode", scode);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_get_share.php", 
				keyCode);
	}
	
	/**
	 * 行程分享消息
	 * 
	 * @param tid
	 *            车队TID
	 * @param toKuid
	 *            目的用户ID，仅向目的KUID发送消息，默认为0表示向行程内所有KUID发送消息
	 * @param tp
	 *            路径规划方案
	 * @param fromX
	 *            出发点经度坐标，为0时则按当前位置发起
	 * @param fromY
	 *            出发点纬度坐标，为0时则按当前位置发起
	 * @param topX
	 *            途经点经度坐标,为0表示不经过，用“/”分割
	 * @param topY
	 *            途经点纬度坐标,为0表示不经过，用“/”分割
	 * @param name
	 *            消息抬头名称，示例：新的行程XX分享给您!
	 * @param position
	 *            出发点位置名
	 * @param destination
	 *            目的地位置名
	 * @param scode
	 *            目的分享码
	 * @return
	 */
	public static CldKReturn shareTrip(int tid, int toKuid, int tp, int fromX,
			int fromY, int topX, int topY, String name, String position,
			String destination, String scode) {
		// Posts the route-sharing message; tripShare sends the same fields to the same URL from a
		// parameter object.
		Map<String, Object> map = getPubMap();
		CldSapParser.putIntToMap(map, "tid", tid);
		CldSapParser.putIntToMap(map, "to_kuid", toKuid);
		CldSapParser.putIntToMap(map, "tp", tp);
		CldSapParser.putIntToMap(map, "fromx", fromX);
		CldSapParser.putIntToMap(map, "fromy", fromY);
		CldSapParser.putIntToMap(map, "topx", topX);
		CldSapParser.putIntToMap(map, "topy", topY);
		CldSapParser.putStringToMap(map, "name", name);
		CldSapParser.putStringToMap(map, "position", position);
		CldSapParser.putStringToMap(map, "destination", destination);
		CldSapParser.putStringToMap(map, "scode", scode);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_route_share_msg.php", 
				keyCode);
	}

	/**
	 * 车队回队消息
	 * 
	 * @param tid
	 *            车队ID
	 * @param kuid
	 *            成员用户ID，接收成员KUID，多个KUID使用逗号分割
	 * @return
	 */
	public static CldKReturn returnTeam(int tid, int... kuid) {
		// Joins the member ids with commas and no trailing separator, e.g. kuid 5, 7, 9 gives
		// "5,7,9"; with no ids member_kuid is an empty string.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		// The comma is appended only when i is not the last index, which is what keeps the list
		// free of a trailing comma.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kuid.length; i++) {
			sb.append(kuid[i]);
			if (i != kuid.length - 1) {
				sb.append(",");
			}
		}
		map.put("member_kuid", sb.toString());
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_return_team_msg.php", 
				keyCode);
	}
	
	/**
	 * 邀请加入车队
	 */
	public static CldKReturn inviteTeam(int tid, long inviteKuid, String inviteInfo) {
		// inviteKuid is a long and is put directly; only inviteInfo goes through the string
		// helper.
		Map<String, Object>map = getPubMap();
	    map.put("tid", tid);
	    map.put("invitekuid", inviteKuid);
	    CldSapParser.putStringToMap(map, "inviteinfo", inviteInfo);

	    return CldOlsNetUtils.getPostParms(map, 
	    		CldDalKConfig.getNaviSvrTeam() + "api/kt_invite_team.php", 
				keyCode);
	}

	/**
	 * 加入车队
	 * 
	 * @param tid 车队ID
	 * @param nickName 车队备注名称
	 * @param password
	 * @param callbackId    
	 * @param joinInfo
	 * @return
	 */
	public static CldKReturn joinTeam(int tid, String nickName, String password, 
			String callbackId, String joinInfo) {
		// First joinTeam overload: password is sent as roomid and callbackId as openid, alongside
		// nickname and requestinfo.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "nickname", nickName);
		// The password argument is mapped to the roomid field here.
		CldSapParser.putStringToMap(map, "roomid", password);
		CldSapParser.putStringToMap(map, "openid", callbackId);
		CldSapParser.putStringToMap(map, "requestinfo",joinInfo);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() +  "api/kt_join_team.php", 
				keyCode);
	}
	
	/**
	 * 加入车队
	 * 
	 * @param tid
	 * @param remark
	 * @param joinInfo
	 * @param callbackId
	 * @return
	 */
	public static CldKReturn joinTeam(int tid, String remark, String joinInfo,
			String callbackId) {
		// Second joinTeam overload, with no roomid field; remark is put directly as nickname, so a
		// null remark still creates that key.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("nickname", remark);
		CldSapParser.putStringToMap(map, "requestinfo", joinInfo);
		CldSapParser.putStringToMap(map, "openid", callbackId);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_join_team.php", 
				keyCode);
	}
	
	/**
	 * 成员退出车队
	 */
	public static CldKReturn quitTeam(int tid) {
		// Only tid is added; the server identifies the leaving member from the public kuid and
		// session.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_quit_team.php", 
				keyCode);
	}

	/**
	 * 踢出成员
	 * 
	 * @param tid
	 * @param memberKuid
	 * @return
	 */
	public static CldKReturn kickOutTeamMember(int tid, long memberKuid) {
		// The member to remove goes in memberkuid; the caller's own identity comes from the public
		// fields.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("memberkuid", memberKuid);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_shot_member.php", 
				keyCode);
	}

	/**
	 * 解散车队
	 * 
	 * @param tid
	 * @return
	 */
	public static CldKReturn dissolveTeam(int tid) {
		// Same shape as quitTeam but posts to the dismiss endpoint.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_dismiss_team.php", 
				keyCode);
	}

	/**
	 * 请求车队成员
	 * 
	 * @param tid
	 * @param queryflag
	 * @return
	 */
	public static CldKReturn requestTeamMembers(int tid, int queryflag) {
		// GET request; queryflag is passed through as given.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("queryflag", queryflag);
		
		return CldOlsNetUtils.getGetParms(map,
				CldDalKConfig.getNaviSvrTeam() + "api/kt_member_list.php",
				keyCode);
	}

    
	/**
	 * 修改车队成员备注
	 * 
	 * @param tid
	 * @param nickname
	 * @return
	 */
	public static CldKReturn setNickName(int tid, String nickname) {
		// nickname is put directly, so null is stored as a map value rather than going through a
		// helper.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("nickname", nickname);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_set_nickname.php", 
				keyCode);
	}

	/**
	 * 修改车队信息
	 * 
	 * @param tid
	 * @param destName
	 * @param destAddr
	 * @param destX
	 * @param destY
	 * @param name
	 * @param truncation
	 * @param limitUser
	 * @param joinFlag
	 * @param inviteFlag
	 * @param remark
	 * @return
	 */
	public static CldKReturn updateTeam(int tid, String destName,
			String destAddr, int destX, int destY, String name, int truncation,
			int limitUser, int joinFlag, int inviteFlag, String remark) {
		// Sends the full editable team record to kt_update_team.php; updateTeamName and
		// updateTeamRoomId post to the same URL with one field each.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "name", name);
		CldSapParser.putIntToMap(map, "exptime", truncation);
		CldSapParser.putIntToMap(map, "limituser", limitUser);
		CldSapParser.putIntToMap(map, "joinflag", joinFlag);
		CldSapParser.putIntToMap(map, "inviteflag", inviteFlag);
		CldSapParser.putStringToMap(map, "destname", destName);
		CldSapParser.putStringToMap(map, "destaddr", destAddr);
		CldSapParser.putIntToMap(map, "destx", destX);
		CldSapParser.putIntToMap(map, "desty", destY);
		CldSapParser.putStringToMap(map, "remark", remark);

		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_update_team.php", 
				keyCode);
	}

	/**
	 * Partial update: only tid and name are added to the public fields.
	 */
	public static CldKReturn updateTeamName(int tid, String name) {
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "name", name);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_update_team.php", 
				keyCode);
	}
	
	/**
	 * Partial update: only tid and roomid are added to the public fields.
	 */
	public static CldKReturn updateTeamRoomId(int tid, String roomId) {
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		CldSapParser.putStringToMap(map, "roomid", roomId);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_update_team.php", 
				keyCode);
	}

	/**
	 * 设置共享位置KUID
	 * 
	 * 
	 * @param tid
	 * @param sharedUid
	 * @return
	 */
	public static CldKReturn updatePos(int tid, long sharedUid) {
		// sharedUid is a long and goes in shareduid for the set-share endpoint.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("shareduid", sharedUid);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_set_share_duid.php", 
				keyCode);
	}

	/**
	 * 更新目的地
	 * 
	 * 
	 * @param tid
	 * @param destName
	 * @param destX
	 * @param destY
	 * @param destAddr
	 * @return
	 */
	public static CldKReturn updateTeamDest(int tid, String destName, int destX,
			int destY, String destAddr) {
		// All four destination fields are put directly, so nulls and zero coordinates are sent as
		// map values.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("destname", destName);
		map.put("destaddr", destAddr);
		map.put("destx", destX);
		map.put("desty", destY);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_set_team_dest.php", 
				keyCode);
	}

	/**
	 * 开启/关闭目的地共享 shareflag=1：开启，shareflag=0：关闭
	 * 
	 * 
	 * @param tid
	 * @param shareFlag
	 * @return
	 */
	public static CldKReturn toggleShareFlag(int tid, int shareFlag) {
		// shareFlag is forwarded as given; the method itself does not check that it is 0 or 1.
		Map<String, Object> map = getPubMap();
		
		map.put("tid", tid);
		map.put("shareflag", shareFlag);
		
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_set_share_onoff.php", 
				keyCode);
	}

	/**
	 * 人员消息服务器记录拉取
	 * 
	 * @param tid
	 * @param startTime
	 * @param count 最多拉取消息条数
	 * @return
	 */
	public static CldKReturn recTeamMessage(int tid, long startTime,
			int count) {
		// GET request; starttime and num bound the message page, with count sent under num.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("starttime", startTime);
		map.put("num", count);
		return CldOlsNetUtils.getGetParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_team_msg.php", 
				keyCode);
	}

	/**
	 * 车队到期处理
	 * 
	 * 
	 * @param tid
	 * @return
	 */
	public static CldKReturn dissolveTeamByExp(int tid) {
		// Same fields as dissolveTeam, but posted to the expiry endpoint.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_expire_team.php", 
				keyCode);
	}

	/**
	 * Runs the received key through CldPubFuction.decodeKey and replaces keyCode; all later
	 * requests pass the new value.
	 */
	public static void setKeyCode(String recKey) {
		keyCode = CldPubFuction.decodeKey(recKey);
	}

	/**
	 * 激活车队
	 * @param tid
	 * @param active 0-未激活，1-激活
	 * @return
	 */
	public static CldKReturn setTeamActive(int tid, int active) {
		// The active value is sent under the status field name.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("status", active);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_activation_team.php", 
				keyCode);
	}

	/**
	 * 车队回调
	 * @param tid 车队ID
	 * @param kuid 用户ID
	 * @param openId 上报的callbackID
	 * @return
	 */
	public static CldKReturn updateOpenId(int tid, int kuid, int openId) {
		// openId is an int here, while createTeam and joinTeam send openid as a String.
		Map<String, Object> map = getPubMap();
		map.put("tid", tid);
		map.put("kuid", kuid);
		map.put("openid", openId);
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_update_openid.php", 
				keyCode);
	}
	
	/**
	 * 车队路况事件播报
	 * 
	 * @param tid 车队ID
	 * @return
	 */
	public static CldKReturn getTrafficEventMsg(int tid) {
				
		// GET request for traffic event messages, adding only tid to the public fields.
		Map<String, Object>map = getPubMap();
	    map.put("tid", tid);
		
	 	return CldOlsNetUtils.getGetParms(map, CldDalKConfig.getNaviSvrTeam()+ "api/kt_traffic_eventmsg.php", keyCode);
	}
	
	/**
	 * 行程分享消息
	 * @param shareParam
	 * @return
	 */
	public static CldKReturn tripShare(CldKTeamShareParam shareParam){
		// tid, to_kuid and tp are put directly while the rest go through CldSapParser helpers;
		// shareParam must be non-null.
		Map<String, Object>map = getPubMap();
		map.put("tid",  shareParam.tid);                  //车队tid
		map.put("to_kuid", shareParam.to_kuid);           //目的用户id，仅向目的KUID发送消息，默认为0表示向行程内所有KUID发送消息
		map.put("tp", shareParam.tp);                     //路径规划方案
		
		CldSapParser.putIntToMap(map, "fromx", shareParam.fromx);              //出发点经度坐标，为0时则按当前位置发起
		CldSapParser.putIntToMap(map, "fromy", shareParam.fromy);              //出发点纬度坐标，为0时则按当前位置发起
		CldSapParser.putIntToMap(map, "topx", shareParam.topx);                //途经点经度坐标,为0表示不经过，用/分割
		CldSapParser.putIntToMap(map, "topy", shareParam.topy);                //途经点纬度坐标,为0表示不经过，用/分割
		CldSapParser.putStringToMap(map, "name", shareParam.name);             //消息抬头名称，示例：”新的行程XX分享给您!”
		CldSapParser.putStringToMap(map, "position", shareParam.position);     //出发点位置名
		CldSapParser.putStringToMap(map, "destination", shareParam.destination);//目的地位置名
		CldSapParser.putStringToMap(map, "scode", shareParam.scode);           //目的分享码
		
		
		return CldOlsNetUtils.getPostParms(map, 
				CldDalKConfig.getNaviSvrTeam() + "api/kt_route_share_msg.php", 
				keyCode);
	}
	

}
