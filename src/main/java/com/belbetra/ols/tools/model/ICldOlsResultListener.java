/*
 * Callback that receives a CldErrCode holding both the error code and its message.
 */
package com.belbetra.ols.tools.model;

/**
 * 结果回调(错误码及信息)
 */
public interface ICldOlsResultListener {

    void onGetResult(CldErrCode errCode);
}
