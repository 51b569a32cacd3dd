package com.belbetra.olsbase;

import java.util.Map;

/**
 * 在线接口的请求/返回信息：请求地址、post数据、错误码及错误信息
 */
public class CldKReturn {

    /** 错误码，0成功 */
    public int errCode;

    /** 错误信息 */
    public String errMsg;

    /** 请求url */
    public String url;

    /** post的json数据 */
    public String jsonPost;

    /** post的表单数据 */
    public Map<String, String> mapPost;

    /** 返回的json数据 */
    public String jsonReturn;
}
