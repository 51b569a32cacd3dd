/*
 * Turns a list of parsed team message entries into CldKTeamMessage beans and appends them to a
 * list the caller supplies.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.team.bean.CldKTeamMessage;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

public class ProtRecTeamMessage extends ProtBase {
	public List<ProtTeamMessage> data;

	public void protParse(List<CldKTeamMessage> result) {
		if (data == null || result == null) {
			return;
		}
		// When getKuid reports 0, no messages are produced and result is left untouched.
		if (CldKDecoupAPI.getInstance().getKuid() == 0) {
			return;
		}

		for (int i = 0; i < data.size(); i++) {
			// Null entries are skipped, so result may grow by fewer items than data holds.
			if (data.get(i) != null) {
				CldKTeamMessage record = new CldKTeamMessage();

				record.msgid = data.get(i).msgid;
				record.subtype = data.get(i).subtype;
				record.content = data.get(i).content;
				record.kuid = data.get(i).kuid;
				record.relkuid = data.get(i).relkuid;
				record.sendtime = data.get(i).sendtime;
				record.type = data.get(i).type;
				result.add(record);
			}
		}

	}

	/**
	 * One message entry as parsed. Each field is copied by the same name onto the bean.
	 */
	public static class ProtTeamMessage {
		public int msgid;
		public int subtype;
		public String content;
		public long kuid;
		public long relkuid;
		public long sendtime;
		public int type;

	}
}
