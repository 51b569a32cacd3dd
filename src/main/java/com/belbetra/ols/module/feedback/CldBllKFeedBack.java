/*
 * Sends user feedback and POI or merchant mark-claim requests to a server over HTTP and reports
 * each outcome to a caller-supplied listener. Every request method checks the network first, then
 * its parameters, then login where the operation needs it, and on any failed check calls the
 * listener with a numeric code and returns before building a request. Otherwise CldSapKFeedBack
 * builds a CldKReturn holding the URL and body, and the response callback copies the server's
 * error code and message into a CldKReturn, passes it through CldOlsErrManager, and forwards the
 * result. Request keys reported through onGetReqKey are stored in CldOlsInterfaceManager under a
 * numeric slot chosen per operation and claim type. One lazily created instance also keeps a truck
 * type string built from three positive dimensions.
 */
package com.belbetra.ols.module.feedback;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.feedback.bean.CldAddClaimParm;
import com.belbetra.ols.module.feedback.bean.CldAddPoiMarkParm;
import com.belbetra.ols.module.feedback.bean.CldBaseMarkClaimParm;
import com.belbetra.ols.module.feedback.bean.CldMarkClaimBean;
import com.belbetra.ols.module.feedback.bean.CldMarkClaimBeanDetail;
import com.belbetra.ols.module.feedback.bean.CldUpdateClaimParm;
import com.belbetra.ols.module.feedback.bean.CldUpdatePoiMarkParm;
import com.belbetra.ols.module.feedback.parse.ProtAddMarkClaim;
import com.belbetra.ols.module.feedback.parse.ProtGetMarkClaimList;
import com.belbetra.ols.module.feedback.parse.ProtMarkClaimDetail;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldOlsInterfaceManager;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtBaseSpec;

import java.util.List;

public class CldBllKFeedBack {

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static CldBllKFeedBack instance;
	/**
	 * Empty until setTrucktype receives three positive values; a rejected call leaves the previous
	 * value in place.
	 */
	private String trucktype = "";

