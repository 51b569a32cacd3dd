/*
 * A lazily created singleton that talks to a remote friend/points service for the navigation app:
 * it fetches and stores an access key, and it sends async GET requests for login, city, profile,
 * mileage, points and drive-activity calls. Each request method runs the same steps. It fails fast
 * with 10001 when there is no network and, except getOtherKFreindInfo, with 20001 when no account
 * is logged in. Otherwise it builds a CldKReturn via CldSapKFriendNavi, maps the reply's
 * errcode/errmsg into it (10004 for a null reply), runs CldOlsErrManager.handleErr and then
 * errCodeFix, and copies the result to the listener. errCodeFix links the two halves: server codes
 * 1000/1001 clear the stored key and restart initKey.
 */
package com.belbetra.ols.module.kfriend;

import android.text.TextUtils;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;
import com.belbetra.ols.module.kfriend.bean.CldKFriendOtherInfo;
import com.belbetra.ols.module.kfriend.bean.CldKFrientInfo;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.log.CldOlsLog;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtKeyCode;

import java.util.List;

public class CldBllKFriendNavi {
	/**
	 * Set once by getInstance, using double-checked locking on the class object.
	 */
	private static CldBllKFriendNavi instance;
	/**
	 * Keeps a second initKey call from starting another fetch loop. It is set before the task is
	 * submitted and cleared by the worker only after a key has been obtained.
	 */
	private boolean isRequestKey = false;

	public static CldBllKFriendNavi getInstance() {
		if (instance == null) {
			synchronized (CldBllKFriendNavi.class) {
				if (instance == null) {
					instance = new CldBllKFriendNavi();
				}
			}
		}
		return instance;
	}

