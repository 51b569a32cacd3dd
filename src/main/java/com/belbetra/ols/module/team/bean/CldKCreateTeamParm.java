/*
 * Parameters for creating a team: public fields for the name, destination, creator identity, photo
 * bytes and custom vehicle, plus five settings kept private behind plain getters and setters. Each
 * setter stores its argument unchanged with no range check, so any limits must be enforced before
 * the request is built.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 创建车队参数
 */
public class CldKCreateTeamParm {
	/** 车队名称 */
	public String name;
	/** 昵称 */
	public String nickname;
	/** 目的地 */
	public String destname;
	/**
	 * destaddr, destx and desty complete the destination described by destname.
	 */
	public String destaddr;
	public int destx;
	public int desty;
	/** 备注 */
	public String remark;
	/** 口令 */
	public String roomid;
	public String openid;
	/** 创建方式 */
	public int createmode;
	public int groupflag;
	/** 头像 */
	public byte[] userPhoto;
	/** 自定义车牌号与车型 */
	public String customVehicleNum;
	public int customVehicleType;
	/** 车队类型 */
	private int type;
	/** 有效期 */
	private int exptime;
	/** 人数上限 */
	private int limituser;
	/** 加入标志 */
	private int joinflag;
	/** 邀请标志 */
	private int inviteflag;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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
