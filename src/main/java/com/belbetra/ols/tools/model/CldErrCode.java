package com.belbetra.ols.tools.model;

/**
 * 错误码及错误信息
 */
public class CldErrCode {

    /** 错误码，0成功 */
    public int errCode;

    /** 错误信息 */
    public String errMsg;
}
