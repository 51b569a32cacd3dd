/*
 * Parameters for joining an existing team given by tid, carrying the joiner's nickname, openid,
 * photo and custom vehicle.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 加入车队参数
 */
public class CldKJoinTeamParm {
	/** 车队id */
	public int tid;
	/** 昵称 */
	public String nickname;
	public String openid;
	/** 头像 */
	public byte[] userPhoto;
	/** 自定义车牌号与车型 */
	public String customVehicleNum;
	public int customVehicleType;
}
