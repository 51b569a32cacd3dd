/*
 * Gson fills errcode and errmsg from the reply's fields of the same name.
 */
package com.belbetra.olsbase.parse;

/**
 * 在线接口返回的公共部分
 */
public class ProtBase {

    /** 错误码，0成功 */
    public int errcode;

    /** 错误信息 */
    public String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