	private CldBllKFriendNavi() {

	}
	/**
	 * 初始化小凯开放平台KEY
	 * @param mListener
	 */
	public void initKey(final CldOlsEnv.ICldOlsModuleInitListener mListener) {

		// A call made while a loop is already running returns here, and its listener is never
		// invoked.
		if (isRequestKey) {
			return;
		}
		isRequestKey = true;
		CldOlsThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				// When a key is already stored, the while loop is skipped and the key is applied
				// and reported at once.
				String cacheKey = CldDalKFriendNavi.getInstance()
						.getCldKFriendKey();
				// Backoff in seconds after each failed attempt: 5, 10, 15, 20, 25, 30, then 30 for
				// every later attempt (see delayUp).
				int initCount = 5;
				int delayCount = initCount;
				
				// There is no attempt limit. The loop ends only once a non-empty key has been
				// received.
				while (TextUtils.isEmpty(cacheKey)) {
					// Offline polling sleeps 3 s and loops again without touching delayCount, so
					// backoff grows only after real request attempts.
					if (!CldPhoneNet.isNetConnected()) {
						try {
							Thread.sleep(3000);// 无网络情况下，暂停3秒再尝试
						} catch (Exception e) {// ignore
						}
						continue;
					}
					// This is a blocking GET on the pool thread. Its body is parsed into
					// ProtKeyCode with mRet passed in, and mRet.errCode is checked after
					// handleErr.
					CldKReturn mRet = CldSapKFriendNavi.initKeyCode();
					CldLog.i("ols", mRet.url);
					ProtKeyCode keyCode = CldSapParser.parseJson(
							CldHttpClient.get(mRet.url), ProtKeyCode.class, mRet);

					CldLog.d("ols", mRet.errCode + "_initKFriendKey");
					CldLog.d("ols", mRet.errMsg + "_initKFriendKey");
					CldOlsErrManager.handleErr(mRet, null);
					// All three conditions must hold: parsed object, errCode 0 and a non-empty
					// code. Only then is the key persisted and the loop left.
					if (keyCode != null && mRet.errCode == 0 && !TextUtils.isEmpty(keyCode.code)) {
						cacheKey = keyCode.code;
						CldDalKFriendNavi.getInstance().setCldKFriendKey(keyCode.code);
						break;
					}
					// Waits in one-second steps. An interrupt ends this wait early, but the outer
					// retry loop still continues.
					for (int i = 0; i < delayCount; i++) {
					    try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
					}
					delayCount = delayUp(delayCount, initCount);
				}
				// The key is handed to CldSapKFriendNavi before the flag is cleared and the
				// listener is called, so a listener can already issue keyed requests.
				CldSapKFriendNavi.setKeyCode(cacheKey);
				isRequestKey = false;
				if (mListener != null) {
					mListener.onInitReslut();
				}
			}
		});
	}
	
	/**
	 * Adds maxDelay until the value reaches maxDelay*6. With maxDelay 5: 25 gives 30, and 30 stays
	 * 30.
	 */
	private int delayUp(int currDelay, int maxDelay) {
	    if (currDelay >= maxDelay * 6) {
	        return maxDelay * 6;
	    } else {
	        return currDelay + maxDelay;
	    }
	}
	
	/**
	 * 小凯开放平台登录
	 * @param mListener
	 */
	public void kFriendLogin(final CldKFriendAPI.IKFriendLoginListener mListener) {
		// One result object is filled either by the pre-checks or later by the async callback, and
		// then handed to the listener.
		final CldErrCode mErr = new CldErrCode();
		// Network is checked before login. Either failure is reported synchronously and no request
		// is sent.
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mErr.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
				mListener.onLoginResult(mErr);
			}
			return;
		}

		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mErr.errMsg = "\u7528\u6237\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548";
				mListener.onLoginResult(mErr);
			}
			return;
		}

		final CldKReturn request = CldSapKFriendNavi.kFriendLogin();
		// The callbacks arrive asynchronously. request is shared by both paths, and its
		// errCode/errMsg end up as the listener's result.
		CldHttpClient.get(request.url, CldKFrientReportBean.class,
				new CldResponse.ICldResponse<CldKFrientReportBean>() {

					@Override
					public void onResponse(CldKFrientReportBean response) {
						// A null parsed reply is mapped to 10004 so the listener still gets a
						// nonzero code.
						if (response != null) {
							request.errCode = response.getErrcode();
							request.errMsg = response.getErrmsg();
						} else {
							request.errCode = 10004;
							request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
						}
						// handleErr runs before errCodeFix, so errCodeFix acts on the final code.
						// For example, 1000 or 1001 here clears and refetches the key.
						CldOlsErrManager.handleErr(request, request);
						errCodeFix(request);
						CldLog.d("ols", request.errCode + "_reportIntegral");
						CldLog.d("ols", request.errMsg + "_reportIntegral");
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							mListener.onLoginResult(mErr);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport failure handlerException fills request's error fields.
						// errCodeFix is not run on this path.
						CldOlsErrManager.handlerException(error, request);
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							mListener.onLoginResult(mErr);
						}
					}

					@Override
					public void onGetReqKey(String keyCode) {

					}
				});
	}

	/**
	 * Reports the city (id and name) and the coordinates x, y. Only the first element of the
	 * response data is handed to the listener.
	 */
	public void updateKGoCity(final int x, final int y,
			final String cityid, final String city,
			final CldKFriendAPI.IKFrientListener mListener) {
		final CldErrCode mErr = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mErr.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
				mListener.onGetResult(mErr, null);
			}
			return;
		}

		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mErr.errMsg = "\u7528\u6237\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548";
				mListener.onGetResult(mErr, null);
			}
			return;
		}

		final CldKReturn request = CldSapKFriendNavi.updateKGoCity(x,
				y, cityid, city);
		// The same check, request and error mapping as kFriendLogin, but built from the
		// coordinates and city.
		CldHttpClient.get(request.url, CldKFrientReportBean.class,
				new CldResponse.ICldResponse<CldKFrientReportBean>() {

					@Override
					public void onResponse(CldKFrientReportBean response) {
						if (response != null) {
							request.errCode = response.getErrcode();
							request.errMsg = response.getErrmsg();
						} else {
							request.errCode = 10004;
							request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
						}
						CldOlsErrManager.handleErr(request, request);
						errCodeFix(request);
						CldLog.d("ols", request.errCode
								+ "_reportIntegral");
						CldLog.d("ols", request.errMsg
								+ "_reportIntegral");

						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							// The error code is delivered even when data is present. An empty or
							// missing list yields a null item.
							if (response != null && response.data != null && response.data.size() > 0) {
								mListener.onGetResult(mErr, response.data.get(0));
							} else {
								mListener.onGetResult(mErr, null);
							}
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, request);
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							mListener.onGetResult(mErr, null);
						}

					}

					@Override
					public void onGetReqKey(String keyCode) {

					}
				});
	}

	
	/**
	 * 获取小凯开放平台个人信息
	 * @param mListener
	 */
	public void kGetInfo(final CldKFriendAPI.IGetInfoListener mListener) {
		final CldErrCode mErr = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mErr.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
				mListener.onGetInfo(mErr, null);
			}
			return;
		}

		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mErr.errMsg = "\u7528\u6237\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548";
				mListener.onGetInfo(mErr, null);
			}
			return;
		}

		// The reply type is CldKFrientInfo, whose data list holds the profile entries.
		final CldKReturn request = CldSapKFriendNavi.getInfo();
		CldHttpClient.get(request.url, CldKFrientInfo.class,
				new CldResponse.ICldResponse<CldKFrientInfo>() {

					@Override
					public void onResponse(CldKFrientInfo response) {
						if (response != null) {
							request.errCode = response.getErrcode();
							request.errMsg = response.getErrmsg();
						} else {
							request.errCode = 10004;
							request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
						}
						CldOlsErrManager.handleErr(request, request);
						errCodeFix(request);
						CldLog.d("ols", request.errCode
								+ "_reportIntegral");
						CldLog.d("ols", request.errMsg
								+ "_reportIntegral");
						
						// Both stores below are updated only inside this listener check, so a call
						// with a null listener saves nothing.
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							if (response != null && response.data != null && response.data.size() > 0) {
								// The first entry is stored via CldDalKFriendNavi. When the reply
								// has no data, the stored entry is set to null.
								CldDalKFriendNavi.getInstance().setKFriendInfo(response.data.get(0));
								mListener.onGetInfo(mErr, response.data.get(0));
							} else {
								CldDalKFriendNavi.getInstance().setKFriendInfo(null);
								mListener.onGetInfo(mErr, null);
							}
							// The whole reply is written to the database whenever it is non-null,
							// regardless of its errcode.
							if (response != null) {
								saveKFriendInfo(response);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, request);
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							mListener.onGetInfo(mErr, null);
						}
					}

					@Override
					public void onGetReqKey(String keyCode) {

					}
				});
	}
	
	
	public void getOtherKFreindInfo(int otherKuid, String otherLoginName, final CldKFriendAPI.IGetOtherKFriendInfoListener listener){
		// Kuid 0 needs a non-empty login name and fails with 10100 before the network check.
		if (otherKuid == 0 && TextUtils.isEmpty(otherLoginName) && listener != null) {
			listener.onGetInfo(10100, "参数不合法", null);
			return;
		}
		// No login check here, unlike the other request methods.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetInfo(10001,
						"\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", null);
			}
			return;
		}
		
		// Kuid 0 is sent to the server as -1. Other kuids pass through unchanged.
		final CldKReturn request = CldSapKFriendNavi.getOtherKFriendInfo(otherKuid == 0 ? -1 : otherKuid, otherLoginName);
		CldHttpClient.get(request.url, CldKFriendOtherInfo.class, new CldResponse.ICldResponse<CldKFriendOtherInfo>() {
			
			@Override
			public void onResponse(CldKFriendOtherInfo response) {
				if (response != null) {
					request.errCode = response.getErrcode();
					request.errMsg = response.getErrmsg();
				} else {
					request.errCode = 10004;
					request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
				}
				CldOlsErrManager.handleErr(request, request);
				errCodeFix(request);
				CldLog.d("ols", request.errCode
						+ "_getOtherKFreindInfo");
				CldLog.d("ols", request.errMsg
						+ "_getOtherKFreindInfo");
				if (listener != null) {
					if (response != null && response.data != null && response.data.size() > 0) {
						// Unlike updateKGoCity, the whole response object is handed over, not its
						// first data element.
						listener.onGetInfo(request.errCode, request.errMsg, response);
					} else {
						listener.onGetInfo(request.errCode, request.errMsg, null);
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, request);
				// The Volley error text goes to its own log tag before the listener is told.
				CldLog.d("vollerr", error.toString());
				if (listener != null) {
					CldLog.d("ols", request.errCode
							+ "_getOtherKFreindInfo");
					CldLog.d("ols", request.errMsg
							+ "_getOtherKFreindInfo");
					listener.onGetInfo(request.errCode, request.errMsg, null);
				}
			}

			@Override
			public void onGetReqKey(String keyCode) {

			}
		});
	}

	/**
	 * The table is dropped first so the latest save is what getKFriendLocalInfo reads. A failed
	 * drop is only printed, and the save still runs.
	 */
	private void saveKFriendInfo(CldKFrientInfo kFriendInfo) {
		try{
			CldDbUtils.getDbInstance().dropTable(CldKFriendInfo.class);
		}catch (DbException ex){
			ex.printStackTrace();
		}
		CldKFriendInfo info = new CldKFriendInfo();
		// The reply is stored as its JSON string and parsed back with Gson in getKFriendLocalInfo.
		info.setJson(kFriendInfo.toJsonString());
		CldDbUtils.save(info);
	}
	
	/**
	 * Never returns null. With no stored row, or a row whose data list is empty, it returns a new
	 * empty KFriendInfo.
	 */
	public CldKFrientInfo.KFriendInfo getKFriendLocalInfo(){
		List infos = CldDbUtils.getAll(CldKFriendInfo.class);
		if (infos == null || infos.size() == 0) {
			return new CldKFrientInfo.KFriendInfo();
		}
		Gson gson = new Gson();
		// Only the first row is read. The raw List requires the cast to CldKFriendInfo.
		CldKFrientInfo kFriendInfo = gson.fromJson(((CldKFriendInfo) infos.get(0)).getJson(), CldKFrientInfo.class);
		if (kFriendInfo != null && kFriendInfo.data != null && kFriendInfo.data.size() > 0) {
			return kFriendInfo.data.get(0);
		} else {
			CldLog.i("ols", "getKFriendLocalInfo is null");
			return new CldKFrientInfo.KFriendInfo();
		}
	}
	
	/**
	 * 手机里程交换积分
	 * @param value
	 * @param mListener
	 */
	public void kFriendUpdateNaviTask(int value,
			final CldKFriendAPI.IKFriendUpdateNaviListener mListener) {
		// value is passed unchanged to CldSapKFriendNavi.updateNaviTask. The flow and codes match
		// kFriendLogin.
		final CldErrCode mErr = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mErr.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
				mListener.onUpdateResult(mErr);
			}
			return;
		}

		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mErr.errMsg = "\u7528\u6237\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548";
				mListener.onUpdateResult(mErr);
			}
			return;
		}

		final CldKReturn request = CldSapKFriendNavi.updateNaviTask(value);
		CldHttpClient.get(request.url, CldKFrientReportBean.class,
				new CldResponse.ICldResponse<CldKFrientReportBean>() {

					@Override
					public void onResponse(CldKFrientReportBean response) {
						if (response != null) {
							request.errCode = response.getErrcode();
							request.errMsg = response.getErrmsg();
						} else {
							request.errCode = 10004;
							request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
						}
						CldOlsErrManager.handleErr(request, request);
						errCodeFix(request);
						CldLog.d("ols", request.errCode
								+ "_reportIntegral");
						CldLog.d("ols", request.errMsg
								+ "_reportIntegral");
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							mListener.onUpdateResult(mErr);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, request);
						if (mListener != null) {
							mErr.errCode = request.errCode;
							mErr.errMsg = request.errMsg;
							mListener.onUpdateResult(mErr);
						}
					}

					@Override
					public void onGetReqKey(String keyCode) {

					}
				});
	}
	
	/**
	 * 联网里程积分
	 * @param listItems
	 * @param mListener
	 */
	public void updateKFriendIntegral(List<String> listItems, final CldKFriendAPI.IKFupdateTaskListListener mListener){
		// listItems go unchanged to CldSapKFriendNavi.updateKFriend. There is no empty-list check
		// here.
		final CldErrCode mErr = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mErr.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
				mListener.onGetResult(mErr);
			}
			return;
		}
		
		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mErr.errMsg = "\u7528\u6237\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548";
				mListener.onGetResult(mErr);
			}
			return;
		}
		final CldKReturn request = CldSapKFriendNavi.updateKFriend(listItems);
		CldHttpClient.get(request.url, CldKFrientReportBean.class, new CldResponse.ICldResponse<CldKFrientReportBean>() {
			
			@Override
			public void onResponse(CldKFrientReportBean response) {
				if (response != null) {
					request.errCode = response.getErrcode();
					request.errMsg = response.getErrmsg();
				} else {
					request.errCode = 10004;
					request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
				}
				CldOlsErrManager.handleErr(request, request);
				errCodeFix(request);
				CldLog.d("ols", request.errCode
						+ "_reportIntegral");
				CldLog.d("ols", request.errMsg
						+ "_reportIntegral");
				if (mListener != null) {
					mErr.errCode = request.errCode;
					mErr.errMsg = request.errMsg;
					mListener.onGetResult(mErr);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, request);
				if (mListener != null) {
					mErr.errCode = request.errCode;
					mErr.errMsg = request.errMsg;
					mListener.onGetResult(mErr);
				}
			}
			
			@Override
			public void onGetReqKey(String keyCode) {
				
			}
		});
	}
	
	public void driveActUpload(int startdate, int enddate, int mileage, int maxrate, int accelerate, int deceleration, int speeding,
			final CldKFriendAPI.IDriveActUpResultListener mListener){
		final CldErrCode mErr = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mErr.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
				mListener.onGetResult(mErr);
			}
			return;
		}
		
		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mErr.errMsg = "\u7528\u6237\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548";
				mListener.onGetResult(mErr);
			}
			return;
		}
		final CldKReturn request = CldSapKFriendNavi.driveActUpload(startdate, enddate, mileage, maxrate,
				accelerate, deceleration, speeding);
		// The reply is parsed only as ProtBase, so just errcode/errmsg come back.
		CldHttpClient.get(request.url, ProtBase.class, new CldResponse.ICldResponse<ProtBase>() {
			
			@Override
			public void onResponse(ProtBase response) {
				if (response != null) {
					request.errCode = response.getErrcode();
					request.errMsg = response.getErrmsg();
				} else {
					request.errCode = 10004;
					request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
				}
				CldOlsErrManager.handleErr(request, request);
				errCodeFix(request);
				CldLog.d("ols", request.errCode
						+ "_driveActUpload");
				CldLog.d("ols", request.errMsg
						+ "_driveActUpload");
				// mErr is filled before the listener check here, unlike most other methods.
				mErr.errCode = request.errCode;
				mErr.errMsg = request.errMsg;
				if (mListener != null) {
					mListener.onGetResult(mErr);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, request);
				if (mListener != null) {
					mErr.errCode = request.errCode;
					mErr.errMsg = request.errMsg;
					mListener.onGetResult(mErr);
				}
			}
			
			@Override
			public void onGetReqKey(String keyCode) {
				
			}
		});
	}
	
	public void driveActQuery(int driveFlag, final CldKFriendAPI.IDriveActQueryListener mListener){
		// This listener receives only an error code, never errMsg. The pre-check codes 10001 and
		// 20001 carry no message.
		final CldErrCode mErr = new CldErrCode();
		if (!CldPhoneNet.isNetConnected()) {
			if (mListener != null) {
				mErr.errCode = 10001;
				mListener.onQueryResult(mErr.errCode, null);
			}
			return;
		}
		
		if (!CldKAccountAPI.getInstance().isLogined()) {
			if (mListener != null) {
				mErr.errCode = 20001;
				mListener.onQueryResult(mErr.errCode, null);
			}
			return;
		}
		
		final CldKReturn request = CldSapKFriendNavi.driveActQuery(driveFlag);
		CldHttpClient.get(request.url, CldDriveActInfo.class, new CldResponse.ICldResponse<CldDriveActInfo>() {
			
			@Override
			public void onResponse(CldDriveActInfo response) {
				if (response != null) {
					request.errCode = response.getErrcode();
					request.errMsg = response.getErrmsg();
				} else {
					request.errCode = 10004;
					request.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
				}
				CldOlsErrManager.handleErr(request, request);
				errCodeFix(request);
				CldLog.d("ols", request.errCode
						+ "_driveActQuery");
				CldLog.d("ols", request.errMsg
						+ "_driveActQuery");
				mErr.errCode = request.errCode;
				mErr.errMsg = request.errMsg;
				if (mListener != null) {
					// The raw response is passed whenever it is non-null, even when the mapped
					// errCode is nonzero. On a null reply it is null with code 10004.
					mListener.onQueryResult(mErr.errCode, response);
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CldOlsErrManager.handlerException(error, request);
				if (mListener != null) {
					mErr.errCode = request.errCode;
					mListener.onQueryResult(mErr.errCode, null);
				}
				
			}
			
			@Override
			public void onGetReqKey(String keyCode) {
				
			}
		});
	}

	/***
	 * Error Code Fix
	 * @param mRequest
	 */
	public void errCodeFix(final CldKReturn mRequest) {
		CldOlsLog.e("kfriend", mRequest.url);
		switch (mRequest.errCode) {
		case 500: // session失效
			// Code 500 asks CldKDecoupAPI to log the session in again.
			CldKDecoupAPI.getInstance().sessionRelogin();
			break;
		case 501:
			// Code 501 marks the session invalid only when the session parsed from the reply is
			// non-empty and equal to the current one.
			String newMobinoBase64 = CldKDecoupAPI.getInstance().parseSession(mRequest);
			if (newMobinoBase64.equals(CldKDecoupAPI.getInstance().getSession()) 
					&& !TextUtils.isEmpty(newMobinoBase64)) {
				CldKDecoupAPI.getInstance().sessionInvalid(501, 0);
			}
			break;
		case 1000:
		case 1001:
			// Clearing the stored key makes the initKey loop request a fresh one. If a loop is
			// already running, initKey returns without starting another.
			CldDalKFriendNavi.getInstance().setCldKFriendKey("");
			initKey(null);
			break;
		default:
			break;
		}
	}
	
	public void uninit() {

	}
	
	/**
	 * Database row for saveKFriendInfo: id is the primary key, and json holds the full serialized
	 * profile reply.
	 */
	public static class CldKFriendInfo{
		@Id
		@Column(column = "id")
		public int id;
		
		@Column(column="json")
		public String json;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}
		
		
		
	}
}
