/*
 * Gives callers one entry point for team features through a lazily created singleton. Most methods
 * hand their arguments straight to CldBllKTeam. The two init overloads wrap the caller's listener
 * so a successful request reports the data cached in CldDalKTeam rather than the raw response.
 * getNewScode and getShareNaviH5 compute their results locally from account, device time and
 * config values. The nested interfaces are the callback types some of these methods take.
 */
package com.belbetra.ols.module.team;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.ols.module.team.bean.CldKCreateTeamParm;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeamParm;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKSendShareHeartParm;
import com.belbetra.ols.module.team.bean.CldKShareTripMsgParm;
import com.belbetra.ols.module.team.bean.CldKTeamH5ShareParam;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.ols.module.team.bean.CldKUpdateTeamParm;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.ols.module.team.parse.ProtTeamShareState;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.utils.CldAlg;

import java.util.LinkedHashMap;
import java.util.List;

public class CldKTeamAPI {

	private static CldKTeamAPI instance;

	private CldKTeamAPI() {
	
	}

	/**
	 * Created on first call without any locking.
	 */
	public static CldKTeamAPI getInstance() {
		if (instance == null) {
			instance = new CldKTeamAPI();
		}
		return instance;
	}
	
	/**
	 * 初始化组队
	 */
	public void init(final CldBllKTeam.ICldKTeamListListener initLitener) {
		// On code 0 the caller gets CldDalKTeam.getTeamList(), which is null while logged out,
		// instead of the list handed to this callback; on any other code it gets the code and
		// null. With a null listener the request still runs and the result is dropped.
		CldBllKTeam.getInstance().requestMyTeamList(new CldBllKTeam.ICldKTeamListListener() {
			
			@Override
			public void onGetMyTeamList(int code, List<ProtGetMyTeam.ProtTeamData> teamList) {
				if (code == 0) {
					if (initLitener != null) {
						initLitener.onGetMyTeamList(code, CldDalKTeam.getInstance().getTeamList());
					}
				} else {
					if (initLitener != null) {
						initLitener.onGetMyTeamList(code, null);
					}
				}
			}
		});
	}
	
	/**
	 * 初始化组队
	 */
	public void init(final CldBllKTeam.ICldKTeamInitlistener initLitener) {
		// Goes through requestMyTeam and, on success, reports the team cached by
		// CldDalKTeam.getMyTeam rather than the team object in the response.
		requestMyTeam(new CldBllKTeam.ICldKTeamInitlistener() {
			@Override
			public void onGetMyTeamInfo(int code, CldKJoinTeam team) {
				// On success the listener gets the cached team; on failure it gets the code and
				// null.
				if (code == 0) {
					if (initLitener != null) {
						initLitener.onGetMyTeamInfo(0, CldDalKTeam.getInstance().getMyTeam());
					}
				} else {
					if (initLitener != null) {
						initLitener.onGetMyTeamInfo(code, null);
					}
				}
			}
		});
	} 

	/**
	 * Only resets the in-memory cache in CldDalKTeam; this method itself sends no request.
	 */
	public void uninit() {
		CldDalKTeam.getInstance().uninit();
	}

	/**
	 * 获取自己讨论组的信息（在线），可用于刷新讨论组信息
	 *
	 * @param initLitener
	 */
	public void requestMyTeam(CldBllKTeam.ICldKTeamInitlistener initLitener) {
		CldBllKTeam.getInstance().requestMyTeam(initLitener);
	}

	/**
	 * @param initLitener
	 */
	public void requestMyTeamList(CldBllKTeam.ICldKTeamListListener initLitener) {
		CldBllKTeam.getInstance().requestMyTeamList(initLitener);
	}

	/**
	 * 请求 讨论组 的成员信息
	 *
	 * @param teamId
	 */
	public void requestTeamMembers(int teamId, CldBllKTeam.ETeamMemberDetailLevel queryType,
			CldBllKTeam.ICldKTeamMembersListener listener) {
		// queryType chooses how much member detail CldBllKTeam asks for; the listener receives the
		// result.
		CldBllKTeam.getInstance().requestTeamMembers(teamId, queryType, listener);
	}

