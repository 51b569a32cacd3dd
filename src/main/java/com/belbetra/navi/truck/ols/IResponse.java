/*
 * Callback pair through which OlsEtaApi reports either the parsed result or a failure message
 * string.
 */
package com.belbetra.navi.truck.ols;

public interface IResponse{
    void onSuccess(Object obj);
    void onFail(String errInfo);
}
