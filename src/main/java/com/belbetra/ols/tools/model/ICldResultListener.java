package com.belbetra.ols.tools.model;

/**
 * 结果回调(错误码)
 */
public interface ICldResultListener {

    /**
     * @param errCode 错误码，0成功
     */
    void onGetResult(int errCode);
}
