package com.belbetra.ols.module.account.bean;

/**
 * 修改用户信息参数
 */
public class CldUpdateUserInfoParm {
	/** 头像数据 */
	public byte[] photoData;
	/** 自定义车牌号 */
	public String customVehicleNum;
	/** 自定义车型 */
	public int customVehicleType;
}
