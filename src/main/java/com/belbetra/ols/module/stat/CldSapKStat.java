/*
 * Builds the statistics requests: a signed GET for the key, and signed POSTs that each upload one
 * record to kstat_up.php. Each builder fills the same fields (apiver, apptype, duid, kuid,
 * timestamp and ak) and hands them to CldOlsNetUtils with the URL and a signing secret. The key
 * fetch is signed with a fixed secret chosen by test or online mode. Uploads are signed with
 * keyCode, which CldBllKStat.initKey sets through setKeyCode.
 */
package com.belbetra.ols.module.stat;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.stat.bean.CldDownloadFailedInfo;
import com.belbetra.ols.module.stat.bean.CldHYUpData;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldSapKStat {
	
	/**
	 * Sent as apiver in every request.
	 */
	private static final int APIVER	= 1;
	
	/** 无效的keyCode */
	public static final int ERR_NO_AT = 402;
	/** uuid不正确 */
	public static final int ERR_NO_UUID = 500;
	/** 无效的UUID */
	public static final int ERR_INVALID_UUID = 501;
    
	/**
	 * Holds the decoded upload signing key; it stays null until setKeyCode runs.
	 */
	private static String keyCode;
	
	/**
	 * 功能：
	 * 获取后台服务器分配的key接口
	 */
	public static CldKReturn initKeyCode(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apiver", APIVER);
		params.put("apptype", CldOlsEnv.getInstance().getApptype()); 
		params.put("duid", CldKDeviceAPI.getDuid());
		CldSapParser.putLongToMap(params, "kuid", CldKDecoupAPI.getInstance().getKuid());
		params.put("timestamp", CldKDeviceAPI.getSvrTime());
		CldSapParser.putStringToMap(params, "ak", CldOlsEnv.getInstance().getKey());
		// The secret follows the test-version flag, so test and online builds sign the key request
		// differently.
		String sign = CldOlsEnv.getInstance().isTestVersion() ? "STAT_TEST_SECRET_PLACEHOLDER" : "STAT_ONLINE_SECRET_PLACEHOLDER";
		StringBuffer sbKey = new StringBuffer();
		sbKey.append(CldDalKConfig.getNaviSvrStat());
		sbKey.append("get_code.php");
		return CldOlsNetUtils.getGetParms(params, sbKey.toString(), sign);
	}
	
	public static CldKReturn uploadHYData(CldHYUpData data){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apiver", APIVER);
		params.put("apptype", CldOlsEnv.getInstance().getApptype()); 
		params.put("duid", CldKDeviceAPI.getDuid());
		CldSapParser.putLongToMap(params, "kuid", CldKDecoupAPI.getInstance().getKuid());
		params.put("timestamp", CldKDeviceAPI.getSvrTime());
		CldSapParser.putStringToMap(params, "ak", CldOlsEnv.getInstance().getKey());
		// The source string is formatted before "data" is added, so it covers only the common
		// fields and not the uploaded record.
		String source = CldSapParser.formatSource(params);
		
		List<CldHYUpData> items = new ArrayList<CldHYUpData>();
		// The single record is wrapped in a one-item list under "data".
		items.add(data);
		params.put("data", items);
		StringBuffer sbKey = new StringBuffer();
		sbKey.append(CldDalKConfig.getNaviSvrStat());
		sbKey.append("kstat_up.php");
		
		return CldOlsNetUtils.getPostParms(params, source, sbKey.toString(), keyCode);
	}
	
	public static CldKReturn upDownloadFailed(CldDownloadFailedInfo info){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apiver", APIVER);
		params.put("apptype", CldOlsEnv.getInstance().getApptype()); 
		params.put("duid", CldKDeviceAPI.getDuid());
		CldSapParser.putLongToMap(params, "kuid", CldKDecoupAPI.getInstance().getKuid());
		params.put("timestamp", CldKDeviceAPI.getSvrTime());
		CldSapParser.putStringToMap(params, "ak", CldOlsEnv.getInstance().getKey());
		// Same as in uploadHYData: the source excludes the record, which is sent as a one-item
		// list.
		String source = CldSapParser.formatSource(params);
		
		List<CldDownloadFailedInfo> items = new ArrayList<CldDownloadFailedInfo>();
		items.add(info);
		params.put("data", items);
		StringBuffer sbKey = new StringBuffer();
		sbKey.append(CldDalKConfig.getNaviSvrStat());
		sbKey.append("kstat_up.php");
		
		return CldOlsNetUtils.getPostParms(params, source, sbKey.toString(), keyCode);
	}
	
	public static void setKeyCode(String key){
		// Stores the decoded form of the key, not the string kept by CldDalKStat.
		keyCode = CldPubFuction.decodeKey(key);
	}

}
