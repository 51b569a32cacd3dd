/*
 * Full team record: identity and type, creator and creation time, the destination with who last
 * changed it and when, expiry, join and invite flags, member limit and current count, remark, room
 * id passphrase, activation time and group linkage.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 车队信息
 */
public class CldKTeamInfo {
	/** 车队id */
	public int tid;
	/** 车队类型 */
	public int teamtype;
	/** 车队名称 */
	public String name;
	/** 创建者 */
	public long createkuid;
	/** 创建时间 */
	public long createtime;
	/** 目的地K码 */
	public String destkcode;
	/** 最后修改目的地的用户与时间 */
	public long destlastkuid;
	public long destlasttime;
	/** 目的地地址与名称 */
	public String destaddr;
	public String destname;
	/** 目的地坐标 */
	public int destx;
	public int desty;
	/** 有效期 */
	public int exptime;
	/** 邀请标志 */
	public int inviteflag;
	/** 加入标志 */
	public int joinflag;
	/** 人数上限 */
	public int limituser;
	public int payid;
	/** 备注 */
	public String remark;
	/** 当前人数 */
	public int usercount;
	public int vip;
	/** 口令 */
	public String roomid;
	/** 激活时间 */
	public int activetime;
	/** 群组id */
	public String groupid;
	public int groupflag;
	/** 创建方式 */
	public int createmode;
}
