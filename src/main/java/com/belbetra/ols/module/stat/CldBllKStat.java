/*
 * Runs the statistics service's network work: obtaining the request key and uploading HY data and
 * download-failure records. initKey loops on a pooled thread until a key exists, then caches it
 * through CldDalKStat and hands it to CldSapKStat, which signs later uploads with it. Both upload
 * methods build a request with CldSapKStat, post it with CldHttpClient and report one error code
 * to the listener. After a response, errCodeFix reacts to certain server codes by clearing and
 * refetching the key, or by asking CldKDecoupAPI to re-login or invalidate the session.
 */
package com.belbetra.ols.module.stat;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.stat.bean.CldDownloadFailedInfo;
import com.belbetra.ols.module.stat.bean.CldHYUpData;
import com.belbetra.ols.module.stat.parse.ProtStatKey;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;

public class CldBllKStat {
	
	private static CldBllKStat instance = null;

	/**
	 * True while a key fetch is running, so repeated initKey calls, including the one from
	 * errCodeFix, start no second loop. It is cleared only after a key has been stored.
	 */
	private boolean isRequestKey = false;
	
	private CldBllKStat() {
		
	}

	public static CldBllKStat getInstance() {
		if (instance == null) {
			synchronized (CldBllKStat.class) {
				if (instance == null) {
					instance = new CldBllKStat();
				}
			}
		}

		return instance;
	}
	
	/**
	 * 功能：获取统计服务请求key
	 */
	public void initKey(final CldOlsEnv.ICldOlsModuleInitListener listener) {
		// A caller that returns here gets no onInitReslut callback from this call.
		if(isRequestKey){
			return;
		}
		isRequestKey = true;
		CldOlsThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
	    		int count = 5;
	    		// If a key is already cached or stored, the loop is skipped entirely and no
	    		// request is made.
	    		String keyCode = CldDalKStat.getInstance().getCldKStatKey();
	    		
	    		// There is no attempt cap: the loop ends only once a non-empty key is in hand.
	    		while(TextUtils.isEmpty(keyCode)){
	    			// Offline waits are a flat 3 seconds and do not change count.
	    			if(!CldPhoneNet.isNetConnected()){
	    				try {
							Thread.sleep(3*1000);
						} catch (Exception e) {
							continue;
						}
	    				continue;
	    			}
	    			CldKReturn ckr = CldSapKStat.initKeyCode();
	    			ProtStatKey respStatkey = CldSapParser.parseJson(
	    					CldHttpClient.get(ckr.url), ProtStatKey.class, ckr);
	    			CldLog.d("ols", ckr.errCode+"_initKstatKey");
					CldLog.d("ols", ckr.errMsg+"_initKstatKey");
					CldOlsErrManager.handleErr(ckr, null);
					if(respStatkey != null && ckr.errCode == 0 && respStatkey.data != null && 
							!TextUtils.isEmpty(respStatkey.data.code)){
						keyCode = respStatkey.data.code;
						CldDalKStat.getInstance().setCldKStatKey(keyCode);
					}else{
						// back off longer after each failed attempt, up to 30 seconds
	    				for(int i = 0; i < count; i++){
	    					try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								// An interruption ends only this wait, not the outer retry loop.
								break;
							}
	    				}
	    			}
	    			// count starts at 5 and grows by 5 per attempt. Failed attempts therefore wait
	    			// 5, 10, 15, 20 and 25 seconds, then 30 seconds each time after that.
	    			if(count >= 30){
	    				count = 30;
	    			}else{
	    				count += 5;
	    			}

	    		}
				
