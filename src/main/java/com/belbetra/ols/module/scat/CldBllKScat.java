/*
 * Runs the client side of a set of network calls: fetching and caching a key, uploading device and
 * app details, checking for an upgrade, reporting map problems and events, and checking an online
 * version string. Each request method first checks connectivity and, when offline, reports code
 * 10001 to its listener, except uploadData, which just returns. Requests are built by CldSapKScat
 * and sent through CldHttpClient, and the reply is parsed into a CldKReturn whose errCode is
 * logged, passed to CldOlsErrManager and then to errCodeFix. errCodeFix drops the stored key and
 * fetches a new one when the code is 402. The key and the upgrade info live in the CldDalKScat
 * singleton, which all these calls share.
 */
package com.belbetra.ols.module.scat;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.ols.module.scat.bean.CldEventReportInfor;
import com.belbetra.ols.module.scat.bean.CldUpgradeInfo;
import com.belbetra.ols.module.scat.parse.ProtOnlineJvVersion;
import com.belbetra.ols.module.scat.parse.ProtUpgradeInfo;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtKeyCode;

public class CldBllKScat {

    private static CldBllKScat instance = null;
    /**
     * Set while a key fetch is running, so repeat calls to initKey, including those from
     * errCodeFix, return at once instead of starting a second fetch loop; it is cleared only after
     * the loop has a key.
     */
    private boolean isRequestKey = false;

    private CldBllKScat() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static CldBllKScat getInstance() {

        if (null == instance) {
            synchronized (CldBllKScat.class) {
                if (null == instance) {
                    instance = new CldBllKScat();
                }
            }
        }
        return instance;
    }

    /**
     * 错误码为402时清除密钥并重新获取
     */
    public void errCodeFix(CldKReturn errRes) {
        // A 402 clears the key in both memory and settings before initKey runs, so the fetch loop
        // sees an empty key and asks the server for a new one; no listener is passed here.
        if (errRes.errCode == 402) {
            CldDalKScat.getInstance().setCldKScatKey("");
            initKey(null);
        }
    }

    /**
     * 模块初始化调用
     */
    public void initKey(final CldOlsEnv.ICldOlsModuleInitListener listener) {
        if (isRequestKey) {
            return;
        }
        isRequestKey = true;
        // The fetch runs on the pool because its loop blocks in sleeps until a key arrives, which
        // can go on indefinitely while the device stays offline.
        CldOlsThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                // Seconds to wait after a failed attempt; it grows by 5 after each attempt and
                // stops at 30, so the waits run 5, 10, 15, 20, 25, 30, 30 and so on.
                int waittime = 5;
                // A key already held in memory or saved in settings skips the loop, so no request
                // is made; only an empty key starts fetching.
                String key = CldDalKScat.getInstance().getCldKScatKey();
                while (TextUtils.isEmpty(key)) {
                    // While offline the loop polls every 3 seconds, skipping both the request and
                    // the growth of the wait time.
                    if (!CldPhoneNet.isNetConnected()) {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    // Blocking GET; the parser writes errCode and errMsg into k as well as
                    // returning the decoded object.
                    CldKReturn k = CldSapKScat.initKeyCode();
                    byte[] data = CldHttpClient.getBytes(k.url);
                    ProtKeyCode code = CldSapParser.parseJson(data, ProtKeyCode.class, k);
                    CldLog.d("ols", k.errCode + "_" + "initKpubKey");
                    CldLog.d("ols", k.errMsg + "_" + "initKpubKey");
                    CldOlsErrManager.handleErr(k, null);
                    // Success needs a parsed object, errCode 0 and a non-empty code; the key is
                    // then saved to memory and settings before the loop ends.
                    if (code != null && k.errCode == 0 && !TextUtils.isEmpty(code.code)) {
                        key = code.code;
                        CldDalKScat.getInstance().setCldKScatKey(key);
                        break;
                    } else {
                        // Sleeps in one-second steps; an interrupt ends only this wait, and the
                        // loop then tries again.
                        for (int i = 0; i < waittime; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    if(waittime < 30) {
                        waittime += 5;
                        if(waittime > 30){
                            waittime = 30;
                        }
                    }
                }
                // The key is handed to CldSapKScat and the flag is cleared so later fetches can
                // start; only then is the listener told that init has finished.
                CldSapKScat.setKeyCode(key);
                isRequestKey = false;
                if (listener != null) {
                    listener.onInitReslut();
                }
            }
        });
    }

