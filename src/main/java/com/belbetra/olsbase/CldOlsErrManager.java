/*
 * Central error handling for online requests. handleErr logs a non-zero errCode from the request
 * and from a separate result object. handlerException maps the Volley error type onto one of four
 * local codes, then stores and logs the message.
 */
package com.belbetra.olsbase;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belbetra.log.CldLog;

/**
 * 在线接口错误处理
 */
public class CldOlsErrManager {

    private static final String TAG = "ols_err";

    /** 网络未连接 */
    public static final int ERR_NET_NOCONNECT = 10001;
    /** 网络超时 */
    public static final int ERR_NET_TIMEOUT = 10002;
    /** 网络请求失败 */
    public static final int ERR_NET_FAILED = 10003;
    /** 解析失败 */
    public static final int ERR_PARSE = 10004;

    /**
     * 统一处理请求结果的错误码(记录日志)
     * 
     * @param request 请求及其结果
     * @param result 返回给调用者的结果，可为null
     */
    public static void handleErr(CldKReturn request, CldKReturn result) {
        if (request != null && request.errCode != 0) {
            CldLog.e(TAG, request.errCode + "_" + request.errMsg + "_" + request.url);
        }
        // The result != request check avoids logging the same object twice when a caller passes it
        // as both arguments.
        if (result != null && result != request && result.errCode != 0) {
            CldLog.e(TAG, result.errCode + "_" + result.errMsg);
        }
    }

    /**
     * 把网络异常转为错误码
     */
    public static void handlerException(VolleyError error, CldKReturn errRes) {
        // Without a target object there is nowhere to store the code, so nothing is logged either.
        if (errRes == null) {
            return;
        }
        // The first matching type wins. Any other error, including null, falls through to
        // ERR_NET_FAILED; for example, a Volley ServerError becomes 10003.
        if (error instanceof NoConnectionError) {
            errRes.errCode = ERR_NET_NOCONNECT;
        } else if (error instanceof TimeoutError) {
            errRes.errCode = ERR_NET_TIMEOUT;
        } else if (error instanceof ParseError) {
            errRes.errCode = ERR_PARSE;
        } else {
            errRes.errCode = ERR_NET_FAILED;
        }
        errRes.errMsg = (error == null) ? null : error.getMessage();
        CldLog.e(TAG, errRes.errCode + "_" + errRes.errMsg);
    }
}
