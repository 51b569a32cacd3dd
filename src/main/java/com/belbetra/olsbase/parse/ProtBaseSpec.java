package com.belbetra.olsbase.parse;

/**
 * 在线接口返回的公共部分(errorcode/errormsg形式)
 */
public class ProtBaseSpec {

    /** 错误码 */
    public int errorcode;

    /** 错误信息 */
    public String errormsg;
}
