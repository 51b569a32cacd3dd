/*
 * Flat protocol object whose public fields hold one team's data. protParse copies every field onto
 * a CldKTeamInfo, so the rest of the team module works with the bean rather than the protocol
 * type. Adding a field here needs a matching assignment in protParse; otherwise the value never
 * reaches the bean.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.module.team.bean.CldKTeamInfo;
import com.belbetra.olsbase.parse.ProtBase;

public class ProtGetTeamInfo extends ProtBase {
	public int activetime;
	public long createkuid;
	public long createtime;
	public int destx;
	public int desty;
	public int exptime;
	public int inviteflag;
	public int joinflag;
	public int limituser;
	public int payid;
	/**
	 * Copied to the bean's teamtype. It is the only field whose name differs between the two
	 * classes.
	 */
	public int type;
	public int usercount;
	public int tid;
	public int vip;
	public String name;
	public String destaddr;
	public String destkcode;
	public long destlastkuid;
	public long destlasttime;
	public String destname;
	public String remark;
	public String roomid;
	public String groupid;
	public int groupflag;
	public int createmode;

	/**
	 * Does nothing when model is null. Otherwise every listed bean field is overwritten, including
	 * with null strings, so earlier values on the model are not kept.
	 */
	public void protParse(CldKTeamInfo model) {
		if (model != null) {
			model.tid = tid;
			model.teamtype = type;
			model.name = name;
			model.createkuid = createkuid;
			model.createtime = createtime;
			model.destkcode = destkcode;
			model.destlastkuid = destlastkuid;
			model.destlasttime = destlasttime;
			model.destaddr = destaddr;
			model.destname = destname;
			model.destx = destx;
			model.desty = desty;
			model.exptime = exptime;
			model.inviteflag = inviteflag;
			model.joinflag = joinflag;
			model.limituser = limituser;
			model.payid = payid;
			model.remark = remark;
			model.usercount = usercount;
			model.vip = vip;
			model.roomid = roomid;
			model.activetime = activetime;
			model.groupid = groupid;
			model.groupflag = groupflag;
			model.createmode = createmode;
		}
	}
}
