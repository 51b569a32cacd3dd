package com.belbetra.ols.module.message;

import com.belbetra.log.CldLog;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.ols.tools.model.ICldResultListener;

import java.util.List;

/**
 * Thin facade; every call forwards to the business-layer or data-layer singleton.
 */
public class CldKMessageAPI {
	private ICldKMessageListener listener;

	private CldKMessageAPI() {
	}

	private static CldKMessageAPI instance;

	public static CldKMessageAPI getInstance() {
		if (instance == null) {
			synchronized (CldKMessageAPI.class) {
				if (instance == null) {
					instance = new CldKMessageAPI();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置消息API监听
	 * 
	 * @return 0:设置成功；-1:已设置过监听
	 */
	public int setCldKMessageListener(ICldKMessageListener listener) {
		// Only the first listener is kept; later calls return -1 and leave the original listener
		// in place.
		if (this.listener == null) {
			this.listener = listener;
			CldBllKMessage.getInstance().setCldKMessageListener(listener);
			return 0;
		} else {
			CldLog.e("ols", "KMessage has Set a Listener!!!");
		}
		return -1;
	}

	/**
	 * 发送共享地点
	 * 
	 * @param parm
	 * @param sendTo
	 */
	public void sendSharePoiMsg(CldKMessage.SharePoiParm parm, int sendTo) {
		CldBllKMessage.getInstance().sendSharePoiMsg(parm, sendTo);
	}

	/**
	 * 发送共享路线
	 * 
	 * @param param
	 * @param sendTo
	 */
	public void sendShareRouteMsg(CldKMessage.ShareRouteParm param, int sendTo) {
		CldBllKMessage.getInstance().sendShareRouteMsg(param, sendTo);
	}

	/**
	 * 获取共享历史消息
	 * 
	 * @param imei
	 */
	public void recLastestMsgHistory(String imei) {
		// Results come back through the listener set with setCldKMessageListener, not through a
		// return value.
		CldBllKMessage.getInstance()
				.recLastestMsgHistory(imei);
	}

	/**
	 * 向下（即更新的消息）获取共享历史消息
	 */
	public void recNewMsgHistory(String senduid, int messagetype,
			int messageSystem, long starttime, long endtime) {
		CldBllKMessage.getInstance().recNewMsgHistory(senduid, messagetype,
				messageSystem, starttime, endtime);
	}

	/**
	 * 向上（即老的消息）获取共享历史消息
	 * 
	 */
	public void recOldMsgHistory(String senduid, int messagetype,
			int messageSystem, long starttime, long endtime) {
		CldBllKMessage.getInstance().recOldMsgHistory(senduid, messagetype,
				messageSystem, starttime, endtime);
	}
	/**
	 * 向上拉取历史消息
	 * @param messagetype
	 * @param messageSystem
	 * @param starttime
	 * @param endtime
	 * @param listener
	 */
	public void recOldMessageHistory(int messagetype, int messageSystem, long starttime, long endtime,IKMessageListener listener) {
		CldBllKMessage.getInstance().recOldMessageHistory(messagetype, messageSystem, starttime, endtime,listener);
	}
	
	
	/**
	 * 获取消息列表
	 * @param messagetype
	 * @param messageSystem
	 * @param listener
	 */
	public void initMessageHistory(int messagetype, int messageSystem,IKMessageListener listener) {
		CldBllKMessage.getInstance().initMessageHistory(messagetype, messageSystem,listener);
	}
	/**
	 * 更新消息为已读状态
	 * 
	 * @param list
	 * @param listener
	 */
	public void updateMsgStatus(List<CldKMessage> list,ICldKMStatusListener listener) {
		CldBllKMessage.getInstance().updateMsgStatus(list,listener);
	}

	/**
	 * 请求未读消息数
	 * 
	 * @param imei
	 */
	public void requestUnreadCount(String imei,ICldResultListener listener) {
		CldBllKMessage.getInstance().requestUnreadCount(imei,listener);
	}

	/**
	 * Counts locally stored messages; the shown overload in the history DB also needs a kuid,
	 * which the business layer supplies.
	 */
	public int getTotalMessageCount(int messageType) {
		return CldBllKMessage.getInstance().getTotalMessageCount(messageType);
	}

	/**
	 * 接口用对象转化为消息对象
	 * 
	 * @param msg
	 */
	public CldKMessage convertSysMsg(String msg) {
		return CldSapKMessage.parseCldKMessage(msg);
	}

	/**
	 * 登出
	 */
	public void onLoginOut() {
		// Clears only the cached count map; the key code, filters and stored messages are kept.
		CldDalKMessage.getInstance().uninitData();
	}

	public void uninit() {
		// Deletes every stored message row for all accounts, unlike onLoginOut.
		CldKMessageHitroyDB.uninit();
	}
	
	/**
	 * 拉取历史消息
	 *
	 * @param messagetype
	 * @param starttime
	 * @param endtime
	 * @param listener
	 */
	public void recAPPKMessage(int messagetype, long starttime, long endtime, IKMessageListener listener){
		CldBllKMessage.getInstance().recAPPKMessage(messagetype, starttime, endtime, listener);
	}
	
	/**
	 * Saved rows get subtype filtering, so types 99 and 100 may be hidden by later queries.
	 */
	public void saveMessageToHistory(List<CldKMessage> list){
		CldBllKMessage.getInstance().saveSpecialMsgToHistory(list);
	}
	
	/**
	 * 消息监听
	 * 
	 */
	public interface ICldKMessageListener{
		
		/**
		 * 发送共享地点回调
		 * 
		 * @param retcode
		 */
		public void onSendPoiResult(int retcode);
		
		/**
		 * 发送共享路线回调
		 * 
		 * @param retcode
		 */
		public void onSendRouteResult(int retcode);
		
		/**
		 * 获取共享历史消息回调
		 * 
		 * @param retcode
		 * @param list 消息
		 */
		public void onRecLastestMsgHistoryResult(int retcode, int messageType, List<CldKMessage> list, String senduid);

		/**
		 * 向下（即更新的消息）获取共享历史消息回调
		 * 
		 * @param retcode
		 * @param list 消息
		 */
		public void onRecNewMsgHistoryResult(int retcode, List<CldKMessage> list);

		/**
		 * 向上（即老的消息）获取共享历史消息回调
		 * 
		 * @param retcode
		 * @param list 消息
		 */
		public void onRecOldMsgHistoryResult(int retcode, List<CldKMessage> list);
		
	}
	
	public interface ICldKMStatusListener{
		/**
		 * 更新消息已读状态结果
		 * @param Code
		 * @param obj     更新成功的消息列表
		 */
		public void onUpdateResult(int Code,List<CldKMessage> obj);
	}
	
	public interface IKMessageListener{
		/**
		 * 获取消息列表结果
		 * @param Code
		 * @param obj
		 */
		public void onGetMessageListResult(int Code,List<CldKMessage> obj);
	}

}
