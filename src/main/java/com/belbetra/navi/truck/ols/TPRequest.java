/*
 * Signed request envelope; data holds Base64 JSON, and serialNo and sign are derived by OlsUtils
 * from the other fields.
 */
package com.belbetra.navi.truck.ols;

public class TPRequest {
    public String appId;
    public String method;
    public String serialNo; // MD5(原始JSON+timeStamp) 序列码
    public String timeStamp;
    public String data;
    public String sign; // 签名：SHA1("appId=" + appId + "&appKey=" + appKey + "&data=" + data + "&method=" + method + "&serialNo=" + serialNo + "&timeStamp=" + timeStamp)
}