	/**
	 * 请求 讨论组 的成员位置信息
	 *
	 * @param teamId
	 */
	public void requestTeamMembersPos(int teamId, CldBllKTeam.ETeamMemberDetailLevel queryType,
			CldBllKTeam.ICldKTeamMembersListener listener) {
		CldBllKTeam.getInstance().requestTeamMembersPos(teamId, queryType, listener);
	}

	/**
	 * 创建讨论组
	 */
	public void createTeam(CldKCreateTeamParm createParm, CldBllKTeam.ICldKCreateTeamListener createListener) {
		CldBllKTeam.getInstance().createTeam(createParm, createListener);
	}

	/**
	 * 邀请别人加入讨论组
	 *
	 * @param teamId
	 * @param kuid
	 * @param jugString
	 * @param invalidListener
	 */
	public void inviteTeam(int teamId, long kuid, String jugString, ICldResultListener invalidListener) {
		CldBllKTeam.getInstance().inviteTeam(teamId, kuid, jugString, invalidListener);
	}

	public void requestTeamInfo(int teamId, CldBllKTeam.ICldKGetTeamInfoListener getTeamInfoListener) {
		CldBllKTeam.getInstance().requestTeamInfo(teamId, getTeamInfoListener);
	}

	/**
	 * 加入讨论组
	 */
	public void joinTeam(CldKJoinTeamParm joinParm, CldBllKTeam.ICldKJoinTeamListener iCldKJoinTeamListener) {
		CldBllKTeam.getInstance().joinTeam(joinParm, iCldKJoinTeamListener);

	}

	public void kickOutTeamMember(int teamId, long kuid, ICldResultListener kuidLinstenter) {
		CldBllKTeam.getInstance().kickOutTeamMember(teamId, kuid, kuidLinstenter);
	}

	public void dissolveTeam(int teamId, ICldResultListener jugLinstener) {
		CldBllKTeam.getInstance().dissolveTeam(teamId, jugLinstener);
	}

	public void quitTeam(int teamId, ICldResultListener quitTeamListener) {
		CldBllKTeam.getInstance().quitTeam(teamId, quitTeamListener);
	}

	/**
	 * @param teamId
	 * @param isOver 是否结束会议
	 * @param jugLinstener
	 */
	public void dissolveTeam(int teamId, boolean isOver, ICldResultListener jugLinstener) {
		// Overload of dissolveTeam that also passes isOver, whether the meeting is ended.
		CldBllKTeam.getInstance().dissolveTeam(teamId, isOver, jugLinstener);
	}

	public void quitTeam(int teamId, boolean isOver, ICldResultListener quitTeamListener) {
		// Same as the two-argument quitTeam with the extra isOver flag passed along.
		CldBllKTeam.getInstance().quitTeam(teamId, isOver, quitTeamListener);
	}

	/*************************************** 讨论组 信息设置 *******************************************/

	/**
	 * 更新讨论组信息
	 *
	 *
	 * @param commonparm   修改讨论组信息的实体
	 * @param cldKResultListener   回调接口
	 */
	public void updateTeam(CldKUpdateTeamParm commonparm , ICldResultListener cldKResultListener) {
		CldBllKTeam.getInstance().updateTeam(commonparm, cldKResultListener);
	};

	/**
	 * @param teamId
	 * @param teamName
	 * @param jugLinstener
	 */
	public void updateTeamName(int teamId, String teamName, ICldResultListener jugLinstener) {
		CldBllKTeam.getInstance().updateTeamName(teamId, teamName, jugLinstener);
	}

	/**
	 * 修改自己的讨论组昵称
	 *
	 * @param tid
	 * @param nick
	 * @param resultListener
	 */
	public void setNickName(int tid, String nick, ICldResultListener resultListener) {
		// Forwards to updateNickName; this method touches no cache itself.
		CldBllKTeam.getInstance().updateNickName(tid, nick, resultListener);

	}