	    		// The key is passed to CldSapKStat before the flag is cleared and the listener is
	    		// called, so uploads that follow the callback are signed with it.
	    		CldSapKStat.setKeyCode(keyCode);
	    		isRequestKey = false;
	    		if(listener != null){
	    			listener.onInitReslut();
	    		}
			}
		});

	}
	
	public void uploadHYData(CldHYUpData data, ICldResultListener listener){
    	final CldKReturn errRes = new CldKReturn();
    	// A null record reports 10100 at once and sends nothing.
    	if(data == null){
    		CldLog.e("ols", "uploadHYData param is null!");
    		if(listener != null){
    			listener.onGetResult(10100);
    		}
    		return;
    	}
    	final CldKReturn request = CldSapKStat.uploadHYData(data);
    	CldHttpClient.post(request.url, 
    			request.jsonPost, ProtBase.class, false,
    			new CldResponse.ICldResponse<ProtBase>() {

					@Override
					public void onGetReqKey(String key) {
			
					}

					@Override
					public void onErrorResponse(VolleyError error) {
    		    		// Transport errors are mapped into errRes by CldOlsErrManager; this path
    		    		// does not run errCodeFix.
    		    		CldOlsErrManager.handlerException(error, errRes);
    		    		if(listener != null){
    		    			listener.onGetResult(errRes.errCode);
    		    		}
					}

					@Override
					public void onResponse(ProtBase response) {
						if(response != null){
    		    			errRes.errCode = response.getErrcode();
    		    			errRes.errMsg = response.getErrmsg();
    		    		}else{
    		    			// A null parsed body is reported as code 10004 with the parse-error
    		    			// message.
    		    			errRes.errCode = 10004;
    		    			errRes.errMsg = "解析错误";
    		    		}
    		    		CldOlsErrManager.handleErr(request, errRes);
    		    		// Runs before the listener is called, so recovery for codes 402, 500 and
    		    		// 501 starts before the caller sees the code.
    		    		errCodeFix(errRes);
    		    		CldLog.d("ols", errRes.errCode+"_uploadHYData");
    		    		CldLog.d("ols", errRes.errMsg+"_uploadHYData");
    		    		if(listener != null){
    		    			listener.onGetResult(errRes.errCode);
    		    		}
					}
				});
    }
	
	/**
	 * Follows the same flow as uploadHYData, with a CldDownloadFailedInfo record and its own log
	 * tags.
	 */
	public void upDownloadFailed(CldDownloadFailedInfo info, ICldResultListener listener){
    	final CldKReturn errRes = new CldKReturn();
    	if(info == null){
    		CldLog.e("ols", "upDownloadFailed param is null!");
    		if(listener != null){
    			listener.onGetResult(10100);
    		}
    		return;
    	}
    	final CldKReturn request = CldSapKStat.upDownloadFailed(info);
    	CldHttpClient.post(request.url, 
    			request.jsonPost, ProtBase.class, false,
    			new CldResponse.ICldResponse<ProtBase>() {

					@Override
					public void onGetReqKey(String key) {
			
					}

					@Override
					public void onErrorResponse(VolleyError error) {
    		    		CldOlsErrManager.handlerException(error, errRes);
    		    		if(listener != null){
    		    			listener.onGetResult(errRes.errCode);
    		    		}
					}

					@Override
					public void onResponse(ProtBase response) {
						if(response != null){
    		    			errRes.errCode = response.getErrcode();
    		    			errRes.errMsg = response.getErrmsg();
    		    		}else{
    		    			errRes.errCode = 10004;
    		    			errRes.errMsg = "解析错误";
    		    		}
    		    		CldOlsErrManager.handleErr(request, errRes);
    		    		errCodeFix(errRes);
    		    		CldLog.d("ols", errRes.errCode+"_upDownloadFailed");
    		    		CldLog.d("ols", errRes.errMsg+"_upDownloadFailed");
    		    		if(listener != null){
    		    			listener.onGetResult(errRes.errCode);
    		    		}
					}
				});
    }
	
	/**
	 * 对不同错误码的修复
	 * @param errRes
	 */
	public void errCodeFix(CldKReturn errRes){
		// Codes not listed need no recovery and fall to the default.
		switch (errRes.errCode) {
		case CldSapKStat.ERR_NO_AT:
			// Erases both the cached and the stored key, then restarts the fetch; if a fetch is
			// already running, initKey returns without starting another.
			CldDalKStat.getInstance().setCldKStatKey("");
			getInstance().initKey(null);
			break;
		case CldSapKStat.ERR_NO_UUID:
			CldKDecoupAPI.getInstance().sessionRelogin();
			break;
		case CldSapKStat.ERR_INVALID_UUID:
			// The session is invalidated only when the one parsed from the error matches the
			// current session and is non-empty. An error tied to a session that has since changed
			// therefore leaves the new one alone.
			String usingSession = CldKDecoupAPI.getInstance().parseSession(errRes);
			if (usingSession.equals(CldKDecoupAPI.getInstance().getSession()) 
					&& !TextUtils.isEmpty(usingSession)) {
				CldKDecoupAPI.getInstance().sessionInvalid(501, 0);
			}
			break;

		default:
			break;
		}
	}
	
}
