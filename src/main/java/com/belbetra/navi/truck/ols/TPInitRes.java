/*
 * Decoded reply payload of certification init, holding business and merchant ids with a result
 * code and message.
 */
package com.belbetra.navi.truck.ols;

public class TPInitRes {
    public String bizNo; // 业务ID
    public String merchantNo;
    public String resultCode;
    public String resultMsg;
}