	/**
	 * 修改讨论组的目的地
	 * 
	 * @param teamId
	 * @param destname
	 * @param destx
	 * @param desty
	 * @param destAddr
	 * @param jugLinstener
	 */
	public void updateTeamDest(int teamId, String destname, int destx, int desty, String destAddr,
			ICldResultListener jugLinstener) {
		CldBllKTeam.getInstance().updateTeamDest(teamId, destname, destx, desty, destAddr, jugLinstener);
	}

	/**
	 * 修改讨论组的房间ID
	 *
	 * @param teamId 修改的讨论组ID
	 * @param roomId 房间ID
	 * @param ulistener 回调接口
	 */
	public void updateTeamRoomId(final int teamId, final String roomId, final IUpdateTeamRoomidListener ulistener) {
		CldBllKTeam.getInstance().updateTeamRoomId(teamId, roomId, ulistener);
	}

	/**
	 * 获取当前讨论组
	 *
	 * @return
	 */
	public CldKJoinTeam getMyJoinedTeam() {
		// Reads only the cache, with no request; null follows the rules of CldDalKTeam.getMyTeam.
		return CldDalKTeam.getInstance().getMyTeam();
	}

	/**
	 * 读取讨论组中的am消息
	 * 
	 * @param msgid
	 * @param count
	 * @param recTeamMessageListener
	 */
	public void recTeamMessage(long msgid, int count, CldBllKTeam.ICldRecTeamMessageListener recTeamMessageListener) {
		CldBllKTeam.getInstance().recTeamMessage(msgid, count, recTeamMessageListener);
	}

	/**
	 * 讨论组发起接收当前会议，或取消
	 * 
	 * @param tid
	 * @param isactive
	 * @param activeTeamListener
	 */
	public void setTeamActive(int tid, boolean isactive, ICldResultListener activeTeamListener) {
		CldBllKTeam.getInstance().setTeamActive(tid, isactive, activeTeamListener);
	}

	/**
	 * 绑定讨论组类型
	 * 
	 * @param tid
	 * @param type
	 * @param openId
	 */
	public void updateOpenId(int tid, int type, int openId, ICldResultListener updateListener) {
		CldBllKTeam.getInstance().updateOpenId(tid, type, openId, updateListener);
	}

	/**
	 * 规划回归路线
	 * 
	 * @param toTid
	 * @param resultListener
	 * @param waypoints
	 */
	public void returnTeam(int toTid, ICldResultListener resultListener, int... waypoints) {
		// The varargs arrive as an int array, empty when no waypoints are given, and are passed on
		// as that array.
		CldBllKTeam.getInstance().returnTeam(toTid, resultListener, waypoints);
	}

	/**
	 * 意图位置共享
	 */
	public void tripShare(CldKTeamShareParam parm, ICldResultListener jugLinstener) {
		CldBllKTeam.getInstance().tripShare(parm, jugLinstener);
	}

	/**
	 * 发送上报心跳
	 */
	public void sendShareHeart(CldKSendShareHeartParm parm, ICldResultListener jugLinstener) {
		// Unpacks the parameter object into positional arguments, so parm must not be null.
		CldBllKTeam.getInstance().sendShareHeart(parm.tid, parm.kuid, parm.status, parm.reportx, parm.reporty,
				parm.reporttime, parm.scode, jugLinstener);
	}

	/**
	 * 实时共享结果回复
	 */
	public void shareTrip(CldKShareTripMsgParm parm, ICldKShareTripListener shareListener) {
		// Flattens every field of parm into positional arguments for CldBllKTeam.shareTrip, so
		// parm must not be null.
		CldBllKTeam.getInstance().shareTrip(parm.tid, parm.to_kuid, parm.tp, parm.fromx, parm.fromy, parm.topx,
				parm.topy, parm.name, parm.position, parm.destination, parm.scode, shareListener);
	}

	/**
	 * 请求状态scode
	 * 
	 * @return
	 */
	public String getNewScode() {
		// MD5 of the decimal kuid followed directly by the server time, so kuid 123 at time 1000
		// hashes "1231000"; two calls with the same server time yield the same scode.
		String scode = CldAlg.getMd5(("" + CldKAccountAPI.getInstance().getKuid() + CldKDeviceAPI.getSvrTime())
				.getBytes());
		return scode;
	}