	private CldBllKFeedBack() {
		
	}
	/**
	 * The outer check skips locking once the instance exists. The inner check stops two threads
	 * that both passed the outer check from each creating an instance.
	 */
	public static CldBllKFeedBack getInstance() {
		if (instance == null) {
			synchronized (CldBllKFeedBack.class) {
				if (instance == null) {
					instance = new CldBllKFeedBack();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 用户反馈
	 * 
	 * @param param 反馈内容参数
	 * @param listener 反馈结果回调接口{@link CldKFeedBackAPI.ICldFeedBackListener}
	 */
	public void userFeedBack(final CldKFeedBackAPI.CldFeedBackParam param,
						  final CldKFeedBackAPI.ICldFeedBackListener listener) {
		// The network is checked before the parameter, so an offline caller gets 10001 even when
		// param is null.
		if(!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onFeedBackResult(10001);
			}
			return;
		}
		if(param == null) {
			if (listener != null) {
				listener.onFeedBackResult(10100);
			}
			return;
		}

		// The public parameter is wrapped into the form CldSapKFeedBack expects. When checkInValid
		// returns false, the listener gets 10100 and no request is sent.
		final CldKFeedBackAPI.CldSapFBParam sapParam = new CldKFeedBackAPI.CldSapFBParam(param);
		if(sapParam == null 
				|| !sapParam.checkInValid()) {
			if (listener != null) {
				listener.onFeedBackResult(10100);
			}
			return;
		}
		// Both response callbacks write into errRes. If the response is null, the listener
		// receives the errCode that errRes had when it was constructed.
		final CldKReturn errRes = new CldKReturn();
		CldKReturn ckr = CldSapKFeedBack.feedBack(sapParam);
		// Picks the response class. A non-test build, or a test build with an empty feedback test
		// domain, parses ProtBaseSpec with its errorcode and errormsg fields. Only a test build
		// with a configured domain parses ProtBase. For example, a test version with a non-empty
		// domain takes the else branch.
		if (!CldOlsEnv.getInstance().isTestVersion() 
				|| TextUtils.isEmpty(CldDalKConfig.getFBTestDomain())) {
			// Posts the JSON body ckr.jsonPost directly, unlike the mark-claim requests, which
			// send ckr.mapPost through the post helper.
			CldHttpClient.post(ckr.url, ckr.jsonPost, ProtBaseSpec.class, 
					new CldResponse.ICldResponse<ProtBaseSpec>() {
				@Override
				public void onResponse(ProtBaseSpec response) {
					if (response != null) {
						errRes.errCode = response.errorcode;
						errRes.errMsg = response.errormsg;
						CldLog.d("ols", errRes.errCode + "_feedBack");
						CldLog.d("ols", errRes.errMsg + "_feedBack");
						
						// Runs the shared error handling on the server result before the listener
						// sees the code.
						CldOlsErrManager.handleErr(errRes, null);
						// A successful submission is written to a local file only in test builds.
						// In this branch that happens when the test domain is empty.
						if(errRes.errCode == 0
								&& CldOlsEnv.getInstance().isTestVersion() ) {
							sapParam.logToFile();
						}
					} 
					if (listener != null) {
						listener.onFeedBackResult(errRes.errCode);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// Fills errRes from the transport error, so the listener gets a code even
					// though no server body arrived.
					CldOlsErrManager.handlerException(error, errRes);
					if (listener != null) {
						listener.onFeedBackResult(errRes.errCode);
					}
				}

				// The feedback request does not record its request key.
				@Override
				public void onGetReqKey(String key) {
				}
			});
		} else {
			// 测试版本且配置了反馈测试域名时，按ProtBase解析返回结果
			CldHttpClient.post(ckr.url, ckr.jsonPost, ProtBase.class, 
					new CldResponse.ICldResponse<ProtBase>() {
				@Override
				public void onResponse(ProtBase response) {
					if (response != null) {
						errRes.errCode = response.errcode;
						errRes.errMsg = response.errmsg;
						CldLog.d("ols", errRes.errCode + "_feedBack");
						CldLog.d("ols", errRes.errMsg + "_feedBack");
						CldOlsErrManager.handleErr(errRes, null);
						if (errRes.errCode == 0
								&& CldOlsEnv.getInstance().isTestVersion()) {
							sapParam.logToFile();
						}
					} 
					if (listener != null) {
						listener.onFeedBackResult(errRes.errCode);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					CldOlsErrManager.handlerException(error, errRes);
					if (listener != null) {
						listener.onFeedBackResult(errRes.errCode);
					}
				}

				@Override
				public void onGetReqKey(String key) {
				}
			});
		}
	}
	
	public String getTrucktype() {
		return trucktype;
	}

	/**
	 * 设置车型参数，多个参数用 | 隔开。
	 * @param vehicle:车高
	 * @param width：车宽
	 * @param weight：车重
	 */
	public void setTrucktype(float vehicle, float width, float weight) {
		// Written as a negated conjunction, so a NaN in any argument also fails, because every
		// comparison with NaN is false. Zero or negative values are rejected the same way.
		if (!(vehicle > 0 && width > 0 && weight > 0)) {
			return;
		}
		// Joins the three values with '|'. For example, 4.2f, 2.5f and 10.0f give "4.2|2.5|10.0".
		trucktype = vehicle + "|" + width
				+ "|" + weight;
	}

	/**
	 * Shared path for adding claims. Type 1 comes from addPoiMark, type 2 from addMerchantClaim
	 * and type 3 from addTXPoiMark. The parameter's own isParamValid decides validity.
	 */
	private void addMarkClaim(final CldBaseMarkClaimParm parm, final int type,
			final ICldOlsResultListener listener) {
		// This one object is filled and handed to the listener on every exit path, both the early
		// returns and the callbacks.
		final CldErrCode code = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				code.errCode = 10001;
				code.errMsg = "网络不给力，请检查网络连接";
				listener.onGetResult(code);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		if (parm == null || !parm.isParamValid()) {
			CldLog.e("ols", "addMarkClaim param is invalid!type=" + type);
			if (listener != null) {
				code.errCode = 10100;
				code.errMsg = "参数不合法";
				listener.onGetResult(code);
			}
			return;
		}
		// Login is needed for every merchant claim (type 2), and for a POI claim (type 1) only
		// when submitType is 0. Type 3 never checks login. For example, type 1 with submitType 1
		// is sent without a login check.
		if ((parm.submitType == 0 && type == 1) 
						|| type == 2) {
			if (!CldKDecoupAPI.getInstance().isLogined()) {
				if (listener != null) {
					code.errCode = 20001;
					code.errMsg = "用户未登录或登录已失效";
					listener.onGetResult(code);
				}
				return;
			}
		}
		// Built only after all checks pass, so a rejected call never creates a request.
		final CldKReturn ckr = CldSapKFeedBack.addMarkClaim(parm, type);
		CldResponse.ICldResponse<ProtAddMarkClaim> response = new CldResponse.ICldResponse<ProtAddMarkClaim>() {
			@Override
			public void onResponse(ProtAddMarkClaim response) {
				if (response != null) {
					errRes.errCode = response.getErrcode();
					errRes.errMsg = response.getErrmsg();
				} else {
					// A missing body is reported as 10004 so the listener still gets a failure
					// code.
					errRes.errCode = 10004;
					errRes.errMsg = "小凯开小差了,请稍后重试";
				}
				// Receives both the request descriptor and the parsed result, unlike the feedback
				// path, which passes null as the second argument.
				CldOlsErrManager.handleErr(ckr, errRes);
				CldLog.d("ols", errRes.errCode + "_addMarkClaim");
				CldLog.d("ols", errRes.errMsg + "_addMarkClaim");
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code);
				}
			}

			@Override
			public void onGetReqKey(String key) {
				// Type 1 stores its request key under 40002 and type 2 under 40003. Type 3 stores
				// nothing.
				if (type == 1) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40002,
							key);
				} else if (type == 2) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40003,
							key);
				}
			}
		};
		// All mark-claim requests pass false for isCloseTimeout.
		post(ckr, ProtAddMarkClaim.class, false, response);
	}

	/**
	 * 更新POI认领
	 *
	 * @param parm 更新POI认领接口参数{@link CldUpdatePoiMarkParm}
	 * @param listener 结果回调接口{@link ICldOlsResultListener}
	 */
	public void updatePoiMark(final CldUpdatePoiMarkParm parm,
			final ICldOlsResultListener listener) {
		// POI updates use claim type 1 in updateMarkClaim.
		updateMarkClaim(parm, 1, listener);
	}

	/**
	 * 认领商家，添加商家认领
	 *
	 * @param parm 添加商家认领接口参数{@link CldAddClaimParm}
	 * @param listener 结果回调接口{@link ICldOlsResultListener}
	 */
	public void addMerchantClaim(final CldAddClaimParm parm,
			final ICldOlsResultListener listener) {
		addMarkClaim(parm, 2, listener);
	}
	
	/**
	 * 添加POI认领
	 *
	 * @param parm 添加POI认领接口参数{@link CldAddPoiMarkParm}
	 * @param listener 结果回调接口{@link ICldOlsResultListener}
	 */
	public void addPoiMark(final CldAddPoiMarkParm parm,
			final ICldOlsResultListener listener) {
		addMarkClaim(parm, 1, listener);
	}

	/**
	 * Uses claim type 3, which skips the login check in addMarkClaim and records no request key.
	 */
	public void addTXPoiMark(final CldAddPoiMarkParm parm,
			final ICldOlsResultListener listener){
		addMarkClaim(parm, 3, listener);
	}
	/**
	 * 更新或重提认领
	 *
	 * @param parm 更新或重提认领接口参数{@link CldUpdateClaimParm}
	 * @param type 认领类型（1 POI认领，2 商家认领）
	 * @param listener 结果回调接口{@link ICldOlsResultListener}
	 */
	private void updateMarkClaim(final CldUpdateClaimParm parm, final int type, 
			final ICldOlsResultListener listener) {
		// Follows the same check order as addMarkClaim: network, then parameter, then login.
		final CldErrCode code = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				code.errCode = 10001;
				code.errMsg = "网络不给力，请检查网络连接";
				listener.onGetResult(code);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		if (parm == null || !parm.isParamValid()) {
			CldLog.e("ols", "updateMarkClaim param is invalid!");
			if (listener != null) {
				code.errCode = 10100;
				code.errMsg = "参数不合法";
				listener.onGetResult(code);
			}
			return;
		}
		// Unlike adding a claim, an update always requires login, whatever the type or submitType.
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			if (listener != null) {
				code.errCode = 20001;
				code.errMsg = "用户未登录或登录已失效";
				listener.onGetResult(code);
			}
			return;
		}
		// The type is passed into request building here, so POI and merchant updates can produce
		// different requests.
		final CldKReturn ckr = CldSapKFeedBack.updateMarkClaim(parm, type);
		CldResponse.ICldResponse<ProtBase> response = new CldResponse.ICldResponse<ProtBase>() {
			@Override
			public void onResponse(ProtBase response) {
				if (response != null) {
					errRes.errCode = response.getErrcode();
					errRes.errMsg = response.getErrmsg();
				} else {
					errRes.errCode = 10004;
					errRes.errMsg = "小凯开小差了,请稍后重试";
				}
				CldOlsErrManager.handleErr(ckr, errRes);
				CldLog.d("ols", errRes.errCode + "_updateMarkClaim");
				CldLog.d("ols", errRes.errMsg + "_updateMarkClaim");
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code);
				}
			}

			@Override
			public void onGetReqKey(String key) {
				// POI updates store their key under 40005 and merchant updates under 40004, the
				// opposite order to the add slots.
				if (type == 1) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40005,
							key);
				} else if (type == 2) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40004,
							key);
				}
			}
		};
		post(ckr, ProtBase.class, false, response);
	}

	/**
	 * 重提认领商家接口
	 *
	 * @param parm 更新或重提商家认领接口参数{@link CldUpdateClaimParm}
	 * @param listener 结果回调接口{@link ICldOlsResultListener}
	 */
	public void updateMerchantClaim(final CldUpdateClaimParm parm, final ICldOlsResultListener listener) {
		// Merchant resubmission uses claim type 2.
		updateMarkClaim(parm, 2, listener);
	}
	
	/**
	 * 请求已认领的POI列表
	 *
	 * @param currPage 请求的分页页码
	 * @param rowsPerPage 请求数据的条数
	 * @param listener 已认领列表回调接口
	 */
	public void requestPoiMarkList(int currPage, int rowsPerPage,
			final CldKFeedBackAPI.ICldGetLstOfMarkClaimListener listener) {
		final CldErrCode code = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				code.errCode = 10001;
				code.errMsg = "网络不给力，请检查网络连接";
				listener.onGetResult(code, null, 0);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		// Page 0 is accepted, but at least one row per page is required. For example, currPage 0
		// with rowsPerPage 20 passes, while rowsPerPage 0 or currPage -1 returns 10100.
		if (currPage < 0 || rowsPerPage <= 0) {
			CldLog.e("ols", "requestPoiMarkList page is invalid!");
			if (listener != null) {
				code.errCode = 10100;
				code.errMsg = "参数不合法";
				listener.onGetResult(code, null, 0);
			}
			return;
		}
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			CldLog.e("ols", "requestPoiMarkList has not login!");
			if (listener != null) {
				code.errCode = 20001;
				code.errMsg = "用户未登录或登录已失效";
				listener.onGetResult(code, null, 0);
			}
			return;
		}
		final CldKReturn ckr = CldSapKFeedBack.requestPoiMarkList(currPage, rowsPerPage);
		CldResponse.ICldResponse<ProtGetMarkClaimList> response = new CldResponse.ICldResponse<ProtGetMarkClaimList>() {
			@Override
			public void onResponse(ProtGetMarkClaimList response) {
				// These defaults are what the listener receives unless the server reports code 0.
				List<CldMarkClaimBean> data = null;
				int totalPage = 0;
				if (response != null) {
					errRes.errCode = response.getErrcode();
					errRes.errMsg = response.getErrmsg();
					// The list is parsed and the page count read only on success. A non-zero
					// server code gives null data and 0 pages along with that code.
					if (errRes.errCode == 0) {
						data = response.protParse();
						totalPage = response.totalPage;
					}
				} else {
					errRes.errCode = 10004;
					errRes.errMsg = "小凯开小差了,请稍后重试";
				}
				CldOlsErrManager.handleErr(ckr, errRes);
				CldLog.d("ols", errRes.errCode + "_requestPoiMarkList");
				CldLog.d("ols", errRes.errMsg + "_requestPoiMarkList");
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code, data, totalPage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					// A transport failure always reports null data and 0 pages.
					listener.onGetResult(code, null, 0);
				}
			}

			@Override
			public void onGetReqKey(String key) {
				// The POI list request key goes to slot 40006.
				CldOlsInterfaceManager.getInstance().putKeyValue(40006, key);
			}
		};
		post(ckr, ProtGetMarkClaimList.class, false, response);
	}

	/**
	 * 请求已认领的商家列表
	 *
	 * @param currPage 请求的分页页码
	 * @param rowsPerPage 请求数据的条数
	 * @param listener 已认领商家列表回调接口
	 */
	public void requestMerchantClaimList(int currPage, int rowsPerPage,
			final CldKFeedBackAPI.ICldGetLstOfMarkClaimListener listener) {
		final CldErrCode code = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				code.errCode = 10001;
				code.errMsg = "网络不给力，请检查网络连接";
				listener.onGetResult(code, null, 0);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		if (currPage < 0 || rowsPerPage <= 0) {
			CldLog.e("ols", "requestMerchantClaimList page is invalid!");
			if (listener != null) {
				code.errCode = 10100;
				code.errMsg = "参数不合法";
				listener.onGetResult(code, null, 0);
			}
			return;
		}
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			CldLog.e("ols", "requestMerchantClaimList has not login!");
			if (listener != null) {
				code.errCode = 20001;
				code.errMsg = "用户未登录或登录已失效";
				listener.onGetResult(code, null, 0);
			}
			return;
		}
		// Same validation and parsing as the POI list. Only the request builder, the log tags and
		// the key slot differ.
		final CldKReturn ckr = CldSapKFeedBack.requestMerchantClaimList(
				currPage, rowsPerPage);
		CldResponse.ICldResponse<ProtGetMarkClaimList> response = new CldResponse.ICldResponse<ProtGetMarkClaimList>() {
			@Override
			public void onResponse(ProtGetMarkClaimList response) {
				List<CldMarkClaimBean> data = null;
				int totalPage = 0;
				if (response != null) {
					errRes.errCode = response.getErrcode();
					errRes.errMsg = response.getErrmsg();
					if(errRes.errCode == 0) {
						data = response.protParse();
						totalPage = response.totalPage;
					}
				} else {
					errRes.errCode = 10004;
					errRes.errMsg = "小凯开小差了,请稍后重试";
				}
				CldOlsErrManager.handleErr(ckr, errRes);
				CldLog.d("ols", errRes.errCode + "_requestMerchantClaimList");
				CldLog.d("ols", errRes.errMsg + "_requestMerchantClaimList");
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code, data, totalPage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code, null, 0);
				}
			}

			@Override
			public void onGetReqKey(String key) {
				// The merchant list request key goes to slot 40007.
				CldOlsInterfaceManager.getInstance().putKeyValue(40007, key);
			}
		};
		post(ckr, ProtGetMarkClaimList.class, false, response);
	}
	
	/**
	 * 请求认领详情
	 *
	 * @param markClaimID 申领详情编号
	 * @param type 请求的详情的类型（poi认领名,商家认领名）
	 * @param listener 申领详情的结果回调
	 */
	private void requestDetail(final String markClaimID, final int type,
			final CldKFeedBackAPI.ICldGetMarkClaimDetailListener listener) {
		// Shared path for both claim detail requests. Type 1 is POI and type 2 is merchant.
		final CldErrCode code = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				code.errCode = 10001;
				code.errMsg = "网络不给力，请检查网络连接";
				listener.onGetDetail(code, null);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		// TextUtils.isEmpty treats both null and "" as a missing ID, and both give 10100.
		if (TextUtils.isEmpty(markClaimID)) {
			CldLog.e("ols", "requestDetail id is invalid!+type="
					+ type);
			if (listener != null) {
				code.errCode = 10100;
				code.errMsg = "参数不合法";
				listener.onGetDetail(code, null);
			}
			return;
		}
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			if (listener != null) {
				code.errCode = 20001;
				code.errMsg = "用户未登录或登录已失效";
				listener.onGetDetail(code, null);
			}
			return;
		}
		// The same builder is used for both types. The type only affects the log text and the key
		// slot.
		final CldKReturn ckr = CldSapKFeedBack
				.requestMarkClaimDetail(markClaimID);
		CldResponse.ICldResponse<ProtMarkClaimDetail> response = new CldResponse.ICldResponse<ProtMarkClaimDetail>() {
			@Override
			public void onResponse(ProtMarkClaimDetail response) {
				CldMarkClaimBeanDetail data = null;
				if (response != null) {
					errRes.errCode = response.getErrcode();
					errRes.errMsg = response.getErrmsg();
					// The detail is parsed only when the server code is 0; otherwise the listener
					// receives null with that code.
					if (errRes.errCode == 0) {
						data = response.protParse();
					}
				} else {
					errRes.errCode = 10004;
					errRes.errMsg = "小凯开小差了,请稍后重试";
				}
				CldOlsErrManager.handleErr(ckr, errRes);
				CldLog.d("ols", errRes.errCode + "_requestDetail");
				CldLog.d("ols", errRes.errMsg + "_requestDetail");
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetDetail(code, data);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetDetail(code, null);
				}
			}

			@Override
			public void onGetReqKey(String key) {
				// POI detail keys go to 40008 and merchant detail keys to 40009.
				if (type == 1) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40008,
							key);
				} else if (type == 2) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40009,
							key);
				}
			}
		};
		post(ckr, ProtMarkClaimDetail.class, false, response);
	}

	/**
	 * 认领申请详情
	 *  
	 * @param markClaimID 详情ID
	 * @param listener 申领详情的结果回调
	 */
	public void requestMerchantClaimDetail(String markClaimID,
			final CldKFeedBackAPI.ICldGetMarkClaimDetailListener listener) {
		requestDetail(markClaimID, 2, listener);
	}

	/**
	 * 认领申请详情
	 *  
	 * @param markClaimID 详情ID
	 * @param listener 申领详情的结果回调
	 */
	public void requestPoiMarkDetail(String markClaimID,
			final CldKFeedBackAPI.ICldGetMarkClaimDetailListener listener) {
		requestDetail(markClaimID, 1, listener);
	}

	/**
	 * 撤销POI认领申请
	 * 
	 * @param markClaimID 撤销的申领编号
	 * @param listener 撤销申领的结果回调
	 */
	public void revokePoiMark(String markClaimID,
			final ICldOlsResultListener listener) {
		revokeMarkClaim(markClaimID, 1, listener);
	}

	/**
	 * 撤销商家认领申请
	 * 
	 * @param markClaimID 撤销的申领编号
	 * @param listener 撤销申领的结果回调
	 */
	public void revokeMerchantClaim(
			String markClaimID, final ICldOlsResultListener listener) {
		revokeMarkClaim(markClaimID, 2, listener);
	}

	/**
	 * Shared path for withdrawing a claim: network, then a non-empty ID, then login, before any
	 * request is built.
	 */
	private void revokeMarkClaim(String markClaimID, final int type,
			final ICldOlsResultListener listener) {
		final CldErrCode code = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				code.errCode = 10001;
				code.errMsg = "网络不给力，请检查网络连接";
				listener.onGetResult(code);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		if (TextUtils.isEmpty(markClaimID)) {
			CldLog.e("ols", "revokeMarkClaim id is invalid!");
			if (listener != null) {
				code.errCode = 10100;
				code.errMsg = "参数不合法";
				listener.onGetResult(code);
			}
			return;
		}
		if (!CldKDecoupAPI.getInstance().isLogined()) {
			if (listener != null) {
				code.errCode = 20001;
				code.errMsg = "用户未登录或登录已失效";
				listener.onGetResult(code);
			}
			return;
		}
		// The request does not depend on the type. The type only chooses the slot for the request
		// key.
		final CldKReturn ckr = CldSapKFeedBack
				.revokeMarkClaim(markClaimID);
		CldResponse.ICldResponse<ProtBase> response = new CldResponse.ICldResponse<ProtBase>() {
			@Override
			public void onResponse(ProtBase response) {
				if (response != null) {
					errRes.errCode = response.getErrcode();
					errRes.errMsg = response.getErrmsg();
				} else {
					errRes.errCode = 10004;
					errRes.errMsg = "小凯开小差了,请稍后重试";
				}
				CldOlsErrManager.handleErr(ckr, errRes);
				CldLog.d("ols", errRes.errCode + "_revokeMarkClaim");
				CldLog.d("ols", errRes.errMsg + "_revokeMarkClaim");
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, errRes);
				if (listener != null) {
					code.errCode = errRes.errCode;
					code.errMsg = errRes.errMsg;
					listener.onGetResult(code);
				}
			}

			@Override
			public void onGetReqKey(String key) {
				// POI revocations store their key under 40010 and merchant revocations under
				// 40011.
				if (type == 1) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40010,
							key);
				} else if (type == 2) {
					CldOlsInterfaceManager.getInstance().putKeyValue(40011,
							key);
				}
			}
		};
		post(ckr, ProtBase.class, false, response);
	}

	/**
	 * Sends the form map ckr.mapPost rather than the JSON body, and passes the response class and
	 * timeout flag straight to CldHttpClient.
	 */
	private <T> void post(CldKReturn ckr,
			Class<T> cls, final boolean isCloseTimeout,
			final CldResponse.ICldResponse<T> callback) {
		CldHttpClient.post(ckr.url, ckr.mapPost, cls, isCloseTimeout, callback);
	}
}
