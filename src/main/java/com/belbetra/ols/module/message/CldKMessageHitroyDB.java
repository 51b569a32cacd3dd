/*
 * Stores downloaded messages in the local database through CldDbUtils and reads them back for
 * paging, counting and syncing read state. saveMessageHistory stamps each new message with dbKuid,
 * dbId and dbTime, and the paged readers select by dbKuid and by receiveobject, which is 1 when a
 * positive kuid is logged in and 2 otherwise. For types 99 and 100, specialMessageFilt fixes
 * subtype at save time, and the readers and counters then keep only rows whose subtype is above 0.
 * The readers rebuild each message by parsing the stored strJson.
 */
package com.belbetra.ols.module.message;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.message.bean.CldKMessage;

import java.util.ArrayList;
import java.util.List;

public class CldKMessageHitroyDB {
	private static final int MSG_HAS_NOT_UP_TO_SERVER = 0; // 消息未上传给服务器
	private static final int MSG_HAS_UP_TO_SERVER = 1; // 消息已经上传给服务器
	/**
	 * Status value meaning read; getUnReadMsgCount counts every other status as unread.
	 */
	private static final int MSG_READMARK_READ = 3; 
	/**
	 * receiveobject values; deleteMessageHistroy removes only type 1 rows.
	 */
	private static final int RECEIVE_USER_MSG_TYPE =1;
	private static final int RECEIVE_DEVICE_MSG_TYPE =2;
	/**
	 * 用kuid从数据库中获取消息历史
	 * 
	 * @param messageSystem
	 * @param messagePageSize
	 * @return
	 */
	public static List<CldKMessage> getMessageHistory(int messageSystem, int messagePageSize) {

		// Always returns a list, empty when there are no rows or a DbException occurs.
		List<CldKMessage> messages = new ArrayList<CldKMessage>();
		long kuid = CldKDecoupAPI.getInstance().getKuid();
		// E.g. kuid 0 selects receiveobject 2, kuid 42 selects receiveobject 1 together with
		// dbKuid 42.
		int receiveType = RECEIVE_DEVICE_MSG_TYPE;
		if(kuid > 0){
			receiveType= RECEIVE_USER_MSG_TYPE;
		}
		try {
			List<CldKMessage> list = null;
			// Types 99 and 100 also need subtype > 0, which hides messages that specialMessageFilt
			// set to 0.
			if(messageSystem != 99 && messageSystem != 100){
			list = CldDbUtils
					.getDbInstance()
					.findAll(
							Selector.from(CldKMessage.class)
									.where("receiveobject", "=", receiveType)
									.and("dbKuid", "=", kuid)
									.and("messagetype", "=", messageSystem)
									.orderBy("dbTime", true)
									.limit(messagePageSize));
			}else{
				list = CldDbUtils
						.getDbInstance()
										.findAll(
												Selector.from(CldKMessage.class)
												.where("receiveobject", "=", receiveType)
																.and("dbKuid", "=", kuid)
																.and("messagetype", "=", messageSystem)
																.and("subtype", ">", "0")
																.orderBy("dbTime", true)
																.limit(messagePageSize));
			}
			if(list!=null ){
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null) {
						// The row's status column is copied onto the parsed message, so the read
						// state saved by updateReadStatus is what callers see.
						CldKMessage msg = CldSapKMessage.parseCldKMessage(list.get(i).strJson);
						if (msg != null) {
							msg.status = list.get(i).status;
							messages.add(msg);
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		CldLog.d("CldKMessage", "init_Messagesize:" + messages.size());
		return messages;
	}

	/**
	 * 从数据库中获取已经存在的最新的消息
	 * 
	 * @param messageSystem
	 * @return
	 */
	public static CldKMessage getLocNewestMessage(int messageSystem) {

		// Filters only on messagetype, not on kuid or receiveobject, and loads every matching row
		// to take the first; any exception returns null.
		try {
			List<CldKMessage> list = CldDbUtils
					.getDbInstance()
					.findAll(
							Selector.from(CldKMessage.class)
									.where("messagetype", "=", messageSystem)
									.orderBy("dbTime", true));
			if (list != null && list.size() > 0) {
				if (list.get(0) != null) {
					return CldSapKMessage.parseCldKMessage(list.get(0).strJson);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 从数据库中获取已经存在的最老的消息
	 * 
	 * @param messageSystem
	 * @return
	 */
	public static CldKMessage getLocOldestMessage(int messageSystem) {

		// Same query in the opposite order, so the first row has the smallest dbTime.
		try {
			List<CldKMessage> list = CldDbUtils
					.getDbInstance()
					.findAll(
							Selector.from(CldKMessage.class)
									.where("messagetype", "=", messageSystem)
									.orderBy("dbTime", false));
			if (list != null && list.size() > 0) {
				if (list.get(0) != null) {
					return CldSapKMessage.parseCldKMessage(list.get(0).strJson);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 数据库查询某种消息类型的消息 上拉（加载历史消息），下拉（获取更新的消息）时候用
	 * 
	 * @param messageSystem
	 * @param time
	 * @param offset
	 *            加到time上的偏移
	 * @param limit
	 *            查得数据量
	 * @param isDesc
	 *            true 取dbTime更大的消息，false 取dbTime更小的消息
	 * @return
	 */
	public static List<CldKMessage> downOrUpMessageHistory(int messageSystem, long time, long offset, int limit, boolean isDesc) {

		List<CldKMessage> messages = new ArrayList<CldKMessage>();
		// isDesc true pages toward newer rows (dbTime above the bound), false toward older rows.
		String symbol = "";
		if (isDesc) {
			symbol = ">";
		} else {
			symbol = "<";
		}
		long kuid = CldKDecoupAPI.getInstance().getKuid();
		int receiveType = RECEIVE_DEVICE_MSG_TYPE;
		if(kuid > 0){
			receiveType= RECEIVE_USER_MSG_TYPE;
		}
		// Results are always sorted by dbTime descending and cut at limit. E.g. time 1000, offset
		// 5, limit 20, isDesc false gives the 20 newest rows with dbTime < 1005.
		long time2 = time + offset;


		try {

			List<CldKMessage> list = null;
			if (messageSystem != 99 && messageSystem != 100) {
				list = CldDbUtils
						.getDbInstance()
						.findAll(
								Selector.from(CldKMessage.class)
										.where("dbKuid", "=", kuid)
										.and("receiveobject", "=", receiveType)
										.and("messagetype", "=", messageSystem)
										.and(WhereBuilder.b("dbTime", symbol, time2))
										.orderBy("dbTime", true).limit(limit));
			} else {
				list = CldDbUtils
						.getDbInstance()
						.findAll(
								Selector.from(CldKMessage.class)
										.where("dbKuid", "=", kuid)
										.and("receiveobject", "=", receiveType)
										.and("messagetype", "=", messageSystem)
										.and("subtype", ">", "0")
										.and(WhereBuilder.b("dbTime", symbol, time2)).orderBy("dbTime", true).limit(limit));
			}

			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i)!=null){
						CldKMessage msg = CldSapKMessage.parseCldKMessage(list.get(i).strJson);
						if (msg != null) {
							msg.status = list.get(i).status;
							messages.add(msg);
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		CldLog.d("sysMsgDB", "device msg:" + symbol + "size:" + messages.size());
		return messages;
	}

	/**
	 * 保存消息
	 * 
	 * @param list
	 */
	public static void saveMessageHistory(List<CldKMessage> list) {
		// A null list is only logged; an empty list goes on to save nothing.
		if(list== null){
			CldLog.e("sysMsgDB", "The MsgList to Save is null!");
			return;
		}
		
		List<CldKMessage> dblist = new ArrayList<CldKMessage>();
		long kuid = 0;
		kuid = CldKDecoupAPI.getInstance().getKuid();
		for (int j = 0; j < list.size(); j++) {
			CldKMessage irisNotice = list.get(j);
			if (irisNotice == null) {
				continue;
			}
			// Only messages without an id are stamped, so re-saved messages keep their dbKuid,
			// dbId and dbTime. E.g. downloadtime 1000 and messageid 7 give dbTime 1007, so
			// messages from one download sort by messageid.
			if (irisNotice.dbId <= 0) {
				irisNotice.dbKuid = CldKDecoupAPI.getInstance().getKuid();
				irisNotice.dbId = (irisNotice.dbKuid << 32)
						+ irisNotice.messageid;
				irisNotice.dbTime = irisNotice.downloadtime + irisNotice.messageid;
			}
			// Anything not read is marked not uploaded; read messages are marked uploaded, and
			// updateReadStatus sets isUp again afterwards when the read state is still unsent.
			if (irisNotice.status != MSG_READMARK_READ) {
				irisNotice.isUp = MSG_HAS_NOT_UP_TO_SERVER;
			} else {
				irisNotice.isUp = MSG_HAS_UP_TO_SERVER;
			}
			dblist.add(irisNotice);
		}
		// Subtype is recomputed with the current filters before the batch is written.
		specialMessageFilt(dblist);
		CldDbUtils.saveAll(dblist);
		CldLog.d("sysMsgDB", "savekuid:" + kuid + "size:" + dblist.size());
	}
	
	/**
	 * 按订阅过滤设置subtype，不在过滤列表中的消息subtype置0
	 * @param dblist
	 */
	public static void specialMessageFilt(List<CldKMessage> dblist){
		// With no filter set, subtype keeps whatever value the message already carried.
		if (dblist!=null && dblist.size()>0 && CldDalKMessage.getInstance().hasSpecialFilter()) {
			for (int j = 0; j < dblist.size(); j++) {
				CldKMessage message = dblist.get(j);
				if (message!=null && (message.messagetype == 99 || message.messagetype == 100) 
						&& !TextUtils.isEmpty(message.content)) {
					// Type 99 content splits on "#", type 100 on "|" (escaped because split takes
					// a regex), and the first field is read as the subtype. E.g. content "12|abc"
					// with team filter {3,12} sets subtype 12; with filter {3} it becomes 0 and
					// the readers hide it.
					String separtor = "#";
					if (message.messagetype == 100) {
						separtor = "\\|";
					}
					String[] strs = message.content.split(separtor);
					if(strs.length>0&&!TextUtils.isEmpty(strs[0])){
						try {
							int[] filt = null;
							if (message.messagetype == 99) {
								filt = CldDalKMessage.getInstance().getTmsMsgFilter();
							} else if (message.messagetype == 100) {
								filt = CldDalKMessage.getInstance().getTeamMsgFilter();
							}
							// An empty filter for the type leaves subtype unchanged, and so does a
							// non-numeric first field, whose parse exception is caught below.
							if (filt != null && filt.length > 0) {
								int subType = Integer.parseInt(strs[0]);
								boolean flag = true; // 标记是否不包含
								for(int i=0;i<filt.length;i++){
									if (filt[i] == subType) {
										message.subtype = subType;
										flag = false;
									}
								}
								if (flag) {
									message.subtype = 0;
								} 
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 删除某一个账号的所有消息
	 * 
	 * @param kuid
	 */
	public static void deleteMessageHistroy(long kuid) {
		// kuid 0 deletes nothing; only user-addressed rows (receiveobject 1) of that account are
		// removed, device rows stay.
		if (kuid == 0) {
			return;
		}
		try {
			CldDbUtils.getDbInstance().delete(
					CldKMessage.class,
					WhereBuilder.b("dbKuid", "=", kuid).and("receiveobject", "=", RECEIVE_USER_MSG_TYPE));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新消息已读状态为更新状态
	 * 
	 * @param list
	 */
	public static void updateReadStatus(List<CldKMessage> list, boolean isSendServer) {
		if (list == null ||  list.size() == 0) {
			return;
		}
		long kuid = CldKDecoupAPI.getInstance().getKuid();

		List<CldKMessage> dblist = new ArrayList<CldKMessage>();
		for (int j = 0; j < list.size(); j++) {
			CldKMessage irisNotice = list.get(j);
			if (irisNotice == null) {
				continue;
			}
			if (isSendServer) {
				irisNotice.isUp = MSG_HAS_UP_TO_SERVER;

			} else {
				irisNotice.isUp = MSG_HAS_NOT_UP_TO_SERVER;
			}
			// Everything passed in is marked read; saveMessageHistory then recomputes isUp from
			// this status, so unsent rows are saved again below as not uploaded.
			irisNotice.status = MSG_READMARK_READ;
			dblist.add(irisNotice);
		}
		saveMessageHistory(dblist);
		// Rows left read with isUp 0 are exactly what getReadMessage returns for the next sync.
		if (!isSendServer) {
			for (CldKMessage msg : dblist) {
				msg.isUp = MSG_HAS_NOT_UP_TO_SERVER;
			}
			CldDbUtils.saveAll(dblist);
		}
		CldLog.d("sysMsgDB", "updateStatuskuid:" + kuid + "size:" + dblist.size());
	}

	/**
	 * 获得未同步到服务器的消息
	 * 
	 * @return
	 */
	public static List<CldKMessage> getReadMessage() {
		// Not limited to the current kuid, so read-but-unsent rows of every account are returned.
		List<CldKMessage> messages = new ArrayList<CldKMessage>();
		try {
			List<CldKMessage> list = CldDbUtils
					.getDbInstance()
					.findAll(
							Selector.from(CldKMessage.class)
									.where("status", "=",
											MSG_READMARK_READ)
									.and(WhereBuilder.b("isup", "=",
											MSG_HAS_NOT_UP_TO_SERVER)));
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null) {
						CldKMessage msg = CldSapKMessage.parseCldKMessage(list.get(i).strJson);
						if (msg != null) {
							messages.add(msg);
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messages;
	}

	/**
	 * Counts rows for this kuid whose status is anything but 3, with subtype > 0 also required for
	 * types 99 and 100; a DbException gives 0, and the long count is cast to int.
	 */
	public static int getUnReadMsgCount(long kuid, int messageType) {
		int count = 0;
		try {
			if(messageType != 99 && messageType != 100){
			count = (int) (CldDbUtils.getDbInstance().count(
					Selector.from(CldKMessage.class)
							.where("status", "!=", MSG_READMARK_READ)
							.and("dbKuid", "=", kuid)
							.and("messagetype", "=", messageType)));
			}else{
			count = (int) (CldDbUtils.getDbInstance().count(
					Selector.from(CldKMessage.class)
							.where("status", "!=", MSG_READMARK_READ)
							.and("dbKuid", "=", kuid)
							.and("messagetype", "=", messageType)
							.and("subtype", ">", 0)
						));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Same selection as getUnReadMsgCount without the status condition.
	 */
	public static int getTotalMessageCount(long kuid, int messageSystemType){
		int count = 0;
		try {
			if(messageSystemType != 99 && messageSystemType != 100){
				count = (int) (CldDbUtils.getDbInstance().count(
						Selector.from(CldKMessage.class).where("dbKuid", "=", kuid).and("messagetype", "=", messageSystemType)));
			} else {
				count = (int) (CldDbUtils.getDbInstance().count(
						Selector.from(CldKMessage.class).where("dbKuid", "=", kuid).and("messagetype", "=", messageSystemType)
						.and("subtype", ">", 0)));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * type must be a decimal string; a non-numeric value deletes nothing. Matching rows of every
	 * account are removed.
	 */
	public static void clearLocHistory(String type){
		try {

			int messageType = Integer.parseInt(type);
			CldDbUtils.getDbInstance().delete(CldKMessage.class, WhereBuilder.b("messagetype", "=", messageType));
			
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
		}
	}
	
	/**
	 * Removes every stored message, whatever its account or type.
	 */
	public static void uninit(){
		CldDbUtils.deleteAll(CldKMessage.class);
	}
}
