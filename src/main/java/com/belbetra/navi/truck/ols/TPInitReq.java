/*
 * Request body for certification init, carrying the name and ID number fields.
 */
package com.belbetra.navi.truck.ols;

public class TPInitReq {
    public String certName; // 姓名
    public String certNo; // 身份证号码
}
