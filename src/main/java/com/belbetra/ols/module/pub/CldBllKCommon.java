/*
 * Sends the client's public online-service requests through one lazily created shared instance.
 * These cover map and Krti version checks, a city-id refresh, KC item sharing, district limit
 * lookup, a CZB gas lookup, the navigation app update check and report, a genuine check and an
 * activation code. Most public methods follow the same path: check the network, validate the
 * arguments, have CldSapKCommon build the request URL, send it with CldHttpClient, then parse the
 * reply into a fresh CldKReturn, pass it to CldOlsErrManager and report a code to the listener.
 * The version and city-id replies are written into CldDalKCommon instead of being returned. Apart
 * from the instance, the only state held is the session listener that resetSession forwards to.
 */
package com.belbetra.ols.module.pub;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldDalDevice;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.pub.bean.CldCZBGasBean;
import com.belbetra.ols.module.pub.bean.CldKpndCheckGenuineParm;
import com.belbetra.ols.module.pub.bean.CldKpndCheckUpParam;
import com.belbetra.ols.module.pub.bean.CldKpndNoticeUpParam;
import com.belbetra.ols.module.pub.bean.CldKpndUpdateInfo;
import com.belbetra.ols.module.pub.bean.CldLimitInfo;
import com.belbetra.ols.module.pub.bean.CldShareItem;
import com.belbetra.ols.module.pub.parse.ProtCheckKpndGenuine;
import com.belbetra.ols.module.pub.parse.ProtFFActiveCode;
import com.belbetra.ols.module.pub.parse.ProtGetLimitInfo;
import com.belbetra.ols.module.pub.parse.ProtGetMapVersion;
import com.belbetra.ols.module.pub.parse.ProtGetRtiCity;
import com.belbetra.ols.module.pub.parse.ProtGetRtiVersion;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtBaseSpec;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CldBllKCommon {
    private final String TAG = "ols_pub";
	/**
	 * Single shared instance, created by the first getInstance call; the private constructor keeps
	 * other code from making more.
	 */
	private static CldBllKCommon instance = null;
	/**
	 * Receiver for resetSession calls; it stays null until setSessionListener is called, and while
	 * it is null resetSession does nothing.
	 */
	private ISessionListener mSessionListener;
	private CldBllKCommon() {
	};

	/**
	 * Checks for null twice: first without the lock for the usual case, then inside the class
	 * lock, so a thread that waited on the lock does not create a second instance.
	 */
	public static CldBllKCommon getInstance() {
		if (instance == null) {
			synchronized (CldBllKCommon.class) {
				if (instance == null) {
					instance = new CldBllKCommon();
				}
			}
		}
		return instance;
	}

    /**
     * Uses package id 0, which the parameter note on the two-argument overload marks as the
     * default.
     */
    public void checkOnlineMapVersion(CldKCommonAPI.ICldKCheckMapVerListener listener) {
        checkOnlineMapVersion(listener,0);
    }

    /**
     * @param pakageId
     *            0默认
     */
	public void checkOnlineMapVersion(CldKCommonAPI.ICldKCheckMapVerListener listener,int pakageId) {
		/* 检测地图sap请求 */
		final CldKReturn errRes = new CldKReturn();
		// 检测网络是否连接
		if(!CldPhoneNet.isNetConnected()){
			// Without a network the request is never sent; the listener gets 10001 at once on the
			// calling thread, and the method returns.
			if(listener!=null){
				listener.onGetVersionResult(10001);
			}
			return;
		}
		
		// The constants 1, 2 and 1 are passed as they stand, together with pakageId; the returned
		// CldKReturn supplies the URL and is later handed to handleErr along with the parsed
		// result.
		final CldKReturn request = CldSapKCommon.checkOnlineMapVersion(1, 2, 1,pakageId);
		 CldHttpClient.get(request.url,ProtGetMapVersion.class, new CldResponse.ICldResponse<ProtGetMapVersion>() {
			@Override
			public void onResponse(ProtGetMapVersion response) {
				// parseObject fills errRes with the reply's code and message; they are logged and
				// given to handleErr before the version data is copied.
				CldSapParser.parseObject(response, ProtGetMapVersion.class,errRes);
				CldLog.d(TAG, errRes.errCode + "_getOnlineMap");
				CldLog.d(TAG, errRes.errMsg + "_getOnlineMap");
				CldOlsErrManager.handleErr(request, errRes);
				if (response != null) {
					// The reply writes its version data into the object returned by
					// getCldVersionInfo, so readers get the version from CldDalKCommon; the
					// listener receives only the error code.
					response.protParse(CldDalKCommon.getInstance().getCldVersionInfo());		// 设置地图版本号
				}
				if (listener != null) {
					listener.onGetVersionResult(errRes.errCode);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// handlerException converts the Volley error into errRes, so the listener receives
				// a code on the failure path as well as on the reply path.
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					listener.onGetVersionResult(errRes.errCode);
				}
			}
			// The request key is ignored here, as it is in every callback in this class.
			@Override
			public void onGetReqKey(String reqKey) {
			}
		 });
	}
	
	
	
	/**
	 * Reports nothing to the caller, not even when offline; the only effect is that a reply writes
	 * its data into the object returned by getCldKrtiVersion.
	 */
	public void checkKrtiVersion() {
		CldKReturn ckr = new CldKReturn();
		if (CldPhoneNet.isNetConnected() == false) {
			return;
		}
		CldKReturn request = CldSapKCommon.checkKrtiVersion();

		CldHttpClient.get(request.url,ProtGetRtiVersion.class, new CldResponse.ICldResponse<ProtGetRtiVersion>() {
			@Override
			public void onResponse(ProtGetRtiVersion response) {
				// ckr is a new object for each call and is captured by the callback, so
				// overlapping checks do not share error state.
				CldSapParser.parseObject(response, ProtGetRtiVersion.class,ckr);
				CldLog.d(TAG, ckr.errCode + "_getKrtiVer");
				CldOlsErrManager.handleErr(request, ckr);
				if (response != null) {
					response.protParse(CldDalKCommon.getInstance().getCldKrtiVersion());
				}

			}
			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, ckr);
			}
			@Override
			public void onGetReqKey(String reqKey) {
			}
		});
	}

	/**
	 * 获取city_ids
	 */
	public void updateCityIds() {
		final CldKReturn ckr = new CldKReturn();
		if (CldPhoneNet.isNetConnected() == false) {
			return;
		}
		// Business id, app type and device duid are read from the environment and device
		// singletons at call time; the constant 1 is passed as it stands.
		CldKReturn request = CldSapKCommon.updateCityId(CldOlsEnv.getInstance().getBussinessid(), 1,
				CldOlsEnv.getInstance().getApptype(), CldDalDevice.getInstance().getDuid());
		CldHttpClient.get(request.url, ProtGetRtiCity.class,new CldResponse.ICldResponse<ProtGetRtiCity>() {
			@Override
			public void onResponse(ProtGetRtiCity response) {
				CldSapParser.parseObject(response, ProtGetRtiCity.class,ckr);
				CldLog.d(TAG, ckr.errCode + "_getCityId");
				CldLog.d(TAG, ckr.errMsg + "_getCityId");
				CldOlsErrManager.handleErr(request, ckr);
				if (response != null) {
					// Whenever a reply object arrives, the stored city ids are replaced with its
					// data, whatever code parseObject produced; on a Volley error the stored ids
					// stay unchanged.
					CldDalKCommon.getInstance().setCityIds(response.getData());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, ckr);
			}
			@Override
			public void onGetReqKey(String reqKey) {
			}
		});

	}

	//分享kc点
	public void shareKCItem(int contentTypeId, long contentTypeValue,String contentValue,int contentCount,List<CldShareItem>  itemList,final ICldResultListener listener) {
	    final CldKReturn ckr = new CldKReturn();
	    // 检测网络是否连接
	    if(!CldPhoneNet.isNetConnected()){
		if(listener!=null){
		    listener.onGetResult(10001);
		}
		return;
	    }
	    
	    // The id sent as loginname is the login name when it is non-empty, and otherwise the user
	    // name; for example, an empty login name and a user name of "abc" sends "abc".
	    String realLongId;
	    String username = CldKDecoupAPI.getInstance().getLoginname();
	    if (TextUtils.isEmpty(username)) {
		realLongId = CldKDecoupAPI.getInstance().getUsername();
	    } else {
		realLongId = username;
	    }
	    String loginname = realLongId;
	    // kuid and session come from CldKDecoupAPI, and duid and business id from the device and
	    // environment, all read at call time; the content fields and itemList go to CldSapKCommon,
	    // which also fills request.jsonPost with the body that is posted.
	    CldKReturn request = CldSapKCommon.shareKCItem(
		CldKDecoupAPI.getInstance().getKuid(), 
		CldKDecoupAPI.getInstance().getSession(), 
		CldOlsEnv.getInstance().getBussinessid(), 1,
		CldKDeviceAPI.getDuid(),
		loginname, contentTypeId, contentTypeValue, contentValue,
		contentCount, itemList);
	    // The flag only selects between two callbacks that POST the same URL and body. The first
	    // skips a null reply entirely, so its listener is not called in that case. The second
	    // still reports the code left by parseObject.
	    if(CldKCommonAPI.getInstance().useOpenDomain_share) {
	    	 CldHttpClient.post(request.url,request.jsonPost, ProtBaseSpec.class,new CldResponse.ICldResponse<ProtBaseSpec>() { 
	 			@Override
	 			public void onResponse(ProtBaseSpec response) {
	 				if (response != null) {
	 					CldSapParser.parseObject(response, ProtBaseSpec.class,ckr);
	 					if (response != null) {
	 						// The reply's own errorcode and errormsg overwrite whatever
	 						// parseObject put into ckr, so the server fields decide the reported
	 						// code.
	 						ckr.errCode = response.errorcode;
	 						ckr.errMsg = response.errormsg;
	 					}
	 					CldLog.d(TAG, ckr.errCode + "_shareKcItem");
	 					CldLog.d(TAG, ckr.errMsg + "_shareKcItem");
	 					CldOlsErrManager.handleErr(request, ckr);
	 					if (listener != null) {
	 						listener.onGetResult(ckr.errCode);
	 					}
	 				}
	 			}
	 			@Override
	 			public void onErrorResponse(VolleyError error) {
	 				CldOlsErrManager.handlerException(error, ckr);
	 				if (listener != null) {
	 					listener.onGetResult(ckr.errCode);
	 				}
	 			}
	        			@Override
	 			public void onGetReqKey(String reqKey) {
	 			}
	 		});
	    }else {
	    	CldHttpClient.post(request.url,request.jsonPost, ProtBaseSpec.class, new CldResponse.ICldResponse<ProtBaseSpec>() {
	            @Override
	            public void onResponse(ProtBaseSpec response) {
	    	            CldSapParser.parseObject(response, ProtBaseSpec.class,ckr);
					if (response != null) {
					    ckr.errCode = response.errorcode;
					    ckr.errMsg = response.errormsg;
					}
					CldLog.d(TAG, ckr.errCode + "_shareKcItem");
					CldLog.d(TAG, ckr.errMsg + "_shareKcItem");
						CldOlsErrManager.handleErr(request, ckr);
					if (listener != null) {
					    listener.onGetResult(ckr.errCode);
					}
	            }

	            @Override
	            public void onErrorResponse(VolleyError error) {	
						CldOlsErrManager.handlerException(error, ckr);
	    	            if (listener != null) {
	    	                listener.onGetResult(ckr.errCode);
	    	            }
	            }

				@Override
				public void onGetReqKey(String reqKey) {
				}
	        });
	    }
	}
	/**
	 * 获取限行信息
	 */
	public void getDistLimitInfo(int districtid,final CldKCommonAPI.ICldKGetDistLimitListener listener) {
		// 检测网络是否连接
		if(!CldPhoneNet.isNetConnected()){
			// Offline calls report 10001 with a null info and skip the request.
			if(listener!=null)
				listener.onGetLimitInfo(10001,null);
			return;
		}

		final CldKReturn ckr = new CldKReturn();
		// Sends the district id together with the device, account and app identity read at call
		// time; the constant 1 arguments are passed as they stand.
		final CldKReturn request = CldSapKCommon.getDistLimitInfo(1, districtid, 
				CldKDeviceAPI.getDuid(), CldKDecoupAPI.getInstance().getKuid(),
				CldKDecoupAPI.getInstance().getSession(),
				CldOlsEnv.getInstance().getBussinessid(), 1, 
				CldOlsEnv.getInstance().getApptype(),
				CldOlsEnv.getInstance().getAppver(),
				CldOlsEnv.getInstance().getCid());
        CldHttpClient.get(request.url,ProtGetLimitInfo.class, new CldResponse.ICldResponse<ProtGetLimitInfo>() {
			@Override
			public void onResponse(ProtGetLimitInfo response) {
				CldSapParser.parseObject(response, ProtGetLimitInfo.class,ckr);
				
				if(response!=null){
					CldLog.d(TAG, ckr.errCode + "_getDistLimitInfo");
					CldLog.d(TAG, ckr.errMsg + "_getDistLimitInfo");
					CldOlsErrManager.handleErr(request, ckr);
					// Only the first element of data becomes a CldLimitInfo, and later elements
					// are ignored. A null or empty list, or a null first element, is reported as
					// 10004 with a null info.
					if(response.data != null && response.data.size() > 0 && response.data.get(0) != null){
						 CldLimitInfo enty = new CldLimitInfo();
						  response.data.get(0).protparse(enty);
						if(listener!=null){
							listener.onGetLimitInfo(ckr.errCode, enty);
						}
					}else if(listener!=null){
						ckr.errCode = 10004;
						ckr.errMsg = "解析错误";
						listener.onGetLimitInfo(ckr.errCode, null);
					}
				}else if(listener!=null){
					// For a null reply, handleErr is skipped and the listener gets whatever code
					// parseObject left in ckr, with a null info.
					listener.onGetLimitInfo(ckr.errCode, null);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, ckr);
				if(listener!=null){
					listener.onGetLimitInfo(ckr.errCode, null);
				}
			}
			@Override
			public void onGetReqKey(String reqKey) {
			}
		 });
		
	}
	
	 
	public void getCZBGas(double lon,double lat,final CldKCommonAPI.ICldCheckCZBGasNumListener listener) {
	    	// 检测网络是否连接
	    	if(!CldPhoneNet.isNetConnected()){
	    		if(listener!=null){
	    			listener.onRetrun(10001, null);
	    		}
	    		return;
	    	}
	    	// The coordinates are rejected with 10100 only when both are negative; if just one is
	    	// negative, the request is still sent.
	    	if(lon<0&&lat<0){
	    		if(listener!=null){
	    			listener.onRetrun(10100, null);
	    		}
	    		return;
	    	}
	    	final CldKReturn ckr = new CldKReturn();
	    	CldKReturn req = CldSapKCommon.checkCZBGas(lon, lat);
			 CldHttpClient.get(req.url,CldCZBGasBean.class, new CldResponse.ICldResponse<CldCZBGasBean>() {
				@Override
				public void onResponse(CldCZBGasBean response) {
					// No handleErr call is made here, and the whole reply bean is passed to the
					// listener as the result, including when it is null.
					CldSapParser.parseObject(response, CldCZBGasBean.class,ckr);
					CldLog.d(TAG, ckr.errCode + "_getDistLimitInfo");
					CldLog.d(TAG, ckr.errMsg + "_getDistLimitInfo");
					if(listener!=null){
						listener.onRetrun(ckr.errCode, response);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
                    CldOlsErrManager.handlerException(error, ckr);
					if(listener!=null){
						listener.onRetrun(ckr.errCode, null);
					}
				}
				@Override
				public void onGetReqKey(String reqKey) {
				}
			});
	    }
 
	 /**
	     * 检查导航应用更新信息
	     */
	public void checkKpndUpdate( CldKpndCheckUpParam info,
                CldKCommonAPI.ICldKCheckKpndUpdateListener listener) {
		 // Selects the general update interface; checkKpndUpdateByProvince makes the same call
		 // with the province interface selected.
		 checkKpndUpdate( info,false,   listener) ;
	 }
	 
	  public void checkKpndUpdateByProvince(CldKpndCheckUpParam info,   CldKCommonAPI.ICldKCheckKpndUpdateListener listener) {
		  
		  checkKpndUpdate( info,true,   listener) ;
		}
	 private void checkKpndUpdate( CldKpndCheckUpParam info, boolean isUseProvinceInterface,
			 CldKCommonAPI.ICldKCheckKpndUpdateListener listener) {
	    	// 检测网络是否连接
	    	if(!CldPhoneNet.isNetConnected()){
	    		if(listener!=null){
	    			listener.onGetResult(10001,"", null);
	    		}
	    		return;
	    	}
	    	
	    	// Only sn and ver are required to be non-empty; the other fields of info are passed to
	    	// CldSapKCommon without checks.
	    	if(info==null||TextUtils.isEmpty(info.sn)|| TextUtils.isEmpty(info.ver)){
	    		if(listener!=null){
	    			listener.onGetResult(10100,"", null);
	    		}
	    		return;
	    	}
	    	 final CldKReturn errRes = new CldKReturn();
	    	 String url=null;
	    	 // Only the URL of the built request is kept, so handleErr is never called for this
	    	 // request, and the reply is read as a raw JSONObject rather than a protocol bean.
	    	 if(isUseProvinceInterface) {
	    		 url = CldSapKCommon.checkKpndUpdateByProvince(info.sn, info.ver,  info.ano, info.safecode, info.bluetooth, info.wifi, info.iccid, info.spno, info.camerano).url;
	    	 }else{
	    		 url = CldSapKCommon.checkKpndUpdate(info.sn, info.ver,  info.ano, info.safecode, info.bluetooth, info.wifi, info.iccid, info.spno, info.camerano).url;
	    	 }
			 CldHttpClient.get(url,new CldResponse.ICldResponse<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A reply with data that Gson turns into an update info gives the server
					// errcode and that info. A reply with no data, or with data Gson rejects,
					// keeps 10005 and a null info. A reply without an errcode key reads errcode as
					// 10004.
					int errcode=-1;
					// 只有成功解析出更新信息时才返回服务器错误码，否则为10005
					int result = 10005;
					String errmsg = "";
					CldKpndUpdateInfo updateInfo=null;
					if(response!=null){
						try {
							if(response.has("errcode")){
								errcode = response.getInt("errcode");
							}else{
								errcode = 10004;
							}
							if(response.has("errmsg")){
								errmsg = response.getString("errmsg");
							}
							CldLog.d(TAG, errcode + "_checkKpndUpdate");
							CldLog.d(TAG, errmsg + "_checkKpndUpdate");
							if (response.has("data")) {
								String data = response.getString("data");
								// Only data text that starts with "{" is given to Gson; anything
								// else leaves the result at 10005. A Gson failure leaves
								// updateInfo null and the result unchanged.
								if(!TextUtils.isEmpty(data)&&data.startsWith("{")){
									try{
										Gson gson = new Gson();
								    	updateInfo = gson.fromJson(data ,CldKpndUpdateInfo.class);
								    	result = errcode;
									}catch(Exception e){
										
									}
								}
							}
						} catch (JSONException e1) {
							// A JSON read failure reports the errcode read so far; if it fails
							// while reading errcode itself, that is still -1.
							result = errcode;
							e1.printStackTrace();
						}
					}else{
						// A null reply reports -1 with an empty message.
						result = errcode;
					}
					if(listener!=null){
						listener.onGetResult(result,errmsg, updateInfo);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					// errRes is used only on this failure path.
					CldOlsErrManager.handlerException(error, errRes);
					if(listener!=null){
						listener.onGetResult(errRes.errCode,"", null);
					}
				}
				@Override
				public void onGetReqKey(String reqKey) {
				}
			});
		}
	 /**
	     * 对导航应用更新结果进行通报
	     */
	 public void noticeKpndUpdateResult(CldKpndNoticeUpParam info, ICldResultListener listener) {
	    	// 检测网络是否连接
	    	if(!CldPhoneNet.isNetConnected()){
	    		if(listener!=null){
	    			listener.onGetResult(10001);
	    		}
	    		return;
	    	}
	    	// sn, ver and message must all be non-empty; ano, state, bluetooth, wifi and iccid are
	    	// sent without checks.
	    	if(info==null|| TextUtils.isEmpty(info.sn)|| TextUtils.isEmpty(info.ver) || TextUtils.isEmpty(info.message)){
	    		if(listener!=null){
	    			listener.onGetResult(10100);
	    		}
	    		return;
	    	}
	    	final CldKReturn ckr = new CldKReturn();
	    	CldKReturn request = CldSapKCommon.noticeKpndUpdateResult(info.sn, info.ver, info.ano, info.state, info.message , info.bluetooth, info.wifi, info.iccid);
			 CldHttpClient.get(request.url,ProtBase.class,new CldResponse.ICldResponse<ProtBase>() {
				@Override
				public void onResponse(ProtBase response) {
					CldSapParser.parseObject(response, ProtBase.class,ckr);
					CldOlsErrManager.handleErr(request, ckr);
					if(response!=null){
						int errcode = -1;
						// The server success code 1 is mapped to 0 and every other code to -1.
						// From a reply the listener therefore sees only 0 or -1, or 10004 when the
						// reply is null.
						if(ckr.errCode == 1){
							errcode = 0;
						}
						CldLog.d(TAG, errcode + "_noticeUpdateResult");
						CldLog.d(TAG, ckr.errMsg + "_noticeUpdateResult");
						if(listener!=null){
							listener.onGetResult(errcode);
						}
					}else{
						if(listener!=null){
							listener.onGetResult(10004);
						}
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					CldOlsErrManager.handlerException(error, ckr);
					if(listener!=null){
						listener.onGetResult(ckr.errCode);
					}
				}
				@Override
				public void onGetReqKey(String reqKey) {
				}
			});
	 }
	 
	 //导航是否为正品查询接口
	  public void checkKpndGenuine(CldKpndCheckGenuineParm parm,CldKCommonAPI.ICldKCheckKpndGenuineListener listener){
		    //检测网络是否连接
	    	if(!CldPhoneNet.isNetConnected()){
	    		if(listener!=null){
	    			listener.onGetResult(10001,false);
	    		}
	    		return;
	    	}
	    	// sn, ver and ano are required; safecode is sent without a check.
	    	if(parm==null||TextUtils.isEmpty(parm.sn)
	    			||TextUtils.isEmpty(parm.ver)
	    			|| TextUtils.isEmpty(parm.ano)){
	    		if(listener!=null){
	    			listener.onGetResult(10100,false);
	    		}
	    		return;
	    	}
	    	final CldKReturn ckr = new CldKReturn();
	    	CldKReturn request = CldSapKCommon.checkKpndGenuine(parm.sn, parm.ver, parm.ano,
	    			parm.safecode);
			 CldHttpClient.get(request.url,ProtCheckKpndGenuine.class, new CldResponse.ICldResponse<ProtCheckKpndGenuine>() {
				@Override
				public void onResponse(ProtCheckKpndGenuine response) {
					 CldSapParser.parseObject(response, ProtCheckKpndGenuine.class,ckr);
					CldOlsErrManager.handleErr(request, ckr);
					boolean isvalid=false;
					if(response!=null){
						int errcode = -1;
						// isvalid is read only when the code is 1. For example, code 1 with
						// isvalid 1 gives (0, true), code 1 with isvalid 0 gives (0, false), and
						// any other code gives (-1, false).
						if(ckr.errCode == 1){
							errcode = 0;
							isvalid = response.isvalid==1;
						}
						CldLog.d(TAG, errcode + "_checkGenuine");
						CldLog.d(TAG, ckr.errMsg + "_checkGenuine");
						if(listener!=null){
							listener.onGetResult(errcode,isvalid);
						}
					}else{
						if(listener!=null){
							listener.onGetResult(10004,false);
						}
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					CldOlsErrManager.handlerException(error, ckr);
					if(listener!=null){
						listener.onGetResult(ckr.errCode,false);
					}
				}
				@Override
				public void onGetReqKey(String reqKey) {
				}
			});
	  }
	  
	  public void getFFActiveCode( String customer, String cars,final CldKCommonAPI.ICldGetFFActiveCodeListener listener){
		  //检测网络是否连接
	    	if(!CldPhoneNet.isNetConnected()){
	    		if(listener!=null){
	    			listener.onGetActiveCode(10001, "", "");
	    		}
	    		return;
	    	}
	    	if(TextUtils.isEmpty(cars)|| TextUtils.isEmpty(customer)){
	    		if(listener!=null){
	    			listener.onGetActiveCode(10100, "", "");
	    		}
	    		return;
	    	}
	    	// A fresh six-character numeric string is built for each request; with this range the
	    	// largest value is 999998, and a draw of 42 is sent as "000042".
	    	Random rand = new Random();       
	    	int random = rand.nextInt(999999); //返回[0,999999)之间的整数         
	    	String srand = String.format("%06d", random); //当随机数不足6位的时候，在前面补0 
	    	final CldKReturn ckr = new CldKReturn();
	    	final CldKReturn request = CldSapKCommon.getFFActiveCode(customer, cars, srand);
			 CldHttpClient.get(request.url,ProtFFActiveCode.class, new CldResponse.ICldResponse<ProtFFActiveCode>() {
				@Override
				public void onResponse(ProtFFActiveCode response) {
					// handleErr receives ckr as newly created, because this callback never calls
					// parseObject; it reads the reply's own errorcode and errormsg directly.
					CldOlsErrManager.handleErr(request, ckr);
					if(response!=null){
						CldLog.d(TAG, response.errorcode + "_getFFActiveCode");
						CldLog.d(TAG, response.errormsg + "_getFFActiveCode");
						if(response.errorcode==1){
							if(!TextUtils.isEmpty(response.key)&&!TextUtils.isEmpty(response.data)){
								// The string to decode is data followed by key, in that order.
								// Only a non-empty result from CldPubFuction.decodeKey is
								// reported, together with code 1 and the message 成功.
								String code = response.data+response.key;
								String codedata = CldPubFuction.decodeKey(code);
								if(!TextUtils.isEmpty(codedata)){
									if(listener!=null){
										listener.onGetActiveCode(response.errorcode, "成功", codedata);
									}
									return;
								}
							}
						}
						// Reached when the code is not 1, when key or data is empty, or when
						// decoding yields an empty string; the server's code and message are sent
						// with an empty active code.
						if(listener!=null){
							listener.onGetActiveCode(response.errorcode, response.errormsg, "");
						}
					}else{
						if(listener!=null){
							listener.onGetActiveCode(10004, "", "");
						}
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					CldOlsErrManager.handlerException(error, ckr);
					if(listener!=null){
						listener.onGetActiveCode(ckr.errCode,"","");
					}
				}
				@Override
				public void onGetReqKey(String reqKey) {
				}
			});
	  }
 
	/**
	 * Replaces any earlier listener; passing null makes resetSession do nothing.
	 */
	public void setSessionListener(ISessionListener session) {
		this.mSessionListener = session;
	}

	/**
	 * Callback that resetSession forwards its CldKReturn to.
	 */
	public interface ISessionListener {
		public void resetSession(CldKReturn session);
	}

	/**
	 * Forwards the session to the registered listener if there is one; otherwise the call is
	 * dropped without any report.
	 */
	public void resetSession(CldKReturn session) {
		if (this.mSessionListener != null) {
			mSessionListener.resetSession(session);
		}
	}
	
}
