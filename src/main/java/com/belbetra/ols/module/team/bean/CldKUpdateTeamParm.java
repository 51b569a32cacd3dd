/*
 * Parameters for editing the team given by tid: the new name, destination and remark are public
 * fields, while expiry, member limit and the join and invite flags sit behind getters and setters.
 * It has the same setting fields as CldKCreateTeamParm but no creator, photo or vehicle fields.
 * Setters store values unchanged.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 修改车队参数
 */
public class CldKUpdateTeamParm {
	/** 车队id */
	public int tid;
	/** 车队名称 */
	public String name;
	/** 目的地 */
	public String destname;
	public String destaddr;
	public int destx;
	public int desty;
	/** 备注 */
	public String remark;
	/** 有效期 */
	private int exptime;
	/** 人数上限 */
	private int limituser;
	/** 加入标志 */
	private int joinflag;
	/** 邀请标志 */
	private int inviteflag;

	public int getExptime() {
		return exptime;
	}

	public void setExptime(int exptime) {
		this.exptime = exptime;
	}

	public int getLimituser() {
		return limituser;
	}

	public void setLimituser(int limituser) {
		this.limituser = limituser;
	}

	public int getJoinflag() {
		return joinflag;
	}

	public void setJoinflag(int joinflag) {
		this.joinflag = joinflag;
	}

	public int getInviteflag() {
		return inviteflag;
	}

	public void setInviteflag(int inviteflag) {
		this.inviteflag = inviteflag;
	}
}
