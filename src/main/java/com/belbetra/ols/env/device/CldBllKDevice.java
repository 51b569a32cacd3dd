/*
 * Obtains and keeps current a request key, a duid and a clock offset to the server, each saved
 * through CldDalDevice. initKey retries on a pool thread, while initDuid and initSvrTime block
 * their caller, retrying until the network is up and the server answers. Registration, update and
 * time responses pass through errCodeFix, where code 402 clears the key and starts a new key
 * request. deviceRegister saves an MD5 of the duid plus device fields as MD5duid, and initDuid
 * compares against it to detect changed device details.
 */
package com.belbetra.ols.env.device;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.device.parse.ProtGetDeviceInfo;
import com.belbetra.ols.env.device.parse.ProtGetSvrTime;
import com.belbetra.ols.tools.MD5Util;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtKeyCode;
import com.belbetra.setting.CldSetting;

/**
 * 设备模块
 */
public class CldBllKDevice {

    private static CldBllKDevice instance;
    /** TAG */
    private final String         TAG            = "ols_device";
    /**
     * Prevents overlapping key requests. It is set before the task is submitted and cleared only
     * after the loop has stored a key.
     */
    private boolean              isRequestKey   = false;

    private CldBllKDevice() {
    }

    public static CldBllKDevice getInstance() {
        if (null == instance) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (CldBllKDevice.class) {
                if (null == instance) {
                    instance = new CldBllKDevice();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化key
     */
    public void initKey(final CldOlsEnv.ICldOlsModuleInitListener listener) {
        // A call made while a request is running returns at once, and its listener is never
        // invoked.
        if (isRequestKey) {
            return;
        }
        isRequestKey = true;
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // 发起重试
                String key = CldDalDevice.getInstance().getCldKAKey();
                // Back-off in seconds after a failed request: 5, then 10, 15, 20, 25, and 30 from
                // then on.
                int waitcount = 5;
                while (true) {
                    if (!TextUtils.isEmpty(key)) {
                        break;
                    }
                    // 网络未连接时等待
                    if (!CldPhoneNet.isNetConnected()) {
                        // While offline it waits a fixed 3 s and does not advance the back-off.
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        // 向服务器请求key
                        CldKReturn ret = CldSapKDevice.initKeyCode();
                        ProtKeyCode response = CldSapParser.parseJson(CldHttpClient.get(ret.url), ProtKeyCode.class, ret);

                        CldLog.d(TAG, ret.errCode + "_initKAKey");
                        CldLog.d(TAG, ret.errMsg + "_initKAKey");
                        CldOlsErrManager.handleErr(ret, null);
                        // 请求成功则保存key，否则等待后重试
                        if (response != null && ret.errCode == 0 && !TextUtils.isEmpty(response.code)) {
                            key = response.code;
                            CldDalDevice.getInstance().setCldKAKey(key);
                            break;
                        } else {
                            // Sleeps one second at a time. An interrupt ends only this wait, and
                            // the outer loop keeps retrying.
                            for (int i = 0; i < waitcount; i++) {
                                // 防止频繁访问
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                        if (waitcount >= 30) {
                            waitcount = 30;
                        } else {

                            waitcount = waitcount + 5;
                        }

                    }
                }
                CldSapKDevice.setKeyCode(key);
                // Cleared before the listener runs; the listener is called on the pool thread, not
                // the caller's.
                isRequestKey = false;
                if (listener != null) {
                    listener.onInitReslut();
                }
            }
        });
    }

    /**
     * 初始化duid
     * 
     * @param tListener
     */
    public void initDuid(CldOlsEnv.ICldOlsBaseInitListener tListener) {
        long duid = CldDalDevice.getInstance().getDuid();
        // Blocks the calling thread until a positive duid is stored; 0 means there is none yet.
        while (0 == duid) {
            if (!CldPhoneNet.isNetConnected()) {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
            } else {
                int code = deviceRegister().errCode;
                long getID = CldDalDevice.getInstance().getDuid();
                // Code 301 is accepted like 0, provided deviceRegister stored a positive duid.
                if (((code == 0) || (code == 301)) && (getID > 0)) {
                    duid = getID;
                } else {
                    // Fixed 5 s pause between failed registrations, unlike the growing back-off in
                    // initKey.
                    for (int i = 0; i < 5; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }// end of duid-loop

        if (tListener != null) {
            tListener.onInitDuid();
        }

        // Uses the same fields in the same order as the MD5duid value deviceRegister saves. A
        // change in either MAC, the IMEI, the IMSI or the app version makes the two differ.
        String MD5Str = MD5Util.MD5(duid + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getWifiMac())
                + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getBlueMac())
                + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getImei())
                + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getImsi())
                + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getAppver()));

        // Registration is resent only when the fingerprint differs, and device info is pushed only
        // if that call returns 301. A successful registration also rewrites MD5duid.
        if (!MD5Str.equals(CldSetting.getString("MD5duid")) && deviceRegister().errCode == 301) {
            updateDeviceInfo();
        }
    }

    /** 终端注册信息 */
    public CldKReturn deviceRegister() {

        CldKReturn res = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            // Returns 10001 when offline, without contacting the server.
            res.errCode = 10001;
            return res;
        }

