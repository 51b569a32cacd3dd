/*
 * Holds the message-list server response, whose data field carries the raw entries. protParse
 * turns those entries into CldKMessageEnity objects, resolving the kuid against the current user.
 */
package com.belbetra.ols.module.mimessage.parse;

import android.text.TextUtils;

import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件说明：消息列表返回解析
 * 
 */
public class ProtMiMessgaeResult extends ProtBase {

	public List<ProtMiMessage> data;

	public List<CldKMessageEnity> protParse(long kuid) {
		// Never returns null, and when data is absent the result is an empty list.
		List<CldKMessageEnity> list = new ArrayList<CldKMessageEnity>();
		if (data == null) {
			return list;
		}
		for (int i = 0; i < data.size(); i++) {
			ProtMiMessage message = data.get(i);
			CldKMessageEnity entity = new CldKMessageEnity();
			// Entries with null content are skipped, so the result can be shorter than data.
			if (message != null && message.content != null) {
				entity.setReadmark(0);
				entity.setMessageId(message.content.messageid);
				entity.setTitle(message.content.title);
				entity.setDescription(message.content.description);
				entity.setDownloadtime(message.content.downloadtime);
				// This is a substring test, not an exact match. For example, kuid 12 matches the
				// text "5123,7" because "5123" contains "12". A kuid of 0 or less never matches.
				if (!TextUtils.isEmpty(message.content.kuid) && kuid > 0
						&& message.content.kuid.contains(kuid + "")) {
					entity.setKuid(kuid);
				}
				entity.setFollowAct(message.content.follow_act);
				entity.setFollowActVal(message.content.follow_act_val);
				list.add(entity);
			}
		}
		return list;
	}

	static public class ProtMiMessage {
		public ProtMiMessageContent content;
	}

	static public class ProtMiMessageContent {
		public String messageid;
		public String title;
		public String description;
		public long downloadtime;
		public String kuid;
		public int follow_act;
		public String follow_act_val;
	}
}
