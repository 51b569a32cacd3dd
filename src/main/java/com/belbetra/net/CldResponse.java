/*
 * Groups the callback interfaces used by the network layer: per-request result delivery,
 * pre-parsing on the network thread, a global hook for raw responses, and a traffic report.
 */
package com.belbetra.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 网络请求的回调接口
 */
public class CldResponse {

    /**
     * 请求结果回调
     */
    public interface ICldResponse<T> {

        /** 请求成功 */
        void onResponse(T response);

        /** 请求失败 */
        void onErrorResponse(VolleyError error);

        /** 请求发出前回调请求标识(可用于取消请求) */
        void onGetReqKey(String reqKey);
    }

    /**
     * 返回数据的预处理(在网络线程中把原始返回转为结果对象)
     */
    public interface ICldPreHandle<T> {

        /**
         * Turns the raw response into the result object. It runs off the main thread, so keep UI
         * work out of it.
         */
        T parseNetworkResponse(NetworkResponse response);

        /** 请求失败(在网络线程中回调) */
        void parseNetworkError(VolleyError error);
    }

    /**
     * 全局网络返回监听
     */
    public interface ICldNetworkResponse {

        /**
         * @param response 原始返回
         * @param data 解压后的数据
         */
        void onNetworkResponse(NetworkResponse response, byte[] data);
    }

    /**
     * 流量监听
     */
    public interface ICldNetworkFlow {

        /**
         * @param sendBytes 发送字节数
         * @param recvBytes 接收字节数
         * @param consume 耗时(毫秒)
         * @param postBody 请求标识(url或post数据)
         */
        void onResponse(long sendBytes, long recvBytes, long consume, String postBody);
    }
}