	/***
	 * 实时共享和规划，邀请队友
	 * @param msg
	 * @param jugLinstener
	 */
	public void sendMobileMsg(CldKMobileMsg msg, ICldResultListener jugLinstener) {
		CldBllKTeam.getInstance().sendMobileMsg(msg, jugLinstener);
	}

	/**
	 * 
	 * @param tid
	 * @param kuid
	 * @param stateLinstener
	 */
	public void getShareState(int tid, int kuid, ICldKTeamShareStateListener stateLinstener) {
		// Takes kuid as an int, while the other team methods take it as a long.
		CldBllKTeam.getInstance().getShareState(tid, kuid, stateLinstener);
	}

	/**
	 * 获取队员事件信息
	 * 
	 * @param tid
	 * @param iCldLocationListener
	 */
	public void getTrafficEventMsg(int tid, ICldTrafficEventMsg iCldLocationListener) {
		CldBllKTeam.getInstance().getTrafficEventMsg(tid, iCldLocationListener);
	}

	/**
	 * 生成导航分享H5链接
	 */
	public String getShareNaviH5(CldKTeamH5ShareParam shareParam) {
		// LinkedHashMap keeps insertion order, so the query parameters come out in the order they
		// are put here.
		LinkedHashMap<String, Object> parms = new LinkedHashMap<String, Object>();
		CldSapParser.putIntToMap(parms, "tp", shareParam.tp);
		CldSapParser.putIntToMap(parms, "x", shareParam.x);
		CldSapParser.putIntToMap(parms, "y", shareParam.y);
		CldSapParser.putStringToMap(parms, "caruser", shareParam.caruser);
		CldSapParser.putStringToMap(parms, "cardress", shareParam.cardress);
		CldSapParser.putStringToMap(parms, "carname", shareParam.carname);
		CldSapParser.putStringToMap(parms, "name", shareParam.name);
		CldSapParser.putIntToMap(parms, "fromx", shareParam.fromx);
		CldSapParser.putIntToMap(parms, "fromy", shareParam.fromy);
		CldSapParser.putIntToMap(parms, "tox", shareParam.tox);
		CldSapParser.putIntToMap(parms, "toy", shareParam.toy);
		CldSapParser.putIntToMap(parms, "duid", shareParam.duid);
		CldSapParser.putIntToMap(parms, "kuid", shareParam.kuid);
		CldSapParser.putStringToMap(parms, "itemid", shareParam.itemid);
		CldSapParser.putStringToMap(parms, "scode", shareParam.scode);

		// Builds a GET URL from the H5 share head in CldDalKConfig and these parameters, logs it
		// under "shareH5" and returns only its url field.
		CldKReturn kreturn = CldOlsNetUtils.getGetParms(parms, CldDalKConfig.getShareNaviH5Head(), "");
		CldLog.i("shareH5", kreturn.url);
		return kreturn.url;
	}

	/**
	 * Callback type taken by updateTeamRoomId; gets the network code and an error message.
	 */
	public interface IUpdateTeamRoomidListener {
		/**
		 * 修改讨论组 房间ID接口
		 *
		 * @param code    网络结果
		 * @param message 错误消息
		 */
		void updateTeamId(int code, String message);
	}

	/**
	 * Callback type taken by getTrafficEventMsg; the team members' event data arrive as one
	 * String.
	 */
	public interface ICldTrafficEventMsg {
		/**
		 * 获取队友事件信息
		 *
		 * @param code  网络结果
		 * @param teams 队员信息
		 */
		void onGetResult(int code, String teams);
	}

	/**
	 * Callback type taken by getShareState; reports the code and the parsed share state.
	 */
	public interface ICldKTeamShareStateListener {
		/**
		 * 获取带回复的队友状态
		 *
		 * @param code    结果码
		 * @param success 回复状态
		 */
		void onGetResult(int code, ProtTeamShareState success);
	}

	/**
	 * Callback type taken by shareTrip; reports the result code and a message.
	 */
	public interface ICldKShareTripListener {
		/**
		 * 结束实时共享
		 *
		 * @param code    结果码
		 * @param message 提示信息
		 */
		void onShareTrip(int code, String message);
	}
}