    /**
     * 上传数据
     */
    public void uploadData() {
        // Offline calls return silently, because this method has no listener to tell.
        if (!CldPhoneNet.isNetConnected()) {
            return;
        }
        // errRes is filled by the callbacks, so a send failure and a parsed reply both end up in
        // this one result.
        final CldKReturn errRes = new CldKReturn();
        // Gathers session, user and device details and the screen size from the environment
        // singletons; CldSapKScat turns them into the URL and the JSON body.
        CldKReturn ckr = CldSapKScat.uploadData(CldOlsEnv.getInstance().getApptype(), CldOlsEnv.getInstance().getBussinessid(), CldKDecoupAPI.getInstance().getSession(),
                CldKDecoupAPI.getInstance().getKuid(), CldKDeviceAPI.getDuid(), CldOlsEnv.getInstance().getScreenW(), CldOlsEnv.getInstance().getScreenH(), CldOlsEnv.getInstance().getOsType(),
                CldOlsEnv.getInstance().getUimtype(), CldOlsEnv.getInstance().getWifiMac(), CldOlsEnv.getInstance().getImei(), CldOlsEnv.getInstance().getBlueMac(), CldOlsEnv.getInstance().getProver(),
                CldOlsEnv.getInstance().getAppver(), CldOlsEnv.getInstance().getModel(), CldOlsEnv.getInstance().getSN(), CldOlsEnv.getInstance().getSDKVersion(), CldOlsEnv.getInstance().getOSVersion());
        // Asynchronous post; the outcome is only logged, handed to the error manager and checked
        // for code 402.
        CldHttpClient.post(ckr.url, ckr.jsonPost, ProtBase.class,
                new CldResponse.ICldResponse<ProtBase>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                    }

                    @Override
                    public void onResponse(ProtBase bean) {
                        CldSapParser.parseObject(bean, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_" + "uploaddata");
                        CldLog.d("ols", errRes.errMsg + "_" + "uploaddata");
                        CldOlsErrManager.handleErr(errRes, null);
                        errCodeFix(errRes);
                    }

                    @Override
                    public void onGetReqKey(String key) {
                    }
                });
    }

    /**
     * 检查软件更新
     */
    public void checkUpgrade(int type, int screenWidth, int screenHeight,
                             final CldKScatAPI.ICldScatCheckUpgradeListener listener) {
        final CldKReturn errRes = new CldKReturn();
        // 10001 is the code each method here reports when there is no network.
        if (!CldPhoneNet.isNetConnected()) {
            if (null != listener) {
                listener.onUpgradeCheckResult(10001);
            }
            return;
        }
        final CldKReturn request = CldSapKScat.checkUpgrade(CldOlsEnv.getInstance().getApptype(), type, screenWidth, screenHeight);
        CldHttpClient.get(request.url, ProtUpgradeInfo.class,
                new CldResponse.ICldResponse<ProtUpgradeInfo>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onUpgradeCheckResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onResponse(ProtUpgradeInfo bean) {
                        CldSapParser.parseObject(bean, ProtUpgradeInfo.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_" + "upgrade");
                        CldLog.d("ols", errRes.errMsg + "_" + "upgrade");
                        // This call passes the request together with the parsed result to the
                        // error handler, unlike uploadData, which passes only the result.
                        CldOlsErrManager.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (null != bean && errRes.errCode == 0) {
                            // The parsed data goes into the shared upgrade info held by
                            // CldDalKScat, the object that getUpgradeInfo in CldKScatAPI returns.
                            bean.protParse(CldDalKScat.getInstance().getCldUpgradeInfo());
                            // The flag is set to 1 only when the server's version number is higher
                            // than the current one; for example, current 12 and upgrade 13 sets
                            // it, while 13 and 13 does not.
                            if (CldDalKScat.getInstance().getCldUpgradeInfo()
                                    .getCurVersionNum() < CldDalKScat.getInstance()
                                    .getCldUpgradeInfo().getUpgradeVersionNum())
                                CldDalKScat.getInstance().getCldUpgradeInfo()
                                        .setUpgradeFlag(1);
                        }
                        // The listener gets only errCode, even after a successful parse; callers
                        // read the details from the shared upgrade info.
                        if (null != listener) {
                            listener.onUpgradeCheckResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String key) {
                    }
                });
    }

    /**
     * This form sends the event without truck details, passing null and -1 to the URL builder.
     */
    public void reportKtmcEvent(final CldEventReportInfor infor, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = 10001;
            if (listener != null) {
                listener.onGetResult(errRes.errCode);
            }
            return;
        }

        // Runs on the pool because the post below is synchronous and returns the reply body as a
        // string.
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null event sends nothing, and the listener then gets whatever errCode the
                    // fresh CldKReturn holds.
                    if (infor != null) {
                        CldLog.d("ols", infor.toString());
                        // The event becomes the raw bytes of the body, while the URL comes from a
                        // separate builder call.
                        byte[] data = CldSapKScat.covertReportEvent(infor);
                        CldKReturn ckr = CldSapKScat.reportKtmcEvent(null, -1);
                        String bs = CldHttpClient.post(ckr.url, data, false);
                        CldSapParser.parseJson(bs, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_" + "repEvent");
                        CldLog.d("ols", errRes.errMsg + "_" + "repEvent");
                        CldOlsErrManager.handleErr(ckr, errRes);
                        errCodeFix(errRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is called on the pool thread, not on the caller's thread.
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        });

    }

    /**
     * Same flow as the two-argument form, except that the truck parameters and the limit type go
     * to the URL builder.
     */
    public void reportKtmcEvent(final CldEventReportInfor infor , final CldTruckParam truckParam ,final int limitType,  final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = 10001;
            if (listener != null) {
                listener.onGetResult(errRes.errCode);
            }
            return;
        }

        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (infor != null) {
                        CldLog.d("ols", infor.toString());
                        byte[] data = CldSapKScat.covertReportEvent(infor);
                        CldKReturn ckr = CldSapKScat.reportKtmcEvent(truckParam,limitType);
                        String bs = CldHttpClient.post(ckr.url, data, false);
                        CldSapParser.parseJson(bs, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_" + "repEvent");
                        CldLog.d("ols", errRes.errMsg + "_" + "repEvent");
                        CldOlsErrManager.handleErr(ckr, errRes);
                        errCodeFix(errRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        });

    }

    /**
     * 上报地图问题
     *
     * @param regioncode 地图问题坐标所属城市行政编号
     * @param x          地图问题所在坐标X
     * @param y          地图问题所在坐标Y
     * @param type       问题类型
     * @param error      反馈内容
     */
    public void reportMapErr(long regioncode, long x, long y, int type,
                             String error, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (null != listener) {
                listener.onGetResult(10001);
            }
            return;
        }

        // The request carries the values from getApptype, getProver, getKuid and getLoginname,
        // along with the region code, coordinates, problem type and feedback text.
        final CldKReturn request = CldSapKScat.reportMapErr(CldOlsEnv.getInstance().getApptype(),
                CldOlsEnv.getInstance().getProver(), CldKDecoupAPI.getInstance()
                        .getKuid(), CldKDecoupAPI.getInstance().getLoginname(), regioncode, x, y, type, error);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new CldResponse.ICldResponse<ProtBase>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors are mapped into errRes before the listener runs, so the
                        // listener gets a code on both the error and the reply path.
                        CldOlsErrManager.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onResponse(ProtBase bean) {
                        CldSapParser.parseObject(bean, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_" + "repMapErr");
                        CldLog.d("ols", errRes.errMsg + "_" + "repMapErr");
                        CldOlsErrManager.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (null != listener) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String key) {
                    }
                });

    }

    /**
     * Offline, a failed request and a blank version all give the listener an empty string, so
     * callers must check the code along with the string.
     */
    public void checkOnlineJvVer(final CldKScatAPI.ICldScatCheckOnlineJvListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (null != listener) {
                listener.onGetJvVer(10001, "");
            }
            return;
        }
        final CldKReturn ckr = CldSapKScat.checkOnlineJvVersion();
        CldHttpClient.get(ckr.url, ProtOnlineJvVersion.class,
                new CldResponse.ICldResponse<ProtOnlineJvVersion>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onGetJvVer(errRes.errCode, "");
                        }
                    }

                    @Override
                    public void onResponse(ProtOnlineJvVersion bean) {
                        CldSapParser.parseObject(bean, ProtOnlineJvVersion.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_" + "checkJvVer");
                        CldLog.d("ols", errRes.errMsg + "_" + "checkJvVer");
                        CldOlsErrManager.handleErr(ckr, errRes);
                        errCodeFix(errRes);
                        // The version is passed on only with errCode 0 and a non-empty value;
                        // otherwise the code goes out with an empty string.
                        if (null != bean && errRes.errCode == 0 && !TextUtils.isEmpty(bean.version)) {
                            String version =  bean.version;
                            if (null != listener) {
                                listener.onGetJvVer(errRes.errCode, version);
                            }
                        } else {
                            if (null != listener) {
                                listener.onGetJvVer(errRes.errCode, "");
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String key) {
                    }
                });
    }

}
