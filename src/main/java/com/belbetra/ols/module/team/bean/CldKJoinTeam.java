/*
 * Team record for a team the user has joined. It adds the join time, the user's relation to the
 * team and a nickname to the inherited team fields, and it can be built by copying an existing
 * team info object field by field.
 */
package com.belbetra.ols.module.team.bean;

public class CldKJoinTeam extends CldKTeamInfo {
	public long jointime;
	/**	车队关系：0无，1成员，2队长 */
	public int type;
	public String nickName;
	/**
	 * nickName starts as an empty string rather than null.
	 */
	public CldKJoinTeam() {
		super();
		nickName = "";
	}
	
	/**
	 * A null info leaves every inherited field at its default. Unlike the no-arg constructor, this
	 * one leaves nickName null and jointime and type at 0.
	 */
	public CldKJoinTeam(CldKTeamInfo info) {
		// tid, name, teamtype and activetime are copied along with the other team fields.
		if (info != null) {
			this.tid = info.tid;
			this.name = info.name;
			this.teamtype = info.teamtype;
			this.activetime = info.activetime;
			this.exptime = info.exptime;
			this.limituser = info.limituser;
			this.usercount = info.usercount;
			this.joinflag = info.joinflag;
			this.inviteflag = info.inviteflag;
			this.payid = info.payid;
			this.vip = info.vip;
			this.createtime = info.createtime;
			this.createkuid = info.createkuid;
			this.destkcode = info.destkcode;
			this.destx = info.destx;
			this.desty = info.desty;
			this.destaddr = info.destaddr;
			this.destname = info.destname;
			this.destlastkuid = info.destlastkuid;
			this.destlasttime = info.destlasttime;
			this.remark = info.remark;
			this.roomid = info.roomid;
			this.createmode = info.createmode;
			this.groupid = info.groupid;
			this.groupflag = info.groupflag;
		}
	}
}
