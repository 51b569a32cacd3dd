/*
 * Holds the settings read by CldNvBaseManager.initBase, which also writes back naviPath and the
 * app identity fields.
 */
package com.belbetra.nv.frame;

import android.content.Context;

public class CldNvBaseInitParam {

	/**
	 * app的context，必填
	 */
	public Context context = null;
	/**
	 * app的基础目录路径，不指定则使用默认路径，建议不指定，取默认路径
	 */
	public String naviPath = null;
	/**
	 * 认证码
	 */
	public String authCode = null;
	
    /**
     * 
     * App的Id
     */
    public int appid = 0;
    
    /**
     * initBase replaces this value from AppProperty when one is set, and a value of 366 makes
     * isCallMeSDK return true.
     */
    public int apptype = 0;
	
	public String appname ="";
	
	public int bussinessid = 0;
	
	public int cid = 1;
	/**
	 * 进度条
	 */
	public ICldProgressListener listener = null;
	
	public ICldOlsInitCallBack olsInitListener = null;

	/*查询是否显示立体停车场*/
	public boolean showParkLoft = false;
	/*地图背景模式*/
	public int mapBgMode = 2;
	/**初始化限速相机*/
	public boolean initSpeedLimit = false;
	
	/**
	 * 复杂业务模型
	 */
	public boolean complexModel = false;

	/**
	 * 是否使用https请求
	 */
	public boolean useHttps = false;
}
