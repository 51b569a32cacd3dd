/*
 * Response shape for the server-time request, with server_time nested under data.
 */
package com.belbetra.ols.env.device.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 获取服务器时间的返回
 */
public class ProtGetSvrTime extends ProtBase {

    public ProtSvrTime data;

    public static class ProtSvrTime {

        /** 服务器时间(秒) */
        public long server_time;
    }
}