        // Synchronous POST of the full device profile, with getDeviceCode choosing the IMEI or a
        // fallback as the main identifier.
        CldKReturn request = CldSapKDevice.deviceRegister(CldOlsEnv.getInstance().getDeviceCode()
                ,
                CldOlsEnv.getInstance().getDeviceName(), 
                CldOlsEnv.getInstance().getOsType(), 
                CldOlsEnv.getInstance().getApptype(),
                CldOlsEnv.getInstance().getSDKVersion(),
                CldOlsEnv.getInstance().getModel(), 
                CldOlsEnv.getInstance().getWifiMac(), 
                CldOlsEnv.getInstance().getBlueMac()
                , CldOlsEnv.getInstance().getImei(), 
                CldOlsEnv.getInstance().getSN(),
                CldOlsEnv.getInstance().getProver(),
                null,
                CldOlsEnv.getInstance().getAppver(), 
                CldOlsEnv.getInstance().getMapver(), 
                CldOlsEnv.getInstance().getImsi());

        ProtGetDeviceInfo response = CldSapParser.parseJson(CldHttpClient.post(request.url, request.jsonPost),
                ProtGetDeviceInfo.class, request);
        CldLog.d(TAG, request.errCode + "_deviceReg");
        CldLog.d(TAG, request.errMsg + "_deviceReg");
        CldOlsErrManager.handleErr(request, null);
        // May clear the stored key and start a background key request before the duid is checked.
        errCodeFix(request);

        // Any other outcome overwrites errCode with 10004, so callers see 0 or 301 only when a
        // positive duid was stored.
        if ((response != null) && ((request.errCode == 0) || (request.errCode == 301)) && (response.duid > 0)) {

            CldDalDevice.getInstance().setDuid(response.duid);
            String MD5Str = MD5Util.MD5(CldDalDevice.getInstance().getDuid()
                    + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getWifiMac())
                    + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getBlueMac())
                    + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getImei())
                    + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getImsi())
                    + CldPubFuction.isStrParmRequest("", CldOlsEnv.getInstance().getAppver()));
            // Fingerprint that initDuid compares against.
            CldSetting.put("MD5duid", MD5Str);
        } else {
            request.errCode = 10004;
            CldLog.e(TAG, "duid parse err!");
        }
        return request;
    }

    /**
     * 终端信息更新
     */
    public void updateDeviceInfo() {
        // Result holder used inside the asynchronous callbacks, so it must be final.
        final CldKReturn errRes = new CldKReturn();
        // Skipped when offline, and this method makes no retry.
        if (!CldPhoneNet.isNetConnected()) {
            return;
        }
        // Sends the stored duid instead of the device code that registration uses.
        CldKReturn request = CldSapKDevice
                .updateDeviceInfo(CldDalDevice.getInstance().getDuid(), CldOlsEnv.getInstance().getDeviceName(), CldOlsEnv.getInstance().getOsType(),
                        CldOlsEnv.getInstance().getApptype(), CldOlsEnv.getInstance().getSDKVersion(), CldOlsEnv.getInstance().getModel(),
                        CldOlsEnv.getInstance().getWifiMac(), CldOlsEnv.getInstance().getBlueMac()
                        , CldOlsEnv.getInstance().getImei(), CldOlsEnv.getInstance().getSN(), CldOlsEnv.getInstance().getProver(), null, CldOlsEnv.getInstance().getAppver(),
                        CldOlsEnv.getInstance().getMapver(), CldOlsEnv.getInstance().getImsi());

        // Asynchronous: the method returns before the server replies, and the reply is only
        // logged, handled and checked by errCodeFix.
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, new CldResponse.ICldResponse<ProtBase>() {

            @Override
            public void onGetReqKey(String reqkey) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
            }

            @Override
            public void onResponse(ProtBase object) {
                CldSapParser.parseObject(object, ProtBase.class, errRes);

                CldLog.d(TAG, errRes.errCode + "_deviceUpdte");
                CldLog.d(TAG, errRes.errMsg + "_deviceUpdte");

                CldOlsErrManager.handleErr(errRes, null);
                errCodeFix(errRes);
            }
        });
    }

    /**
     * 请求服务器时间
     */
    public void initSvrTime() {

        CldKReturn request = new CldKReturn();
        long timeLocal = 0;
        long timeSvr = 0;

        boolean isSvrGet = false;

        // Same back-off as initKey: 5 s after the first failure, growing by 5 up to 30.
        int waitcount = 5;

        // Blocks until one successful reply, with no limit on attempts.
        while (!isSvrGet) {
            // 发起重试

            if (!CldPhoneNet.isNetConnected()) {

                try {
                    Thread.sleep(3000);
                } catch (Exception e) {

                }
            } else {
                request = CldSapKDevice.getKAconfig();
                ProtGetSvrTime response = CldSapParser.parseJson(CldHttpClient.get(request.url),
                        ProtGetSvrTime.class, request);

                CldLog.d(TAG, request.errCode + "_initSvrtime");
                CldLog.d(TAG, request.errMsg + "_initSvrtime");
                CldOlsErrManager.handleErr(request, null);
                errCodeFix(request);

                if ((response != null) && (response.data != null) && (request.errCode == 0)) {
                    timeLocal = CldPubFuction.getLocalTime();
                    timeSvr = response.data.server_time;
                    // Stores local minus server time; for example, local 1000 and server 940 give
                    // an offset of 60.
                    timeSvr = timeLocal - timeSvr;
                    isSvrGet = true;
                    CldDalDevice.getInstance().setTimeDif(timeSvr);
                } else {
                    for (int i = 0; i < waitcount; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                if (waitcount >= 30) {
                    waitcount = 30;
                } else {

                    waitcount = waitcount + 5;
                }

            }

        }
    }

    /** 错误码修正 */
    public void errCodeFix(CldKReturn res) {
        // Clearing the key before calling initKey forces a fresh server request, because the loop
        // starts from the stored key. If a key request is already running, initKey returns at
        // once.
        if (res.errCode == 402) {
            CldDalDevice.getInstance().setCldKAKey("");
            initKey(null);
        }
    }

}
