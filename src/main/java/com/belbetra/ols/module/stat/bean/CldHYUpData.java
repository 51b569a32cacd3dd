/*
 * Carries one upload record as public fields, with a fixed busid and the server time taken at
 * construction, and serializes the whole object to JSON through Gson, returning an empty string
 * when serialization throws.
 */
package com.belbetra.ols.module.stat.bean;

import com.google.gson.Gson;
import com.belbetra.ols.env.device.CldKDeviceAPI;

public class CldHYUpData {

	/**
	 * 业务代码
	 */
	protected int    busid = 210001;
	
	/**
	 * 服务器时间
	 */
	protected long utctime;

	/**
	 * 车牌号
	 */
	public String    license;

	/**
	 * 车主手机号
	 */
	public String    mobile;

	/**
	 * 包名
	 */
	public String    packname;

	/**
	 * 长
	 */
	public float     wide;

	/**
	 * 宽
	 */
	public float     height;

	/**
	 * 重
	 */
	public float     weight;

	/**
	 * 开始坐标X
	 */
	public int start_x;

	/**
	 * 开始坐标Y
	 */
	public int start_y;

	/**
	 * 结束坐标X
	 */
	public int end_x;

	/**
	 * 结束坐标Y
	 */
	public int end_y;
	
	public CldHYUpData() {
		// Kept as a long here, so the server time is stored without narrowing.
		utctime = CldKDeviceAPI.getSvrTime();
	}
	public String toJson() {
		String jsonStr = "";
		try {
			Gson gson = new Gson();
			// Both protected fields, busid and utctime, are non-transient, so Gson includes them
			// in the output.
			jsonStr = gson.toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
