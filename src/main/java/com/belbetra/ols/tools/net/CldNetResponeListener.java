/*
 * Network-response hook that only logs the HTTP status code and the payload length under the tag
 * ols_net. A null payload counts as length 0, and a null response logs nothing.
 */
package com.belbetra.ols.tools.net;

import com.android.volley.NetworkResponse;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse.ICldNetworkResponse;

/**
 * 在线模块的HTTP返回处理：记录返回状态及数据长度
 */
public class CldNetResponeListener implements ICldNetworkResponse {

    @Override
    public void onNetworkResponse(NetworkResponse response, byte[] data) {
        if (response != null) {
            CldLog.d("ols_net", response.statusCode + "_" + (data == null ? 0 : data.length));
        }
    }
}
