/*
 * Holds one download-failure record as public fields plus a fixed busid, stamps it with the server
 * time when constructed, and turns it into a JSON string through Gson, giving an empty string if
 * serialization throws.
 */
package com.belbetra.ols.module.stat.bean;

import com.google.gson.Gson;
import com.belbetra.ols.env.device.CldKDeviceAPI;

public class CldDownloadFailedInfo {

	/**
	 * 业务代码
	 */
	protected int busid = 207007;

	/**
	 * svr时间
	 */
	public int time;
	/**
	 * 地址
	 */
	public String url;
	/**
	 * 网络类型
	 */
	public String nettype;
	/**
	 * 地址
	 */
	public String location;
	/**
	 * 错误码
	 */
	public String errcode;
	/**
	 * 请求头
	 */
	public String reqheader;
	/**
	 * 返回头
	 */
	public String respheader;
	/**
	 * 失败次数
	 */
	public int count;

	/**
	 * 下载ip
	 */
	public String ip;
	/**
	 * dns解析
	 */
	public String dns;

	public CldDownloadFailedInfo() {
		time = (int) CldKDeviceAPI.getSvrTime();
	}

	public String toJson() {
		String jsonStr = "";
		try {
			Gson gson = new Gson();
			// Gson writes every non-transient instance field whatever its access, so the protected
			// busid appears in the JSON next to the public fields.
			jsonStr = gson.toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

}
