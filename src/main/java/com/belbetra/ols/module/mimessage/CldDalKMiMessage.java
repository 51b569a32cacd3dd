/*
 * Keeps push messages in a local SQLite table through CldDbUtils and holds an in-memory list,
 * lstOfFuseMessage, that callers fill with setLstOfFuseMessage or addToFuseLstHead and then page
 * through by index or messageId. Entities are turned into CldKMessageEnityDB rows and back by the
 * covert methods, which drop any message whose title, description or messageId is empty. Rows with
 * kuid 0 are device messages and other kuids are user messages. After each device or user save,
 * that kuid's row count is trimmed back to maxlength. Deleting by id removes the row first and
 * then the cached entry, and uninit wipes both.
 */
package com.belbetra.ols.module.mimessage;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnityDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * mi推送
 * 
 *
 */
public class CldDalKMiMessage {
	//每个kuid在数据库中最多保留50条
	private final int maxlength = 50;
	/**
	 * Created lazily by getInstance and shared by every caller, so the cached list is
	 * process-wide.
	 */
	private static CldDalKMiMessage cldDalKMiMessage;
	
	private CldDalKMiMessage() {
		
	}

	
	/**
	 * Creates the list on first use and returns the live cache itself, so changes the caller makes
	 * to it change the cache.
	 */
	public List<CldKMessageEnity> getLstOfFuseMessage() {
		if (this.lstOfFuseMessage == null) {		
			this.lstOfFuseMessage = new ArrayList<CldKMessageEnity>();
		}
		return lstOfFuseMessage;
	}
	/**
	 * 读未读消息总和
	 * 
	 * @return
	 */
	public int getNewMessageCount() {
		// Sums unread rows (readmark 0) for device messages (kuid 0) and, only when a user is
		// logged in (kuid > 0) and the network is up, that user's unread rows too. Example: 3
		// unread device rows and 2 unread user rows give 5 online and 3 offline.
		int temp = 0;
		long kuid = CldKDecoupAPI.getInstance().getKuid();
		
		try {
			// A DbException here only loses the device part; the user part is still tried.
			temp += (int) CldDbUtils.getDbInstance().count(Selector.from(CldKMessageEnityDB.class).where("kuid", "=", 0).and("readmark", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if (kuid > 0 && CldPhoneNet.isNetConnected()) {
			try {
				temp += (int) CldDbUtils.getDbInstance().count(Selector.from(CldKMessageEnityDB.class).where("kuid", "=", kuid).and("readmark", "=", 0));
			} catch (DbException e) {
				e.printStackTrace();
			}
		} 
		
		return temp;
	}
	
	/**
	 * 获取从start到end的消息list
	 * 
	 * @param start
	 * @param end
	 * @return 异常情况会返回null
	 */
	public List<CldKMessageEnity> subFuseMessageLst(int start, int end) {
		// start may equal size, which yields an empty list rather than null. The result is a
		// subList view backed by the cache, not a copy.
		if (start < 0 || (end <= start) || lstOfFuseMessage == null || lstOfFuseMessage.size() <= 0 || start > lstOfFuseMessage.size()) {
			return null;
		}
		// size is the last valid index; an end past it is clamped to the full length. Example: 5
		// cached items, start 2, end 10 gives subList(2, 5), which holds items 2 to 4.
		int size = lstOfFuseMessage.size() - 1;
		return (end > size ? lstOfFuseMessage.subList(start, (size+1)) : lstOfFuseMessage.subList(start, end));
	}
	
	/**
	 * 根据messageId获取list中的消息
	 * 
	 * @return
	 */
	public CldKMessageEnity getMessageFromFuseLst(String messageId) {
		// Uses the linear search in getIndexByMessageId, so an id missing from the cache gives
		// null.
		int index = getIndexByMessageId(messageId);
		if (index < 0 || lstOfFuseMessage == null || index >= lstOfFuseMessage.size()) {
			return null;
		}
		return lstOfFuseMessage.get(index);
	}
	
	/**
	 * 把消息列表加到头部
	 * 
	 * @param lstMessage
	 */
	public void addToFuseLstHead(List<CldKMessageEnity> lstMessage) {
		if (lstMessage == null || lstOfFuseMessage == null) {
			return;
		}
		// Inserts lstMessage in its own order ahead of the existing items. Nothing happens if the
		// cache has never been created.
		lstOfFuseMessage.addAll(0, lstMessage);
	}
	
	/**
	 * Removes only the first cached entry with this id. An id that is not cached is ignored.
	 */
	private void deleteMessageFromFuseLst(String messageId) {
		if (TextUtils.isEmpty(messageId)) {
			return;
		}
		int index = getIndexByMessageId(messageId);
		if (index < 0 || lstOfFuseMessage == null || index >= lstOfFuseMessage.size()) {
			return;
		}
		lstOfFuseMessage.remove(index);
	}
	
	/**
	 * 根据消息id获取列表中的index，不存在返回－1
	 * 
	 * @param messageId
	 * @return
	 */
	public int getIndexByMessageId(String messageId) {
		// Returns -1 on an empty cache or an empty id, so callers must check for a negative result
		// before indexing.
		if (lstOfFuseMessage == null || lstOfFuseMessage.size() <= 0 || TextUtils.isEmpty(messageId)) {
			return -1;
		}
		// Scans from the front and stops at the first match, skipping null entries, so duplicate
		// ids resolve to the lowest index.
		for (int i = 0; i < lstOfFuseMessage.size(); i++) {
			if (lstOfFuseMessage.get(i) != null && messageId.equals(lstOfFuseMessage.get(i).getMessageId())) {
				return i;
			}
		}
		return -1;
	}
	
	public CldKMessageEnity getFuseMessageByIndex(int index) {
		// Any index outside 0 to size-1 gives null instead of an exception.
		if (lstOfFuseMessage == null || lstOfFuseMessage.size() <= 0 || index >= lstOfFuseMessage.size() || index < 0) {
			return null;
		}
		return lstOfFuseMessage.get(index);
	}
	
	
	/**
	 * Replaces the contents but keeps the same list object, so references taken from
	 * getLstOfFuseMessage stay current. A null lstSrc makes addAll throw after the cache has
	 * already been cleared.
	 */
	public void setLstOfFuseMessage(List<CldKMessageEnity> lstSrc) {
		if (lstOfFuseMessage == null) {
			lstOfFuseMessage = new ArrayList<CldKMessageEnity>();
		}
		lstOfFuseMessage.clear();
		lstOfFuseMessage.addAll(lstSrc);
	}
	
	public int getFuseMessageLstSize() {
		if (lstOfFuseMessage != null) {
			return lstOfFuseMessage.size();
		}
		return 0;
	}
	
	/**
	 * Returns a message only when exactly one row has this id. No match or duplicate rows give
	 * null, unlike getMessageById, which takes the first row.
	 */
	public CldKMessageEnity getMessageHistory(String messageId){
			if(TextUtils.isEmpty(messageId)) return null;
			List<CldKMessageEnityDB> MessageEnityLst;
			try {
				MessageEnityLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class).where("messageId", "=",messageId));
				if(MessageEnityLst != null&& MessageEnityLst.size() == 1){
					return covertEnity(MessageEnityLst.get(0));	
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return null; 
	}
	
	/**
	 * Never returns null. Entries that covertDB rejects are left out, so the result can be shorter
	 * than the input or empty.
	 */
	private List<CldKMessageEnityDB> covertDBLst(List<CldKMessageEnity> EnityLst){
		List<CldKMessageEnityDB> messageEnityDBLst = new ArrayList<CldKMessageEnityDB>();
		if(EnityLst!= null && EnityLst.size() > 0){
			for(int i =0;i< EnityLst.size();i++){
				CldKMessageEnityDB messageDB = covertDB(EnityLst.get(i));
				if(messageDB != null){
					messageEnityDBLst.add(messageDB);
				}
			}
			return messageEnityDBLst;
		}else{
			return messageEnityDBLst;
		}
	}
	
	/**
	 * Mirrors covertDBLst in the other direction, dropping rows that covertEnity rejects.
	 */
	private List<CldKMessageEnity> covertEnityLst(List<CldKMessageEnityDB> messageEnityDBLst){
		List<CldKMessageEnity> EnityLst = new ArrayList<CldKMessageEnity>();
		if(messageEnityDBLst!= null && messageEnityDBLst.size() > 0){
			for(int i =0;i< messageEnityDBLst.size();i++){
				CldKMessageEnity messageEnity = covertEnity(messageEnityDBLst.get(i));
				if(messageEnity != null){
					EnityLst.add(messageEnity);
				}
			}
			return EnityLst;
		}else{
			return EnityLst;
		}
	}
	
	/**
	 * Returns null for a null entity or one missing a title, description or messageId. Otherwise
	 * it copies the nine stored fields.
	 */
	private CldKMessageEnityDB covertDB(CldKMessageEnity MessageEnity){
		CldKMessageEnityDB  messageDB = null;
		if(MessageEnity != null){
			messageDB = new CldKMessageEnityDB();
		}else{
			return messageDB;
		}
		
		//不存储空标题、空description或空messageId的消息
		if (TextUtils.isEmpty(MessageEnity.getDescription()) 
				|| TextUtils.isEmpty(MessageEnity.getTitle()) 
				|| TextUtils.isEmpty(MessageEnity.getMessageId())) {
			
			return null;
		}
		
		messageDB.description = MessageEnity.getDescription();
		messageDB.kuid = MessageEnity.getKuid();
		messageDB.downloadtime = MessageEnity.getDownloadtime();
		messageDB.messageId = MessageEnity.getMessageId();
		messageDB.readmark = MessageEnity.getReadmark();
		messageDB.title = MessageEnity.getTitle();
		messageDB.followAct = MessageEnity.getFollowAct();
		messageDB.followActVal = MessageEnity.getFollowActVal();
		messageDB.msgtype = MessageEnity.getMsgType();
		return messageDB;
	}

	/**
	 * Applies the same three-field rule as covertDB, so a row stored by another path with an empty
	 * field reads back as null.
	 */
	private CldKMessageEnity covertEnity(CldKMessageEnityDB messageDB){
		CldKMessageEnity  MessageEnity = null;
		if(messageDB != null){
			MessageEnity = new CldKMessageEnity();
		}else{
			return MessageEnity;
		}
		
		//不转换空标题、空description或空messageId的消息
		if (TextUtils.isEmpty(messageDB.description) 
				|| TextUtils.isEmpty(messageDB.title) 
				|| TextUtils.isEmpty(messageDB.messageId)) {
			
			return null;
		}
		
		MessageEnity.setDescription(messageDB.description);
		MessageEnity.setKuid(messageDB.kuid);
		MessageEnity.setDownloadtime(messageDB.downloadtime);
		MessageEnity.setMessageId(messageDB.messageId);
		MessageEnity.setReadmark(messageDB.readmark);
		MessageEnity.setTitle(messageDB.title);
		MessageEnity.setFollowAct(messageDB.followAct);
		MessageEnity.setFollowActVal(messageDB.followActVal);
		MessageEnity.setMsgType(messageDB.msgtype);
		return MessageEnity;
	}
	/**
	 * 保存消息
	 * 
	 * @param MessageEnityLst
	 */
	public void saveMessageLst(List<CldKMessageEnity> MessageEnityLst) {			
		// When every entry is rejected by the conversion, nothing is written.
		if (MessageEnityLst != null&& MessageEnityLst.size() > 0) {
			List<CldKMessageEnityDB> messageEnityDBLst = covertDBLst(MessageEnityLst);
			if(messageEnityDBLst != null && messageEnityDBLst.size() > 0){
				CldDbUtils.saveAll(messageEnityDBLst);	
			}
			
		}
	}
	
	/**
	 * 保存设备消息
	 * 
	 * @param MessageEnity
	 */
	public void saveDeviceMessage(CldKMessageEnity MessageEnity) {
		// Saves the entity whatever its kuid, but then trims only the kuid 0 rows.
		if (MessageEnity != null) {
			saveMessage(MessageEnity);
			try {
				long num = CldDbUtils.getDbInstance().count(Selector.from(CldKMessageEnityDB.class).where("kuid", "=", 0));
				// Trims only when the count is over the limit, so exactly 50 rows are kept.
				// Example: 53 rows fetch a limit of 53 - 50 = 3 rows in downloadtime order with
				// the false flag, and those 3 are deleted.
				if (num > maxlength) {
					List<CldKMessageEnityDB> entityLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class)
							.where("kuid", "=", 0)
							.orderBy("downloadtime", false)
							.limit((int)(num - maxlength)));
					
					if (entityLst != null && entityLst.size() > 0) {
						CldDbUtils.getDbInstance().deleteAll(entityLst);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存用户消息
	 * 
	 * @param kuid
	 * @param MessageEnityLst
	 */
	public void saveUserMessageLst(long kuid,List<CldKMessageEnity> MessageEnityLst) {			
		// Saves every entry whatever its own kuid, then applies the 50-row limit only to the kuid
		// passed in.
		if (MessageEnityLst != null&& MessageEnityLst.size() > 0) {
			saveMessageLst(MessageEnityLst);
			try {
				long num = CldDbUtils.getDbInstance().count(Selector.from(CldKMessageEnityDB.class).where("kuid", "=", kuid));
				// Same trimming rule as saveDeviceMessage, applied to the given kuid; a
				// DbException leaves the new rows saved but untrimmed.
				if (num > maxlength) {
					List<CldKMessageEnityDB> entityLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class)
							.where("kuid", "=", kuid)
							.orderBy("downloadtime", false)
							.limit((int)(num - maxlength)));
					if (entityLst != null && entityLst.size() > 0) {
						CldDbUtils.getDbInstance().deleteAll(entityLst);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param MessageEnity
	 *            保存消息
	 */
	public void saveMessage(CldKMessageEnity MessageEnity) {			
		// Writes nothing if the entity fails the title, description or messageId check in
		// covertDB.
		if (MessageEnity != null) {
			CldKMessageEnityDB messageEnityDB = covertDB(MessageEnity);
			if(messageEnityDB != null){
				CldDbUtils.save(messageEnityDB);
			}
		}
	}
	/**
	 * 删除消息
	 * 
	 * @param MessageId
	 */
	public void deleteMessageById(String MessageId) {	
		//删除本地存储
		deleteMessageFromDb(MessageId);

		//从list中删除
		deleteMessageFromFuseLst(MessageId);
	}
   /**
    * 删除本地存储消息
    * @param MessageId
    */
    private int deleteMessageFromDb(String MessageId){
    	// Returns -1 for an empty id or a failed delete and 0 otherwise; deleteMessageById ignores
    	// the result and always goes on to update the cache.
    	if (TextUtils.isEmpty(MessageId)) {
			return -1;
		}
		try {
			CldDbUtils.getDbInstance().delete(CldKMessageEnityDB.class, WhereBuilder.b("messageId", "=", MessageId));
		} catch (DbException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;	
    }
    /**
	 * 根据kuid删除消息列表
	 * 
	 * @param kuid
	 */
	public void deleteAllUserMsgByKuid(long kuid){
		// Passing kuid 0 deletes all device messages.
		try {
			CldDbUtils.getDbInstance().delete(CldKMessageEnityDB.class, WhereBuilder.b("kuid", "=", kuid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取设备消息列表(kuid为0)
	 * 
	 * @return
	 */
	public List<CldKMessageEnity> getDeviceMessageLst() {
		// Returns only device rows with msgtype 0, sorted by downloadtime with the true flag. The
		// result is never null, and a DbException gives an empty list.
		List<CldKMessageEnity>messageEnityLst = new ArrayList<CldKMessageEnity>();
		List<CldKMessageEnityDB> messageEnityDBLst;
		try {
			messageEnityDBLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", 0)
					.and("msgtype", "=", 0)
					.orderBy("downloadtime", true));
			if (messageEnityDBLst != null && messageEnityDBLst.size() > 0) {
				
				List<CldKMessageEnity> tempEnityLst = covertEnityLst(messageEnityDBLst);
			    if(tempEnityLst != null && tempEnityLst.size() > 0){
					messageEnityLst.addAll(tempEnityLst);	
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messageEnityLst; 
	}
	
	/**
	 * 根据downloadtime获取消息列表
	 * 
	 * @param downloadtime
	 * @return
	 */
	public List<CldKMessageEnity> getDeviceMessageLst(long downloadtime) {
		// Returns only rows whose downloadtime is strictly greater than the argument, so passing
		// the newest time already shown returns just the newer messages.
		List<CldKMessageEnity>messageEnityLst = new ArrayList<CldKMessageEnity>();
		List<CldKMessageEnityDB> messageEnityDBLst;
		try {
			messageEnityDBLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", 0)
					.and("msgtype", "=", 0)
					.and("downloadtime",">",downloadtime)
					.orderBy("downloadtime", true));
			if (messageEnityDBLst != null && messageEnityDBLst.size() > 0) {
				
				List<CldKMessageEnity> tempEnityLst = covertEnityLst(messageEnityDBLst);
			    if(tempEnityLst != null && tempEnityLst.size() > 0){
					messageEnityLst.addAll(tempEnityLst);	
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messageEnityLst; 
	}
	
	/**
	 * 根据kuid获取消息列表
	 * 
	 * @param kuid
	 * 
	 * @return
	 */
	public List<CldKMessageEnity> getUserMessageLst(long kuid) {
		// Same msgtype 0 filter and ordering as the device list, but for one kuid.
		List<CldKMessageEnity>messageEnityLst = new ArrayList<CldKMessageEnity>();
		List<CldKMessageEnityDB> messageEnityDBLst;
		try {
			messageEnityDBLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", kuid)
					.and("msgtype", "=", 0)
					.orderBy("downloadtime", true));
			if (messageEnityDBLst != null && messageEnityDBLst.size() > 0) {
				
				List<CldKMessageEnity> tempEnityLst = covertEnityLst(messageEnityDBLst);
			    if(tempEnityLst != null && tempEnityLst.size() > 0){
					messageEnityLst.addAll(tempEnityLst);	
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messageEnityLst; 
	}
		
	/**
	 * 根据messageId 获取消息实体
	 * 
	 * @param messageId
	 * 
	 * @return
	 */
	public CldKMessageEnity getMessageById(String messageId) {
		List<CldKMessageEnityDB> messageEnityDBLst;
		try {
			// messageId is not checked for empty here. When several rows share the id, the first
			// one returned is used.
			messageEnityDBLst = CldDbUtils.getDbInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("messageId", "=", messageId));
			if (messageEnityDBLst != null && messageEnityDBLst.size() > 0) {
				return covertEnity(messageEnityDBLst.get(0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 根据kuid获取消息总数
	 * 
	 * @param kuid
	 * 
	 * @return
	 */
	public int getTotalMessageCount(long kuid){
		try {
			// Counts every row for the kuid, whatever its msgtype or readmark, so the total can be
			// larger than the size of getUserMessageLst.
			return (int) CldDbUtils.getDbInstance().count(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=",kuid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
		
	}
	
	/** 缓存的消息列表 */
	private List<CldKMessageEnity> lstOfFuseMessage;

	/**
	 * Clears the cache and deletes every stored row for all kuids, device messages included.
	 */
	public void uninit() {
		if (lstOfFuseMessage != null) {
			lstOfFuseMessage.clear();
		}
		try {
			CldDbUtils.getDbInstance().deleteAll(CldKMessageEnityDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazy creation without a lock, so the first call sets up the shared instance.
	 */
	public static CldDalKMiMessage getInstance() {
		if (cldDalKMiMessage == null) {
			cldDalKMiMessage =  new CldDalKMiMessage();
		}
		return cldDalKMiMessage;
	}
}
