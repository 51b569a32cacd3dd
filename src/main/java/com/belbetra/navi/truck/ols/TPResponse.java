/*
 * Signed response envelope; OlsUtils verifies sign by recomputing it from these fields before
 * decoding data from Base64 JSON.
 */
package com.belbetra.navi.truck.ols;

public class TPResponse {
    public String appId;
    public String method;
    public String serialNo;
    public String timeStamp;
    public String returnCode;
    public String returnMsg;
    public String data;
    public String sign; // 签名：SHA1("appId=" + appId + "&appKey=" + appKey + "&data=" + data + "&method=" + method + "&returnCode=" + returnCode + "&returnMsg=" + returnMsg + "&serialNo=" + serialNo + "&timeStamp=" + timeStamp)
}
